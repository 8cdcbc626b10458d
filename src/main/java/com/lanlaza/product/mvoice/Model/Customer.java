/*
 * Holds one customer's fields behind plain getters and setters, and offers two comparators that
 * sort customers by company name. The trash flag has only a setter here.
 */
package com.lanlaza.product.mvoice.Model;

import java.util.Comparator;

/**
 * One customer with billing and shipping address, plus comparators for sorting customer lists.
 * The addresses are kept as "line1?line2"; an empty email or additional info is kept as "-".
 */
public class Customer {

    /**
     * Ignores case. Requires companyName to be non-null on both customers.
     */
    public static Comparator<Customer> NameAsceComparator = new Comparator<Customer>() {
        @Override
        public int compare(Customer self, Customer other) {
            // compareToIgnoreCase folds case one character at a time, so "acme" and "ACME" compare
            // as 0, while "Acme" sorts before "Bolt".
            return self.getCompanyName().compareToIgnoreCase(other.getCompanyName());
        }
    };

    /**
     * Swaps the operands of the ascending comparator rather than negating its result. This gives
     * the reverse order with the same case rule and the same non-null requirement.
     */
    public static Comparator<Customer> NameDescComparator = new Comparator<Customer>() {
        @Override
        public int compare(Customer self, Customer other) {
            return other.getCompanyName().compareToIgnoreCase(self.getCompanyName());
        }
    };

    /**
     * CustomerListFragment returns this id as "c_id" and the company name as "c_name" when a
     * customer is picked.
     */
    private int id;
    private String companyName;
    private String email;
    private String contactNo;
    private String gst;
    private String address;
    private String city;
    private String state;
    /**
     * The s-prefixed fields are the shipping counterparts of the address, city and state fields
     * above.
     */
    private String sAddress;
    private String sCity;
    private String sState;
    private String addInfo;
    private boolean trash;

    public Customer() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getContactNo() {
        return contactNo;
    }

    public void setContactNo(String contactNo) {
        this.contactNo = contactNo;
    }

    public String getGst() {
        return gst;
    }

    public void setGst(String gst) {
        this.gst = gst;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getsAddress() {
        return sAddress;
    }

    public void setsAddress(String sAddress) {
        this.sAddress = sAddress;
    }

    public String getsCity() {
        return sCity;
    }

    public void setsCity(String sCity) {
        this.sCity = sCity;
    }

    public String getsState() {
        return sState;
    }

    public void setsState(String sState) {
        this.sState = sState;
    }

    public String getAddInfo() {
        return addInfo;
    }

    public void setAddInfo(String addInfo) {
        this.addInfo = addInfo;
    }

    public void setTrash(boolean trash) {
        this.trash = trash;
    }
}
