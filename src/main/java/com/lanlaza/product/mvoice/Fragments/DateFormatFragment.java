/*
 * Full-screen dialog for picking one of five date formats and saving the choice to the settings
 * store. onCreateView reads the saved pair, builds the fixed list and marks the entry whose value
 * equals the saved value. It also sets a click listener that leaves only the tapped entry selected
 * and copies that entry's date and value into dateFormat and dateFormatValue. Save writes that
 * pair through SettingManager, asks the host Setting activity to refresh and closes the dialog;
 * close discards the choice.
 */
package com.lanlaza.product.mvoice.Fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlaza.product.mvoice.Adapter.DateRecyclerAdapter;
import com.lanlaza.product.mvoice.Common.SettingManager;
import com.lanlaza.product.mvoice.Custom.SpaceItemDecoration;
import com.lanlaza.product.mvoice.Model.DateFormat;
import com.lanlaza.product.mvoice.R;
import com.lanlaza.product.mvoice.Setting;

import java.util.ArrayList;
import java.util.HashMap;

public class DateFormatFragment extends DialogFragment implements View.OnClickListener {

    public static final String TAG = "date_format_dialog";

    private SettingManager settingManager;

    private HashMap<String, String> hashMap;

    private ArrayList<DateFormat> dateList = new ArrayList<>();

    private RecyclerView dateRecycler;
    private DateRecyclerAdapter adapter;
    private DateRecyclerAdapter.OnItemClickListener listener;

    /**
     * The pair that save writes, from an entry's getDate and getValue; both start as the stored
     * pair, so saving without a tap writes it back unchanged.
     */
    private String dateFormat;
    private String dateFormatValue;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The style is set here, before the dialog is built; onStart later stretches the window to
        // full screen.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullDialogRightStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View v = inflater.inflate(R.layout.fragment_date_format, container, false);

        Toolbar toolbar = v.findViewById(R.id.toolbar_add);
        TextView title = v.findViewById(R.id.tvFragmentTitle);
        ImageView close = v.findViewById(R.id.ivClose);
        ImageView save = v.findViewById(R.id.ivSave);

        settingManager = new SettingManager(getContext());

        hashMap = settingManager.getDateFormat();
        dateFormat = hashMap.get("date_format");
        dateFormatValue = hashMap.get("date_format_value");

        Log.e(TAG, "onCreateView: dtValue: " + dateFormatValue);
        Log.e(TAG, "onCreateView: dt: " + dateFormat);

        title.setText(getString(R.string.select_date_format));

        dateRecycler = v.findViewById(R.id.rvDateFormat);

        // The list must exist before the loop below marks the stored value and before the adapter
        // is created over the same list object.
        getDateList();

        for (DateFormat d : dateList) {
            // Matching is by value; a null or unknown stored value leaves no entry selected.
            if (d.getValue().equals(dateFormatValue)) {
                Log.e(TAG, "onCreateView: d.getValue: "+ d.getValue());
                d.setSelected(true);
            }
        }

        listener = new DateRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(DateFormat item, int position) {
                // Tapping the entry that is already selected does nothing; otherwise every
                // selected row is cleared and redrawn before the tapped one is marked and redrawn.
                if (!item.isSelected()) {
                    for (int i = 0; i < dateList.size(); i++) {
                        if (dateList.get(i).isSelected()) {
                            dateList.get(i).setSelected(false);

                            adapter.notifyItemChanged(i);
                        }
                    }

                    item.setSelected(true);

                    dateFormat = item.getDate();

                    Log.e(TAG, "onItemClick: dt: "+ dateFormat);

                    dateFormatValue = item.getValue();

                    Log.e(TAG, "onItemClick: dtValue: "+dateFormatValue);

                    adapter.notifyItemChanged(position);
                }
            }
        };

        dateRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        dateRecycler.addItemDecoration(new SpaceItemDecoration(getContext(), R.dimen.recycler_bottom_offset_zero, true));
        adapter = new DateRecyclerAdapter(getContext(), dateList, listener);
        dateRecycler.setAdapter(adapter);

        close.setOnClickListener(this);
        save.setOnClickListener(this);

        return v;
    }

    /**
     * Clears first so repeated calls don't duplicate entries, then adds five entries from string
     * resources, all unselected.
     */
    private void getDateList() {
        dateList.clear();
        dateList.add(new DateFormat(getString(R.string.dd_MM_yyyy_eg), getString(R.string.dd_MM_yyyy), false));
        dateList.add(new DateFormat(getString(R.string.MM_dd_yyyy_eg), getString(R.string.MM_dd_yyyy), false));
        dateList.add(new DateFormat(getString(R.string.yyyy_MM_dd_eg), getString(R.string.yyyy_MM_dd), false));
        dateList.add(new DateFormat(getString(R.string.dd_MMM_yyyy_eg), getString(R.string.dd_MMM_yyyy), false));
        dateList.add(new DateFormat(getString(R.string.MMM_dd_yyyy_eg), getString(R.string.MMM_dd_yyyy), false));
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            // MATCH_PARENT in both directions makes the dialog fill the screen; this runs in
            // onStart, after the dialog has been created.
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivClose:
                getDialog().cancel();
                break;
            case R.id.ivSave:
                // Stores the selected pair, then casts the host activity to Setting to reload its
                // settings, so this dialog must be shown from a Setting activity.
                settingManager.setDateFormat(dateFormat, dateFormatValue);

                ((Setting)getActivity()).setSettings();

                getDialog().cancel();
                break;
        }
    }
}
