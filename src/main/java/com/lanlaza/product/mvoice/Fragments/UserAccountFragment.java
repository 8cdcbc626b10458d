/*
 * Shows a full-screen dialog with the signed-in user's mobile number and name, read from
 * UserSessionManager's stored details when the view is created. The stored full name is split at
 * its first space to fill the first and last name fields. Both the close and save icons only
 * cancel the dialog, so edits to the names are not written back. The reset password button gets no
 * listener here.
 */
package com.lanlaza.product.mvoice.Fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import com.lanlaza.product.mvoice.Common.UserSessionManager;
import com.lanlaza.product.mvoice.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.HashMap;

public class UserAccountFragment extends DialogFragment implements View.OnClickListener{

    public static final String TAG = "user_account_dialog";

    /**
     * Created in onCreateView. hashMap holds the details it returned, which are looked up by the
     * "mobile" and "name" keys.
     */
    private UserSessionManager sessionManager;
    private HashMap<String,String> hashMap;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.FullDialogRightStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_user_account, container, false);
        Toolbar toolbar = view.findViewById(R.id.toolbar_add);
        TextView tvFragmentTitle = view.findViewById(R.id.tvFragmentTitle);
        ImageView ivCloseIcon = view.findViewById(R.id.ivClose);
        ImageView ivSaveIcon = view.findViewById(R.id.ivSave);
        TextView tvMobileNumber = view.findViewById(R.id.tvMobileNumber);
        TextInputLayout tilFirstName = view.findViewById(R.id.tilFirstName);
        TextInputEditText etFirstName = view.findViewById(R.id.etFirstName);
        TextInputLayout tilLastName = view.findViewById(R.id.tilLastName);
        TextInputEditText etLastName = view.findViewById(R.id.etLastName);
        Button btnResetPassword = view.findViewById(R.id.btnResetPassword);

        tvFragmentTitle.setText(getString(R.string.user_account));

        sessionManager = new UserSessionManager(getContext());
        hashMap = sessionManager.getUserDetails();

        tvMobileNumber.setText(hashMap.get("mobile"));

        // Split the stored full name into first and last name
        String name = hashMap.get("name");
        // The limit of 2 splits only at the first space, so "Jo Ann Lee" gives first name "Jo" and
        // last name "Ann Lee". A name with no space, or an empty one, yields one element and fills
        // only the first name.
        String[] names = name.split(" ",2);
        switch (names.length) {
            case 1:
                etFirstName.setText(names[0]);
                break;
            case 2:
                etFirstName.setText(names[0]);
                etLastName.setText(names[1]);
                break;
        }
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
            // Sized in onStart, once the dialog window exists. Unlike the transport dialog, no
            // soft-input mode is set.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivClose:
                getDialog().cancel();
                break;
            case R.id.ivSave:
                // Save takes the same path as close: the dialog is cancelled and nothing is
                // stored.
                getDialog().cancel();
                break;
        }
    }
}
