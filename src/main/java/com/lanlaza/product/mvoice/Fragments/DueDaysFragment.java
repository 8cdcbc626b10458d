/*
 * Shows a full-screen list of fixed due-day choices and saves the user's choice to settings. The
 * saved label and value are read first, the choices are built, and the entry whose label matches
 * the saved one starts selected. A tap makes the tapped entry the single selected one and records
 * its label and day count. Save writes both values to settings and has the host activity reapply
 * them, while Close discards the choice.
 */
package com.lanlaza.product.mvoice.Fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlaza.product.mvoice.Adapter.DueRecyclerAdapter;
import com.lanlaza.product.mvoice.Common.SettingManager;
import com.lanlaza.product.mvoice.Custom.SpaceItemDecoration;
import com.lanlaza.product.mvoice.Model.DueDay;
import com.lanlaza.product.mvoice.R;
import com.lanlaza.product.mvoice.Setting;

import java.util.ArrayList;
import java.util.HashMap;

public class DueDaysFragment extends DialogFragment implements View.OnClickListener {

    public static final String TAG = "due_days_dialog";

    private ArrayList<DueDay> dueList = new ArrayList<>();
    private RecyclerView dueRecycler;
    private SettingManager settingManager;
    private HashMap<String, String> hashMap;
    /**
     * due is the displayed label and dueValue is the day count as a string; both start from
     * settings, change on each tap, and are written on Save.
     */
    private String due, dueValue;
    private DueRecyclerAdapter adapter;
    private DueRecyclerAdapter.OnItemClickListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int style = DialogFragment.STYLE_NORMAL, theme = 0;
        theme = R.style.FullDialogRightStyle;
        setStyle(style, theme);
    }

    @SuppressLint("RestrictedApi")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.fragment_due_days, container, false);
        Toolbar toolbar = root.findViewById(R.id.toolbar_add);
        TextView title = root.findViewById(R.id.tvFragmentTitle);
        ImageView close = root.findViewById(R.id.ivClose), save = root.findViewById(R.id.ivSave);

        settingManager = new SettingManager(getContext());
        hashMap = settingManager.getDueDays();
        due = hashMap.get("due_days");
        dueValue = hashMap.get("due_value");

        title.setText(getString(R.string.select_due_days));
        dueRecycler = root.findViewById(R.id.rvDueDay);

        // The list must exist before the loop below can mark the saved entry.
        getDueList();
        // Matching is by label text, so if no label equals the stored one, nothing starts selected
        // and Save writes back the stored values unchanged.
        for (DueDay d : dueList) {
            if (d.getDay().equals(due))
                d.setSelected(true);
        }
        listener = new DueRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(DueDay d, int position) {
                if (!d.isSelected()) {
                    for (int p = 0; p < dueList.size(); p++) {
                        if (dueList.get(p).isSelected()) {
                            dueList.get(p).setSelected(false);
                            adapter.notifyItemChanged(p);
                        }
                    }
                    d.setSelected(true);
                    due = d.getDay();
                    dueValue = String.valueOf(d.getValue());
                    adapter.notifyItemChanged(position);
                }
            }
        };
        dueRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        dueRecycler.addItemDecoration(new SpaceItemDecoration(getContext(), R.dimen.recycler_bottom_offset_zero, true));
        adapter = new DueRecyclerAdapter(getContext(), dueList, listener);
        dueRecycler.setAdapter(adapter);

        close.setOnClickListener(this);
        save.setOnClickListener(this);
        return root;
    }

    /**
     * Cleared first so repeat calls do not add the entries twice; the order here is the display
     * order, and "none" maps to 0 days while "same day" maps to 1.
     */
    private void getDueList() {
        dueList.clear();
        dueList.add(new DueDay(getString(R.string.none), 0, false));
        dueList.add(new DueDay(getString(R.string.same_day), 1, false));
        dueList.add(new DueDay(getString(R.string._3), 3, false));
        dueList.add(new DueDay(getString(R.string._7), 7, false));
        dueList.add(new DueDay(getString(R.string._10), 10, false));
        dueList.add(new DueDay(getString(R.string._14), 14, false));
        dueList.add(new DueDay(getString(R.string._21), 21, false));
        dueList.add(new DueDay(getString(R.string._30), 30, false));
        dueList.add(new DueDay(getString(R.string._45), 45, false));
        dueList.add(new DueDay(getString(R.string._60), 60, false));
        dueList.add(new DueDay(getString(R.string._90), 90, false));
        dueList.add(new DueDay(getString(R.string._180), 180, false));
        dueList.add(new DueDay(getString(R.string._365), 365, false));
    }

    @Override
    public void onStart() {
        super.onStart();

        // Stretches the dialog window to full screen; getDialog is null when the fragment is not
        // shown as a dialog.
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
                // Closing leaves the stored settings as they were.
                getDialog().cancel();
                break;
            case R.id.ivSave:
                // The cast requires the host activity to be Setting, whose setSettings reapplies
                // the newly saved values.
                settingManager.setDueDay(due, dueValue);
                ((Setting) getActivity()).setSettings();
                getDialog().cancel();
                break;
        }
    }
}
