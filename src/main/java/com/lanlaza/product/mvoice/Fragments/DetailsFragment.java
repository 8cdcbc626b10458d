/*
 * Shows a full-screen dialog for editing a bill's number, date and optional due date, and hands
 * the result back to the fragment that opened it. The arguments bundle supplies a request code,
 * the two dates in epoch milliseconds and a due-date flag. For an add request the number is built
 * from a stored number record; for an edit request it is shown as given. Tapping or focusing a
 * date field opens a date picker, and each pick updates a Calendar, a millisecond field and the
 * text, using the pattern from settings. The switch hides or shows the due date, and Save sends
 * everything to the target fragment before closing.
 */
package com.lanlaza.product.mvoice.Fragments;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import com.lanlaza.product.mvoice.Common.Common;
import com.lanlaza.product.mvoice.Common.DBHandler;
import com.lanlaza.product.mvoice.Common.SettingManager;
import com.lanlaza.product.mvoice.Model.Number;
import com.lanlaza.product.mvoice.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class DetailsFragment extends DialogFragment implements View.OnClickListener {

    public static final String TAG = "details_dialog";
    /**
     * Sent to the target as the result code in sendResult, not as the request code.
     */
    public static final int DETAIL_REQUEST = 111;

    private TextInputEditText detail, date, dueDate;
    private TextInputLayout detailLayout, dateLayout, dueDateLayout;
    /**
     * cal holds the bill date and calD the due date; each seeds its picker's start day, and
     * showDatePicker compares the two.
     */
    private Calendar cal, calD;
    /**
     * Epoch milliseconds that Save sends back; they stay 0 when no arguments are given.
     */
    private long iDate = 0, iDueDate = 0;
    private Switch removeDue;
    private LinearLayout removeDueLayout;
    private int id;
    private int requestCode;
    /**
     * True while the due date is shown and should count; it is always the inverse of the switch's
     * checked state.
     */
    private boolean isHaveDue = true;
    private HashMap<String, String> hashMap;
    private SettingManager manager;
    private String dateFormat;
    private DBHandler dbh;
    private SimpleDateFormat sdf;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int style = DialogFragment.STYLE_NORMAL, theme = 0;
        theme = R.style.FullDialogBottomStyle;
        setStyle(style, theme);
    }

    @SuppressLint("RestrictedApi")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        manager = new SettingManager(getContext());
        hashMap = manager.getDateFormat();
        // The pattern must be read here, because sdf is built from it below before either date is
        // formatted.
        dateFormat = hashMap.get("date_format_value");
        View root = inflater.inflate(R.layout.fragment_details, container, false);
        Toolbar toolbar = root.findViewById(R.id.toolbar_add);
        TextView title = root.findViewById(R.id.tvFragmentTitle);
        ImageView close = root.findViewById(R.id.ivClose), save = root.findViewById(R.id.ivSave);
        detailLayout = root.findViewById(R.id.tilDetailNo);
        detail = root.findViewById(R.id.etDetailNo);
        dateLayout = root.findViewById(R.id.tilDate);
        date = root.findViewById(R.id.etDate);
        dueDateLayout = root.findViewById(R.id.tilDueDate);
        dueDate = root.findViewById(R.id.etDueDate);
        removeDueLayout = root.findViewById(R.id.llRemoveDue);
        removeDue = root.findViewById(R.id.switchDueDay);
        dbh = new DBHandler(getContext());

        Bundle b = getArguments();
        if (b != null) {
            requestCode = b.getInt("request_code");
            iDate = b.getLong("date");
            iDueDate = b.getLong("due_date");
            isHaveDue = b.getBoolean("is_have_due");
            // A bill with no due date yet starts it at the bill's date, so switching it on shows a real day.
            if (iDueDate == 0) iDueDate = iDate;
            // A checked switch means "no due date", so it is the inverse of the flag.
            removeDue.setChecked(!isHaveDue);
            // Any other request code leaves the number field empty.
            switch (requestCode) {
                case Common.REQUEST_DETAIL_ADD_BILL:
                    setBillNo(b.getInt("id"));
                    break;
                case Common.REQUEST_DETAIL_EDIT_BILL:
                    detail.setText(b.getString("bill_no"));
                    break;
            }
        }
        sdf = new SimpleDateFormat(dateFormat, Locale.getDefault());
        // The number is filled only by code and cannot be typed.
        detail.setEnabled(false);
        // The switch is set again here before its listener is attached, so these calls run no
        // listener code and only sync the view with the flag.
        if (isHaveDue) {
            dueDateLayout.setVisibility(View.VISIBLE);
            isHaveDue = true;
            removeDue.setChecked(false);
        } else {
            dueDateLayout.setVisibility(View.GONE);
            isHaveDue = false;
            removeDue.setChecked(true);
        }
        // Keeps the due-date row's visibility and isHaveDue in step with every later toggle,
        // whether it comes from the switch itself or from a tap on its row.
        removeDue.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    dueDateLayout.setVisibility(View.GONE);
                    isHaveDue = false;
                } else {
                    dueDateLayout.setVisibility(View.VISIBLE);
                    isHaveDue = true;
                }
            }
        });
        title.setText(getString(R.string.details));
        // The calendars are created only once, and setTime below overwrites their value in every
        // case.
        if (cal == null)
            cal = Calendar.getInstance();
        if (calD == null)
            calD = Calendar.getInstance();

        Log.e(TAG, "onCreateView: calendar -> " + cal.getTimeInMillis());

        // With no arguments iDate is 0, so the field shows the day of the Unix epoch.
        Date d = new Date(iDate);
        cal.setTime(d);
        String dateStr = sdf.format(d);
        date.setText(dateStr);

        Date dD = new Date(iDueDate);
        calD.setTime(dD);
        String dueDateStr = sdf.format(dD);
        dueDate.setText(dueDateStr);

        // Focus opens the picker on the first touch; the click listener set below covers later
        // taps once the field already has focus.
        date.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showDatePicker();
                }
            }
        });

        dueDate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showDueDatePicker();
                }
            }
        });

        date.setOnClickListener(this);
        dueDate.setOnClickListener(this);
        close.setOnClickListener(this);
        save.setOnClickListener(this);
        // A tap on the whole row flips the switch, which then runs the checked listener above.
        removeDueLayout.setOnClickListener(this);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Stretches the dialog window to fill the screen; getDialog is null when the fragment is
        // not shown as a dialog.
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
                // Closing sends nothing back to the target.
                getDialog().cancel();
                break;
            case R.id.ivSave:
                // The due date is sent even when isHaveDue is false, so the receiver must check
                // the flag before using it.
                sendResult(DETAIL_REQUEST, isHaveDue, iDate, iDueDate, detail.getText().toString());
                getDialog().cancel();
                break;
            case R.id.llRemoveDue:
                if (removeDue.isChecked())
                    removeDue.setChecked(false);
                else
                    removeDue.setChecked(true);
                break;
            case R.id.etDate:
                showDatePicker();
                break;
            case R.id.etDueDate:
                showDueDatePicker();
                break;
        }
    }

    /**
     * Pads the number with leading zeros so that the series plus the digits fill the stored
     * length, e.g. series "INV", length 8, no 42 gives "%05d" and "INV00042". The length must
     * exceed the series length, and a number wider than the pad is printed in full. If no record
     * is found, the field is left unchanged.
     */
    private void setBillNo(int id) {
        Number n = dbh.getNumber(id);
        if (n != null) {
            String ser = n.getSeries();
            int no = n.getNo();
            int len = n.getLength();
            n.getId();
            String fillWithZeros = "%0" + (len - ser.length()) + "d";
            String serNo = ser + String.format(fillWithZeros, no);
            detail.setText(serNo);
        }
    }

    private void showDatePicker() {
        DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // set replaces only the year, month and day, so the time of day already in cal
                // carries over into iDate.
                cal.set(year, month, dayOfMonth);
                iDate = cal.getTimeInMillis();
                Date d1 = new Date(iDate);
                String dateStr = sdf.format(d1);
                date.setText(dateStr);
                // This keeps the due date from falling before the bill date, e.g. with the bill on
                // the 20th and the due date on the 15th, the due date moves to the 20th.
                if (cal.getTimeInMillis() > calD.getTimeInMillis()) {
                    calD.setTime(cal.getTime());
                    iDueDate = iDate;
                    dueDate.setText(dateStr);
                }
            }
        }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        // The bill date cannot be picked before today.
        datePickerDialog.getDatePicker().setMinDate(Calendar.getInstance().getTimeInMillis());
        datePickerDialog.show();
    }

    private void showDueDatePicker() {
        DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                calD.set(year, month, dayOfMonth);
                iDueDate = calD.getTimeInMillis();
                Date d2 = new Date(iDueDate);
                String dueDateStr = sdf.format(d2);
                dueDate.setText(dueDateStr);
            }
        }, calD.get(Calendar.YEAR), calD.get(Calendar.MONTH), calD.get(Calendar.DAY_OF_MONTH));
        // The earliest due date offered is the current bill date.
        datePickerDialog.getDatePicker().setMinDate(cal.getTimeInMillis());
        datePickerDialog.show();
    }

    /**
     * The target request code goes back as the request code, and the resultCode parameter goes
     * back as the result code. A target fragment must be set before the dialog is shown.
     */
    public void sendResult(int resultCode, boolean isHaveDue, long iDate, long iDueDate, String detailNo) {
        Intent intent = new Intent();
        intent.putExtra("is_have_due", isHaveDue);
        intent.putExtra("date", iDate);
        intent.putExtra("due_date", iDueDate);
        intent.putExtra("no", detailNo);
        // The target's onActivityResult runs right away, before onClick cancels the dialog.
        getTargetFragment().onActivityResult(getTargetRequestCode(), resultCode, intent);
    }
}
