package com.lanlaza.product.mvoice;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlaza.product.mvoice.Common.DBHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The lists' custom views: swipe-to-trash (RecyclerItemTouchHelper) and the empty view (RecyclerViewEmptySupport). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomViewTest {

    private static DialogFragment deleteDialog(MainActivity activity) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("delete_dialog");
    }

    /** A left swipe on the row of each of the five lists asks to trash that row; Cancel puts the row back. */
    @Test
    public void swipeOnEachListAsksToTrashAndCancelKeepsTheRow() throws Exception {
        int asha = Shop.customer("Asha Traders", "9800000001", "-");
        int invoice = Shop.invoice(Shop.UID, "INV-1", asha, 1700000000000L, 0, "1500");
        Shop.quote(Shop.UID, "QT-1", asha, 1700000000000L, 0, "300");
        Shop.payment(invoice, 11, asha, "500");
        Shop.db().addInventory(Shop.item("Blue Pen", "10"), Shop.UID);
        MainActivity activity = Shop.signedIn();

        int[] navs = {R.id.nav_invoice, R.id.nav_quotation, R.id.nav_payments, R.id.nav_inventory, R.id.nav_customer};
        String[] messages = {"Move invoice Asha Traders to the trash?", "Move quotation Asha Traders to the trash?",
                "Move payment Asha Traders to the trash?", "Move item Blue Pen to the trash?",
                "Move customer Asha Traders to the trash?"};
        int[] cards = {R.id.mcvInvoice, R.id.mcvQuote, R.id.mcvPayment, R.id.mcvInventory, R.id.mcvCustomer};
        for (int i = 0; i < navs.length; i++) {
            RecyclerView rv = Shop.recycler(Shop.open(activity, navs[i]).getView());
            assertEquals(1, rv.getChildCount());

            Shop.swipeLeft(rv, 0);
            // Drawn, only the card has slid away, uncovering the delete strip behind it.
            Screens.picture(activity, "swipe-" + i);
            View row = rv.getChildAt(0);
            assertTrue(row.findViewById(cards[i]).getTranslationX() < -rv.getWidth() / 2f);
            assertEquals(0f, row.getTranslationX(), 0f);
            DialogFragment dialog = deleteDialog(activity);
            assertNotNull("swipe on list " + i + " opens the delete dialog", dialog);
            assertEquals(messages[i], ((TextView) dialog.getView().findViewById(R.id.tvMessage)).getText().toString());

            dialog.getView().findViewById(R.id.btnCancel).performClick();
            Screens.idle(1000);
            assertNull(deleteDialog(activity));
            assertEquals(1, rv.getAdapter().getItemCount());
            assertEquals(1, rv.getChildCount());
            assertEquals(0f, rv.getChildAt(0).findViewById(cards[i]).getTranslationX(), 0f);
        }
        DBHandler dbh = new DBHandler(activity);
        assertEquals(1, dbh.getInvoiceList("1", false).size());
        assertEquals(1, dbh.getCustomerList("1", false).size());
    }

    /**
     * The empty view shows while the adapter has no rows: when a search empties the list, still after a
     * sort brings a new adapter kept to that search, not once the search is cleared, and again when
     * trashing the last row reloads an empty one.
     */
    @Test
    public void emptyViewFollowsRowsAcrossSearchAndReload() throws Exception {
        int asha = Shop.customer("Asha Traders", "9800000001", "-");
        Shop.invoice(Shop.UID, "INV-1", asha, 1700000000000L, 0, "1500");
        MainActivity activity = Shop.signedIn();
        View list = Shop.shown(activity).getView();
        RecyclerView rv = Shop.recycler(list);
        View noData = list.findViewById(R.id.llNoData);
        TextView search = list.findViewById(R.id.etSearch);
        assertEquals(View.GONE, noData.getVisibility());
        assertEquals(View.VISIBLE, rv.getVisibility());

        search.setText("nobody");
        Screens.idle(300);
        assertEquals(View.VISIBLE, noData.getVisibility());
        assertEquals(View.GONE, rv.getVisibility());
        // Choosing a sort puts a new adapter kept to the search; clearing the search brings the row.
        list.findViewById(R.id.btnSort).performClick();
        Screens.idle(300);
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("sort_dialog")).getView()
                .findViewById(R.id.tvAmountDesc).performClick();
        Screens.idle(300);
        assertEquals(View.VISIBLE, noData.getVisibility());
        search.setText("");
        Screens.idle(300);
        assertEquals(View.GONE, noData.getVisibility());
        assertEquals(View.VISIBLE, rv.getVisibility());
        assertEquals(1, rv.getChildCount());

        RecyclerView.Adapter<?> before = rv.getAdapter();
        Shop.swipeLeft(rv, 0);
        deleteDialog(activity).getView().findViewById(R.id.btnDelete).performClick();
        Screens.idle(1000);
        assertTrue(rv.getAdapter() != before);
        assertEquals(0, rv.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, noData.getVisibility());
        assertEquals(View.GONE, rv.getVisibility());
        assertEquals(1, new DBHandler(activity).getInvoiceList("1", true).size());
        Screens.picture(activity, "invoice-list-empty");
    }
}
