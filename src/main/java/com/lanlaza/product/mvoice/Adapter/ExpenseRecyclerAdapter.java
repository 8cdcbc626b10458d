/*
 * Shows expenses, each row with a rupee total, the customer name in the subject field, and the
 * date. The type given to the constructor picks the layout: 1 and 2 inflate recycler_expense and 3
 * inflates recycler_expense_trash. Each of these layouts has to contain the three text views the
 * holder looks up. Binding is done directly in onBindViewHolder. filter rebuilds the caller's
 * expenseList from expenseData, a copy taken at construction.
 */
package com.lanlaza.product.mvoice.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlaza.product.mvoice.Model.Expense;
import com.lanlaza.product.mvoice.R;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Locale;

public class ExpenseRecyclerAdapter extends RecyclerView.Adapter<ExpenseRecyclerAdapter.ExpenseViewHolder> {

    private Context context;
    private ArrayList<Expense> expenseList;
    /**
     * Snapshot of expenseList made in the constructor. filter searches only this copy, so later
     * additions to expenseList are not found.
     */
    private ArrayList<Expense> expenseData = new ArrayList<>();
    private int type;
    private OnItemClickListener listener;

    public ExpenseRecyclerAdapter(Context context, ArrayList<Expense> expenseList, int type, OnItemClickListener listener) {
        this.context = context;
        this.expenseList = expenseList;
        expenseData.addAll(expenseList);
        this.type = type;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ExpenseViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        View view = null;
        // The layout is chosen by type alone; viewType is not consulted, so all rows in one
        // adapter look the same.
        switch (type) {
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_expense, parent, false);
                break;
            case 2:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_expense, parent, false);
                break;
            case 3:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_expense_trash, parent, false);
                break;

        }
        return new ExpenseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull ExpenseViewHolder holder, int position) {
        Expense expense = expenseList.get(position);
        // A space follows the rupee sign, and the total is shown through string concatenation with
        // no decimal formatting. The date is String.valueOf of the stored value.
        holder.amount.setText("₹ " + expense.getTotal());
        holder.subject.setText(expense.getCustomerName());
        holder.date.setText(String.valueOf(expense.getDate()));
    }

    @Override
    public int getItemCount() {
        return expenseList.size();
    }

    class ExpenseViewHolder extends RecyclerView.ViewHolder {
        TextView date, amount, subject;

        public ExpenseViewHolder(@NonNull @NotNull View itemView) {
            super(itemView);
            amount = itemView.findViewById(R.id.tvExpenseAmount);
            subject = itemView.findViewById(R.id.tvExpenseSubject);
            date = itemView.findViewById(R.id.tvExpenseDate);
        }
    }


    /**
     * Clears expenseList, the caller's own list object, and refills it from expenseData. An empty
     * query restores every expense.
     */
    public void filter(String searchItem) {
        searchItem = searchItem.toLowerCase(Locale.getDefault());
        expenseList.clear();
        if (searchItem.equals("")) {
            expenseList.addAll(expenseData);
        } else {
            for (Expense expense : expenseData) {
                try {
                    // Only whole numbers count as numeric queries. "500" keeps totals of 500 or
                    // more, while "12.5" throws, is caught, and falls back to looking for "12.5"
                    // inside the customer name. The parse repeats for each item.
                    int value = Integer.valueOf(searchItem);
                    if (expense.getTotal().doubleValue() >= value) {
                        expenseList.add(expense);
                    }
                } catch (Exception e) {
                    // A null customer name never matches a text query.
                    if (expense.getCustomerName() != null && expense.getCustomerName().toLowerCase().contains(searchItem)) {
                        expenseList.add(expense);
                    }
                }
            }
        }
        // No match count is reported here; the whole list is simply redrawn.
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onClick(Expense expense, int pos);
    }
}
