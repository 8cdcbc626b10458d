/*
 * Shows a searchable list of bills, each row giving the bill number, a formatted date and a rupee
 * amount. The adapter keeps two lists. billList is the list passed in and the one displayed.
 * billData is a copy taken in the constructor, and filter searches it and rebuilds billList from
 * it. Every date is formatted by one SimpleDateFormat whose pattern is read from SettingManager
 * once, at construction. Row taps, and the match count after each search, go to the
 * OnItemClickListener.
 */
package com.lanlaza.product.mvoice.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlaza.product.mvoice.Common.SettingManager;
import com.lanlaza.product.mvoice.Model.BillItem;
import com.lanlaza.product.mvoice.R;

import org.jetbrains.annotations.NotNull;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class BillNoRecyclerAdapter extends RecyclerView.Adapter<BillNoRecyclerAdapter.BillNoViewHolder> {

    private Context context;
    private ArrayList<BillItem> billList;
    /**
     * Snapshot of billList made once in the constructor. Items added to billList afterwards are
     * not in it, so filter never searches them.
     */
    private ArrayList<BillItem> billData = new ArrayList<>();
    private OnItemClickListener listener;
    private SimpleDateFormat sdf;

    public BillNoRecyclerAdapter(Context context, ArrayList<BillItem> billList, OnItemClickListener listener) {
        this.context = context;
        this.billList = billList;
        billData.addAll(billList);
        this.listener = listener;
        // The pattern comes from the date_format_value entry of the saved date-format setting. It
        // stays fixed for the life of this adapter, so a changed setting only shows in a newly
        // built adapter.
        sdf = new SimpleDateFormat(new SettingManager(context).getDateFormat().get("date_format_value"), Locale.getDefault());
    }

    @NonNull
    @NotNull
    @Override
    public BillNoViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_bill, parent, false);
        return new BillNoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull BillNoViewHolder holder, int position) {
        holder.bindView(billList.get(position));
    }

    @Override
    public int getItemCount() {
        return billList.size();
    }

    class BillNoViewHolder extends RecyclerView.ViewHolder {
        TextView billNo, date, amount;

        public BillNoViewHolder(@NonNull @NotNull View itemView) {
            super(itemView);
            billNo = itemView.findViewById(R.id.tvBillNo);
            date = itemView.findViewById(R.id.tvDate);
            amount = itemView.findViewById(R.id.tvAmount);
        }

        public void bindView(BillItem item) {
            billNo.setText(item.getBillNo());
            // Long.valueOf turns the stored date into a Long, which
            // SimpleDateFormat.format(Object) reads as milliseconds since the epoch. A stored
            // value that is not a number throws NumberFormatException here.
            date.setText(sdf.format(Long.valueOf(item.getDate())));
            amount.setText("₹" + item.getAmount());
            // getAdapterPosition is read when the row is tapped, not when it is bound, so the
            // position passed matches the row's current place in the list.
            itemView.setOnClickListener(view -> listener.onItemClick(item, getAdapterPosition()));
        }
    }

    /**
     * Rebuilds billList in place, and that is the same list object the caller passed in. A bill
     * matches when the lowercased query is a substring of its lowercased number, of its amount
     * written without an exponent, or of its formatted, lowercased date. For example, "12" matches
     * bill "INV-120" or an amount of 1250. An empty query restores every item of billData.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        billList.clear();
        if (charText.equals("")) {
            billList.addAll(billData);
        } else {
            for (BillItem item : billData) {
                if (item.getBillNo().toLowerCase().contains(charText) || item.getAmount().toPlainString().contains(charText)
                        || sdf.format(Long.valueOf(item.getDate())).toLowerCase().contains(charText)) {
                    billList.add(item);
                }
            }
        }
        // The match count, 0 included, is reported before the list is redrawn.
        listener.onItemSearch(billList.size());
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {

        void onItemClick(BillItem item, int position);

        void onItemSearch(int size);
    }

}
