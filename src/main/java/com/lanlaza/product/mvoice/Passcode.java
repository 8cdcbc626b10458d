/*
 * Lock screen that reads digits from a PassCodeView. Once four digits are entered, it compares
 * them with the passcode saved in SettingManager. A match opens MainActivity and finishes this
 * screen; a mismatch shows an error that is hidden again on the next input change.
 */
package com.lanlaza.product.mvoice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lanlaza.product.mvoice.Common.LocaleManager;
import com.lanlaza.product.mvoice.Common.SettingManager;
import com.lanlaza.product.mvoice.Custom.PassCodeView;

import java.util.HashMap;

public class Passcode extends AppCompatActivity {

    private PassCodeView passCode;
    TextView error;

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
        setContentView(R.layout.activity_passcode);
        passCode = findViewById(R.id.passCodeView);
        error = findViewById(R.id.tvPasscodeError);
        error.setVisibility(View.INVISIBLE);
        passCode.setKeyTextColor(getResources().getColor(R.color.colorPrimary));
        passCode.setOnTextChangeListener(new PassCodeView.TextChangeListener() {
            @Override
            public void onTextChanged(String text) {
                error.setVisibility(View.INVISIBLE);
                // Checks only at exactly four characters, so shorter input never triggers the
                // error and the check runs once per length-4 state.
                if (text.length() == 4) {
                    checkPasscode(text);

                }
            }
        });
    }

    private void checkPasscode(String text) {

        SettingManager manager = new SettingManager(Passcode.this);

        // Compares with the passcode entry of getPasscodeStatus; any other text, including a
        // differing four-digit code, falls through to the error.
        if (text.equals(manager.getPasscodeStatus().get("passcode"))) {
            Intent intent = new Intent(Passcode.this, MainActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            // Finishing removes the lock screen, so back from MainActivity does not return here.
            finish();
        } else {
            error.setVisibility(View.VISIBLE);
            error.setText(getString(R.string.wrong_passcode));
        }
    }

}
