package com.lanlaza.product.mvoice.Fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import com.lanlaza.product.mvoice.Common.Common;
import com.lanlaza.product.mvoice.Common.SettingManager;
import com.lanlaza.product.mvoice.Common.UserSessionManager;
import com.lanlaza.product.mvoice.R;
import com.google.android.material.textfield.TextInputEditText;

import java.util.HashMap;

/**
 * Full-screen dialog for the company details printed on the PDFs. It is hosted by Setting. The
 * details go to SettingManager and the company name to the user session. Opened with
 * "request_code" 22 (from the invoice and quote PDF actions), a save also ends Setting with
 * "is_success" true for the editor that started it.
 */
public class CompanyInfoFragment extends DialogFragment implements View.OnClickListener {
    public static final String TAG = "company_info_dialog";

    private TextInputEditText companyName, gstin, phone, address1, address2, city, pincode, state, addInfo;

    /**
     * 0 when opened from the settings row, 22 when Setting was started for the company details.
     */
    private int requestCode = 0;

    SettingManager settingManager;
    UserSessionManager sessionManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.FullDialogRightStyle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_company_info, container, false);
        Toolbar toolbar = view.findViewById(R.id.toolbar_add);
        TextView title = view.findViewById(R.id.tvFragmentTitle);
        ImageView ivClose = view.findViewById(R.id.ivClose);
        ImageView ivSave = view.findViewById(R.id.ivSave);

        companyName = view.findViewById(R.id.etCompanyName);
        gstin = view.findViewById(R.id.etGstin);
        phone = view.findViewById(R.id.etPhone);
        address1 = view.findViewById(R.id.etAddress1);
        address2 = view.findViewById(R.id.etAddress2);
        city = view.findViewById(R.id.etCity);
        pincode = view.findViewById(R.id.etPincode);
        state = view.findViewById(R.id.etState);
        addInfo = view.findViewById(R.id.etAddInfo);

        title.setText(getString(R.string.company_info_title));

        if (getArguments() != null) {
            requestCode = getArguments().getInt("request_code", 0);
        }

        settingManager = new SettingManager(getContext());
        sessionManager = new UserSessionManager(getContext());

        // Every company field reads as "" until it is first saved.
        HashMap<String, String> company = settingManager.getCompanyInfo();
        companyName.setText(sessionManager.getUserDetails().get("company_name"));
        gstin.setText(company.get("gstin"));
        phone.setText(company.get("company_phone"));
        // The two address lines are stored in one value, separated by "?", as the PDFs split it.
        String[] address = company.get("company_address").split("\\?", 2);
        address1.setText(address[0]);
        if (address.length > 1) {
            address2.setText(address[1]);
        }
        city.setText(company.get("city"));
        pincode.setText(company.get("pincode"));
        state.setText(company.get("state"));
        addInfo.setText(company.get("company_add_info"));

        ivClose.setOnClickListener(this);
        ivSave.setOnClickListener(this);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivClose:
                getDialog().cancel();
                break;
            case R.id.ivSave:
                save();
                break;
            default:
                break;
        }
    }

    private void save() {
        String companyNameValue = companyName.getText().toString().trim();
        String gstinValue = gstin.getText().toString().trim();
        String phoneValue = phone.getText().toString().trim();
        String address1Value = address1.getText().toString().trim();
        String address2Value = address2.getText().toString().trim();
        String cityValue = city.getText().toString().trim();
        String pincodeValue = pincode.getText().toString().trim();
        String stateValue = state.getText().toString().trim();
        String addInfoValue = addInfo.getText().toString().trim();

        settingManager.setCompanyInfo(gstinValue, phoneValue, address1Value + "?" + address2Value,
                cityValue, pincodeValue, stateValue, addInfoValue);
        sessionManager.setCompanyName(companyNameValue);

        if (requestCode == Common.REQUEST_ADD_COMPANY_INFO_DIALOG) {
            // Setting was started for a result by a bill editor, which reloads the company
            // details when "is_success" is true.
            Activity activity = getActivity();
            Intent intent = new Intent();
            intent.putExtra("is_success", true);
            activity.setResult(Activity.RESULT_OK, intent);
            dismiss();
            activity.finish();
        } else {
            dismiss();
        }
    }
}
