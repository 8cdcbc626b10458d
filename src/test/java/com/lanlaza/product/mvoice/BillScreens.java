package com.lanlaza.product.mvoice;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.lanlaza.product.mvoice.Common.DBHandler;
import com.lanlaza.product.mvoice.Model.Item;

import org.junit.Before;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;

import static com.lanlaza.product.mvoice.Shop.line;
import static com.lanlaza.product.mvoice.Shop.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** A signed-in firm with company info, one customer and one stock item; helpers to drive the bill screens. */
public abstract class BillScreens {
    static final long DAY = 24L * 60 * 60 * 1000;
    Application app;
    DBHandler dbh;
    MainActivity main;

    @Before
    public void signIn() {
        app = Shop.app();
        Shop.signIn(7);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        dbh = Shop.db();
        Shop.customer("7", "Ravi Stores", "9123456780", "ravi@example.com");
        Item i = line("Steel Bolt", "100", 1, "18", false, "0", false);
        i.setDesc("M8");
        dbh.addInventory(i, "7");
    }

    /** Stores an invoice as the editor does (customer 1, dated 40 days back), totals given. */
    static void invoice(String no, long dueDate, String total, Item... lines) {
        Shop.invoice("7", no, 1, System.currentTimeMillis() - 40 * DAY, dueDate, total, lines);
    }

    static void quote(String no, long dueDate, Item... lines) {
        Shop.quote("7", no, 1, System.currentTimeMillis(), dueDate, "0", lines);
    }

    void start() {
        main = Shop.start();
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

    /** The view of the dialog shown under tag; there must be one. */
    View dialog(String tag) {
        View dialog = Shop.dialog(main, tag);
        assertNotNull(tag, dialog);
        return dialog;
    }

    View in(String tag, int id) {
        return dialog(tag).findViewById(id);
    }

    String text(String tag, int id) {
        return Shop.text(dialog(tag), id);
    }

    void type(String tag, int id, String s) {
        Shop.type(dialog(tag), id, s);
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
