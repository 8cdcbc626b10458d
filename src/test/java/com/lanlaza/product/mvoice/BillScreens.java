package com.lanlaza.product.mvoice;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.lanlaza.product.mvoice.Common.DBHandler;
import com.lanlaza.product.mvoice.Common.SettingManager;
import com.lanlaza.product.mvoice.Common.UserSessionManager;
import com.lanlaza.product.mvoice.Model.Customer;
import com.lanlaza.product.mvoice.Model.InvoiceItem;
import com.lanlaza.product.mvoice.Model.Item;
import com.lanlaza.product.mvoice.Model.QuoteItem;
import com.lanlaza.product.mvoice.Model.TransportDetailItem;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A signed-in firm with company info, one customer and one stock item; helpers to drive the bill screens. */
public abstract class BillScreens {
    static final long DAY = 24L * 60 * 60 * 1000;
    Application app;
    DBHandler dbh;
    MainActivity main;

    @Before
    public void signIn() {
        app = RuntimeEnvironment.getApplication();
        new UserSessionManager(app).createUserLoginSession(7, "Asha", "9800000000", "Asha Traders", "asha@example.com");
        new SettingManager(app).setCompanyInfo("27AAAPA1234A1Z5", "9876543210", "12 Market Road?Near Bus Stand",
                "Pune", "411001", "Maharashtra", "-");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        dbh = new DBHandler(app);
        customer("Ravi Stores", "9123456780");
        Item i = line("Steel Bolt", "100", 1, "18", false, "0", false);
        i.setDesc("M8");
        dbh.addInventory(i, "7");
    }

    void customer(String name, String phone) {
        Customer c = new Customer();
        c.setCompanyName(name);
        c.setEmail("ravi@example.com");
        c.setContactNo(phone);
        c.setGst("27BBBPB5678B1Z3");
        c.setAddress("4 Hill Lane?Shop 2");
        c.setCity("Nashik");
        c.setState("Maharashtra");
        c.setsAddress("");
        c.setsCity("");
        c.setsState("");
        c.setAddInfo("-");
        dbh.addCustomer(c, "7");
    }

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

    /** Stores an invoice as the editor does (customer 1), totals given. */
    void invoice(String no, long dueDate, String total, Item... lines) {
        InvoiceItem inv = new InvoiceItem();
        inv.setiNo(no);
        inv.setCustomerId(1);
        inv.setDate(System.currentTimeMillis() - 40 * DAY);
        inv.setDueDate(dueDate);
        inv.setItemList(new ArrayList<>(java.util.Arrays.asList(lines)));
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
        assertTrue(dbh.addInvoice(inv, 7));
    }

    void quote(String no, long dueDate, Item... lines) {
        QuoteItem q = new QuoteItem();
        q.setqNo(no);
        q.setCustomerId(1);
        q.setDate(System.currentTimeMillis());
        q.setDueDate(dueDate);
        q.setItemList(new ArrayList<>(java.util.Arrays.asList(lines)));
        q.setNote("");
        q.setTc("");
        q.setSubtotal(BigDecimal.ZERO);
        q.setDiscountAmount(BigDecimal.ZERO);
        q.setTaxAmount(BigDecimal.ZERO);
        q.setTotal(BigDecimal.ZERO);
        q.setPaid(BigDecimal.ZERO);
        assertTrue(dbh.addQuote(q, 7));
    }

    void start() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.idle(500);
    }

    /** Opens the quotation list from the dashboard's menu dialog. */
    void openQuotes() {
        tap(main.findViewById(R.id.btnFragment));
        tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.cardQuotation));
    }

    @SuppressWarnings("unchecked")
    <T extends Fragment> T frag(String tag) {
        return (T) main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    View in(String tag, int id) {
        DialogFragment f = frag(tag);
        assertNotNull(tag, f);
        return f.getDialog().findViewById(id);
    }

    String text(String tag, int id) {
        return ((TextView) in(tag, id)).getText().toString();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    void type(String tag, int id, String s) {
        ((TextView) in(tag, id)).setText(s);
    }

    static void tap(View v) {
        assertTrue(v.performClick() || v instanceof android.widget.Checkable);
        Screens.idle(500);
    }

    static RecyclerView laidOut(View list) {
        RecyclerView rv = (RecyclerView) list;
        // Lays the list out at its own size now, as the next frame would.
        rv.measure(View.MeasureSpec.makeMeasureSpec(rv.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(rv.getHeight(), View.MeasureSpec.EXACTLY));
        rv.layout(rv.getLeft(), rv.getTop(), rv.getRight(), rv.getBottom());
        return rv;
    }

    static View row(View list, int pos) {
        return laidOut(list).findViewHolderForAdapterPosition(pos).itemView;
    }

    /** Lets a PDF viewer and a share target be found, as on a phone. */
    void pdfApps() throws Exception {
        // FileProvider keeps the first folders it resolved in a static map; each test has new ones.
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        ComponentName viewer = new ComponentName("org.example.viewer", "org.example.viewer.Open");
        pm.addActivityIfNotPresent(viewer);
        for (String action : new String[]{Intent.ACTION_VIEW, Intent.ACTION_SEND}) {
            IntentFilter f = new IntentFilter(action);
            f.addCategory(Intent.CATEGORY_DEFAULT);
            f.addDataType("application/pdf");
            pm.addIntentFilterForActivity(viewer, f);
        }
    }

    /** The chooser's inner intent of the next activity started. */
    Intent chosen() {
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    static String pdfText(File f, int[] pages) throws Exception {
        PdfReader r = new PdfReader(f.getAbsolutePath());
        StringBuilder s = new StringBuilder();
        for (int p = 1; p <= r.getNumberOfPages(); p++) s.append(PdfTextExtractor.getTextFromPage(r, p)).append('\n');
        pages[0] = r.getNumberOfPages();
        r.close();
        return s.toString().replaceAll("\\s+", " ");
    }
}
