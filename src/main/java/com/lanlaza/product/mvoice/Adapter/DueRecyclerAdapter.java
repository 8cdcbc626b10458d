/*
 * Shows a list of due-day choices, each row with the day text and a check icon that is visible
 * only when that entry is selected. The adapter does not change selection on a tap. It passes the
 * DueDay and its position to the listener, which has to update isSelected and notify the adapter
 * before the icon moves. Rows alternate two backgrounds by position.
 */
package com.lanlaza.product.mvoice.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlaza.product.mvoice.Model.DueDay;
import com.lanlaza.product.mvoice.R;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;

public class DueRecyclerAdapter extends RecyclerView.Adapter<DueRecyclerAdapter.DueViewHolder> {

    private Context context;
    /**
     * Held by reference, not copied, so the caller's edits to selection flags appear once the
     * adapter is notified.
     */
    private ArrayList<DueDay> dueList;
    private OnItemClickListener listener;

    public DueRecyclerAdapter(Context context, ArrayList<DueDay> dueList, OnItemClickListener listener) {
        this.context = context;
        this.dueList = dueList;
        this.listener = listener;
    }

    @NonNull
    @NotNull
    @Override
    public DueViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_due_day, parent, false);
        return new DueViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull DueRecyclerAdapter.DueViewHolder holder, int position) {
        holder.bindView(dueList.get(position));
    }

    @Override
    public int getItemCount() {
        return dueList.size();
    }

    class DueViewHolder extends RecyclerView.ViewHolder {
        TextView dueDay;
        ImageView selected;
        LinearLayout dueLayout;

        public DueViewHolder(@NonNull @NotNull View itemView) {
            super(itemView);
            dueLayout = itemView.findViewById(R.id.llDueDay);
            dueDay = itemView.findViewById(R.id.tvDueDay);
            selected = itemView.findViewById(R.id.ivSelect);
        }

        private void bindView(DueDay dueDays) {
            // Stripes by 0-based position: position 0 gets bg_odd_child, 1 gets bg_even_child, and
            // so on alternately.
            if (getAdapterPosition() % 2 == 0) {
                dueLayout.setBackgroundResource(R.drawable.bg_odd_child);
            } else {
                dueLayout.setBackgroundResource(R.drawable.bg_even_child);
            }
            dueDay.setText(dueDays.getDay());

            if (dueDays.isSelected()) {
                selected.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the icon's space, so the row layout does not shift when
                // selection changes.
                selected.setVisibility(View.INVISIBLE);
            }
            // getAdapterPosition is evaluated when the row is tapped, not when it was bound.
            itemView.setOnClickListener(view -> listener.onItemClick(dueDays, getAdapterPosition()));

        }
    }

    public interface OnItemClickListener {

        void onItemClick(DueDay dueDay, int position);

    }
}
