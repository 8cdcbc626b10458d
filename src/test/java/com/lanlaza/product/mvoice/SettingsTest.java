package com.lanlaza.product.mvoice;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.lanlaza.product.mvoice.Common.DBHandler;
import com.lanlaza.product.mvoice.Common.SettingManager;
import com.lanlaza.product.mvoice.Common.UserSessionManager;
import com.lanlaza.product.mvoice.Model.Number;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings a user changes in Setting (J9-J15) are stored as chosen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private Setting setting;

    @Before
    public void signedIn() {
        new UserSessionManager(RuntimeEnvironment.getApplication())
                .createUserLoginSession(7, "Ana Ruiz", "9876543210", "Acme", "ana@acme.in");
    }

    private void open(Intent intent) {
        setting = Robolectric.buildActivity(Setting.class, intent).setup().get();
        Screens.idle(0);
    }

    private View tap(int row, String dialogTag) {
        setting.findViewById(row).performClick();
        Screens.idle(500);
        return dialog(dialogTag);
    }

    private View dialog(String tag) {
        DialogFragment fragment = (DialogFragment) setting.getSupportFragmentManager().findFragmentByTag(tag);
        return fragment == null || !fragment.isAdded() ? null : fragment.getView();
    }

    private static void click(View view, int id) {
        view.findViewById(id).performClick();
        Screens.idle(500);
    }

    private static void type(View view, int id, String text) {
        ((EditText) view.findViewById(id)).setText(text);
    }

    private static void pickRow(View view, int list, int position) {
        RecyclerView rows = view.findViewById(list);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 5000);
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
        Screens.idle(0);
    }

    private static SettingManager settings() {
        return new SettingManager(RuntimeEnvironment.getApplication());
    }

    @Test
    public void companyFormFromPdfActionStoresItAndAnswersRequest22() {
        open(new Intent(RuntimeEnvironment.getApplication(), Setting.class).putExtra("request_code", 22));
        View form = dialog("company_info_dialog");
        type(form, R.id.etCompanyName, "Acme Traders");
        type(form, R.id.etGstin, "27AAAAA0000A1Z5");
        type(form, R.id.etPhone, "9876543210");
        type(form, R.id.etAddress1, "1 Mill Road");
        type(form, R.id.etCity, "Pune");
        type(form, R.id.etPincode, "411001");
        type(form, R.id.etState, "Maharashtra");
        click(form, R.id.ivSave);

        HashMap<String, String> company = settings().getCompanyInfo();
        assertEquals("27AAAAA0000A1Z5", company.get("gstin"));
        assertEquals("9876543210", company.get("company_phone"));
        assertEquals("1 Mill Road?", company.get("company_address"));
        assertEquals("Pune", company.get("city"));
        assertEquals("411001", company.get("pincode"));
        assertEquals("Maharashtra", company.get("state"));
        assertEquals("Acme Traders", new UserSessionManager(setting).getUserDetails().get("company_name"));
        assertTrue(setting.isFinishing());
        assertTrue(shadowOf(setting).getResultIntent().getBooleanExtra("is_success", false));
    }

    @Test
    public void billNumberingIsAddedThenUpdated() {
        open(null);
        View form = tap(R.id.tvSettingInvoiceNo, "number_dialog");
        click(form, R.id.ivAddInvoiceNumber);
        assertEquals(setting.getString(R.string.empty_field),
                String.valueOf(((TextInputLayout) form.findViewById(R.id.tilSeriesI)).getError()));

        type(form, R.id.etSeriesI, "INV");
        type(form, R.id.etNumberI, "1");
        type(form, R.id.etLengthI, "6");
        click(form, R.id.ivAddInvoiceNumber);
        assertEquals("Series is added", ShadowToast.getTextOfLatestToast());
        type(form, R.id.etNumberI, "5");
        click(form, R.id.ivAddInvoiceNumber);
        assertEquals("Series is updated", ShadowToast.getTextOfLatestToast());
        click(form, R.id.ivAddInvoiceNumber);
        assertEquals("This series is already exist!!", ShadowToast.getTextOfLatestToast());

        type(form, R.id.etSeriesQ, "QT");
        type(form, R.id.etNumberQ, "3");
        type(form, R.id.etLengthQ, "5");
        click(form, R.id.ivAddQuoteNumber);

        DBHandler db = new DBHandler(setting);
        Number invoice = db.getNumber("invoice", "7");
        assertEquals("INV", invoice.getSeries());
        assertEquals(5, invoice.getNo());
        assertEquals(6, invoice.getLength());
        assertEquals("QT", db.getNumber("quote", "7").getSeries());
        assertEquals(3, db.getNumber("quote", "7").getNo());
    }

    @Test
    public void dueDaysStoresTheChosenRow() {
        open(null);
        View form = tap(R.id.llSettingDueDays, "due_days_dialog");
        pickRow(form, R.id.rvDueDay, 7);
        click(form, R.id.ivSave);
        assertEquals("30", settings().getDueDays().get("due_value"));
        assertEquals(setting.getString(R.string._30), settings().getDueDays().get("due_days"));
        assertEquals(setting.getString(R.string._30), ((TextView) setting.findViewById(R.id.tvDueDays)).getText().toString());
    }

    @Test
    public void dateFormatStoresTheChosenRow() {
        open(null);
        View form = tap(R.id.llSettingDateFormat, "date_format_dialog");
        pickRow(form, R.id.rvDateFormat, 2);
        click(form, R.id.ivSave);
        assertEquals("yyyy-MM-dd", settings().getDateFormat().get("date_format_value"));
        assertEquals(setting.getString(R.string.yyyy_MM_dd_eg), ((TextView) setting.findViewById(R.id.tvDateFormat)).getText().toString());
    }

    @Test
    public void languageChangeRestartsDashboardInHindi() {
        open(null);
        View form = tap(R.id.llSettingLanguage, "language_dialog");
        click(form, R.id.llLangHindi);
        click(form, R.id.ivSave);
        assertEquals("hi", settings().getLanguage().get("language_value"));
        Intent restart = shadowOf(setting).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        assertEquals("इनवॉइस", ((TextView) main.findViewById(R.id.btnFragment)).getText().toString());
    }

    @Test
    public void passcodeSwitchStoresFourDigitsAndTurnsOff() {
        open(null);
        Switch passcode = setting.findViewById(R.id.switchPasscode);
        View form = tap(R.id.llSettingPasscode, "passcode_dialog");
        EntryTest.typeCode(form.findViewById(R.id.passCodeView), "123");
        click(form, R.id.ivSave);
        TextView error = form.findViewById(R.id.tvPasscodeError);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(setting.getString(R.string.passcode_length), error.getText().toString());

        EntryTest.typeCode(form.findViewById(R.id.passCodeView), "4");
        click(form, R.id.ivSave);
        assertEquals("true", settings().getPasscodeStatus().get("is_passcode"));
        assertEquals("1234", settings().getPasscodeStatus().get("passcode"));
        assertTrue(passcode.isChecked());
        assertNull(dialog("passcode_dialog"));

        setting.findViewById(R.id.llSettingPasscode).performClick();
        Screens.idle(0);
        assertFalse(passcode.isChecked());
        assertEquals("false", settings().getPasscodeStatus().get("is_passcode"));
        assertEquals("", settings().getPasscodeStatus().get("passcode"));
    }

    @Test
    public void userAccountShowsTheSignedInUser() {
        open(null);
        View form = tap(R.id.tvSettingUser, "user_account_dialog");
        assertEquals("9876543210", ((TextView) form.findViewById(R.id.tvMobileNumber)).getText().toString());
        assertEquals("Ana", ((TextView) form.findViewById(R.id.etFirstName)).getText().toString());
        assertEquals("Ruiz", ((TextView) form.findViewById(R.id.etLastName)).getText().toString());
    }
}
