/*
 * Lists quotations in one of three layouts chosen by type: 1 is a card with customer name, 2 a
 * plain list, and 3 the trash layout, which adds the customer name. The caller's list is the
 * visible list, and quoteData is a copy taken at construction that filter rebuilds the visible
 * list from. A numeric query keeps quotes whose total is at least that number; any other query
 * matches customer names. Every bind reads the date format setting afresh. deleteItem asks for
 * confirmation, then passes the quote's id to DBHandler.trashQuote and removes the row. Taps go to
 * listener.onItemClick.
 */
package com.lanlaza.product.mvoice.Adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlaza.product.mvoice.Common.DBHandler;
import com.lanlaza.product.mvoice.Common.SettingManager;
import com.lanlaza.product.mvoice.Custom.DecimalFormatter;
import com.lanlaza.product.mvoice.Model.QuoteItem;
import com.lanlaza.product.mvoice.R;
import com.google.android.material.card.MaterialCardView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class QuoteRecyclerAdapter extends RecyclerView.Adapter<QuoteRecyclerAdapter.QuotationViewHolder> {

    private ArrayList<QuoteItem> quoteList;
    private Context context;
    /**
     * Filled once in the constructor and not changed by add, remove or deleteItem, so a later
     * filter call restores quotes removed from the visible list.
     */
    private ArrayList<QuoteItem> quoteData = new ArrayList<>();
    private OnItemClickListener listener;
    private int type;

    public QuoteRecyclerAdapter(Context mContext, ArrayList<QuoteItem> quoteList, int type, OnItemClickListener listener) {
        context = mContext;
        this.quoteList = quoteList;
        quoteData.addAll(quoteList);
        this.type = type;
        this.listener = listener;

    }


    public class QuotationViewHolder extends RecyclerView.ViewHolder {

        public TextView name;
        public TextView amount;
        public TextView date;
        public TextView no;
        public TextView status;
        public MaterialCardView quoteCard;
        public LinearLayout delete;

        public QuotationViewHolder(View view) {
            super(view);
            amount = view.findViewById(R.id.tvAmount);
            date = view.findViewById(R.id.tvDate);
            no = view.findViewById(R.id.tvNumber);

            // Types outside 1 to 3 look up only amount, date and number.
            if (type == 1 || type == 3) {
                name = view.findViewById(R.id.tvName);
            }
            if (type == 1) {
                quoteCard = view.findViewById(R.id.mcvQuote);
                delete = view.findViewById(R.id.llDelete);
            }

        }

        public void bindView(final QuoteItem item) {

            String string = "\u20b9" + DecimalFormatter.format(item.getTotal());
            amount.setText(string);
            Date date1 = new Date(item.getDate());
            // Built on every bind, so a changed date format setting shows on the next redraw.
            SimpleDateFormat sdf = new SimpleDateFormat(new SettingManager(context).getDateFormat().get("date_format_value"), Locale.getDefault());
            date.setText(sdf.format(date1));

            // The quote number is shown with a leading "#" in every type.
            string = "#" + item.getqNo();

            no.setText(string);

            switch (type) {
                case 1:
                    // String.valueOf turns a null customer name into the text "null" instead of
                    // throwing.
                    name.setText((String.valueOf(item.getCustomerName())));

                    quoteCard.setOnClickListener(view -> listener.onItemClick(item, getAdapterPosition()));
                    break;
                case 3:
                    // Falls through into case 2, so trash rows also get striping and a whole-row
                    // click.
                    name.setText((String.valueOf(item.getCustomerName())));

                case 2:

                    // Even positions take bg_odd_child and odd positions bg_even_child, so
                    // position 0 gets bg_odd_child.
                    int pos = getAdapterPosition();

                    if (pos % 2 == 0) {
                        itemView.setBackgroundResource(R.drawable.bg_odd_child);
                    } else {
                        itemView.setBackgroundResource(R.drawable.bg_even_child);
                    }

                    // The position is read at tap time, so it reflects filtering or removals made
                    // since binding.
                    itemView.setOnClickListener(view -> listener.onItemClick(item, getAdapterPosition()));
                    break;
            }

        }
    }


    @Override
    public void onBindViewHolder(QuotationViewHolder holder, int position) {
        holder.bindView(quoteList.get(position));
    }


    @Override
    public int getItemCount() {
        return quoteList.size();
    }

    /**
     * The layout depends only on type; viewType is ignored, so all rows share one layout.
     */
    @Override
    public QuotationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;

        switch (type) {
            case 2:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.recycler_quote_list, parent, false);
                break;
            case 3:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.recycler_quote_trash, parent, false);
                break;
            case 1:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.recycler_quote, parent, false);
                break;
        }


        return new QuotationViewHolder(view);
    }

    public QuoteItem getItemAtPosition(int pos) {
        return quoteList.get(pos);
    }


    public void remove(int pos) {
        quoteList.remove(pos);
        notifyItemRemoved(pos);
    }


    public void add(int pos, QuoteItem quoteItem) {
        quoteList.add(pos, quoteItem);
        notifyItemInserted(pos);
    }


    /**
     * A query that parses as a number filters by total only. With "500", a total of 1200 is kept
     * and 499.99 is dropped, and customer names are not searched. Any other text keeps quotes
     * whose customer name contains it, ignoring case. An empty query restores the whole copy.
     */
    public void filter(String value) {

        String charText = value.toLowerCase(Locale.getDefault());
        quoteList.clear();
        if (charText.equals("")) {
            quoteList.addAll(quoteData);
        } else {

            for (QuoteItem quote : quoteData) {
                try {
                    // The parse gives the same result on every pass through the loop, because
                    // charText does not change.
                    double search = Double.valueOf(charText);

                    if (quote.getTotal().doubleValue() >= search) {
                        quoteList.add(quote);
                    }

                } catch (Exception e) {
                    if (quote.getCustomerName() != null && quote.getCustomerName().toLowerCase().contains(charText)) {
                        quoteList.add(quote);
                    }
                }
            }

        }
        notifyDataSetChanged();
    }

    /**
     * pos is captured when the dialog is built, so both buttons act on that index even if the list
     * changes while the dialog is open.
     */
    private void deleteItem(int pos) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(R.drawable.ic_delete);
        builder.setTitle(R.string.delete);
        builder.setMessage("Are you sure you want to delete " + quoteList.get(pos).getqNo() + "?");

        builder.setPositiveButton(context.getString(R.string.delete), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                QuoteItem item = quoteList.get(pos);
                // The quote is marked in the database before the row is removed from the visible
                // list; quoteData still holds it.
                new DBHandler(context).trashQuote(item.getId(), true);

                quoteList.remove(pos);
                notifyItemRemoved(pos);
            }
        });

        builder.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

                dialog.cancel();
                // Cancelling rebinds the row at pos so it is redrawn in its normal state.
                notifyItemChanged(pos);
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();

    }

    /**
     * The single callback serves both card taps in type 1 and whole-row taps in types 2 and 3.
     */
    public interface OnItemClickListener {
        void onItemClick(QuoteItem item, int pos);
    }

}
