/*
 * Keeps the app's billing data in a local SQLite database. It creates ten tables, upgrades them by
 * running SQL scripts from the app's assets, and offers insert, read, update, trash and delete
 * calls for each kind of record. Bills (invoices, quotes, estimates, expenses) store their lines
 * in the shared detail table, keyed by the bill's number text. An invoice's shipping data sits in
 * the transport table, keyed by both its row id and its number. Money travels as BigDecimal and is
 * stored as plain-string TEXT. Records are retired by setting is_trash to 1 (trash) or 2
 * (deleted); only detail lines are ever removed as rows.
 */
package com.lanlaza.product.mvoice.Common;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.lanlaza.product.mvoice.Model.BillItem;
import com.lanlaza.product.mvoice.Model.Customer;
import com.lanlaza.product.mvoice.Model.Estimate;
import com.lanlaza.product.mvoice.Model.Expense;
import com.lanlaza.product.mvoice.Model.InvoiceItem;
import com.lanlaza.product.mvoice.Model.Item;
import com.lanlaza.product.mvoice.Model.Payment;
import com.lanlaza.product.mvoice.Model.QuoteItem;
import com.lanlaza.product.mvoice.Model.TransportDetailItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Readers map rows by column position rather than by name, so every index used in the getters
 * depends on the column order in onCreate. An ALTER TABLE ADD COLUMN in a migration script appends
 * at the end, which leaves those indexes valid.
 */
public class DBHandler extends SQLiteOpenHelper {
    public static final String TAG = "db_handler";

    // Database Version
    private static final int DATABASE_VERSION = 2;
    /**
     * Held so that onUpgrade can reach the AssetManager holding the migration scripts;
     * SQLiteOpenHelper's callbacks receive only the database, not a Context.
     */
    private Context context;

    // Database Name
    public static final String DATABASE_NAME = "mgst.db";

    /**
     * Only records the name and version. SQLiteOpenHelper opens the file lazily, on the first
     * getReadableDatabase or getWritableDatabase call. It runs onCreate for a new file, or
     * onUpgrade when the stored version is below DATABASE_VERSION. The null factory selects the
     * default cursor type.
     */
    public DBHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // One row per numbering series of a user. getNumber reads positions 0 to 4 (id, no_for,
        // series, no, length) and leaves u_id at position 5 unread; updateNo rewrites only the no
        // column.
        String CREATE_NUMBER_TABLE = "CREATE TABLE number" +
                "(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                " no_for TEXT, series TEXT, no INTEGER, length INTEGER, u_id INTEGER)";

        // Money columns are TEXT, so the exact decimal digits written by toPlainString come back
        // unchanged through new BigDecimal. date and due_date are declared TEXT yet read with
        // getLong. Positions used later: i_no 1, c_id 3, date 4, subtotal 6, total 10, paid 11,
        // is_trash 14.
        String CREATE_INVOICE_TABLE = "CREATE TABLE invoice" +
                "(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                " i_no TEXT, u_id INTEGER, c_id INTEGER, date TEXT," +
                " due_date TEXT, subtotal TEXT, discount_amount TEXT," +
                " tax_type INTEGER, tax_amount TEXT, total TEXT," +
                " paid TEXT, note TEXT, t_c TEXT, is_trash INTEGER DEFAULT 0)";

        // Same column layout as invoice, with q_no in place of i_no, so the quote readers use
        // exactly the same positions as the invoice readers.
        String CREATE_QUOTE_TABLE = "CREATE TABLE quote" +
                "(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                " q_no TEXT, u_id INTEGER, c_id INTEGER, date TEXT," +
                " due_date TEXT, subtotal TEXT, discount_amount TEXT," +
                " tax_type INTEGER, tax_amount TEXT, total TEXT," +
                " paid TEXT, note TEXT, t_c TEXT, is_trash INTEGER DEFAULT 0)";

        // Unlike invoice and quote, estimate keeps the customer name in its own row (c_name at 4)
        // and has no due_date or paid column. Every later position therefore differs: subtotal 6,
        // discount_type 7, discount 8, tax_type 10, tax 11, total 13, is_trash 16.
        String CREATE_ESTIMATE_TABLE = "CREATE TABLE estimate" +
                "(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                " est_no TEXT, u_id INTEGER, c_id INTEGER, c_name TEXT, date TEXT," +
                " subtotal TEXT, discount_type INTEGER, discount TEXT, discount_amount TEXT," +
                " tax_type INTEGER, tax TEXT, tax_amount TEXT, total TEXT, note TEXT, t_c TEXT," +
                " is_trash INTEGER DEFAULT 0)";

        // Expense rows also carry c_name themselves. Positions: exp_no 1, c_id 3, c_name 4, date
        // 5, total 6, note 7, is_trash 8.
        String CREATE_EXPENSE_TABLE = "CREATE TABLE expense" +
                "(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                " exp_no TEXT, u_id INTEGER, c_id INTEGER, c_name TEXT, date TEXT," +
                " total TEXT, note TEXT, is_trash INTEGER DEFAULT 0)";

        // A payment points at its bill through b_id (the bill's row id) plus b_type. The payment
        // list queries turn b_type 11 into an invoice number and 12 into a quote number.
        // Positions: b_id 2, b_type 3, c_id 4, date 5, amount 6, note 7, is_trash 8.
        String CREATE_PAYMENT_TABLE = "CREATE TABLE payment" +
                "(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                " u_id INTEGER, b_id INTEGER, b_type INTEGER, c_id TEXT," +
                " date TEXT, amount TEXT, note TEXT, is_trash INTEGER DEFAULT 0)";

        // phone is the duplicate key within a user: addCustomer refuses a phone already held by a
        // live or trashed customer with the same u_id. is_trash sits at position 13, which
        // checkCustomerPhone reads directly.
        String CREATE_CUSTOMER_TABLE = "CREATE TABLE customer" +
                "(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                " u_id INTEGER, c_name TEXT, email TEXT, phone TEXT," +
                " gstin TEXT, addr TEXT, city TEXT, state TEXT, s_addr TEXT," +
                " s_city TEXT, s_state TEXT, add_info TEXT, is_trash INTEGER DEFAULT 0)";

        // i_name is the duplicate key within a user, checked by checkName before addInventory
        // inserts. Position 5 holds is_inclusive as 0 or 1, and position 9 holds is_trash.
        String CREATE_INVENTORY_TABLE = "CREATE TABLE inventory" +
                "(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                " u_id INTEGER, i_name TEXT, i_price TEXT, hsn TEXT," +
                " is_inclusive INTEGER, tax TEXT, unit TEXT," +
                " i_desc TEXT, is_trash INTEGER DEFAULT 0)";

        // Lines of every bill kind share this table and are tied to their bill only by the number
        // text in no. An invoice and a quote with the same number text would therefore read each
        // other's lines. i_id holds the inventory id of the line's item. There is no is_trash
        // column; lines are replaced by deleting and re-inserting them.
        String CREATE_DETAIL_TABLE = "CREATE TABLE detail" +
                "(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                " no TEXT, i_id INTEGER, i_name TEXT, i_price TEXT," +
                " hsn TEXT, quantity INTEGER, i_desc TEXT, unit TEXT," +
                " tax TEXT, is_inclusive INTEGER, discount_type INTEGER," +
                " discount TEXT, discount_amount TEXT)";
        // Holds the shipping record of an invoice, found by the pair (b_id, b_no) = (invoice.id,
        // invoice.i_no). The invoice queries LEFT JOIN on both values, so a row that matches only
        // one of the two is not shown.
        String CREATE_TRANSPORT_TABLE = "CREATE TABLE transport" +
                "(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                " b_id INTEGER, b_no TEXT, waybill_no TEXT, lr_no TEXT," +
                " vehicle_no TEXT, shipping_method TEXT," +
                " is_trash INTEGER DEFAULT 0)";

        // onCreate runs only when the database file is first created, so editing these statements
        // does not change databases already installed. Those need a from_N_to_N+1.sql asset and a
        // higher DATABASE_VERSION. No foreign keys are declared, so links such as invoice.c_id to
        // customer.id are kept only by the callers.
        db.execSQL(CREATE_NUMBER_TABLE);
        db.execSQL(CREATE_INVOICE_TABLE);
        db.execSQL(CREATE_QUOTE_TABLE);
        db.execSQL(CREATE_ESTIMATE_TABLE);
        db.execSQL(CREATE_EXPENSE_TABLE);
        db.execSQL(CREATE_PAYMENT_TABLE);
        db.execSQL(CREATE_CUSTOMER_TABLE);
        db.execSQL(CREATE_INVENTORY_TABLE);
        db.execSQL(CREATE_DETAIL_TABLE);
        db.execSQL(CREATE_TRANSPORT_TABLE);
    }

    /**
     * Runs one asset script per version step, oldest first. Upgrading from 1 to the current 2 runs
     * only from_1_to_2.sql; a jump from 1 to 3 would run from_1_to_2.sql and then from_2_to_3.sql.
     * An IOException from a script is logged inside readAndExecuteSQLScript and not rethrown, so
     * the helper still records the new version. An SQL error from execSQL is not caught and
     * propagates out of onUpgrade.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Use a loop to iterate through each version upgrade and apply the necessary migration scripts
        for (int version = oldVersion; version < newVersion; version++) {
            // Locale.US keeps the digits ASCII on every device, so the formatted name matches the
            // asset file name even under a locale with other digit shapes.
            String scriptFileName = String.format(Locale.US, "from_%d_to_%d.sql", version, version + 1);
            Log.d(TAG, "onUpgrade: Looking for migration file: " + scriptFileName);
            readAndExecuteSQLScript(db, context, scriptFileName);
        }
    }

    /**
     * Opens fileName from the app's assets and hands a line reader to executeSQLScript. The
     * empty-name guard returns without touching the database; onUpgrade always passes a non-empty
     * name.
     */
    private void readAndExecuteSQLScript(SQLiteDatabase db, Context ctx, String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            Log.d(TAG, "readAndExecuteSQLScript: read empty file: SQL Script " + fileName + " is empty");
            return;
        }

        Log.d(TAG, "readAndExecuteSQLScript: script found. Executing...");
        AssetManager assetManager = ctx.getAssets();
        BufferedReader reader = null;

        try {
            // AssetManager.open throws an IOException when no asset has that name. It lands in the
            // catch below, so that version step applies nothing and the method returns normally.
            InputStream is = assetManager.open(fileName);
            // No charset is given, so the platform default is used, which is UTF-8 on Android;
            // scripts are decoded with it.
            InputStreamReader isr = new InputStreamReader(is);
            reader = new BufferedReader(isr);
            executeSQLScript(db, reader);
        } catch (IOException e) {
            Log.e(TAG, "readAndExecuteSQLScript: " + e.getMessage());
        } finally {
            // reader stays null when open failed, so there is nothing to close. Closing the
            // BufferedReader also closes the InputStreamReader and the asset stream it wraps.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Log.e(TAG, "readAndExecuteSQLScript: " + e.getMessage());
                }
            }
        }
    }

    // Executes each statement of the script once its terminating ';' has been read
    private void executeSQLScript(SQLiteDatabase db, BufferedReader reader) throws IOException {
        // A statement ends only at a line whose last character is ';'. Example: the lines "ALTER
        // TABLE invoice" and "ADD COLUMN x TEXT;" run as one execSQL call of both lines joined by
        // a newline. A ';' followed by spaces or a comment on the same line does not end the
        // statement. Text after the last ';' of the file is never executed.
        String line;
        StringBuilder statement = new StringBuilder();

        while ((line = reader.readLine()) != null) {
            // The newline is kept when lines are joined, so a '--' comment on one line still ends
            // there and does not swallow the next line.
            statement.append(line).append("\n");
            if (line.endsWith(";")) {
                // execSQL runs a single statement, which is why the script is split here rather
                // than passed whole. It throws SQLException on a bad statement, and
                // readAndExecuteSQLScript does not catch that.
                db.execSQL(statement.toString());
                // Starts a fresh buffer so the next statement does not repeat the one just run.
                statement = new StringBuilder();
            }
        }
    }

    // Adding new number
    public void addNumber(com.lanlaza.product.mvoice.Model.Number number, int id) {
        // Inserts a series row for user id. Nothing stops a second row with the same no_for for
        // that user; getNumber(noFor, id) then returns whichever row the query yields first. The
        // insert result is not returned.
        SQLiteDatabase db = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("u_id", id);
        values.put("no_for", number.getNoFor());
        values.put("series", number.getSeries());
        values.put("no", number.getNo());
        values.put("length", number.getLength());

        db.insert("number", null, values);
        db.close();
    }

    // Adding new invoice
    public boolean addInvoice(InvoiceItem invoiceItem, int id) {
        // Every BigDecimal getter and getTransportDetail must return non-null, since toPlainString
        // and setBillId are called on them. Returns true only if the invoice row was inserted.
        // Detail lines are inserted before the invoice row and are kept even if that insert then
        // fails; the writes are not wrapped in a transaction.
        SQLiteDatabase db = getWritableDatabase();

        ContentValues invoiceValues = new ContentValues();
        invoiceValues.put("u_id", id);
        invoiceValues.put("i_no", invoiceItem.getiNo());
        invoiceValues.put("c_id", invoiceItem.getCustomerId());
        invoiceValues.put("date", invoiceItem.getDate());
        invoiceValues.put("due_date", invoiceItem.getDueDate());
        invoiceValues.put("subtotal", invoiceItem.getSubtotal().toPlainString());
        invoiceValues.put("discount_amount", invoiceItem.getDiscountAmount().toPlainString());
        // Booleans are stored as 1 or 0; the readers treat exactly 1 as true and any other value
        // as false.
        if (invoiceItem.getTaxType())
            invoiceValues.put("tax_type", 1);
        else
            invoiceValues.put("tax_type", 0);
        invoiceValues.put("tax_amount", invoiceItem.getTaxAmount().toPlainString());
        invoiceValues.put("total", invoiceItem.getTotal().toPlainString());
        invoiceValues.put("paid", invoiceItem.getPaid().toPlainString());
        invoiceValues.put("note", invoiceItem.getNote());
        invoiceValues.put("t_c", invoiceItem.getTc());

        // Each line goes to detail keyed by i_no, not by the invoice row id, because that id is
        // not known until the insert below.
        for (Item item : invoiceItem.getItemList()) {
            addDetail(item, invoiceItem.getiNo());
        }
        // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails, because it
        // catches the SQLException instead of throwing.
        long invoiceId = db.insert("invoice", null, invoiceValues);
        if (invoiceId != -1) {
            // The transport row needs the new row id invoiceId, so it is written only after the
            // insert succeeds. checkTransportDetail returns 0 when no row matches both id and
            // number; AUTOINCREMENT ids start at 1, so 0 never names a real row.
            long transport_id = checkTransportDetail(invoiceId, invoiceItem.getiNo());
            // The bill id is set on the transport item before writing, so its b_id equals
            // invoice.id, one half of the LEFT JOIN key. The other half, b_no, comes from the
            // transport item's own getBillNo. It has to equal i_no for getInvoice and
            // getInvoiceList to find the row.
            invoiceItem.getTransportDetail().setBillId(invoiceId);
            // For a new invoice the lookup normally finds nothing, so a row is added. If a row
            // with this id and number is already present, it is updated in place rather than
            // duplicated.
            if (transport_id == 0) {
                addTransportDetail(invoiceItem.getTransportDetail());
            } else {
                invoiceItem.getTransportDetail().setId(transport_id);
                updateTransportDetail(invoiceItem.getTransportDetail());
            }
            db.close();
            return true;
        } else {
            db.close();
            return false;
        }

    }

    // Adding new quote
    public boolean addQuote(QuoteItem quoteItem, int id) {
        // Same sequence as addInvoice without the transport step: lines go into detail keyed by
        // q_no, then the quote row is inserted. Returns true only when the quote insert returns a
        // row id.
        SQLiteDatabase db = getWritableDatabase();

        ContentValues quoteValues = new ContentValues();
        quoteValues.put("u_id", id);
        quoteValues.put("q_no", quoteItem.getqNo());
        quoteValues.put("c_id", quoteItem.getCustomerId());
        quoteValues.put("date", quoteItem.getDate());
        quoteValues.put("due_date", quoteItem.getDueDate());
        quoteValues.put("subtotal", quoteItem.getSubtotal().toPlainString());
        quoteValues.put("discount_amount", quoteItem.getDiscountAmount().toPlainString());
        if (quoteItem.getTaxType())
            quoteValues.put("tax_type", 1);
        else
            quoteValues.put("tax_type", 0);
        quoteValues.put("tax_amount", quoteItem.getTaxAmount().toPlainString());
        quoteValues.put("total", quoteItem.getTotal().toPlainString());
        quoteValues.put("paid", quoteItem.getPaid().toPlainString());
        quoteValues.put("note", quoteItem.getNote());
        quoteValues.put("t_c", quoteItem.getTc());

        for (Item item : quoteItem.getItemList()) {
            addDetail(item, quoteItem.getqNo());
        }
        long i = db.insert("quote", null, quoteValues);
        if (i != -1) {
            db.close();
            return true;
        } else {
            db.close();
            return false;
        }
    }

    // Adding new estimate
    public void addEstimate(Estimate estimate, int id) {
        // Stores the customer name on the estimate row itself, so later reads need no customer
        // join. Lines go to detail keyed by est_no. The insert result is not reported to the
        // caller.
        SQLiteDatabase db = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("est_no", estimate.getENo());
        values.put("c_id", estimate.getCustomerId());
        values.put("u_id", id);
        values.put("date", estimate.getDate());
        values.put("c_name", estimate.getCustomerName());
        values.put("subtotal", estimate.getSubtotal().toPlainString());
        // discount_type 1 means getDiscountType() was true; getEstimate and getEstimateList read
        // the same 1 back as true.
        if (estimate.getDiscountType())
            values.put("discount_type", 1);
        else
            values.put("discount_type", 0);
        values.put("discount", estimate.getDiscount().toPlainString());
        values.put("discount_amount", estimate.getDiscountAmount().toPlainString());
        if (estimate.getTaxType())
            values.put("tax_type", 1);
        else
            values.put("tax_type", 0);
        values.put("tax", estimate.getTax().toPlainString());
        values.put("tax_amount", estimate.getTaxAmount().toPlainString());
        values.put("total", estimate.getTotal().toPlainString());
        values.put("note", estimate.getNote());
        values.put("t_c", estimate.getTc());

        for (Item item : estimate.getItemList()) {
            addDetail(item, estimate.getENo());
        }

        db.insert("estimate", null, values);
        db.close();
    }

    // Adding new expense
    public void addExpense(Expense expense, int id) {
        // Writes lines keyed by exp_no and then the expense row, including the customer name. Like
        // addEstimate it returns nothing, so the caller does not learn whether the insert
        // succeeded.
        SQLiteDatabase db = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("exp_no", expense.getENo());
        values.put("c_id", expense.getCustomerId());
        values.put("u_id", id);
        values.put("date", expense.getDate());
        values.put("c_name", expense.getCustomerName());
        values.put("total", expense.getTotal().toPlainString());
        values.put("note", expense.getNote());

        for (Item item : expense.getItemList()) {
            addDetail(item, expense.getENo());
        }

        db.insert("expense", null, values);
        db.close();
    }

    // Adding new payment
    public boolean addPayment(Payment payment, int id) {
        // Links the payment to a bill by the bill's row id and type, not by its number. The CASE
        // queries in the payment readers resolve a bill number only for b_type 11 or 12. Returns
        // true when the insert gives a row id.
        SQLiteDatabase db = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("u_id", id);
        values.put("b_id", payment.getBillId());
        values.put("b_type", payment.getBillType());
        values.put("c_id", payment.getCustomerId());
        values.put("amount", payment.getAmount().toPlainString());
        values.put("date", payment.getDate());
        values.put("note", payment.getNote());

        long i = db.insert("payment", null, values);
        if (i != -1) {
            db.close();
            return true;
        } else {
            db.close();
            return false;
        }
    }

    // Adding new customer
    public int addCustomer(Customer customer, String id) {
        // Return codes: -3 means a trashed customer of this user has the phone, -2 a live customer
        // already has it, 1 inserted, -1 the insert failed. Example: checkCustomerPhone gives -1
        // for an existing live phone, which is mapped to -2 here. i stays 0 only if the check
        // returns something other than -2, -1 or 1, which checkCustomerPhone never does.
        // Integer.parseInt throws NumberFormatException for a non-numeric id.
        int i = 0;

        int phoneCheck = checkCustomerPhone(customer.getContactNo(), id);

        if (phoneCheck == -2)
            return -3;
        else if (phoneCheck == -1)
            return -2;
        else if (phoneCheck == 1) {
            SQLiteDatabase db = getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("u_id", Integer.parseInt(id));
            values.put("c_name", customer.getCompanyName());
            values.put("email", customer.getEmail());
            values.put("phone", customer.getContactNo());
            values.put("gstin", customer.getGst());
            values.put("addr", customer.getAddress());
            values.put("city", customer.getCity());
            values.put("state", customer.getState());
            values.put("s_addr", customer.getsAddress());
            values.put("s_city", customer.getsCity());
            values.put("s_state", customer.getsState());
            values.put("add_info", customer.getAddInfo());

            long check = db.insert("customer", null, values);
            if (check != -1) {
                i = 1;
                db.close();
            } else {
                i = -1;
                db.close();
            }
        }
        return i;
    }

    // Adding new inventory item
    public int addInventory(Item item, String id) {
        // Return codes match addCustomer: -3 name in trash, -2 name live, 0 any other check
        // result, 1 inserted. The starting -1 is kept when the insert fails. Here u_id is bound as
        // the String id. The column's INTEGER affinity stores numeric text such as "5" as the
        // integer 5, so it compares equal to rows written with an int.
        int i = -1;

        int nameCheck = checkName(item.getItemName(), id);

        if (nameCheck == -2)
            return -3;
        else if (nameCheck == -1)
            return -2;
        else if (nameCheck != 1)
            return 0;
        else {
            SQLiteDatabase db = getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("u_id", id);
            values.put("i_name", item.getItemName());
            values.put("i_price", item.getItemPrice().toPlainString());
            values.put("hsn", item.getHsn());
            if (item.isInclusive())
                values.put("is_inclusive", 1);
            else
                values.put("is_inclusive", 0);
            values.put("tax", item.getItemTax().toPlainString());
            values.put("unit", item.getUnit());
            values.put("i_desc", item.getDesc());

            long check = db.insert("inventory", null, values);
            if (check != -1) {
                i = 1;
                db.close();
            } else
                db.close();
        }
        return i;
    }

    // Adding new detail row
    public void addDetail(Item item, String no) {
        // Opens the database but does not close it. The add and update methods for invoices,
        // quotes, estimates and expenses call this inside a loop while holding their own handle,
        // and close it themselves. item.getId() is stored as i_id, the inventory id that getItem
        // and updateDetail later match on.
        SQLiteDatabase db = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("no", no);
        values.put("i_id", item.getId());
        values.put("i_name", item.getItemName());
        values.put("i_price", item.getItemPrice().toPlainString());
        values.put("hsn", item.getHsn());
        values.put("quantity", item.getQuantity());
        values.put("i_desc", item.getDesc());
        values.put("unit", item.getUnit());
        values.put("tax", item.getItemTax().toPlainString());
        if (item.isInclusive())
            values.put("is_inclusive", 1);
        else
            values.put("is_inclusive", 0);
        values.put("discount", item.getDiscount().toPlainString());
        // isDiscountInRupee true is stored as discount_type 1; getItemList and getItem map 1 back
        // to true.
        if (item.isDiscountInRupee())
            values.put("discount_type", 1);
        else
            values.put("discount_type", 0);

        db.insert("detail", null, values);
    }

    /**
     * Inserts without closing the database; it is called from addInvoice and updateInvoice while
     * they still hold the handle. getBillId must already be set to the invoice row id, which both
     * callers do just before calling.
     */
    public void addTransportDetail(TransportDetailItem transportDetailItem) {
        SQLiteDatabase db = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("b_id", transportDetailItem.getBillId());
        values.put("b_no", transportDetailItem.getBillNo());
        values.put("waybill_no", transportDetailItem.getWayBillNo());
        values.put("lr_no", transportDetailItem.getLrNo());
        values.put("vehicle_no", transportDetailItem.getVehicleNo());
        values.put("shipping_method", transportDetailItem.getShippingMethod());

        db.insert("transport", null, values);
    }

    // Getting single number row by id
    public com.lanlaza.product.mvoice.Model.Number getNumber(int id) {
        // Unlike the other single-row getters, this returns null rather than an empty object when
        // no row has the id, so callers need a null check.
        com.lanlaza.product.mvoice.Model.Number number = new com.lanlaza.product.mvoice.Model.Number();

        SQLiteDatabase db = getReadableDatabase();
        String query = "SELECT * FROM number WHERE id=?";
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(id)});

        if (cursor.moveToFirst()) {
            number.setId(cursor.getInt(0));
            number.setNoFor(cursor.getString(1));
            number.setSeries(cursor.getString(2));
            number.setNo(cursor.getInt(3));
            number.setLength(cursor.getInt(4));

            cursor.close();
            db.close();
        } else {
            cursor.close();
            db.close();
            return null;
        }
        return number;
    }

    // Getting number series of a given kind for user
    public com.lanlaza.product.mvoice.Model.Number getNumber(String noFor, String id) {
        // Returns the first series of kind noFor for user id, or null if there is none.
        com.lanlaza.product.mvoice.Model.Number number = new com.lanlaza.product.mvoice.Model.Number();

        // Parameters bind in placeholder order: the user id to u_id, then noFor to no_for.
        // Duplicate pairs are not rejected at insert time, so moveToFirst takes whichever row
        // SQLite returns first.
        SQLiteDatabase db = getReadableDatabase();
        String query = "SELECT * FROM number WHERE u_id=? AND no_for=?";
        Cursor cursor = db.rawQuery(query, new String[]{id, noFor});

        if (cursor.moveToFirst()) {
            number.setId(cursor.getInt(0));
            number.setNoFor(cursor.getString(1));
            number.setSeries(cursor.getString(2));
            number.setNo(cursor.getInt(3));
            number.setLength(cursor.getInt(4));

            cursor.close();
            db.close();
        } else {
            cursor.close();
            db.close();
            return null;
        }
        return number;
    }

    // Getting all invoices list
    public ArrayList<InvoiceItem> getInvoiceList(String id, boolean status) {
        // status true lists trashed invoices (is_trash 1) and false lists live ones (0); deleted
        // rows (2) never appear. The INNER JOIN drops any invoice whose c_id has no customer row.
        // The LEFT JOIN keeps invoices without a transport row and returns NULL for its four
        // columns.
        ArrayList<InvoiceItem> invoiceItemArrayList = new ArrayList<>();

        Cursor cursor;
        String query;
        SQLiteDatabase db = getReadableDatabase();

        // Both branches run the same SQL; only the bound is_trash value differs.
        if (status) {
            query = "SELECT invoice.*, customer.c_name, transport.waybill_no, transport.lr_no, transport.vehicle_no, transport.shipping_method FROM invoice INNER JOIN customer ON invoice.c_id = customer.id LEFT JOIN transport ON invoice.id = transport.b_id AND invoice.i_no = transport.b_no WHERE invoice.u_id=? AND invoice.is_trash=?";
            cursor = db.rawQuery(query, new String[]{id, "1"});
        } else {
            query = "SELECT invoice.*, customer.c_name, transport.waybill_no, transport.lr_no, transport.vehicle_no, transport.shipping_method FROM invoice INNER JOIN customer ON invoice.c_id = customer.id LEFT JOIN transport ON invoice.id = transport.b_id AND invoice.i_no = transport.b_no WHERE invoice.u_id=? AND invoice.is_trash=?";
            cursor = db.rawQuery(query, new String[]{id, "0"});
        }

        // Positions: invoice.* fills 0 to 14, the customer name is 15 and the transport fields are
        // 16 to 19. Position 2 (u_id) is skipped.
        if (cursor.moveToFirst()) {
            do {
                InvoiceItem invoiceItem = new InvoiceItem();
                invoiceItem.setId(cursor.getInt(0));
                invoiceItem.setiNo(cursor.getString(1));
                invoiceItem.setCustomerId(cursor.getInt(3));
                invoiceItem.setDate(cursor.getLong(4));
                invoiceItem.setDueDate(cursor.getLong(5));
                // getString returns null for a NULL column, and new BigDecimal(null) throws, so
                // every money column needs a numeric string. addInvoice and updateInvoice always
                // write one via toPlainString.
                invoiceItem.setSubtotal(new BigDecimal(cursor.getString(6)));
                invoiceItem.setDiscountAmount(new BigDecimal(cursor.getString(7)));
                if (cursor.getInt(8) == 1)
                    invoiceItem.setTaxType(true);
                else
                    invoiceItem.setTaxType(false);
                invoiceItem.setTaxAmount(new BigDecimal(cursor.getString(9)));
                invoiceItem.setTotal(new BigDecimal(cursor.getString(10)));
                invoiceItem.setPaid(new BigDecimal(cursor.getString(11)));
                invoiceItem.setNote(cursor.getString(12));
                invoiceItem.setTc(cursor.getString(13));

                // Loads the lines from detail by invoice number, which costs one extra query per
                // listed invoice.
                invoiceItem.setItemList(getItemList(cursor.getString(1)));
                if (cursor.getInt(14) == 1)
                    invoiceItem.setTrash(true);
                else
                    invoiceItem.setTrash(false);
                invoiceItem.setCustomerName(cursor.getString(15));

                // Only the display fields come from the join. The transport row's own id, bill id
                // and bill number are not set here; getTransportDetail returns those.
                TransportDetailItem transportDetailItem = new TransportDetailItem();
                transportDetailItem.setWayBillNo(cursor.getString(16));
                transportDetailItem.setLrNo(cursor.getString(17));
                transportDetailItem.setVehicleNo(cursor.getString(18));
                transportDetailItem.setShippingMethod(cursor.getString(19));

                invoiceItem.setTransportDetail(transportDetailItem);
                invoiceItemArrayList.add(invoiceItem);

            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        return invoiceItemArrayList;
    }

    // Getting invoices of a particular customer
    public ArrayList<InvoiceItem> getInvoicesByCustomer(int id, boolean status) {
        // Filters by customer id instead of user id and has no transport join, so the row has
        // positions 0 to 15 and no transport detail is set on the items.
        ArrayList<InvoiceItem> invoiceItemArrayList = new ArrayList<>();

        Cursor cursor;
        String query;
        SQLiteDatabase db = getReadableDatabase();

        if (status) {
            query = "SELECT invoice.*, customer.c_name FROM invoice INNER JOIN customer ON invoice.c_id = customer.id WHERE invoice.c_id=? AND invoice.is_trash=?";
            cursor = db.rawQuery(query, new String[]{String.valueOf(id), "1"});
        } else {
            query = "SELECT invoice.*, customer.c_name FROM invoice INNER JOIN customer ON invoice.c_id = customer.id WHERE invoice.c_id=? AND invoice.is_trash=?";
            cursor = db.rawQuery(query, new String[]{String.valueOf(id), "0"});
        }

        if (cursor.moveToFirst()) {
            do {
                InvoiceItem invoiceItem = new InvoiceItem();
                invoiceItem.setId(cursor.getInt(0));
                invoiceItem.setiNo(cursor.getString(1));
                invoiceItem.setCustomerId(cursor.getInt(3));
                invoiceItem.setDate(cursor.getLong(4));
                invoiceItem.setDueDate(cursor.getLong(5));
                invoiceItem.setSubtotal(new BigDecimal(cursor.getString(6)));
                invoiceItem.setDiscountAmount(new BigDecimal(cursor.getString(7)));
                if (cursor.getInt(8) == 1)
                    invoiceItem.setTaxType(true);
                else
                    invoiceItem.setTaxType(false);
                invoiceItem.setTaxAmount(new BigDecimal(cursor.getString(9)));
                invoiceItem.setTotal(new BigDecimal(cursor.getString(10)));
                invoiceItem.setPaid(new BigDecimal(cursor.getString(11)));
                invoiceItem.setNote(cursor.getString(12));
                invoiceItem.setTc(cursor.getString(13));

                invoiceItem.setItemList(getItemList(cursor.getString(1)));
                if (cursor.getInt(14) == 1)
                    invoiceItem.setTrash(true);
                else
                    invoiceItem.setTrash(false);
                invoiceItem.setCustomerName(cursor.getString(15));

                invoiceItemArrayList.add(invoiceItem);

            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        return invoiceItemArrayList;
    }

    // Getting single invoice
    public InvoiceItem getInvoice(String no) {
        // Returns an empty InvoiceItem rather than null when no invoice has that number; if
        // several share it, the first row is used. is_trash is not filtered, so trashed and
        // deleted invoices are still found.
        InvoiceItem invoiceItem = new InvoiceItem();

        SQLiteDatabase db = getReadableDatabase();
        String query = "SELECT invoice.*, customer.c_name, transport.waybill_no, transport.lr_no, transport.vehicle_no, transport.shipping_method FROM invoice INNER JOIN customer ON invoice.c_id = customer.id LEFT JOIN transport ON invoice.id = transport.b_id AND invoice.i_no = transport.b_no WHERE invoice.i_no=?";
        Cursor cursor = db.rawQuery(query, new String[]{no});

        if (cursor.moveToFirst()) {
            invoiceItem.setId(cursor.getInt(0));
            invoiceItem.setiNo(cursor.getString(1));
            invoiceItem.setCustomerId(cursor.getInt(3));
            invoiceItem.setDate(cursor.getLong(4));
            invoiceItem.setDueDate(cursor.getLong(5));
            invoiceItem.setSubtotal(new BigDecimal(cursor.getString(6)));
            invoiceItem.setDiscountAmount(new BigDecimal(cursor.getString(7)));
            if (cursor.getInt(8) == 1)
                invoiceItem.setTaxType(true);
            else
                invoiceItem.setTaxType(false);
            invoiceItem.setTaxAmount(new BigDecimal(cursor.getString(9)));
            invoiceItem.setTotal(new BigDecimal(cursor.getString(10)));
            invoiceItem.setPaid(new BigDecimal(cursor.getString(11)));
            invoiceItem.setNote(cursor.getString(12));
            invoiceItem.setTc(cursor.getString(13));

            invoiceItem.setItemList(getItemList(cursor.getString(1)));

            if (cursor.getInt(14) == 1)
                invoiceItem.setTrash(true);
            else
                invoiceItem.setTrash(false);
            invoiceItem.setCustomerName(cursor.getString(15));

            TransportDetailItem transportDetailItem = new TransportDetailItem();
            transportDetailItem.setWayBillNo(cursor.getString(16));
            transportDetailItem.setLrNo(cursor.getString(17));
            transportDetailItem.setVehicleNo(cursor.getString(18));
            transportDetailItem.setShippingMethod(cursor.getString(19));

            invoiceItem.setTransportDetail(transportDetailItem);

        }

        cursor.close();
        db.close();
        return invoiceItem;
    }

    // Getting invoice ID
    public int getInvoiceId(String no) {
        // Returns 0 when no invoice has that number; otherwise the id of the first match, whatever
        // its trash state.
        int id = 0;
        SQLiteDatabase db = getReadableDatabase();
        String query = "SELECT id FROM invoice WHERE i_no=?";
        Cursor cursor = db.rawQuery(query, new String[]{no});

        if (cursor.moveToFirst())
            id = cursor.getInt(0);

        cursor.close();
        db.close();
        return id;
    }

    // Getting invoice number
    public String getInvoiceNo(int id) {
        // Returns an empty string when no invoice has that id.
        String no = "";
        SQLiteDatabase db = getReadableDatabase();
        String query = "SELECT i_no FROM invoice WHERE id=?";
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(id)});

        if (cursor.moveToFirst())
            no = cursor.getString(0);

        cursor.close();
        return no;
    }

    // Getting all quotes list
    public ArrayList<QuoteItem> getQuoteList(String id, boolean status) {
        // Same status rule and customer INNER JOIN as getInvoiceList, without transport data.
        // Quote columns sit at the same positions as invoice columns, with the customer name at
        // 15.
        ArrayList<QuoteItem> quoteItemArrayList = new ArrayList<>();

        Cursor cursor;
        String query;
        SQLiteDatabase db = getReadableDatabase();

        if (status) {
            query = "SELECT quote.*, customer.c_name FROM quote INNER JOIN customer ON quote.c_id = customer.id WHERE quote.u_id=? AND quote.is_trash=?";
            cursor = db.rawQuery(query, new String[]{id, "1"});
        } else {
            query = "SELECT quote.*, customer.c_name FROM quote INNER JOIN customer ON quote.c_id = customer.id WHERE quote.u_id=? AND quote.is_trash=?";
            cursor = db.rawQuery(query, new String[]{id, "0"});
        }

        if (cursor.moveToFirst()) {
            do {
                QuoteItem quoteItem = new QuoteItem();
                quoteItem.setId(cursor.getInt(0));
                quoteItem.setqNo(cursor.getString(1));
                quoteItem.setCustomerId(cursor.getInt(3));
                quoteItem.setDate(cursor.getLong(4));
                quoteItem.setDueDate(cursor.getLong(5));
                quoteItem.setSubtotal(new BigDecimal(cursor.getString(6)));
                quoteItem.setDiscountAmount(new BigDecimal(cursor.getString(7)));
                if (cursor.getInt(8) == 1)
                    quoteItem.setTaxType(true);
                else
                    quoteItem.setTaxType(false);
                quoteItem.setTaxAmount(new BigDecimal(cursor.getString(9)));
                quoteItem.setTotal(new BigDecimal(cursor.getString(10)));
                quoteItem.setPaid(new BigDecimal(cursor.getString(11)));
                quoteItem.setNote(cursor.getString(12));
                quoteItem.setTc(cursor.getString(13));

                quoteItem.setItemList(getItemList(cursor.getString(1)));
                if (cursor.getInt(14) == 1)
                    quoteItem.setTrash(true);
                else
                    quoteItem.setTrash(false);
                quoteItem.setCustomerName(cursor.getString(15));

                quoteItemArrayList.add(quoteItem);

            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        return quoteItemArrayList;
    }

    // Getting quotes of a particular customer
    public ArrayList<QuoteItem> getQuotesByCustomer(int id, boolean status) {
        // Selects by the quote's c_id rather than by user id; status chooses trashed (1) or live
        // (0) quotes.
        ArrayList<QuoteItem> quoteItemArrayList = new ArrayList<>();

        Cursor cursor;
        String query;
        SQLiteDatabase db = getReadableDatabase();

        if (status) {
            query = "SELECT quote.*, customer.c_name FROM quote INNER JOIN customer ON quote.c_id = customer.id WHERE quote.c_id=? AND quote.is_trash=?";
            cursor = db.rawQuery(query, new String[]{String.valueOf(id), "1"});
        } else {
            query = "SELECT quote.*, customer.c_name FROM quote INNER JOIN customer ON quote.c_id = customer.id WHERE quote.c_id=? AND quote.is_trash=?";
            cursor = db.rawQuery(query, new String[]{String.valueOf(id), "0"});
        }

        if (cursor.moveToFirst()) {
            do {
                QuoteItem quoteItem = new QuoteItem();
                quoteItem.setId(cursor.getInt(0));
                quoteItem.setqNo(cursor.getString(1));
                quoteItem.setCustomerId(cursor.getInt(3));
                quoteItem.setDate(cursor.getLong(4));
                quoteItem.setDueDate(cursor.getLong(5));
                quoteItem.setSubtotal(new BigDecimal(cursor.getString(6)));
                quoteItem.setDiscountAmount(new BigDecimal(cursor.getString(7)));
                if (cursor.getInt(8) == 1)
                    quoteItem.setTaxType(true);
                else
                    quoteItem.setTaxType(false);
                quoteItem.setTaxAmount(new BigDecimal(cursor.getString(9)));
                quoteItem.setTotal(new BigDecimal(cursor.getString(10)));
                quoteItem.setPaid(new BigDecimal(cursor.getString(11)));
                quoteItem.setNote(cursor.getString(12));
                quoteItem.setTc(cursor.getString(13));

                quoteItem.setItemList(getItemList(cursor.getString(1)));
                if (cursor.getInt(14) == 1)
                    quoteItem.setTrash(true);
                else
                    quoteItem.setTrash(false);
                quoteItem.setCustomerName(cursor.getString(15));

                quoteItemArrayList.add(quoteItem);

            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        return quoteItemArrayList;
    }

    // Getting single quote
    public QuoteItem getQuote(String no) {
        // Returns an empty QuoteItem when no quote has that number; trash state is not filtered.
        QuoteItem quoteItem = new QuoteItem();

        SQLiteDatabase db = getReadableDatabase();
        String query = "SELECT quote.*, customer.c_name FROM quote INNER JOIN customer ON quote.c_id = customer.id WHERE quote.q_no=?";
        Cursor cursor = db.rawQuery(query, new String[]{no});

        if (cursor.moveToFirst()) {
            quoteItem.setId(cursor.getInt(0));
            quoteItem.setqNo(cursor.getString(1));
            quoteItem.setCustomerId(cursor.getInt(3));
            quoteItem.setDate(cursor.getLong(4));
            quoteItem.setDueDate(cursor.getLong(5));
            quoteItem.setSubtotal(new BigDecimal(cursor.getString(6)));
            quoteItem.setDiscountAmount(new BigDecimal(cursor.getString(7)));
            if (cursor.getInt(8) == 1)
                quoteItem.setTaxType(true);
            else
                quoteItem.setTaxType(false);
            quoteItem.setTaxAmount(new BigDecimal(cursor.getString(9)));
            quoteItem.setTotal(new BigDecimal(cursor.getString(10)));
            quoteItem.setPaid(new BigDecimal(cursor.getString(11)));
            quoteItem.setNote(cursor.getString(12));
            quoteItem.setTc(cursor.getString(13));

            quoteItem.setItemList(getItemList(cursor.getString(1)));
            if (cursor.getInt(14) == 1)
                quoteItem.setTrash(true);
            else
                quoteItem.setTrash(false);
            quoteItem.setCustomerName(cursor.getString(15));

        }

        cursor.close();
        db.close();
        return quoteItem;
    }

    // Getting quote ID
    public int getQuoteId(String no) {
        // Returns 0 when no quote has that number.
        int id = 0;
        SQLiteDatabase db = getReadableDatabase();
        String query = "SELECT id FROM quote WHERE q_no=?";
        Cursor cursor = db.rawQuery(query, new String[]{no});

        if (cursor.moveToFirst())
            id = cursor.getInt(0);

        cursor.close();
        db.close();
        return id;
    }

    // Getting quote number
    public String getQuoteNo(int id) {
        // Returns an empty string when no quote has that id.
        String no = "";
        SQLiteDatabase db = getReadableDatabase();
        String query = "SELECT q_no FROM quote WHERE id=?";
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(id)});

        if (cursor.moveToFirst())
            no = cursor.getString(0);

        cursor.close();
        return no;
    }

    // Getting bills of a particular customer
    public ArrayList<BillItem> getBillList(int id) {
        // Builds one list of a customer's live invoices followed by its live quotes, tagged
        // Common.TYPE_INVOICE and Common.TYPE_QUOTE. Each amount is the bill's total at position
        // 10. The customer join only excludes bills whose customer row is absent, since c_name is
        // not read. Both queries share one database handle, which is closed after the second.
        ArrayList<BillItem> billItemArrayList = new ArrayList<>();

        // For invoice bill items
        SQLiteDatabase db = getReadableDatabase();
        String query = "SELECT invoice.*, customer.c_name FROM invoice INNER JOIN customer ON invoice.c_id = customer.id WHERE invoice.c_id=? AND invoice.is_trash=?";
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(id), "0"});

        if (cursor.moveToFirst()) {
            do {
                BillItem billItem = new BillItem();
                billItem.setBillId(cursor.getInt(0));
                billItem.setBillNo(cursor.getString(1));
                billItem.setBillType(Common.TYPE_INVOICE);
                billItem.setDate(cursor.getLong(4));
                billItem.setAmount(new BigDecimal(cursor.getString(10)));
                billItemArrayList.add(billItem);
            } while (cursor.moveToNext());
        }
        cursor.close();

        // For quote bill items
        String quoteQuery = "SELECT quote.*, customer.c_name FROM quote INNER JOIN customer ON quote.c_id = customer.id WHERE quote.c_id=? AND quote.is_trash=?";
        Cursor quoteCursor = db.rawQuery(quoteQuery, new String[]{String.valueOf(id), "0"});

        if (quoteCursor.moveToFirst()) {
            do {
                BillItem billItem = new BillItem();
                billItem.setBillId(quoteCursor.getInt(0));
                billItem.setBillNo(quoteCursor.getString(1));
                billItem.setBillType(Common.TYPE_QUOTE);
                billItem.setDate(quoteCursor.getLong(4));
                billItem.setAmount(new BigDecimal(quoteCursor.getString(10)));
                billItemArrayList.add(billItem);
            } while (quoteCursor.moveToNext());
        }

        quoteCursor.close();
        db.close();
        return billItemArrayList;
    }

    // Getting all estimates list for user
    public ArrayList<Estimate> getEstimateList(String id, boolean status) {
        // Reads straight from estimate, taking the customer name from its own column 4. Lines are
        // not loaded here; getEstimate loads them.
        ArrayList<Estimate> estimateList = new ArrayList<>();

        Cursor cursor;
        String query;
        SQLiteDatabase db = getReadableDatabase();

        if (status) {
            query = "SELECT * FROM estimate WHERE u_id=? AND is_trash=?";
            cursor = db.rawQuery(query, new String[]{id, "1"});
        } else {
            query = "SELECT * FROM estimate WHERE u_id=? AND is_trash=?";
            cursor = db.rawQuery(query, new String[]{id, "0"});
        }

        if (cursor.moveToFirst()) {
            do {
                Estimate estimate = new Estimate();
                // Positions differ from invoice: u_id at 2 is skipped, c_id is 3, c_name 4, date
                // 5, subtotal 6.
                estimate.setId(cursor.getInt(0));
                estimate.setENo(cursor.getString(1));
                estimate.setCustomerId(cursor.getInt(3));
                estimate.setCustomerName(cursor.getString(4));
                estimate.setDate(cursor.getLong(5));
                estimate.setSubtotal(new BigDecimal(cursor.getString(6)));
                if (cursor.getInt(7) == 1)
                    estimate.setDiscountType(true);
                else
                    estimate.setDiscountType(false);
                estimate.setDiscount(new BigDecimal(cursor.getString(8)));
                estimate.setDiscountAmount(new BigDecimal(cursor.getString(9)));
                if (cursor.getInt(10) == 1)
                    estimate.setTaxType(true);
                else
                    estimate.setTaxType(false);
                estimate.setTax(new BigDecimal(cursor.getString(11)));
                estimate.setTaxAmount(new BigDecimal(cursor.getString(12)));
                estimate.setTotal(new BigDecimal(cursor.getString(13)));
                estimate.setNote(cursor.getString(14));
                estimate.setTc(cursor.getString(15));
                if (cursor.getInt(16) == 1)
                    estimate.setTrash(true);
                else
                    estimate.setTrash(false);

                estimateList.add(estimate);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        return estimateList;
    }

    // Getting single estimate
    public Estimate getEstimate(String est_no) {
        // Returns an empty Estimate when no row has that number. Trash state is not filtered, and
        // the lines come from detail by est_no.
        Estimate estimate = new Estimate();

        SQLiteDatabase db = getReadableDatabase();
        String query = "SELECT * FROM estimate WHERE est_no=?";
        Cursor cursor = db.rawQuery(query, new String[]{est_no});

        if (cursor.moveToFirst()) {
            estimate.setId(cursor.getInt(0));
            estimate.setENo(cursor.getString(1));
            estimate.setCustomerId(cursor.getInt(3));
            estimate.setCustomerName(cursor.getString(4));
            estimate.setDate(cursor.getLong(5));
            estimate.setSubtotal(new BigDecimal(cursor.getString(6)));
            if (cursor.getInt(7) == 1)
                estimate.setDiscountType(true);
            else
                estimate.setDiscountType(false);
            estimate.setDiscount(new BigDecimal(cursor.getString(8)));
            estimate.setDiscountAmount(new BigDecimal(cursor.getString(9)));
            if (cursor.getInt(10) == 1)
                estimate.setTaxType(true);
            else
                estimate.setTaxType(false);
            estimate.setTax(new BigDecimal(cursor.getString(11)));
            estimate.setTaxAmount(new BigDecimal(cursor.getString(12)));
            estimate.setTotal(new BigDecimal(cursor.getString(13)));
            estimate.setNote(cursor.getString(14));
            estimate.setTc(cursor.getString(15));
            estimate.setItemList(getItemList(cursor.getString(1)));
            if (cursor.getInt(16) == 1)
                estimate.setTrash(true);
            else
                estimate.setTrash(false);

        }

        cursor.close();
        db.close();
        return estimate;
    }

    // Getting all payments list for user
    public ArrayList<Payment> getPaymentList(String id, boolean status) {
        // The CASE resolves the bill number: b_type 11 looks up invoice.i_no and 12 looks up
        // quote.q_no by the payment's b_id; any other type yields NULL. The LEFT JOIN keeps
        // payments whose customer row is absent, with a NULL name. Positions: payment.* fills 0 to
        // 8, c_name is 9 and b_no 10; is_trash at 8 is not copied.
        ArrayList<Payment> paymentArrayList = new ArrayList<>();

        Cursor cursor;
        String query;
        SQLiteDatabase db = getReadableDatabase();

        if (status) {
            query = "SELECT P.*, C.c_name, CASE P.b_type " +
                    "WHEN 11 THEN (SELECT i_no FROM invoice WHERE id=P.b_id) " +
                    "WHEN 12 THEN (SELECT q_no FROM quote WHERE id=P.b_id) " +
                    "ELSE NULL END AS b_no " +
                    "FROM payment AS P " +
                    "LEFT JOIN customer AS C ON P.c_id=C.id " +
                    "WHERE P.u_id=? AND P.is_trash=?";
            cursor = db.rawQuery(query, new String[]{id, "1"});
        } else {
            query = "SELECT P.*, C.c_name, CASE P.b_type " +
                    "WHEN 11 THEN (SELECT i_no FROM invoice WHERE id=P.b_id) " +
                    "WHEN 12 THEN (SELECT q_no FROM quote WHERE id=P.b_id) " +
                    "ELSE NULL END AS b_no " +
                    "FROM payment AS P " +
                    "LEFT JOIN customer AS C ON P.c_id=C.id " +
                    "WHERE P.u_id=? AND P.is_trash=?";
            cursor = db.rawQuery(query, new String[]{id, "0"});
        }

        if (cursor.moveToFirst()) {
            do {
                Payment payment = new Payment();
                payment.setId(cursor.getInt(0));
                payment.setBillId(cursor.getInt(2));
                payment.setBillType(cursor.getInt(3));
                payment.setCustomerId(cursor.getInt(4));
                payment.setDate(cursor.getLong(5));
                payment.setAmount(new BigDecimal(cursor.getString(6)));
                payment.setNote(cursor.getString(7));
                payment.setCustomerName(cursor.getString(9));
                payment.setBillNo(cursor.getString(10));

                paymentArrayList.add(payment);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        return paymentArrayList;
    }

    // Getting payments list for a particular bill
    public ArrayList<Payment> getPaymentListNo(int b_id, int b_type) {
        // Lists only live payments (is_trash 0) of one bill; there is no status parameter. Any
        // b_type other than Common.TYPE_QUOTE takes the invoice branch. The INNER JOINs drop
        // payments whose customer or bill row is absent.
        ArrayList<Payment> paymentList = new ArrayList<>();

        Cursor cursor;
        SQLiteDatabase db = getReadableDatabase();

        // Common.TYPE_QUOTE selects the quote join. b_type is also bound in the WHERE, so each
        // payment's stored type has to match as well.
        if (b_type == Common.TYPE_QUOTE) {
            String query = "SELECT P.*, C.c_name, Q.q_no FROM payment AS P " +
                    "INNER JOIN customer AS C ON P.c_id=C.id " +
                    "INNER JOIN quote AS Q ON P.b_id=Q.id " +
                    "WHERE P.b_id=? AND P.b_type=? AND P.is_trash=0";
            cursor = db.rawQuery(query, new String[]{String.valueOf(b_id),
                    String.valueOf(b_type)});
        } else {
            String query = "SELECT P.*, C.c_name, I.i_no FROM payment AS P " +
                    "INNER JOIN customer AS C ON P.c_id=C.id " +
                    "INNER JOIN invoice AS I ON P.b_id=I.id " +
                    "WHERE P.b_id=? AND P.b_type=? AND P.is_trash=0";
            cursor = db.rawQuery(query, new String[]{String.valueOf(b_id),
                    String.valueOf(b_type)});
        }

        if (cursor.moveToFirst()) {
            do {
                Payment payment = new Payment();
                payment.setId(cursor.getInt(0));
                payment.setBillId(cursor.getInt(2));
                payment.setBillType(cursor.getInt(3));
                payment.setCustomerId(cursor.getInt(4));
                payment.setDate(cursor.getLong(5));
                payment.setAmount(new BigDecimal(cursor.getString(6)));
                payment.setNote(cursor.getString(7));
                payment.setCustomerName(cursor.getString(9));
                payment.setBillNo(cursor.getString(10));

                paymentList.add(payment);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        return paymentList;
    }

    // Getting payments of a particular customer
    public ArrayList<Payment> getPaymentsByCustomer(int id, boolean status) {
        // Has no customer join, so the bill number comes at position 9 instead of 10 and the
        // customer name stays unset on each Payment.
        ArrayList<Payment> paymentArrayList = new ArrayList<>();

        Cursor cursor;
        String query;
        SQLiteDatabase db = getReadableDatabase();

        if (status) {
            query = "SELECT P.*, CASE P.b_type " +
                    "WHEN 11 THEN (SELECT i_no FROM invoice WHERE id=P.b_id) " +
                    "WHEN 12 THEN (SELECT q_no FROM quote WHERE id=P.b_id) " +
                    "ELSE NULL END AS b_no " +
                    "FROM payment AS P " +
                    "WHERE P.c_id=? AND P.is_trash=?";
            cursor = db.rawQuery(query, new String[]{String.valueOf(id), "1"});
        } else {
            query = "SELECT P.*, CASE P.b_type " +
                    "WHEN 11 THEN (SELECT i_no FROM invoice WHERE id=P.b_id) " +
                    "WHEN 12 THEN (SELECT q_no FROM quote WHERE id=P.b_id) " +
                    "ELSE NULL END AS b_no " +
                    "FROM payment AS P " +
                    "WHERE P.c_id=? AND P.is_trash=?";
            cursor = db.rawQuery(query, new String[]{String.valueOf(id), "0"});
        }

        if (cursor.moveToFirst()) {
            do {
                Payment payment = new Payment();
                payment.setId(cursor.getInt(0));
                payment.setBillId(cursor.getInt(2));
                payment.setBillType(cursor.getInt(3));
                payment.setCustomerId(cursor.getInt(4));
                payment.setDate(cursor.getLong(5));
                payment.setAmount(new BigDecimal(cursor.getString(6)));
                payment.setNote(cursor.getString(7));
                payment.setBillNo(cursor.getString(9));

                paymentArrayList.add(payment);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        return paymentArrayList;
    }

    // Getting single payment details
    public Payment getPayment(int id) {
        // Looks the payment up by id in any trash state and returns an empty Payment when none
        // matches. Positions match getPaymentList.
        Payment payment = new Payment();

        SQLiteDatabase db = getReadableDatabase();
        String query = "SELECT P.*, C.c_name, CASE P.b_type " +
                "WHEN 11 THEN (SELECT i_no FROM invoice WHERE id=P.b_id) " +
                "WHEN 12 THEN (SELECT q_no FROM quote WHERE id=P.b_id) " +
                "ELSE NULL END AS b_no " +
                "FROM payment AS P " +
                "LEFT JOIN customer AS C ON P.c_id=C.id " +
                "WHERE P.id=?";
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(id)});

        if (cursor.moveToFirst()) {
            payment.setId(cursor.getInt(0));
            payment.setBillId(cursor.getInt(2));
            payment.setBillType(cursor.getInt(3));
            payment.setCustomerId(cursor.getInt(4));
            payment.setDate(cursor.getLong(5));
            payment.setAmount(new BigDecimal(cursor.getString(6)));
            payment.setNote(cursor.getString(7));
            payment.setCustomerName(cursor.getString(9));
            payment.setBillNo(cursor.getString(10));
        }

        cursor.close();
        db.close();
        return payment;
    }

    // Getting total amount paid for a particular bill
    public BigDecimal getBillPayment(int b_id, int b_type) {
        // Sums only live payments of one bill. amount is TEXT, so SQLite adds the values as
        // floating-point numbers: rows "100" and "49.5" give 149.5. With no matching rows SUM
        // yields NULL and COALESCE turns it into 0, so new BigDecimal always gets a number to
        // parse.
        BigDecimal amount = BigDecimal.ZERO;
        SQLiteDatabase db = getReadableDatabase();
        String query = "SELECT COALESCE(SUM(amount), 0) FROM payment WHERE b_id=? AND b_type=? AND is_trash=0";

        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(b_id),
                String.valueOf(b_type)});

        if (cursor.moveToFirst()) {
            amount = new BigDecimal(cursor.getString(0));
        }

        cursor.close();
        db.close();
        return amount;
    }

    // Getting all expenses list for user
    public ArrayList<Expense> getExpenseList(String id, boolean status) {
        // Unlike getEstimateList, this loads each expense's lines from detail by exp_no, one extra
        // query per row. Positions: exp_no 1, c_id 3, c_name 4, date 5, total 6, note 7, is_trash
        // 8.
        ArrayList<Expense> expenseList = new ArrayList<>();

        Cursor cursor;
        String query;
        SQLiteDatabase db = getReadableDatabase();

        if (status) {
            query = "SELECT * FROM expense WHERE u_id=? AND is_trash=?";
            cursor = db.rawQuery(query, new String[]{id, "1"});
        } else {
            query = "SELECT * FROM expense WHERE u_id=? AND is_trash=?";
            cursor = db.rawQuery(query, new String[]{id, "0"});
        }

        if (cursor.moveToFirst()) {
            do {
                Expense expense = new Expense();
                expense.setId(cursor.getInt(0));
                expense.setENo(cursor.getString(1));
                expense.setCustomerId(cursor.getInt(3));
                expense.setCustomerName(cursor.getString(4));
                expense.setDate(cursor.getLong(5));
                expense.setTotal(new BigDecimal(cursor.getString(6)));

                expense.setItemList(getItemList(cursor.getString(1)));
                expense.setNote(cursor.getString(7));
                if (cursor.getInt(8) == 1)
                    expense.setTrash(true);
                else
                    expense.setTrash(false);

                expenseList.add(expense);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        return expenseList;
    }

    // Getting single expense
    public Expense getExpense(String exp_no) {
        // Returns an empty Expense when the number is unknown; trash state is not filtered.
        Expense expense = new Expense();

        SQLiteDatabase db = getReadableDatabase();
        String query = "SELECT * FROM expense WHERE exp_no=?";
        Cursor cursor = db.rawQuery(query, new String[]{exp_no});

        if (cursor.moveToFirst()) {
            expense.setId(cursor.getInt(0));
            expense.setENo(cursor.getString(1));
            expense.setCustomerId(cursor.getInt(3));
            expense.setCustomerName(cursor.getString(4));
            expense.setDate(cursor.getLong(5));
            expense.setTotal(new BigDecimal(cursor.getString(6)));
            expense.setItemList(getItemList(cursor.getString(1)));
            expense.setNote(cursor.getString(7));
            if (cursor.getInt(8) == 1)
                expense.setTrash(true);
            else
                expense.setTrash(false);
        }

        cursor.close();
        db.close();
        return expense;
    }

    // Getting customer's list for user
    public ArrayList<Customer> getCustomerList(String id, boolean status) {
        // status chooses the user's trashed (1) or live (0) customers. Position 1 (u_id) is
        // skipped, and 13 is is_trash.
        ArrayList<Customer> customerArrayList = new ArrayList<>();

        Cursor cursor;
        String query;
        SQLiteDatabase db = getReadableDatabase();

        if (status) {
            query = "SELECT * FROM customer WHERE u_id=? AND is_trash=?";
            cursor = db.rawQuery(query, new String[]{id, "1"});
        } else {
            query = "SELECT * FROM customer WHERE u_id=? AND is_trash=?";
            cursor = db.rawQuery(query, new String[]{id, "0"});
        }

        if (cursor.moveToFirst()) {
            do {
                Customer customer = new Customer();
                customer.setId(cursor.getInt(0));
                customer.setCompanyName(cursor.getString(2));
                customer.setEmail(cursor.getString(3));
                customer.setContactNo(cursor.getString(4));
                customer.setGst(cursor.getString(5));
                customer.setAddress(cursor.getString(6));
                customer.setCity(cursor.getString(7));
                customer.setState(cursor.getString(8));
                customer.setsAddress(cursor.getString(9));
                customer.setsCity(cursor.getString(10));
                customer.setsState(cursor.getString(11));
                customer.setAddInfo(cursor.getString(12));
                if (cursor.getInt(13) == 1)
                    customer.setTrash(true);
                else
                    customer.setTrash(false);

                customerArrayList.add(customer);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        return customerArrayList;
    }

    // Getting particular customer's detail for user
    public Customer getCustomer(int id) {
        // Found by id in any trash state, including deleted (2); an empty Customer comes back when
        // no row matches.
        Customer customer = new Customer();

        SQLiteDatabase db = getReadableDatabase();
        String query = "SELECT * FROM customer WHERE id=?";
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(id)});

        if (cursor.moveToFirst()) {
            customer.setId(cursor.getInt(0));
            customer.setCompanyName(cursor.getString(2));
            customer.setEmail(cursor.getString(3));
            customer.setContactNo(cursor.getString(4));
            customer.setGst(cursor.getString(5));
            customer.setAddress(cursor.getString(6));
            customer.setCity(cursor.getString(7));
            customer.setState(cursor.getString(8));
            customer.setsAddress(cursor.getString(9));
            customer.setsCity(cursor.getString(10));
            customer.setsState(cursor.getString(11));
            customer.setAddInfo(cursor.getString(12));
            if (cursor.getInt(13) == 1)
                customer.setTrash(true);
            else
                customer.setTrash(false);

        }

        cursor.close();
        db.close();
        return customer;
    }

    // Getting particular customer's detail for user by phone number
    public Customer getCustomerByPhone(String phone, String id) {
        // Looks the customer up by phone within the user, skipping deleted ones.
        // Uses the first match, or returns an empty Customer if none.
        Customer customer = new Customer();

        SQLiteDatabase db = getReadableDatabase();
        String query = "SELECT * FROM customer WHERE u_id=? AND phone=? AND is_trash!=2";
        Cursor cursor = db.rawQuery(query, new String[]{id, phone});

        if (cursor.moveToFirst()) {
            customer.setId(cursor.getInt(0));
            customer.setCompanyName(cursor.getString(2));
            customer.setEmail(cursor.getString(3));
            customer.setContactNo(cursor.getString(4));
            customer.setGst(cursor.getString(5));
            customer.setAddress(cursor.getString(6));
            customer.setCity(cursor.getString(7));
            customer.setState(cursor.getString(8));
            customer.setsAddress(cursor.getString(9));
            customer.setsCity(cursor.getString(10));
            customer.setsState(cursor.getString(11));
            customer.setAddInfo(cursor.getString(12));
            // The query excludes is_trash 2, so here the flag is 1 for trash and 0 for live.
            if (cursor.getInt(13) == 1)
                customer.setTrash(true);
            else
                customer.setTrash(false);

        }

        cursor.close();
        db.close();
        return customer;
    }

    // Checking customer phone existence
    public int checkCustomerPhone(String no, String id) {
        // Returns -2 if the first matching row is in trash (is_trash 1), -1 if it is live (0),
        // and 1 if no row for this user has this phone. Deleted customers (2) are not matched,
        // so their phone can be added again.
        int i;

        SQLiteDatabase db = getReadableDatabase();
        String query = "SELECT * FROM customer WHERE u_id=? AND phone=? AND is_trash!=2";
        Cursor cursor = db.rawQuery(query, new String[]{id, no});

        if (cursor.moveToFirst()) {
            // Position 13 is is_trash. Only the first matching row decides, so if a live and a
            // trashed customer share the phone, the code returned depends on which row SQLite
            // yields first.
            if (cursor.getInt(13) == 1 ) {
                cursor.close();
                db.close();
                i = -2;
            } else {
                cursor.close();
                db.close();
                i = -1;
            }
        } else {
            cursor.close();
            db.close();
            i = 1;
        }

        return i;
    }

    // Getting all inventory items list for user
    public ArrayList<Item> getInventoryList(String id, boolean status) {
        // status chooses the user's trashed (1) or live (0) items. Position 1 (u_id) is skipped;
        // prices and tax are parsed from TEXT.
        ArrayList<Item> itemArrayList = new ArrayList<>();

        Cursor cursor;
        String query;
        SQLiteDatabase db = getReadableDatabase();

        if (status) {
            query = "SELECT * FROM inventory WHERE u_id=? AND is_trash=?";
            cursor = db.rawQuery(query, new String[]{id, "1"});
        } else {
            query = "SELECT * FROM inventory WHERE u_id=? AND is_trash=?";
            cursor = db.rawQuery(query, new String[]{id, "0"});
        }

        if (cursor.moveToFirst()) {
            do {
                Item item = new Item();
                item.setId(cursor.getInt(0));
                item.setItemName(cursor.getString(2));
                item.setItemPrice(new BigDecimal(cursor.getString(3)));
                item.setHsn(cursor.getString(4));
                if (cursor.getInt(5) == 1)
                    item.setInclusive(true);
                else
                    item.setInclusive(false);
                item.setItemTax(new BigDecimal(cursor.getString(6)));
                item.setUnit(cursor.getString(7));
                item.setDesc(cursor.getString(8));
                if (cursor.getInt(9) == 1)
                    item.setTrash(true);
                else
                    item.setTrash(false);

                itemArrayList.add(item);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        return itemArrayList;
    }


    // Getting particular inventory item for user
    public Item getInventory(int iId) {
        // Found by id in any trash state; an empty Item is returned when no row matches.
        Item item = new Item();

        SQLiteDatabase db = getReadableDatabase();
        String query = "SELECT * FROM inventory WHERE id=?";
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(iId)});

        if (cursor.moveToFirst()) {
            item.setId(cursor.getInt(0));
            item.setItemName(cursor.getString(2));
            item.setItemPrice(new BigDecimal(cursor.getString(3)));
            item.setHsn(cursor.getString(4));
            if (cursor.getInt(5) == 1)
                item.setInclusive(true);
            else
                item.setInclusive(false);
            item.setItemTax(new BigDecimal(cursor.getString(6)));
            item.setUnit(cursor.getString(7));
            item.setDesc(cursor.getString(8));
            if (cursor.getInt(9) == 1)
                item.setTrash(true);
            else
                item.setTrash(false);
        }

        cursor.close();
        db.close();
        return item;
    }

    // Getting particular inventory item for user by name
    public Item getInventoryName(String name, String id) {
        // Exact name match within the user, skipping deleted items; the first row wins, or an
        // empty Item if none.
        Item item = new Item();

        SQLiteDatabase db = getReadableDatabase();
        String query = "SELECT * FROM inventory WHERE u_id=? AND i_name=? AND is_trash!=2";
        Cursor cursor = db.rawQuery(query, new String[]{id, name});

        if (cursor.moveToFirst()) {
            item.setId(cursor.getInt(0));
            item.setItemName(cursor.getString(2));
            item.setItemPrice(new BigDecimal(cursor.getString(3)));
            item.setHsn(cursor.getString(4));
            if (cursor.getInt(5) == 1)
                item.setInclusive(true);
            else
                item.setInclusive(false);
            item.setItemTax(new BigDecimal(cursor.getString(6)));
            item.setUnit(cursor.getString(7));
            item.setDesc(cursor.getString(8));
            if (cursor.getInt(9) == 1)
                item.setTrash(true);
            else
                item.setTrash(false);
        }

        cursor.close();
        db.close();
        return item;
    }

    // Checking inventory item name existence
    public int checkName(String name, String id) {
        // Same codes as checkCustomerPhone: -2 first match in trash, -1 first match live, 1 no
        // match; deleted items (2) are not matched. is_trash is read from position 9.
        int i;

        SQLiteDatabase db = getReadableDatabase();
        String query = "SELECT * FROM inventory WHERE u_id=? AND i_name=? AND is_trash!=2";
        Cursor cursor = db.rawQuery(query, new String[]{id, name});

        if (cursor.moveToFirst()) {
            if (cursor.getInt(9) == 1) {
                cursor.close();
                db.close();
                i = -2;
            } else {
                cursor.close();
                db.close();
                i = -1;
            }
        } else {
            cursor.close();
            db.close();
            i = 1;
        }

        return i;
    }

    // Getting item list for a bill
    public ArrayList<Item> getItemList(String no) {
        // The Item id is set from i_id (position 2), the inventory id, not from the detail row's
        // own id. That lets updateDetail find the line again by (i_id, no). No ORDER BY is given,
        // so lines come in whatever order SQLite returns. Lines of any bill kind stored under this
        // number are included; an unknown number gives an empty list.
        ArrayList<Item> itemArrayList = new ArrayList<>();

        SQLiteDatabase db = getReadableDatabase();
        String query = "SELECT * FROM detail WHERE no=?";
        Cursor cursor = db.rawQuery(query, new String[]{no});

        if (cursor.moveToFirst()) {
            do {
                Item item = new Item();
                item.setId(cursor.getInt(2));
                item.setItemName(cursor.getString(3));
                item.setItemPrice(new BigDecimal(cursor.getString(4)));
                item.setHsn(cursor.getString(5));
                item.setQuantity(cursor.getInt(6));
                item.setDesc(cursor.getString(7));
                item.setUnit(cursor.getString(8));
                item.setItemTax(new BigDecimal(cursor.getString(9)));
                if (cursor.getInt(10) == 1)
                    item.setInclusive(true);
                else
                    item.setInclusive(false);
                if (cursor.getInt(11) == 1)
                    item.setDiscountInRupee(true);
                else
                    item.setDiscountInRupee(false);
                item.setDiscount(new BigDecimal(cursor.getString(12)));

                itemArrayList.add(item);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        return itemArrayList;
    }

    // Getting single item of a bill
    public Item getItem(String no, int id) {
        // Matches one line by bill number and inventory id. If the item appears twice on the bill,
        // the first row is used; an empty Item is returned when none matches.
        Item item = new Item();

        SQLiteDatabase db = getReadableDatabase();
        String query = "SELECT * FROM detail WHERE no=? AND i_id=?";
        Cursor cursor = db.rawQuery(query, new String[]{no, String.valueOf(id)});

        if (cursor.moveToFirst()) {
            item.setId(cursor.getInt(2));
            item.setItemName(cursor.getString(3));
            item.setItemPrice(new BigDecimal(cursor.getString(4)));
            item.setHsn(cursor.getString(5));
            item.setQuantity(cursor.getInt(6));
            item.setDesc(cursor.getString(7));
            item.setUnit(cursor.getString(8));
            item.setItemTax(new BigDecimal(cursor.getString(9)));
            if (cursor.getInt(10) == 1)
                item.setInclusive(true);
            else
                item.setInclusive(false);
            if (cursor.getInt(11) == 1)
                item.setDiscountInRupee(true);
            else
                item.setDiscountInRupee(false);
            item.setDiscount(new BigDecimal(cursor.getString(12)));
        }

        cursor.close();
        db.close();
        return item;
    }

    // Returns the transport row id for the bill, or 0 if there is none
    public long checkTransportDetail(long b_id, String b_no) {
        long id = 0;
        SQLiteDatabase db = getReadableDatabase();
        String query = "SELECT id FROM transport WHERE b_id=? AND b_no=?";
        // The database is left open after the query, because addInvoice and updateInvoice call
        // this while they hold the handle.
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(b_id), b_no});

        if (cursor.moveToFirst())
            id = cursor.getLong(0);

        cursor.close();
        return id;
    }

    /**
     * Reads the transport row for the (b_id, b_no) pair, including its own id and bill fields,
     * which the invoice joins do not fill. An empty TransportDetailItem is returned when no row
     * matches.
     */
    public TransportDetailItem getTransportDetail(long b_id, String b_no) {
        TransportDetailItem transportDetailItem = new TransportDetailItem();

        SQLiteDatabase db = getReadableDatabase();
        String query = "SELECT * FROM transport WHERE b_id=? AND b_no=?";
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(b_id), b_no});

        if (cursor.moveToFirst()) {
            transportDetailItem.setId(cursor.getLong(0));
            transportDetailItem.setBillId(cursor.getLong(1));
            transportDetailItem.setBillNo(cursor.getString(2));
            transportDetailItem.setWayBillNo(cursor.getString(3));
            transportDetailItem.setLrNo(cursor.getString(4));
            transportDetailItem.setVehicleNo(cursor.getString(5));
            transportDetailItem.setShippingMethod(cursor.getString(6));
        }
        cursor.close();

        return transportDetailItem;
    }

    // Updating number row
    public void updateNumber(com.lanlaza.product.mvoice.Model.Number number) {
        // Rewrites every editable field of the series, matched by id; u_id is left as it was.
        SQLiteDatabase db = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("no_for", number.getNoFor());
        values.put("series", number.getSeries());
        values.put("no", number.getNo());
        values.put("length", number.getLength());

        db.update("number", values, "id=?", new String[]{String.valueOf(number.getId())});
        db.close();
    }

    // Updating number row to the next number
    public void updateNo(int id, int no) {
        // Stores no + 1, so the caller passes the number it has just used: updateNo(id, 7) leaves
        // 8 in the row. The stored value is not read first, so two calls passing the same no both
        // store the same next value.
        SQLiteDatabase db = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("no", no + 1);

        db.update("number", values, "id=?", new String[]{String.valueOf(id)});
        db.close();
    }

    // Updating invoice
    public boolean updateInvoice(InvoiceItem invoiceItem) {
        // The invoice row is matched by i_no, and i_no and u_id are not in the values, so the
        // number and owner stay. Order: lines are replaced, the transport row is added or updated,
        // and only then the invoice row is updated. The line and transport writes remain even if
        // the final update matches no row and false is returned.
        SQLiteDatabase db = getWritableDatabase();

        ContentValues invoiceValues = new ContentValues();
        invoiceValues.put("c_id", invoiceItem.getCustomerId());
        invoiceValues.put("date", invoiceItem.getDate());
        invoiceValues.put("due_date", invoiceItem.getDueDate());
        invoiceValues.put("subtotal", invoiceItem.getSubtotal().toPlainString());
        invoiceValues.put("discount_amount", invoiceItem.getDiscountAmount().toPlainString());
        if (invoiceItem.getTaxType())
            invoiceValues.put("tax_type", 1);
        else
            invoiceValues.put("tax_type", 0);
        invoiceValues.put("tax_amount", invoiceItem.getTaxAmount().toPlainString());
        invoiceValues.put("total", invoiceItem.getTotal().toPlainString());
        invoiceValues.put("paid", invoiceItem.getPaid().toPlainString());
        invoiceValues.put("note", invoiceItem.getNote());
        invoiceValues.put("t_c", invoiceItem.getTc());

        // Deleting every line with this number and adding the current list again makes lines
        // removed in the editor disappear. An empty item list leaves the invoice with no lines.
        db.delete("detail", "no=?", new String[]{invoiceItem.getiNo()});
        for (Item item : invoiceItem.getItemList()) {
            addDetail(item, invoiceItem.getiNo());
        }

        // Uses invoiceItem.getId(), so the caller's item has to carry the invoice row id, as
        // getInvoice sets it. With an id of 0 the lookup finds nothing, and a new transport row
        // with b_id 0 is added, which does not equal any invoice id.
        long transport_id = checkTransportDetail(invoiceItem.getId(), invoiceItem.getiNo());
        invoiceItem.getTransportDetail().setBillId(invoiceItem.getId());
        if (transport_id == 0) {
            addTransportDetail(invoiceItem.getTransportDetail());
        } else {
            invoiceItem.getTransportDetail().setId(transport_id);
            updateTransportDetail(invoiceItem.getTransportDetail());
        }

        // update returns the number of rows changed; more than zero means an invoice with that
        // number existed.
        long i = db.update("invoice", invoiceValues, "i_no=?", new String[]{String.valueOf(invoiceItem.getiNo())});
        if (i > 0) {
            db.close();
            return true;
        } else {
            db.close();
            return false;
        }

    }

    // Updating quote
    public boolean updateQuote(QuoteItem quoteItem) {
        // Same order as updateInvoice without transport: lines are replaced under q_no, then the
        // quote row matched by q_no is updated. q_no and u_id are not changed.
        SQLiteDatabase db = getWritableDatabase();

        ContentValues quoteValues = new ContentValues();
        quoteValues.put("c_id", quoteItem.getCustomerId());
        quoteValues.put("date", quoteItem.getDate());
        quoteValues.put("due_date", quoteItem.getDueDate());
        quoteValues.put("subtotal", quoteItem.getSubtotal().toPlainString());
        quoteValues.put("discount_amount", quoteItem.getDiscountAmount().toPlainString());
        if (quoteItem.getTaxType())
            quoteValues.put("tax_type", 1);
        else
            quoteValues.put("tax_type", 0);
        quoteValues.put("tax_amount", quoteItem.getTaxAmount().toPlainString());
        quoteValues.put("total", quoteItem.getTotal().toPlainString());
        quoteValues.put("paid", quoteItem.getPaid().toPlainString());
        quoteValues.put("note", quoteItem.getNote());
        quoteValues.put("t_c", quoteItem.getTc());

        db.delete("detail", "no=?", new String[]{quoteItem.getqNo()});
        for (Item item : quoteItem.getItemList()) {
            addDetail(item, quoteItem.getqNo());
        }

        long i = db.update("quote", quoteValues, "q_no=?", new String[]{String.valueOf(quoteItem.getqNo())});
        if (i > 0) {
            db.close();
            return true;
        } else {
            db.close();
            return false;
        }

    }

    // Updating estimate
    public boolean updateEstimate(Estimate estimate) {
        // Also rewrites the stored customer name, since estimate rows keep their own c_name. The
        // row is matched by est_no, and its lines are replaced under the same number.
        SQLiteDatabase db = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("c_id", estimate.getCustomerId());
        values.put("date", estimate.getDate());
        values.put("c_name", estimate.getCustomerName());
        values.put("subtotal", estimate.getSubtotal().toPlainString());
        if (estimate.getDiscountType())
            values.put("discount_type", 1);
        else
            values.put("discount_type", 0);
        values.put("discount", estimate.getDiscount().toPlainString());
        values.put("discount_amount", estimate.getDiscountAmount().toPlainString());
        if (estimate.getTaxType())
            values.put("tax_type", 1);
        else
            values.put("tax_type", 0);
        values.put("tax", estimate.getTax().toPlainString());
        values.put("tax_amount", estimate.getTaxAmount().toPlainString());
        values.put("total", estimate.getTotal().toPlainString());
        values.put("note", estimate.getNote());
        values.put("t_c", estimate.getTc());

        db.delete("detail", "no=?", new String[]{estimate.getENo()});
        for (Item item : estimate.getItemList()) {
            addDetail(item, estimate.getENo());
        }

        long i = db.update("estimate", values, "est_no=?", new String[]{String.valueOf(estimate.getENo())});
        if (i > 0) {
            db.close();
            return true;
        } else {
            db.close();
            return false;
        }

    }

    // Updating payment
    public boolean updatePayment(Payment payment) {
        // Matched by id. u_id and is_trash are left unchanged, so a trashed payment stays in trash
        // after editing.
        SQLiteDatabase db = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("b_id", payment.getBillId());
        values.put("b_type", payment.getBillType());
        values.put("c_id", payment.getCustomerId());
        values.put("amount", payment.getAmount().toPlainString());
        values.put("date", payment.getDate());
        values.put("note", payment.getNote());

        long i = db.update("payment", values, "id=?", new String[]{String.valueOf(payment.getId())});
        if (i > 0) {
            db.close();
            return true;
        } else {
            db.close();
            return false;
        }
    }

    // Updating customer
    public int updateCustomer(Customer customer) {
        // Returns the number of rows changed, which is 0 when the id is unknown.
        // checkCustomerPhone is not consulted here, so the phone is written as given.
        SQLiteDatabase db = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("c_name", customer.getCompanyName());
        values.put("email", customer.getEmail());
        values.put("phone", customer.getContactNo());
        values.put("gstin", customer.getGst());
        values.put("addr", customer.getAddress());
        values.put("city", customer.getCity());
        values.put("state", customer.getState());
        values.put("s_addr", customer.getsAddress());
        values.put("s_city", customer.getsCity());
        values.put("s_state", customer.getsState());
        values.put("add_info", customer.getAddInfo());

        int i = db.update("customer", values, "id=?", new String[]{String.valueOf(customer.getId())});
        db.close();

        return i;
    }

    // Updating inventory item
    public int updateInventory(Item item) {
        // Returns the number of rows changed, 0 for an unknown id. checkName is not consulted
        // here, so the name is written as given.
        SQLiteDatabase db = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("i_name", item.getItemName());
        values.put("i_price", item.getItemPrice().toPlainString());
        values.put("hsn", item.getHsn());
        values.put("tax", item.getItemTax().toPlainString());
        if (item.isInclusive())
            values.put("is_inclusive", 1);
        else
            values.put("is_inclusive", 0);
        values.put("unit", item.getUnit());
        values.put("i_desc", item.getDesc());

        int i = db.update("inventory", values, "id=?", new String[]{String.valueOf(item.getId())});
        db.close();
        return i;
    }

    // Updating detail row of a bill
    public void updateDetail(String no, Item item) {
        // Changes every line with this bill number and inventory id, so if the same item appears
        // twice on one bill, both rows take the new values. i_id and no themselves are not
        // rewritten.
        SQLiteDatabase db = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("i_name", item.getItemName());
        values.put("i_price", item.getItemPrice().toPlainString());
        values.put("hsn", item.getHsn());
        values.put("quantity", item.getQuantity());
        values.put("i_desc", item.getDesc());
        values.put("unit", item.getUnit());
        values.put("tax", item.getItemTax().toPlainString());
        if (item.isInclusive())
            values.put("is_inclusive", 1);
        else
            values.put("is_inclusive", 0);
        if (item.isDiscountInRupee())
            values.put("discount_type", 1);
        else
            values.put("discount_type", 0);
        values.put("discount", item.getDiscount().toPlainString());

        db.update("detail", values, "i_id=? AND no=?", new String[]{String.valueOf(item.getId()), no});
        db.close();
    }

    // Updating Invoice transport detail
    public void updateTransportDetail(TransportDetailItem transportDetailItem) {
        // Matched by the transport row's own id, which addInvoice and updateInvoice first take
        // from checkTransportDetail. b_id and b_no are rewritten from the item too. The database
        // is left open for those callers.
        SQLiteDatabase db = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("b_id", transportDetailItem.getBillId());
        values.put("b_no", transportDetailItem.getBillNo());
        values.put("waybill_no", transportDetailItem.getWayBillNo());
        values.put("lr_no", transportDetailItem.getLrNo());
        values.put("vehicle_no", transportDetailItem.getVehicleNo());
        values.put("shipping_method", transportDetailItem.getShippingMethod());

        db.update("transport", values, "id=?", new String[]{String.valueOf(transportDetailItem.getId())});
    }

    // Trash/Restore invoice
    public void trashInvoice(int id, boolean status) {
        // true sets is_trash to 1 (trash) and false sets it to 0 (live). The row is matched by id
        // alone, whatever its current state, so this also moves a deleted (2) invoice. Its lines,
        // transport row and payments are not touched.
        SQLiteDatabase db = getWritableDatabase();

        ContentValues values = new ContentValues();
        if (status)
            values.put("is_trash", 1);
        else
            values.put("is_trash", 0);

        db.update("invoice", values, "id=?", new String[]{String.valueOf(id)});
        db.close();
    }

    // Trash/Restore quote
    public void trashQuote(int id, boolean status) {
        // Same 1 or 0 rule as trashInvoice, applied to one quote by id; its lines and payments are
        // left as they are.
        SQLiteDatabase db = getWritableDatabase();

        ContentValues values = new ContentValues();
        if (status)
            values.put("is_trash", 1);
        else
            values.put("is_trash", 0);

        db.update("quote", values, "id=?", new String[]{String.valueOf(id)});
        db.close();
    }

    // Trash/Restore payment
    public void trashPayment(int id, boolean status) {
        // Same 1 or 0 rule for one payment. A trashed payment stops counting in getBillPayment,
        // which sums only is_trash 0, and counts again once restored.
        SQLiteDatabase db = getWritableDatabase();

        ContentValues values = new ContentValues();
        if (status)
            values.put("is_trash", 1);
        else
            values.put("is_trash", 0);

        db.update("payment", values, "id=?", new String[]{String.valueOf(id)});
        db.close();
    }

    // Trash/Restore customer
    public void trashCustomer(int id, boolean status) {
        // Same 1 or 0 rule for one customer. Its invoices, quotes and payments stay as they are
        // and still list, because the joins only need the customer row to exist.
        SQLiteDatabase db = getWritableDatabase();

        ContentValues values = new ContentValues();
        if (status)
            values.put("is_trash", 1);
        else
            values.put("is_trash", 0);

        db.update("customer", values, "id=?", new String[]{String.valueOf(id)});
        db.close();
    }

    // Trash/Restore inventory
    public void trashInventory(int id, boolean status) {
        // Same 1 or 0 rule for one inventory item. A trashed item keeps its name reserved:
        // checkName reports -2 for it, which addInventory turns into -3.
        SQLiteDatabase db = getWritableDatabase();

        ContentValues values = new ContentValues();
        if (status)
            values.put("is_trash", 1);
        else
            values.put("is_trash", 0);

        db.update("inventory", values, "id=?", new String[]{String.valueOf(id)});
        db.close();
    }

    // Restoring all trash files
    public void restoreAllTrash() {
        // Moves every trashed row (1) back to live (0) in these seven tables for all users, since
        // no u_id filter is applied. Deleted rows (2) stay deleted, and transport and detail are
        // left alone.
        SQLiteDatabase db = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("is_trash", 0);

        db.update("invoice", values, "is_trash=?", new String[]{"1"});
        db.update("quote", values, "is_trash=?", new String[]{"1"});
        db.update("estimate", values, "is_trash=?", new String[]{"1"});
        db.update("expense", values, "is_trash=?", new String[]{"1"});
        db.update("payment", values, "is_trash=?", new String[]{"1"});
        db.update("inventory", values, "is_trash=?", new String[]{"1"});
        db.update("customer", values, "is_trash=?", new String[]{"1"});

        db.close();
    }

    // Marking all trash files as deleted
    public void deleteAllTrash() {
        // Turns every trashed row (1) into deleted (2) in the same seven tables for all users.
        // Deleted rows drop out of the list queries, which ask for 0 or 1, and out of
        // checkCustomerPhone and checkName, so their phone or name can be used again. Lookups by
        // id or number still return them.
        SQLiteDatabase db = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("is_trash", 2);

        db.update("invoice", values, "is_trash=?", new String[]{"1"});
        db.update("quote", values, "is_trash=?", new String[]{"1"});
        db.update("estimate", values, "is_trash=?", new String[]{"1"});
        db.update("expense", values, "is_trash=?", new String[]{"1"});
        db.update("payment", values, "is_trash=?", new String[]{"1"});
        db.update("inventory", values, "is_trash=?", new String[]{"1"});
        db.update("customer", values, "is_trash=?", new String[]{"1"});

        db.close();
    }

    // Deleting invoice
    public void deleteInvoice(int id) {
        // Marks the invoice deleted (2) straight from any state, without going through trash. Its
        // lines, transport row and payments are kept, and getBillPayment still counts live
        // payments against its id.
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("is_trash", 2);
        db.update("invoice", values, "id=?", new String[]{String.valueOf(id)});
        db.close();
    }

    // Deleting quote
    public void deleteQuote(int id) {
        // Marks the quote deleted (2) from any state; its lines and payments are kept.
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("is_trash", 2);
        db.update("quote", values, "id=?", new String[]{String.valueOf(id)});
        db.close();
    }

    // Deleting payment
    public void deletePayment(int id) {
        // Marks the payment deleted (2); it then no longer appears in any list or in
        // getBillPayment's sum.
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("is_trash", 2);
        db.update("payment", values, "id=?", new String[]{String.valueOf(id)});
        db.close();
    }

    // Deleting customers
    public void deleteCustomer(int id) {
        // Marks the customer deleted (2), which frees its phone for addCustomer, since
        // checkCustomerPhone skips is_trash 2.
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("is_trash", 2);
        db.update("customer", values, "id=?", new String[]{String.valueOf(id)});
        db.close();
    }

    // Deleting inventory item
    public void deleteInventory(int id) {
        // Marks the item deleted (2), which frees its name for addInventory, since checkName skips
        // is_trash 2.
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("is_trash", 2);
        db.update("inventory", values, "id=?", new String[]{String.valueOf(id)});
        db.close();
    }

    /**
     * Physically removes every line stored under this number, the same delete the update methods
     * run before re-adding lines. Lines of any bill kind with the same number text are removed
     * too.
     */
    public void deleteDetails(String no) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("detail", "no=?", new String[]{no});
        db.close();
    }

}
