/*
 * Keeps app settings and company details in a private SharedPreferences file named "Settings".
 * Each setter writes one group of related keys through a single editor that is shared by all
 * methods, then commits. Each getter reads a group back into a new HashMap and fills absent keys
 * with defaults, taken either from string resources or from literals.
 * UserSessionManager.logoutUser calls logoutUser here, so company, due-day, passcode and
 * date-format keys are cleared along with the session. Language and payment-instruction keys are
 * left in place.
 */
package com.lanlaza.product.mvoice.Common;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.lanlaza.product.mvoice.R;

import java.util.HashMap;

public class SettingManager {
    private static final String PREFER_NAME = "Settings";
    /**
     * A mode of 0 is Context.MODE_PRIVATE, so only this app can read the preferences file.
     */
    int PRIVATE_MODE = 0;
    Context _context;
    SharedPreferences pref;
    /**
     * Created once in the constructor and reused by every setter. Puts accumulate on this one
     * editor until the next commit, so pending edits from any method are written together.
     */
    SharedPreferences.Editor editor;
    public static final String KEY_GSTIN="gstin";
    public static final String KEY_COMPANY_PHONE="company_phone";
    public static final String KEY_COMPANY_ADDRESS="company_address";
    public static final String KEY_CITY="city";
    public static final String KEY_PINCODE="pincode";
    public static final String KEY_STATE="state";
    public static final String KEY_COMPANY_ADD_INFO="company_add_info";
    public static final String KEY_PAYMENT_INSTRUCTION_1="payment_instruction_1";
    public static final String KEY_PAYMENT_INSTRUCTION_2="payment_instruction_2";
    public static final String KEY_PAYMENT_INSTRUCTION_3="payment_instruction_3";

    public static final String KEY_DISPLAY_PAYMENT_INSTRUCTION="display_payment_instuction";

    public static final String KEY_DUE_DAYS="due_days";
    public static final String KEY_DUE_DAY_VALUE="due_value";
    /**
     * The passcode flag is stored as the string "true" or "false", not as a boolean, so readers
     * must compare the text.
     */
    public static final String KEY_IS_PASSCODE="is_passcode";
    public static final String KEY_PASSCODE="passcode";
    public static final  String KEY_LANGUAGE="language";
    public static final String KEY_LANGUAGE_VALUE="language_value";
    public static final  String KEY_DATE_FORMAT="date_format";
    public static final String KEY_DATE_FORMAT_VALUE="date_format_value";

    public static final String TAG = "SettingManager";


    public SettingManager(Context context){
        this._context = context;
        // The preferences object is looked up by name, so every SettingManager built with the same
        // app context reads and writes the same "Settings" file.
        pref = _context.getSharedPreferences(PREFER_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    public void setCompanyInfo(String gstin,String companyPhone,String companyAddress,String city,
                               String pincode,String state,String companyAddInfo){
        editor.putString(KEY_GSTIN, gstin);
        editor.putString(KEY_COMPANY_PHONE,companyPhone);
        editor.putString(KEY_COMPANY_ADDRESS,companyAddress);
        editor.putString(KEY_CITY, city);
        editor.putString(KEY_PINCODE, pincode);
        editor.putString(KEY_STATE,state);
        editor.putString(KEY_COMPANY_ADD_INFO,companyAddInfo);
        // commit writes synchronously before returning, so a getter called right afterwards, even
        // on a new instance, sees all seven values.
        editor.commit();
    }

    public void setDueDay(String days, String value) {
        editor.putString(KEY_DUE_DAYS, days);
        editor.putString(KEY_DUE_DAY_VALUE, value);
        editor.commit();
    }

    public void setPasscode(boolean isPasscode, String passcode) {
        // The boolean is turned into text here; getPasscodeStatus and getSettings hand back the
        // same "true"/"false" strings, defaulting to "false".
        if(isPasscode==true){
            editor.putString(KEY_IS_PASSCODE, "true");
        }else{
            editor.putString(KEY_IS_PASSCODE, "false");
        }

        editor.putString(KEY_PASSCODE, passcode);
        editor.commit();
    }

    public void setDateFormat(String dateFormat, String value) {
        editor.putString(KEY_DATE_FORMAT, dateFormat);
        editor.putString(KEY_DATE_FORMAT_VALUE, value);
        editor.commit();
    }

    public void setLanguage(String language, String value) {
        editor.putString(KEY_LANGUAGE, language);
        editor.putString(KEY_LANGUAGE_VALUE, value);
        editor.commit();
    }


    public void createUserLoginSession(int client_id, String client_name, String phone,String desc,
                                       String companyName) {
        Log.e("createUserLoginSession","createUserLoginSession");
        editor.commit();
    }

    public void UserLoginSession(String email_address) {
        Log.e("UserLoginSession","UserLoginSession");
        editor.commit();
    }

    /**
     * Merges the due-day, passcode, date-format and language groups into one map. It uses the same
     * defaults as the single-group getters, so the two paths agree, for example due value "0" and
     * passcode "".
     */
    public HashMap<String, String> getSettings(){
        HashMap<String, String> settings = new HashMap<String, String>();
        settings.put(KEY_DUE_DAYS, pref.getString(KEY_DUE_DAYS, _context.getString(R.string.none)));
        settings.put(KEY_DUE_DAY_VALUE, pref.getString(KEY_DUE_DAY_VALUE, "0"));


        settings.put(KEY_IS_PASSCODE, pref.getString(KEY_IS_PASSCODE, "false"));
        settings.put(KEY_PASSCODE,pref.getString(KEY_PASSCODE, ""));

        // On a fresh install both date-format entries come from resources: one is a display
        // sample, the other the stored format value.
        settings.put(KEY_DATE_FORMAT, pref.getString(KEY_DATE_FORMAT, _context.getString(R.string.dd_MM_yyyy_eg)));
        settings.put(KEY_DATE_FORMAT_VALUE,pref.getString(KEY_DATE_FORMAT_VALUE, _context.getString(R.string.dd_MM_yyyy)));


        // The language display name defaults to empty text, while the language value defaults to
        // the R.string.en resource.
        settings.put(KEY_LANGUAGE, pref.getString(KEY_LANGUAGE, ""));
        settings.put(KEY_LANGUAGE_VALUE, pref.getString(KEY_LANGUAGE_VALUE, _context.getString(R.string.en)));


        return settings;
    }

    /**
     * Every company field defaults to "", so the map always holds all seven keys even before
     * setCompanyInfo has run.
     */
    public HashMap<String, String> getCompanyInfo(){
        HashMap<String, String> company = new HashMap<String, String>();
        company.put(KEY_GSTIN, pref.getString(KEY_GSTIN, ""));
        company.put(KEY_COMPANY_PHONE, pref.getString(KEY_COMPANY_PHONE, ""));
        company.put(KEY_COMPANY_ADDRESS, pref.getString(KEY_COMPANY_ADDRESS, ""));
        company.put(KEY_CITY, pref.getString(KEY_CITY, ""));
        company.put(KEY_PINCODE, pref.getString(KEY_PINCODE, ""));
        company.put(KEY_STATE, pref.getString(KEY_STATE, ""));
        company.put(KEY_COMPANY_ADD_INFO, pref.getString(KEY_COMPANY_ADD_INFO, ""));

        return company;
    }

    /**
     * Due days default to the R.string.none resource and the due value defaults to "0", as in
     * getSettings.
     */
    public HashMap<String, String> getDueDays(){
        HashMap<String, String> due = new HashMap<String, String>();
        due.put(KEY_DUE_DAYS, pref.getString(KEY_DUE_DAYS, _context.getString(R.string.none)));
        due.put(KEY_DUE_DAY_VALUE, pref.getString(KEY_DUE_DAY_VALUE, "0"));

        return due;
    }

    public HashMap<String, String> getPasscodeStatus(){
        HashMap<String, String> status = new HashMap<String, String>();
        status.put(KEY_IS_PASSCODE, pref.getString(KEY_IS_PASSCODE, "false"));
        status.put(KEY_PASSCODE, pref.getString(KEY_PASSCODE, ""));

        return status;
    }

    public HashMap<String, String> getDateFormat(){
        HashMap<String, String> date = new HashMap<String, String>();
        date.put(KEY_DATE_FORMAT, pref.getString(KEY_DATE_FORMAT, _context.getString(R.string.dd_MM_yyyy_eg)));
        date.put(KEY_DATE_FORMAT_VALUE, pref.getString(KEY_DATE_FORMAT_VALUE, _context.getString(R.string.dd_MM_yyyy)));

        return date;
    }

    public HashMap<String, String> getLanguage(){
        HashMap<String, String> lang = new HashMap<String, String>();
        lang.put(KEY_LANGUAGE, pref.getString(KEY_LANGUAGE, ""));
        lang.put(KEY_LANGUAGE_VALUE, pref.getString(KEY_LANGUAGE_VALUE, _context.getString(R.string.en)));

        return lang;
    }

    /**
     * After this runs, getPasscodeStatus reports "false" and an empty passcode, because both keys
     * fall back to their defaults.
     */
    public void removePasscode()
    {
        editor.remove(KEY_IS_PASSCODE);
        editor.remove(KEY_PASSCODE);
        editor.commit();
    }

    /**
     * Clears the company, due-day, passcode and date-format keys in a single commit. Language
     * settings survive, so the chosen language stays in effect after logout.
     */
    public void logoutUser(){
        editor.remove(KEY_GSTIN);
        editor.remove(KEY_COMPANY_PHONE);
        editor.remove(KEY_COMPANY_ADD_INFO);
        editor.remove(KEY_COMPANY_ADDRESS);
        editor.remove(KEY_CITY);
        editor.remove(KEY_PINCODE);
        editor.remove(KEY_STATE);
        editor.remove(KEY_DUE_DAYS);
        editor.remove(KEY_DUE_DAY_VALUE);
        editor.remove(KEY_IS_PASSCODE);
        editor.remove(KEY_PASSCODE);
        editor.remove(KEY_DATE_FORMAT);
        editor.remove(KEY_DATE_FORMAT_VALUE);
        editor.commit();
    }
}
