package com.lanlaza.product.mvoice;

import android.app.Activity;
import android.app.Application;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.lanlaza.product.mvoice.Common.DBHandler;
import com.lanlaza.product.mvoice.Common.SettingManager;
import com.lanlaza.product.mvoice.Common.UserSessionManager;
import com.lanlaza.product.mvoice.Model.Customer;
import com.lanlaza.product.mvoice.Model.InvoiceItem;
import com.lanlaza.product.mvoice.Model.Item;
import com.lanlaza.product.mvoice.Model.Payment;
import com.lanlaza.product.mvoice.Model.QuoteItem;
import com.lanlaza.product.mvoice.Model.TransportDetailItem;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertTrue;

/**
 * Test helpers: a signed-in user with company info, rows seeded through DBHandler as the app stores them,
 * the dashboard's drawer, and taps, typing and reading on the screens. The short seeding forms are for user 1.
 */
final class Shop {
    static final String UID = "1";

    private Shop() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static DBHandler db() {
        return new DBHandler(app());
    }

    static SettingManager settings() {
        return new SettingManager(app());
    }

    /** Signs user uid in as name of company, with no company info entered yet. */
    static void session(int uid, String name, String company, String email) {
        new UserSessionManager(app()).createUserLoginSession(uid, name, "9876543210", company, email);
    }

    /** Signs user uid in with the company entered (a GSTIN, so no first-time prompt). */
    static void signIn(int uid) {
        session(uid, "Asha", "Asha Traders", "asha@example.com");
        settings().setCompanyInfo("27AAAPA1234A1Z5", "9876543210", "12 Market Road?Near Bus Stand",
                "Pune", "411001", "Maharashtra", "-");
    }

    /** Starts the dashboard as the app starts it. */
    static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.idle(500);
        return activity;
    }

    /** The dashboard of user 1. */
    static MainActivity signedIn() {
        signIn(1);
        return start();
    }

    /** Picks a drawer entry, as a user taps it, and returns the fragment the dashboard then shows. */
    static Fragment open(MainActivity activity, int navId) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(navId, 0);
        Screens.idle(500);
        return shown(activity);
    }

    static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container_dashboard);
    }

    /** A customer billed and shipped at one address, not stored. */
    static Customer newCustomer(String name, String phone, String email) {
        Customer c = new Customer();
        c.setCompanyName(name);
        c.setEmail(email);
        c.setContactNo(phone);
        c.setGst("27BBBPB5678B1Z3");
        c.setAddress("4 Hill Lane?Shop 2");
        c.setCity("Nashik");
        c.setState("Maharashtra");
        c.setsAddress("4 Hill Lane?Shop 2");
        c.setsCity("Nashik");
        c.setsState("Maharashtra");
        c.setAddInfo("-");
        return c;
    }

    /** A customer of user uid, billed and shipped at one address; returns its id. */
    static int customer(String uid, String name, String phone, String email) {
        db().addCustomer(newCustomer(name, phone, email), uid);
        return db().getCustomerByPhone(phone, uid).getId();
    }

    static int customer(String name, String phone, String email) {
        return customer(UID, name, phone, email);
    }

    /** A stock item or a bill line (its id from the name, so lines differ); discount in rupees or percent. */
    static Item line(String name, String price, int qty, String tax, boolean inclusive, String discount, boolean rupees) {
        Item i = new Item();
        i.setId(name.length());
        i.setItemName(name);
        i.setItemPrice(new BigDecimal(price));
        i.setHsn("7318");
        i.setQuantity(qty);
        i.setItemTax(new BigDecimal(tax));
        i.setInclusive(inclusive);
        i.setDiscount(new BigDecimal(discount));
        i.setDiscountInRupee(rupees);
        i.setUnit("box");
        i.setDesc("");
        return i;
    }

    /** One of an item, no tax, no discount. */
    static Item item(String name, String price) {
        return line(name, price, 1, "0", false, "0", false);
    }

    /** An invoice as the editor builds it, no tax or discount on the total given, not stored. */
    static InvoiceItem newInvoice(String no, int customerId, long date, long dueDate, String total, Item... lines) {
        InvoiceItem inv = new InvoiceItem();
        inv.setiNo(no);
        inv.setCustomerId(customerId);
        inv.setDate(date);
        inv.setDueDate(dueDate);
        inv.setItemList(new ArrayList<>(Arrays.asList(lines)));
        TransportDetailItem t = new TransportDetailItem();
        t.setWayBillNo("");
        t.setLrNo("");
        t.setVehicleNo("");
        t.setShippingMethod("");
        inv.setTransportDetail(t);
        inv.setNote("");
        inv.setTc("");
        inv.setSubtotal(new BigDecimal(total));
        inv.setDiscountAmount(BigDecimal.ZERO);
        inv.setTaxAmount(BigDecimal.ZERO);
        inv.setTotal(new BigDecimal(total));
        inv.setPaid(BigDecimal.ZERO);
        return inv;
    }

    /** Stores an invoice of user uid as the editor does, no tax or discount on the total given; returns its id. */
    static int invoice(String uid, String no, int customerId, long date, long dueDate, String total, Item... lines) {
        assertTrue(db().addInvoice(newInvoice(no, customerId, date, dueDate, total, lines), Integer.parseInt(uid)));
        return db().getInvoiceId(no);
    }

    /** An invoice of user 1, dated now, of one line worth total. */
    static int invoice(String no, int customerId, String total) {
        return invoice(UID, no, customerId, System.currentTimeMillis(), 0, total, item("Cloth", total));
    }

    static int quote(String uid, String no, int customerId, long date, long dueDate, String total, Item... lines) {
        QuoteItem q = new QuoteItem();
        q.setqNo(no);
        q.setCustomerId(customerId);
        q.setDate(date);
        q.setDueDate(dueDate);
        q.setItemList(new ArrayList<>(Arrays.asList(lines)));
        q.setNote("");
        q.setTc("");
        q.setSubtotal(new BigDecimal(total));
        q.setDiscountAmount(BigDecimal.ZERO);
        q.setTaxAmount(BigDecimal.ZERO);
        q.setTotal(new BigDecimal(total));
        q.setPaid(BigDecimal.ZERO);
        assertTrue(db().addQuote(q, Integer.parseInt(uid)));
        return db().getQuoteId(no);
    }

    static int quote(String no, int customerId, String total) {
        return quote(UID, no, customerId, System.currentTimeMillis(), 0, total, item("Thread", total));
    }

    /** A payment dated now on bill billId of type billType (11 invoice, 12 quotation). */
    static void payment(String uid, int billId, int billType, int customerId, String amount) {
        Payment p = new Payment();
        p.setBillId(billId);
        p.setBillType(billType);
        p.setCustomerId(customerId);
        p.setAmount(new BigDecimal(amount));
        p.setDate(System.currentTimeMillis());
        p.setNote("");
        db().addPayment(p, Integer.parseInt(uid));
    }

    static void payment(int billId, int billType, int customerId, String amount) {
        payment(UID, billId, billType, customerId, amount);
    }

    /** The view of the dialog shown under tag, or null when none is. */
    static View dialog(FragmentActivity activity, String tag) {
        DialogFragment f = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        return f == null || !f.isAdded() ? null : f.getView();
    }

    /** Taps the view as a finger would; it must answer the tap (a checkable flips on its own). */
    static void tap(View view) {
        assertTrue(view.performClick() || view instanceof Checkable);
        Screens.idle(500);
    }

    static void tap(View root, int id) {
        tap(root.findViewById(id));
    }

    static void tap(Activity screen, int id) {
        tap(screen.findViewById(id));
    }

    static void type(View root, int id, String text) {
        type((TextView) root.findViewById(id), text);
    }

    static void type(Activity screen, int id, String text) {
        type((TextView) screen.findViewById(id), text);
    }

    private static void type(TextView field, String text) {
        field.setText(text);
        Screens.idle(0);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Taps the keys of a PassCodeView, one label per character ("\u232b" is the erase key). */
    static void typeCode(View view, String keys) {
        for (char key : keys.toCharArray()) {
            assertTrue("no key " + key, tapKey(view, String.valueOf(key)));
            Screens.idle(0);
        }
    }

    private static boolean tapKey(View view, String label) {
        if (view instanceof TextView && view.isClickable() && label.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tapKey(((ViewGroup) view).getChildAt(i), label)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The list found in root (root itself, or the first one inside it). */
    static RecyclerView recycler(View root) {
        if (root instanceof RecyclerView) {
            return (RecyclerView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                RecyclerView found = recycler(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static RecyclerView laidOut(View list) {
        RecyclerView rv = (RecyclerView) list;
        // Lays the list out at its own size now, as the next frame would.
        rv.measure(View.MeasureSpec.makeMeasureSpec(rv.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(rv.getHeight(), View.MeasureSpec.EXACTLY));
        rv.layout(rv.getLeft(), rv.getTop(), rv.getRight(), rv.getBottom());
        return rv;
    }

    /** The view of row pos of the list, scrolled into view first as a user scrolls to it. */
    static View row(View list, int pos) {
        ((RecyclerView) list).scrollToPosition(pos);
        return laidOut(list).findViewHolderForAdapterPosition(pos).itemView;
    }

    /** Taps row pos of a list; clickId 0 taps the row itself, otherwise the view with that id in it. */
    static void tapRow(RecyclerView list, int pos, int clickId) {
        View row = row(list, pos);
        tap(clickId == 0 ? row : row.findViewById(clickId));
    }

    /** The text of view textId in each row of the list. */
    static List<String> rows(RecyclerView list, int textId) {
        Screens.idle(100);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            out.add(text(row(list, i), textId));
        }
        return out;
    }

    /** Drags row `row` of the list leftwards across most of its width, as a finger would. */
    static void swipeLeft(RecyclerView rv, int row) {
        View child = rv.getChildAt(row);
        float y = child.getTop() + child.getHeight() / 2f;
        float x = rv.getWidth() * 0.9f;
        long t = 1000;
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            x -= rv.getWidth() * 0.08f;
            rv.dispatchTouchEvent(MotionEvent.obtain(1000, t += 16, MotionEvent.ACTION_MOVE, x, y, 0));
            Screens.idle(16);
        }
        rv.dispatchTouchEvent(MotionEvent.obtain(1000, t + 16, MotionEvent.ACTION_UP, x, y, 0));
        Screens.idle(1000);
    }
}
