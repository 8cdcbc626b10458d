/*
 * Shows a list of payments, each row carrying a rupee-prefixed amount, a date in the user's chosen
 * pattern and a delete icon. The adapter keeps the caller's list object itself, so remove and add
 * change that same list and then notify the RecyclerView of only the one affected position.
 * getPayments totals whatever the list holds when it is called. Taps on the delete icon go to the
 * listener given at construction, which decides what deleting means.
 */
package com.lanlaza.product.mvoice.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlaza.product.mvoice.Common.SettingManager;
import com.lanlaza.product.mvoice.Custom.DecimalFormatter;
import com.lanlaza.product.mvoice.Model.Payment;
import com.lanlaza.product.mvoice.R;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class PaymentRecordRecyclerAdapter extends RecyclerView.Adapter<PaymentRecordRecyclerAdapter.PaymentViewHolder> {

    private ArrayList<Payment> paymentList;
    OnItemClickListener listener;
    private Context context;
    private SimpleDateFormat sdf;


    public PaymentRecordRecyclerAdapter(Context mContext, ArrayList<Payment> paymentList, OnItemClickListener listener) {
        context = mContext;
        this.paymentList = paymentList;
        this.listener = listener;

        // The pattern is read only once, here, so a changed date format setting shows only in a
        // newly created adapter.
        sdf = new SimpleDateFormat(new SettingManager(context).getDateFormat().get("date_format_value"), Locale.getDefault());


    }

    public class PaymentViewHolder extends RecyclerView.ViewHolder {

        TextView date;
        TextView amount;
        ImageView delete;

        public PaymentViewHolder(View view) {
            super(view);

            date = view.findViewById(R.id.tvDate);
            amount = view.findViewById(R.id.tvAmount);
            delete = view.findViewById(R.id.ivDelete);

        }

        /**
         * Fills one row from a payment and stripes rows by adapter position, so even positions
         * take bg_odd_child and odd positions bg_even_child (position 0 gets bg_odd_child).
         */
        public void bindView(final Payment payment) {

            String amountText = "\u20b9" + DecimalFormatter.format(payment.getAmount());
            amount.setText(amountText);
            date.setText(sdf.format(payment.getDate()));

            int pos = getAdapterPosition();

            if (pos % 2 == 0) {
                itemView.setBackgroundResource(R.drawable.bg_odd_child);
            } else {
                itemView.setBackgroundResource(R.drawable.bg_even_child);
            }

            // The position is read when the icon is tapped, not when the row was bound, so it
            // reflects inserts or removals made since then.
            delete.setOnClickListener(view -> listener.onDelete(payment, getAdapterPosition()));
        }

    }

    @Override
    public void onBindViewHolder(PaymentViewHolder holder, int position) {
        holder.bindView(paymentList.get(position));
    }

    @Override
    public int getItemCount() {
        return paymentList.size();
    }

    @Override
    public PaymentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_payment_record, parent, false);
        return new PaymentViewHolder(view);
    }

    public Payment getItemAtPosition(int pos) {
        return paymentList.get(pos);
    }

    /**
     * pos must be a valid index of the shared list, or ArrayList throws IndexOutOfBoundsException
     * before any notification is sent.
     */
    public void remove(int pos) {
        paymentList.remove(pos);
        notifyItemRemoved(pos);
    }

    public void add(int pos, Payment payment) {
        paymentList.add(pos, payment);
        notifyItemInserted(pos);
    }

    /**
     * Starts from a zero with one decimal place, and BigDecimal.add keeps the larger scale: an
     * empty list returns 0.0, and amounts 10.50 and 2 give 12.50.
     */
    public BigDecimal getPayments() {
        BigDecimal payments = new BigDecimal("0.0");
        for (Payment payment : paymentList) {
            payments = payments.add(payment.getAmount());
        }
        return payments;
    }

    /**
     * onClick is part of the contract, but this adapter calls only onDelete.
     */
    public interface OnItemClickListener {
        void onClick(Payment payment, int pos);

        void onDelete(Payment payment, int pos);
    }
}
