/*
 * Checks the data rules behind the screens by calling DBHandler directly: bills read back whole
 * with their lines and only their own transport row, estimates and expenses are stored and updated
 * apart, trash and restore move rows between each kind's live and trash lists, duplicate phones
 * and item names get the add codes -2 and -3, and each list comparator orders as named. Each test
 * starts from the handle setUp takes from Shop.db(), and ids such as customer 1 and invoice 1 are
 * the first rows that test stores. The last two tests start MainActivity to check the bill number
 * built from a stored series and the strings of a stored language. Small helpers build a fully
 * filled invoice, join the ten list sizes into one string, and list a sorted copy's keys.
 */
package com.lanlaza.product.mvoice;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.navigation.NavigationView;
import com.lanlaza.product.mvoice.Common.DBHandler;
import com.lanlaza.product.mvoice.Common.SettingManager;
import com.lanlaza.product.mvoice.Model.Customer;
import com.lanlaza.product.mvoice.Model.Estimate;
import com.lanlaza.product.mvoice.Model.Expense;
import com.lanlaza.product.mvoice.Model.InvoiceItem;
import com.lanlaza.product.mvoice.Model.Item;
import com.lanlaza.product.mvoice.Model.Payment;
import com.lanlaza.product.mvoice.Model.QuoteItem;
import com.lanlaza.product.mvoice.Model.TransportDetailItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import static com.lanlaza.product.mvoice.Shop.dialog;
import static com.lanlaza.product.mvoice.Shop.item;
import static com.lanlaza.product.mvoice.Shop.line;
import static com.lanlaza.product.mvoice.Shop.newCustomer;
import static com.lanlaza.product.mvoice.Shop.tap;
import static com.lanlaza.product.mvoice.Shop.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The data rules the jobs rest on, through DBHandler, SettingManager and LocaleManager as the app calls them. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
    /**
     * The bill date the stored rows use and the reads compare against.
     */
    private static final long DATE = 1700000000000L;
    private DBHandler db;

    @Before
    public void setUp() {
        // A new handle per test from Shop.db().
        db = Shop.db();
    }

    /** An invoice of customer 1 with every field the editor fills, to read back whole. */
    private static InvoiceItem invoice(String no, String total, Item... lines) {
        // Shop.newInvoice builds the bill for customer 1; transport, note, terms and amounts are
        // filled in after it.
        InvoiceItem inv = Shop.newInvoice(no, 1, DATE, 1702592000000L, total, lines);
        TransportDetailItem t = inv.getTransportDetail();
        // The transport row carries the bill's own number as its bill number.
        t.setBillNo(no);
        t.setWayBillNo("WB-77");
        t.setLrNo("LR-5");
        t.setVehicleNo("GJ05AB1234");
        t.setShippingMethod("Road");
        inv.setNote("Thanks");
        inv.setTc("Pay in 15 days");
        inv.setSubtotal(new BigDecimal("500.50"));
        inv.setDiscountAmount(new BigDecimal("10"));
        inv.setTaxType(true);
        inv.setTaxAmount(new BigDecimal("88.29"));
        return inv;
    }

    @Test
    public void billStoredWithLinesAndTransportReadsBackWhole() {
        // Customer 1 is stored for user 1, so the invoice reads back Bharat Steel as its customer
        // name.
        assertEquals(1, db.addCustomer(newCustomer("Bharat Steel", "9876543210", "-"), "1"));
        // By the asserts below, line takes name, price, quantity, tax, inclusive flag, discount
        // and discount-in-rupee flag: the first line reads back a discount of 5 in rupees and not
        // inclusive, the second 2.5 as a percent and inclusive.
        assertTrue(db.addInvoice(invoice("INV01", "578.79",
                line("Steel rod", "120.50", 3, "18", false, "5", true),
                line("Paint", "139", 1, "18", true, "2.5", false)), 1));

        InvoiceItem read = db.getInvoice("INV01");
        List<InvoiceItem> live = db.getInvoiceList("1", false);
        assertEquals(1, live.size());
        // The single read by number and the live list read go through the same asserts, so both
        // must fill every field, lines and transport included.
        for (InvoiceItem inv : Arrays.asList(read, live.get(0))) {
            assertEquals("INV01", inv.getiNo());
            assertEquals(1, inv.getCustomerId());
            assertEquals("Bharat Steel", inv.getCustomerName());
            assertEquals(1700000000000L, inv.getDate());
            assertEquals(1702592000000L, inv.getDueDate());
            assertEquals(new BigDecimal("500.50"), inv.getSubtotal());
            assertEquals(new BigDecimal("10"), inv.getDiscountAmount());
            assertTrue(inv.getTaxType());
            assertEquals(new BigDecimal("88.29"), inv.getTaxAmount());
            assertEquals(new BigDecimal("578.79"), inv.getTotal());
            assertEquals("Thanks", inv.getNote());
            assertEquals("Pay in 15 days", inv.getTc());
            assertEquals(2, inv.getItemList().size());
            Item a = inv.getItemList().get(0), b = inv.getItemList().get(1);
            // The first line is compared on every stored column, the second only on its id, name,
            // quantity, discount and flags.
            assertEquals(Arrays.asList(9, "Steel rod", new BigDecimal("120.50"), 3, "box", new BigDecimal("18"),
                    new BigDecimal("5"), true, false), Arrays.asList(a.getId(), a.getItemName(), a.getItemPrice(),
                    a.getQuantity(), a.getUnit(), a.getItemTax(), a.getDiscount(), a.isDiscountInRupee(), a.isInclusive()));
            assertEquals(Arrays.asList(5, "Paint", 1, new BigDecimal("2.5"), false, true), Arrays.asList(b.getId(),
                    b.getItemName(), b.getQuantity(), b.getDiscount(), b.isDiscountInRupee(), b.isInclusive()));
            TransportDetailItem t = inv.getTransportDetail();
            assertEquals(Arrays.asList("WB-77", "LR-5", "GJ05AB1234", "Road"),
                    Arrays.asList(t.getWayBillNo(), t.getLrNo(), t.getVehicleNo(), t.getShippingMethod()));
        }

        // Editing, as the invoice editor does, replaces the lines and keeps one transport row.
        InvoiceItem edit = invoice("INV01", "120.50", line("Steel rod", "120.50", 1, "18", false, "0", false));
        // The update finds the bill by id, so the stored id is copied onto the edited bill.
        edit.setId(db.getInvoiceId("INV01"));
        edit.getTransportDetail().setVehicleNo("MH12XY9");
        assertTrue(db.updateInvoice(edit));
        live = db.getInvoiceList("1", false);
        // Still one live invoice, and its lines go from two to one, so the update replaces the
        // lines rather than adding to them.
        assertEquals(1, live.size());
        assertEquals(1, live.get(0).getItemList().size());
        assertEquals(new BigDecimal("120.50"), live.get(0).getTotal());
        // The changed vehicle number is read back on the same bill.
        assertEquals("MH12XY9", live.get(0).getTransportDetail().getVehicleNo());

        // Stores QT01 for customer 1 with a due date of 0, which reads back as 0L.
        Shop.quote("1", "QT01", 1, DATE, 0, "139", line("Paint", "139", 2, "18", false, "0", false));
        QuoteItem q = db.getQuote("QT01");
        assertEquals(Arrays.asList("QT01", "Bharat Steel", 0L, new BigDecimal("139")),
                Arrays.asList(q.getqNo(), q.getCustomerName(), q.getDueDate(), q.getTotal()));
        assertEquals(2, q.getItemList().get(0).getQuantity());
        // The quote list read also carries each quote's lines.
        assertEquals(1, db.getQuoteList("1", false).get(0).getItemList().size());
    }

    @Test
    public void invoiceReadsOnlyItsOwnTransportRow() {
        Shop.customer("Bharat Steel", "9876543210", "-");
        TransportDetailItem other = new TransportDetailItem();
        // The quote gets id 1, and the invoice below also gets id 1, so both transport rows hold
        // bill id 1.
        other.setBillId(Shop.quote("QT01", 1, "100"));
        other.setBillNo("QT01");
        other.setVehicleNo("QUOTE-VAN");
        db.addTransportDetail(other);
        assertTrue(db.addInvoice(invoice("INV01", "578.79", item("Paint", "139")), 1));

        assertEquals(1, db.getInvoiceId("INV01"));
        List<InvoiceItem> live = db.getInvoiceList("1", false);
        assertEquals(1, live.size());
        // The invoice must still read its own vehicle, GJ05AB1234, from both the list and the
        // single read, never QUOTE-VAN.
        assertEquals("GJ05AB1234", live.get(0).getTransportDetail().getVehicleNo());
        assertEquals("GJ05AB1234", db.getInvoice("INV01").getTransportDetail().getVehicleNo());
    }

    @Test
    public void estimateStoredListedReadAndUpdated() {
        Estimate e = new Estimate();
        e.setENo("EST01");
        e.setCustomerId(1);
        e.setCustomerName("Bharat Steel");
        e.setDate(DATE);
        e.setSubtotal(new BigDecimal("361.50"));
        e.setDiscountType(true);
        e.setDiscount(new BigDecimal("5"));
        e.setDiscountAmount(new BigDecimal("5"));
        e.setTaxType(true);
        e.setTax(new BigDecimal("18"));
        e.setTaxAmount(new BigDecimal("64.17"));
        e.setTotal(new BigDecimal("420.67"));
        e.setNote("Thanks");
        e.setTc("Valid 7 days");
        e.setItemList(new ArrayList<>(Arrays.asList(line("Steel rod", "120.50", 3, "18", false, "5", true))));
        // The estimate is stored for user 1, then the same object is changed and passed to
        // updateEstimate.
        db.addEstimate(e, 1);
        e.setTotal(new BigDecimal("99"));
        e.setNote("Revised");
        assertTrue(db.updateEstimate(e));

        // Both reads show the revised total and note while every other field keeps its first
        // value.
        for (Estimate read : Arrays.asList(db.getEstimate("EST01"), db.getEstimateList("1", false).get(0))) {
            assertEquals(Arrays.asList("EST01", 1, "Bharat Steel", DATE, new BigDecimal("361.50"), true, new BigDecimal("5"),
                    new BigDecimal("5"), true, new BigDecimal("18"), new BigDecimal("64.17"), new BigDecimal("99"), "Revised",
                    "Valid 7 days"), Arrays.asList(read.getENo(), read.getCustomerId(), read.getCustomerName(), read.getDate(),
                    read.getSubtotal(), read.getDiscountType(), read.getDiscount(), read.getDiscountAmount(), read.getTaxType(),
                    read.getTax(), read.getTaxAmount(), read.getTotal(), read.getNote(), read.getTc()));
        }
        // The line's quantity of 3 comes back with the estimate.
        assertEquals(3, db.getEstimate("EST01").getItemList().get(0).getQuantity());
    }

    @Test
    public void expenseStoredListedAndRead() {
        Expense e = new Expense();
        e.setENo("EXP01");
        // Customer 4 is never stored; the name Shop rent reads back as it was saved on the
        // expense.
        e.setCustomerId(4);
        e.setCustomerName("Shop rent");
        e.setDate(DATE);
        e.setTotal(new BigDecimal("2500"));
        e.setNote("March");
        e.setItemList(new ArrayList<>(Arrays.asList(item("Rent", "2500"))));
        db.addExpense(e, 1);

        // Storing an expense adds nothing to the estimate list, so the two are kept apart.
        assertEquals(0, db.getEstimateList("1", false).size());
        for (Expense read : Arrays.asList(db.getExpense("EXP01"), db.getExpenseList("1", false).get(0))) {
            assertEquals(Arrays.asList("EXP01", 4, "Shop rent", DATE, new BigDecimal("2500"), "March", "Rent"),
                    Arrays.asList(read.getENo(), read.getCustomerId(), read.getCustomerName(), read.getDate(),
                            read.getTotal(), read.getNote(), read.getItemList().get(0).getItemName()));
        }
    }

    @Test
    public void trashAndRestoreMoveRowsBetweenLiveAndTrashLists() {
        Shop.customer("Bharat Steel", "9876543210", "-");
        db.addInventory(item("Steel rod", "120.50"), "1");
        Shop.invoice("INV01", 1, "100");
        Shop.quote("QT01", 1, "100");
        // Payment 1 points at invoice 1, type 11, for customer 1.
        Shop.payment(1, 11, 1, "40");

        // live / trash sizes of invoices, quotes, payments, customers, items
        assertEquals("1 0 1 0 1 0 1 0 1 0", sizes());
        // Each trash call with true moves its row from the live list to the trash list.
        db.trashInvoice(1, true);
        db.trashQuote(1, true);
        db.trashPayment(1, true);
        db.trashCustomer(1, true);
        db.trashInventory(1, true);
        assertEquals("0 1 0 1 0 1 0 1 0 1", sizes());
        // false takes a row back out of the trash, here only the invoice and the customer.
        db.trashInvoice(1, false);
        db.trashCustomer(1, false);
        assertEquals("1 0 0 1 0 1 1 0 0 1", sizes());
        // restoreAllTrash brings back the quote, payment and item still in the trash.
        db.restoreAllTrash();
        assertEquals("1 0 1 0 1 0 1 0 1 0", sizes());

        // Deleting one from the trash, and emptying the trash, leave the row in neither list.
        db.trashQuote(1, true);
        // deleteQuote removes the trashed quote outright.
        db.deleteQuote(1);
        db.trashInvoice(1, true);
        db.trashPayment(1, true);
        db.trashInventory(1, true);
        // Emptying the trash removes the invoice, payment and item; only the customer, left live,
        // remains.
        db.deleteAllTrash();
        assertEquals("0 0 0 0 0 0 1 0 0 0", sizes());
        // A restore after emptying finds nothing to bring back.
        db.restoreAllTrash();
        assertEquals("0 0 0 0 0 0 1 0 0 0", sizes());
    }

    private String sizes() {
        // Ten counts for user 1 in the order the test's comment gives, live then trash for each
        // kind.
        return db.getInvoiceList("1", false).size() + " " + db.getInvoiceList("1", true).size() + " "
                + db.getQuoteList("1", false).size() + " " + db.getQuoteList("1", true).size() + " "
                + db.getPaymentList("1", false).size() + " " + db.getPaymentList("1", true).size() + " "
                + db.getCustomerList("1", false).size() + " " + db.getCustomerList("1", true).size() + " "
                + db.getInventoryList("1", false).size() + " " + db.getInventoryList("1", true).size();
    }

    @Test
    public void duplicateCustomerPhoneOrItemNameIsRefused() {
        assertEquals(1, db.addCustomer(newCustomer("Bharat Steel", "9876543210", "-"), "1"));
        // Same phone under a new name gives -2, so customer duplicates are found by phone.
        assertEquals(-2, db.addCustomer(newCustomer("Other name", "9876543210", "-"), "1"));
        // Same name with a new phone is accepted.
        assertEquals(1, db.addCustomer(newCustomer("Bharat Steel", "9876543211", "-"), "1"));
        // User 2 may reuse user 1's phone; this is customer 3.
        assertEquals(1, db.addCustomer(newCustomer("Another user", "9876543210", "-"), "2"));
        // Customer 2 is the second Bharat Steel, phone 9876543211; once it is trashed, adding that
        // phone again gives -3.
        db.trashCustomer(2, true);
        assertEquals(-3, db.addCustomer(newCustomer("Again", "9876543211", "-"), "1"));
        // Only user 1's two customers count, live and trashed together.
        assertEquals(2, db.getCustomerList("1", false).size() + db.getCustomerList("1", true).size());

        assertEquals(1, db.addInventory(item("Steel rod", "120.50"), "1"));
        // Items are found by name: another price still gives -2.
        assertEquals(-2, db.addInventory(item("Steel rod", "99"), "1"));
        assertEquals(1, db.addInventory(item("Paint", "139"), "1"));
        assertEquals(1, db.addInventory(item("Steel rod", "99"), "2"));
        // Item 2 is Paint; its name is refused with -3 while it sits in the trash.
        db.trashInventory(2, true);
        assertEquals(-3, db.addInventory(item("Paint", "1"), "1"));
        // The first Steel rod row keeps its 120.50 price.
        assertEquals(new BigDecimal("120.50"), db.getInventoryName("Steel rod", "1").getItemPrice());
    }

    @Test
    public void listComparatorsOrderAsTheirNamesSay() {
        // Mixed-case names and numbers show whether the comparators ignore case.
        Shop.customer("zeta Paints", "9000000001", "-");
        Shop.customer("Bharat Steel", "9000000002", "-");
        Shop.customer("ganesh Foods", "9000000003", "-");
        // QT02 is zeta Paints' at 50, qt01 Bharat Steel's at 900.5, QT03 ganesh Foods' at 75.
        Shop.quote("QT02", 1, "50");
        Shop.quote("qt01", 2, "900.5");
        Shop.quote("QT03", 3, "75");
        // Invoice 1 is INV02 for Bharat Steel at 300, invoice 2 is inv01 for ganesh Foods at 20.
        Shop.invoice("INV02", 2, "300");
        Shop.invoice("inv01", 3, "20");
        // Payments with a bill and customer, with neither, and with a bill but no customer.
        Shop.payment(1, 11, 2, "5");
        Shop.payment(0, 0, 0, "30");
        Shop.payment(2, 11, 0, "100");
        // This payment's bill is quote 2 through type 12, so its number reads qt01, while the one
        // before, with type 11 and bill 2, reads inv01.
        Shop.payment(2, 12, 1, "12.5");
        db.addInventory(item("rice", "40"), "1");
        db.addInventory(item("Oil", "150"), "1");

        List<Customer> customers = db.getCustomerList("1", false);
        assertEquals("[Bharat Steel, ganesh Foods, zeta Paints]", order(customers, Customer.NameAsceComparator, c -> c.getCompanyName()));
        assertEquals("[zeta Paints, ganesh Foods, Bharat Steel]", order(customers, Customer.NameDescComparator, c -> c.getCompanyName()));

        List<QuoteItem> quotes = db.getQuoteList("1", false);
        // qt01 sorts before QT02, so number order ignores case.
        assertEquals("[qt01, QT02, QT03]", order(quotes, QuoteItem.NoAsceComparator, QuoteItem::getqNo));
        assertEquals("[QT03, QT02, qt01]", order(quotes, QuoteItem.NoDescComparator, QuoteItem::getqNo));
        // Name order follows the customer: Bharat Steel's qt01, ganesh Foods' QT03, zeta Paints'
        // QT02.
        assertEquals("[qt01, QT03, QT02]", order(quotes, QuoteItem.NameAsceComparator, QuoteItem::getqNo));
        assertEquals("[QT02, QT03, qt01]", order(quotes, QuoteItem.NameDescComparator, QuoteItem::getqNo));
        // Amounts compare as numbers: 50, 75, 900.5.
        assertEquals("[QT02, QT03, qt01]", order(quotes, QuoteItem.AmountAsceComparator, QuoteItem::getqNo));
        assertEquals("[qt01, QT03, QT02]", order(quotes, QuoteItem.AmountDescComparator, QuoteItem::getqNo));

        List<InvoiceItem> invoices = db.getInvoiceList("1", false);
        assertEquals("[inv01, INV02]", order(invoices, InvoiceItem.NoAsceComparator, InvoiceItem::getiNo));
        assertEquals("[INV02, inv01]", order(invoices, InvoiceItem.NameAsceComparator, InvoiceItem::getiNo));
        assertEquals("[INV02, inv01]", order(invoices, InvoiceItem.AmountDescComparator, InvoiceItem::getiNo));

        List<Payment> payments = db.getPaymentList("1", false);
        // Numeric again: compared as strings, 100 would come before 12.5.
        assertEquals("[5, 12.5, 30, 100]", order(payments, Payment.AmountAsceComparator, p -> p.getAmount().toPlainString()));
        assertEquals("[100, 30, 12.5, 5]", order(payments, Payment.AmountDescComparator, p -> p.getAmount().toPlainString()));
        // Payment numbers come from the linked bill: bill 1 type 11 is INV02, bill 2 type 11 is
        // inv01, bill 2 type 12 is qt01; the payment with no bill has a null number, which comes
        // first ascending and last descending.
        assertEquals("[null, inv01, INV02, qt01]", order(payments, Payment.NoAsceComparator, Payment::getBillNo));
        assertEquals("[qt01, INV02, inv01, null]", order(payments, Payment.NoDescComparator, Payment::getBillNo));
        // Two payments have no customer, so two nulls lead the ascending name order.
        assertEquals("[null, null, Bharat Steel, zeta Paints]", order(payments, Payment.NameAsceComparator, Payment::getCustomerName));
        assertEquals("[zeta Paints, Bharat Steel, null, null]", order(payments, Payment.NameDescComparator, Payment::getCustomerName));

        List<Item> items = db.getInventoryList("1", false);
        assertEquals("[Oil, rice]", order(items, Item.NameAsceComparator, Item::getItemName));
        // Oil at 150 comes before rice at 40 by amount descending.
        assertEquals("[Oil, rice]", order(items, Item.AmountDescComparator, Item::getItemName));
    }

    @Test
    public void constructorsKeepTheIdGiven() {
        assertEquals(7, new Item(7, "Paint", new BigDecimal("139"), "3208", new BigDecimal("18"), "", false).getId());
        // The first Sort argument is the id getSortId returns.
        assertEquals(3, new com.lanlaza.product.mvoice.Model.Sort(3, 0, "Amount").getSortId());
    }

    private static <T> String order(List<T> list, Comparator<T> comparator, java.util.function.Function<T, String> key) {
        // Sorting a copy keeps the read list in its order for the next comparator.
        List<T> sorted = new ArrayList<>(list);
        Collections.sort(sorted, comparator);
        List<String> keys = new ArrayList<>();
        for (T t : sorted) keys.add(key.apply(t));
        return keys.toString();
    }

    @Test
    public void seriesAndLengthGiveTheBillNumberTheEditorsShow() {
        Shop.signIn(1);
        // Named in full because Number alone would mean java.lang.Number.
        com.lanlaza.product.mvoice.Model.Number number = new com.lanlaza.product.mvoice.Model.Number();
        number.setNoFor("invoice");
        number.setSeries("BILL");
        number.setNo(42);
        number.setLength(7);
        // Series BILL, next number 42, length 7 for user 1's invoices.
        db.addNumber(number, 1);

        MainActivity main = Shop.start();
        tap(main, R.id.fabAdd);
        // #BILL042: the 4-letter series plus the number padded with zeros fills the length of 7.
        assertEquals("#BILL042", text(dialog(main, "add_invoice_dialog"), R.id.tvIno));
        ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("add_invoice_dialog")).dismiss();

        // No quotation series stored yet: the editor stores the default QT, length 5, from 1.
        Shop.open(main, R.id.nav_quotation);
        tap(main, R.id.fabAdd);
        // QT plus 001 is 5 characters, the default length; the read below shows the editor stored
        // that row.
        assertEquals("#QT001", text(dialog(main, "add_quotation_dialog"), R.id.tvQno));
        assertEquals(5, db.getNumber("quote", "1").getLength());
    }

    @Test
    public void storedLanguageGivesThatLocalesResources() {
        Shop.signIn(1);
        SettingManager settings = Shop.settings();
        String[][] cases = {{"gu", "ઇન્વૉઇસ", "કચરાપેટી"}, {"hi", "इनवॉइस", "कचरा पेटी"}};
        for (String[] c : cases) {
            // Each language is stored before a new MainActivity starts, so that activity loads its
            // resources under the stored locale.
            settings.setLanguage(c[0], c[0]);
            MainActivity main = Shop.start();
            // The invoice button label and the trash menu title must match the strings listed for
            // that language.
            assertEquals(c[1], text(main, R.id.btnFragment));
            assertEquals(c[2], ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_trash).getTitle());
        }
    }
}
