/*
 * Checks the typed email and password on the device, then posts them to the sign-in service with
 * Volley and acts on the JSON reply. The Login button goes through validateInputs, which either
 * marks fields on their TextInputLayouts or calls getLogin. The text watchers clear those marks
 * once a field has text again. getLogin puts the screen into a busy state, and its callbacks
 * either restore that state or store the session and replace the task with the dashboard.
 * attachBaseContext applies the saved language before onCreate runs, so every string this screen
 * loads comes from that locale.
 */
package com.lanlaza.product.mvoice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lanlaza.product.mvoice.Common.LocaleManager;
import com.lanlaza.product.mvoice.Common.SettingManager;
import com.lanlaza.product.mvoice.Common.UserSessionManager;
import com.lanlaza.product.mvoice.Fragments.PasswordSignUpFragment;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Signs an existing account in against the sign-in service, with the password hashed as sign-up
 * hashes it, and stores the session as sign-up does. New users go on to SignUp.
 */
public class Login extends AppCompatActivity implements View.OnClickListener {
    public static final String TAG = "login_activity";

    private TextInputLayout emailLayout, pwordLayout;
    private TextInputEditText email, pword;
    private Button login, signUp;
    private ProgressBar progressLogin;

    /**
     * Runs before onCreate, so the resources this activity resolves already use the locale that
     * LocaleManager builds from the stored "language_value".
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        SettingManager settingManager = new SettingManager(newBase);
        HashMap<String, String> languageValue = settingManager.getLanguage();
        super.attachBaseContext(LocaleManager.onAttach(
                newBase, languageValue.get("language_value")));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        emailLayout = findViewById(R.id.tilEmail);
        email = findViewById(R.id.etEmail);
        pwordLayout = findViewById(R.id.tilPassword);
        pword = findViewById(R.id.etPassword);
        login = findViewById(R.id.btnLogin);
        signUp = findViewById(R.id.btnSignUp);
        progressLogin = findViewById(R.id.progressLogin);

        // Hidden until getLogin shows it while a request is pending.
        progressLogin.setVisibility(View.INVISIBLE);

        email.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only a non-empty field clears the error, so an error set by validateInputs stays
                // visible until the user types. Emptying the field again does not bring the error
                // back; that happens only on the next Login tap.
                if (s.toString().length() != 0) {
                    emailLayout.setErrorEnabled(false);
                }
            }
        });

        pword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rule for the password: the empty-password error goes away as soon as any
                // character is typed.
                if (s.toString().length() != 0) {
                    pwordLayout.setErrorEnabled(false);
                }
            }
        });

        login.setOnClickListener(this);
        signUp.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLogin:
                // Nothing is sent to the server unless validateInputs reaches its last branch.
                validateInputs();
                break;
            case R.id.btnSignUp:
                // Login stays below SignUp, so Back from the first sign-up step returns here.
                startActivity(new Intent(this, SignUp.class));
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
        }
    }

    /**
     * The email is trimmed but the password is taken exactly as typed, so spaces around a password
     * count as part of it. Both empty fields are flagged in one pass. The format check runs only
     * when both fields are filled: "name@" with a password fails Patterns.EMAIL_ADDRESS, shows
     * invalid_email and never reaches getLogin.
     */
    private void validateInputs() {
        String mail = email.getText().toString().trim();
        String passwordStr = pword.getText().toString();

        if (mail.equals("") || passwordStr.equals("")) {
            if (mail.equals("")) {
                emailLayout.setErrorEnabled(true);
                emailLayout.setError(getString(R.string.empty_email_field));
            }
            if (passwordStr.equals("")) {
                pwordLayout.setErrorEnabled(true);
                pwordLayout.setError(getString(R.string.empty_pword_field));
            }
        } else if (!Patterns.EMAIL_ADDRESS.matcher(mail).matches()) {
            emailLayout.setErrorEnabled(true);
            emailLayout.setError(getString(R.string.invalid_email));
        } else {
            getLogin(mail, passwordStr);
        }
    }

    /**
     * Sends the email and password as POST form parameters. Volley calls both listeners on the
     * main thread, so they can update the views directly.
     */
    private void getLogin(final String mail, final String passwordStr) {
        // Hiding Login and disabling Sign up stop a second submit while the request is in flight.
        // The failure paths restore them.
        progressLogin.setVisibility(View.VISIBLE);
        login.setVisibility(View.INVISIBLE);
        signUp.setEnabled(false);

        StringRequest strReq = new StringRequest(com.android.volley.Request.Method.POST,
                "https://signup.example/user-login", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The reply must be JSON with an int "success" and a string "message". A
                    // missing key or a non-JSON body throws JSONException and lands in the catch
                    // below, which logs the error and restores the buttons without showing a
                    // toast.
                    JSONObject loginResponse = new JSONObject(response);

                    int success = loginResponse.getInt("success");
                    String message = loginResponse.getString("message");

                    // 0 is a refused sign-in, and the server's message is toasted as it stands. 1
                    // is a successful one.
                    switch (success) {
                        case 0: {
                            progressLogin.setVisibility(View.INVISIBLE);
                            login.setVisibility(View.VISIBLE);
                            signUp.setEnabled(true);

                            Toast.makeText(Login.this, message, Toast.LENGTH_SHORT).show();
                            break;
                        }

                        case 1: {
                            // The user fields are read from the nested "data" object. If any of
                            // them is missing, the read throws before createUserLoginSession, so a
                            // partial session is never written.
                            JSONObject dataObject = loginResponse.getJSONObject("data");

                            int id = dataObject.getInt("user_id");
                            String company = dataObject.getString("company_name");
                            String name = dataObject.getString("name");
                            String email = dataObject.getString("email");
                            String mobile = dataObject.getString("contact_no");

                            // The same session sign-up stores: id, name, mobile, company, email.
                            UserSessionManager sessionManager = new UserSessionManager(Login.this);
                            sessionManager.createUserLoginSession(id, name, mobile, company, email);

                            // As sign-up's "Later": the dashboard in a fresh task, so Back does
                            // not return to the entry screens.
                            Intent intent = new Intent(Login.this, MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                            // The busy state is not undone on this path, because the activity is
                            // closing.
                            finish();
                            break;
                        }
                    }

                } catch (JSONException e) {
                    Log.e(TAG, "onResponse: " + e.getMessage());

                    progressLogin.setVisibility(View.INVISIBLE);
                    login.setVisibility(View.VISIBLE);
                    signUp.setEnabled(true);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures and HTTP error statuses land here. The user sees no message,
                // only the restored buttons.
                Log.e(TAG, "onErrorResponse: " + error.getMessage());
                progressLogin.setVisibility(View.INVISIBLE);
                login.setVisibility(View.VISIBLE);
                signUp.setEnabled(true);
            }

        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                params.put("email", mail);
                // The server receives the SHA-512 hex digest, not the typed password.
                params.put("password", PasswordSignUpFragment.encodePword(passwordStr));

                return params;
            }
        };

        // Each call builds a request queue from this activity's context and adds the request to
        // it. The reply arrives later through the listeners above.
        Volley.newRequestQueue(this).add(strReq);
    }
}
