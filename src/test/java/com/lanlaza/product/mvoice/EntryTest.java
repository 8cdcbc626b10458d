/*
 * End-to-end Robolectric tests of the entry screens: splash, language choice, login, the
 * multi-step sign-up, the passcode screen, the first-time prompt and logout. Their sign-in and
 * registration requests go to an HTTPS service that startSignIn starts in-process once per JVM.
 * next follows a screen hand-off by taking the intent the current activity started and building
 * the target activity from it. await pumps the main looper until an asynchronous reply shows on
 * screen. post and sha512 reach the same service directly to seed or read accounts, sending
 * passwords as SHA-512 hex, and results are read back through UserSessionManager and
 * Shop.settings.
 */
package com.lanlaza.product.mvoice;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.lanlaza.product.mvoice.Common.UserSessionManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import static com.lanlaza.product.mvoice.Shop.dialog;
import static com.lanlaza.product.mvoice.Shop.settings;
import static com.lanlaza.product.mvoice.Shop.tap;
import static com.lanlaza.product.mvoice.Shop.text;
import static com.lanlaza.product.mvoice.Shop.type;
import static com.lanlaza.product.mvoice.Shop.typeCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Start, language, login, sign-up, passcode, first-time prompt and logout (J1-J8), against the sign-in stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EntryTest {

    @Before
    public void startSignIn() throws Exception {
        // The system property is JVM-wide, so the first test to run starts the service and every
        // later @Before skips the start.
        if (System.getProperty("signin.started") == null) {
            // stubs/SignInService.java is in the default package, which a named package cannot import.
            Class<?> service = Class.forName("SignInService");
            // Reflective call of start with the signin.keystore property, a fixed string and 443
            // as its arguments.
            service.getMethod("start", String.class, String.class, int.class).invoke(
                    service.getDeclaredConstructor().newInstance(), System.getProperty("signin.keystore"), "changeit", 443);
            // The property is set only after invoke returned without throwing, so a failed start
            // is tried again before the next test.
            System.setProperty("signin.started", "true");
        }
    }

    @Test
    public void newUserSignsUpFromSplashToDashboard() throws Exception {
        // Each hop uses next, which waits for the started intent and builds the following screen
        // from it, so extras pass along as in a real launch.
        Activity splash = Robolectric.buildActivity(Splash.class).setup().get();
        SelectLanguage language = next(splash, SelectLanguage.class);
        tap(language, R.id.btnEnglish);
        Login login = next(language, Login.class);
        tap(login, R.id.btnSignUp);
        SignUp signUp = next(login, SignUp.class);

        fillSignUp(signUp, "Acme Traders", "Ana", "Ruiz", "9876543210", "ana@acme.in", "secret1");
        // The passcode step is a fragment inside SignUp, so the test waits on its tag until the
        // registration request has answered.
        await(() -> signUp.getSupportFragmentManager().findFragmentByTag("passcode_signup_fragment") != null);
        typeCode(signUp.findViewById(R.id.passCodeView), "1357");
        tap(signUp, R.id.btnDone);
        next(signUp, MainActivity.class);

        // Logs in directly with the same hashed password to learn the user_id the sign-up created,
        // which the session must hold.
        JSONObject account = post("user-login", "email=ana@acme.in&password=" + sha512("secret1"));
        assertEquals(1, account.getInt("success"));
        UserSessionManager session = new UserSessionManager(Shop.app());
        assertEquals(String.valueOf(account.getJSONObject("data").getInt("user_id")), session.getUserDetails().get("uid"));
        // The stored name is the first and last names typed in fillSignUp, joined by one space.
        assertEquals("Ana Ruiz", session.getUserDetails().get("name"));
        assertEquals("Acme Traders", session.getUserDetails().get("company_name"));
        assertEquals("9876543210", session.getUserDetails().get("mobile"));
        // The code typed in the passcode step is stored, with is_passcode kept as the string
        // "true".
        assertEquals("1357", settings().getPasscodeStatus().get("passcode"));
        assertEquals("true", settings().getPasscodeStatus().get("is_passcode"));
    }

    @Test
    public void signUpWithRegisteredEmailShowsServiceMessage() throws Exception {
        // Registers the email through the service first, so the sign-up below meets an account
        // that already exists; the reply is not used.
        post("user-register", "name=Bo&company_name=Bo+Co&contact_no=9876500000&email=bo@co.in&password=" + sha512("secret1"));
        SignUp signUp = Robolectric.buildActivity(SignUp.class).setup().get();
        Screens.idle(0);

        fillSignUp(signUp, "Other Co", "Bo", "", "9876500001", "bo@co.in", "another1");
        // btnDone showing again marks the end of the failed request, after which the toast, the
        // buttons and the progress bar are checked.
        await(() -> signUp.findViewById(R.id.btnDone).getVisibility() == View.VISIBLE);
        assertEquals("This email is already registered", ShadowToast.getTextOfLatestToast());
        assertTrue(signUp.findViewById(R.id.btnBack).isEnabled());
        assertEquals(View.INVISIBLE, signUp.findViewById(R.id.progressSignUp).getVisibility());
        // An empty uid shows that nothing was stored for the rejected sign-up.
        assertEquals("", new UserSessionManager(signUp).getUserDetails().get("uid"));
    }

    /** Sent to the background while the service answers, sign-up still goes on to the passcode step. */
    @Test
    public void signUpAnsweredInTheBackgroundGoesOnToThePasscodeStep() throws Exception {
        ActivityController<SignUp> run = Robolectric.buildActivity(SignUp.class).setup();
        SignUp signUp = run.get();
        Screens.idle(0);

        fillSignUp(signUp, "Dee Co", "Dee", "", "9876522222", "dee@co.in", "secret1");
        // Pausing and stopping while the request is still out is possible because fillSignUp does
        // not run the looper, so the reply arrives while the activity is stopped.
        run.pause().stop();
        // Waits until the session uid is no longer empty, that is, until the reply has been
        // handled during the stop.
        await(() -> !new UserSessionManager(signUp).getUserDetails().get("uid").equals(""));
        // Brought back and idled before the check, so any step deferred while stopped has a chance
        // to run.
        run.start().resume();
        Screens.idle(500);
        assertNotNull(signUp.getSupportFragmentManager().findFragmentByTag("passcode_signup_fragment"));
    }

    @Test
    public void loginSignsInOnlyWithTheRightPassword() throws Exception {
        // The registration reply gives the user_id that is later compared with the session uid.
        JSONObject reply = post("user-register",
                "name=Cy&company_name=Cy+Co&contact_no=9876511111&email=cy@co.in&password=" + sha512("secret1"));
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        type(login, R.id.etEmail, "cy@co.in");
        // The wrong password comes first; secret2 differs from the registered secret1.
        type(login, R.id.etPassword, "secret2");
        tap(login, R.id.btnLogin);
        // btnLogin showing again marks the end of the failed request; then the toast and the empty
        // uid are checked.
        await(() -> login.findViewById(R.id.btnLogin).getVisibility() == View.VISIBLE);
        assertEquals("Invalid email or password", ShadowToast.getTextOfLatestToast());
        assertTrue(login.findViewById(R.id.btnSignUp).isEnabled());
        assertEquals("", new UserSessionManager(login).getUserDetails().get("uid"));

        // Same activity, so the email typed earlier is still in place and only the password is
        // replaced.
        type(login, R.id.etPassword, "secret1");
        tap(login, R.id.btnLogin);
        // peekNextStartedActivity leaves the intent queued, so the getNextStartedActivity below
        // still finds it.
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals(String.valueOf(reply.getJSONObject("data").getInt("user_id")),
                new UserSessionManager(login).getUserDetails().get("uid"));
        assertEquals("Cy Co", new UserSessionManager(login).getUserDetails().get("company_name"));
        assertTrue(new UserSessionManager(login).isUserLoggedIn());
    }

    @Test
    public void splashRoutesSignedInUserThroughPasscode() {
        // A stored session with the passcode on sends Splash to Passcode instead of the dashboard.
        Shop.session(7, "Ana Ruiz", "Acme", "ana@acme.in");
        settings().setPasscode(true, "2580");
        Passcode passcode = next(Robolectric.buildActivity(Splash.class).setup().get(), Passcode.class);
        TextView error = passcode.findViewById(R.id.tvPasscodeError);

        // A wrong four-digit code shows the error text and starts no activity.
        typeCode(passcode.findViewById(R.id.passCodeView), "1111");
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(passcode.getString(R.string.wrong_passcode), error.getText().toString());
        assertNull(shadowOf(passcode).peekNextStartedActivity());

        typeCode(passcode.findViewById(R.id.passCodeView), "\u232b\u232b\u232b\u232b2580");
        // With the right code the error hides again, and Passcode finishes after starting
        // MainActivity.
        assertEquals(View.INVISIBLE, error.getVisibility());
        assertTrue(passcode.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(passcode).getNextStartedActivity().getComponent().getClassName());

        // Without a passcode a signed-in user goes straight to the dashboard.
        settings().removePasscode();
        next(Robolectric.buildActivity(Splash.class).setup().get(), MainActivity.class);
    }

    @Test
    public void languageChoiceShowsHindiStrings() {
        SelectLanguage language = Robolectric.buildActivity(SelectLanguage.class).setup().get();
        tap(language, R.id.btnHindi);
        Login login = next(language, Login.class);
        // The choice is saved as the language code "hi", and Login, opened afterwards, shows the
        // Hindi label on its login button.
        assertEquals("hi", settings().getLanguage().get("language_value"));
        assertEquals("लॉग इन करें", text(login, R.id.btnLogin));
    }

    @Test
    public void firstTimePromptAddOpensCompanyForm() {
        Shop.session(7, "Ana Ruiz", "Acme", "ana@acme.in");
        MainActivity main = Shop.start();
        // The prompt is a plain Dialog rather than a fragment, so it is found through
        // ShadowDialog.
        Dialog prompt = ShadowDialog.getLatestDialog();
        tap(prompt.findViewById(R.id.btnAdd));
        Setting setting = next(main, Setting.class);
        // Add must lead to Setting with its company form open as the fragment tagged
        // company_info_dialog.
        assertNotNull(setting.getSupportFragmentManager().findFragmentByTag("company_info_dialog"));
    }

    @Test
    public void logoutClearsSessionAndReturnsToLanguage() {
        Shop.signIn(7);
        // The passcode is turned on before logout so the later check can show that logout turns it
        // off.
        settings().setPasscode(true, "2580");
        MainActivity main = Shop.start();
        Shop.open(main, R.id.nav_logout);
        tap(dialog(main, "logout_dialog"), R.id.btnLogout);

        assertEquals("", new UserSessionManager(main).getUserDetails().get("uid"));
        assertFalse(new UserSessionManager(main).isUserLoggedIn());
        // Company info is cleared too, with gstin read back as an empty string.
        assertEquals("", settings().getCompanyInfo().get("gstin"));
        assertEquals("false", settings().getPasscodeStatus().get("is_passcode"));
        assertTrue(main.isFinishing());
        next(main, SelectLanguage.class);
    }

    @Test
    public void signUpStepsCheckTheirFields() {
        // Each block below works one step: Next or Done with empty or invalid fields must set the
        // TextInputLayout error and stay on the step, and valid entries move on.
        SignUp a = Robolectric.buildActivity(SignUp.class).setup().get();
        Screens.idle(0);
        tap(a, R.id.btnNext);
        assertError(a, R.id.tilCompanyName, R.string.empty_company_field);
        type(a, R.id.etCompanyName, "Acme");
        tap(a, R.id.btnNext);

        tap(a, R.id.btnNext);
        assertError(a, R.id.tilFirstName, R.string.empty_fname_field);
        type(a, R.id.etFirstName, "Ana");
        tap(a, R.id.btnNext);
        // Only a first name is typed, and name holds it alone, with nothing added for the empty
        // last name.
        assertEquals("Ana", a.name);

        tap(a, R.id.btnNext);
        assertError(a, R.id.tilMobile, R.string.empty_mobile_field);
        assertError(a, R.id.tilEmail, R.string.empty_email_field);
        type(a, R.id.etMobile, "5876543210");
        type(a, R.id.etEmail, "ana@acme.in");
        tap(a, R.id.btnNext);
        // 5876543210 gets the invalid-mobile error, while 9876543210 below passes.
        assertError(a, R.id.tilMobile, R.string.invalid_mobile);
        type(a, R.id.etMobile, "9876543210");
        type(a, R.id.etEmail, "ana.acme.in");
        tap(a, R.id.btnNext);
        assertError(a, R.id.tilEmail, R.string.invalid_email);
        type(a, R.id.etEmail, "ana@acme.in");
        tap(a, R.id.btnNext);

        tap(a, R.id.btnDone);
        assertError(a, R.id.tilPassword, R.string.empty_pword_field);
        assertError(a, R.id.tilConfirm, R.string.empty_confirm_field);
        type(a, R.id.etPassword, "abc12");
        type(a, R.id.etConfirm, "abc12");
        tap(a, R.id.btnDone);
        // abc12, five characters, gets the length error; secret1, seven characters, does not.
        assertError(a, R.id.tilPassword, R.string.password_length);
        type(a, R.id.etPassword, "secret1");
        type(a, R.id.etConfirm, "secret2");
        tap(a, R.id.btnDone);
        assertError(a, R.id.tilConfirm, R.string.password_match);
        // password stays null while the confirm check fails, and Done is still shown.
        assertNull(a.password);
        assertEquals(View.VISIBLE, a.findViewById(R.id.btnDone).getVisibility());
    }

    /** Goes through the sign-up steps up to the password step's Done, which registers. */
    private static void fillSignUp(SignUp a, String company, String first, String last, String mobile,
                                   String email, String password) {
        type(a, R.id.etCompanyName, company);
        tap(a, R.id.btnNext);
        type(a, R.id.etFirstName, first);
        type(a, R.id.etLastName, last);
        tap(a, R.id.btnNext);
        type(a, R.id.etMobile, mobile);
        type(a, R.id.etEmail, email);
        tap(a, R.id.btnNext);
        type(a, R.id.etPassword, password);
        type(a, R.id.etConfirm, password);
        // Tapped without running the looper on, so the caller acts while the request is out.
        assertTrue(a.findViewById(R.id.btnDone).performClick());
    }

    private static void assertError(Activity a, int layout, int message) {
        // Compares the layout's error with the string resource, then clears it so a later check on
        // the same layout sees only a newly set error.
        assertEquals(a.getString(message), String.valueOf(((TextInputLayout) a.findViewById(layout)).getError()));
        ((TextInputLayout) a.findViewById(layout)).setError(null);
    }

    /** Starts the activity `from` started last, checking it is of the expected class. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        // Waits because the start may come after a delayed or network-driven step.
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // Building with the captured intent gives the new activity the extras the previous one put
        // in.
        T activity = Robolectric.buildActivity(expected, intent).setup().get();
        Screens.idle(0);
        return activity;
    }

    /** Runs the main looper (where Volley and the splash deliver) until the condition holds. */
    static void await(BooleanSupplier condition) {
        // At most 400 rounds. Each idles 50 ms, then sleeps 10 ms of real time so threads outside
        // the looper, such as the HTTP reply, can move on.
        for (int i = 0; i < 400; i++) {
            Screens.idle(50);
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Interruption becomes an assertion failure, so the test stops instead of looping
                // on.
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    private static JSONObject post(String path, String form) throws Exception {
        // Each call opens a fresh connection to the given path; setDoOutput together with
        // getOutputStream makes it a POST with the form as its body.
        HttpsURLConnection connection = (HttpsURLConnection) new URL("https://signup.example/" + path).openConnection();
        connection.setDoOutput(true);
        // The body is closed before the reply is read; callers pass the form already URL-encoded,
        // writing + for spaces.
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // Reads the whole reply and parses it as one JSON object; an error status makes
        // getInputStream throw.
        return new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    private static String sha512(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        // Each digest byte becomes two lowercase hex digits, so SHA-512's 64 bytes give 128
        // characters; %02x keeps the leading zero, so byte 0x0a prints as 0a.
        for (byte b : MessageDigest.getInstance("SHA-512").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
