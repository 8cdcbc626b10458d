package com.lanlaza.product.mvoice;

import android.view.View;

import com.lanlaza.product.mvoice.Fragments.EstimateListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.lanlaza.product.mvoice.Shop.row;
import static com.lanlaza.product.mvoice.Shop.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * The estimate list and its editors, AddEstimateFragment and AddExpenseFragment (which edits estimates too), shown
 * in the dashboard with the arguments and targets their callers give them.
 */
@RunWith(RobolectricTestRunner.class)
public class EstimatesTest extends BillScreens {
    private static final String ED = "add_estimate_dialog";

    private void openList() {
        start();
        main.getSupportFragmentManager().beginTransaction()
                .replace(R.id.container_dashboard, new EstimateListFragment(), EstimateListFragment.TAG).commitNow();
        Screens.idle(500);
    }

    private void pickItem(String editor) {
        tap(in(editor, R.id.chipAddItem));
        tap(row(in("item_list_dialog", R.id.rvItem), 0));
        tap(in("item_dialog", R.id.ivSave));
    }

    @Test
    public void sortPickedInTheSortSheetIsApplied() {
        openList();
        tap(main.findViewById(R.id.btnSort));
        assertEquals(View.GONE, in("sort_dialog", R.id.tvNameAsc).getVisibility());
        tap(in("sort_dialog", R.id.tvAmountDesc));
        assertEquals(app.getString(R.string.amount), Shop.text(main, R.id.btnSort));
    }

    @Test
    public void newEstimateKeepsALinesDiscountAndOpensPayments() {
        openList();
        tap(main.findViewById(R.id.fabAdd));
        pickItem(ED);
        assertEquals("118", text(ED, R.id.tvTotal));
        tap(row(in(ED, R.id.rvItems), 0));
        type("item_dialog", R.id.etDiscount, "10");
        tap(in("item_dialog", R.id.rbRupee));
        tap(in("item_dialog", R.id.ivSave));
        assertEquals("106.2", text(ED, R.id.tvTotal));
        tap(in(ED, R.id.ivClose));
        tap(main.findViewById(R.id.fabAdd));
        tap(in(ED, R.id.ivTax));
        assertNotNull(Shop.dialog(main, "payment_records_dialog"));
    }
}
