/*
 * A full-screen dialog form for entering an expense, with fields for amount, date, subject and
 * remark. onCreate picks the dialog style, and onCreateView inflates the form and wires the close
 * and save icons. It also attaches a date picker that writes the chosen date into the date field.
 * onStart stretches the dialog window to the whole screen, and both icons route through the shared
 * onClick, which cancels the dialog.
 */
package com.lanlaza.product.mvoice.Fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import com.lanlaza.product.mvoice.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Calendar;

public class ExpenseFragment extends DialogFragment implements View.OnClickListener{

    public static final String TAG = "expense_dialog";


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before DialogFragment creates its dialog, which happens after
        // onCreate, so the style resource is applied to the dialog window.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullDialogRightStyle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base Fragment implementation gives no view, so its result is dropped and root is
        // returned instead.
        super.onCreateView(inflater, container, savedInstanceState);

        // attachToRoot is false because the fragment manager attaches the returned view to
        // container itself.
        final View root = inflater.inflate(R.layout.fragment_expense, container, false);

        Toolbar toolbar = root.findViewById(R.id.toolbar_add);
        TextView tvTitle = root.findViewById(R.id.tvFragmentTitle);
        ImageView ivClose = root.findViewById(R.id.ivClose);
        ImageView ivSave = root.findViewById(R.id.ivSave);

        TextInputLayout tilAmount = root.findViewById(R.id.tilAmount);
        final TextInputEditText etAmount = root.findViewById(R.id.etAmount);
        TextInputLayout tilDate = root.findViewById(R.id.tilDate);
        final TextInputEditText etDate = root.findViewById(R.id.etDate);
        TextInputLayout tilExpenseSubject = root.findViewById(R.id.tilExpenseSubject);
        TextInputEditText etExpenseSubject = root.findViewById(R.id.etExpenseSubject);
        TextInputLayout tilRemark = root.findViewById(R.id.tilRemark);
        TextInputEditText etRemark = root.findViewById(R.id.etRemark);

        tvTitle.setText("Expense");
        ivClose.setOnClickListener(this);
        ivSave.setOnClickListener(this);

        // The picker opens when the date field gains focus, not on click, so tapping the field
        // again while it already has focus opens nothing.
        etDate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {

                if(b){
                    // The picker starts at the current date each time, not at any date already
                    // shown in the field.
                    final Calendar c = Calendar.getInstance();
                    DatePickerDialog dpd = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {

                            // DatePicker months are zero-based, hence month+1, and no zero padding
                            // is added: day 7 with month index 0 becomes "7-1-" followed by the
                            // year.
                            String selectedDate =String.valueOf(dayOfMonth)+"-"+String.valueOf(month+1)+"-"+String.valueOf(year);
                            etDate.setText(selectedDate);
                        }
                    }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

                    dpd.show();
                }
            }
        });
        return root;
    }


    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // getDialog() is null when the fragment is not being shown as a dialog, and the resize is
        // skipped in that case. Both MATCH_PARENT values make the window fill the screen.
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

    @Override
    public void onClick(View view) {
        // Both icons share this listener and both cancel the dialog, closing the form; any other
        // view id falls through with no action.
        switch(view.getId()) {
            case R.id.ivClose:
                getDialog().cancel();
                break;
            case R.id.ivSave:
                getDialog().cancel();
                break;
        }
    }
}
