/*
 * Seeds trashed rows for user 1 through DBHandler, signs in and opens Trash from the dashboard
 * drawer. It checks which trash sections show, and what restore, delete, restore-all and
 * delete-all leave in the dashboard lists and the database. Under Robolectric the drawer entry
 * only records the activity start, so openTrash builds Trash from that recorded intent.
 */
package com.lanlaza.product.mvoice;

import static com.lanlaza.product.mvoice.Shop.dialog;
import static com.lanlaza.product.mvoice.Shop.rows;
import static com.lanlaza.product.mvoice.Shop.tap;
import static com.lanlaza.product.mvoice.Shop.tapRow;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlaza.product.mvoice.Common.DBHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** J28: the trash, opened from the drawer: restore one, delete one, restore all, empty. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TrashTest {

    /**
     * Tapping nav_trash records a started activity on the dashboard; Trash is built from that
     * intent and the looper is run so its lists fill.
     */
    private static Trash openTrash(MainActivity activity) {
        Shop.open(activity, R.id.nav_trash);
        Trash trash = Robolectric.buildActivity(Trash.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        Screens.idle(100);
        return trash;
    }

    @Test
    public void restoreOneBringsItBackAndDeleteOneKeepsItOutOfBoth() throws Exception {
        DBHandler db = Shop.db();
        // trashCustomer with true moves the seeded customer into the trash; the item below is
        // looked up by name to get its id for trashInventory.
        db.trashCustomer(Shop.customer("Old Co", "9800000005", "-"), true);
        db.addInventory(Shop.item("Zari", "90"), Shop.UID);
        db.trashInventory(db.getInventoryName("Zari", Shop.UID).getId(), true);
        MainActivity activity = Shop.signedIn();
        Trash trash = openTrash(activity);
        // A section shows only when its kind has trashed rows: customers are shown, payments
        // hidden.
        assertEquals(View.VISIBLE, trash.findViewById(R.id.llCustomer).getVisibility());
        assertEquals(View.GONE, trash.findViewById(R.id.llPayment).getVisibility());
        Screens.picture(trash, "trash");

        // Tapping a trashed row opens restore_dialog; restoring the only customer hides the
        // customer section.
        tapRow((RecyclerView) trash.findViewById(R.id.rvCustomer), 0, 0);
        tap(dialog(trash, "restore_dialog"), R.id.tvRestore);
        assertEquals(View.GONE, trash.findViewById(R.id.llCustomer).getVisibility());
        tapRow((RecyclerView) trash.findViewById(R.id.rvInventory), 0, 0);
        // Deleting the last item empties every section, so llNoData shows.
        tap(dialog(trash, "restore_dialog"), R.id.tvDelete);
        assertEquals(View.GONE, trash.findViewById(R.id.llItem).getVisibility());
        assertEquals(View.VISIBLE, trash.findViewById(R.id.llNoData).getVisibility());
        tap(trash.findViewById(R.id.ivClose));
        assertTrue(trash.isFinishing());

        // The restored customer is back in the customer list, while the deleted item is in neither
        // the list nor the trashed list (flag true).
        RecyclerView customers = Shop.open(activity, R.id.nav_customer).getView().findViewById(R.id.rvCustomer);
        assertEquals(asList("Old Co"), rows(customers, R.id.tvCustomerName));
        RecyclerView items = Shop.open(activity, R.id.nav_inventory).getView().findViewById(R.id.rvInventory);
        assertEquals(0, items.getAdapter().getItemCount());
        assertEquals(0, db.getInventoryList(Shop.UID, true).size());
    }

    @Test
    public void restoreAllThenEmptyTheTrash() throws Exception {
        DBHandler db = Shop.db();
        int bina = Shop.customer("Bina Stores", "9800000001", "-");
        int inv = Shop.invoice("INV04", bina, "500");
        Shop.payment(inv, 11, bina, "75");
        db.trashInvoice(inv, true);
        // Id 1 is taken to be the single payment seeded above; the invoice and its payment are
        // trashed before sign-in.
        db.trashPayment(1, true);
        MainActivity activity = Shop.signedIn();
        Trash trash = openTrash(activity);
        // A trashed payment is listed under its bill number with a "#" prefix.
        assertEquals(asList("#INV04"), rows((RecyclerView) trash.findViewById(R.id.rvPayments), R.id.tvNumber));

        // ivDeleteAll opens the same restore_dialog, which offers the all-row actions.
        tap(trash.findViewById(R.id.ivDeleteAll));
        tap(dialog(trash, "restore_dialog"), R.id.tvRestoreAll);
        assertEquals(View.VISIBLE, trash.findViewById(R.id.llNoData).getVisibility());
        assertEquals(1, db.getInvoiceList(Shop.UID, false).size());
        assertEquals(1, db.getPaymentList(Shop.UID, false).size());

        db.trashInvoice(inv, true);
        db.trashPayment(1, true);
        // The invoice and payment are trashed again, and a fresh Trash is opened so it loads them.
        trash = openTrash(activity);
        tap(trash.findViewById(R.id.ivDeleteAll));
        tap(dialog(trash, "restore_dialog"), R.id.tvDeleteAll);
        assertEquals(View.VISIBLE, trash.findViewById(R.id.llNoData).getVisibility());
        // Once the trash is empty, ivDeleteAll is made INVISIBLE.
        assertEquals(View.INVISIBLE, trash.findViewById(R.id.ivDeleteAll).getVisibility());
        // Summing the live and trashed lists proves the rows left the database entirely; the
        // invoice's lines, looked up by "INV04", are gone too.
        assertEquals(0, db.getInvoiceList(Shop.UID, false).size() + db.getInvoiceList(Shop.UID, true).size());
        assertEquals(0, db.getPaymentList(Shop.UID, false).size() + db.getPaymentList(Shop.UID, true).size());
        assertEquals(0, db.getItemList("INV04").size());
    }
}
