/*
 * Collects the first and last name as a step of the sign-up flow run by the SignUp activity. When
 * created it sets the activity's progress bar to 50 and shows the keyboard on the first-name
 * field. Next, or Done on the last-name field, runs validateInputs, which writes the combined name
 * into the activity's name field and replaces this step with MobileSignUpFragment on the back
 * stack; Back pops this step.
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

public class ClientSignUpFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = "client_signup_fragment";
    private SignUp activity;
    private TextInputEditText firstName;
    private TextInputLayout firstNameLayout;
    private TextInputEditText lastName;
    private TextInputLayout lastNameLayout;
    private Button next;
    private Button back;

    public ClientSignUpFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_signup_client, container, false);
        // The host must be the SignUp activity, since the cast, its progress bar and its name
        // field are all used.
        activity = (SignUp) getActivity();
        ProgressBar progressBar = activity.findViewById(R.id.progressSignUpProcess);
        // The animated setProgress overload exists only from API 24 (N); older versions jump
        // straight to 50.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            progressBar.setProgress(50, true);
        } else {
            progressBar.setProgress(50);
        }
        firstNameLayout = view.findViewById(R.id.tilFirstName);
        firstName = view.findViewById(R.id.etFirstName);
        lastNameLayout = view.findViewById(R.id.tilLastName);
        lastName = view.findViewById(R.id.etLastName);
        next = view.findViewById(R.id.btnNext);
        back = view.findViewById(R.id.btnBack);
        firstName.requestFocus();
        // Shows the keyboard at once so the focused first-name field can be typed into.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        next.setOnClickListener(this);
        back.setOnClickListener(this);
        firstName.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            public void afterTextChanged(Editable editable) {
                // The error is cleared as soon as the first name has any text, without waiting for
                // another validation.
                if (editable.toString().length() != 0) {
                    firstNameLayout.setErrorEnabled(false);
                }
            }
        });
        lastName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Either a hardware Enter key or the keyboard's Done action submits from the last
                // field.
                if (((keyEvent != null && (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER))) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    // A key comes as a press and a release; only the press validates.
                    if (keyEvent == null || keyEvent.getAction() == KeyEvent.ACTION_DOWN)
                        validateInputs();
                    // Returning true consumes both events of the key, so the release does nothing
                    // more.
                    return true;
                } else {
                    return false;
                }
            }
        });
        return view;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.btnBack:
                if (getFragmentManager() != null) {
                    // Popping returns to the step shown before this one.
                    getFragmentManager().popBackStackImmediate();
                }
                break;
            case R.id.btnNext:
                validateInputs();
                break;
            default:
                break;
        }
    }

    private void validateInputs() {
        String fName = firstName.getText().toString();
        String lName = lastName.getText().toString();
        // Only an empty first name is refused; a name of spaces passes, since nothing is trimmed.
        if (fName.equals("")) {
            firstNameLayout.setErrorEnabled(true);
            firstNameLayout.setError(getString(R.string.empty_fname_field));
        } else {
            // The last name is added after a single space only if given: "Sam" and "Park" make
            // "Sam Park", and "Sam" alone stays "Sam".
            activity.name = fName;
            if (!lName.equals("")) {
                activity.name = activity.name + " " + lName;
            }
            if (getFragmentManager() != null) {
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                // The four animations are enter, exit, pop-enter and pop-exit, so going back
                // slides the other way.
                transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
                transaction.replace(R.id.fragment_signup_container, new MobileSignUpFragment(), "mobile_signup_fragment");
                // With the back stack entry, Back on the mobile step returns to this name step.
                transaction.addToBackStack(null);
                transaction.commit();
            }
        }
    }
}
