/*
 * Shows a full-screen dialog, titled from the payment_instruction string, that holds three
 * payment-instruction text fields; its close and save toolbar icons both cancel the dialog.
 */
package com.lanlaza.product.mvoice.Fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import com.lanlaza.product.mvoice.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class PaymentInstructionFragment extends DialogFragment implements View.OnClickListener {
    public static final String TAG = "payment_instruction_dialog";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The style is set in onCreate because DialogFragment applies it when it creates the
        // dialog, which happens after onCreate.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullDialogRightStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_payment_instruction, container, false);

        Toolbar tbAdd = view.findViewById(R.id.toolbar_add);
        TextView tvFragTitle = view.findViewById(R.id.tvFragmentTitle);
        ImageView ivClose = view.findViewById(R.id.ivClose);
        ImageView ivSave = view.findViewById(R.id.ivSave);

        LinearLayout llDisplayPayment = view.findViewById(R.id.llDisplayPayment);

        TextInputLayout tilPayInstruction1 = view.findViewById(R.id.tilPayInstruction1);
        TextInputEditText etPayInstruction1 = view.findViewById(R.id.etPayInstruction1);

        TextInputLayout tilPayInstruction2 = view.findViewById(R.id.tilPayInstruction2);
        TextInputEditText etPayInstruction2 = view.findViewById(R.id.etPayInstruction2);

        TextInputLayout tilPayInstruction3 = view.findViewById(R.id.tilPayInstruction3);
        TextInputEditText etPayInstruction3 = view.findViewById(R.id.etPayInstruction3);

        tvFragTitle.setText(getString(R.string.payment_instruction));

        ivClose.setOnClickListener(this);
        ivSave.setOnClickListener(this);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // getDialog is null when the fragment is shown embedded rather than as a dialog, hence the
        // check.
        Dialog dialog = getDialog();
        if (dialog != null) {
            // The window is stretched to the whole screen in onStart, after the dialog's window
            // exists; sizing it earlier would be replaced by the default dialog size.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onClick(View v) {
        // Save cancels exactly as close does, so the dialog's cancel callbacks run for both.
        switch (v.getId()) {
            case R.id.ivClose: {
                getDialog().cancel();
                break;
            }

            case R.id.ivSave: {
                getDialog().cancel();
                break;
            }
        }
    }
}
