package com.lanlaza.product.mvoice.Dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanlaza.product.mvoice.MainActivity;
import com.lanlaza.product.mvoice.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Bottom-sheet asking to confirm log out. The host activity must be MainActivity, whose logout()
 * clears the session and returns to language selection.
 */
public class LogoutDialog extends BottomSheetDialogFragment implements View.OnClickListener {

    public static final String TAG = "logout_dialog";

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_logout, container, false);

        Button btnCancel = view.findViewById(R.id.btnCancel);
        Button btnLogout = view.findViewById(R.id.btnLogout);

        btnCancel.setOnClickListener(this);
        btnLogout.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCancel:
                dismiss();
                break;
            case R.id.btnLogout:
                // The sheet closes first; logout() then finishes the activity.
                MainActivity activity = (MainActivity) getActivity();
                dismiss();
                activity.logout();
                break;
        }
    }
}
