package com.lanlaza.product.mvoice.Model;

import java.math.BigDecimal;

/**
 * One bill a payment can be made against: an invoice (type 11) or a quotation (type 12), with its
 * date in epoch milliseconds and its total.
 */
public class BillItem {

    private int billId;
    private String billNo;
    private int billType;
    private long date;
    private BigDecimal amount;

    public BillItem() {
    }

    public int getBillId() {
        return billId;
    }

    public void setBillId(int billId) {
        this.billId = billId;
    }

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public int getBillType() {
        return billType;
    }

    public void setBillType(int billType) {
        this.billType = billType;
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
}
