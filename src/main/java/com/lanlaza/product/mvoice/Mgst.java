/*
 * Application subclass that wraps its base context with the language_value stored in
 * SettingManager, so the app-wide context uses the saved language from process start.
 */
package com.lanlaza.product.mvoice;

import android.app.Application;
import android.content.Context;

import com.lanlaza.product.mvoice.Common.LocaleManager;
import com.lanlaza.product.mvoice.Common.SettingManager;

import java.util.HashMap;

public class Mgst extends Application {

    private final String TAG = "App";

    public Mgst() {
    }

    @Override
    protected void attachBaseContext(Context base) {
        SettingManager settingManager = new SettingManager(base);
        HashMap<String, String> languageValue = settingManager.getLanguage();
        super.attachBaseContext(LocaleManager.onAttach(
                base,languageValue.get("language_value")));
    }
}
