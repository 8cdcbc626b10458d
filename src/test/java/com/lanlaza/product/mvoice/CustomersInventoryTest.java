/*
 * Drives the inventory and customer screens of a signed-in MainActivity under Robolectric, seeding
 * rows through Shop's database helpers, then tapping views and dialogs found by fragment tag and
 * reading RecyclerView rows back as lists of text. Each UI test goes in the same order: seed, sign
 * in, open a drawer entry, act through dialogs, then check the visible rows and, after a delete,
 * the database's trash list. The page helper reaches from the customer detail dialog into its
 * HistoryFragment's child pages by their type argument. The last test calls DBHandler directly for
 * its add codes: 1 when stored, -2 for a live duplicate, -3 for one in the trash.
 */
package com.lanlaza.product.mvoice;

import static com.lanlaza.product.mvoice.Shop.dialog;
import static com.lanlaza.product.mvoice.Shop.rows;
import static com.lanlaza.product.mvoice.Shop.tap;
import static com.lanlaza.product.mvoice.Shop.tapRow;
import static com.lanlaza.product.mvoice.Shop.text;
import static com.lanlaza.product.mvoice.Shop.type;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.lanlaza.product.mvoice.Common.DBHandler;
import com.lanlaza.product.mvoice.Fragments.CustomersListFragment;
import com.lanlaza.product.mvoice.Fragments.HistoryFragment;
import com.lanlaza.product.mvoice.Fragments.InventoryListFragment;
import com.lanlaza.product.mvoice.Model.Customer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/** J25-J27: the inventory, the customer list and the customer detail with its history. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomersInventoryTest {

    @Test
    public void inventoryAddsEditsSortsAndTrashesItems() throws Exception {
        // Seeded before the activity starts, so Zari is already in the list when the fragment
        // first loads.
        Shop.db().addInventory(Shop.item("Zari", "90"), Shop.UID);
        MainActivity activity = Shop.signedIn();
        InventoryListFragment list = (InventoryListFragment) Shop.open(activity, R.id.nav_inventory);
        View screen = list.getView();
        RecyclerView rv = screen.findViewById(R.id.rvInventory);

        // After this save the list holds two rows, Button above Zari.
        View form = addItem(activity, "Button", "12.5", "5", "pcs");
        assertEquals(asList("Button", "Zari"), rows(rv, R.id.tvItemName));

        // A name already in stock is refused on the name field.
        form = addItem(activity, "Zari", "1", "0", "m");
        // String.valueOf turns a missing error into "null", so the check fails on a mismatch
        // instead of throwing.
        assertEquals(activity.getString(R.string.item_exists), String.valueOf(((TextInputLayout) form.findViewById(R.id.tilName)).getError()));
        // Only the name field carries the refusal; the HSN field is left without an error.
        assertNull(((TextInputLayout) form.findViewById(R.id.tilHsn)).getError());
        Screens.picture(form, "item-duplicate");
        // A refused save leaves the form open, so it is closed here before the list is used again.
        tap(form, R.id.ivClose);

        // Row 0 is Button, and tapping its card opens the same item_dialog filled with the stored
        // values, as its 12.5 price shows.
        tapRow(rv, 0, R.id.mcvInventory);
        form = dialog(activity, "item_dialog");
        assertEquals("12.5", text(form, R.id.etPrice));
        type(form, R.id.etPrice, "150");
        tap(form, R.id.ivSave);
        // The typed 150 comes back as ₹150, so prices show with the rupee sign and no forced
        // decimals; the order is still Button then Zari.
        assertEquals(asList("₹150", "₹90"), rows(rv, R.id.tvItemPrice));

        tap(screen, R.id.btnSort);
        // Amount ascending puts Zari at 90 before Button at 150, the reverse of the previous
        // order.
        tap(dialog(activity, "sort_dialog"), R.id.tvAmountAsc);
        assertEquals(asList("Zari", "Button"), rows(rv, R.id.tvItemName));
        // BUT matches Button with case ignored.
        type(screen, R.id.etSearch, "BUT");
        assertEquals(asList("Button"), rows(rv, R.id.tvItemName));
        // Clearing the search brings both rows back before the swipe, with Zari at position 0
        // under the amount sort.
        type(screen, R.id.etSearch, "");

        // onSwiped is called on the fragment in place of a drag gesture; the idle that follows
        // gives the delete dialog time to show.
        list.onSwiped(rv.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT, 0);
        Screens.idle(100);
        tap(dialog(activity, "delete_dialog"), R.id.btnDelete);
        assertEquals(asList("Button"), rows(rv, R.id.tvItemName));
        // The true flag reads the trashed items and Zari is found there, so the swipe moves the
        // row to the trash rather than removing it.
        assertEquals("Zari", Shop.db().getInventoryList(Shop.UID, true).get(0).getItemName());
    }

    @Test
    public void theItemEditorsDeleteTrashesTheItem() throws Exception {
        Shop.db().addInventory(Shop.item("Zari", "90"), Shop.UID);
        Shop.db().addInventory(Shop.item("Button", "5"), Shop.UID);
        MainActivity activity = Shop.signedIn();
        RecyclerView rv = Shop.open(activity, R.id.nav_inventory).getView().findViewById(R.id.rvInventory);

        // Row 1 holds Zari here, as the trashed name checked below shows.
        tapRow(rv, 1, R.id.mcvInventory);
        tap(dialog(activity, "item_dialog"), R.id.tvDelete);
        tap(dialog(activity, "delete_dialog"), R.id.btnDelete);
        // The confirmed delete also closes the editor it was opened from.
        assertNull(dialog(activity, "item_dialog"));
        assertEquals(asList("Button"), rows(rv, R.id.tvItemName));
        assertEquals("Zari", Shop.db().getInventoryList(Shop.UID, true).get(0).getItemName());
    }

    /** Fills the add form the inventory's add button opens and saves it; returns the form. */
    private static View addItem(MainActivity activity, String name, String price, String gst, String unit) {
        // The add button belongs to the activity, not to the list fragment's view.
        tap(activity.findViewById(R.id.fabAdd));
        View form = dialog(activity, "item_dialog");
        type(form, R.id.etName, name);
        type(form, R.id.etPrice, price);
        type(form, R.id.etGST, gst);
        type(form, R.id.etUnit, unit);
        // The form is returned whether the save was accepted or refused, so callers can read field
        // errors from it.
        tap(form, R.id.ivSave);
        return form;
    }

    @Test
    public void customersAreAddedCalledMailedAndTrashed() throws Exception {
        // The seeded customer has an email while the one added below has none, which is why the
        // new row's email icon is checked as hidden.
        Shop.customer("Yash Dyeing", "9800000009", "yash@example.com");
        MainActivity activity = Shop.signedIn();
        CustomersListFragment list = (CustomersListFragment) Shop.open(activity, R.id.nav_customer);
        View screen = list.getView();
        RecyclerView rv = screen.findViewById(R.id.rvCustomer);

        tap(activity.findViewById(R.id.fabAdd));
        View form = dialog(activity, "customer_dialog");
        type(form, R.id.etCompany, "Anand Prints");
        type(form, R.id.etPhone, "9812345678");
        type(form, R.id.etAddress1, "4 Ring Road");
        type(form, R.id.etCity, "Surat");
        type(form, R.id.etState, "Gujarat");
        tap(form, R.id.ivSave);
        // A customer that saves closes its dialog.
        assertNull(dialog(activity, "customer_dialog"));
        assertEquals(asList("Anand Prints", "Yash Dyeing"), rows(rv, R.id.tvCustomerName));
        Screens.picture(activity, "customers-list");

        View anand = rv.findViewHolderForAdapterPosition(0).itemView;
        // INVISIBLE rather than GONE, so the hidden icon still takes its place in the row.
        assertEquals(View.INVISIBLE, anand.findViewById(R.id.ivCustomerEmail).getVisibility());
        tap(anand, R.id.ivCustomerContact);
        // The contact icon starts ACTION_DIAL with a tel: URI built from the stored phone, taken
        // from the shadow's queue of started activities.
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:9812345678", call.getDataString());
        // tapRow taps the email icon inside row 1, Yash Dyeing, which starts ACTION_SENDTO with a
        // mailto: URI.
        tapRow(rv, 1, R.id.ivCustomerEmail);
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:yash@example.com", mail.getDataString());

        tap(screen, R.id.btnSort);
        // Name descending puts Yash Dyeing first.
        tap(dialog(activity, "sort_dialog"), R.id.tvNameDesc);
        assertEquals(asList("Yash Dyeing", "Anand Prints"), rows(rv, R.id.tvCustomerName));
        // The lower-case search still matches Anand Prints, leaving it alone at position 0 for the
        // swipe.
        type(screen, R.id.etSearch, "prints");
        assertEquals(asList("Anand Prints"), rows(rv, R.id.tvCustomerName));

        list.onSwiped(rv.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT, 0);
        Screens.idle(100);
        tap(dialog(activity, "delete_dialog"), R.id.btnDelete);
        // Clearing the search after the delete shows the whole live list, where only Yash Dyeing
        // is left.
        type(screen, R.id.etSearch, "");
        assertEquals(asList("Yash Dyeing"), rows(rv, R.id.tvCustomerName));
        // Anand Prints is in the trash list, not removed.
        assertEquals("Anand Prints", Shop.db().getCustomerList(Shop.UID, true).get(0).getCompanyName());
    }

    @Test
    public void customerDetailShowsHistoryTabsAndEditsTheCustomer() throws Exception {
        // The ids Shop returns link the invoice, quotation and payment to this customer, and the
        // payment to the invoice.
        int bina = Shop.customer("Bina Stores", "9800000001", "-");
        int inv = Shop.invoice("INV05", bina, "800");
        Shop.quote("QT09", bina, "300");
        // The payment points at the invoice by its id and by type 11, the type the page helper
        // uses for invoices.
        Shop.payment(inv, 11, bina, "250");
        MainActivity activity = Shop.signedIn();
        CustomersListFragment list = (CustomersListFragment) Shop.open(activity, R.id.nav_customer);
        RecyclerView rv = list.getView().findViewById(R.id.rvCustomer);

        // Tapping the card opens the detail dialog titled with the company name.
        tapRow(rv, 0, R.id.mcvCustomer);
        View detail = dialog(activity, "customer_detail_dialog");
        assertEquals("Bina Stores", text(detail, R.id.tvFragmentTitle));
        TabLayout tabs = detail.findViewById(R.id.tlHistory);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            labels.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        assertEquals(asList("Invoice", "Quotation", "Payments"), labels);
        // The invoices page shows bill numbers with a leading #.
        assertEquals(asList("#INV05"), rows(page(activity, 11), R.id.tvNumber));
        // Each other tab is selected and given time before its page is looked up, since page only
        // finds pages already added as child fragments.
        tabs.getTabAt(2).select();
        Screens.idle(500);
        // The payments page lists the paid invoice's number, #INV05, beside the ₹250 paid.
        assertEquals(asList("#INV05"), rows(page(activity, 14), R.id.tvNumber));
        assertEquals(asList("₹250"), rows(page(activity, 14), R.id.tvAmount));
        Screens.picture(detail, "customer-detail-payments");
        tabs.getTabAt(1).select();
        Screens.idle(500);
        // The quotations page holds QT09 as its only row.
        assertEquals(1, page(activity, 12).getAdapter().getItemCount());

        tap(detail, R.id.ivEdit);
        View form = dialog(activity, "customer_dialog");
        // The editor opens with the customer's stored phone.
        assertEquals("9800000001", text(form, R.id.etPhone));
        type(form, R.id.etCompany, "Bina Stores LLP");
        tap(form, R.id.ivSave);
        // Saving updates the open detail title at once, and after closing, the list shows the new
        // name as well.
        assertEquals("Bina Stores LLP", text(detail, R.id.tvFragmentTitle));
        tap(detail, R.id.ivClose);
        assertEquals(asList("Bina Stores LLP"), rows(rv, R.id.tvCustomerName));
    }

    /** The history page of the given type (11 invoices, 12 quotations, 14 payments). */
    private static RecyclerView page(MainActivity activity, int type) {
        // The detail dialog is found by its tag in the activity, and HistoryFragment by its own
        // TAG in that dialog's child manager.
        HistoryFragment history = (HistoryFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("customer_detail_dialog").getChildFragmentManager().findFragmentByTag(HistoryFragment.TAG);
        // Pages are matched on the int type in their arguments; only pages present among
        // HistoryFragment's children can be found.
        for (Fragment page : history.getChildFragmentManager().getFragments()) {
            if (page.getArguments().getInt("type") == type) {
                return page.getView().findViewById(R.id.rvHistory);
            }
        }
        // With no match the test fails naming the type that was asked for.
        throw new AssertionError("no page of type " + type);
    }

    @Test
    public void duplicateNamesAndPhonesCountOnlyRowsNotDeleted() {
        DBHandler db = Shop.db();
        // The customer is stored, then read back by id, so the adds below resend the same phone
        // and name.
        Customer c = Shop.db().getCustomer(Shop.customer("Bina Stores", "9800000001", "-"));
        // -2: the same customer is already live for this user.
        assertEquals(-2, db.addCustomer(c, Shop.UID));
        // Another user id accepts the same customer, so the check is made per user.
        assertEquals(1, db.addCustomer(c, "2"));
        db.trashCustomer(c.getId(), true);
        // -3 once the existing row is in the trash.
        assertEquals(-3, db.addCustomer(c, Shop.UID));
        // After the delete the phone is free again: the renamed customer is stored and is found by
        // that phone.
        db.deleteCustomer(c.getId());
        c.setCompanyName("Bina Stores New");
        assertEquals(1, db.addCustomer(c, Shop.UID));
        assertEquals("Bina Stores New", db.getCustomerByPhone("9800000001", Shop.UID).getCompanyName());
        // With the new row live, the same add returns -2 again.
        assertEquals(-2, db.addCustomer(c, Shop.UID));

        assertEquals(1, db.addInventory(Shop.item("Zari", "90"), Shop.UID));
        // Same name at another price is still a duplicate.
        assertEquals(-2, db.addInventory(Shop.item("Zari", "10"), Shop.UID));
        // The name check is case-sensitive, so zari is a new item.
        assertEquals(1, db.addInventory(Shop.item("zari", "10"), Shop.UID));
        int zari = db.getInventoryName("Zari", Shop.UID).getId();
        // getInventoryName matched the exact name, so it is Zari and not zari that goes to the
        // trash, as the -3 below shows.
        db.trashInventory(zari, true);
        assertEquals(-3, db.addInventory(Shop.item("Zari", "10"), Shop.UID));
        db.deleteInventory(zari);
        assertEquals(1, db.addInventory(Shop.item("Zari", "70"), Shop.UID));
        // The 70 read back shows the lookup now finds the newly stored row, not the deleted one or
        // the lower-case one.
        assertEquals("70", db.getInventoryName("Zari", Shop.UID).getItemPrice().toPlainString());
        assertEquals(-2, db.addInventory(Shop.item("Zari", "10"), Shop.UID));
    }
}
