package com.lanlaza.product.mvoice;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lanlaza.product.mvoice.Common.LocaleManager;
import com.lanlaza.product.mvoice.Common.SettingManager;
import com.lanlaza.product.mvoice.Fragments.CompanySignUpFragment;

import java.util.HashMap;

/**
 * Hosts the sign-up steps in fragment_signup_container: company name, name, mobile and email,
 * password (which registers), then the optional passcode. The steps keep what they collect in the
 * public fields below and move the shared progress bar.
 */
public class SignUp extends AppCompatActivity {

    // Filled in by the steps and read by PasswordSignUpFragment for the registration
    public String name, companyName, mobile, email, password, passcode;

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
        setContentView(R.layout.activity_signup);

        // The first step is not on the back stack, so Back from it leaves sign-up.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_signup_container, new CompanySignUpFragment(), CompanySignUpFragment.TAG)
                    .commit();
        }
    }
}
