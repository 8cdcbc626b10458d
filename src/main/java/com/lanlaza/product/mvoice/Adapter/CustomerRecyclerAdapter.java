/*
 * Lists customers in one of three row layouts, chosen by the type given to the constructor:
 * recycler_customer (1), recycler_customer_list (2) or recycler_customer_trash (3). The same type
 * decides which layout is inflated, which views the holder looks up, and how bindView wires
 * clicks. customerList is the caller's own list object and the one displayed, while customerData
 * is a copy taken at construction that filter searches. remove and add change only customerList
 * and send the matching single-item notification. Taps, call requests and mail requests go to the
 * OnItemClickListener.
 */
package com.lanlaza.product.mvoice.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lanlaza.product.mvoice.Model.Customer;
import com.lanlaza.product.mvoice.R;
import com.google.android.material.card.MaterialCardView;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerRecyclerAdapter extends RecyclerView.Adapter<CustomerRecyclerAdapter.CustomerViewHolder> {

    private Context context;
    private ArrayList<Customer> customerList;
    /**
     * Copy of customerList made in the constructor. remove and add do not touch it, so filter
     * always rebuilds from the contents the adapter was created with.
     */
    private ArrayList<Customer> customerData = new ArrayList<>();
    private OnItemClickListener listener;
    /**
     * Row style, 1, 2 or 3. It is fixed for the adapter's life and read both when views are
     * created and when the holder looks up and binds views.
     */
    private int type;

    public CustomerRecyclerAdapter(Context context, ArrayList<Customer> customerList, int type, OnItemClickListener listener) {
        this.context = context;
        this.customerList = customerList;
        customerData.addAll(customerList);
        this.type = type;
        this.listener = listener;
    }

    @NonNull
    @Override
    public CustomerViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        View view = null;

        // The layout depends only on type, not on viewType, so every row in one adapter shares the
        // same layout.
        switch (type) {
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_customer, parent, false);
                break;
            case 2:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_customer_list, parent, false);
                break;
            case 3:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_customer_trash, parent, false);
                break;
        }

        return new CustomerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull CustomerViewHolder holder, int position) {
        holder.bindView(customerList.get(position));
    }

    @Override
    public int getItemCount() {
        return customerList.size();
    }

    public class CustomerViewHolder extends RecyclerView.ViewHolder {
        TextView customerName;
        public MaterialCardView customerCard;
        public LinearLayout delete;
        ImageView call, mail;

        public CustomerViewHolder(@NonNull @NotNull View itemView) {
            super(itemView);
            customerName = itemView.findViewById(R.id.tvCustomerName);

            // The card, delete area and the two icons are looked up only for type 1. For types 2
            // and 3 these fields stay null, and bindView does not use them for those types.
            if (type == 1) {
                customerCard = itemView.findViewById(R.id.mcvCustomer);
                delete = itemView.findViewById(R.id.llDelete);
                call = itemView.findViewById(R.id.ivCustomerContact);
                mail = itemView.findViewById(R.id.ivCustomerEmail);
            }
        }

        public void bindView(Customer customer) {
            customerName.setText(customer.getCompanyName());
            switch (type) {
                case 1:
                    // An email of "-" is treated as no email. The icon is hidden with INVISIBLE,
                    // which keeps its space in the row.
                    if (!customer.getEmail().equals("-")) {
                        mail.setVisibility(View.VISIBLE);
                    } else {
                        mail.setVisibility(View.INVISIBLE);
                    }
                    // In type 1 only the card reacts to a tap; the mail and call icons have their
                    // own callbacks, which pass the email or contact number rather than the
                    // customer.
                    customerCard.setOnClickListener(view -> listener.onItemClick(customer, getAdapterPosition()));

                    mail.setOnClickListener(view -> listener.onItemMail(customer.getEmail()));

                    call.setOnClickListener(view -> listener.onItemCall(customer.getContactNo()));
                    break;
                case 2:
                case 3:
                    // Rows alternate backgrounds by 0-based position: position 0 gets
                    // bg_odd_child, 1 gets bg_even_child, 2 gets bg_odd_child again.
                    if (getAdapterPosition() % 2 == 0) {
                        itemView.setBackgroundResource(R.drawable.bg_odd_child);
                    } else {
                        itemView.setBackgroundResource(R.drawable.bg_even_child);
                    }
                    // For types 2 and 3 the whole row is tappable. The position is read at tap
                    // time, so it reflects the row's current place.
                    itemView.setOnClickListener(view -> listener.onItemClick(customer, getAdapterPosition()));
                    break;
            }
        }
    }

    /**
     * Indexes the list currently shown, which may be filtered, not customerData.
     */
    public Customer getItemAtPosition(int position) {
        return customerList.get(position);
    }

    /**
     * Removes from the displayed list and tells RecyclerView exactly which row left, so it can
     * animate that row alone. The position must run from 0 to size minus one, or ArrayList throws.
     */
    public void remove(int position) {
        customerList.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Inserts at position, which may equal the current size to append. Later items shift down by
     * one, and notifyItemInserted reports just the new row.
     */
    public void add(int position, Customer item) {
        customerList.add(position, item);
        notifyItemInserted(position);
    }

    /**
     * Clears customerList and refills it from customerData, keeping customers whose lowercased
     * company name contains the lowercased query. For example, "ac" matches "Acme Traders". An
     * empty query brings back every item of customerData, and no match count is reported.
     */
    public void filter(String searchCustomer) {
        searchCustomer = searchCustomer.toLowerCase(Locale.getDefault());
        customerList.clear();
        if (searchCustomer.equals("")) {
            customerList.addAll(customerData);
        } else {
            for (Customer customerItem : customerData) {
                if (customerItem.getCompanyName().toLowerCase().contains(searchCustomer)) {
                    customerList.add(customerItem);
                }
            }
        }
        // The whole list may have changed, so a full data-set notification is used instead of
        // item-level ones.
        notifyDataSetChanged();
    }

    private void deleteItem(final int pos) {
        StringRequest request = new StringRequest(Request.Method.POST, "http://backend.example/customers/deleteCustomer",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String success = jsonObject.getString("success");
                            String message = jsonObject.getString("message");

                            switch (success) {
                                case "yes":
                                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                                    customerList.remove(pos);
                                    notifyItemRemoved(pos);
                                    break;
                                case "no":
                                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                                    break;
                            }
                        } catch (JSONException e) {
                            Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(context, "Please connect to internet to Delete", Toast.LENGTH_LONG).show();
                        notifyItemChanged(pos);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("customer_id", String.valueOf(customerList.get(pos).getId()));
                params.put("user_id", "6");
                return params;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(context);
        requestQueue.add(request);
    }

    /**
     * onItemClick comes from the card in type 1 or the whole row in types 2 and 3. onItemCall
     * receives the contact number and onItemMail receives the email.
     */
    public interface OnItemClickListener {
        void onItemClick(Customer customer, int pos);

        void onItemCall(String contactNo);

        void onItemMail(String email);
    }

}
