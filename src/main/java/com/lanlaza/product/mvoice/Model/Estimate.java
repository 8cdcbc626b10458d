/*
 * Carries one estimate's header, totals, line items and texts, and exposes four comparators that
 * order estimate lists by number or by total. Money values are BigDecimal, so the amount
 * comparators use compareTo, which ranks values by number regardless of scale. Discount and tax
 * each have a boolean type flag, an entered figure and a separate amount, all set by callers. The
 * no-argument constructor leaves references null and numbers zero until the setters fill them.
 */
package com.lanlaza.product.mvoice.Model;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;

/**
 * One estimate, with its totals and line items, plus comparators used to sort estimate lists.
 */
public class Estimate {

    /**
     * A plain text comparison of the estimate numbers. Requires eNo to be non-null.
     */
    public static Comparator<Estimate> NoAsceComparator = new Comparator<Estimate>() {
        @Override
        public int compare(Estimate self, Estimate other) {
            // Being textual, "E10" sorts before "E9", because '1' precedes '9' at the second
            // character.
            return self.getENo().compareToIgnoreCase(other.getENo());
        }
    };

    /**
     * Gives the reverse order by swapping the operands, with the same textual order and the same
     * non-null rule.
     */
    public static Comparator<Estimate> NoDescComparator = new Comparator<Estimate>() {
        @Override
        public int compare(Estimate self, Estimate other) {
            return other.getENo().compareToIgnoreCase(self.getENo());
        }
    };

    public static Comparator<Estimate> AmountAsceComparator = new Comparator<Estimate>() {
        @Override
        public int compare(Estimate self, Estimate other) {
            // BigDecimal.compareTo ignores scale, so totals 5.0 and 5.00 compare as 0. A null
            // total on either estimate throws NullPointerException.
            return self.getTotal().compareTo(other.getTotal());
        }
    };

    public static Comparator<Estimate> AmountDescComparator = new Comparator<Estimate>() {
        @Override
        public int compare(Estimate self, Estimate other) {
            // Orders by total from highest to lowest by swapping the operands, with the same scale
            // and null rules.
            return other.getTotal().compareTo(self.getTotal());
        }
    };

    private int id;
    private String eNo;
    private int customerId;
    private String customerName;
    private long date;
    private BigDecimal subtotal;
    private boolean discountType;
    private BigDecimal discount;
    private BigDecimal discountAmount;
    private boolean taxType;
    private BigDecimal tax;
    private BigDecimal taxAmount;
    private BigDecimal total;
    private BigDecimal paid;
    /**
     * The list reference is stored and returned as is, so changes made through getItemList show up
     * in this estimate.
     */
    private ArrayList<Item> itemList;
    private String note;
    private String tc;
    private boolean trash;

    public Estimate() {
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

    public BigDecimal getSubtotal() {
        return subtotal;
    }

    public void setSubtotal(BigDecimal subtotal) {
        this.subtotal = subtotal;
    }

    public boolean getDiscountType() {
        return discountType;
    }

    public void setDiscountType(boolean discountType) {
        this.discountType = discountType;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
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

    public BigDecimal getTax() {
        return tax;
    }

    public void setTax(BigDecimal tax) {
        this.tax = tax;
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

    public void setTrash(boolean trash) {
        this.trash = trash;
    }
}
