/*
 * Shows the settings screen, loads saved values from SettingManager into its rows, and turns row
 * taps into dialog fragments that edit each setting. attachBaseContext wraps the context in the
 * stored language before any view is built. onCreate binds the views, may open the company info
 * dialog at once, fills the rows through setSettings and only then registers listeners. The
 * passcode row and switch share one path: tapping the row flips the switch, and the switch's
 * change listener either opens the passcode dialog or removes the stored passcode.
 */
package com.lanlaza.product.mvoice;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.lanlaza.product.mvoice.Common.Common;
import com.lanlaza.product.mvoice.Common.LocaleManager;
import com.lanlaza.product.mvoice.Common.SettingManager;
import com.lanlaza.product.mvoice.Fragments.CompanyInfoFragment;
import com.lanlaza.product.mvoice.Fragments.DateFormatFragment;
import com.lanlaza.product.mvoice.Fragments.DueDaysFragment;
import com.lanlaza.product.mvoice.Fragments.LanguageFragment;
import com.lanlaza.product.mvoice.Fragments.NumberFragment;
import com.lanlaza.product.mvoice.Fragments.PasscodeFragment;
import com.lanlaza.product.mvoice.Fragments.UserAccountFragment;

import java.util.HashMap;

public class Setting extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    public final static String TAG = "setting_activity";

    TextView user, companyInfo, payment, invoiceNo, dueDays, defaultNote, invoiceTandC, tAndC, pp, version, dateFormat, language;

    Switch passcode;

    LinearLayout dueDaysLayout, passcodeLayout, dateFormatLayout, languageLayout;

    /**
     * Latest snapshot from settingManager.getSettings(), replaced on each setSettings call and
     * read by the keys due_days, date_format, language and is_passcode.
     */
    HashMap<String, String> hashMap;

    SettingManager settingManager;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Runs before onCreate, so the SettingManager is built on the incoming context rather than
        // this activity. Its language_value entry goes to LocaleManager.onAttach, and the returned
        // context becomes the base, so resources resolved later follow the saved language.
        SettingManager manager = new SettingManager(newBase);
        String lang = manager.getLanguage().get("language_value");
        super.attachBaseContext(LocaleManager.onAttach(newBase, lang));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        Toolbar toolbar = findViewById(R.id.toolbar_setting);
        setSupportActionBar(toolbar);
        // No title and no up arrow are shown; leaving is handled by the ivClose click, which calls
        // finish.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        ImageView close = findViewById(R.id.ivClose);

        settingManager = new SettingManager(this);
        user = findViewById(R.id.tvSettingUser);
        companyInfo = findViewById(R.id.tvSettingCompanyInfo);
        payment = findViewById(R.id.tvSettingPaymentInstruction);
        invoiceNo = findViewById(R.id.tvSettingInvoiceNo);
        dueDaysLayout = findViewById(R.id.llSettingDueDays);
        dueDays = findViewById(R.id.tvDueDays);
        defaultNote = findViewById(R.id.tvSettingDefaultNote);
        invoiceTandC = findViewById(R.id.tvSettingInvoiceTAndC);
        tAndC = findViewById(R.id.tvSettingTAndC);
        pp = findViewById(R.id.tvSettingPP);
        version = findViewById(R.id.tvSettingVersion);
        passcodeLayout = findViewById(R.id.llSettingPasscode);
        passcode = findViewById(R.id.switchPasscode);
        dateFormatLayout = findViewById(R.id.llSettingDateFormat);
        dateFormat = findViewById(R.id.tvDateFormat);
        languageLayout = findViewById(R.id.llSettingLanguage);
        language = findViewById(R.id.tvLanguage);

        // When launched with request code 22, or from the first-time prompt, the company info
        // dialog opens straight away and receives the request code (0 when absent) as its argument.
        if (getIntent() != null && (getIntent().getIntExtra("request_code", 0) == Common.REQUEST_ADD_COMPANY_INFO_DIALOG
                || getIntent().getBooleanExtra("is_first_time", false))) {
            CompanyInfoFragment fragment = new CompanyInfoFragment();
            Bundle args = new Bundle();
            args.putInt("request_code", getIntent().getIntExtra("request_code", 0));
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            fragment.setArguments(args);
            fragment.show(transaction, "company_info_dialog");
        }

        // Runs before the switch listener is registered below, so setting the switch from stored
        // state here neither opens the passcode dialog nor removes the passcode.
        setSettings();

        user.setOnClickListener(this);
        companyInfo.setOnClickListener(this);
        payment.setOnClickListener(this);
        invoiceNo.setOnClickListener(this);
        defaultNote.setOnClickListener(this);
        invoiceTandC.setOnClickListener(this);
        tAndC.setOnClickListener(this);
        pp.setOnClickListener(this);
        dueDaysLayout.setOnClickListener(this);
        passcodeLayout.setOnClickListener(this);
        dateFormatLayout.setOnClickListener(this);
        languageLayout.setOnClickListener(this);
        close.setOnClickListener(this);
        passcode.setOnCheckedChangeListener(this);

    }

    /**
     * Copies stored values into the due days, date format and language labels and the passcode
     * switch. The is_passcode entry must be present, since equals is called on it, and the switch
     * is checked only for the exact string "true". If this runs after the listener is registered,
     * a changed switch state fires onCheckedChanged with the same effects as a user toggle;
     * setting the same state fires nothing.
     */
    public void setSettings(){
        hashMap = settingManager.getSettings();
        dueDays.setText(hashMap.get("due_days"));
        dateFormat.setText(hashMap.get("date_format"));
        language.setText(hashMap.get("language"));
        if(hashMap.get("is_passcode").equals("true")){
            passcode.setChecked(true);
        }else {
            passcode.setChecked(false);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivClose:
                finish();
                break;
            case R.id.llSettingDueDays:
                DueDaysFragment fragment = new DueDaysFragment();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                fragment.show(transaction, "due_days_dialog");
                break;
            case R.id.llSettingPasscode:

                // Tapping the row only flips the switch. The passcode dialog or the removal then
                // comes from onCheckedChanged, so the row and the switch go through one code path.
                if(passcode.isChecked()){
                    passcode.setChecked(false);
                }else {
                    passcode.setChecked(true);
                }

                break;
            case R.id.tvSettingUser:
                UserAccountFragment userAccountFragment = new UserAccountFragment();
                FragmentTransaction userTransaction = getSupportFragmentManager().beginTransaction();
                userAccountFragment.show(userTransaction, "user_account_dialog");
                break;
            case R.id.tvSettingCompanyInfo:
                // Unlike the launch path in onCreate, this passes is_first_time as false and no
                // request_code.
                CompanyInfoFragment companyInfoFragment = new CompanyInfoFragment();
                Bundle bundle = new Bundle();
                bundle.putBoolean("is_first_time",false);
                FragmentTransaction companyTransaction = getSupportFragmentManager().beginTransaction();
                companyInfoFragment.setArguments(bundle);
                companyInfoFragment.show(companyTransaction, "company_info_dialog");
                break;
            case R.id.tvSettingInvoiceNo:
                NumberFragment numberFragment = new NumberFragment();
                FragmentTransaction numberTransaction = getSupportFragmentManager().beginTransaction();
                numberFragment.show(numberTransaction, "number_dialog");
                break;
            case R.id.llSettingDateFormat:
                DateFormatFragment dateFormatFragment = new DateFormatFragment();
                FragmentTransaction dateTransaction = getSupportFragmentManager().beginTransaction();
                dateFormatFragment.show(dateTransaction, "date_format_dialog");
                break;
            case R.id.llSettingLanguage:
                LanguageFragment languageFragment = new LanguageFragment();
                FragmentTransaction languageTransaction = getSupportFragmentManager().beginTransaction();
                languageFragment.show(languageTransaction, "language_dialog");
                break;
            case R.id.tvSettingPaymentInstruction:
            case R.id.tvSettingInvoiceTAndC:
            case R.id.tvSettingDefaultNote:
                // These three rows share one short toast and open nothing.
                Toast.makeText(this, "This feature will come in future update", Toast.LENGTH_SHORT).show();
                break;

        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()){
            case R.id.switchPasscode:

                // Checking the switch stores nothing here; it only shows PasscodeFragment.
                // Unchecking calls settingManager.removePasscode() at once.
                if(isChecked){
                    // open passcode dialog fragment
                    PasscodeFragment passcodeFragment = new PasscodeFragment();
                    FragmentTransaction passcodeTransaction = getSupportFragmentManager().beginTransaction();
                    passcodeFragment.show(passcodeTransaction, "passcode_dialog");
                }else {
                    settingManager.removePasscode();
                }
                break;
        }
    }

}
