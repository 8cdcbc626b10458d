/*
 * Robolectric tests for the quotation list, the quotation editor and its PDF, reusing BillScreens
 * as the invoice tests do. Each test seeds quotes, invoices or settings, calls start() and
 * openQuotes(), and opens the editor tagged ED from the add button or a row card. They check that
 * the editor works and that quotes get their own number series, trash and PDF without touching
 * invoices. One test also returns from the Setting screen mid-test to fill in missing company
 * details before the PDF is made.
 */
package com.lanlaza.product.mvoice;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlaza.product.mvoice.Common.AppPath;
import com.lanlaza.product.mvoice.Common.SettingManager;
import com.lanlaza.product.mvoice.Fragments.QuoteListFragment;
import com.lanlaza.product.mvoice.Model.Item;
import com.lanlaza.product.mvoice.Model.QuoteItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import static com.lanlaza.product.mvoice.Shop.laidOut;
import static com.lanlaza.product.mvoice.Shop.line;
import static com.lanlaza.product.mvoice.Shop.row;
import static com.lanlaza.product.mvoice.Shop.tap;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J19-J21: the quotation list, the quotation editor and the quotation PDF, reached from the dashboard. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuotesTest extends BillScreens {
    /**
     * Fragment tag of the quotation editor dialog.
     */
    private static final String ED = "add_quotation_dialog";

    private RecyclerView list() {
        return laidOut(main.findViewById(R.id.rvQuotation));
    }

    /**
     * Opens the quote at adapter position pos by tapping its card view.
     */
    private void open(int pos) {
        tap(list().findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.mcvQuote));
    }

    @Test
    public void createQuoteWithNewCustomerAndNewItem() {
        start();
        openQuotes();
        tap(main.findViewById(R.id.fabAdd));
        // With no quote number seeded, the first quote is numbered QT001.
        assertEquals("#QT001", text(ED, R.id.tvQno));
        tap(in(ED, R.id.chipAddCustomer));
        tap(in("customer_list_dialog", R.id.fabAdd));
        type("customer_dialog", R.id.etCompany, "Meera Foods");
        type("customer_dialog", R.id.etPhone, "9988776655");
        type("customer_dialog", R.id.etAddress1, "7 Lake Road");
        type("customer_dialog", R.id.etCity, "Thane");
        type("customer_dialog", R.id.etState, "Maharashtra");
        tap(in("customer_dialog", R.id.cbSame));
        // Saving a new customer also closes the customer list and puts the name straight into the
        // editor.
        tap(in("customer_dialog", R.id.ivSave));
        assertNull(frag("customer_list_dialog"));
        assertEquals("Meera Foods", text(ED, R.id.tvCustomerName));

        tap(in(ED, R.id.chipAddItem));
        tap(in("item_list_dialog", R.id.fabAdd));
        type("item_dialog", R.id.etName, "Rice Bag");
        type("item_dialog", R.id.etUnit, "bag");
        type("item_dialog", R.id.etPrice, "1000");
        type("item_dialog", R.id.etGST, "5");
        type("item_dialog", R.id.etQuantity, "3");
        tap(in("item_dialog", R.id.ivSave));
        assertNull(frag("item_list_dialog"));
        // Three bags at 1000 with 5 % GST: 3000 + 150 = 3,150. Saving the new item also closes the
        // item list.
        assertEquals("3,150", text(ED, R.id.tvTotal));
        tap(in(ED, R.id.ivSave));
        assertEquals(app.getString(R.string.quote_added), ShadowToast.getTextOfLatestToast());

        QuoteItem saved = dbh.getQuote("QT001");
        assertEquals("Meera Foods", saved.getCustomerName());
        assertEquals("bag", saved.getItemList().get(0).getUnit());
        assertEquals(3, saved.getItemList().get(0).getQuantity());
        // The new item is also stored in the inventory, bringing its count to two.
        assertEquals(2, dbh.getInventoryList("7", false).size());
        // Closing the editor refreshes the list with the saved quote first.
        tap(in(ED, R.id.ivClose));
        assertEquals("#QT001", Shop.text(list().findViewHolderForAdapterPosition(0).itemView, R.id.tvNumber));
    }

    @Test
    public void editQuoteLineKeepsPriceTaxTypeUnitAndDateFormat() {
        // The date format setting is given a sample and a pattern. The editor formats the quote
        // date with the pattern, yyyy/MM/dd.
        new SettingManager(app).setDateFormat("2026/12/31", "yyyy/MM/dd");
        quote("QT005", 0, line("Paint", "118", 1, "18", true, "0", false));
        start();
        openQuotes();
        open(0);
        assertEquals(new SimpleDateFormat("yyyy/MM/dd").format(new Date(dbh.getQuote("QT005").getDate())), text(ED, R.id.tvDate));
        assertEquals(View.INVISIBLE, in(ED, R.id.tvDueDate).getVisibility());
        tap(row(in(ED, R.id.rvItems), 0));
        assertEquals("118", text("item_dialog", R.id.etPrice));
        // An inclusive line reopens with its radio button checked, so the tax stays inside the
        // price.
        assertTrue(((RadioButton) in("item_dialog", R.id.rbInclusive)).isChecked());
        assertEquals("box", text("item_dialog", R.id.tvUnit));
        type("item_dialog", R.id.etQuantity, "2");
        tap(in("item_dialog", R.id.ivSave));
        // Two units at 118 with tax inside gives 236, with nothing added on top.
        assertEquals("236", text(ED, R.id.tvTotal));
        tap(in(ED, R.id.ivSave));
        assertEquals(app.getString(R.string.quote_updated), ShadowToast.getTextOfLatestToast());
        Item line = dbh.getQuote("QT005").getItemList().get(0);
        // The saved line keeps its price, inclusive flag and unit. The stored due date stays 0.
        assertEquals("118", line.getItemPrice().toPlainString());
        assertTrue(line.isInclusive());
        assertEquals("box", line.getUnit());
        assertEquals(0, dbh.getQuote("QT005").getDueDate());
    }

    @Test
    public void trashQuoteBySwipeAndFromTheEditor() {
        quote("QT001", 0, line("Paint", "118", 1, "18", true, "0", false));
        quote("QT002", 0, line("Paint", "118", 1, "18", true, "0", false));
        invoice("INV01", 0, "118", line("Paint", "118", 1, "18", true, "0", false));
        invoice("INV02", 0, "118", line("Paint", "118", 1, "18", true, "0", false));
        start();
        openQuotes();
        QuoteListFragment listFragment = frag(QuoteListFragment.TAG);
        // Swiping the first row and confirming trashes QT001, so the one row left is QT002.
        listFragment.onSwiped(list().findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT, 0);
        Screens.idle(500);
        tap(in("delete_dialog", R.id.btnDelete));
        assertEquals(1, list().getAdapter().getItemCount());

        open(0);
        assertEquals("#QT002", text(ED, R.id.tvQno));
        tap(in(ED, R.id.tvDelete));
        tap(in("delete_dialog", R.id.btnDelete));
        assertNull(frag(ED));
        assertEquals(0, list().getAdapter().getItemCount());
        // Both quotes are in the trashed quote list, while the two invoices remain in the live
        // invoice list.
        assertEquals(2, dbh.getQuoteList("7", true).size());
        assertEquals(2, dbh.getInvoiceList("7", false).size());
    }

    @Test
    public void aPdfThatCannotBeWrittenIsNotOpenedSavedOrSent() throws Exception {
        // A folder with a file in it, standing at the PDF's path, keeps the PDF from being written.
        quote("QT/01", 0, line("Steel Bolt", "100", 1, "18", false, "0", false));
        // The slash in "QT/01" becomes a hyphen in the file name. A directory with a file in it is
        // made at that path, so the PDF cannot be written.
        java.io.File pdf = new java.io.File(AppPath.getAppPath(app) + "QT-01.pdf");
        assertTrue(pdf.mkdirs() && new java.io.File(pdf, "in-the-way").createNewFile());
        pdfApps();
        start();
        openQuotes();
        open(0);
        tap(in(ED, R.id.tvPreview));
        tap(in(ED, R.id.tvSend));
        // Neither preview nor send starts any activity when the PDF is missing.
        assertNull(shadowOf(app).getNextStartedActivity());
        tap(in(ED, R.id.tvSave));
        assertNotEquals("Saved in " + AppPath.getAppPath(app), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pdfOfASavedQuoteAfterAddingCompanyInfo() throws Exception {
        // Company info is saved without a phone number, the second argument.
        new SettingManager(app).setCompanyInfo("27AAAPA1234A1Z5", "", "12 Market Road?", "Pune", "411001", "Maharashtra", "-");
        quote("QT003", 0, line("Steel Bolt", "100", 2, "18", false, "10", false),
                line("Paint", "118", 1, "18", true, "18", true));
        pdfApps();
        start();
        openQuotes();
        open(0);
        tap(in(ED, R.id.tvPreview));
        // Previewing without a phone shows a dialog whose add button starts the Setting activity
        // with request code 22.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnAdd));
        Intent setting = shadowOf(main).getNextStartedActivity();
        assertEquals(Setting.class.getName(), setting.getComponent().getClassName());
        assertEquals(22, setting.getIntExtra("request_code", 0));
        new SettingManager(app).setCompanyInfo("27AAAPA1234A1Z5", "9876543210", "12 Market Road?", "Pune", "411001", "Maharashtra", "-");
        // The phone is stored first and then an OK result with is_success is delivered. The next
        // preview therefore builds the PDF with the phone in it.
        shadowOf(main).receiveResult(setting, Activity.RESULT_OK, new Intent().putExtra("is_success", true));
        Screens.idle(500);

        tap(in(ED, R.id.tvPreview));
        Intent view = chosen();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("com.lanlaza.product.mvoice.fileprovider", view.getData().getAuthority());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        File pdf = new File(AppPath.getAppPath(app) + "QT003.pdf");
        int[] pages = new int[1];
        String text = pdfText(pdf, pages);
        // The two-line quote fits on one page. Its totals match the invoice case, and a quote with
        // no due date prints "Due Date: -".
        assertEquals(1, pages[0]);
        for (String s : new String[]{"QT003", "Due Date: -", "Ravi Stores", "Asha Traders", "9876543210", "Steel Bolt",
                "Paint", "₹212.4", "₹312.4", "Three Hundred Twelve Rupees And Forty Paise Only"})
            assertTrue(s + " in:\n" + text, text.contains(s));

        tap(in(ED, R.id.tvSend));
        Intent send = chosen();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Send shares the same URI the preview opened.
        assertEquals(view.getData(), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
