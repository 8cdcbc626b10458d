/*
 * Holds shared constants only: regular expressions for checking vehicle number, phone, GSTIN and
 * PIN code input, and integer codes for file actions, requests, results, permissions and record
 * types. Nothing here runs logic. Two of the values are tied to DBEntry: TYPE_INVOICE and
 * TYPE_QUOTE equal the b_type numbers that its payment queries test.
 */
package com.lanlaza.product.mvoice.Common;

public class Common {
    /**
     * Accepts only uppercase with no spaces or dashes: two letters, one or two digits, any run of
     * letters (the two optional groups together allow zero or more), then exactly four digits. For
     * example, AB12CD3456 matches as AB, 12, CD, 3456, while ab12cd3456 fails.
     */
    public static final String VEHICLE_NO_REGEX = "^[A-Z]{2}[0-9]{1,2}(?:[A-Z])?(?:[A-Z]*)?[0-9]{4}$";
    /**
     * An optional prefix of +0, +91, 0 or 91, then exactly ten digits, which are captured alone in
     * group 2. For example, +91 followed by ten digits matches with those ten digits in group 2.
     * Any space or dash makes the match fail.
     */
    public static final String PHONE_REGEX = "^(\\+0|\\+91|0|91)?(\\d{10})$";
    /**
     * Fifteen characters: two digits, five uppercase letters, four digits, one letter, one
     * character from 1-9 or A-Z, a literal Z, then one digit or uppercase letter.
     */
    public static final String GSTIN_REGEX = "^\\d{2}[A-Z]{5}\\d{4}[A-Z]{1}[1-9A-Z]{1}Z[0-9A-Z]{1}$";
    /**
     * Six digits whose first is 1 to 9, so a value starting with 0 or of any other length fails.
     */
    public static final String PINCODE_REGEX = "^[1-9]\\d{5}$";
    public static final int VIEW_FILE = 4;
    public static final int SAVE_FILE = 5;
    public static final int SEND_FILE = 6;
    public static final int SCALE_LENGTH = 3;
    public static final int REQUEST_SORT = 7;
    public static final int REQUEST_FILTER = 8;
    public static final int REQUEST_ADD_COMPANY_INFO = 21;
    public static final int REQUEST_ADD_COMPANY_INFO_DIALOG = 22;
    public static final int REQUEST_DETAIL_ADD_BILL = 31;
    public static final int REQUEST_DETAIL_EDIT_BILL = 32;
    public static final int REQUEST_CALL_PERMISSION = 99;
    public static final int REQUEST_STORAGE_PERMISSION = 98;
    /**
     * 11 and 12 are written as literals in DBEntry's payment CASE expressions, so changing these
     * two values here does not change those queries.
     */
    public static final int TYPE_INVOICE = 11;
    public static final int TYPE_QUOTE = 12;
    public static final int TYPE_ESTIMATE = 13;
    public static final int TYPE_PAYMENT = 14;
    public static final int TYPE_EXPENSE = 15;
    public static final int TYPE_CUSTOMER = 16;
    public static final int TYPE_INVENTORY = 17;
    /**
     * IS_DASHBOARD and IS_LIST reappear as the third digit of the add and edit request codes
     * below: 1 for dashboard, 2 for list.
     */
    public static final int IS_DASHBOARD=1;
    public static final int IS_LIST=2;
    public static final int IS_TRASH=3;

    // Invoice
    public static final int  ADD_INVOICE_LIST_REQUEST=1121;
    /**
     * Request codes read as the TYPE_ value, then 1 for dashboard or 2 for list, then 1 for add or
     * 2 for edit. For example, 11, 1, 1 gives 1111. The quote, payment, customer and item blocks
     * use the same layout with 12, 14, 16 and 17.
     */
    public static final int ADD_INVOICE_DASHBOARD_REQUEST=1111;
    public static final int  EDIT_INVOICE_LIST_REQUEST=1122;
    public static final int EDIT_INVOICE_DASHBOARD_REQUEST=1112;
    /**
     * In the invoice, quote and item blocks, each success code is its request code with a 1
     * appended; for example, 1121 gives 11211.
     */
    public static final int ADD_INVOICE_LIST_SUCCESS=11211;
    /**
     * 1111+10000 is a compile-time constant equal to 11111, the same value the appended-1 rule
     * gives.
     */
    public static final int ADD_INVOICE_DASHBOARD_SUCCESS=1111+10000;
    public static final int EDIT_INVOICE_LIST_SUCCESS=11221;
    public static final int EDIT_INVOICE_DASHBOARD_SUCCESS =11121;
    public static final int ADD_INVOICE_FAILED=11010;
    public static final int EDIT_INVOICE_FAILED=11020;
    public static final int DELETE_INVOICE_FAILED=1130;


    // Quote
    public static final int  ADD_QUOTE_LIST_REQUEST=1221;
    public static final int ADD_QUOTE_DASHBOARD_REQUEST=1211;
    public static final int  EDIT_QUOTE_LIST_REQUEST=1222;
    public static final int EDIT_QUOTE_DASHBOARD_REQUEST=1212;
    public static final int ADD_QUOTE_LIST_SUCCESS=12211;
    public static final int ADD_QUOTE_DASHBOARD_SUCCESS=12111;
    public static final int EDIT_QUOTE_LIST_SUCCESS=12221;
    public static final int EDIT_QUOTE_DASHBOARD_SUCCESS =12121;
    public static final int ADD_QUOTE_FAILED=12010;
    public static final int EDIT_QUOTE_FAILED=12020;
    public static final int DELETE_QUOTE_FAILED=1230;

    // Payment
    public static final int  ADD_PAYMENT_LIST_REQUEST=1421;
    public static final int ADD_PAYMENT_DASHBOARD_REQUEST=1411;
    public static final int  EDIT_PAYMENT_LIST_REQUEST=1422;
    public static final int EDIT_PAYMENT_DASHBOARD_REQUEST=1412;
    public static final int ADD_PAYMENT_LIST_SUCCESS=14211;
    public static final int ADD_PAYMENT_DASHBOARD_SUCCESS=14111;
    public static final int EDIT_PAYMENT_SUCCESS=1421;
    public static final int ADD_PAYMENT_FAILED=14010;
    public static final int EDIT_PAYMENT_FAILED=1420;
    public static final int DELETE_PAYMENT_FAILED=1430;



    // Customer
    public static final int  ADD_CUSTOMER_LIST_REQUEST=1621;
    public static final int ADD_CUSTOMER_DASHBOARD_REQUEST=1611;
    public static final int  EDIT_CUSTOMER_LIST_REQUEST=1622;
    public static final int EDIT_CUSTOMER_DASHBOARD_REQUEST=1612;
    public static final int ADD_CUSTOMER_SUCCESS=1611;
    public static final int EDIT_CUSTOMER_SUCCESS=1621;
    public static final int ADD_CUSTOMER_FAILED=1610;
    public static final int EDIT_CUSTOMER_FAILED=1620;
    public static final int DELETE_CUSTOMER_FAILED=1630;




    // Inventory
    public static final int  ADD_ITEM_LIST_REQUEST=1721;
    public static final int ADD_ITEM_DASHBOARD_REQUEST=1711;
    public static final int  EDIT_ITEM_LIST_REQUEST=1722;
    public static final int EDIT_ITEM_DASHBOARD_REQUEST=1712;
    public static final int ADD_ITEM_LIST_SUCCESS=17211;
    public static final int ADD_ITEM_DASHBOARD_SUCCESS=17111;
    public static final int EDIT_ITEM_LIST_SUCCESS=17221;
    public static final int EDIT_ITEM_DASHBOARD_SUCCESS =17121;
    public static final int ADD_ITEM_FAILED=17010;
    public static final int EDIT_ITEM_FAILED=17020;
    public static final int DELETE_ITEM_FAILED=1730;





    // Notification
    public static final int  DELETE_INVOICE_REQUEST=113;
    /**
     * Change and unchanged codes are the type code followed by 4 or 5: 114/115 here, 124/125 for
     * quotes and 174/175 for items.
     */
    public static final int  CHANGE_INVOICE=114;
    public static final int  UNCHANGED_INVOICE=115;
    /**
     * Each delete success code is its delete request code with a 1 appended; for example, 113
     * gives 1131. The quote, payment, customer and item pairs follow the same rule.
     */
    public static final int DELETE_INVOICE_SUCCESS=1131;

    public static final int DELETE_QUOTE_REQUEST=123;
    public static final int  CHANGE_QUOTE=124;
    public static final int  UNCHANGED_QUOTE=125;
    public static final int DELETE_QUOTE_SUCCESS=1231;

    public static final int DELETE_PAYMENT_REQUEST=143;
    public static final int DELETE_PAYMENT_SUCCESS=1431;

    public static final int DELETE_CUSTOMER_REQUEST=163;
    public static final int DELETE_CUSTOMER_SUCCESS=1631;





    public static final int DELETE_ITEM_REQUEST=173;
    public static final int  CHANGE_ITEM=174;
    public static final int  UNCHANGED_ITEM=175;
    public static final int DELETE_ITEM_SUCCESS=1731;
}
