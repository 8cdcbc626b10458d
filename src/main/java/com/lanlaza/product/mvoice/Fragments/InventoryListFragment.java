/*
 * Shows the signed-in user's inventory items from the local database in a list that can be
 * searched, sorted and swiped to delete. Each load reads the rows for the session uid, copies them
 * into a sorted list and binds a fresh adapter that reapplies the search box text. The add, edit,
 * delete and sort dialogs are shown with this fragment as target and report back through
 * onActivityResult by request code. That handler then reloads, re-sorts, or puts a swiped row
 * back. The views and uid must be set in onCreateView before getInventory runs, since loading and
 * sorting read them.
 */
package com.lanlaza.product.mvoice.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanlaza.product.mvoice.Adapter.ItemRecyclerAdapter;
import com.lanlaza.product.mvoice.Common.Common;
import com.lanlaza.product.mvoice.Common.DBHandler;
import com.lanlaza.product.mvoice.Common.UserSessionManager;
import com.lanlaza.product.mvoice.Custom.RecyclerItemTouchHelper;
import com.lanlaza.product.mvoice.Custom.RecyclerViewEmptySupport;
import com.lanlaza.product.mvoice.Custom.SpaceItemDecoration;
import com.lanlaza.product.mvoice.Dialogs.DeleteDialog;
import com.lanlaza.product.mvoice.Dialogs.SortDialog;
import com.lanlaza.product.mvoice.Model.Item;
import com.lanlaza.product.mvoice.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class InventoryListFragment extends Fragment implements View.OnClickListener,
        RecyclerItemTouchHelper.RecyclerItemTouchHelperListener {

    public static final String TAG = "inventory_list_fragment";

    private DBHandler dbh;
    /**
     * Session user id, read once in onCreateView; every inventory query is scoped to it.
     */
    private String uId;
    private UserSessionManager sessionManager;
    private HashMap<String, String> hashMap;

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerViewEmptySupport itemRecycler;
    private LinearLayout noData;
    private ItemRecyclerAdapter.OnItemClickListener listener;

    private MaterialButton sort;
    private EditText search;
    private FloatingActionButton fabAdd;
    private ItemRecyclerAdapter adapter;

    /**
     * Set when a delete dialog returns, so the removed row can be reinserted at the same place if
     * the deletion is declined.
     */
    private int deletedPosition;
    private Item deleteItem;

    /**
     * Rows in the order last read from the database; sortLists always starts again from this list.
     */
    private ArrayList<Item> itemList = new ArrayList<>();
    /**
     * Sorted copy bound to the adapter; it is cleared and refilled on each sort rather than
     * replaced.
     */
    private ArrayList<Item> sortList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_inventory_list, container, false);

        if(getActivity() != null) {
            // The add button belongs to the host activity's layout, not this fragment's view, so
            // it is looked up through getActivity().
            fabAdd = getActivity().findViewById(R.id.fabAdd);
            fabAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle b = new Bundle();
                    // The same code goes into the arguments and into the target request code,
                    // which onActivityResult matches in order to reload on success.
                    b.putInt("request_code", Common.ADD_ITEM_DASHBOARD_REQUEST);
                    AddItemFragment dialog = new AddItemFragment();
                    FragmentTransaction fm = getActivity().getSupportFragmentManager().beginTransaction();
                    dialog.setTargetFragment(InventoryListFragment.this, Common.ADD_ITEM_DASHBOARD_REQUEST);
                    dialog.setArguments(b);
                    dialog.show(fm, "item_dialog");
                }
            });
        }

        dbh = new DBHandler(getContext());
        sessionManager = new UserSessionManager(getContext());
        hashMap = sessionManager.getUserDetails();
        // A missing uid key gives null from the HashMap, and that null is passed unchanged to the
        // inventory query.
        uId = hashMap.get("uid");

        sort = v.findViewById(R.id.btnSort);
        search = v.findViewById(R.id.etSearch);
        swipeRefreshLayout = v.findViewById(R.id.srlInventory);
        itemRecycler = v.findViewById(R.id.rvInventory);
        noData = v.findViewById(R.id.llNoData);
        // Keeps the keyboard hidden when the screen opens, even though it holds a search box.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Tapping a row opens the item dialog in edit mode, prefilled from that row; toPlainString
        // writes price and tax without exponent notation, so 1E+3 goes as 1000.
        listener = new ItemRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Item itemDetails, int position) {
                Bundle b = new Bundle();
                b.putInt("request_code", Common.EDIT_ITEM_DASHBOARD_REQUEST);
                b.putInt("item_id", itemDetails.getId());
                b.putString("item_name", itemDetails.getItemName());
                b.putString("hsn", itemDetails.getHsn());
                b.putString("item_price", itemDetails.getItemPrice().toPlainString());
                b.putString("item_gst", itemDetails.getItemTax().toPlainString());
                b.putString("item_desc", itemDetails.getDesc());
                b.putBoolean("tax_type", itemDetails.isInclusive());
                b.putString("unit", itemDetails.getUnit());

                AddItemFragment dialog = new AddItemFragment();
                FragmentTransaction fm = getActivity().getSupportFragmentManager().beginTransaction();
                dialog.setTargetFragment(InventoryListFragment.this, Common.EDIT_ITEM_DASHBOARD_REQUEST);
                dialog.setArguments(b);
                dialog.show(fm, "item_dialog");
            }
        };

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        itemRecycler.setLayoutManager(layoutManager);
        itemRecycler.addItemDecoration(new SpaceItemDecoration(getActivity(), R.dimen.recycler_bottom_offset, true));
        itemRecycler.setEmptyView(noData);

        // First load; sortLists reads the sort button, search box and refresh layout, so they must
        // be assigned before this call.
        getInventory();

        swipeRefreshLayout.setColorSchemeResources(R.color.indigo_900);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getInventory();
            }
        });

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                // The null check covers a text change when no adapter exists yet; otherwise each
                // change refilters the current adapter.
                if(adapter!=null)
                    adapter.filter(s.toString());
            }
        });
        search.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // getCompoundDrawables returns left, top, right and bottom in that order, so index
                // 2 is the right icon; with a 600px box and a 48px icon, a release at x ≥ 552
                // clears the text, and returning true consumes that touch.
                if(motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    // Tap on the right-hand drawable clears the search text
                    if(motionEvent.getX() >= search.getWidth() - search.getCompoundDrawables()[2].getBounds().width()) {
                        search.setText("");
                        return true;
                    }
                }
                return false;
            }
        });
        // Only left swipes are enabled and no drag directions; a completed swipe calls onSwiped on
        // this fragment.
        RecyclerItemTouchHelper callback = new RecyclerItemTouchHelper(0, ItemTouchHelper.LEFT, this, Common.TYPE_INVENTORY);
        new ItemTouchHelper(callback).attachToRecyclerView(itemRecycler);

        sort.setOnClickListener(this);

        return v;
    }

    @Override
    public void onClick(View v) {
        // Only the sort button is routed here; sort_type 2 goes to the dialog, and its choice
        // comes back as sort_code under REQUEST_SORT.
        Bundle b = new Bundle();
        switch (v.getId()) {
            case R.id.btnSort:
                SortDialog sDialog = new SortDialog();
                b.putInt("sort_type", 2);
                sDialog.setArguments(b);
                sDialog.setTargetFragment(this, Common.REQUEST_SORT);
                sDialog.show(getActivity().getSupportFragmentManager(), "sort_dialog");
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the request code and the extras decide the action; resultCode is not read.
        switch (requestCode) {
            case Common.ADD_ITEM_DASHBOARD_REQUEST:
            case Common.EDIT_ITEM_DASHBOARD_REQUEST:
                if(data!=null) {
                    if(data.getBooleanExtra("is_success", false)) {
                        getInventory();
                    }
                }
                break;
            case Common.DELETE_ITEM_REQUEST:
                if(data!=null) {
                    // The row is removed first; if is_delete is true the item is trashed and the
                    // list reloaded, otherwise the same item is reinserted at its old position,
                    // undoing the swipe visually.
                    deletedPosition = data.getIntExtra("position", -1);
                    deleteItem = adapter.getItemAtPosition(deletedPosition);
                    adapter.remove(deletedPosition);
                    if(data.getBooleanExtra("is_delete", false)) {
                        dbh.trashInventory(data.getIntExtra("id", -1), true);
                        getInventory();
                    }
                    else
                        adapter.add(deletedPosition, deleteItem);
                }
                break;
            case Common.REQUEST_SORT:
                // A missing sort_code falls back to 2, name ascending.
                sortLists(data.getIntExtra("sort_code", 2));
                break;
        }
    }

    /**
     * Shows the spinner, rereads the user's inventory and resets to name ascending, so a reload
     * drops any other sort the user chose.
     */
    private void getInventory() {
        swipeRefreshLayout.setRefreshing(true);

        itemList = dbh.getInventoryList(uId, false);

        sortLists(2);
    }

    /**
     * Codes 2 and 3 sort by name up and down, and 4 and 5 by amount up and down, each also setting
     * the button label and arrow; any other code keeps load order and leaves the button unchanged.
     * For example, type 5 uses AmountDescComparator and shows the amount label with a down arrow.
     */
    private void sortLists(int type) {
        sortList.clear();
        sortList.addAll(itemList);
        switch (type) {
            case 4:
                Collections.sort(sortList, Item.AmountAsceComparator);
                sort.setText(getString(R.string.amount));
                sort.setIconResource(R.drawable.ic_arrow_upward);
                break;
            case 5:
                Collections.sort(sortList, Item.AmountDescComparator);
                sort.setText(getString(R.string.amount));
                sort.setIconResource(R.drawable.ic_arrow_downward);
                break;
            case 2:
                Collections.sort(sortList, Item.NameAsceComparator);
                sort.setText(getString(R.string.name));
                sort.setIconResource(R.drawable.ic_arrow_upward);
                break;
            case 3:
                Collections.sort(sortList, Item.NameDescComparator);
                sort.setText(getString(R.string.name));
                sort.setIconResource(R.drawable.ic_arrow_downward);
                break;
        }
        // A new adapter is bound on every sort or reload instead of updating the old one; it
        // keeps to the search text still in the box.
        adapter = new ItemRecyclerAdapter(getActivity(), sortList, 1, listener);
        itemRecycler.setAdapter(adapter);
        adapter.filter(search.getText().toString());
        // Stops the spinner whether getInventory or the pull gesture started it; a sort from the
        // dialog leaves it untouched when it is not running.
        if(swipeRefreshLayout.isRefreshing())
            swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position) {
        // Only item rows open the confirmation; the row stays in the list until the dialog's
        // result arrives, and onActivityResult reads the id and position back from that result.
        if(viewHolder instanceof ItemRecyclerAdapter.ItemViewHolder) {
            Item item = sortList.get(position);
            Bundle b = new Bundle();
            b.putInt("request_code", Common.DELETE_ITEM_REQUEST);
            b.putInt("type", Common.TYPE_INVENTORY);
            b.putInt("id", item.getId());
            b.putInt("position", position);
            b.putString("name", item.getItemName());
            DeleteDialog dialog = new DeleteDialog();
            dialog.setArguments(b);
            dialog.setTargetFragment(this, Common.DELETE_ITEM_REQUEST);
            dialog.show(getActivity().getSupportFragmentManager(), "delete_dialog");
        }
    }
}
