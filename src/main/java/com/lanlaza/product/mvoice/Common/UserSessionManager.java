/*
 * Stores the logged-in user's id, name, mobile, company name and email, plus a login flag, in a
 * private SharedPreferences file named "UserSession". createUserLoginSession writes all of these
 * at once and sets the flag. isUserLoggedIn reads that flag and returns false when it is absent.
 * logoutUser removes these keys and also clears the settings file through a new SettingManager.
 */
package com.lanlaza.product.mvoice.Common;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashMap;

public class UserSessionManager {
    private static final String PREFER_NAME = "UserSession";
    private static final String IS_USER_LOGIN = "IsUserLoggedIn";
    public static final String KEY_USER_ID = "uid";
    public static final String KEY_NAME = "name";
    public static final String KEY_MOBILE = "mobile";
    public static final String KEY_COMPANY_NAME = "company_name";
    public static final String KEY_EMAIL = "email";
    int PRIVATE_MODE = 0;
    Context _context;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    public UserSessionManager(Context context){
        this._context = context;
        pref = _context.getSharedPreferences(PREFER_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    /**
     * The id is stored as its decimal string, and email is saved under KEY_EMAIL. The argument
     * order differs from SettingManager.createUserLoginSession, where desc comes before
     * companyName.
     */
    public void createUserLoginSession(int client_id, String client_name, String phone, String company_name,String email) {
        Log.e("createUserLoginSession","createUserLoginSession");
        editor.putString(KEY_USER_ID, String.valueOf(client_id));
        editor.putString(KEY_NAME, client_name);
        editor.putString(KEY_MOBILE, phone);
        editor.putString(KEY_COMPANY_NAME,company_name);
        editor.putString(KEY_EMAIL,email);
        // The login flag is a real boolean, unlike the string flags kept in SettingManager.
        editor.putBoolean(IS_USER_LOGIN, true);

        editor.commit();
    }

    public void setCompanyName(String companyName) {

        editor.putString(KEY_COMPANY_NAME,companyName);
        editor.commit();
    }

    /**
     * Writes the email into KEY_USER_ID, replacing any numeric id stored there. The login flag is
     * left unchanged.
     */
    public void UserLoginSession(String email_address) {
        Log.e("UserLoginSession","UserLoginSession");
        editor.putString(KEY_USER_ID, email_address);
        editor.commit();
    }

    /**
     * Any missing field comes back as "", so callers get five non-null entries even when no one is
     * logged in.
     */
    public HashMap<String, String> getUserDetails() {
        HashMap<String, String> user = new HashMap<String, String>();
        user.put(KEY_USER_ID, pref.getString(KEY_USER_ID, ""));
        user.put(KEY_NAME, pref.getString(KEY_NAME, ""));
        user.put(KEY_MOBILE, pref.getString(KEY_MOBILE, ""));
        user.put(KEY_COMPANY_NAME, pref.getString(KEY_COMPANY_NAME, ""));
        user.put(KEY_EMAIL, pref.getString(KEY_EMAIL, ""));

        return user;
    }

    public void logoutUser(){
        editor.remove(KEY_USER_ID);
        editor.remove(KEY_NAME);
        editor.remove(KEY_MOBILE);
        editor.remove(KEY_COMPANY_NAME);
        editor.remove(KEY_EMAIL);
        editor.remove(IS_USER_LOGIN);
        // SettingManager commits its own removals inside its logoutUser, before this editor
        // commits on the next line. The two files are therefore cleared in two separate writes.
        SettingManager settingManager = new SettingManager(_context);
        settingManager.logoutUser();
        editor.commit();

    }
    public boolean isUserLoggedIn(){
        return pref.getBoolean(IS_USER_LOGIN, false);
    }
}
