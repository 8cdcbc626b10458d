/*
 * Holds the transport details of one invoice. The invoice is referenced both by billId, its row
 * id, and by billNo, its shown number, so a caller filling a row must keep the two in step. The
 * string fields start null and the ids start at 0 until set.
 */
package com.lanlaza.product.mvoice.Model;

/**
 * The transport details of one invoice, one row of the transport table. The ids are long
 * because the bill id comes straight from SQLiteDatabase.insert.
 */
public class TransportDetailItem {

    private long id;
    /**
     * Long, matching the row id that SQLiteDatabase.insert returns, so it can be stored without
     * narrowing to int.
     */
    private long billId;
    private String billNo;
    private String wayBillNo;
    private String lrNo;
    private String vehicleNo;
    private String shippingMethod;

    public TransportDetailItem() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getBillId() {
        return billId;
    }

    public void setBillId(long billId) {
        this.billId = billId;
    }

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public String getWayBillNo() {
        return wayBillNo;
    }

    public void setWayBillNo(String wayBillNo) {
        this.wayBillNo = wayBillNo;
    }

    public String getLrNo() {
        return lrNo;
    }

    public void setLrNo(String lrNo) {
        this.lrNo = lrNo;
    }

    public String getVehicleNo() {
        return vehicleNo;
    }

    public void setVehicleNo(String vehicleNo) {
        this.vehicleNo = vehicleNo;
    }

    public String getShippingMethod() {
        return shippingMethod;
    }

    public void setShippingMethod(String shippingMethod) {
        this.shippingMethod = shippingMethod;
    }
}
