/*
 * Shows the payments recorded against one bill in a full-screen dialog and lets the user add or
 * delete them. Bill details arrive as arguments. getPayments reads the bill's payments from
 * DBHandler and installs a fresh adapter, and every later money figure (bill total, amount due,
 * the total sent back) is read from that adapter, so getPayments has to run before any of them.
 * Adding opens AddPaymentFragment and deleting opens DeleteDialog; both are targeted at this
 * fragment, so their answers reach onActivityResult and end in a reload. Cancelling the dialog
 * reports the adapter's payment figure to the fragment that opened it.
 */
package com.lanlaza.product.mvoice.Fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanlaza.product.mvoice.Adapter.PaymentRecordRecyclerAdapter;
import com.lanlaza.product.mvoice.Common.Common;
import com.lanlaza.product.mvoice.Common.DBHandler;
import com.lanlaza.product.mvoice.Common.UserSessionManager;
import com.lanlaza.product.mvoice.Custom.RecyclerViewEmptySupport;
import com.lanlaza.product.mvoice.Dialogs.DeleteDialog;
import com.lanlaza.product.mvoice.Model.Payment;
import com.lanlaza.product.mvoice.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

public class PaymentRecordsFragment extends DialogFragment implements View.OnClickListener {

    public static final String TAG = "payment_records_dialog";

    DBHandler dbh;
    UserSessionManager sessionManager;
    HashMap<String, String> hashMap;
    String uId;

    RecyclerViewEmptySupport records;
    SwipeRefreshLayout swipeRefreshLayout;
    LinearLayout noData;
    PaymentRecordRecyclerAdapter adapter;
    PaymentRecordRecyclerAdapter.OnItemClickListener listener;

    /**
     * Result code that sendResult reports when the dialog is cancelled; the receiver sees it as
     * resultCode, not as the request code.
     */
    public static final int PAYMENT_RECORD = 141;

    /**
     * Copied from the arguments and forwarded unchanged to AddPaymentFragment. billAmount is the
     * exception: once payments are loaded it is turned into the bill total.
     */
    int billId, billType, customerId;
    String billNo, customerName;
    BigDecimal billAmount, dueAmount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullDialogBottomStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_payment_records, container, false);

        Toolbar toolbar = view.findViewById(R.id.toolbar_add);
        TextView title = view.findViewById(R.id.tvFragmentTitle);
        ImageView close = view.findViewById(R.id.ivClose);
        Button record = view.findViewById(R.id.btnRecordPayment);
        swipeRefreshLayout = view.findViewById(R.id.srlPayment);
        records = view.findViewById(R.id.rvPayments);
        noData = view.findViewById(R.id.llNoData);

        dbh = new DBHandler(getContext());
        sessionManager = new UserSessionManager(getContext());

        hashMap = sessionManager.getUserDetails();
        uId = hashMap.get("uid");

        title.setText("Payment Records");

        // A tap on a row does nothing; only the delete action is handled.
        listener = new PaymentRecordRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onClick(Payment payment, int position) {

            }

            @Override
            public void onDelete(Payment payment, int position) {
                Bundle argL = new Bundle();
                argL.putInt("request_code", Common.DELETE_PAYMENT_REQUEST);
                argL.putInt("type", Common.TYPE_PAYMENT);
                argL.putInt("id", payment.getId());
                argL.putInt("position", position);
                argL.putString("name", String.valueOf(payment.getCustomerName()));

                DeleteDialog deleteDialog = new DeleteDialog();
                deleteDialog.setArguments(argL);
                // The delete dialog is targeted here under DELETE_PAYMENT_REQUEST, so its answer
                // comes back to onActivityResult below together with the id packed above.
                deleteDialog.setTargetFragment(PaymentRecordsFragment.this, Common.DELETE_PAYMENT_REQUEST);
                deleteDialog.show(getActivity().getSupportFragmentManager(), "delete_dialog");
            }
        };
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        records.setLayoutManager(manager);
        records.setEmptyView(noData);

        Bundle args = getArguments();
        if (args != null) {
            billId = args.getInt("bill_id");
            billNo = args.getString("bill_no");
            billType = args.getInt("bill_type");
            // Parsed from a string to keep the exact decimal. A missing or non-numeric string
            // makes the BigDecimal constructor throw.
            billAmount = new BigDecimal(args.getString("bill_amount"));
            customerId = args.getInt("customer_id");
            customerName = args.getString("customer_name");

            // Must run first so the adapter exists for the sum below. For example, a passed due of
            // 150 with 50 already listed gives a bill total of 200.
            getPayments();
            // The editors pass the due amount, so the payments already listed are added back to
            // get the bill's total; the due amount is then taken from the current list.
            billAmount = billAmount.add(adapter.getPayments());
        }

        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getPayments();
            }
        });

        close.setOnClickListener(this);
        record.setOnClickListener(this);
        return view;
    }

    /**
     * Builds a new adapter from the database on each call instead of updating the old one, so
     * adapter always matches the stored payments for billId and billType. The refresh spinner is
     * switched on and off around a synchronous read.
     */
    private void getPayments() {
        swipeRefreshLayout.setRefreshing(true);
        ArrayList<Payment> paymentList = dbh.getPaymentListNo(billId, billType);
        adapter = new PaymentRecordRecyclerAdapter(getContext(), paymentList, listener);
        records.setAdapter(adapter);
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Runs each time the dialog starts and stretches its window to fill the screen in both
            // directions.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivClose:
                // cancel rather than dismiss, so onCancel runs and the payment figure goes back to
                // the opener.
                getDialog().cancel();
                break;

            case R.id.btnRecordPayment:
                Bundle args = new Bundle();
                args.putInt("request_code", Common.ADD_PAYMENT_LIST_REQUEST);
                args.putInt("bill_id", billId);
                args.putString("bill_no", billNo);
                args.putInt("bill_type", billType);
                // Due is recomputed from the current list every time. With a bill total of 200 and
                // listed payments of 80, AddPaymentFragment is told 120.
                dueAmount = billAmount.subtract(adapter.getPayments());
                args.putString("amount_due", dueAmount.toPlainString());
                args.putInt("customer_id", customerId);
                args.putString("customer_name", customerName);

                AddPaymentFragment fragment = new AddPaymentFragment();
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                // Targeting this fragment sends the new payment's result to onActivityResult under
                // ADD_PAYMENT_LIST_REQUEST.
                fragment.setTargetFragment(this, Common.ADD_PAYMENT_LIST_REQUEST);
                fragment.setArguments(args);
                fragment.show(ft, "add_payment_dialog");
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case Common.ADD_PAYMENT_LIST_REQUEST:
                // Any returned intent triggers a reload; the result code is not checked.
                if (data != null) {
                    getPayments();
                }
                break;
            // A confirmed delete moves the payment to the trash and reloads the records.
            case Common.DELETE_PAYMENT_REQUEST:
                if (data != null && data.getBooleanExtra("is_delete", false)) {
                    // -1 is the fallback when the dialog sent back no id.
                    dbh.trashPayment(data.getIntExtra("id", -1), true);
                    getPayments();
                }
                break;
        }
    }

    /**
     * resultCode is delivered as the resultCode argument of the target's onActivityResult,
     * alongside an is_success flag and the paid total as "payment". The target receives it under the request code it registered
     * with.
     */
    public void sendResult(int resultCode, BigDecimal paidAmount) {
        Intent intent = new Intent();
        intent.putExtra("is_success", true);
        intent.putExtra("payment", paidAmount.toPlainString());
        getTargetFragment().onActivityResult(getTargetRequestCode(), resultCode, intent);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Uses the adapter from the latest reload, so payments added or deleted while the dialog
        // was open are counted.
        sendResult(PaymentRecordsFragment.PAYMENT_RECORD, adapter.getPayments());
    }
}
