/*
 * Shows inventory items as cards, list rows or trash rows, depending on the type given at
 * construction, and supports a search by name. The constructor keeps the caller's list for display
 * and copies its entries into itemData. filter clears the displayed list in place and refills it
 * from that copy. Each holder binds name and price and sends taps to the listener with the item
 * and its position at tap time.
 */
package com.lanlaza.product.mvoice.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lanlaza.product.mvoice.Custom.DecimalFormatter;
import com.lanlaza.product.mvoice.Model.Item;
import com.lanlaza.product.mvoice.R;
import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemRecyclerAdapter extends RecyclerView.Adapter<ItemRecyclerAdapter.ItemViewHolder> {

    private static final String TAG = "item_recycler_adapter";
    private Context context;
    private ArrayList<Item> itemList;
    /**
     * Copy taken once at construction. add and remove change only itemList, so a later filter
     * rebuilds from this copy.
     */
    private ArrayList<Item> itemData = new ArrayList<>();
    /**
     * 1 selects the card layout and 2 the list layout; any other value falls to the trash layout.
     */
    private int type;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(Item item, int position);
    }

    public ItemRecyclerAdapter(Context context, ArrayList<Item> itemList, int type, OnItemClickListener listener) {
        this.context = context;
        this.itemList = itemList;
        itemData.addAll(itemList);
        this.type = type;
        this.listener = listener;
    }

    /**
     * viewType is ignored, so all rows share the layout picked by type. Through the default
     * branch, any unknown type still gets the trash layout.
     */
    @NonNull
    @Override
    public ItemRecyclerAdapter.ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = null;
        switch (type) {
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_inventory, parent, false);
                break;
            case 2:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_inventory_list, parent, false);
                break;
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_inventory_trash, parent, false);
                break;
        }
        return new ItemRecyclerAdapter.ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        Item item = itemList.get(position);
        holder.bindView(item);
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    /**
     * Reads the displayed list, so after filtering a position refers to the filtered rows, not to
     * itemData.
     */
    public Item getItemAtPosition(int position) {
        return itemList.get(position);
    }

    /**
     * Positions must be valid for the displayed list, or ArrayList throws
     * IndexOutOfBoundsException. The precise notify call animates only the removed row.
     */
    public void remove(int position) {
        itemList.remove(position);
        notifyItemRemoved(position);
    }

    public void add(int position, Item item) {
        itemList.add(position, item);
        notifyItemInserted(position);
    }

    /**
     * An empty query restores every copied item. Otherwise an item is kept when its lowercased
     * name contains the query, e.g. "pen" keeps both "Pencil" and "Open Box". Item names must be
     * non-null, because getItemName() is lowercased without a check.
     */
    public void filter(String filter) {
        String charText = filter.toLowerCase(Locale.getDefault());
        itemList.clear();
        if (charText.equals("")) {
            itemList.addAll(itemData);
        } else {
            for (Item item : itemData) {
                if (item.getItemName().toLowerCase().contains(charText)) {
                    itemList.add(item);
                }
            }
        }
        // Changes are not tracked per position, so the whole list is redrawn.
        notifyDataSetChanged();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView itemName, itemPrice;
        public MaterialCardView inventoryCard;
        public LinearLayout delete;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            itemName = itemView.findViewById(R.id.tvItemName);
            itemPrice = itemView.findViewById(R.id.tvItemPrice);

            // The card and delete views exist only in layout 1. They stay null otherwise, and
            // bindView uses inventoryCard only in case 1.
            if (type == 1) {
                inventoryCard = itemView.findViewById(R.id.mcvInventory);
                delete = itemView.findViewById(R.id.llDelete);
            }
        }

        public void bindView(Item item) {
            itemName.setText(item.getItemName());
            String priceText = "\u20b9" + DecimalFormatter.format(item.getItemPrice());
            itemPrice.setText(priceText);

            // Type 1 registers the tap on the card, not the whole row. Types 2 and 3 share the
            // alternating background and the whole-row click, and any other type gets neither.
            switch (type) {
                case 1:
                    inventoryCard.setOnClickListener(v -> listener.onItemClick(item, getAdapterPosition()));
                    break;
                case 2:
                case 3:
                    // Position 0 gets bg_odd_child, 1 gets bg_even_child, and the pattern
                    // alternates from there.
                    if (getAdapterPosition() % 2 == 0) {
                        itemView.setBackgroundResource(R.drawable.bg_odd_child);
                    } else {
                        itemView.setBackgroundResource(R.drawable.bg_even_child);
                    }
                    // The position is read when tapped, so it stays current after rows above it
                    // are added or removed.
                    itemView.setOnClickListener(v -> listener.onItemClick(item, getAdapterPosition()));
            }
        }
    }

    private void deleteItem(final int pos) {
        StringRequest request = new StringRequest(Request.Method.POST, "http://api.example/inventory/deleteInventory",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject json = new JSONObject(response);
                            String success = json.getString("success");
                            String message = json.getString("message");

                            switch (success) {
                                case "yes":
                                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                                    itemList.remove(pos);
                                    notifyItemRemoved(pos);
                                    break;

                                case "no":
                                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                                    notifyItemChanged(pos);
                                    break;
                            }
                        } catch (JSONException e) {
                            Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(context, error.toString(), Toast.LENGTH_LONG).show();
                        notifyItemChanged(pos);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                params.put("inventory_id", String.valueOf(itemList.get(pos).getId()));
                params.put("user_id", "6");

                return params;
            }
        };

        Volley.newRequestQueue(context).add(request);
    }
}
