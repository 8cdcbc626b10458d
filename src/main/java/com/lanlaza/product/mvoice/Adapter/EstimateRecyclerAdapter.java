/*
 * Shows a searchable list of estimates as cards with the number, customer name, date and a rupee
 * total formatted by DecimalFormatter. estimateList is the caller's list and the one displayed,
 * while estimateData is a copy taken at construction that filter searches. A query that parses as
 * a number filters by minimum total, and any other query filters by customer name. The match count
 * goes to the listener before the redraw, and card taps go to onItemClick.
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

import com.lanlaza.product.mvoice.Custom.DecimalFormatter;
import com.lanlaza.product.mvoice.Model.Estimate;
import com.lanlaza.product.mvoice.R;
import com.google.android.material.card.MaterialCardView;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Locale;

public class EstimateRecyclerAdapter extends RecyclerView.Adapter<EstimateRecyclerAdapter.EstimateViewHolder> {

    private Context context;
    private ArrayList<Estimate> estimateList;
    /**
     * Snapshot of estimateList made in the constructor. filter always rebuilds from this, so items
     * added to estimateList later are not searched.
     */
    private ArrayList<Estimate> estimateData = new ArrayList<>();
    private OnItemClickListener listener;

    public EstimateRecyclerAdapter(Context context, ArrayList<Estimate> estimateList, OnItemClickListener listener) {
        this.context = context;
        this.estimateList = estimateList;
        estimateData.addAll(estimateList);
        this.listener = listener;
    }

    @NonNull
    @NotNull
    @Override
    public EstimateViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_estimate, parent, false);
        return new EstimateViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull EstimateViewHolder holder, int position) {
        holder.bindView(estimateList.get(position));
    }

    @Override
    public int getItemCount() {
        return estimateList.size();
    }

    class EstimateViewHolder extends RecyclerView.ViewHolder {
        TextView name, date, amount, no;
        public MaterialCardView estimateCard;
        public LinearLayout delete;

        public EstimateViewHolder(@NonNull @NotNull View itemView) {
            super(itemView);
            no = itemView.findViewById(R.id.tvNumber);
            name = itemView.findViewById(R.id.tvName);
            date = itemView.findViewById(R.id.tvDate);
            amount = itemView.findViewById(R.id.tvAmount);

            estimateCard = itemView.findViewById(R.id.mcvEstimate);
            delete = itemView.findViewById(R.id.llDelete);
        }

        public void bindView(Estimate estimate) {
            // The estimate number gets a "#" prefix. The date is shown as String.valueOf of the
            // stored value, with no date formatting applied.
            no.setText("#" + estimate.getENo());
            name.setText(estimate.getCustomerName());
            date.setText(String.valueOf(estimate.getDate()));
            amount.setText("₹" + DecimalFormatter.format(estimate.getTotal()));
            // Only the card reacts to taps, and the position is read when the tap happens.
            estimateCard.setOnClickListener(view -> listener.onItemClick(estimate, getAdapterPosition()));
        }
    }

    /**
     * Clears estimateList, the caller's list object, and refills it from estimateData. An empty
     * query restores every estimate.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        estimateList.clear();
        if (charText.equals("")) {
            estimateList.addAll(estimateData);
        } else {
            for (Estimate item : estimateData) {
                // The query is parsed again for each item, and a parse failure sends that item to
                // the name test instead. For example, "500" keeps totals of 500 or more, so 750.25
                // stays and 499.99 is dropped. "ram" fails to parse and keeps names containing
                // "ram", and "1e3" parses as 1000.
                try {
                    double value = Double.valueOf(charText);
                    if (item.getTotal().doubleValue() >= value) {
                        estimateList.add(item);
                    }
                } catch (Exception e) {
                    // A null customer name never matches a text query.
                    if (item.getCustomerName() != null && item.getCustomerName().toLowerCase().contains(charText)) {
                        estimateList.add(item);
                    }
                }
            }
        }
        // The count, 0 included, is reported before notifyDataSetChanged redraws the list.
        listener.onItemSearch(estimateList.size());
        notifyDataSetChanged();
    }


    public interface OnItemClickListener {

        void onItemClick(Estimate estimate, int position);

        void onItemSearch(int size);
    }

}
