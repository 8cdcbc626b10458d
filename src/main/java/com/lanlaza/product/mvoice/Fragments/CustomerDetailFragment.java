/*
 * Shows one customer as a full-screen dialog and keeps the opener informed of edits. Arguments
 * supply the id and name, cId and cName, which every later step uses. onCreateView titles the
 * toolbar and adds the history child once. The edit icon opens AddCustomerFragment with this
 * dialog as its target. That fragment's result comes back to onActivityResult, which reloads the
 * name from the database, updates the title and passes success on to this dialog's own target
 * through sendResult.
 */
package com.lanlaza.product.mvoice.Fragments;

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
import androidx.fragment.app.FragmentTransaction;

import com.lanlaza.product.mvoice.Common.Common;
import com.lanlaza.product.mvoice.Common.DBHandler;
import com.lanlaza.product.mvoice.R;

/**
 * Full-screen dialog for one customer: the name in the toolbar, the customer's invoices,
 * quotations and payments through a child HistoryFragment, and an edit icon that opens
 * AddCustomerFragment in edit mode (1612). The arguments are "c_id" and "c_name".
 */
public class CustomerDetailFragment extends DialogFragment implements View.OnClickListener {
    public static final String TAG = "customer_detail_dialog";

    /**
     * Kept as a field so onActivityResult can change the title after an edit.
     */
    private TextView title;

    /**
     * Read once from the arguments and reused for the history, the edit request and the name
     * reload.
     */
    private int cId;
    private String cName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.FullDialogRightStyle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_customer_detail, container, false);
        Toolbar toolbar = view.findViewById(R.id.toolbar_detail);
        title = view.findViewById(R.id.tvFragmentTitle);
        ImageView ivClose = view.findViewById(R.id.ivClose);
        ImageView ivEdit = view.findViewById(R.id.ivEdit);

        // The caller must set an arguments bundle.
        cId = getArguments().getInt("c_id");
        cName = getArguments().getString("c_name");

        title.setText(cName);

        // The history is added once; after a re-creation the child fragment manager restores it.
        if (savedInstanceState == null) {
            // The child receives the same id and name this dialog was opened with.
            Bundle bundle = new Bundle();
            bundle.putInt("c_id", cId);
            bundle.putString("c_name", cName);

            HistoryFragment historyFragment = new HistoryFragment();
            historyFragment.setArguments(bundle);
            // The child manager ties the history's lifecycle to this dialog, so it closes along
            // with it.
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.flHistory, historyFragment, HistoryFragment.TAG)
                    .commit();
        }

        ivClose.setOnClickListener(this);
        ivEdit.setOnClickListener(this);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // Dialog windows wrap their content by default, so the size is set here, once the window
        // exists, to fill the screen.
        if (dialog != null) {
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivClose:
                // cancel also runs the dialog's cancel handling before it is dismissed.
                getDialog().cancel();
                break;
            case R.id.ivEdit:
                Bundle bundle = new Bundle();
                // This request code tells AddCustomerFragment to edit the customer given by
                // customer_id.
                bundle.putInt("request_code", Common.EDIT_CUSTOMER_DASHBOARD_REQUEST);
                bundle.putInt("customer_id", cId);

                DialogFragment dialogFragment = new AddCustomerFragment();
                // The editor is shown through the activity's manager as a separate dialog over
                // this one; the target link is how its result finds its way back here.
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                dialogFragment.setTargetFragment(CustomerDetailFragment.this, Common.EDIT_CUSTOMER_DASHBOARD_REQUEST);
                dialogFragment.setArguments(bundle);
                dialogFragment.show(ft, "customer_dialog");
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // AddCustomerFragment sends "is_success" true after an update, and false only when it is
        // closed without one; only the true one is acted on.
        if (requestCode == Common.EDIT_CUSTOMER_DASHBOARD_REQUEST) {
            if (data != null && data.getBooleanExtra("is_success", false)) {
                // The name is read again from the database rather than from the result, so the
                // title shows what was actually stored.
                cName = new DBHandler(getContext()).getCustomer(cId).getCompanyName();
                title.setText(cName);
                // Forwards with AddCustomerFragment's own result code, so the opener can treat the
                // edit as it would a result sent by that fragment.
                sendResult(AddCustomerFragment.CUSTOMER_REQUEST, true);
            }
        }
    }

    /**
     * Tells the opener that the customer was edited.
     */
    public void sendResult(int resultCode, boolean success) {
        // A dialog opened without a target sends nothing.
        if (getTargetFragment() != null) {
            Intent i = new Intent();
            i.putExtra("is_success", success);
            // The result is delivered by a direct call into the target, not through the
            // framework's result handling.
            getTargetFragment().onActivityResult(getTargetRequestCode(), resultCode, i);
        }
    }
}
