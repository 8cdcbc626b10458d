/*
 * Drives the Setting activity under Robolectric for a user signed in before each test. Each test
 * opens the screen, taps a row to show its dialog, fills it in or picks from it, and saves. It
 * then reads the stored values back through SettingManager, DBHandler or UserSessionManager, or
 * checks the toast, error text or activity result. The helpers form and choose use the activity
 * that open keeps in the setting field, so open must run first. The Shop tap and type helpers run
 * the main looper after each step, so dialogs and saves have finished before the asserts.
 */
package com.lanlaza.product.mvoice;

import android.content.Intent;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.lanlaza.product.mvoice.Common.DBHandler;
import com.lanlaza.product.mvoice.Common.UserSessionManager;
import com.lanlaza.product.mvoice.Model.Number;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import static com.lanlaza.product.mvoice.Shop.dialog;
import static com.lanlaza.product.mvoice.Shop.settings;
import static com.lanlaza.product.mvoice.Shop.tap;
import static com.lanlaza.product.mvoice.Shop.tapRow;
import static com.lanlaza.product.mvoice.Shop.text;
import static com.lanlaza.product.mvoice.Shop.type;
import static com.lanlaza.product.mvoice.Shop.typeCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings a user changes in Setting (J9-J15) are stored as chosen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * The Setting activity under test; it is null until open runs and is replaced on each call.
     */
    private Setting setting;

    /**
     * Signs in as user 7, so the "7" passed to getNumber below is this user's id.
     */
    @Before
    public void signedIn() {
        Shop.session(7, "Ana Ruiz", "Acme", "ana@acme.in");
    }

    /**
     * A null intent starts Setting with no extras; setup takes it to resumed, and idle(0) runs
     * posted work without moving the clock on.
     */
    private void open(Intent intent) {
        setting = Robolectric.buildActivity(Setting.class, intent).setup().get();
        Screens.idle(0);
    }

    /** Taps a row of Setting and returns the view of the dialog it opens. */
    private View form(int row, String dialogTag) {
        // The returned view is null when no dialog is added under dialogTag, so a wrong tag fails
        // at the first findViewById.
        tap(setting, row);
        return dialog(setting, dialogTag);
    }

    /** Opens Setting, picks row position of the list in the dialog the setting row opens, and saves it. */
    private void choose(int row, String dialogTag, int list, int position) {
        // A fresh Setting is opened; position counts from 0, and tapRow scrolls it into view and
        // taps the row itself (clickId 0).
        open(null);
        View form = form(row, dialogTag);
        tapRow(form.findViewById(list), position, 0);
        tap(form, R.id.ivSave);
    }

    @Test
    public void companyFormFromPdfActionStoresItAndAnswersRequest22() {
        // With request_code 22 in the intent, company_info_dialog is already showing, which is why
        // no row is tapped before looking it up.
        open(new Intent(Shop.app(), Setting.class).putExtra("request_code", 22));
        View form = dialog(setting, "company_info_dialog");
        type(form, R.id.etCompanyName, "Acme Traders");
        type(form, R.id.etGstin, "27AAAAA0000A1Z5");
        type(form, R.id.etPhone, "9876543210");
        type(form, R.id.etAddress1, "1 Mill Road");
        type(form, R.id.etCity, "Pune");
        type(form, R.id.etPincode, "411001");
        type(form, R.id.etState, "Maharashtra");
        tap(form, R.id.ivSave);

        HashMap<String, String> company = settings().getCompanyInfo();
        assertEquals("27AAAAA0000A1Z5", company.get("gstin"));
        assertEquals("9876543210", company.get("company_phone"));
        // Only the first address line was typed, yet the stored value ends in "?", the same line
        // separator Shop.signIn uses in "12 Market Road?Near Bus Stand".
        assertEquals("1 Mill Road?", company.get("company_address"));
        assertEquals("Pune", company.get("city"));
        assertEquals("411001", company.get("pincode"));
        assertEquals("Maharashtra", company.get("state"));
        // The company name goes to the session's user details, not to the company info map.
        assertEquals("Acme Traders", new UserSessionManager(setting).getUserDetails().get("company_name"));
        // After saving, this request finishes the activity with is_success true in the result.
        assertTrue(setting.isFinishing());
        assertTrue(shadowOf(setting).getResultIntent().getBooleanExtra("is_success", false));
    }

    @Test
    public void billNumberingIsAddedThenUpdated() {
        open(null);
        View form = form(R.id.tvSettingInvoiceNo, "number_dialog");
        // With the series empty, saving is refused and tilSeriesI shows the empty_field error.
        tap(form, R.id.ivAddInvoiceNumber);
        assertEquals(setting.getString(R.string.empty_field),
                String.valueOf(((TextInputLayout) form.findViewById(R.id.tilSeriesI)).getError()));

        type(form, R.id.etSeriesI, "INV");
        type(form, R.id.etNumberI, "1");
        type(form, R.id.etLengthI, "6");
        tap(form, R.id.ivAddInvoiceNumber);
        assertEquals("Series is added", ShadowToast.getTextOfLatestToast());
        // The same series INV with start number 5 replaces the stored row; the same values again
        // are refused with the "already exist" toast.
        type(form, R.id.etNumberI, "5");
        tap(form, R.id.ivAddInvoiceNumber);
        assertEquals("Series is updated", ShadowToast.getTextOfLatestToast());
        tap(form, R.id.ivAddInvoiceNumber);
        assertEquals("This series is already exist!!", ShadowToast.getTextOfLatestToast());

        type(form, R.id.etSeriesQ, "QT");
        type(form, R.id.etNumberQ, "3");
        type(form, R.id.etLengthQ, "5");
        tap(form, R.id.ivAddQuoteNumber);

        DBHandler db = Shop.db();
        // Numbering is looked up by bill type and the signed-in user's id, so invoice and quote
        // series are kept apart.
        Number invoice = db.getNumber("invoice", "7");
        assertEquals("INV", invoice.getSeries());
        assertEquals(5, invoice.getNo());
        assertEquals(6, invoice.getLength());
        assertEquals("QT", db.getNumber("quote", "7").getSeries());
        assertEquals(3, db.getNumber("quote", "7").getNo());
    }

    @Test
    public void dueDaysStoresTheChosenRow() {
        // Row 7 of rvDueDay is the 30-day choice; both the value "30" and its label are stored,
        // and the label also shows on the settings row.
        choose(R.id.llSettingDueDays, "due_days_dialog", R.id.rvDueDay, 7);
        assertEquals("30", settings().getDueDays().get("due_value"));
        assertEquals(setting.getString(R.string._30), settings().getDueDays().get("due_days"));
        assertEquals(setting.getString(R.string._30), text(setting, R.id.tvDueDays));
    }

    @Test
    public void dateFormatStoresTheChosenRow() {
        // Row 2 of rvDateFormat stores the pattern yyyy-MM-dd, and the example text shows on the
        // settings row.
        choose(R.id.llSettingDateFormat, "date_format_dialog", R.id.rvDateFormat, 2);
        assertEquals("yyyy-MM-dd", settings().getDateFormat().get("date_format_value"));
        assertEquals(setting.getString(R.string.yyyy_MM_dd_eg), text(setting, R.id.tvDateFormat));
    }

    @Test
    public void languageChangeRestartsDashboardInHindi() {
        open(null);
        View form = form(R.id.llSettingLanguage, "language_dialog");
        // Saving Hindi stores "hi" and starts MainActivity with FLAG_ACTIVITY_CLEAR_TOP; building
        // MainActivity from that intent shows btnFragment in Hindi.
        tap(form, R.id.llLangHindi);
        tap(form, R.id.ivSave);
        assertEquals("hi", settings().getLanguage().get("language_value"));
        Intent restart = shadowOf(setting).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        assertEquals("इनवॉइस", text(main, R.id.btnFragment));
    }

    @Test
    public void passcodeSwitchStoresFourDigitsAndTurnsOff() {
        open(null);
        Switch passcode = setting.findViewById(R.id.switchPasscode);
        View form = form(R.id.llSettingPasscode, "passcode_dialog");
        // Three digits are too few, so saving shows the passcode_length error and keeps the dialog
        // open; the "4" typed next completes "1234" in the same view.
        typeCode(form.findViewById(R.id.passCodeView), "123");
        tap(form, R.id.ivSave);
        TextView error = form.findViewById(R.id.tvPasscodeError);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(setting.getString(R.string.passcode_length), error.getText().toString());

        typeCode(form.findViewById(R.id.passCodeView), "4");
        tap(form, R.id.ivSave);
        assertEquals("true", settings().getPasscodeStatus().get("is_passcode"));
        assertEquals("1234", settings().getPasscodeStatus().get("passcode"));
        assertTrue(passcode.isChecked());
        // A valid code closes the dialog and checks the switch.
        assertNull(dialog(setting, "passcode_dialog"));

        // Tapping the row while the passcode is on turns it off without a dialog and stores an
        // empty passcode.
        tap(setting, R.id.llSettingPasscode);
        assertFalse(passcode.isChecked());
        assertEquals("false", settings().getPasscodeStatus().get("is_passcode"));
        assertEquals("", settings().getPasscodeStatus().get("passcode"));
    }

    @Test
    public void userAccountShowsTheSignedInUser() {
        open(null);
        View form = form(R.id.tvSettingUser, "user_account_dialog");
        // The fields come from Shop.session: the phone "9876543210", and "Ana Ruiz" split at the
        // space into first and last name.
        assertEquals("9876543210", text(form, R.id.tvMobileNumber));
        assertEquals("Ana", text(form, R.id.etFirstName));
        assertEquals("Ruiz", text(form, R.id.etLastName));
    }
}
