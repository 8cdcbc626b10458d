/*
 * Handles the company-name step of sign-up. validateInputs is the single path forward and is
 * reached from the Next button or from the keyboard's done or enter action. It rejects text that
 * trims to empty with an error on the input layout. Otherwise it stores the trimmed name in the
 * host activity and replaces this fragment with ClientSignUpFragment on the back stack. The text
 * watcher clears the error once text is typed. Opening the step also sets the host's shared
 * progress bar and asks for the soft keyboard.
 */
package com.lanlaza.product.mvoice.Fragments;

import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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

/**
 * First sign-up step: collects the company name into the SignUp activity and then moves on to
 * the name step (ClientSignUpFragment), whose back button returns here.
 */
public class CompanySignUpFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = "company_signup_fragment";
    /**
     * Set in onCreateView and used by validateInputs to store the name, so validation must not run
     * before the view exists.
     */
    private SignUp activity;
    private TextInputEditText companyName;
    private TextInputLayout companyNameLayout;
    private Button next;

    public CompanySignUpFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_signup_company, container, false);
        // Must be hosted by SignUp; the cast fails in any other activity.
        activity = (SignUp) getActivity();
        ProgressBar progressBar = activity.findViewById(R.id.progressSignUpProcess);
        // 25 marks the first of the four steps before the passcode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            progressBar.setProgress(25, true);
        } else {
            progressBar.setProgress(25);
        }
        companyNameLayout = view.findViewById(R.id.tilCompanyName);
        companyName = view.findViewById(R.id.etCompanyName);
        next = view.findViewById(R.id.btnNext);
        companyName.requestFocus();
        // Together with the focus request, this opens the keyboard on the name field as soon as
        // the step appears.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        next.setOnClickListener(this);
        companyName.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            public void afterTextChanged(Editable editable) {
                // Text of only spaces also clears the error, though validateInputs trims it to
                // empty and sets the error again.
                if (editable.toString().length() != 0) {
                    companyNameLayout.setErrorEnabled(false);
                }
            }
        });
        companyName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // keyEvent is null for keyboard actions and set for a hardware enter key, so both
                // cases are checked.
                if (((keyEvent != null && (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER))) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    // A key comes as a press and a release; only the press validates.
                    if (keyEvent == null || keyEvent.getAction() == KeyEvent.ACTION_DOWN)
                        validateInputs();
                    // Returning true consumes the action, so the keyboard does not also run its
                    // default handling.
                    return true;
                } else {
                    // Any other action gets the default handling.
                    return false;
                }
            }
        });
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnNext:
                validateInputs();
                break;
            default:
                break;
        }
    }

    private void validateInputs() {
        String company = companyName.getText().toString().trim();
        // The check runs on the trimmed text: " Shop " passes and is stored as "Shop", while "   "
        // shows the error.
        if (company.equals("")) {
            companyNameLayout.setErrorEnabled(true);
            companyNameLayout.setError(getString(R.string.empty_company_field));
        } else {
            // Read by PasswordSignUpFragment as the "company_name" of the registration.
            activity.companyName = company;
            // The name is stored before this check, so a detached fragment keeps the name but does
            // not move on.
            if (getFragmentManager() != null) {
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                // Enter and exit animations for going forward, then the reverse pair used when
                // back pops the transaction.
                transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
                transaction.replace(R.id.fragment_signup_container, new ClientSignUpFragment(), ClientSignUpFragment.TAG);
                // Adding the transaction to the back stack is what lets back return to this step.
                transaction.addToBackStack(null);
                transaction.commit();
            }
        }
    }
}
