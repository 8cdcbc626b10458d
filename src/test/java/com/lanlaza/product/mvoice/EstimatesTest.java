/*
 * Robolectric tests of the estimate list and the two estimate editors inside the dashboard, using
 * start, main, app, dbh and the view-lookup helpers inherited from BillScreens. openList swaps
 * EstimateListFragment into the dashboard container. show opens an editor with isEdit and eNo
 * arguments and a target, and estimate writes a stored estimate through dbh with totals from
 * ItemListRecyclerAdapter. pickItem adds the item picker's first item to an editor. The tests then
 * drive the sheets by their tags and check totals, visibility, and what the database or the Host
 * target received.
 */
package com.lanlaza.product.mvoice;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.lanlaza.product.mvoice.Adapter.ItemListRecyclerAdapter;
import com.lanlaza.product.mvoice.Fragments.AddEstimateFragment;
import com.lanlaza.product.mvoice.Fragments.AddExpenseFragment;
import com.lanlaza.product.mvoice.Fragments.EstimateListFragment;
import com.lanlaza.product.mvoice.Model.Accounting;
import com.lanlaza.product.mvoice.Model.Estimate;
import com.lanlaza.product.mvoice.Model.Item;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import static com.lanlaza.product.mvoice.Shop.laidOut;
import static com.lanlaza.product.mvoice.Shop.line;
import static com.lanlaza.product.mvoice.Shop.row;
import static com.lanlaza.product.mvoice.Shop.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The estimate list and its editors, AddEstimateFragment and AddExpenseFragment (which edits estimates too), shown
 * in the dashboard with the arguments and targets their callers give them.
 */
@RunWith(RobolectricTestRunner.class)
public class EstimatesTest extends BillScreens {
    /**
     * Tags the editors are shown under; ED is also the tag the list's add button uses, and EX is
     * AddExpenseFragment's own TAG.
     */
    private static final String ED = "add_estimate_dialog", EX = AddExpenseFragment.TAG;
    /**
     * A target that records results, used by the expense editor test; JUnit builds a new test
     * object for each test, so each test gets a fresh Host.
     */
    private final DialogResultTest.Host host = new DialogResultTest.Host();

    private void openList() {
        start();
        // replace puts the list in the dashboard container's place, and commitNow makes it present
        // before the idle.
        main.getSupportFragmentManager().beginTransaction()
                .replace(R.id.container_dashboard, new EstimateListFragment(), EstimateListFragment.TAG).commitNow();
        Screens.idle(500);
    }

    /** Shows an estimate editor over the dashboard with the arguments EstimateListFragment gives; editNo null adds. */
    private void show(DialogFragment editor, Fragment target, int request, String tag, String editNo) {
        Bundle args = new Bundle();
        // A non-null editNo names the stored estimate to load, as EST07 does below.
        args.putBoolean("isEdit", editNo != null);
        args.putString("eNo", editNo);
        editor.setArguments(args);
        editor.setTargetFragment(target, request);
        editor.show(main.getSupportFragmentManager(), tag);
        Screens.idle(500);
    }

    /** Stores an estimate of customer 1 as the editors do, its totals from its lines. */
    private void estimate(String no, boolean inter, Item... lines) {
        Estimate e = new Estimate();
        e.setENo(no);
        e.setCustomerId(1);
        e.setCustomerName("Ravi Stores");
        e.setDate(System.currentTimeMillis());
        e.setItemList(new ArrayList<>(Arrays.asList(lines)));
        // Totals come from the same adapter the editors use, with inter passed as the tax type;
        // the discount and tax amounts are set to the same values as discount and tax.
        Accounting sum = new ItemListRecyclerAdapter(app, e.getItemList(), inter, null).getTotal();
        e.setSubtotal(sum.getSubtotal());
        e.setDiscount(sum.getDiscount());
        e.setDiscountAmount(sum.getDiscount());
        e.setTaxType(inter);
        e.setTax(sum.getTax());
        e.setTaxAmount(sum.getTax());
        e.setTotal(sum.getTotal());
        // Saved with 7, the same id the list checks below pass as "7".
        dbh.addEstimate(e, 7);
    }

    private void pickItem(String editor) {
        // The editor's tag picks whose chip is tapped; then the first row in the picker is chosen
        // and the item sheet is saved.
        tap(in(editor, R.id.chipAddItem));
        tap(row(in("item_list_dialog", R.id.rvItem), 0));
        tap(in("item_dialog", R.id.ivSave));
    }

    @Test
    public void sortPickedInTheSortSheetIsApplied() {
        openList();
        tap(main.findViewById(R.id.btnSort));
        // The sort sheet opened from the estimate list shows tvNameAsc as GONE.
        assertEquals(View.GONE, in("sort_dialog", R.id.tvNameAsc).getVisibility());
        tap(in("sort_dialog", R.id.tvAmountDesc));
        // After amount descending is picked, the sort button's label becomes the amount string.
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
        // From 118 and 106.2: 10 × (1 + rate) = 11.8 gives an 18% tax on a 100 line, so the 10
        // rupee discount leaves 90 × 1.18 = 106.2.
        assertEquals("106.2", text(ED, R.id.tvTotal));
        tap(in(ED, R.id.ivClose));
        tap(main.findViewById(R.id.fabAdd));
        // In a fresh editor ivTax opens the payment records sheet; once it is closed, the new
        // estimate's paid amount reads 0.0.
        tap(in(ED, R.id.ivTax));
        tap(in("payment_records_dialog", R.id.ivClose));
        assertEquals("0.0", text(ED, R.id.tvPaid));
    }

    @Test
    public void editedEstimateShowsNoEpochDueDateAndIsSavedUnderItsNumber() {
        estimate("EST07", true, line("Steel Bolt", "100", 1, "18", false, "0", false));
        openList();
        show(new AddEstimateFragment(), frag(EstimateListFragment.TAG), 3001, ED, "EST07");
        // An estimate stored without a due date must hide the due date field instead of showing
        // the zero timestamp.
        assertEquals(View.INVISIBLE, in(ED, R.id.tvDueDate).getVisibility());
        tap(in(ED, R.id.llQuoteDetails));
        assertEquals("EST07", text("details_dialog", R.id.etDetailNo));
        tap(in("details_dialog", R.id.ivSave));
        tap(row(in(ED, R.id.rvItems), 0));
        type("item_dialog", R.id.etQuantity, "2");
        tap(in("item_dialog", R.id.ivSave));
        tap(in(ED, R.id.ivSave));
        // stripTrailingZeros and toPlainString turn a BigDecimal such as 236.00 into 236 for a
        // comparison that ignores scale; 236 is twice the line's 118 once quantity is 2.
        assertEquals("236", dbh.getEstimate("EST07").getTotal().stripTrailingZeros().toPlainString());
        // Saving an edit keeps a single estimate under EST07 instead of adding a second one.
        assertEquals(1, dbh.getEstimateList("7", false).size());
    }

    @Test
    public void expenseEditorKeepsItsListAndDetailsAfterChanges() {
        start();
        // The Host is added so the expense editor can target it and record what it sends on save.
        main.getSupportFragmentManager().beginTransaction().add(host, "host").commitNow();
        show(new AddExpenseFragment(), host, 5001, EX, null);
        tap(in(EX, R.id.switchIGST));
        pickItem(EX);
        // laidOut runs before the children are counted so the recycler view reflects the list that
        // just changed.
        assertEquals(1, laidOut(in(EX, R.id.rvItems)).getChildCount());
        tap(row(in(EX, R.id.rvItems), 0).findViewById(R.id.ivDelete));
        assertEquals(0, laidOut(in(EX, R.id.rvItems)).getChildCount());

        tap(in(EX, R.id.llQuoteDetails));
        // Turning on the due-day switch in the details sheet makes tvDueDate visible in the
        // editor.
        tap(in("details_dialog", R.id.switchDueDay));
        tap(in("details_dialog", R.id.ivSave));
        assertEquals(View.VISIBLE, in(EX, R.id.tvDueDate).getVisibility());
        // The new estimate's number shows as #EST01 while no estimate is stored yet.
        assertEquals("#EST01", text(EX, R.id.tvEno));
        pickItem(EX);
        tap(in(EX, R.id.ivSave));
        assertEquals(1, host.data.size());
        // Save delivers one result with isSuccess true to the target, and the estimate is stored
        // under EST01.
        assertTrue(host.data.get(0).getBooleanExtra("isSuccess", false));
        assertEquals("EST01", dbh.getEstimateList("7", false).get(0).getENo());

        // A second new expense editor opens the payment records sheet from ivTax.
        show(new AddExpenseFragment(), host, 5001, EX, null);
        tap(in(EX, R.id.ivTax));
        assertNotNull(Shop.dialog(main, "payment_records_dialog"));
    }
}
