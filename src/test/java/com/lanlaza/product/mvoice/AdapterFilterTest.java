/*
 * Robolectric tests of each list screen's search box. Each test seeds customers, bills, payments
 * or stock through Shop, signs in and opens a list. The search helper then types into etSearch and
 * reads back the texts of the visible rows. Each assertion traces which rows a filter keeps, for
 * the invoice, quotation, payment, customer and inventory lists and for the payment editor's bill
 * picker.
 */
package com.lanlaza.product.mvoice;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lanlaza.product.mvoice.Fragments.BillNoListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The lists' search boxes, typed into as a user does, and the rows each adapter's filter leaves. */
@RunWith(RobolectricTestRunner.class)
public class AdapterFilterTest {

    /**
     * Setting the text fires the search box's listener; the 300 ms idle gives the filter time to
     * publish before the row texts identified by rowTextId are read in display order.
     */
    private static List<String> search(View list, String text, int rowTextId) {
        ((TextView) list.findViewById(R.id.etSearch)).setText(text);
        Screens.idle(300);
        return Shop.rows(Shop.recycler(list), rowTextId);
    }

    /**
     * Invoices: a whole number keeps totals at least that large, other text matches the customer name.
     * Quotations take any decimal as the minimum total.
     */
    @Test
    public void invoiceAndQuoteSearchByNameOrMinimumTotal() {
        int asha = Shop.customer("Asha Traders", "9800000001", "-");
        int bina = Shop.customer("Bina Stores", "9800000002", "-");
        Shop.invoice(Shop.UID, "INV-1", asha, 1700000000000L, 0, "1500");
        Shop.invoice(Shop.UID, "INV-2", bina, 1700000000000L, 0, "250.50");
        Shop.invoice(Shop.UID, "INV-3", bina, 1700000000000L, 0, "99");
        Shop.quote(Shop.UID, "QT-1", asha, 1700000000000L, 0, "300");
        Shop.quote(Shop.UID, "QT-2", bina, 1700000000000L, 0, "120.75");
        MainActivity activity = Shop.signedIn();

        View invoices = Shop.shown(activity).getView();
        // Upper-case "BINA" still matches "Bina Stores", so only Bina's two invoices remain.
        assertEquals(Arrays.asList("#INV-2", "#INV-3"), search(invoices, "BINA", R.id.tvNumber));
        // "250" is a whole number, so it acts as a minimum: 1500 and 250.50 stay, and 99 falls
        // below it.
        assertEquals(Arrays.asList("#INV-1", "#INV-2"), search(invoices, "250", R.id.tvNumber));
        // "99.5" is not whole, so it is taken as name text; no customer name contains it, no rows
        // remain and the empty view shows.
        assertEquals(Collections.emptyList(), search(invoices, "99.5", R.id.tvNumber));
        assertEquals(View.VISIBLE, invoices.findViewById(R.id.llNoData).getVisibility());
        assertEquals(Arrays.asList("#INV-1", "#INV-2", "#INV-3"), search(invoices, "", R.id.tvNumber));

        View quotes = Shop.open(activity, R.id.nav_quotation).getView();
        // For quotations a decimal also counts as a minimum: 300 is at least 200.5, and 120.75 is
        // not.
        assertEquals(Arrays.asList("#QT-1"), search(quotes, "200.5", R.id.tvNumber));
        assertEquals(Arrays.asList("Asha Traders"), search(quotes, "asha", R.id.tvName));
        assertEquals(Arrays.asList("#QT-1", "#QT-2"), search(quotes, "", R.id.tvNumber));
    }

    /** A bill whose customer has no name stays out of a name search; the search goes on over the others. */
    @Test
    public void nameSearchPassesOverABillWithNoCustomerName() {
        int asha = Shop.customer("Asha Traders", "9800000001", "-");
        // A customer stored with a null name, so the filter meets a null while it scans the bills.
        int unnamed = Shop.customer(null, "9800000002", "-");
        Shop.invoice("INV-1", unnamed, "100");
        Shop.invoice("INV-2", asha, "200");
        Shop.quote("QT-1", unnamed, "100");
        Shop.quote("QT-2", asha, "200");
        MainActivity activity = Shop.signedIn();

        // The unnamed customer's bill is passed over without stopping the scan, and the matching
        // bill after it is still kept.
        assertEquals(Arrays.asList("#INV-2"), search(Shop.shown(activity).getView(), "asha", R.id.tvNumber));
        assertEquals(Arrays.asList("#QT-2"), search(Shop.open(activity, R.id.nav_quotation).getView(), "asha", R.id.tvNumber));
    }

    /** Payments match bill number, customer name or amount text; "*" keeps those missing a bill or a customer. */
    @Test
    public void paymentSearchByBillNameAmountOrMissingParty() {
        int asha = Shop.customer("Asha Traders", "9800000001", "-");
        int bina = Shop.customer("Bina Stores", "9800000002", "-");
        int inv1 = Shop.invoice(Shop.UID, "INV-1", asha, 1700000000000L, 0, "1500");
        // Three payments: one with both a bill and a customer, one with no bill (id and type 0),
        // and one with no customer (id 0).
        Shop.payment(inv1, 11, asha, "500");
        Shop.payment(0, 0, bina, "1250.50");
        Shop.payment(inv1, 11, 0, "75");
        MainActivity activity = Shop.signedIn();

        View payments = Shop.open(activity, R.id.nav_payments).getView();
        assertEquals(3, search(payments, "", R.id.tvAmount).size());
        // "*" drops the payment that has both a bill and a customer. The no-bill payment shows
        // "Unknown" as its number, and the no-customer one shows its bill #INV-1.
        assertEquals(Arrays.asList("Unknown", "#INV-1"), search(payments, "*", R.id.tvNumber));
        assertEquals(Arrays.asList("Bina Stores", "Unknown Person"), search(payments, "*", R.id.tvName));
        // Lower-case "inv-1" matches the bill number of the first and third payments, 500 and 75.
        assertEquals(Arrays.asList("₹500", "₹75"), search(payments, "inv-1", R.id.tvAmount));
        // Payment amounts match as text, not as a minimum: "250" is inside "1250.50", and the 500
        // and 75 payments do not contain it.
        assertEquals(Arrays.asList("Bina Stores"), search(payments, "250", R.id.tvName));
        assertEquals(Arrays.asList("Asha Traders"), search(payments, "ASHA", R.id.tvName));
    }

    /** Customers and stock items match their name, in any case, anywhere in it. */
    @Test
    public void customerAndInventorySearchByName() {
        Shop.customer("Asha Traders", "9800000001", "-");
        Shop.customer("Bina Stores", "9800000002", "-");
        Shop.db().addInventory(Shop.item("Blue Pen", "10"), Shop.UID);
        Shop.db().addInventory(Shop.item("Red Pencil", "5"), Shop.UID);
        Shop.db().addInventory(Shop.item("Stapler", "120"), Shop.UID);
        MainActivity activity = Shop.signedIn();

        View customers = Shop.open(activity, R.id.nav_customer).getView();
        assertEquals(Arrays.asList("Bina Stores"), search(customers, "STORE", R.id.tvCustomerName));
        assertEquals(2, search(customers, "", R.id.tvCustomerName).size());

        View items = Shop.open(activity, R.id.nav_inventory).getView();
        assertEquals(Arrays.asList("Blue Pen", "Red Pencil"), search(items, "pen", R.id.tvItemName));
        // "120" is only the stapler's price, and items match on name alone, so nothing remains.
        assertEquals(Collections.emptyList(), search(items, "120", R.id.tvItemName));
        assertEquals(3, search(items, "", R.id.tvItemName).size());
    }

    /** The payment editor's bill picker matches bill number, amount text or the shown date. */
    @Test
    public void billPickerSearchByNumberAmountOrDate() {
        int asha = Shop.customer("Asha Traders", "9800000001", "-");
        Shop.invoice(Shop.UID, "INV-1", asha, 1700000000000L, 0, "1500");   // 14/11/2023
        Shop.quote(Shop.UID, "QT-1", asha, 1710000000000L, 0, "300");       // 09/03/2024
        MainActivity activity = Shop.signedIn();

        Fragment host = new Fragment();
        activity.getSupportFragmentManager().beginTransaction().add(host, "host").commitNow();
        BillNoListFragment picker = new BillNoListFragment();
        Bundle args = new Bundle();
        args.putInt("customer_id", asha);
        picker.setArguments(args);
        // Shown as a dialog with a host fragment as its target, as the payment editor would show
        // it, and limited to Asha's bills through the customer_id argument.
        picker.setTargetFragment(host, 141);
        picker.show(activity.getSupportFragmentManager(), BillNoListFragment.TAG);
        Screens.idle(500);

        View list = picker.getView();
        assertEquals(Arrays.asList("INV-1", "QT-1"), search(list, "", R.id.tvBillNo));
        assertEquals(Arrays.asList("QT-1"), search(list, "qt", R.id.tvBillNo));
        // "500" is a substring of INV-1's 1500; QT-1's 300 does not contain it.
        assertEquals(Arrays.asList("INV-1"), search(list, "500", R.id.tvBillNo));
        // Matches the shown date text, so "03/2024" finds only the quote dated 09/03/2024.
        assertEquals(Arrays.asList("QT-1"), search(list, "03/2024", R.id.tvBillNo));
        assertEquals(Collections.emptyList(), search(list, "INV-9", R.id.tvBillNo));
        assertEquals(View.VISIBLE, list.findViewById(R.id.llNoData).getVisibility());
    }
}
