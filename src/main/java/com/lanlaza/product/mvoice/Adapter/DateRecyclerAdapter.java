/*
 * Shows a list of date-format choices, each row with the format text and a check icon that is
 * visible only when that choice is selected. The adapter never changes selection itself. A tap
 * only passes the DateFormat and its position to the listener, which has to update the isSelected
 * flags and notify the adapter before the icon moves. Rows alternate two backgrounds by position.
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

import com.lanlaza.product.mvoice.Model.DateFormat;
import com.lanlaza.product.mvoice.R;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;

public class DateRecyclerAdapter extends RecyclerView.Adapter<DateRecyclerAdapter.DateViewHolder> {

    private Context context;
    /**
     * Held by reference, not copied, so changes the caller makes to the flags in this list show
     * after the next notify.
     */
    private ArrayList<DateFormat> dateList;
    private OnItemClickListener listener;

    public DateRecyclerAdapter(Context context, ArrayList<DateFormat> dateList, OnItemClickListener listener) {
        this.context = context;
        this.dateList = dateList;
        this.listener = listener;
    }

    @NonNull
    @NotNull
    @Override
    public DateViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_date_format, parent, false);
        return new DateViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull DateRecyclerAdapter.DateViewHolder holder, int position) {
        holder.bindView(dateList.get(position));
    }

    @Override
    public int getItemCount() {
        return dateList.size();
    }

    class DateViewHolder extends RecyclerView.ViewHolder {
        TextView date;
        ImageView selected;
        LinearLayout dateLayout;

        public DateViewHolder(@NonNull @NotNull View itemView) {
            super(itemView);
            dateLayout = itemView.findViewById(R.id.llDateFormat);
            date = itemView.findViewById(R.id.tvDateFormat);
            selected = itemView.findViewById(R.id.ivSelect);
        }

        private void bindView(DateFormat dateFormat) {
            // Stripes by 0-based position: position 0 gets bg_odd_child, 1 gets bg_even_child, 2
            // gets bg_odd_child again.
            if (getAdapterPosition() % 2 == 0) {
                dateLayout.setBackgroundResource(R.drawable.bg_odd_child);
            } else {
                dateLayout.setBackgroundResource(R.drawable.bg_even_child);
            }
            date.setText(dateFormat.getDate());

            if (dateFormat.isSelected()) {
                selected.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the icon's space, so the text stays in the same
                // place whether or not the row is selected.
                selected.setVisibility(View.INVISIBLE);
            }
            // The position is read at tap time, so it matches the row's current place even if rows
            // moved after binding.
            itemView.setOnClickListener(view -> listener.onItemClick(dateFormat, getAdapterPosition()));
        }
    }

    public interface OnItemClickListener {

        void onItemClick(DateFormat dateFormat, int position);

    }
}
