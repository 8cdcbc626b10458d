/*
 * Carries one expense's number, customer, date, total, items and note, and offers comparators that
 * order expense lists by total or by date. Totals are BigDecimal and must be non-null for the
 * amount comparators. Dates are long values and are compared with Long.compare instead of by
 * subtraction.
 */
package com.lanlaza.product.mvoice.Model;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;

/**
 * One expense, with its total and line items, plus comparators used to sort expense lists. The
 * customer name is shown as the expense's subject.
 */
public class Expense {

    public static Comparator<Expense> AmountAsceComparator = new Comparator<Expense>() {
        @Override
        public int compare(Expense self, Expense other) {
            // compareTo ranks totals by numeric value regardless of scale, so 10.5 and 10.50 tie.
            // A null total throws NullPointerException.
            return self.getTotal().compareTo(other.getTotal());
        }
    };

    public static Comparator<Expense> AmountDescComparator = new Comparator<Expense>() {
        @Override
        public int compare(Expense self, Expense other) {
            return other.getTotal().compareTo(self.getTotal());
        }
    };

    public static Comparator<Expense> DateAsceComparator = new Comparator<Expense>() {
        @Override
        public int compare(Expense self, Expense other) {
            // Long.compare returns -1, 0 or 1: dates 1000 and 2000 give -1, which puts the older
            // expense first.
            return Long.compare(self.getDate(), other.getDate());
        }
    };

    public static Comparator<Expense> DateDescComparator = new Comparator<Expense>() {
        @Override
        public int compare(Expense self, Expense other) {
            // Swapped arguments put the newest first, so the expense dated 2000 comes before the
            // one dated 1000.
            return Long.compare(other.getDate(), self.getDate());
        }
    };

    private int id;
    private String eNo;
    private int customerId;
    private String customerName;
    private long date;
    private BigDecimal total;
    /**
     * The list reference is stored and returned as is, so changes made through getItemList show up
     * in this expense.
     */
    private ArrayList<Item> itemList;
    private String note;
    private boolean trash;

    public Expense() {
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getENo() {
        return eNo;
    }

    public void setENo(String eNo) {
        this.eNo = eNo;
    }

    public int getCustomerId() {
        return customerId;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public BigDecimal getTotal() {
        return total;
    }

    public void setTotal(BigDecimal total) {
        this.total = total;
    }

    public ArrayList<Item> getItemList() {
        return itemList;
    }

    public void setItemList(ArrayList<Item> itemList) {
        this.itemList = itemList;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setTrash(boolean trash) {
        this.trash = trash;
    }
}
