/*
 * Defines the SQLite schema and query text for the app's data: table and column names, CREATE
 * TABLE statements, and parameterized SELECT strings whose ? placeholders callers bind in the
 * order they appear. Bills, payments, customers, inventory items, numbering rows, transport
 * details and bill line items each get a table keyed by an autoincrement id. Most tables also
 * carry the owning user in u_id and a soft-delete flag is_trash that starts at 0. Queries link
 * tables by value: invoices and quotes point at customer by c_id, payments point at a bill through
 * b_id plus b_type, and line items are grouped by the text in no. The statements are
 * package-private, so only classes in this package can use them.
 */
package com.lanlaza.product.mvoice.Common;

import android.provider.BaseColumns;

public class DBEntry implements BaseColumns {
    // Table Name
    public static final String TABLE_INVOICE = "invoice";
    public static final String TABLE_ESTIMATE = "estimate";
    public static final String TABLE_QUOTE = "quote";
    public static final String TABLE_EXPENSE = "expense";
    public static final String TABLE_TRANSPORT = "transport";
    public static final String TABLE_NO = "number";
    public static final String TABLE_PAYMENT = "payment";
    public static final String TABLE_CUSTOMER = "customer";
    public static final String TABLE_INVENTORY = "inventory";
    public static final String TABLE_DETAIL = "detail";

    // Invoice Table Columns
    public static final String KEY_I_NO = "i_no";
    public static final String KEY_EST_NO = "est_no";

    // Quote Table Columns
    public static final String KEY_Q_NO = "q_no";

    // Expense Table Columns
    public static final String KEY_EXP_NO = "exp_no";

    // Customer Table Columns
    public static final String KEY_C_NAME = "c_name";
    public static final String KEY_PHONE = "phone";
    public static final String KEY_GSTIN = "gstin";
    public static final String KEY_STATE = "state";
    public static final String KEY_CITY = "city";
    public static final String KEY_ADDR = "addr";
    public static final String KEY_S_STATE = "s_state";
    public static final String KEY_S_CITY = "s_city";
    public static final String KEY_S_ADDR = "s_addr";
    public static final String KEY_ADD_INFO = "add_info";

    // Inventory Table Columns
    public static final String KEY_I_NAME = "i_name";
    public static final String KEY_I_PRICE = "i_price";
    public static final String KEY_HSN = "hsn";
    public static final String KEY_UNIT = "unit";
    public static final String KEY_I_DESC = "i_desc";


    // Inventory and Bill Item Table Columns
    public static final String KEY_TAX = "tax";
    public static final String KEY_IS_INCLUSIVE = "is_inclusive";

    // Bill Item Table Columns
    public static final String KEY_I_ID = "i_id";
    public static final String KEY_NO = "no";
    public static final String KEY_QUANTITY = "quantity";
    public static final String KEY_DISCOUNT = "discount";
    public static final String KEY_DISCOUNT_AMOUNT = "discount_amount";
    public static final String KEY_DISCOUNT_TYPE = "discount_type";

    // Bill Table Columns
    public static final String KEY_C_ID = "c_id";
    public static final String KEY_DATE = "date";
    public static final String KEY_DUE_DATE = "due_date";
    public static final String KEY_SUBTOTAL="subtotal";
    public static final String KEY_TAX_AMOUNT="tax_amount";
    public static final String KEY_TAX_TYPE="tax_type";
    public static final String KEY_TOTAL = "total";
    public static final String KEY_PAID = "paid";
    public static final String KEY_NOTE = "note";
    public static final String KEY_T_C = "t_c";

    // Transport Table Columns
    public static final String KEY_B_ID = "b_id";
    public static final String KEY_B_NO = "b_no";
    public static final String KEY_WAYBILL_NO = "waybill_no";
    public static final String KEY_LR_NO = "lr_no";
    public static final String KEY_VEHICLE_NO = "vehicle_no";
    public static final String KEY_SHIPPING_METHOD = "shipping_method";

    // Payment Table Column
    public static final String KEY_B_TYPE = "b_type";
    public static final String KEY_AMOUNT = "amount";
    public static final String KEY_PAY_NO = "pay_no";

    // Number Table Columns
    public static final String KEY_NO_FOR = "no_for";
    public static final String KEY_SERIES = "series";
    public static final String KEY_LENGTH = "length";


    // Common Table Columns
    public static final String KEY_U_ID = "u_id";
    public static final String KEY_EMAIL = "email";
    public static final String KEY_IS_TRASH = "is_trash";
    public static final String KEY_ID = "id";

    // Table Create Statements

    static final String CREATE_TABLE_INVOICE = "CREATE TABLE " + TABLE_INVOICE + "("
            + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + KEY_I_NO + " TEXT, "
            + KEY_U_ID + " INTEGER, "
            + KEY_C_ID + " INTEGER, "
            + KEY_DATE + " TEXT, "
            + KEY_DUE_DATE + " TEXT, "
            + KEY_SUBTOTAL + " TEXT, "
            + KEY_DISCOUNT_AMOUNT + " TEXT, "
            + KEY_TAX_TYPE + " INTEGER, "
            + KEY_TAX_AMOUNT + " TEXT, "
            + KEY_TOTAL + " TEXT, "
            + KEY_PAID + " TEXT, "
            + KEY_NOTE + " TEXT, "
            + KEY_T_C + " TEXT, "
            + KEY_IS_TRASH + " INTEGER DEFAULT 0)";

    /**
     * Unlike invoice and quote, an estimate keeps its own c_name copy and the discount type,
     * discount and tax inputs, not just their amounts. Its number and list queries read this table
     * alone, without a customer join.
     */
    static final String CREATE_TABLE_ESTIMATE = "CREATE TABLE " + TABLE_ESTIMATE + "("
            + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + KEY_EST_NO + " TEXT, "
            + KEY_U_ID + " INTEGER, "
            + KEY_C_ID + " INTEGER, "
            + KEY_C_NAME + " TEXT, "
            + KEY_DATE + " TEXT, "
            + KEY_SUBTOTAL + " TEXT, "
            + KEY_DISCOUNT_TYPE + " INTEGER, "
            + KEY_DISCOUNT + " TEXT, "
            + KEY_DISCOUNT_AMOUNT + " TEXT, "
            + KEY_TAX_TYPE + " INTEGER, "
            + KEY_TAX + " TEXT, "
            + KEY_TAX_AMOUNT + " TEXT, "
            + KEY_TOTAL + " TEXT, "
            + KEY_NOTE + " TEXT, "
            + KEY_T_C + " TEXT, "
            + KEY_IS_TRASH + " INTEGER DEFAULT 0)";

    /**
     * Same columns as invoice except q_no in place of i_no. The quote queries select quote.*, so a
     * column added here shows up in their results without editing them.
     */
    static final String CREATE_TABLE_QUOTE = "CREATE TABLE " + TABLE_QUOTE + "("
            + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + KEY_Q_NO + " TEXT, "
            + KEY_U_ID + " INTEGER, "
            + KEY_C_ID + " INTEGER, "
            + KEY_DATE + " TEXT, "
            + KEY_DUE_DATE + " TEXT, "
            + KEY_SUBTOTAL + " TEXT, "
            + KEY_DISCOUNT_AMOUNT + " TEXT, "
            + KEY_TAX_TYPE + " INTEGER, "
            + KEY_TAX_AMOUNT + " TEXT, "
            + KEY_TOTAL + " TEXT, "
            + KEY_PAID + " TEXT, "
            + KEY_NOTE + " TEXT, "
            + KEY_T_C + " TEXT, "
            + KEY_IS_TRASH + " INTEGER DEFAULT 0)";

    /**
     * A payment names its bill by b_id, the bill's id, together with b_type; the payment queries
     * read b_type 11 as an invoice and 12 as a quote. amount is TEXT, and GET_PAYMENT_BILL sums
     * it.
     */
    static final String CREATE_TABLE_PAYMENT = "CREATE TABLE " + TABLE_PAYMENT + "("
            + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + KEY_U_ID + " INTEGER, "
            + KEY_B_ID + " INTEGER, "
            + KEY_B_TYPE + " INTEGER, "
            + KEY_C_ID + " TEXT, "
            + KEY_DATE + " TEXT, "
            + KEY_AMOUNT + " TEXT, "
            + KEY_NOTE + " TEXT, "
            + KEY_IS_TRASH + " INTEGER DEFAULT 0)";

    /**
     * Keeps c_name beside c_id, and SELECT_EXPENSE_NO and SELECT_EXPENSE_LIST read this table
     * alone.
     */
    static final String CREATE_TABLE_EXPENSE = "CREATE TABLE " + TABLE_EXPENSE + "("
            + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + KEY_EXP_NO + " TEXT, "
            + KEY_U_ID + " INTEGER, "
            + KEY_C_ID + " INTEGER, "
            + KEY_C_NAME + " TEXT, "
            + KEY_DATE + " TEXT, "
            + KEY_TOTAL + " TEXT, "
            + KEY_NOTE + " TEXT, "
            + KEY_IS_TRASH + " INTEGER DEFAULT 0)";

    /**
     * Has no u_id. A row belongs to a bill only through b_id and b_no together, the pair that
     * SELECT_TRANSPORT_DETAIL_ID, SELECT_TRANSPORT_DETAIL and both invoice joins match on.
     */
    static final String CREATE_TABLE_TRANSPORT = "CREATE TABLE " + TABLE_TRANSPORT + "("
            + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + KEY_B_ID + " INTEGER, "
            + KEY_B_NO + " TEXT, "
            + KEY_WAYBILL_NO + " TEXT, "
            + KEY_LR_NO + " TEXT, "
            + KEY_VEHICLE_NO + " TEXT, "
            + KEY_SHIPPING_METHOD + " TEXT, "
            +KEY_IS_TRASH+" INTEGER DEFAULT 0)";

    /**
     * Holds one set of address fields (addr, city, state) and a second set prefixed s_. The
     * invoice and quote queries take only c_name from this table.
     */
    static final String CREATE_TABLE_CUSTOMER = "CREATE TABLE " + TABLE_CUSTOMER + "("
            + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + KEY_U_ID + " INTEGER, "
            + KEY_C_NAME + " TEXT, "
            + KEY_EMAIL + " TEXT, "
            + KEY_PHONE + " TEXT, "
            + KEY_GSTIN + " TEXT, "
            + KEY_ADDR + " TEXT, "
            + KEY_CITY + " TEXT, "
            + KEY_STATE + " TEXT, "
            + KEY_S_ADDR + " TEXT, "
            + KEY_S_CITY + " TEXT, "
            + KEY_S_STATE + " TEXT, "
            + KEY_ADD_INFO + " TEXT, "
            + KEY_IS_TRASH + " INTEGER DEFAULT 0)";

    /**
     * Read by id through SELECT_NUMBER_ID, or by user and no_for through SELECT_NUMBER_NO_FOR.
     * Nothing in the schema makes the u_id and no_for pair unique, and the table has no is_trash
     * column.
     */
    static final String CREATE_TABLE_NO = "CREATE TABLE " + TABLE_NO + "("
            + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + KEY_NO_FOR + " TEXT, "
            + KEY_SERIES + " TEXT, "
            + KEY_NO + " INTEGER, "
            + KEY_LENGTH + " INTEGER, "
            + KEY_U_ID + " INTEGER)";

    /**
     * Name, price, hsn, unit, description, tax and is_inclusive are repeated in detail. Line items
     * therefore hold their own copies, and the detail queries never join this table.
     */
    static final String CREATE_TABLE_INVENTORY = "CREATE TABLE " + TABLE_INVENTORY + "("
            + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + KEY_U_ID + " INTEGER, "
            + KEY_I_NAME + " TEXT, "
            + KEY_I_PRICE + " TEXT, "
            + KEY_HSN + " TEXT, "
            + KEY_IS_INCLUSIVE + " INTEGER, "
            + KEY_TAX + " TEXT, "
            + KEY_UNIT + " TEXT, "
            + KEY_I_DESC + " TEXT, "
            +KEY_IS_TRASH+" INTEGER DEFAULT 0)";

    /**
     * Line items have no u_id, bill id or is_trash. They belong to a bill only through the text in
     * no, which SELECT_DETAIL_LIST matches; SELECT_DETAIL narrows that to one i_id. quantity is
     * INTEGER, while price, tax and discount are TEXT.
     */
    static final String CREATE_TABLE_DETAIL = "CREATE TABLE " + TABLE_DETAIL + "("
            + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + KEY_NO + " TEXT, "
            + KEY_I_ID + " INTEGER, "
            + KEY_I_NAME + " TEXT, "
            + KEY_I_PRICE + " TEXT, "
            + KEY_HSN + " TEXT, "
            + KEY_QUANTITY + " INTEGER, "
            + KEY_I_DESC + " TEXT, "
            + KEY_UNIT + " TEXT, "
            + KEY_TAX + " TEXT, "
            + KEY_IS_INCLUSIVE + " INTEGER, "
            + KEY_DISCOUNT_TYPE + " INTEGER, "
            + KEY_DISCOUNT + " TEXT, "
            + KEY_DISCOUNT_AMOUNT + " TEXT)";

    // SELECT Statements
    static final String SELECT_INVOICE_NO_FOR_ID = "SELECT "
            + KEY_I_NO
            + " FROM "+TABLE_INVOICE + " WHERE "+KEY_ID+"=?";

    static final String SELECT_QUOTE_NO_FOR_ID = "SELECT "
            + KEY_Q_NO
            + " FROM "+TABLE_QUOTE + " WHERE "+KEY_ID+"=?";

    /**
     * Reverse of the id-to-number lookups. The number columns have no UNIQUE constraint, so a
     * number stored on two rows returns both ids.
     */
    static final String SELECT_INVOICE_ID_FOR_NO = "SELECT "
            + KEY_ID
            + " FROM "+TABLE_INVOICE + " WHERE "+KEY_I_NO+"=?";

    static final String SELECT_QUOTE_ID_FOR_NO = "SELECT "
            + KEY_ID
            + " FROM "+TABLE_QUOTE + " WHERE "+KEY_Q_NO+"=?";

    static final String SELECT_NUMBER_ID = "SELECT "
            + "* FROM "+TABLE_NO + " WHERE "+KEY_ID+"=?";

    static final String SELECT_NUMBER_NO_FOR = "SELECT "
            + "* FROM "+TABLE_NO + " WHERE "+KEY_U_ID+"=? AND "+KEY_NO_FOR+"=?";

    /**
     * Binds two parameters in order: the bill id, then the bill number. SELECT_TRANSPORT_DETAIL
     * below takes the same pair but returns the whole row.
     */
    static final String SELECT_TRANSPORT_DETAIL_ID = "SELECT "
            + KEY_ID
            + " FROM " + TABLE_TRANSPORT
            + " WHERE " + KEY_B_ID + "=? AND " + KEY_B_NO + "=?";

    static final String SELECT_TRANSPORT_DETAIL = "SELECT "
            + "* FROM " + TABLE_TRANSPORT
            + " WHERE " + KEY_B_ID + "=? AND " + KEY_B_NO + "=?";

    /**
     * Transport columns are named one by one because transport.* would add a second id and
     * is_trash, making column lookup by name ambiguous. The INNER JOIN drops invoices whose
     * customer row is missing; a trashed customer does not hide its invoices. The transport join
     * is on b_id and b_no, as the transport lookups match, so another bill's row is not joined.
     */
    static final String SELECT_INVOICE_LIST = "SELECT " + TABLE_INVOICE + ".*, " + TABLE_CUSTOMER + "." + KEY_C_NAME+", "+TABLE_TRANSPORT+"." +KEY_WAYBILL_NO+", "+TABLE_TRANSPORT+"." + KEY_LR_NO+", "+TABLE_TRANSPORT+"." + KEY_VEHICLE_NO+", "+TABLE_TRANSPORT+"." + KEY_SHIPPING_METHOD
            + " FROM " + TABLE_INVOICE
            + " INNER JOIN " + TABLE_CUSTOMER
            + " ON " + TABLE_INVOICE + "." + KEY_C_ID + " = " + TABLE_CUSTOMER + "." + KEY_ID
            +" LEFT JOIN " + TABLE_TRANSPORT
            + " ON " + TABLE_INVOICE + "." + KEY_ID + " = " + TABLE_TRANSPORT + "." + KEY_B_ID
            + " AND " + TABLE_INVOICE + "." + KEY_I_NO + " = " + TABLE_TRANSPORT + "." + KEY_B_NO
            + " WHERE " + TABLE_INVOICE + "." + KEY_U_ID + "=? AND " + TABLE_INVOICE + "." + KEY_IS_TRASH + "=?";

    /**
     * Mirrors SELECT_INVOICE_LIST without the transport join, so quote rows carry no shipping
     * columns. The INNER JOIN drops quotes whose customer row is missing. quote.* brings the
     * quote's own id and c_id, and since customer.id is not selected, id stays unambiguous.
     */
    static final String SELECT_QUOTE_LIST = "SELECT " + TABLE_QUOTE + ".*, " + TABLE_CUSTOMER + "." + KEY_C_NAME
            + " FROM " + TABLE_QUOTE
            + " INNER JOIN " + TABLE_CUSTOMER
            + " ON " + TABLE_QUOTE + "." + KEY_C_ID + " = " + TABLE_CUSTOMER + "." + KEY_ID
            + " WHERE " + TABLE_QUOTE + "." + KEY_U_ID + "=? AND " + TABLE_QUOTE + "." + KEY_IS_TRASH + "=?";

    /**
     * Filters by customer id instead of user, binding c_id and then the is_trash value. It returns
     * no transport columns.
     */
    static final String SELECT_INVOICE_LIST_CUSTOMER = "SELECT " + TABLE_INVOICE + ".*, " + TABLE_CUSTOMER + "." + KEY_C_NAME
            + " FROM " + TABLE_INVOICE
            + " INNER JOIN " + TABLE_CUSTOMER
            + " ON " + TABLE_INVOICE + "." + KEY_C_ID + " = " + TABLE_CUSTOMER + "." + KEY_ID
            + " WHERE " + TABLE_INVOICE + "." + KEY_C_ID + "=? AND " + TABLE_INVOICE + "." + KEY_IS_TRASH + "=?";

    static final String SELECT_QUOTE_LIST_CUSTOMER = "SELECT " + TABLE_QUOTE + ".*, " + TABLE_CUSTOMER + "." + KEY_C_NAME
            + " FROM " + TABLE_QUOTE
            + " INNER JOIN " + TABLE_CUSTOMER
            + " ON " + TABLE_QUOTE + "." + KEY_C_ID + " = " + TABLE_CUSTOMER + "." + KEY_ID
            + " WHERE " + TABLE_QUOTE + "." + KEY_C_ID + "=? AND " + TABLE_QUOTE + "." + KEY_IS_TRASH + "=?";

    /**
     * Uses the same columns and joins as SELECT_INVOICE_LIST but matches on invoice number alone,
     * with no u_id or is_trash filter. A trashed invoice is therefore found too, and two invoices
     * sharing a number both come back.
     */
    static final String SELECT_INVOICE_NO = "SELECT " + TABLE_INVOICE + ".*, " + TABLE_CUSTOMER + "." + KEY_C_NAME + ", " + TABLE_TRANSPORT + "." + KEY_WAYBILL_NO+", "+TABLE_TRANSPORT+"." + KEY_LR_NO+", "+TABLE_TRANSPORT+"." + KEY_VEHICLE_NO+", "+TABLE_TRANSPORT+"." + KEY_SHIPPING_METHOD
            + " FROM " + TABLE_INVOICE
            + " INNER JOIN " + TABLE_CUSTOMER
            + " ON " + TABLE_INVOICE + "." + KEY_C_ID + " = " + TABLE_CUSTOMER + "." + KEY_ID
            + " LEFT JOIN " + TABLE_TRANSPORT
            + " ON " + TABLE_INVOICE + "." + KEY_ID + " = " + TABLE_TRANSPORT + "." + KEY_B_ID
            + " AND " + TABLE_INVOICE + "." + KEY_I_NO + " = " + TABLE_TRANSPORT + "." + KEY_B_NO
            + " WHERE " + TABLE_INVOICE + "." + KEY_I_NO + "=?";

    /**
     * Reads estimate alone by est_no, with no user or trash filter.
     */
    static final String SELECT_ESTIMATE_NO = "SELECT * FROM " + TABLE_ESTIMATE
            + " WHERE " + KEY_EST_NO + "=?";


    /**
     * Quote counterpart of SELECT_INVOICE_NO, without transport columns. It is likewise unfiltered
     * by user or trash.
     */
    static final String SELECT_QUOTE_NO = "SELECT " + TABLE_QUOTE + ".*, " + TABLE_CUSTOMER + "." + KEY_C_NAME
            + " FROM " + TABLE_QUOTE
            + " INNER JOIN " + TABLE_CUSTOMER
            + " ON " + TABLE_QUOTE + "." + KEY_C_ID + " = " + TABLE_CUSTOMER + "." + KEY_ID
            + " WHERE " + TABLE_QUOTE + "." + KEY_Q_NO + "=?";

    static final String SELECT_DETAIL_LIST = "SELECT * FROM "
            + TABLE_DETAIL + " WHERE "
            + KEY_NO + "=?";

    static final String SELECT_ESTIMATE_LIST = "SELECT " + "* FROM "
            + TABLE_ESTIMATE + " WHERE "
            + KEY_U_ID + "=? AND "
            + KEY_IS_TRASH + "=?";


    /**
     * Binds u_id and then the is_trash value. Rows hold 0 unless changed, so passing 0 lists the
     * customers that have not been flagged.
     */
    static final String SELECT_CUSTOMER_LIST = "SELECT * FROM " + TABLE_CUSTOMER + " WHERE "
            + KEY_U_ID + "=? AND "
            + KEY_IS_TRASH + "=?";

    /**
     * Has no is_trash filter, so a flagged customer with the same phone still matches. The stored
     * text must equal the argument exactly, so a number saved with a +91 prefix does not match its
     * bare ten digits.
     */
    static final String SELECT_CUSTOMER_PHONE = "SELECT * FROM " + TABLE_CUSTOMER + " WHERE "
            + KEY_U_ID + "=? AND " + KEY_PHONE + "=?";

    /**
     * Like the phone lookup, this and the HSN lookup ignore is_trash. Matching uses SQLite's
     * default BINARY collation, so names differing only in case do not match.
     */
    static final String SELECT_INVENTORY_NAME = "SELECT * FROM " + TABLE_INVENTORY + " WHERE "
            + KEY_U_ID + "=? AND " + KEY_I_NAME + "=?";

    static final String SELECT_INVENTORY_HSN = "SELECT * FROM " + TABLE_INVENTORY + " WHERE "
            + KEY_U_ID + "=? AND " + KEY_HSN + "=?";

    static final String SELECT_INVENTORY_LIST = "SELECT * FROM " + TABLE_INVENTORY + " WHERE "
            + KEY_U_ID + "=? AND "
            + KEY_IS_TRASH +"=?";

    static final String SELECT_DETAIL = "SELECT * FROM " + TABLE_DETAIL + " WHERE "
            + KEY_NO + "=? AND " + KEY_I_ID + "=?";

    /**
     * This and the other single-row lookups by id return the row whatever its is_trash value.
     */
    static final String SELECT_QUOTE = "SELECT * FROM " + TABLE_QUOTE + " WHERE "
            + KEY_ID + "=?";

    static final String SELECT_INVENTORY = "SELECT * FROM " + TABLE_INVENTORY + " WHERE "
            + KEY_ID + "=?";

    static final String SELECT_EXPENSE = "SELECT * FROM " + TABLE_EXPENSE + " WHERE "
            + KEY_ID + "=?";

    static final String SELECT_ESTIMATE = "SELECT * FROM " + TABLE_ESTIMATE + " WHERE "
            + KEY_ID + "=?";

    /**
     * Picks the bill number by b_type: 11 reads i_no from invoice and 12 reads q_no from quote,
     * each where id equals b_id, and any other type gives NULL. The result is named b_no. For
     * example, b_type 12 with b_id 5 returns quote row 5's q_no, or NULL if that row no longer
     * exists. The LEFT JOIN keeps a payment whose customer row is missing, with c_name NULL.
     */
    static final String SELECT_PAYMENT = "SELECT "
            + "P.*, C." + KEY_C_NAME
            + ", CASE P." + KEY_B_TYPE
            + " WHEN 11 THEN (SELECT " + KEY_I_NO +" FROM " + TABLE_INVOICE + " WHERE " + KEY_ID + "=P." + KEY_B_ID +")"
            + " WHEN 12 THEN (SELECT " + KEY_Q_NO +" FROM " + TABLE_QUOTE + " WHERE " + KEY_ID + "=P." + KEY_B_ID +")"
            + " ELSE NULL"
            + " END AS " + KEY_B_NO
            + " FROM " + TABLE_PAYMENT + " AS P"
            + " LEFT JOIN " + TABLE_CUSTOMER  + " AS C"
            + " ON P." + KEY_C_ID + "=C." + KEY_ID
            + " WHERE P." + KEY_ID + "=?";

    /**
     * Same projection as SELECT_PAYMENT over all of one user's payments; it binds u_id and then
     * the is_trash value.
     */
    static final String SELECT_PAYMENT_LIST = "SELECT "
            + "P.*, C." + KEY_C_NAME
            + ", CASE P." + KEY_B_TYPE
            + " WHEN 11 THEN (SELECT " + KEY_I_NO + " FROM " + TABLE_INVOICE + " WHERE " + KEY_ID + "=P." + KEY_B_ID + ")"
            + " WHEN 12 THEN (SELECT " + KEY_Q_NO + " FROM " + TABLE_QUOTE + " WHERE " + KEY_ID + "=P." + KEY_B_ID + ")"
            + " ELSE NULL"
            + " END AS " + KEY_B_NO
            + " FROM " + TABLE_PAYMENT + " AS P"
            + " LEFT JOIN " + TABLE_CUSTOMER  + " AS C"
            + " ON P." + KEY_C_ID + "=C." + KEY_ID
            + " WHERE P." + KEY_U_ID + "=? AND P." + KEY_IS_TRASH +"=?";

    /**
     * Filters by customer, so it skips the customer join and returns no c_name column. It binds
     * c_id and then the is_trash value.
     */
    static final String SELECT_PAYMENT_LIST_CUSTOMER = "SELECT "
            + "P.*"
            + ", CASE P." + KEY_B_TYPE
            + " WHEN 11 THEN (SELECT " + KEY_I_NO + " FROM " + TABLE_INVOICE + " WHERE " + KEY_ID + "=P." + KEY_B_ID + ")"
            + " WHEN 12 THEN (SELECT " + KEY_Q_NO + " FROM " + TABLE_QUOTE + " WHERE " + KEY_ID + "=P." + KEY_B_ID + ")"
            + " ELSE NULL"
            + " END AS " + KEY_B_NO
            + " FROM " + TABLE_PAYMENT + " AS P"
            + " WHERE P." + KEY_C_ID + "=? AND P." + KEY_IS_TRASH +"=?";

    /**
     * Payments of one invoice. It binds b_id and then b_type, and its INNER JOINs drop a payment
     * whose customer or invoice row is missing. Flagged payments are always excluded here, unlike
     * the list queries that take is_trash as a parameter. The invoice join ignores b_type, so only
     * the bound b_type limits rows to invoice payments.
     */
    static final String SELECT_PAYMENT_LIST_ID_INVOICE = "SELECT "
            + "P.*, C." + KEY_C_NAME + ", I." + KEY_I_NO
            + " FROM " + TABLE_PAYMENT + " AS P"
            + " INNER JOIN " + TABLE_CUSTOMER + " AS C"
            + " ON P." + KEY_C_ID + "=C." + KEY_ID
            + " INNER JOIN " + TABLE_INVOICE + " AS I"
            + " ON P." + KEY_B_ID + "=I." + KEY_ID
            + " WHERE P." + KEY_B_ID + "=? AND P." + KEY_B_TYPE + "=? AND P." + KEY_IS_TRASH + "=0";

    /**
     * Quote counterpart of the query above: it joins quote instead of invoice and returns q_no.
     */
    static final String SELECT_PAYMENT_LIST_ID_QUOTE = "SELECT "
            + "P.*, C." + KEY_C_NAME + ", Q." + KEY_Q_NO
            + " FROM " + TABLE_PAYMENT + " AS P"
            + " INNER JOIN " + TABLE_CUSTOMER + " AS C"
            + " ON P." + KEY_C_ID + "=C." + KEY_ID
            + " INNER JOIN " + TABLE_QUOTE + " AS Q"
            + " ON P." + KEY_B_ID + "=Q." + KEY_ID
            + " WHERE P." + KEY_B_ID + "=? AND P." + KEY_B_TYPE + "=? AND P." + KEY_IS_TRASH + "=0";

    static final String SELECT_CUSTOMER = "SELECT * FROM " + TABLE_CUSTOMER + " WHERE "
            + KEY_ID + "=?";

    static final String SELECT_EXPENSE_NO = "SELECT * FROM " + TABLE_EXPENSE
            + " WHERE " + KEY_EXP_NO + "=?";

    static final String SELECT_EXPENSE_LIST = "SELECT * FROM " + TABLE_EXPENSE + " WHERE "
            + KEY_U_ID + "=? AND "
            + KEY_IS_TRASH + "=?";

    /**
     * Total paid on one bill. It binds b_id and then b_type, and skips flagged payments. SQLite
     * converts the TEXT amounts to numbers while summing, so '100' and '50.5' give 150.5. With no
     * matching rows SUM yields NULL, and COALESCE turns that into 0.
     */
    static final String GET_PAYMENT_BILL = "SELECT COALESCE(SUM("+KEY_AMOUNT+"), 0)"
            + " FROM " + TABLE_PAYMENT
            + " WHERE " + KEY_B_ID + "=? AND " + KEY_B_TYPE + "=? AND " + KEY_IS_TRASH + "=0";

}
