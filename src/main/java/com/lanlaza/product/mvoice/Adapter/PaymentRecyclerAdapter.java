/*
 * Lists payments in one of three layouts chosen by the type passed in: 1 is a card with bill
 * number and customer name, 2 a plain list with bill number, and 3 the trash layout, which adds
 * the customer name to the list row. The same type decides which layout onCreateViewHolder
 * inflates, which views the holder looks up and which fields bindView fills, so those three
 * switches must agree. A copy of the caller's list is taken at construction, and filter rebuilds
 * the caller's list object from that copy. Row or card taps go to listener.onItemClick.
 */
package com.lanlaza.product.mvoice.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlaza.product.mvoice.Common.SettingManager;
import com.lanlaza.product.mvoice.Custom.DecimalFormatter;
import com.lanlaza.product.mvoice.Model.Payment;
import com.lanlaza.product.mvoice.R;
import com.google.android.material.card.MaterialCardView;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class PaymentRecyclerAdapter extends RecyclerView.Adapter<PaymentRecyclerAdapter.PaymentViewHolder> {

    private ArrayList<Payment> paymentList;
    /**
     * Filled once in the constructor and not updated by add or remove, so the next filter call
     * brings back removed payments and drops ones that were added.
     */
    private ArrayList<Payment> paymentData = new ArrayList<>();
    private Context context;
    OnItemClickListener listener;
    private int type;
    private SimpleDateFormat sdf;


    public PaymentRecyclerAdapter(Context mContext, ArrayList<Payment> paymentList, int type, OnItemClickListener listener) {
        context = mContext;
        this.paymentList = paymentList;
        this.listener = listener;
        this.type = type;
        paymentData.addAll(paymentList);

        sdf = new SimpleDateFormat(new SettingManager(context).getDateFormat().get("date_format_value"), Locale.getDefault());
    }

    /**
     * Matching is case-insensitive. An empty query restores the whole copy, "*" keeps only
     * payments with no bill number or no customer name, and any other text keeps a payment whose
     * bill number, customer name or plain amount contains it. For example, "12" matches an amount
     * of 112.50 as well as bill number "A12". A null value throws at toLowerCase.
     */
    public void filter(String value) {

        String charText = value.toLowerCase();
        paymentList.clear();
        if (charText.equals("")) {
            paymentList.addAll(paymentData);
        } else if (charText.equals("*")) {
            for (Payment wp : paymentData) {
                if (wp.getBillNo() == null || wp.getCustomerName() == null) {
                    paymentList.add(wp);
                }

            }

        } else {
            for (Payment wp : paymentData) {
                if ((wp.getBillNo() != null && wp.getBillNo().toLowerCase().contains(charText)) ||
                        (wp.getCustomerName() != null && wp.getCustomerName().toLowerCase().contains(charText)) || (wp.getAmount().toPlainString().contains(charText))) {
                    paymentList.add(wp);
                }
            }
        }
        // A whole-list notification is used because filtering can change any number of rows at
        // once.
        notifyDataSetChanged();
    }

    public class PaymentViewHolder extends RecyclerView.ViewHolder {

        TextView date;
        TextView amount;
        TextView number;
        TextView customerName;
        public MaterialCardView paymentCard;
        public LinearLayout deleteLayout;
        ImageView delete;

        public PaymentViewHolder(View view) {
            super(view);

            date = view.findViewById(R.id.tvDate);
            amount = view.findViewById(R.id.tvAmount);

            // type 1 falls through to 3, which also shows the customer name
            switch (type) {
                case 1:
                    paymentCard = view.findViewById(R.id.mcvPayment);
                    deleteLayout = view.findViewById(R.id.llDelete);
                case 3:
                    customerName = view.findViewById(R.id.tvName);
                // Type 2 looks up only date, amount and number.
                case 2:
                    break;
                // Any type other than 1, 2 or 3 returns here, so such a holder never looks up
                // number.
                default:
                    return;
            }
            // Reached only by types 1, 2 and 3.
            number = view.findViewById(R.id.tvNumber);

        }

        /**
         * A bill id of 0 shows "Unknown" instead of the bill number, and a customer id of 0 shows
         * "Unknown Person" whatever name is stored. Type 3 falls through into type 2's code, so
         * trash rows also get the bill number, the striped background and a whole-row click.
         */
        public void bindView(final Payment payment) {

            String amountText = "\u20b9" + DecimalFormatter.format(payment.getAmount());
            amount.setText(amountText);
            date.setText(sdf.format(payment.getDate()));

            switch (type) {
                case 1:
                    if (payment.getBillId() != 0)
                        number.setText("#" + payment.getBillNo());
                    else
                        number.setText("Unknown");
                    if (payment.getCustomerId() != 0)
                        customerName.setText(payment.getCustomerName());
                    else
                        customerName.setText("Unknown Person");


                    // In type 1 only the card takes clicks, and rows keep the layout's own
                    // background with no striping.
                    paymentCard.setOnClickListener(view -> listener.onItemClick(payment, getAdapterPosition()));
                    break;

                case 3:
                    if (payment.getCustomerId() != 0)
                        customerName.setText(payment.getCustomerName());
                    else
                        customerName.setText("Unknown Person");

                case 2:
                    if (payment.getBillId() != 0)
                        number.setText("#" + payment.getBillNo());
                    else
                        number.setText("Unknown");

                    // Even positions take bg_odd_child and odd positions bg_even_child, so
                    // position 0 gets bg_odd_child.
                    int pos = getAdapterPosition();

                    if (pos % 2 == 0) {
                        itemView.setBackgroundResource(R.drawable.bg_odd_child);
                    } else {
                        itemView.setBackgroundResource(R.drawable.bg_even_child);
                    }

                    // The position is read at tap time, so it stays current after filtering or
                    // removals.
                    itemView.setOnClickListener(view -> listener.onItemClick(payment, getAdapterPosition()));
                    break;

            }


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

    /**
     * The layout depends only on type, not on viewType, so every row in one adapter shares a
     * layout.
     */
    @Override
    public PaymentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        switch (type) {
            case 2:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.recycler_payment_list, parent, false);
                break;
            case 3:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.recycler_payment_trash, parent, false);
                break;
            case 1:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.recycler_payment, parent, false);
                break;
        }

        return new PaymentViewHolder(view);
    }

    public Payment getItemAtPosition(int pos) {
        return paymentList.get(pos);
    }

    public void remove(int pos) {
        paymentList.remove(pos);
        notifyItemRemoved(pos);
    }

    public void add(int pos, Payment payment) {
        paymentList.add(pos, payment);
        notifyItemInserted(pos);
    }

    /**
     * Sums only the payments currently in the visible list; after filter("*"), for example, it
     * totals only those missing a bill number or customer name.
     */
    public BigDecimal getPayments() {
        BigDecimal payments = new BigDecimal("0.0");
        for (Payment payment : paymentList) {
            payments = payments.add(payment.getAmount());
        }
        return payments;
    }

    /**
     * The adapter calls onItemClick; onDelete is never called here.
     */
    public interface OnItemClickListener {
        void onItemClick(Payment payment, int pos);
        void onDelete(Payment payment, int pos);
    }
}
