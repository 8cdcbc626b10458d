/*
 * Presents sort options in a bottom sheet and sends the chosen order back to the target fragment.
 * Only the subset of date, name and amount orders that suits the caller's list is shown.
 * onCreateView reads sort_type from the arguments to set which rows are visible and wires every
 * row to onClick. onClick maps the tapped row to a sort code, sends it through sendResult and
 * dismisses the sheet. A target fragment must be set before showing it.
 */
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

public class SortDialog extends BottomSheetDialogFragment implements View.OnClickListener {

    public static final String TAG = "sort_dialog";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_sort, container, false);

        TextView tvDateAsc = view.findViewById(R.id.tvDateAsc);
        TextView tvDateDesc = view.findViewById(R.id.tvDateDesc);
        TextView tvNameAsc = view.findViewById(R.id.tvNameAsc);
        TextView tvNameDesc = view.findViewById(R.id.tvNameDesc);
        TextView tvAmountAsc = view.findViewById(R.id.tvAmountAsc);
        TextView tvAmountDesc = view.findViewById(R.id.tvAmountDesc);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing argument reads as 0, which matches no case, as does any value outside 1 to
            // 4; visibility then stays as the layout declares it.
            int sortType = bundle.getInt("sort_type");

            // Choose which sort options are offered for the given list kind
            switch (sortType) {
                case 1:
                    tvDateAsc.setVisibility(View.VISIBLE);
                    tvDateDesc.setVisibility(View.VISIBLE);

                    tvNameAsc.setVisibility(View.VISIBLE);
                    tvNameDesc.setVisibility(View.VISIBLE);

                    tvAmountAsc.setVisibility(View.VISIBLE);
                    tvAmountDesc.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    tvDateAsc.setVisibility(View.GONE);
                    tvDateDesc.setVisibility(View.GONE);

                    tvNameAsc.setVisibility(View.VISIBLE);
                    tvNameDesc.setVisibility(View.VISIBLE);

                    tvAmountAsc.setVisibility(View.VISIBLE);
                    tvAmountDesc.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    tvDateAsc.setVisibility(View.GONE);
                    tvDateDesc.setVisibility(View.GONE);

                    tvNameAsc.setVisibility(View.VISIBLE);
                    tvNameDesc.setVisibility(View.VISIBLE);

                    tvAmountAsc.setVisibility(View.GONE);
                    tvAmountDesc.setVisibility(View.GONE);
                    break;
                case 4:
                    tvDateAsc.setVisibility(View.VISIBLE);
                    tvDateDesc.setVisibility(View.VISIBLE);

                    tvNameAsc.setVisibility(View.GONE);
                    tvNameDesc.setVisibility(View.GONE);

                    tvAmountAsc.setVisibility(View.VISIBLE);
                    tvAmountDesc.setVisibility(View.VISIBLE);
                    break;
            }
        }

        // All six rows get the listener even when hidden; GONE views receive no taps, so only
        // visible rows can produce a code.
        tvDateAsc.setOnClickListener(this);
        tvDateDesc.setOnClickListener(this);
        tvNameAsc.setOnClickListener(this);
        tvNameDesc.setOnClickListener(this);
        tvAmountAsc.setOnClickListener(this);
        tvAmountDesc.setOnClickListener(this);

        return view;
    }

    // Sort codes: 0 date asc, 1 date desc, 2 name asc, 3 name desc, 4 amount asc, 5 amount desc
    @Override
    public void onClick(View v) {
        // Codes pair up so that code / 2 picks the field (0 date, 1 name, 2 amount) and code % 2
        // picks the direction; name descending is 3, giving field 1 and remainder 1.
        switch (v.getId()) {
            case R.id.tvDateAsc:
                sendResult(0);
                // The result is sent before dismiss(), and dismiss() does not go through onCancel,
                // so a back press closes the sheet without sending any code.
                dismiss();
                break;
            case R.id.tvDateDesc:
                sendResult(1);
                dismiss();
                break;
            case R.id.tvNameAsc:
                sendResult(2);
                dismiss();
                break;
            case R.id.tvNameDesc:
                sendResult(3);
                dismiss();
                break;
            case R.id.tvAmountAsc:
                sendResult(4);
                dismiss();
                break;
            case R.id.tvAmountDesc:
                sendResult(5);
                dismiss();
                break;
        }
    }

    /**
     * The fixed 7 fills the resultCode slot and the chosen order goes in the sort_code extra; the
     * requestCode is the one registered with the target, and getTargetFragment() is used directly,
     * so a target is required.
     */
    private void sendResult(int code) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("sort_code", code);
        getTargetFragment().onActivityResult(getTargetRequestCode(), 7, resultIntent);
    }
}
