/*
 * Robolectric tests that show the sort, filter, delete and logout bottom sheets over a signed-in
 * MainActivity and check what each one sends back. The sort, filter and delete sheets get a Host
 * fragment as their target. show attaches arguments and target, shows the sheet and idles so its
 * view can be tapped, and last reads the newest onActivityResult call the Host recorded. start
 * must run before show, because show uses both the activity and the host that start sets. The
 * logout test instead opens its sheet from the drawer and checks the stored session and the next
 * started activity.
 */
package com.lanlaza.product.mvoice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.lanlaza.product.mvoice.Common.UserSessionManager;
import com.lanlaza.product.mvoice.Dialogs.DeleteDialog;
import com.lanlaza.product.mvoice.Dialogs.FilterDialog;
import com.lanlaza.product.mvoice.Dialogs.SortDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.lanlaza.product.mvoice.Shop.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The bottom-sheet dialogs, shown from a target fragment as the lists show them, answered by tapping. */
@RunWith(RobolectricTestRunner.class)
public class DialogResultTest {

    /** A target fragment that keeps every result it receives. */
    public static class Host extends Fragment {
        /**
         * Request and result codes of each onActivityResult call, in arrival order. The list is
         * kept parallel to data, so one index pairs a call's codes with its intent, which last
         * relies on.
         */
        final List<int[]> codes = new ArrayList<>();
        final List<Intent> data = new ArrayList<>();

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent intent) {
            codes.add(new int[]{requestCode, resultCode});
            data.add(intent);
        }
    }

    /**
     * Both fields are set by start; show and last read them, so calling either before start fails
     * on null.
     */
    private MainActivity activity;
    private Host host;

    private void start() {
        activity = Shop.signedIn();
        host = new Host();
        // commitNow adds the host before returning, so it is already in the fragment manager when
        // show names it as a dialog's target.
        activity.getSupportFragmentManager().beginTransaction().add(host, "host").commitNow();
    }

    private View show(DialogFragment dialog, int request, Bundle args, String tag) {
        // Arguments and target are set before the dialog is shown; the request given here is the
        // first code that last later checks against.
        dialog.setArguments(args);
        dialog.setTargetFragment(host, request);
        dialog.show(activity.getSupportFragmentManager(), tag);
        // Lets the show transaction and view creation run before the view is returned, so the
        // caller can tap into it.
        Screens.idle(300);
        return dialog.getView();
    }

    private Intent last(int request, int result) {
        // Looks only at the newest call; if the host has received nothing, get(-1) throws
        // IndexOutOfBoundsException instead of failing an assertion.
        int[] codes = host.codes.get(host.codes.size() - 1);
        assertEquals(request, codes[0]);
        assertEquals(result, codes[1]);
        return host.data.get(host.data.size() - 1);
    }

    /** Each sort option returns its code (0..5) with result 7; the list kind decides which options show. */
    @Test
    public void sortDialogReturnsTheTappedSortCode() {
        start();
        // The index in this array is the expected sort_code: tvDateAsc should give 0 and
        // tvAmountDesc 5.
        int[] options = {R.id.tvDateAsc, R.id.tvDateDesc, R.id.tvNameAsc, R.id.tvNameDesc, R.id.tvAmountAsc,
                R.id.tvAmountDesc};
        Bundle args = new Bundle();
        // The same Bundle is reused and later changed to sort_type 3 and 2, so each show reads
        // whatever value was put last.
        args.putInt("sort_type", 1);
        for (int code = 0; code < options.length; code++) {
            // A new SortDialog is made on each pass, since the previous one is gone after its tap,
            // as the assertNull that follows checks.
            View sheet = show(new SortDialog(), 7, args, "sort_dialog");
            tap(sheet, options[code]);
            assertEquals(code, last(7, 7).getIntExtra("sort_code", -1));
            assertNull(activity.getSupportFragmentManager().findFragmentByTag("sort_dialog"));
        }
        // The customer list (sort_type 3) offers the name options only; inventory (2) name and amount.
        args.putInt("sort_type", 3);
        View sheet = show(new SortDialog(), 7, args, "sort_dialog");
        assertEquals(View.GONE, sheet.findViewById(R.id.tvDateAsc).getVisibility());
        assertEquals(View.GONE, sheet.findViewById(R.id.tvAmountDesc).getVisibility());
        tap(sheet, R.id.tvNameDesc);
        // tvNameDesc is index 3 in the options array, so the code stays 3 even while the date and
        // amount options are hidden.
        assertEquals(3, last(7, 7).getIntExtra("sort_code", -1));
        args.putInt("sort_type", 2);
        sheet = show(new SortDialog(), 7, args, "sort_dialog");
        assertEquals(View.GONE, sheet.findViewById(R.id.tvDateDesc).getVisibility());
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.tvAmountAsc).getVisibility());
    }

    /** All / overdue / not overdue return filter_code 0 / 1 / 2 with result 8; back sends nothing. */
    @Test
    public void filterDialogReturnsTheTappedFilterCode() {
        start();
        int[] options = {R.id.tvAll, R.id.tvOverdue, R.id.tvNotOverdue};
        for (int code = 0; code < options.length; code++) {
            // The filter sheet gets null arguments. Each pass adds one result, so the host holds
            // three after the loop.
            tap(show(new FilterDialog(), 8, null, "filter_dialog"), options[code]);
            assertEquals(code, last(8, 8).getIntExtra("filter_code", -1));
            assertNull(activity.getSupportFragmentManager().findFragmentByTag("filter_dialog"));
        }
        FilterDialog dialog = new FilterDialog();
        show(dialog, 8, null, "filter_dialog");
        // Back is sent through the Dialog itself rather than through a view tap.
        dialog.getDialog().onBackPressed();
        Screens.idle(300);
        // Three is the count the loop's taps left, so any delivery caused by back would make it
        // four.
        assertEquals(3, host.codes.size());
    }

    /**
     * Delete answers is_delete true with the row's id and position; Cancel and back answer false. The
     * request_code argument comes back as the result code.
     */
    @Test
    public void deleteDialogReportsConfirmAndCancel() {
        start();
        Bundle args = new Bundle();
        args.putInt("request_code", 163);
        // The message check below expects type 16 to be worded as a customer; id and position are
        // the values echoed in the confirm result.
        args.putInt("type", 16);
        args.putInt("id", 42);
        args.putInt("position", 3);
        args.putString("name", "Bina Stores");

        View sheet = show(new DeleteDialog(), 163, args, "delete_dialog");
        assertEquals("Move customer Bina Stores to the trash?",
                ((TextView) sheet.findViewById(R.id.tvMessage)).getText().toString());
        tap(sheet, R.id.btnDelete);
        Intent result = last(163, 163);
        assertTrue(result.getBooleanExtra("is_delete", false));
        assertEquals(42, result.getIntExtra("id", -1));
        assertEquals(3, result.getIntExtra("position", -1));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("delete_dialog"));

        // The same Bundle is reused; Cancel must still deliver a result, which becomes the host's
        // second.
        tap(show(new DeleteDialog(), 163, args, "delete_dialog"), R.id.btnCancel);
        assertFalse(last(163, 163).getBooleanExtra("is_delete", true));

        DeleteDialog dialog = new DeleteDialog();
        show(dialog, 163, args, "delete_dialog");
        dialog.getDialog().onBackPressed();
        Screens.idle(300);
        // Unlike the filter sheet, back here delivers a result with is_delete false.
        assertFalse(last(163, 163).getBooleanExtra("is_delete", true));
        // Three deliveries in all, one each for Delete, Cancel and back.
        assertEquals(3, host.codes.size());
    }

    /** Log out from the drawer: Cancel keeps the session; Log out clears it and returns to language selection. */
    @Test
    public void logoutDialogFromTheDrawer() {
        activity = Shop.signedIn();
        Shop.open(activity, R.id.nav_logout);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("logout_dialog");
        tap(dialog.getView(), R.id.btnCancel);
        assertFalse(activity.isFinishing());
        // Cancel must leave the stored uid as it was before the sheet opened.
        assertEquals("1", new UserSessionManager(activity).getUserDetails().get("uid"));

        // A new sheet is opened and looked up again by tag for the second answer.
        Shop.open(activity, R.id.nav_logout);
        dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("logout_dialog");
        tap(dialog.getView(), R.id.btnLogout);
        assertTrue(activity.isFinishing());
        // After logout the uid reads back as an empty string, not null.
        assertEquals("", new UserSessionManager(activity).getUserDetails().get("uid"));
        // getNextStartedActivity takes the intent off the shadow's queue, so this is the activity
        // that logout started.
        assertEquals(SelectLanguage.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
