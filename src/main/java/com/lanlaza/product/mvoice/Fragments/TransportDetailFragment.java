/*
 * Shows a full-screen dialog for entering a shipment's way bill, LR, vehicle and shipping method
 * values, prefilled from the fragment arguments. On save, a non-empty vehicle number must match
 * Common.VEHICLE_NO_REGEX. The four values are then packed into a TransportDetailItem and copied
 * into Intent extras under the same keys the arguments use. Those extras go to the target
 * fragment's onActivityResult before the dialog is cancelled. The caller must set a target
 * fragment before showing the dialog, because sendResult reads it.
 */
package com.lanlaza.product.mvoice.Fragments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import com.lanlaza.product.mvoice.Common.Common;
import com.lanlaza.product.mvoice.Model.TransportDetailItem;
import com.lanlaza.product.mvoice.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class TransportDetailFragment extends DialogFragment implements View.OnClickListener{

    public static final String TAG = "transport_detail_dialog";

    /**
     * Passed as the resultCode, not the request code, when the result goes back to the target
     * fragment; the request code is whatever the caller set along with the target.
     */
    public static final int TRANSPORT_REQUEST = 201;   // The request code

    TextInputEditText wayBillNo,lrNo,vehicleNo,shippingMethod;
    TextInputLayout wayBillNoLayout,lrNoLayout,vehicleNoLayout,shippingMethodLayout;

    /**
     * Hold the argument values; vehicleNoValue is overwritten with the current field text on every
     * save attempt.
     */
    String wayBillNoValue,lrNoValue,vehicleNoValue,shippingMethodValue;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate so the style is in place before the dialog itself is built.
        setStyle(STYLE_NORMAL, R.style.FullDialogRightStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_transport_detail, container, false);
        Toolbar toolbar = view.findViewById(R.id.toolbar_add);
        TextView tvFragmentTitle = view.findViewById(R.id.tvFragmentTitle);
        ImageView ivCloseIcon = view.findViewById(R.id.ivClose);
        ImageView ivSaveIcon = view.findViewById(R.id.ivSave);

        wayBillNoLayout = view.findViewById(R.id.tilWayBillNumber);
        wayBillNo = view.findViewById(R.id.etWayBillNumber);
        lrNoLayout = view.findViewById(R.id.tilLRNo);
        lrNo = view.findViewById(R.id.etLRNumber);
        vehicleNoLayout = view.findViewById(R.id.tilVehicleNumber);
        vehicleNo = view.findViewById(R.id.etVehicleNumber);
        shippingMethodLayout = view.findViewById(R.id.tilTransportType);
        shippingMethod = view.findViewById(R.id.etTransportType);

        tvFragmentTitle.setText("Transport Detail");
        // Together with the visible soft-input mode set in onStart, this opens the keyboard on the
        // way bill field.
        wayBillNo.requestFocus();

        // Without arguments the fields start empty. The keys match the extras written by
        // sendResult, so a returned result can be passed back in as arguments to edit it.
        Bundle bundle = getArguments();
        if(bundle != null){
            wayBillNoValue = bundle.getString("waybill_no");
            lrNoValue = bundle.getString("lr_no");
            vehicleNoValue = bundle.getString("vehicle_no");
            shippingMethodValue = bundle.getString("shipping_method");
            wayBillNo.setText(wayBillNoValue);
            lrNo.setText(lrNoValue);
            vehicleNo.setText(vehicleNoValue);
            shippingMethod.setText(shippingMethodValue);
        }

        vehicleNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Only hides the error once the field is non-empty; the pattern is not rechecked
                // until Save is pressed again.
                if (!s.toString().equals("")) {
                    vehicleNoLayout.setErrorEnabled(false);
                }
            }
        });

        ivCloseIcon.setOnClickListener(this);
        ivSaveIcon.setOnClickListener(this);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();

        //If Dialog is here
        if (dialog != null)
        {
            // Done in onStart, when the dialog window exists, so the dialog fills the screen
            // instead of wrapping its content.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

            // Show the soft keyboard when the dialog opens.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivClose:
                // Cancelling here sends no result to the target fragment.
                getDialog().cancel();
                break;
            case R.id.ivSave:
                validateInputs();
                break;
        }
    }

    private void validateInputs() {
        vehicleNoValue = vehicleNo.getText().toString();
        // An empty vehicle number is accepted, and only non-empty text is checked against the
        // pattern. On a mismatch the dialog stays open with the error shown.
        if(!vehicleNoValue.equals("") && !vehicleNoValue.matches(Common.VEHICLE_NO_REGEX)){
            vehicleNoLayout.setError("Please enter valid vehicle number!");
        }else {
            TransportDetailItem transportDetailItem = new TransportDetailItem();
            transportDetailItem.setWayBillNo(wayBillNo.getText().toString());
            transportDetailItem.setLrNo(lrNo.getText().toString());
            transportDetailItem.setVehicleNo(vehicleNoValue);
            transportDetailItem.setShippingMethod(shippingMethod.getText().toString());
            // The result goes out first; the dialog is only cancelled after a successful save.
            sendResult(TRANSPORT_REQUEST,transportDetailItem);
            getDialog().cancel();
        }
    }

    public void sendResult(int resultCode,TransportDetailItem t) {
        Intent i = new Intent();
        i.putExtra("waybill_no",t.getWayBillNo());
        i.putExtra("lr_no",t.getLrNo());
        i.putExtra("vehicle_no",t.getVehicleNo());
        i.putExtra("shipping_method",t.getShippingMethod());

        // Calls the target's onActivityResult directly rather than through an activity, so it runs
        // synchronously before the dialog closes.
        getTargetFragment().onActivityResult(getTargetRequestCode(), resultCode, i);
    }
}
