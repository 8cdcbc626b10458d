/*
 * Sign-up step that collects the mobile number and email address and then moves on to the password
 * step. It must be hosted by the SignUp activity: it sets that activity's progress bar and writes
 * the checked values into its mobile and email fields. Next, or Done on the email field, runs
 * validateInputs. The first check that fails shows an error on its field. Typing text into a field
 * clears that field's error. When both values pass, PasswordSignUpFragment replaces this step on
 * the back stack, so Back returns here.
 */
package com.lanlaza.product.mvoice.Fragments;

import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.lanlaza.product.mvoice.R;
import com.lanlaza.product.mvoice.SignUp;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class MobileSignUpFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = "mobile_signup_fragment";

    private TextInputLayout mobileLayout, emailLayout;
    private TextInputEditText mobile, email;
    private Button next, back;

    private SignUp activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_signup_mobile, container, false);

        // The cast fails unless the host is SignUp, which owns the progress bar and the fields
        // this step fills in.
        activity = (SignUp) getActivity();
        final ProgressBar progressBar = activity.findViewById(R.id.progressSignUpProcess);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The animated setProgress overload exists only from API 24, so older versions jump
            // straight to 75.
            progressBar.setProgress(75, true);
        } else {
            progressBar.setProgress(75);
        }

        mobileLayout = view.findViewById(R.id.tilMobile);
        mobile = view.findViewById(R.id.etMobile);
        emailLayout = view.findViewById(R.id.tilEmail);
        email = view.findViewById(R.id.etEmail);
        next = view.findViewById(R.id.btnNext);
        back = view.findViewById(R.id.btnBack);

        mobile.requestFocus();
        // Show the soft keyboard for the focused field
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        next.setOnClickListener(this);
        back.setOnClickListener(this);

        mobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text clears the error, even one about format; the value is checked
                // again only on the next validation.
                if (s.toString().length() != 0) {
                    mobileLayout.setErrorEnabled(false);
                }
            }
        });

        email.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() != 0) {
                    emailLayout.setErrorEnabled(false);
                }
            }
        });

        email.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles both an Enter key event and the IME Done action. The event is null for
                // IME actions, so actionId is checked separately.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    // A key comes as a press and a release; only the press validates.
                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN)
                        validateInputs();
                    return true;
                }
                return false;
            }
        });

        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnNext:
                validateInputs();
                break;

            case R.id.btnBack:
                // popBackStackImmediate returns to the earlier step at once, reversing the
                // transaction this step was added with.
                if (getFragmentManager() != null) {
                    getFragmentManager().popBackStackImmediate();
                }
                break;

            default:
                break;
        }
    }

    private void validateInputs() {
        String mob = mobile.getText().toString();
        String mail = email.getText().toString();

        // When either field is empty, only the empty-field errors are shown, so both empty fields
        // are flagged together and no format check runs.
        if (mob.equals("") || mail.equals("")) {
            if (mob.equals("")) {
                mobileLayout.setErrorEnabled(true);
                mobileLayout.setError(getString(R.string.empty_mobile_field));
            }
            if (mail.equals("")) {
                emailLayout.setErrorEnabled(true);
                emailLayout.setError(getString(R.string.empty_email_field));
            }
        } else {

            // A mobile number must be exactly ten digits with a first digit from 6 to 9:
            // 9876543210 passes, while 5876543210 and 98765 fail.
            if (!mob.matches("^[6-9][0-9]{9}$")) {
                mobileLayout.setErrorEnabled(true);
                mobileLayout.setError(getString(R.string.invalid_mobile));
            } else {
                // The email is checked only once the mobile number is valid, so at most one format
                // error shows at a time.
                if (!Patterns.EMAIL_ADDRESS.matcher(mail).matches()) {
                    emailLayout.setErrorEnabled(true);
                    emailLayout.setError(getString(R.string.invalid_email));
                } else {
                    // The values are stored on the activity before the move, so the next step and
                    // the activity can read them after this fragment is replaced.
                    activity.mobile = mob;
                    activity.email = mail;

                    if (getFragmentManager() != null) {
                        FragmentTransaction transaction = getFragmentManager().beginTransaction();
                        // The four animations cover enter and exit on commit and then on a back
                        // pop, so going back slides the other way.
                        transaction.setCustomAnimations(
                                R.anim.slide_in_right,
                                R.anim.slide_out_left,
                                R.anim.slide_in_left,
                                R.anim.slide_out_right
                        );
                        transaction.replace(R.id.fragment_signup_container, new PasswordSignUpFragment(), "pword_sign_up_fragment");
                        // Adding to the back stack lets Back on the password step pop back to this
                        // fragment with its fields still in place.
                        transaction.addToBackStack(null);
                        transaction.commit();
                    }
                }
            }
        }
    }
}
