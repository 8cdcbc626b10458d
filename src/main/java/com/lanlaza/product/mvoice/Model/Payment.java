/*
 * Holds one payment row and six static comparators: by bill number, by customer name and by
 * amount, each ascending and descending. The two text orders both go through compareText, which
 * tolerates nulls, while the amount orders call BigDecimal.compareTo directly. Each descending
 * comparator swaps the arguments of its ascending twin instead of negating the result, so a null
 * that comes first ascending comes last descending.
 */
package com.lanlaza.product.mvoice.Model;

import java.math.BigDecimal;
import java.util.Comparator;

/**
 * One payment, optionally against a bill (type 11 invoice, 12 quotation) and a customer, plus
 * comparators for sorting payment lists. A payment with no bill has a null bill number, one with
 * no customer a null customer name; the comparators put those first in ascending order.
 */
public class Payment {

    /**
     * By bill number, ignoring case.
     */
    public static Comparator<Payment> NoAsceComparator = new Comparator<Payment>() {
        @Override
        public int compare(Payment self, Payment other) {
            return compareText(self.getBillNo(), other.getBillNo());
        }
    };

    public static Comparator<Payment> NoDescComparator = new Comparator<Payment>() {
        @Override
        public int compare(Payment self, Payment other) {
            // Swapped arguments: a null bill number against "INV-1" gives compareText("INV-1",
            // null) = 1, so the payment with no bill sorts after the other one.
            return compareText(other.getBillNo(), self.getBillNo());
        }
    };

    public static Comparator<Payment> NameAsceComparator = new Comparator<Payment>() {
        @Override
        public int compare(Payment self, Payment other) {
            return compareText(self.getCustomerName(), other.getCustomerName());
        }
    };

    public static Comparator<Payment> NameDescComparator = new Comparator<Payment>() {
        @Override
        public int compare(Payment self, Payment other) {
            return compareText(other.getCustomerName(), self.getCustomerName());
        }
    };

    public static Comparator<Payment> AmountAsceComparator = new Comparator<Payment>() {
        @Override
        public int compare(Payment self, Payment other) {
            // BigDecimal.compareTo ignores scale, so 500 and 500.00 compare equal. Both amounts
            // must be non-null or this throws.
            return self.getAmount().compareTo(other.getAmount());
        }
    };

    public static Comparator<Payment> AmountDescComparator = new Comparator<Payment>() {
        @Override
        public int compare(Payment self, Payment other) {
            // Same swap as the other descending comparators, so larger amounts come first.
            return other.getAmount().compareTo(self.getAmount());
        }
    };

    /**
     * Case-insensitive comparison where null sorts before any text.
     */
    private static int compareText(String a, String b) {
        // Two nulls compare equal, so payments that lack a bill or a customer tie with each other.
        if (a == null) {
            return b == null ? 0 : -1;
        }
        if (b == null) {
            return 1;
        }
        // Compares character by character after case folding, not by numeric value, so "inv-10"
        // sorts before "INV-9" because '1' is less than '9'.
        return a.compareToIgnoreCase(b);
    }

    private int id;
    private int billId;
    /**
     * Identifies which table billId refers to. Its meaning comes from the codes in the class
     * comment.
     */
    private int billType;
    private String billNo;
    private int customerId;
    private String customerName;
    private long date;
    /**
     * Null until set, and the amount comparators need it set on every payment they sort.
     */
    private BigDecimal amount;
    private String note;

    public Payment() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getBillId() {
        return billId;
    }

    public void setBillId(int billId) {
        this.billId = billId;
    }

    public int getBillType() {
        return billType;
    }

    public void setBillType(int billType) {
        this.billType = billType;
    }

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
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

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
