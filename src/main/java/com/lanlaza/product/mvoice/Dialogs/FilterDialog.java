package com.lanlaza.product.mvoice.Dialogs;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanlaza.product.mvoice.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Bottom-sheet for filtering the invoice list by due state; the choice goes to the target fragment
 * with result code 8 and the extra "filter_code".
 */
public class FilterDialog extends BottomSheetDialogFragment implements View.OnClickListener {

    public static final String TAG = "filter_dialog";

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_filter, container, false);

        TextView tvAll = view.findViewById(R.id.tvAll);
        TextView tvOverdue = view.findViewById(R.id.tvOverdue);
        TextView tvNotOverdue = view.findViewById(R.id.tvNotOverdue);

        tvAll.setOnClickListener(this);
        tvOverdue.setOnClickListener(this);
        tvNotOverdue.setOnClickListener(this);

        return view;
    }

    // Filter codes: 0 all, 1 overdue, 2 not overdue
    @Override
    public void onClick(View v) {
        // Closing by back or swipe sends no result, as in SortDialog.
        switch (v.getId()) {
            case R.id.tvAll:
                sendResult(0);
                dismiss();
                break;
            case R.id.tvOverdue:
                sendResult(1);
                dismiss();
                break;
            case R.id.tvNotOverdue:
                sendResult(2);
                dismiss();
                break;
        }
    }

    private void sendResult(int code) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("filter_code", code);
        getTargetFragment().onActivityResult(getTargetRequestCode(), 8, resultIntent);
    }
}
