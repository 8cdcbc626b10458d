/*
 * Shows a bottom-sheet prompt asking whether to delete one item and reports the answer to the
 * fragment set as its target. onCreateView reads the request code, type, id, position and name
 * from the arguments. It builds the prompt from type-specific strings placed around the name. Both
 * buttons record the choice in isDelete and cancel the dialog, and onCancel then forwards that
 * choice through sendResult. The caller must supply arguments and set a target fragment before
 * showing it.
 */
package com.lanlaza.product.mvoice.Dialogs;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanlaza.product.mvoice.Common.Common;
import com.lanlaza.product.mvoice.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class DeleteDialog extends BottomSheetDialogFragment implements View.OnClickListener {

    public static final String TAG = "delete_dialog";

    public static final int REQUEST_CODE = 400;
    /**
     * Read from the "request_code" argument and passed as the resultCode of onActivityResult, not
     * its requestCode; the requestCode the target receives is the one registered with the target
     * fragment.
     */
    private int requestCode;
    /**
     * id and position are not used here beyond being echoed back in the result, so the caller can
     * match the answer to the item it asked about.
     */
    private int type, id, position;
    /**
     * Starts false so any cancel not caused by the Delete button, such as a back press, reports no
     * deletion.
     */
    private boolean isDelete = false;
    private String name;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.dialog_delete, container, false);

        TextView tvMessage = view.findViewById(R.id.tvMessage);
        Button btnCancel = view.findViewById(R.id.btnCancel);
        Button btnDelete = view.findViewById(R.id.btnDelete);

        String message = "";
        Bundle bundle = getArguments();
        // Without arguments the message keeps its inflated text and the fields stay at their
        // defaults, so the result carries request code 0, id 0 and position 0.
        if (bundle != null) {
            requestCode = bundle.getInt("request_code");
            type = bundle.getInt("type");
            id = bundle.getInt("id");
            position = bundle.getInt("position");

            // Item type codes: 11 invoice, 12 quote, 13 estimate, 14 payment, 15 expense, 16 customer, 17 inventory
            switch (type) {
                case Common.TYPE_INVOICE:
                    name = bundle.getString("name");
                    // Each branch puts the name between a prefix and a suffix string for its type
                    // and runs the whole through Html.fromHtml then toString, so markup in those
                    // strings is parsed and dropped, leaving plain text.
                    message = Html.fromHtml(getString(R.string.delete_message_invoice) + name + getString(R.string.question_mark_delete_invoice)).toString();
                    break;
                case Common.TYPE_QUOTE:
                    name = bundle.getString("name");
                    message = Html.fromHtml(getString(R.string.delete_message_quote) + name + getString(R.string.question_mark_delete_quote)).toString();
                    break;
                case Common.TYPE_ESTIMATE:
                    name = bundle.getString("name");
                    message = Html.fromHtml(getString(R.string.delete_message_estimate) + name + getString(R.string.question_mark_delete_estimate)).toString();
                    break;
                case Common.TYPE_PAYMENT:
                    name = bundle.getString("name");
                    message = Html.fromHtml(getString(R.string.delete_message_payment) + name + getString(R.string.question_mark_delete_payment)).toString();
                    break;
                case Common.TYPE_EXPENSE:
                    name = bundle.getString("name");
                    message = Html.fromHtml(getString(R.string.delete_message_expense) + name + getString(R.string.question_mark_delete_expense)).toString();
                    break;
                case Common.TYPE_CUSTOMER:
                    name = bundle.getString("name");
                    message = Html.fromHtml(getString(R.string.delete_message_customer) + name + getString(R.string.question_mark_delete_customer)).toString();
                    break;
                case Common.TYPE_INVENTORY:
                    name = bundle.getString("name");
                    message = Html.fromHtml(getString(R.string.delete_message_inventory) + name + getString(R.string.question_mark_delete_inventory)).toString();
                break;
            }

            // A type with no matching case leaves message empty, which clears the TextView.
            tvMessage.setText(message);
        }

        btnCancel.setOnClickListener(this);
        btnDelete.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCancel:
                isDelete = false;
                // cancel() is used rather than dismiss() because only cancelling reaches onCancel,
                // where the result is sent; isDelete must be set first so onCancel sees the
                // choice.
                getDialog().cancel();
                break;
            case R.id.btnDelete:
                isDelete = true;
                getDialog().cancel();
                break;
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Runs for both buttons and for any other cancel, so each cancel sends one result, with
        // is_delete true only after the Delete button.
        sendResult(requestCode, isDelete, id, position);
    }

    private void sendResult(int code, boolean isDelete, int id, int position) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("is_delete", isDelete);
        resultIntent.putExtra("id", id);
        resultIntent.putExtra("position", position);
        // getTargetFragment() is used directly, so a target fragment must have been set before the
        // dialog was shown.
        getTargetFragment().onActivityResult(getTargetRequestCode(), code, resultIntent);
    }
}
