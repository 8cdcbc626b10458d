/*
 * Holds one invoice: number, customer, date and due-date longs, BigDecimal amounts, line items,
 * transport details, note, tc, and overdue and trash flags, all exposed through plain getters and
 * setters. Six static comparators sort invoice lists by number, customer name or total, each
 * ascending or descending. The descending ones just swap the arguments of the ascending
 * comparison. The field each comparator reads must be non-null in every compared item, because the
 * comparison calls a method on it.
 */
package com.lanlaza.product.mvoice.Model;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;

public class InvoiceItem {

    /**
     * Compares numbers as text, ignoring case, so "INV-10" sorts before "INV-9": at the first
     * differing character '1' precedes '9'.
     */
    public static Comparator<InvoiceItem> NoAsceComparator = new Comparator<InvoiceItem>() {
        @Override
        public int compare(InvoiceItem self, InvoiceItem other) {
            return self.getiNo().compareToIgnoreCase(other.getiNo());
        }
    };

    public static Comparator<InvoiceItem> NoDescComparator = new Comparator<InvoiceItem>() {
        @Override
        public int compare(InvoiceItem self, InvoiceItem other) {
            return other.getiNo().compareToIgnoreCase(self.getiNo());
        }
    };

    /**
     * Case-insensitive, so "apple" and "Apple" compare as equal and keep their input order under a
     * stable sort such as Collections.sort.
     */
    public static Comparator<InvoiceItem> NameAsceComparator = new Comparator<InvoiceItem>() {
        @Override
        public int compare(InvoiceItem self, InvoiceItem other) {
            return self.getCustomerName().compareToIgnoreCase(other.getCustomerName());
        }
    };

    public static Comparator<InvoiceItem> NameDescComparator = new Comparator<InvoiceItem>() {
        @Override
        public int compare(InvoiceItem self, InvoiceItem other) {
            return other.getCustomerName().compareToIgnoreCase(self.getCustomerName());
        }
    };

    /**
     * BigDecimal.compareTo ignores scale, so totals of 10.0 and 10.00 compare as equal.
     */
    public static Comparator<InvoiceItem> AmountAsceComparator = new Comparator<InvoiceItem>() {
        @Override
        public int compare(InvoiceItem self, InvoiceItem other) {
            return self.getTotal().compareTo(other.getTotal());
        }
    };

    /**
     * Swapping self and other reverses the order, so a total of 50 comes before 20.
     */
    public static Comparator<InvoiceItem> AmountDescComparator = new Comparator<InvoiceItem>() {
        @Override
        public int compare(InvoiceItem self, InvoiceItem other) {
            return other.getTotal().compareTo(self.getTotal());
        }
    };

    private int id;
    private String iNo;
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
     * Stored and returned as the same reference, so changes made through getItemList alter this
     * invoice's list.
     */
    private ArrayList<Item> itemList;
    private TransportDetailItem transportDetail;
    private String note;
    private String tc;
    private boolean isOverdue;
    private boolean trash;

    /**
     * Leaves object fields null, numbers 0 and flags false until the setters run.
     */
    public InvoiceItem(){}

    /**
     * Stores each argument as given, with no checks. Totals are not computed from the item list or
     * the other amounts.
     */
    public InvoiceItem(int id, String iNo, int customerId, String customerName, long date, long dueDate, BigDecimal subtotal, BigDecimal discountAmount, boolean taxType, BigDecimal taxAmount, BigDecimal total, BigDecimal paid, ArrayList<Item> itemList, TransportDetailItem transportDetail, String note, String tc, boolean isOverdue, boolean trash) {
        this.id = id;
        this.iNo = iNo;
        this.customerId = customerId;
        this.customerName = customerName;
        this.date = date;
        this.dueDate = dueDate;
        this.subtotal = subtotal;
        this.discountAmount = discountAmount;
        this.taxType = taxType;
        this.taxAmount = taxAmount;
        this.total = total;
        this.paid = paid;
        this.itemList = itemList;
        this.transportDetail = transportDetail;
        this.note = note;
        this.tc = tc;
        this.isOverdue = isOverdue;
        this.trash = trash;
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getiNo() {
        return iNo;
    }

    public void setiNo(String iNo) {
        this.iNo = iNo;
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

    public TransportDetailItem getTransportDetail() {
        return transportDetail;
    }

    public void setTransportDetail(TransportDetailItem transportDetail) {
        this.transportDetail = transportDetail;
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
     * A stored flag set by the caller; it is not derived from dueDate here.
     */
    public boolean isOverdue() {
        return isOverdue;
    }

    public void setOverdue(boolean overdue) {
        isOverdue = overdue;
    }

    public boolean isTrash() {
        return trash;
    }

    public void setTrash(boolean trash) {
        this.trash = trash;
    }
}
