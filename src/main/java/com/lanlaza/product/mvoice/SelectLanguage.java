/*
 * First-run language picker: each of the three buttons passes a pair of string resources to
 * SettingManager.setLanguage, then the screen moves on to Login and finishes itself. Activities in
 * this program read the saved language through getLanguage in attachBaseContext.
 */
package com.lanlaza.product.mvoice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.lanlaza.product.mvoice.Common.LocaleManager;
import com.lanlaza.product.mvoice.Common.SettingManager;

import java.util.HashMap;

public class SelectLanguage extends AppCompatActivity implements View.OnClickListener {

    Button english, hindi, gujarati;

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
        setContentView(R.layout.activity_select_language);

        english = findViewById(R.id.btnEnglish);
        hindi = findViewById(R.id.btnHindi);
        gujarati = findViewById(R.id.btnGujarati);

        english.setOnClickListener(this);
        hindi.setOnClickListener(this);
        gujarati.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only these three buttons register this listener, so exactly one case runs before
        // navigation.
        switch (v.getId()) {
            case R.id.btnEnglish:
                new SettingManager(this).setLanguage(getString(R.string.lang_en),getString(R.string.en));
                break;
            case R.id.btnHindi:
                new SettingManager(this).setLanguage(getString(R.string.lang_hi),getString(R.string.hi));
                break;
            case R.id.btnGujarati:
                new SettingManager(this).setLanguage(getString(R.string.lang_gu),getString(R.string.gu));
                break;
        }

        // Runs after any button; finishing this screen means back from Login does not return to
        // the picker.
        startActivity(new Intent(this, Login.class));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        finish();
    }
}
