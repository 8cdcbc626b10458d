/*
 * Robolectric tests for the payment list, the add/edit payment form and the payment records of one
 * bill. They use Shop's static helpers instead of a shared base class. Each test seeds customers,
 * bills and payments through Shop before signing in, then taps views inside dialogs found by tag.
 * The tests check what the rows show, what a bill's due amount becomes, and what DBHandler reports
 * as a bill's paid sum. Bill type 11 goes with invoices and 12 with quotes.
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
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.lanlaza.product.mvoice.Common.DBHandler;
import com.lanlaza.product.mvoice.Fragments.PaymentListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.math.BigDecimal;

/** J22-J24: the payment list, adding and editing a payment, the payments of one bill. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaymentsTest {

    @Test
    public void paymentListSearchesSortsAndTrashesBySwipe() throws Exception {
        // Shop.customer, Shop.invoice and Shop.quote return record ids, which are fed into
        // Shop.payment together with the bill type (11 for the invoice, 12 for the quote). The
        // last payment has no bill and no customer.
        int bina = Shop.customer("Bina Stores", "9800000001", "-");
        int chetan = Shop.customer("Chetan Mills", "9800000002", "-");
        Shop.payment(Shop.invoice("INV02", bina, "1000"), 11, bina, "500");
        Shop.payment(Shop.quote("QT01", chetan, "400"), 12, chetan, "120");
        Shop.payment(0, 0, 0, "75");
        MainActivity activity = Shop.signedIn();
        // Shop.open navigates to the payments screen and returns its fragment, whose view holds
        // the list and controls.
        PaymentListFragment list = (PaymentListFragment) Shop.open(activity, R.id.nav_payments);
        View screen = list.getView();
        RecyclerView rv = screen.findViewById(R.id.rvPayment);

        // Bill number ascending; a payment with no bill comes first.
        assertEquals(asList("Unknown Person", "Bina Stores", "Chetan Mills"), rows(rv, R.id.tvName));
        // The payment with no bill and no customer shows "Unknown" and "Unknown Person".
        assertEquals(asList("Unknown", "#INV02", "#QT01"), rows(rv, R.id.tvNumber));
        Screens.picture(activity, "payments-list");

        // Search matches the customer name regardless of case, since "chetan" finds "Chetan
        // Mills".
        type(screen, R.id.etSearch, "chetan");
        assertEquals(asList("Chetan Mills"), rows(rv, R.id.tvName));
        // "*" leaves only the payment with no bill.
        type(screen, R.id.etSearch, "*");
        assertEquals(asList("Unknown Person"), rows(rv, R.id.tvName));
        type(screen, R.id.etSearch, "");

        tap(screen, R.id.btnSort);
        // The sort dialog is found by its tag. Amount descending orders the rows 500, 120, 75 and
        // relabels the sort button "Amount".
        tap(dialog(activity, "sort_dialog"), R.id.tvAmountDesc);
        assertEquals(asList("₹500", "₹120", "₹75"), rows(rv, R.id.tvAmount));
        assertEquals("Amount", text(screen, R.id.btnSort));

        // Position 1 after the amount sort is Chetan's 120 payment. Once deleted, the remaining
        // rows are back in bill-number order.
        list.onSwiped(rv.findViewHolderForAdapterPosition(1), ItemTouchHelper.LEFT, 1);
        Screens.idle(100);
        tap(dialog(activity, "delete_dialog"), R.id.btnDelete);
        assertEquals(asList("Unknown Person", "Bina Stores"), rows(rv, R.id.tvName));
        // The deleted payment is listed by getPaymentList with true, so swiping trashes it rather
        // than removing the record.
        assertEquals("Chetan Mills", Shop.db().getPaymentList(Shop.UID, true).get(0).getCustomerName());
    }

    @Test
    public void addAndEditAPaymentWithTheCustomerAndBillPickers() throws Exception {
        int bina = Shop.customer("Bina Stores", "9800000001", "-");
        Shop.invoice("INV07", bina, "1000");
        MainActivity activity = Shop.signedIn();
        PaymentListFragment list = (PaymentListFragment) Shop.open(activity, R.id.nav_payments);
        RecyclerView rv = list.getView().findViewById(R.id.rvPayment);

        tap(activity.findViewById(R.id.fabAdd));
        View form = dialog(activity, "add_payment_dialog");
        // The bill picker does not open before a customer is chosen, because the bills it lists
        // belong to that customer.
        tap(form, R.id.chipAddBillNo);
        assertNull(dialog(activity, "bill_no_list_dialog"));
        tap(form, R.id.chipAddCustomer);
        tapRow((RecyclerView) dialog(activity, "customer_list_dialog").findViewById(R.id.rvCustomer), 0, 0);
        assertEquals("Bina Stores", text(form, R.id.tvCustomerName));
        tap(form, R.id.chipAddBillNo);
        tapRow((RecyclerView) dialog(activity, "bill_no_list_dialog").findViewById(R.id.rvBillNo), 0, 0);
        assertEquals("INV07", text(form, R.id.tvBillNo));
        // Full payment fills in the bill total, 1000 here, since nothing has been paid on it yet.
        tap(form, R.id.llFullPayment);
        assertEquals("1000", text(form, R.id.etAmount));
        // A lone "." counts as no amount and is rejected with empty_amount_field.
        type(form, R.id.etAmount, ".");
        tap(form, R.id.ivSave);
        assertEquals(activity.getString(R.string.empty_amount_field),
                String.valueOf(((TextInputLayout) form.findViewById(R.id.tilAmount)).getError()));
        type(form, R.id.etAmount, "250");
        Screens.picture(form, "payment-add");
        // A valid save closes the form and the list shows the new payment under its bill number.
        tap(form, R.id.ivSave);
        assertNull(dialog(activity, "add_payment_dialog"));
        assertEquals(asList("#INV07"), rows(rv, R.id.tvNumber));
        assertEquals(asList("₹250"), rows(rv, R.id.tvAmount));

        tapRow(rv, 0, R.id.mcvPayment);
        form = dialog(activity, "add_payment_dialog");
        assertEquals("250", text(form, R.id.etAmount));
        // Editing reopens the same payment. After saving 300, the bill's paid sum is 300, not 550,
        // so the edit replaced the amount.
        type(form, R.id.etAmount, "300");
        tap(form, R.id.ivSave);
        assertEquals(asList("₹300"), rows(rv, R.id.tvAmount));
        assertEquals(new BigDecimal("300"), Shop.db().getBillPayment(Shop.db().getInvoiceId("INV07"), 11));
    }

    @Test
    public void fullPaymentOnAPickedBillOffersWhatIsStillDue() throws Exception {
        int bina = Shop.customer("Bina Stores", "9800000001", "-");
        Shop.payment(Shop.invoice("INV08", bina, "1000"), 11, bina, "400");
        MainActivity activity = Shop.signedIn();
        Shop.open(activity, R.id.nav_payments);
        tap(activity.findViewById(R.id.fabAdd));
        View form = dialog(activity, "add_payment_dialog");
        tap(form, R.id.chipAddCustomer);
        tapRow((RecyclerView) dialog(activity, "customer_list_dialog").findViewById(R.id.rvCustomer), 0, 0);
        tap(form, R.id.chipAddBillNo);
        tapRow((RecyclerView) dialog(activity, "bill_no_list_dialog").findViewById(R.id.rvBillNo), 0, 0);
        tap(form, R.id.llFullPayment);
        // Full payment offers what is still due: 1000 less the 400 already paid gives 600.
        assertEquals("600", text(form, R.id.etAmount));
    }

    @Test
    public void aPaymentRecordedOnABillChangesItsDueAmount() throws Exception {
        int bina = Shop.customer("Bina Stores", "9800000001", "-");
        int id = Shop.invoice("INV03", bina, "1000");
        Shop.payment(id, 11, bina, "300");
        MainActivity activity = Shop.signedIn();
        RecyclerView invoices = activity.findViewById(R.id.container_dashboard).findViewById(R.id.rvInvoice);
        tapRow(invoices, 0, R.id.mcvInvoice);
        View editor = dialog(activity, "add_invoice_dialog");
        // The editor's amount due is the bill total less what was paid: 1000 - 300 = 700.
        assertEquals("₹700", text(editor, R.id.tvAmountDue));

        // The ivTax control opens the dialog that lists this bill's payments and records new ones.
        tap(editor, R.id.ivTax);
        View records = dialog(activity, "payment_records_dialog");
        RecyclerView rv = records.findViewById(R.id.rvPayments);
        assertEquals(asList("₹300"), rows(rv, R.id.tvAmount));
        tap(records, R.id.btnRecordPayment);
        View form = dialog(activity, "add_payment_dialog");
        type(form, R.id.etAmount, "200");
        tap(form, R.id.ivSave);
        // A payment recorded from that dialog is added to its list below the earlier one.
        assertEquals(asList("₹300", "₹200"), rows(rv, R.id.tvAmount));

        // The full payment offered is what is still due: 1000 - 300 - 200.
        tap(records, R.id.btnRecordPayment);
        form = dialog(activity, "add_payment_dialog");
        tap(form, R.id.llFullPayment);
        // Compared with compareTo because the offered amount's scale may differ from "500".
        assertEquals(0, new BigDecimal("500").compareTo(new BigDecimal(text(form, R.id.etAmount))));
        tap(form, R.id.ivSave);
        Screens.picture(records, "payment-records");
        tap(records, R.id.ivClose);
        // After the records dialog closes, the editor shows nothing due and the paid sum with
        // digit grouping, "1,000".
        assertEquals("₹0", text(editor, R.id.tvAmountDue));
        assertEquals("1,000", text(editor, R.id.tvPaid));
    }

    @Test
    public void aPaymentRecordIsTrashedFromItsDeleteIcon() throws Exception {
        int bina = Shop.customer("Bina Stores", "9800000001", "-");
        int id = Shop.invoice("INV04", bina, "1000");
        Shop.payment(id, 11, bina, "300");
        Shop.payment(id, 11, bina, "200");
        MainActivity activity = Shop.signedIn();
        tapRow(activity.findViewById(R.id.container_dashboard).findViewById(R.id.rvInvoice), 0, R.id.mcvInvoice);
        View editor = dialog(activity, "add_invoice_dialog");
        assertEquals("₹500", text(editor, R.id.tvAmountDue));

        tap(editor, R.id.ivTax);
        View records = dialog(activity, "payment_records_dialog");
        RecyclerView rv = records.findViewById(R.id.rvPayments);
        // Deleting the 300 payment from its row icon leaves only the 200 one. The trashed list now
        // holds a payment of Bina Stores.
        tapRow(rv, 0, R.id.ivDelete);
        tap(dialog(activity, "delete_dialog"), R.id.btnDelete);
        assertEquals(asList("₹200"), rows(rv, R.id.tvAmount));
        assertEquals("Bina Stores", Shop.db().getPaymentList(Shop.UID, true).get(0).getCustomerName());
        tap(records, R.id.ivClose);
        // Due amount: 1000 - 200 = 800.
        assertEquals("₹800", text(editor, R.id.tvAmountDue));
    }

    @Test
    public void billPaymentCountsOnlyLivePaymentsOfThatBill() {
        DBHandler db = Shop.db();
        // Five payments go on bill 1. The 999 one has bill type 12 and the rest type 11, so only
        // the type-11 ones can count for getBillPayment(1, 11).
        Shop.payment(1, 11, 1, "100.50");
        Shop.payment(1, 11, 1, "50");
        Shop.payment(1, 12, 1, "999");
        Shop.payment(1, 11, 1, "7");
        Shop.payment(1, 11, 1, "8");
        // Payment ids 4 and 5 are the 7 and 8 payments; one is trashed and the other deleted
        // outright.
        db.trashPayment(4, true);
        db.deletePayment(5);
        // Only 100.50 + 50 = 150.5 remain: the type-12 payment, the trashed one and the deleted
        // one are all left out. Bill 2 has no payments and sums to zero.
        assertEquals(0, new BigDecimal("150.5").compareTo(db.getBillPayment(1, 11)));
        assertEquals(0, BigDecimal.ZERO.compareTo(db.getBillPayment(2, 11)));
        // The live list holds the three payments that were neither trashed nor deleted, whatever
        // their bill type.
        assertTrue(db.getPaymentList(Shop.UID, false).size() == 3);
    }
}
