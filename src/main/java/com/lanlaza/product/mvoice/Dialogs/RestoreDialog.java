/*
 * Offers a bottom-sheet choice between deleting and restoring trashed items, for one item or for
 * everything, and reports the outcome to the hosting activity, which must be a Trash. In single
 * mode, onCreateView reads type, id and position, and a click runs the matching DBHandler call
 * through deleteItem or restoreItem before reporting. In bulk mode a click only reports, and no
 * database call is made here. isSuccess is set before cancelling so that onCancel reports a
 * failure only for cancels that did not come from a click.
 */
package com.lanlaza.product.mvoice.Dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanlaza.product.mvoice.Common.Common;
import com.lanlaza.product.mvoice.Common.DBHandler;
import com.lanlaza.product.mvoice.R;
import com.lanlaza.product.mvoice.Trash;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class RestoreDialog extends BottomSheetDialogFragment implements View.OnClickListener {

    /**
     * Declares the two callbacks; the click handlers call same-named methods on the activity after
     * casting it to Trash.
     */
    public interface sendResult {
        void onSendResult(boolean isSuccess, int type, int id, int position);
        void onSendAllResult(boolean isSuccess, boolean isDelete);
    }

    public static final String TAG = "restore_dialog";
    public static final int REQUEST_CODE = 500;

    /**
     * Created in onCreateView from the activity context and used only by deleteItem and
     * restoreItem.
     */
    private DBHandler dbh;

    private int type, id, position;
    /**
     * isAll selects single or bulk mode; isSuccess starts false and becomes true only on a click,
     * which keeps onCancel from sending a second report.
     */
    private boolean isAll, isSuccess = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.dialog_restore, container, false);

        dbh = new DBHandler(getActivity());

        TextView tvDelete = view.findViewById(R.id.tvDelete);
        TextView tvDeleteAll = view.findViewById(R.id.tvDeleteAll);
        TextView tvRestore = view.findViewById(R.id.tvRestore);
        TextView tvRestoreAll = view.findViewById(R.id.tvRestoreAll);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing isAll reads as false, so the single-item rows are shown and type, id and
            // position are read.
            isAll = bundle.getBoolean("isAll");

            // In bulk mode type, id and position are never read, so they stay 0 in any later
            // report.
            if(isAll) {
                tvDelete.setVisibility(View.GONE);
                tvDeleteAll.setVisibility(View.VISIBLE);

                tvRestore.setVisibility(View.GONE);
                tvRestoreAll.setVisibility(View.VISIBLE);
            }
            else {
                type = bundle.getInt("type");
                id = bundle.getInt("id");
                position = bundle.getInt("position");

                tvDelete.setVisibility(View.VISIBLE);
                tvDeleteAll.setVisibility(View.GONE);

                tvRestore.setVisibility(View.VISIBLE);
                tvRestoreAll.setVisibility(View.GONE);
            }
        }

        tvDelete.setOnClickListener(this);
        tvDeleteAll.setOnClickListener(this);
        tvRestore.setOnClickListener(this);
        tvRestoreAll.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvDelete:
                // The database change runs before onSendResult, so the row is already updated when
                // the activity is told.
                deleteItem(type, id);
                isSuccess = true;
                ((Trash) getActivity()).onSendResult(isSuccess, type, id, position);
                // isSuccess is already true, so the onCancel triggered here does not report again.
                getDialog().cancel();
                break;
            case R.id.tvDeleteAll:
                // No database call is made in the bulk branches; only the flag passed to
                // onSendAllResult, true here and false in the restore-all branch, tells the two
                // apart for the activity.
                isSuccess = true;
                ((Trash) getActivity()).onSendAllResult(isSuccess, true);
                getDialog().cancel();
                break;
            case R.id.tvRestore:
                restoreItem(type, id);
                isSuccess = true;
                ((Trash) getActivity()).onSendResult(isSuccess, type, id, position);
                getDialog().cancel();
                break;
            case R.id.tvRestoreAll:
                isSuccess = true;
                ((Trash) getActivity()).onSendAllResult(isSuccess, false);
                getDialog().cancel();
                break;
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);

        // Reached only for cancels not caused by a click, such as a back press; it reports false
        // with the stored type, id and position, which are 0 in bulk mode.
        if (!isSuccess) {
            ((Trash) getActivity()).onSendResult(isSuccess, type, id, position);
        }
    }

    // Item type codes: 11 invoice, 12 quote, 14 payment, 16 customer, 17 inventory
    private void restoreItem(int type, int id) {
        // Passes false as the second argument to the trash method for the type; a type with no
        // case here, such as the estimate or expense types, makes no call.
        switch (type) {
            case Common.TYPE_INVOICE:
                dbh.trashInvoice(id, false);
                break;
            case Common.TYPE_QUOTE:
                dbh.trashQuote(id, false);
                break;
            case Common.TYPE_PAYMENT:
                dbh.trashPayment(id, false);
                break;
            case Common.TYPE_CUSTOMER:
                dbh.trashCustomer(id, false);
                break;
            case Common.TYPE_INVENTORY:
                dbh.trashInventory(id, false);
                break;
        }
    }

    private void deleteItem(int type, int id) {
        // Same dispatch as restoreItem but calls the type's delete method; unlisted types make no
        // call.
        switch (type) {
            case Common.TYPE_INVOICE:
                dbh.deleteInvoice(id);
                break;
            case Common.TYPE_QUOTE:
                dbh.deleteQuote(id);
                break;
            case Common.TYPE_PAYMENT:
                dbh.deletePayment(id);
                break;
            case Common.TYPE_CUSTOMER:
                dbh.deleteCustomer(id);
                break;
            case Common.TYPE_INVENTORY:
                dbh.deleteInventory(id);
                break;
        }
    }
}
