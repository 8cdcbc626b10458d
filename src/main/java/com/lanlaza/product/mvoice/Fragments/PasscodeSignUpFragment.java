/*
 * Passcode step of sign-up, shown inside the SignUp activity. The user either skips to
 * MainActivity or enters a passcode of at least four characters. The passcode is then stored as
 * enabled in SettingManager, copied into the activity's passcode field, and followed by
 * MainActivity. During validation the Done button is hidden and Later is disabled, and both are
 * restored if the passcode is too short. Both paths finish SignUp.
 */
package com.lanlaza.product.mvoice.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lanlaza.product.mvoice.Common.SettingManager;
import com.lanlaza.product.mvoice.Custom.PassCodeView;
import com.lanlaza.product.mvoice.MainActivity;
import com.lanlaza.product.mvoice.R;
import com.lanlaza.product.mvoice.SignUp;

public class PasscodeSignUpFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = "passcode_signup_fragment";

    // UI components
    private PassCodeView passCode;
    private TextView error;
    private Button later, done;
    private ProgressBar progressSignUp;

    // Objects
    private SignUp activity;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_signup_passcode, container, false);

        activity = (SignUp) getActivity();
        // Hides the activity-level progress indicator when this step appears. This fragment shows
        // its own progress bar while validating.
        activity.findViewById(R.id.progressSignUpProcess).setVisibility(View.GONE);

        passCode = view.findViewById(R.id.passCodeView);
        later = view.findViewById(R.id.btnLater);
        done = view.findViewById(R.id.btnDone);
        error = view.findViewById(R.id.tvPasscodeError);
        progressSignUp = view.findViewById(R.id.progressSignUp);

        error.setVisibility(View.INVISIBLE);
        // Fragment progress starts hidden. validateInputs shows it in place of the Done button.
        progressSignUp.setVisibility(View.INVISIBLE);

        passCode.setKeyTextColor(getResources().getColor(R.color.colorPrimary));
        passCode.setOnTextChangeListener(new PassCodeView.TextChangeListener() {
            @Override
            public void onTextChanged(String text) {
                error.setVisibility(View.INVISIBLE);
            }
        });

        later.setOnClickListener(this);
        done.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLater:
                Intent intent = new Intent(activity, MainActivity.class);
                // Clearing the task removes the sign-up screens from the back stack, so Back from
                // MainActivity cannot return to them.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                activity.finish();
                break;
            case R.id.btnDone:
                validateInputs();
                break;
            default:
                break;
        }
    }

    private void validateInputs() {
        // The inputs are locked before checking, so Done cannot be tapped twice and Later cannot
        // be chosen mid-check.
        progressSignUp.setVisibility(View.VISIBLE);
        done.setVisibility(View.INVISIBLE);
        later.setEnabled(false);

        String passcode = passCode.getPassCodeText();
        // Fewer than four characters is rejected and the controls are put back. Four or more pass,
        // so "12" fails while "1234" succeeds.
        if (passcode.length() < 4) {
            error.setText(getString(R.string.passcode_length));
            error.setVisibility(View.VISIBLE);
            progressSignUp.setVisibility(View.INVISIBLE);
            done.setVisibility(View.VISIBLE);
            later.setEnabled(true);
        } else {
            // The passcode is kept on the activity and saved as enabled in settings before
            // leaving.
            activity.passcode = passcode;
            SettingManager sm = new SettingManager(activity);
            sm.setPasscode(true, activity.passcode);
            Toast.makeText(activity, "Passcode is set now", Toast.LENGTH_SHORT).show();
            // Unlike Later, no task flags are set here. Finishing SignUp removes only that
            // activity.
            startActivity(new Intent(activity, MainActivity.class));
            activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            activity.finish();
        }
    }
}
