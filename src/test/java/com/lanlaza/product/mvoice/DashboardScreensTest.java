/*
 * Checks that a signed-in user reaches each screen from the dashboard and settings: each drawer
 * list shows the right fragment, tag, title and row count; each settings row opens its dialog; the
 * logo and photo pickers go through the storage-permission request and an image chooser; and the
 * trash entry starts the Trash activity. The setup gives every list exactly one live row, with
 * Zeta Paints as the single trashed customer. The drawer tests start MainActivity through
 * Shop.start, while the settings and picker tests build a Setting activity of their own.
 */
package com.lanlaza.product.mvoice;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlaza.product.mvoice.Fragments.CompanyInfoFragment;
import com.lanlaza.product.mvoice.Fragments.CustomersListFragment;
import com.lanlaza.product.mvoice.Fragments.DateFormatFragment;
import com.lanlaza.product.mvoice.Fragments.DueDaysFragment;
import com.lanlaza.product.mvoice.Fragments.InventoryListFragment;
import com.lanlaza.product.mvoice.Fragments.InvoiceListFragment;
import com.lanlaza.product.mvoice.Fragments.LanguageFragment;
import com.lanlaza.product.mvoice.Fragments.LogoFragment;
import com.lanlaza.product.mvoice.Fragments.NumberFragment;
import com.lanlaza.product.mvoice.Fragments.PasscodeFragment;
import com.lanlaza.product.mvoice.Fragments.PaymentListFragment;
import com.lanlaza.product.mvoice.Fragments.PhotoFragment;
import com.lanlaza.product.mvoice.Fragments.QuoteListFragment;
import com.lanlaza.product.mvoice.Fragments.UserAccountFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import static com.lanlaza.product.mvoice.Shop.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The dashboard's drawer lists, the settings dialogs and the trash, opened as a signed-in user opens them. */
@RunWith(RobolectricTestRunner.class)
public class DashboardScreensTest {

    @Before
    public void signIn() {
        Shop.signIn(1);
        // Two customers are stored so that trashing Zeta Paints leaves one live customer and one
        // trashed one.
        int bharat = Shop.customer("Bharat Steel", "9876543210", "-");
        int zeta = Shop.customer("Zeta Paints", "9876543211", "-");
        Shop.db().addInventory(Shop.item("Steel rod", "120.50"), Shop.UID);
        int inv = Shop.invoice("INV01", bharat, "100");
        Shop.quote("QT01", bharat, "100");
        // The payment is linked to the invoice with type 11 and to Bharat Steel.
        Shop.payment(inv, 11, bharat, "40");
        Shop.db().trashCustomer(zeta, true);
    }

    @Test
    public void drawerOpensEachDashboardList() {
        MainActivity main = Shop.start();
        // btnFragment shows the title of the list on screen.
        TextView label = main.findViewById(R.id.btnFragment);
        // Each row: drawer item, expected fragment tag, fragment class, title, and the
        // RecyclerView to count.
        Object[][] lists = {
                {R.id.nav_quotation, "quote_list_fragment", QuoteListFragment.class, "Quotation", R.id.rvQuotation},
                {R.id.nav_payments, "payment_list_dialog", PaymentListFragment.class, "Payments", R.id.rvPayment},
                {R.id.nav_inventory, "inventory_list_fragment", InventoryListFragment.class, "Inventory", R.id.rvInventory},
                {R.id.nav_customer, "customers_list_fragment", CustomersListFragment.class, "Customer", R.id.rvCustomer},
                {R.id.nav_invoice, "invoice_list_fragment", InvoiceListFragment.class, "Invoice", R.id.rvInvoice}};
        for (Object[] list : lists) {
            // All five lists are opened in turn in the same activity, each through its drawer
            // item.
            Fragment shown = Shop.open(main, (int) list[0]);
            assertEquals(list[2], shown.getClass());
            assertEquals(list[1], shown.getTag());
            assertEquals(list[3], label.getText().toString());
            RecyclerView rows = shown.getView().findViewById((int) list[4]);
            // The tag is the failure message, so a mismatch names the list; each list holds the
            // one row the setup stored.
            assertEquals((String) list[1], 1, rows.getAdapter().getItemCount());
        }
    }

    @Test
    public void settingOpensEachOfItsDialogs() {
        // Setting is built on its own rather than reached through the drawer.
        Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
        // Each row pairs the view tapped in Setting with the dialog class it must open.
        Object[][] rows = {
                {R.id.tvSettingUser, UserAccountFragment.class},
                {R.id.tvSettingCompanyInfo, CompanyInfoFragment.class},
                {R.id.tvSettingInvoiceNo, NumberFragment.class},
                {R.id.llSettingDueDays, DueDaysFragment.class},
                {R.id.llSettingDateFormat, DateFormatFragment.class},
                {R.id.llSettingLanguage, LanguageFragment.class},
                {R.id.llSettingPasscode, PasscodeFragment.class}};
        for (Object[] row : rows) {
            tap(setting, (int) row[0]);
            DialogFragment open = null;
            for (Fragment f : setting.getSupportFragmentManager().getFragments()) {
                // The open dialog is found by scanning for a DialogFragment whose dialog is
                // showing; if none is, open stays null and the class check throws.
                if (f instanceof DialogFragment && ((DialogFragment) f).getDialog().isShowing()) open = (DialogFragment) f;
            }
            assertEquals(row[1], open.getClass());
            assertTrue(open.getView().isShown());
            // Dismissing and idling lets the dialog go before the next row, so the scan does not
            // find it still showing.
            open.dismiss();
            Screens.idle(300);
        }
    }

    /**
     * The logo and photo pickers ask for the storage permission they check; granted, the picker opens, and an
     * image from a provider that gives no file path still shows.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void logoAndPhotoAskForStorageThenShowThePickedImage() throws Exception {
        pickImage(new LogoFragment(), R.id.btnUpload, R.id.ivLogoImage);
        pickImage(new PhotoFragment(), R.id.ivPhoto, R.id.ivPhoto);
    }

    private static void pickImage(DialogFragment picker, int tapId, int imageId) throws Exception {
        String read = Manifest.permission.READ_EXTERNAL_STORAGE;
        // Storage read is denied first, so the tap must ask for it instead of opening the chooser
        // straight away.
        shadowOf(Shop.app()).denyPermissions(read);
        Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
        // A fresh Setting hosts each picker, shown under the tag picker.
        picker.show(setting.getSupportFragmentManager(), "picker");
        Screens.idle(300);
        tap(picker.getView(), tapId);
        ShadowActivity.PermissionsRequest asked = shadowOf(setting).getLastRequestedPermission();
        // Exactly the one read permission is requested; any other would show up in the joined
        // string.
        assertEquals(read, String.join(",", asked.requestedPermissions));
        shadowOf(Shop.app()).grantPermissions(read);
        // The grant is made in the shadow app first, then the result is handed to the activity as
        // the system would, after which the picker starts the chooser for a result.
        setting.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult chooser = shadowOf(setting).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());

        // The picked image is a content URI whose bytes come from the shadow resolver, so there is
        // no file path behind it.
        Uri picked = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4 by 3 PNG; reading a width of 4 off the shown drawable proves the picked image is the
        // one displayed.
        Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(setting.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        // The result is delivered against the chooser's own intent so it reaches the request that
        // started it.
        shadowOf(setting).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        Screens.idle(0);
        ImageView image = picker.getView().findViewById(imageId);
        assertEquals(4, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void trashOpensFromTheDrawerWithTheTrashedRows() {
        MainActivity main = Shop.start();
        // The trash entry starts the Trash activity instead of showing a fragment; its intent is
        // used to build that activity.
        Shop.open(main, R.id.nav_trash);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(Trash.class.getName(), started.getComponent().getClassName());
        Trash trash = Robolectric.buildActivity(Trash.class, started).setup().get();
        // The idle lets the trash lists fill before they are checked.
        Screens.idle(500);
        // Only Zeta Paints was trashed, so the customer section shows with one row while the
        // invoice section is GONE.
        assertEquals(View.VISIBLE, trash.findViewById(R.id.llCustomer).getVisibility());
        assertEquals(1, ((RecyclerView) trash.findViewById(R.id.rvCustomer)).getAdapter().getItemCount());
        assertEquals(View.GONE, trash.findViewById(R.id.llInvoice).getVisibility());
    }
}
