package com.lanlaza.product.mvoice.Common;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Applies the language the user chose to a context. Called from attachBaseContext, so the
 * activity's (or application's) resources resolve in that language.
 */
public class LocaleManager {

    /**
     * Returns a context whose configuration uses languageCode ("en", "hi" or "gu").
     */
    public static Context onAttach(Context context, String languageCode) {
        Locale locale = new Locale(languageCode);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }
}
