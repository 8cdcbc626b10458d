package com.lanlaza.product.mvoice;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.lanlaza.product.mvoice.Common.DBHandler;
import com.lanlaza.product.mvoice.Common.SettingManager;
import com.lanlaza.product.mvoice.Common.UserSessionManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Test data in the app's own tables, a signed-in dashboard, and reading/touching list rows. */
final class ListSeed {
    private ListSeed() {
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** MainActivity for a signed-in user 1 whose company is entered (no first-time prompt). */
    static MainActivity dashboard() {
        new UserSessionManager(context()).createUserLoginSession(1, "Asha", "9876543210", "Asha Co", "asha@example.com");
        new SettingManager(context()).setCompanyInfo("24ABCDE1234F1Z5", "9876543210", "1 Main Rd?Ring Rd", "Surat",
                "395001", "Gujarat", "");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.idle(500);
        return activity;
    }

    private static long insert(String table, Object... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        }
        SQLiteDatabase db = new DBHandler(context()).getWritableDatabase();
        long id = db.insert(table, null, values);
        db.close();
        return id;
    }

    static long customer(String name) {
        return insert("customer", "u_id", 1, "c_name", name, "email", "-", "phone", name.hashCode(), "gstin", "",
                "addr", "", "city", "", "state", "", "s_addr", "", "s_city", "", "s_state", "", "add_info", "");
    }

    static long bill(String table, String no, long customerId, String total, long date) {
        return insert(table, table.equals("invoice") ? "i_no" : "q_no", no, "u_id", 1, "c_id", customerId,
                "date", date, "due_date", 0, "subtotal", total, "discount_amount", "0", "tax_type", 0,
                "tax_amount", "0", "total", total, "paid", "0", "note", "", "t_c", "");
    }

    static long payment(long billId, int billType, long customerId, String amount) {
        return insert("payment", "u_id", 1, "b_id", billId, "b_type", billType, "c_id", customerId,
                "date", 1700000000000L, "amount", amount, "note", "");
    }

    static long item(String name, String price) {
        return insert("inventory", "u_id", 1, "i_name", name, "i_price", price, "hsn", "", "is_inclusive", 0,
                "tax", "0", "unit", "pcs", "i_desc", "");
    }

    /** Picks a list in the drawer, as a user taps it; returns that list's view. */
    static View open(MainActivity activity, int navId) {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        activity.onNavigationItemSelected(nav.getMenu().findItem(navId));
        Screens.idle(500);
        return shownList(activity);
    }

    static View shownList(MainActivity activity) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.container_dashboard);
        return fragment.getView();
    }

    static RecyclerView recycler(View root) {
        if (root instanceof RecyclerView) {
            return (RecyclerView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                RecyclerView found = recycler(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The text of view textId in each row shown, top to bottom (none while the list is hidden). */
    static List<String> rows(View root, int textId) {
        RecyclerView rv = recycler(root);
        List<String> texts = new ArrayList<>();
        for (int i = 0; rv.isShown() && i < rv.getChildCount(); i++) {
            texts.add(((TextView) rv.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /** Drags row `row` of the list leftwards across most of its width, as a finger would. */
    static void swipeLeft(RecyclerView rv, int row) {
        View child = rv.getChildAt(row);
        float y = child.getTop() + child.getHeight() / 2f;
        float x = rv.getWidth() * 0.9f;
        long t = 1000;
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            x -= rv.getWidth() * 0.08f;
            rv.dispatchTouchEvent(MotionEvent.obtain(1000, t += 16, MotionEvent.ACTION_MOVE, x, y, 0));
            Screens.idle(16);
        }
        rv.dispatchTouchEvent(MotionEvent.obtain(1000, t + 16, MotionEvent.ACTION_UP, x, y, 0));
        Screens.idle(1000);
    }
}
