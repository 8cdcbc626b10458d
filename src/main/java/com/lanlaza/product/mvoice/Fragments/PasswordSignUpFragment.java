/*
 * Final step of a sign-up flow hosted by the SignUp activity: it collects a password and its
 * confirmation, checks them, then posts the details stored on the activity with the password as a
 * SHA-512 hex digest. validateInputs must pass before getRegister runs. getRegister hides Done and
 * disables Back until the server answers, and restores them on a network failure, a parse error or
 * a success code of 0. A success code of 1 saves the returned user as a UserSessionManager login
 * session and replaces this screen with the passcode step, keeping this one on the back stack.
 */
package com.lanlaza.product.mvoice.Fragments;

import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lanlaza.product.mvoice.Common.UserSessionManager;
import com.lanlaza.product.mvoice.R;
import com.lanlaza.product.mvoice.SignUp;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PasswordSignUpFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = "pword_sign_up_fragment";

    private TextInputLayout pwordLayout, confirmLayout;
    private TextInputEditText pword, confirm;
    private ProgressBar progressSignUp;

    private Button done, back;

    /**
     * Host activity, cast once in onCreateView, so the host must be a SignUp; it carries the name,
     * company, mobile, email and password that getParams sends.
     */
    private SignUp activity;
    /**
     * Created lazily in getRegister and reused for every later attempt from this fragment.
     */
    private RequestQueue requestQueue;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_signup_password, container, false);

        activity = (SignUp) getActivity();

        // This is the last step, so the activity's step indicator is set to full; the animated
        // overload is used only on API 24 and above, where setProgress(int, boolean) exists.
        ProgressBar progressSignUpProcess = activity.findViewById(R.id.progressSignUpProcess);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            progressSignUpProcess.setProgress(100, true);
        } else {
            progressSignUpProcess.setProgress(100);
        }

        pwordLayout = view.findViewById(R.id.tilPassword);
        pword = view.findViewById(R.id.etPassword);

        confirmLayout = view.findViewById(R.id.tilConfirm);
        confirm = view.findViewById(R.id.etConfirm);

        done = view.findViewById(R.id.btnDone);
        back = view.findViewById(R.id.btnBack);

        progressSignUp = view.findViewById(R.id.progressSignUp);

        // Focus plus SOFT_INPUT_STATE_VISIBLE opens the keyboard on the password field as the
        // screen appears.
        pword.requestFocus();
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        done.setOnClickListener(this);
        back.setOnClickListener(this);

        pword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty edit clears whatever error the layout shows, including the length
                // and mismatch errors set by validateInputs, not only the empty-field one.
                if (s.toString().length() != 0) {
                    pwordLayout.setErrorEnabled(false);
                }
            }
        });

        confirm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() != 0) {
                    confirmLayout.setErrorEnabled(false);
                }
            }
        });

        confirm.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // A hardware Enter key or the keyboard's Done action both submit; for any other
                // action false is returned so the field keeps its default handling.
                if ((keyEvent != null && (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    // Done is hidden while a request is out; the keyboard's Done waits as well.
                    if (done.getVisibility() == View.VISIBLE)
                        validateInputs();
                } else {
                    return false;
                }

                // Returning true marks the Enter or Done event as consumed, even when submission
                // waited.
                return true;
            }
        });
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnDone: {
                validateInputs();
                break;
            }

            case R.id.btnBack: {
                if (getFragmentManager() != null) {
                    // Pops this screen off the back stack at once, returning to the previous
                    // sign-up step; Back is disabled while a request is out.
                    getFragmentManager().popBackStackImmediate();
                }

                break;
            }
        }
    }

    /**
     * Checks run in order and stop at the first failing rule: empty fields report both errors
     * together, then a password shorter than 6 characters, then a mismatch. For example
     * "abc"/"abc" fails on length, "abcdef"/"abcdeg" fails on the match, and "abcdef"/"abcdef"
     * registers.
     */
    private void validateInputs() {
        String passwordStr = pword.getText().toString();
        String confirmStr = confirm.getText().toString();

        if (passwordStr.equals("") || confirmStr.equals("")) {
            if (passwordStr.equals("")) {
                pwordLayout.setErrorEnabled(true);
                pwordLayout.setError(getString(R.string.empty_pword_field));
            }

            if (confirmStr.equals("")) {
                confirmLayout.setErrorEnabled(true);
                confirmLayout.setError(getString(R.string.empty_confirm_field));
            }
        } else {
            if (passwordStr.length() < 6) {
                pwordLayout.setErrorEnabled(true);
                pwordLayout.setError(getString(R.string.password_length));
            } else if (!passwordStr.equals(confirmStr)) {
                confirmLayout.setErrorEnabled(true);
                confirmLayout.setError(getString(R.string.password_match));
            } else {
                // Stored on the activity before the request because getParams reads
                // activity.password when Volley builds the body, not when the request is created.
                activity.password = passwordStr;

                getRegister();
            }
        }
    }

    private void getRegister() {
        // Showing the spinner, hiding Done and disabling Back block a second submission, or
        // leaving the screen, until a listener restores them.
        progressSignUp.setVisibility(View.VISIBLE);
        done.setVisibility(View.INVISIBLE);
        back.setEnabled(false);

        StringRequest strReq = new StringRequest(com.android.volley.Request.Method.POST,
                "https://signup.example/user-register", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject signUpResponse = new JSONObject(response);

                    Log.e(TAG, "onResponse: signUpResponse:" + response);

                    // getInt and getString throw JSONException if a key is absent or of the wrong
                    // type; that lands in the catch below, which restores the controls.
                    int success = signUpResponse.getInt("success");
                    String message = signUpResponse.getString("message");

                    // Only 0 and 1 are handled; 0 is a refusal, and the server's message is shown
                    // as a toast.
                    switch (success) {
                        case 0: {
                            progressSignUp.setVisibility(View.INVISIBLE);
                            done.setVisibility(View.VISIBLE);
                            back.setEnabled(true);

                            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                            break;
                        }

                        case 1: {
                            // The nested data object must hold all five fields; a missing one
                            // throws before the session is saved.
                            JSONObject dataObject = signUpResponse.getJSONObject("data");

                            int id = dataObject.getInt("user_id");
                            String company = dataObject.getString("company_name");
                            String name = dataObject.getString("name");
                            String email = dataObject.getString("email");
                            String mobile = dataObject.getString("contact_no");

                            UserSessionManager sessionManager = new UserSessionManager(activity);
                            sessionManager.createUserLoginSession(id, name, mobile, company, email);

                            // getFragmentManager is null once the fragment is detached; in that
                            // case the session is still saved but no navigation happens.
                            if (getFragmentManager() != null) {
                                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                                transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                                                R.anim.slide_in_left, R.anim.slide_out_right);

                                transaction.replace(R.id.fragment_signup_container, new PasscodeSignUpFragment(),
                                        "passcode_signup_fragment");
                                // Back from the passcode step returns to this screen. The answer may
                                // come while the app is in the background, after its state is saved.
                                transaction.addToBackStack(null);
                                transaction.commitAllowingStateLoss();
                            }

                            break;
                        }
                    }

                } catch (JSONException e) {
                    Log.e(TAG, "onResponse: " + e.getMessage() );

                    progressSignUp.setVisibility(View.INVISIBLE);
                    done.setVisibility(View.VISIBLE);
                    back.setEnabled(true);
                }
            }
        }, new Response.ErrorListener() {
            // Network failures, timeouts and HTTP error statuses arrive here, so the controls come
            // back and the user can press Done again.
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "onErrorResponse: " + error.getMessage() );
                progressSignUp.setVisibility(View.INVISIBLE);
                done.setVisibility(View.VISIBLE);
                back.setEnabled(true);
            }

        }) {
            // Volley calls this while building the form-encoded POST body, reading the activity's
            // fields at that moment.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                params.put("name", activity.name);
                params.put("company_name", activity.companyName);
                params.put("contact_no", activity.mobile);
                params.put("email", activity.email);
                params.put("password", encodePword(activity.password));

                return params;
            }
        };

        // One queue for the screen, so a retry starts no further dispatcher threads.
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(activity);
        // Volley runs the request off the main thread and delivers both listeners on the main
        // thread, so they may touch views directly.
        requestQueue.add(strReq);
    }

    // SHA-512 digest of the password as lowercase hex
    public static String encodePword(String pword) {
        // SHA-512 always yields 64 bytes, so the result is 128 hex characters.
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-512");
            // getBytes uses the platform default charset, so the digest of non-ASCII passwords
            // depends on that charset.
            byte[] messageDigest = md.digest(pword.getBytes());
            StringBuilder hashtext = new StringBuilder();

            for (int i = 0; i < messageDigest.length; i++) {
                // Adding 0x100 forces three hex digits, and substring(1) drops the leading 1,
                // keeping any leading zero: byte 0x0a gives 266, then "10a", then "0a"; byte -1
                // masks to 255, giving 511, then "1ff", then "ff".
                hashtext.append(Integer.toString((messageDigest[i] & 0xff) + 0x100, 16).substring(1));
            }

            return hashtext.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        // Reached only when the SHA-512 algorithm is unavailable, so callers then get null.
        return null;
    }
}
