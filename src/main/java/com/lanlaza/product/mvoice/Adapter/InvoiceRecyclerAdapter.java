/*
 * Shows invoice rows in one of three layouts, chosen by the type given at construction, and lets
 * the caller narrow the rows with a search string. The constructor keeps the caller's list as the
 * displayed list and copies its entries into a separate snapshot. filter empties the displayed
 * list in place and refills it from that snapshot, so the caller's own list object changes too.
 * Each holder looks up its layout's views once, and bindView fills them and sends taps to the
 * listener with the item and its current position.
 */
package com.lanlaza.product.mvoice.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlaza.product.mvoice.Common.SettingManager;
import com.lanlaza.product.mvoice.Custom.DecimalFormatter;
import com.lanlaza.product.mvoice.Model.InvoiceItem;
import com.lanlaza.product.mvoice.R;
import com.google.android.material.card.MaterialCardView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class InvoiceRecyclerAdapter extends RecyclerView.Adapter<InvoiceRecyclerAdapter.InvoiceViewHolder> {

    private Context context;
    private ArrayList<InvoiceItem> invoiceList;
    /**
     * Snapshot taken once in the constructor. filter always rebuilds from it, while add and remove
     * change only the displayed list and leave this copy as it was.
     */
    private ArrayList<InvoiceItem> invoiceData = new ArrayList<>();
    /**
     * 1 inflates recycler_invoice, 2 recycler_invoice_list and 3 recycler_invoice_trash. The same
     * value also decides which views the holder looks up and which ones bindView fills.
     */
    private int type;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(InvoiceItem item, int position);
    }

    public InvoiceRecyclerAdapter(Context context, ArrayList<InvoiceItem> invoiceList, int type, OnItemClickListener listener) {
        this.context = context;
        this.invoiceList = invoiceList;
        invoiceData.addAll(invoiceList);
        this.type = type;
        this.listener = listener;
    }

    /**
     * viewType is not consulted: the layout depends only on the adapter-wide type, so every row in
     * one adapter uses the same layout.
     */
    @NonNull
    @Override
    public InvoiceRecyclerAdapter.InvoiceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = null;
        switch (type) {
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_invoice, parent, false);
                break;
            case 2:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_invoice_list, parent, false);
                break;
            case 3:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_invoice_trash, parent, false);
                break;
        }

        return new InvoiceRecyclerAdapter.InvoiceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull InvoiceViewHolder holder, int position) {
        InvoiceItem item = invoiceList.get(position);
        holder.bindView(item);
    }

    @Override
    public int getItemCount() {
        return invoiceList.size();
    }

    public InvoiceItem getItemAtPosition(int position) {
        return invoiceList.get(position);
    }

    public void remove(int position) {
        invoiceList.remove(position);
        notifyItemRemoved(position);
    }

    public void add(int position, InvoiceItem item) {
        invoiceList.add(position, item);
        notifyItemInserted(position);
    }

    /**
     * The query is lowercased with the default locale, and an empty query restores every snapshot
     * entry. Otherwise each invoice is tested in turn. A query such as "150" parses as a whole
     * number and keeps invoices whose total is at least 150. Queries such as "acme" or "12.5" fail
     * to parse and fall back to a substring match on the lowercased customer name. Invoices with
     * no name are skipped in that case.
     */
    public void filter(String filter) {
        String charText = filter.toLowerCase(Locale.getDefault());
        invoiceList.clear();
        if (charText.equals("")) {
            invoiceList.addAll(invoiceData);
        } else {
            for (InvoiceItem invoice : invoiceData) {
                try {
                    // A numeric query matches invoices with at least that total
                    int minTotal = Integer.valueOf(charText);

                    if ((invoice.getTotal().doubleValue() >= minTotal)) {
                        invoiceList.add(invoice);
                    }
                } catch (Exception e) {
                    // The parse fails again for every invoice, so a text query reaches this branch
                    // once per invoice.
                    if (invoice.getCustomerName() != null && invoice.getCustomerName().toLowerCase().contains(charText)) {
                        invoiceList.add(invoice);
                    }
                }
            }
        }
        // Rows are rebuilt wholesale rather than tracked per position, so the whole list is
        // redrawn.
        notifyDataSetChanged();
    }

    public class InvoiceViewHolder extends RecyclerView.ViewHolder {
        TextView amount, date, no, name, overdue;
        public MaterialCardView invoiceCard;
        public LinearLayout delete;

        /**
         * name is looked up only for layouts 1 and 3, and the card and delete views only for
         * layout 1. In other layouts they stay null, and bindView touches them only in the
         * matching cases.
         */
        public InvoiceViewHolder(@NonNull View itemView) {
            super(itemView);
            amount = itemView.findViewById(R.id.tvAmount);
            date = itemView.findViewById(R.id.tvDate);
            no = itemView.findViewById(R.id.tvNumber);
            overdue = itemView.findViewById(R.id.tvOverdue);

            if (type == 1 || type == 3) {
                name = itemView.findViewById(R.id.tvName);
            }

            if (type == 1) {
                invoiceCard = itemView.findViewById(R.id.mcvInvoice);
                delete = itemView.findViewById(R.id.llDelete);
            }
        }

        public void bindView(InvoiceItem item) {
            // The total is prefixed with the rupee sign and formatted by DecimalFormatter.
            String mAmount = "\u20b9" + DecimalFormatter.format(item.getTotal());
            amount.setText(mAmount);

            Date dt = new Date(item.getDate());
            // The date pattern is read from SettingManager on every bind, so a changed format
            // setting appears on each row as it is next bound.
            String myFormat = new SettingManager(context).getDateFormat().get("date_format_value");
            SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.getDefault());
            date.setText(sdf.format(dt));

            String num = "#" + item.getiNo();
            no.setText(num);

            if (item.isOverdue()) {
                overdue.setVisibility(View.VISIBLE);
            } else {
                overdue.setVisibility(View.GONE);
            }

            switch (type) {
                case 1:
                    name.setText(String.valueOf(item.getCustomerName()));
                    // getAdapterPosition is read when the card is tapped, not when the row is
                    // bound. The listener therefore gets the row's position at that moment, even
                    // after inserts or removals above it.
                    invoiceCard.setOnClickListener(v -> listener.onItemClick(item, getAdapterPosition()));
                    break;

                case 2:
                    // Backgrounds alternate by position parity: position 0 gets bg_odd_child, 1
                    // gets bg_even_child, 2 gets bg_odd_child again.
                    if (getAdapterPosition() % 2 == 0) {
                        itemView.setBackgroundResource(R.drawable.bg_odd_child);
                    } else {
                        itemView.setBackgroundResource(R.drawable.bg_even_child);
                    }
                    itemView.setOnClickListener(v -> listener.onItemClick(item, getAdapterPosition()));
                    break;

                case 3:
                    name.setText(String.valueOf(item.getCustomerName()));
                    if (getAdapterPosition() % 2 == 0) {
                        itemView.setBackgroundResource(R.drawable.bg_odd_child);
                    } else {
                        itemView.setBackgroundResource(R.drawable.bg_even_child);
                    }
                    itemView.setOnClickListener(v -> listener.onItemClick(item, getAdapterPosition()));
                    break;
            }
        }
    }
}
