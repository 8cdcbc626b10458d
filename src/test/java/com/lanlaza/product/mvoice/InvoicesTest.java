/*
 * Robolectric tests that drive the invoice list, the invoice editor and its PDF the way a user
 * would, then check both the screen and the records read back through dbh. Each test seeds
 * numbers, invoices or payments first and only then calls start(). It then taps views inside
 * dialogs, which it finds by fragment tag: the list's add button or a row card opens the editor
 * tagged ED, and the editor's chips and sections open further tagged dialogs. Totals, the tax
 * split, the due date, transport details, PDF intents and trashing are each asserted on screen and
 * in the saved invoice.
 */
package com.lanlaza.product.mvoice;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlaza.product.mvoice.Common.AppPath;
import com.lanlaza.product.mvoice.Custom.DecimalToWord;
import com.lanlaza.product.mvoice.Fragments.InvoiceListFragment;
import com.lanlaza.product.mvoice.Model.InvoiceItem;
import com.lanlaza.product.mvoice.Model.Item;
import com.lanlaza.product.mvoice.Model.Number;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.math.BigDecimal;

import static com.lanlaza.product.mvoice.Shop.laidOut;
import static com.lanlaza.product.mvoice.Shop.line;
import static com.lanlaza.product.mvoice.Shop.row;
import static com.lanlaza.product.mvoice.Shop.tap;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J16-J18: the invoice list, the invoice editor and the invoice PDF, reached from the dashboard. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InvoicesTest extends BillScreens {
    /**
     * Fragment tag of the invoice editor dialog. Every in, text and type call given this tag
     * reaches a view inside that editor.
     */
    private static final String ED = "add_invoice_dialog";

    /**
     * Looks the invoice RecyclerView up again on every call and passes it through laidOut. Callers
     * then read row holders by adapter position, so each read sees the list as it stands after the
     * last tap.
     */
    private RecyclerView list() {
        return laidOut(main.findViewById(R.id.rvInvoice));
    }

    /**
     * The invoice editor must already be open. The steps run in this order: the customer chip, the
     * first customer row, the item chip, the first item row, and then the item dialog, where qty
     * replaces the quantity before saving. The first customer row is the one whose name later
     * reads "Ravi Stores".
     */
    private void pickCustomerAndItem(String qty) {
        tap(in(ED, R.id.chipAddCustomer));
        tap(row(in("customer_list_dialog", R.id.rvCustomer), 0));
        tap(in(ED, R.id.chipAddItem));
        tap(row(in("item_list_dialog", R.id.rvItem), 0));
        // A freshly picked item starts at quantity 1, and this is checked before qty overwrites
        // it.
        assertEquals("1", text("item_dialog", R.id.etQuantity));
        type("item_dialog", R.id.etQuantity, qty);
        tap(in("item_dialog", R.id.ivSave));
    }

    @Test
    public void createInvoiceWithEverySection() throws Exception {
        // The series is seeded before start() so the editor's first number comes from it: series
        // BILL, next number 42, length 7. The result is "BILL042", which is exactly 7 characters,
        // so the number is zero-padded until series plus digits fill the length.
        Number series = new Number();
        series.setNoFor("invoice");
        series.setSeries("BILL");
        series.setNo(42);
        series.setLength(7);
        dbh.addNumber(series, 7);
        start();
        tap(main.findViewById(R.id.fabAdd));
        assertEquals("#BILL042", text(ED, R.id.tvIno));
        pickCustomerAndItem("2");
        assertEquals("Ravi Stores", text(ED, R.id.tvCustomerName));
        // Turns on IGST mode; the saved invoice later reports getTaxType() as true.
        tap(in(ED, R.id.switchIGST));

        // The invoice details dialog shows the same number without the leading "#".
        tap(in(ED, R.id.llInvoiceDetails));
        assertEquals("BILL042", text("details_dialog", R.id.etDetailNo));
        tap(in("details_dialog", R.id.ivSave));
        tap(in(ED, R.id.llTransport));
        type("transport_detail_dialog", R.id.etVehicleNumber, "mh12");
        tap(in("transport_detail_dialog", R.id.ivSave));
        // "mh12" fails the vehicle-number check: the error is shown on the field's layout and the
        // dialog stays open, so the next type call still reaches it.
        assertEquals("Please enter valid vehicle number!",
                ((com.google.android.material.textfield.TextInputLayout) in("transport_detail_dialog", R.id.tilVehicleNumber)).getError());
        type("transport_detail_dialog", R.id.etVehicleNumber, "MH12AB1234");
        type("transport_detail_dialog", R.id.etWayBillNumber, "WB77");
        tap(in("transport_detail_dialog", R.id.ivSave));
        tap(in(ED, R.id.llNote));
        type("note_dialog", R.id.etNote, "Deliver by Monday");
        tap(in("note_dialog", R.id.ivSave));
        tap(in(ED, R.id.llTermAndCondition));
        type("t_and_c_dialog", R.id.etNote, "Pay in 15 days");
        tap(in("t_and_c_dialog", R.id.ivSave));
        assertEquals("MH12AB1234", text(ED, R.id.tvVehicleNo));
        // Saving keeps the editor open. Nothing set a due date, so the stored due date is 0.
        tap(in(ED, R.id.ivSave));

        InvoiceItem saved = dbh.getInvoice("BILL042");
        assertEquals("Ravi Stores", saved.getCustomerName());
        // Compared with compareTo because the scale of the stored BigDecimal need not match "236".
        assertEquals(0, new BigDecimal("236").compareTo(saved.getTotal()));
        assertTrue(saved.getTaxType());
        assertEquals(0, saved.getDueDate());
        assertEquals("MH12AB1234", saved.getTransportDetail().getVehicleNo());
        assertEquals("WB77", saved.getTransportDetail().getWayBillNo());
        assertEquals("Deliver by Monday", saved.getNote());
        assertEquals("Pay in 15 days", saved.getTc());
        Item line = saved.getItemList().get(0);
        assertEquals(2, line.getQuantity());
        assertEquals("box", line.getUnit());
        // The actions row becomes visible only once the invoice has been saved.
        assertEquals(View.VISIBLE, in(ED, R.id.llActions).getVisibility());

        // Closing the editor refreshes the list, which now shows the new invoice first. The next
        // new invoice takes BILL043, so saving advanced the series by one.
        tap(in(ED, R.id.ivClose));
        assertEquals("#BILL042", Shop.text(list().findViewHolderForAdapterPosition(0).itemView, R.id.tvNumber));
        tap(main.findViewById(R.id.fabAdd));
        assertEquals("#BILL043", text(ED, R.id.tvIno));
    }

    @Test
    public void editInvoiceLineKeepsItsUnit() {
        // The second argument of invoice is the due date; 0 seeds an invoice with none. Opening
        // its row card loads it into the editor.
        invoice("INV07", 0, "118", line("Steel Bolt", "100", 1, "18", false, "0", false));
        start();
        tap(row(main.findViewById(R.id.rvInvoice), 0).findViewById(R.id.mcvInvoice));
        assertEquals("#INV07", text(ED, R.id.tvIno));
        // With a due date of 0 the editor hides the due-date text but keeps its space.
        assertEquals(View.INVISIBLE, in(ED, R.id.tvDueDate).getVisibility());
        // Tapping a line reopens the item dialog filled from the stored line, price and unit
        // included.
        tap(row(in(ED, R.id.rvItems), 0));
        assertEquals("100", text("item_dialog", R.id.etPrice));
        assertEquals("box", text("item_dialog", R.id.tvUnit));
        type("item_dialog", R.id.etQuantity, "3");
        tap(in("item_dialog", R.id.ivSave));
        tap(in(ED, R.id.ivSave));
        // Saving an invoice that already exists shows the invoice_updated toast and rewrites the
        // line with quantity 3, leaving the unit and the empty due date unchanged.
        assertEquals(app.getString(R.string.invoice_updated), ShadowToast.getTextOfLatestToast());
        Item line = dbh.getInvoice("INV07").getItemList().get(0);
        assertEquals(3, line.getQuantity());
        assertEquals("box", line.getUnit());
        assertEquals(0, dbh.getInvoice("INV07").getDueDate());
    }

    @Test
    public void aDueDateSwitchedOnStartsAtTheBillDate() {
        start();
        tap(main.findViewById(R.id.fabAdd));
        // The number is shown as "#..." and the record is looked up without the "#", so the first
        // character is dropped.
        String no = text(ED, R.id.tvIno).substring(1);
        pickCustomerAndItem("1");
        tap(in(ED, R.id.llInvoiceDetails));
        // Switching the due date on copies the bill date into the due-date field.
        tap(in("details_dialog", R.id.switchDueDay));
        assertEquals(text("details_dialog", R.id.etDate), text("details_dialog", R.id.etDueDate));
        tap(in("details_dialog", R.id.ivSave));
        // A due date rendered from 0 would read as a 1970 date; this shows the editor took the
        // bill date instead.
        assertFalse(text(ED, R.id.tvDueDate).contains("1970"));
        tap(in(ED, R.id.ivSave));
        InvoiceItem saved = dbh.getInvoice(no);
        assertEquals(saved.getDate(), saved.getDueDate());
    }

    @Test
    public void trashInvoiceBySwipeAndFromTheEditor() {
        invoice("INV09", 0, "118", line("Steel Bolt", "100", 1, "18", false, "0", false));
        start();
        InvoiceListFragment listFragment = frag(InvoiceListFragment.TAG);
        // onSwiped is called straight on the fragment with LEFT rather than through a touch
        // gesture. The test waits for the delete dialog to appear; cancelling it keeps the row.
        listFragment.onSwiped(list().findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT, 0);
        Screens.idle(500);
        tap(in("delete_dialog", R.id.btnCancel));
        assertEquals(1, list().getAdapter().getItemCount());
        listFragment.onSwiped(list().findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT, 0);
        Screens.idle(500);
        tap(in("delete_dialog", R.id.btnDelete));
        assertEquals(0, list().getAdapter().getItemCount());
        // The deleted invoice shows up in the list that dbh.getInvoiceList returns for "7" with
        // true. Deletion therefore moves the record there instead of dropping it.
        assertEquals(1, dbh.getInvoiceList("7", true).size());

        // A new invoice, saved, then deleted before the editor closes (its list has no row for it).
        tap(main.findViewById(R.id.fabAdd));
        // The invoice is saved so it has a record, then deleted from the editor's own delete
        // action before the editor is closed.
        pickCustomerAndItem("1");
        tap(in(ED, R.id.ivSave));
        tap(in(ED, R.id.tvDelete));
        tap(in("delete_dialog", R.id.btnDelete));
        // Confirming the delete dismisses the editor. The list stays empty, and the second deleted
        // invoice joins the first, giving two.
        assertNull(frag(ED));
        assertEquals(0, list().getAdapter().getItemCount());
        assertEquals(2, dbh.getInvoiceList("7", true).size());
    }

    @Test
    public void filterSearchSortAndRefreshTheList() throws Exception {
        long now = System.currentTimeMillis();
        // Invoices INV01 and INV02 are due five days back, INV03 five days ahead, and INV04 has no
        // due date. INV02 is then paid in full by a 300 payment with bill type 11.
        invoice("INV01", now - 5 * DAY, "500");
        invoice("INV02", now - 5 * DAY, "300");
        invoice("INV03", now + 5 * DAY, "900");
        invoice("INV04", 0, "100");
        Shop.payment("7", dbh.getInvoiceId("INV02"), 11, 1, "300");
        start();
        RecyclerView rv = list();
        assertEquals(4, rv.getAdapter().getItemCount());
        // Only the first row is flagged overdue. INV02 is past due too, but its payment covers its
        // total, so it is not flagged.
        for (int i = 0; i < 4; i++)
            assertEquals(i == 0 ? View.VISIBLE : View.GONE,
                    rv.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tvOverdue).getVisibility());

        tap(main.findViewById(R.id.btnFilter));
        // The overdue filter leaves INV01 alone; the not-overdue filter gives the other three.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tvOverdue));
        assertEquals(1, list().getAdapter().getItemCount());
        assertEquals("#INV01", Shop.text(list().findViewHolderForAdapterPosition(0).itemView, R.id.tvNumber));
        tap(main.findViewById(R.id.btnFilter));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tvNotOverdue));
        assertEquals(3, list().getAdapter().getItemCount());

        tap(main.findViewById(R.id.btnSort));
        // Sorting by amount descending puts INV03 (900) first, and the sort button's label changes
        // to the amount string.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tvAmountDesc));
        assertEquals("#INV03", Shop.text(list().findViewHolderForAdapterPosition(0).itemView, R.id.tvNumber));
        assertEquals(app.getString(R.string.amount), ((TextView) main.findViewById(R.id.btnSort)).getText().toString());
        ((TextView) main.findViewById(R.id.etSearch)).setText("400");
        Screens.idle(100);
        assertEquals(2, list().getAdapter().getItemCount());

        invoice("INV05", 0, "700");
        // The refresh listener is held in SwipeRefreshLayout's private mListener field. It is read
        // by reflection and called as a pull-to-refresh would call it, so INV05, written only to
        // the database, reaches the list.
        java.lang.reflect.Field pull = androidx.swiperefreshlayout.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        pull.setAccessible(true);
        ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) pull.get(main.findViewById(R.id.srlInvoice))).onRefresh();
        Screens.idle(100);
        assertEquals(3, list().getAdapter().getItemCount());
        ((TextView) main.findViewById(R.id.etSearch)).setText("");
        Screens.idle(100);
        // With the search cleared, all five invoices are listed.
        assertEquals(5, list().getAdapter().getItemCount());
    }

    @Test
    public void pdfOfASavedInvoice() throws Exception {
        invoice("INV01", 0, "0", line("Steel Bolt", "100", 2, "18", false, "10", false),
                line("Paint", "118", 1, "18", true, "18", true));
        // pdfApps() is called before start(); chosen() then returns the intent that each PDF
        // action hands over.
        pdfApps();
        start();
        tap(row(main.findViewById(R.id.rvInvoice), 0).findViewById(R.id.mcvInvoice));
        tap(in(ED, R.id.tvPreview));
        // Preview sends ACTION_VIEW for a PDF content URI from the app's FileProvider. The URI
        // path ends in the invoice number and the intent grants read permission.
        Intent view = chosen();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals("content", view.getData().getScheme());
        assertEquals("com.lanlaza.product.mvoice.fileprovider", view.getData().getAuthority());
        assertTrue(view.getData().getPath().endsWith("/INV01.pdf"));
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // The PDF is written under AppPath with the invoice number as its file name. pdfText fills
        // pages[0] with the page count, which the footer must repeat as "Page N of N".
        File pdf = new File(AppPath.getAppPath(app) + "INV01.pdf");
        int[] pages = new int[1];
        String text = pdfText(pdf, pages);
        assertTrue(text.contains("Page " + pages[0] + " of " + pages[0]));
        for (String s : new String[]{"Invoice No: INV01", "Last Date: -", "Asha Traders", "Near Bus Stand Pune, Maharashtra",
                "Ravi Stores", "Steel Bolt", "Paint", "₹212.4", "₹100", "₹38", "₹23.83", "Grand Total ₹312.4",
                "Three Hundred Twelve Rupees And Forty"})
            assertTrue(s + " in:\n" + text, text.contains(s));

        // Send reuses the preview's URI as EXTRA_STREAM of an ACTION_SEND intent.
        tap(in(ED, R.id.tvSend));
        Intent send = chosen();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(view.getData(), send.getParcelableExtra(Intent.EXTRA_STREAM));
        // Save reports the folder the PDF was written to in a toast.
        tap(in(ED, R.id.tvSave));
        assertEquals("Saved in " + AppPath.getAppPath(app), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPdfThatCannotBeWrittenIsNotOpenedSavedOrSent() throws Exception {
        // A folder with a file in it, standing at the PDF's path, keeps the PDF from being written.
        // The slash of the series is kept out of the file name.
        invoice("INV/01", 0, "118", line("Steel Bolt", "100", 1, "18", false, "0", false));
        // The slash in "INV/01" becomes a hyphen in the file name. A directory holding a file is
        // made at that path, so the PDF cannot be written there.
        File pdf = new File(AppPath.getAppPath(app) + "INV-01.pdf");
        assertTrue(pdf.mkdirs() && new File(pdf, "in-the-way").createNewFile());
        pdfApps();
        start();
        tap(row(main.findViewById(R.id.rvInvoice), 0).findViewById(R.id.mcvInvoice));
        tap(in(ED, R.id.tvPreview));
        tap(in(ED, R.id.tvSend));
        // With the PDF unwritten, neither preview nor send starts any activity.
        assertNull(shadowOf(app).getNextStartedActivity());
        tap(in(ED, R.id.tvSave));
        assertNotEquals("Saved in " + AppPath.getAppPath(app), ShadowToast.getTextOfLatestToast());
        // Once the directory and its file are removed, the same save succeeds and leaves a real
        // file at that path.
        assertTrue(new File(pdf, "in-the-way").delete() && pdf.delete());
        tap(in(ED, R.id.tvSave));
        assertEquals("Saved in " + AppPath.getAppPath(app), ShadowToast.getTextOfLatestToast());
        assertTrue(pdf.isFile());
    }

    @Test
    public void aLoneDecimalPointInTheItemEditorCountsAsEmpty() {
        start();
        tap(main.findViewById(R.id.fabAdd));
        tap(in(ED, R.id.chipAddItem));
        tap(row(in("item_list_dialog", R.id.rvItem), 0));
        // A lone "." in price, GST or discount is read as no number: the amount shows ₹0, and
        // saving flags the price field with empty_field.
        type("item_dialog", R.id.etPrice, ".");
        assertEquals("₹0", text("item_dialog", R.id.tvAmount));
        type("item_dialog", R.id.etGST, ".");
        type("item_dialog", R.id.etDiscount, ".");
        tap(in("item_dialog", R.id.ivSave));
        assertEquals(app.getString(R.string.empty_field),
                String.valueOf(((com.google.android.material.textfield.TextInputLayout) in("item_dialog", R.id.tilPrice)).getError()));
    }

    @Test
    public void totalsFollowTaxModeInclusiveTaxAndDiscounts() {
        // 2 x 100 less 10 % (20), 18 % on top: 36 - 3.6 = 32.4 tax. 1 x 118 less Rs 18, 18 % inside: 100 * 18 / 118.
        invoice("INV01", 0, "0", line("Steel Bolt", "100", 2, "18", false, "10", false),
                line("Paint", "118", 1, "18", true, "18", true));
        start();
        tap(row(main.findViewById(R.id.rvInvoice), 0).findViewById(R.id.mcvInvoice));
        // Line one is 2 x 100 = 200, less 10 % = 180, plus 18 % = 32.4, giving 212.4. Line two is
        // 118 less 18 = 100 with 18 % inside, which is 100 * 18 / 118 = 15.254. Subtotal 200 + 118
        // = 318, discount 20 + 18 = 38, tax 47.654 split as 23.827 each (23.83), total 180 + 32.4
        // + 100 = 312.4. The invoice was seeded with a total of "0", so the editor recomputes from
        // the lines.
        assertEquals("318", text(ED, R.id.tvSubtotal));
        assertEquals("38", Shop.text(in(ED, R.id.llDiscount), R.id.tvDiscount));
        assertEquals("23.83", Shop.text(in(ED, R.id.llCgst), R.id.tvCgst));
        assertEquals("23.83", Shop.text(in(ED, R.id.llSgst), R.id.tvSgst));
        assertEquals("312.4", text(ED, R.id.tvTotal));
        assertEquals(View.GONE, in(ED, R.id.llIgst).getVisibility());
        // In IGST mode the CGST and SGST rows are hidden and the whole 47.654 shows as 47.65.
        tap(in(ED, R.id.switchIGST));
        assertEquals(View.GONE, in(ED, R.id.llCgst).getVisibility());
        assertEquals("47.65", Shop.text(in(ED, R.id.llIgst), R.id.tvIgst));
        assertEquals("₹312.4", text(ED, R.id.tvAmountDue));
        tap(in(ED, R.id.ivSave));
        InvoiceItem saved = dbh.getInvoice("INV01");
        assertTrue(saved.getTaxType());
        // The saved tax and total keep three decimals, while the screen rounds to two.
        assertEquals("47.654", saved.getTaxAmount().toPlainString());
        assertEquals("312.400", saved.getTotal().toPlainString());
    }

    @Test
    public void amountInWords() {
        // Rupees are written in words and the fraction becomes paise. 1234567.5 is grouped the
        // Indian way as 12,34,567, giving "Twelve Lakh …". The fraction .049 is rounded to two
        // places, giving five paise. Zero paise drops the paise part, and zero rupees leaves only
        // "And Fifty Paise Only".
        assertEquals("One Hundred Seventeen Rupees And Forty One Paise Only", DecimalToWord.convert(new BigDecimal("117.410")));
        assertEquals("One Thousand Rupees Only", DecimalToWord.convert(new BigDecimal("1000.000")));
        assertEquals("Twelve Lakh Thirty Four Thousand Five Hundred Sixty Seven Rupees And Fifty Paise Only",
                DecimalToWord.convert(new BigDecimal("1234567.5")));
        assertEquals("One Rupees And Five Paise Only", DecimalToWord.convert(new BigDecimal("1.049")));
        assertEquals("And Fifty Paise Only", DecimalToWord.convert(new BigDecimal("0.50")));
    }
}
