/*
 * Opens a full-screen dialog where the user enters a passcode from the settings screen. A custom
 * passcode view collects the digits, and any edit hides the length error. Save stores the code
 * through SettingManager only when it has exactly four characters. The host activity must be
 * Setting: its settings are refreshed both after a save and whenever the dialog is cancelled.
 */
package com.lanlaza.product.mvoice.Fragments;

import android.app.Dialog;
import android.content.DialogInterface;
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

import com.lanlaza.product.mvoice.Common.SettingManager;
import com.lanlaza.product.mvoice.Custom.PassCodeView;
import com.lanlaza.product.mvoice.R;
import com.lanlaza.product.mvoice.Setting;

public class PasscodeFragment extends DialogFragment implements View.OnClickListener {
    public static final String TAG = "passcode_dialog";

    // UI components
    PassCodeView passCode;
    /**
     * Message line for a passcode of the wrong length. It is hidden at start and after every edit.
     */
    TextView error;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.FullDialogRightStyle);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_passcode, container, false);
        Toolbar toolbar = view.findViewById(R.id.toolbar_add);
        TextView title = view.findViewById(R.id.tvFragmentTitle);
        ImageView ivClose = view.findViewById(R.id.ivClose);
        ImageView ivSave = view.findViewById(R.id.ivSave);
        passCode = view.findViewById(R.id.passCodeView);
        error = view.findViewById(R.id.tvPasscodeError);

        title.setText(getString(R.string.passcode));
        // INVISIBLE keeps the error line's space in the layout, so showing it later does not shift
        // the passcode view.
        error.setVisibility(View.INVISIBLE);

        passCode.setKeyTextColor(getResources().getColor(R.color.colorPrimary));
        passCode.setOnTextChangeListener(new PassCodeView.TextChangeListener() {
            @Override
            public void onTextChanged(String text) {
                // Any change to the entered digits removes the last length error.
                error.setVisibility(View.INVISIBLE);
            }
        });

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
                setPasscode();
                break;
            default:
                break;
        }
    }

    private void setPasscode() {
        SettingManager settingManager = new SettingManager(getContext());
        String passcode = passCode.getPassCodeText();
        // Only exactly four characters are accepted. For example, "123" shows the length error and
        // "1234" is saved.
        if (passcode.length() == 4) {
            // The passcode is stored with its enabled flag set to true, before the host reloads
            // its settings.
            settingManager.setPasscode(true, passcode);
            ((Setting) getActivity()).setSettings();
            // Cancelling also runs onCancel below, so the host's setSettings is called once more
            // on the save path.
            getDialog().cancel();
        } else {
            error.setText(getString(R.string.passcode_length));
            error.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        // Both Close and the back action end here, so the settings screen is redrawn from the
        // stored values even when nothing was saved.
        super.onCancel(dialog);
        ((Setting) getActivity()).setSettings();
    }
}
