package com.lanlaza.product.mvoice;

import android.view.View;

import com.lanlaza.product.mvoice.Fragments.EstimateListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.lanlaza.product.mvoice.Shop.tap;
import static org.junit.Assert.assertEquals;

/**
 * The estimate list and its editors, AddEstimateFragment and AddExpenseFragment (which edits estimates too), shown
 * in the dashboard with the arguments and targets their callers give them.
 */
@RunWith(RobolectricTestRunner.class)
public class EstimatesTest extends BillScreens {
    private void openList() {
        start();
        main.getSupportFragmentManager().beginTransaction()
                .replace(R.id.container_dashboard, new EstimateListFragment(), EstimateListFragment.TAG).commitNow();
        Screens.idle(500);
    }

    @Test
    public void sortPickedInTheSortSheetIsApplied() {
        openList();
        tap(main.findViewById(R.id.btnSort));
        assertEquals(View.GONE, in("sort_dialog", R.id.tvNameAsc).getVisibility());
        tap(in("sort_dialog", R.id.tvAmountDesc));
        assertEquals(app.getString(R.string.amount), Shop.text(main, R.id.btnSort));
    }
}
