/*
 * Full-screen picker that lets the user choose English, Hindi or Gujarati and apply the choice.
 * onCreateView reads the stored language from SettingManager and puts the check mark on the
 * matching row. Row taps only record a pending choice in newLang and newLangValue and move the
 * check mark. The save button then hands the pending choice to changeLanguage, which either closes
 * the dialog or saves the choice and starts MainActivity again.
 */
package com.lanlaza.product.mvoice.Fragments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import com.lanlaza.product.mvoice.Common.SettingManager;
import com.lanlaza.product.mvoice.MainActivity;
import com.lanlaza.product.mvoice.R;

import java.util.HashMap;

public class LanguageFragment extends DialogFragment implements View.OnClickListener {
    public static final String TAG = "language_dialog";

    private ImageView selectEn, selectHi, selectGu;
    private LinearLayout english, hindi, gujarati;

    private SettingManager settingManager;
    private HashMap<String, String> hashMap;

    /**
     * lang and langValue hold the stored setting when the view was built; newLang and newLangValue
     * stay null until a row is tapped.
     */
    private String lang, langValue, newLang, newLangValue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullDialogRightStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_language, container, false);

        Toolbar toolbar = view.findViewById(R.id.toolbar_add);
        TextView header = view.findViewById(R.id.tvFragmentTitle);
        ImageView back = view.findViewById(R.id.ivClose);
        ImageView save = view.findViewById(R.id.ivSave);
        english = view.findViewById(R.id.llLangEnglish);
        selectEn = view.findViewById(R.id.ivEnglish);
        hindi = view.findViewById(R.id.llLangHindi);
        selectHi = view.findViewById(R.id.ivHindi);
        gujarati = view.findViewById(R.id.llLangGujarati);
        selectGu = view.findViewById(R.id.ivGujarati);

        settingManager = new SettingManager(getContext());
        hashMap = settingManager.getLanguage();
        lang = hashMap.get("language");
        langValue = hashMap.get("language_value");

        // Any stored value other than "hi" or "gu" falls through to the English check mark.
        switch (langValue) {
            case "hi":
                selectHi.setVisibility(View.VISIBLE);
                selectGu.setVisibility(View.INVISIBLE);
                selectEn.setVisibility(View.INVISIBLE);
                break;

            case "gu":
                selectHi.setVisibility(View.INVISIBLE);
                selectGu.setVisibility(View.VISIBLE);
                selectEn.setVisibility(View.INVISIBLE);
                break;

            case "en":
            default:
                selectHi.setVisibility(View.INVISIBLE);
                selectGu.setVisibility(View.INVISIBLE);
                selectEn.setVisibility(View.VISIBLE);
                break;
        }

        header.setText(getString(R.string.select_language));

        back.setOnClickListener(this);
        save.setOnClickListener(this);
        english.setOnClickListener(this);
        hindi.setOnClickListener(this);
        gujarati.setOnClickListener(this);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivClose:
                getDialog().cancel();
                break;

            case R.id.ivSave:
                changeLanguage();
                break;

            // Each row tap only records the display name and code from string resources and moves
            // the check mark; nothing is stored until save.
            case R.id.llLangEnglish:
                newLang = getString(R.string.lang_en);
                newLangValue = getString(R.string.en);
                selectHi.setVisibility(View.INVISIBLE);
                selectGu.setVisibility(View.INVISIBLE);
                selectEn.setVisibility(View.VISIBLE);
                break;

            case R.id.llLangHindi:
                newLang = getString(R.string.lang_hi);
                newLangValue = getString(R.string.hi);
                selectHi.setVisibility(View.VISIBLE);
                selectGu.setVisibility(View.INVISIBLE);
                selectEn.setVisibility(View.INVISIBLE);
                break;

            case R.id.llLangGujarati:
                newLang = getString(R.string.lang_gu);
                newLangValue = getString(R.string.gu);
                selectHi.setVisibility(View.INVISIBLE);
                selectGu.setVisibility(View.VISIBLE);
                selectEn.setVisibility(View.INVISIBLE);
                break;

            default:
                break;
        }
    }


    private void changeLanguage() {

        // Nothing selected or same language: just close
        if (newLangValue == null || langValue.equals(newLangValue)) {
            getDialog().cancel();
        } else {
            // The setting is written before MainActivity is started, so the new activity already
            // reads the new language.
            settingManager.setLanguage(newLang, newLangValue);

            setNewLocale(newLangValue);
        }
    }

    private void setNewLocale(String language) {
        Intent intent = new Intent(getContext(), MainActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing MainActivity in the
        // task, so the screens return to MainActivity.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        Toast.makeText(getContext(), "Activity restarted", Toast.LENGTH_SHORT).show();
    }
}
