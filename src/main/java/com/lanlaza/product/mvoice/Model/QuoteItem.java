/*
 * Holds one quotation: its number, its customer, its dates, its money totals, its note and terms,
 * a trash flag and its line items. It also has six static comparators, for number, customer name
 * and total, each ascending and descending. Unlike Payment's comparators, none of these guards
 * against null, so every quote in a sorted list needs qNo, customerName and total set. Each
 * descending order is its ascending twin with the arguments swapped.
 */
package com.lanlaza.product.mvoice.Model;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;

/**
 * One quotation, with its totals and line items, plus comparators used to sort quotation lists.
 * A dueDate of 0 means no due date.
 */
public class QuoteItem {

    /**
     * A plain text comparison, so "QT10" sorts before "QT9". Requires qNo to be non-null.
     */
    public static Comparator<QuoteItem> NoAsceComparator = new Comparator<QuoteItem>() {
        @Override
        public int compare(QuoteItem self, QuoteItem other) {
            return self.getqNo().compareToIgnoreCase(other.getqNo());
        }
    };

    public static Comparator<QuoteItem> NoDescComparator = new Comparator<QuoteItem>() {
        @Override
        public int compare(QuoteItem self, QuoteItem other) {
            // Swapped arguments reverse the order without negating. "QT9" comes before "QT10"
            // here, the reverse of the ascending case.
            return other.getqNo().compareToIgnoreCase(self.getqNo());
        }
    };

    /**
     * Ignores case. A null customer name throws.
     */
    public static Comparator<QuoteItem> NameAsceComparator = new Comparator<QuoteItem>() {
        @Override
        public int compare(QuoteItem self, QuoteItem other) {
            return self.getCustomerName().compareToIgnoreCase(other.getCustomerName());
        }
    };

    public static Comparator<QuoteItem> NameDescComparator = new Comparator<QuoteItem>() {
        @Override
        public int compare(QuoteItem self, QuoteItem other) {
            // Same swap as above. Names that differ only in case compare equal, so they keep no
            // defined order between them.
            return other.getCustomerName().compareToIgnoreCase(self.getCustomerName());
        }
    };

    public static Comparator<QuoteItem> AmountAsceComparator = new Comparator<QuoteItem>() {
        @Override
        public int compare(QuoteItem self, QuoteItem other) {
            // BigDecimal.compareTo ignores scale, so totals of 300 and 300.00 tie. A null total
            // throws.
            return self.getTotal().compareTo(other.getTotal());
        }
    };

    public static Comparator<QuoteItem> AmountDescComparator = new Comparator<QuoteItem>() {
        @Override
        public int compare(QuoteItem self, QuoteItem other) {
            // Descending by total: with totals 300 and 120.75, the 300 quote comes first.
            return other.getTotal().compareTo(self.getTotal());
        }
    };

    private int id;
    private String qNo;
    private int customerId;
    private String customerName;
    private long date;
    private long dueDate;
    private BigDecimal subtotal;
    private BigDecimal discountAmount;
    private boolean taxType;
    private BigDecimal taxAmount;
    private BigDecimal total;
    private BigDecimal paid;
    /**
     * The getter returns this same list and the setter keeps the reference it is given. A caller
     * that changes the list changes this quotation's items.
     */
    private ArrayList<Item> itemList;
    private String note;
    private String tc;
    private boolean trash;

    /**
     * Every BigDecimal field, both strings and the item list start null, and the dates start at 0,
     * which dueDate treats as no due date. The amount comparators therefore need total set first.
     */
    public QuoteItem() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getqNo() {
        return qNo;
    }

    public void setqNo(String qNo) {
        this.qNo = qNo;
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

    public long getDueDate() {
        return dueDate;
    }

    public void setDueDate(long dueDate) {
        this.dueDate = dueDate;
    }

    public BigDecimal getSubtotal() {
        return subtotal;
    }

    public void setSubtotal(BigDecimal subtotal) {
        this.subtotal = subtotal;
    }

    public BigDecimal getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(BigDecimal discountAmount) {
        this.discountAmount = discountAmount;
    }

    public boolean getTaxType() {
        return taxType;
    }

    public void setTaxType(boolean taxType) {
        this.taxType = taxType;
    }

    public BigDecimal getTaxAmount() {
        return taxAmount;
    }

    public void setTaxAmount(BigDecimal taxAmount) {
        this.taxAmount = taxAmount;
    }

    public BigDecimal getTotal() {
        return total;
    }

    public void setTotal(BigDecimal total) {
        this.total = total;
    }

    public BigDecimal getPaid() {
        return paid;
    }

    public void setPaid(BigDecimal paid) {
        this.paid = paid;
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

    public String getTc() {
        return tc;
    }

    public void setTc(String tc) {
        this.tc = tc;
    }

    /**
     * Only a setter exists for this flag, so code outside this class cannot read it back through
     * the class.
     */
    public void setTrash(boolean trash) {
        this.trash = trash;
    }
}
