package com.lanlaza.product.mvoice;

import android.content.Context;
import android.view.View;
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
import java.util.List;

/** Test helpers: a signed-in user (uid 1), seed rows through DBHandler, and taps on the screens. */
final class Shop {
    static final String UID = "1";

    private Shop() {
    }

    static DBHandler db() {
        return new DBHandler(RuntimeEnvironment.getApplication());
    }

    /** Signs user 1 in with a company GSTIN (so no first-time prompt) and opens the dashboard. */
    static MainActivity signedIn() {
        Context c = RuntimeEnvironment.getApplication();
        new UserSessionManager(c).createUserLoginSession(1, "Asha", "9876543210", "Asha Traders", "asha@example.com");
        new SettingManager(c).setCompanyInfo("24AAAAA0000A1Z5", "9876543210", "1 Main Road?", "Surat", "395001", "Gujarat", "-");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Screens.idle(100);
        return activity;
    }

    /** Picks a drawer entry and returns the list fragment it shows. */
    static Fragment open(MainActivity activity, int navId) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(navId, 0);
        Screens.idle(100);
        return activity.getSupportFragmentManager().findFragmentById(R.id.container_dashboard);
    }

    static View dialog(FragmentActivity activity, String tag) {
        DialogFragment f = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        return f == null || !f.isAdded() ? null : f.getView();
    }

    /** Saves target/screens/NAME.png of the window that holds root (a dialog's own window). */
    static void picture(View root, String name) throws java.io.IOException {
        View window = root.getRootView();
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(Math.max(window.getWidth(), 1),
                Math.max(window.getHeight(), 1), android.graphics.Bitmap.Config.ARGB_8888);
        window.draw(new android.graphics.Canvas(bitmap));
        java.io.File file = new java.io.File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static void tap(View view) {
        view.performClick();
        Screens.idle(100);
    }

    static void tap(View root, int id) {
        tap(root.findViewById(id));
    }

    /** Taps row pos of a list; clickId 0 taps the row itself, otherwise the view with that id in it. */
    static void tapRow(RecyclerView list, int pos, int clickId) {
        View row = list.findViewHolderForAdapterPosition(pos).itemView;
        tap(clickId == 0 ? row : row.findViewById(clickId));
    }

    static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
        Screens.idle(0);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of view textId in each row shown by the list. */
    static List<String> rows(RecyclerView list, int textId) {
        Screens.idle(100);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            out.add(text(list.findViewHolderForAdapterPosition(i).itemView, textId));
        }
        return out;
    }

    static int customer(String name, String phone, String email) {
        Customer c = new Customer();
        c.setCompanyName(name);
        c.setEmail(email);
        c.setContactNo(phone);
        c.setGst("");
        c.setAddress("1 Main Road?");
        c.setCity("Surat");
        c.setState("Gujarat");
        c.setsAddress("1 Main Road?");
        c.setsCity("Surat");
        c.setsState("Gujarat");
        c.setAddInfo("-");
        db().addCustomer(c, UID);
        return db().getCustomerGst(phone, UID).getId();
    }

    static Item item(String name, String price) {
        Item i = new Item();
        i.setItemName(name);
        i.setItemPrice(new BigDecimal(price));
        i.setItemTax(BigDecimal.ZERO);
        i.setHsn("");
        i.setUnit("pcs");
        i.setDesc("");
        i.setQuantity(1);
        i.setDiscount(BigDecimal.ZERO);
        return i;
    }

    /** An invoice of one line worth total, no tax; returns its id. */
    static int invoice(String no, int customerId, String total) {
        InvoiceItem inv = new InvoiceItem();
        inv.setiNo(no);
        inv.setCustomerId(customerId);
        inv.setDate(System.currentTimeMillis());
        BigDecimal t = new BigDecimal(total);
        inv.setSubtotal(t);
        inv.setDiscountAmount(BigDecimal.ZERO);
        inv.setTaxAmount(BigDecimal.ZERO);
        inv.setTotal(t);
        inv.setPaid(BigDecimal.ZERO);
        inv.setNote("");
        inv.setTc("");
        ArrayList<Item> items = new ArrayList<>();
        items.add(item("Cloth", total));
        inv.setItemList(items);
        inv.setTransportDetail(new TransportDetailItem());
        db().addInvoice(inv, 1);
        return db().getInvoiceId(no);
    }

    static int quote(String no, int customerId, String total) {
        QuoteItem q = new QuoteItem();
        q.setqNo(no);
        q.setCustomerId(customerId);
        q.setDate(System.currentTimeMillis());
        BigDecimal t = new BigDecimal(total);
        q.setSubtotal(t);
        q.setDiscountAmount(BigDecimal.ZERO);
        q.setTaxAmount(BigDecimal.ZERO);
        q.setTotal(t);
        q.setPaid(BigDecimal.ZERO);
        q.setNote("");
        q.setTc("");
        ArrayList<Item> items = new ArrayList<>();
        items.add(item("Thread", total));
        q.setItemList(items);
        db().addQuote(q, 1);
        return db().getQuoteId(no);
    }

    static void payment(int billId, int billType, int customerId, String amount) {
        Payment p = new Payment();
        p.setBillId(billId);
        p.setBillType(billType);
        p.setCustomerId(customerId);
        p.setAmount(new BigDecimal(amount));
        p.setDate(System.currentTimeMillis());
        p.setNote("");
        db().addPayment(p, 1);
    }
}
