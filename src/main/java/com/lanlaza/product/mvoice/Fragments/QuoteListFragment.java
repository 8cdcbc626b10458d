/*
 * Lists the signed-in user's quotes from the local database, with search, sort, pull-to-refresh,
 * tap-to-edit and swipe-to-delete. quoteList holds the rows as loaded and sortList holds a sorted
 * copy. Each reload or sort builds a new QuoteRecyclerAdapter over sortList and reapplies the
 * search text. Adding, editing, sorting and deleting open dialogs targeted at this fragment; their
 * answers come back through onActivityResult and usually end in getQuotes. The add button is the
 * activity's floating action button, wired here whenever the view is created.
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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanlaza.product.mvoice.Adapter.QuoteRecyclerAdapter;
import com.lanlaza.product.mvoice.Common.Common;
import com.lanlaza.product.mvoice.Common.DBHandler;
import com.lanlaza.product.mvoice.Common.UserSessionManager;
import com.lanlaza.product.mvoice.Custom.RecyclerItemTouchHelper;
import com.lanlaza.product.mvoice.Custom.RecyclerViewEmptySupport;
import com.lanlaza.product.mvoice.Custom.SpaceItemDecoration;
import com.lanlaza.product.mvoice.Dialogs.DeleteDialog;
import com.lanlaza.product.mvoice.Dialogs.SortDialog;
import com.lanlaza.product.mvoice.Model.QuoteItem;
import com.lanlaza.product.mvoice.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class QuoteListFragment extends Fragment implements View.OnClickListener, RecyclerItemTouchHelper.RecyclerItemTouchHelperListener {

    private MaterialButton sort;
    private EditText search;
    private LinearLayout noData;
    private FloatingActionButton fabAdd;
    private RecyclerViewEmptySupport quoteRecycler;
    private SwipeRefreshLayout swipeRefreshLayout;

    private QuoteRecyclerAdapter adapter;
    QuoteRecyclerAdapter.OnItemClickListener listener;

    /**
     * Rows as read by getQuotes. It is never reordered, so each sort starts from load order.
     */
    private ArrayList<QuoteItem> quoteList = new ArrayList<>();
    /**
     * The sorted copy the adapter is built on. It is cleared and refilled on every sort, and
     * onSwiped indexes into it by position.
     */
    private ArrayList<QuoteItem> sortList = new ArrayList<>();
    private DBHandler dbh;
    private UserSessionManager sessionManager;
    private HashMap<String, String> hashmap;
    private String uId;
    public static final String TAG = "quote_list_fragment";

    /**
     * Holds the row taken out while a delete dialog's answer is handled, so it can be put back if
     * the delete is not confirmed.
     */
    private QuoteItem deletedQuote;
    private int deletedPosition;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_quotation_list, container, false);

        if (getActivity() != null) {
            // The button belongs to the activity's layout, so it is looked up there. Creating the
            // view again replaces its click listener.
            fabAdd = getActivity().findViewById(R.id.fabAdd);
            fabAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle args = new Bundle();
                    args.putInt("request_code", Common.ADD_QUOTE_DASHBOARD_REQUEST);

                    AddQuoteFragment fragment = new AddQuoteFragment();
                    // Not cancelable, so the add dialog closes only through its own controls.
                    fragment.setCancelable(false);
                    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                    fragment.setTargetFragment(QuoteListFragment.this, Common.ADD_QUOTE_DASHBOARD_REQUEST);
                    fragment.setArguments(args);
                    fragment.show(ft, "add_quotation_dialog");
                }
            });
        }

        dbh = new DBHandler(getContext());
        sessionManager = new UserSessionManager(getContext());

        hashmap = sessionManager.getUserDetails();
        uId = hashmap.get("uid");

        sort = view.findViewById(R.id.btnSort);
        search = view.findViewById(R.id.etSearch);
        swipeRefreshLayout = view.findViewById(R.id.srlQuote);
        quoteRecycler = view.findViewById(R.id.rvQuotation);
        noData = view.findViewById(R.id.llNoData);

        // Keeps the keyboard hidden when the screen opens, even though the search box is present.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        listener = new QuoteRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(QuoteItem quote, int position) {
                editQuote(quote, position);
            }
        };
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);
        quoteRecycler.setLayoutManager(manager);
        quoteRecycler.addItemDecoration(new SpaceItemDecoration(getActivity(),
                R.dimen.recycler_bottom_offset, true));
        quoteRecycler.setEmptyView(noData);

        // Needs the sort button and refresh layout found above, because getQuotes drives both
        // through sortLists.
        getQuotes();

        swipeRefreshLayout.setColorSchemeResources(R.color.indigo_900);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getQuotes();
            }
        });

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The null check covers text changes before the first adapter exists.
                if (adapter != null)
                    adapter.filter(editable.toString());
            }
        });
        search.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 of getCompoundDrawables is the right-hand drawable; the order is left,
                // top, right, bottom.
                final int DRAWABLE_RIGHT = 2;
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A lift within the drawable's width of the right edge counts as a tap on the
                    // clear icon. In a 600-pixel box with a 48-pixel icon, any x of 552 or more
                    // clears the text and consumes the event.
                    if (event.getX() >= (search.getWidth() - search.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        search.setText("");
                        return true;
                    }
                }
                // Other touches fall through, so the box still takes focus and places the cursor.
                return false;
            }
        });

        // Swipes on rows are reported to this fragment's onSwiped, which opens the delete dialog.
        RecyclerItemTouchHelper itemTouchHelperCallback = new RecyclerItemTouchHelper(0,
                ItemTouchHelper.LEFT, this, Common.TYPE_QUOTE);
        new ItemTouchHelper(itemTouchHelperCallback).attachToRecyclerView(quoteRecycler);

        sort.setOnClickListener(this);
        return view;
    }

    /**
     * Reloads the current user's quotes and always re-sorts with code 0, so a sort chosen earlier
     * is not kept across a reload.
     */
    private void getQuotes() {
        swipeRefreshLayout.setRefreshing(true);
        quoteList = dbh.getQuoteList(uId, false);
        sortLists(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSort:
                SortDialog dialog = new SortDialog();
                Bundle args = new Bundle();
                // The code SortDialog returns as sort_code selects a case in sortLists.
                args.putInt("sort_type", 1);
                dialog.setArguments(args);
                dialog.setTargetFragment(QuoteListFragment.this, Common.REQUEST_SORT);
                dialog.show(getActivity().getSupportFragmentManager(), "sort_dialog");
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case Common.ADD_QUOTE_DASHBOARD_REQUEST:
            case Common.EDIT_QUOTE_DASHBOARD_REQUEST:
                if (data != null) {
                    // The success and delete flags are checked separately, so an intent carrying
                    // both reloads twice.
                    if (data.getBooleanExtra("is_success", false)) {
                        getQuotes();
                    }
                    if (data.getBooleanExtra("is_delete", false)) {
                        // -1 is the fallback when no id came back.
                        int quoteId = data.getIntExtra("id", -1);
                        dbh.trashQuote(quoteId, true);
                        getQuotes();
                    }
                }
                break;

            case Common.DELETE_QUOTE_REQUEST:
                if (data != null) {
                    deletedPosition = data.getIntExtra("position", -1);
                    // The row is taken out before the answer is read. Then either the quote is
                    // trashed and the list reloaded, or the quote is reinserted at its old
                    // position so a cancelled swipe leaves the list as it was.
                    deletedQuote = adapter.getItemAtPosition(deletedPosition);
                    adapter.remove(deletedPosition);

                    if (data.getBooleanExtra("is_delete", false)) {
                        int id = data.getIntExtra("id", -1);
                        dbh.trashQuote(id, true);
                        getQuotes();
                    } else {
                        adapter.add(deletedPosition, deletedQuote);
                    }
                }
                break;

            case Common.REQUEST_SORT:
                if (data != null) {
                    // A missing code falls back to 0, ascending by number.
                    int sortCode = data.getIntExtra("sort_code", 0);
                    sortLists(sortCode);
                }
                break;
        }
    }

    private void sortLists(int sortCode) {
        // Refilled from quoteList each time, so successive sorts never build on one another.
        sortList.clear();
        sortList.addAll(quoteList);

        // Codes 0 to 5 pair a field (number, name, amount) with ascending order for even codes and
        // descending for odd ones. Any other code keeps load order and leaves the button label
        // unchanged.
        switch (sortCode) {
            case 0:
                Collections.sort(sortList, QuoteItem.NoAsceComparator);
                sort.setText(getString(R.string.number));
                sort.setIconResource(R.drawable.ic_arrow_upward);
                break;

            case 1:
                Collections.sort(sortList, QuoteItem.NoDescComparator);
                sort.setText(getString(R.string.number));
                sort.setIconResource(R.drawable.ic_arrow_downward);
                break;

            case 2:
                Collections.sort(sortList, QuoteItem.NameAsceComparator);
                sort.setText(getString(R.string.name));
                sort.setIconResource(R.drawable.ic_arrow_upward);
                break;

            case 3:
                Collections.sort(sortList, QuoteItem.NameDescComparator);
                sort.setText(getString(R.string.name));
                sort.setIconResource(R.drawable.ic_arrow_downward);
                break;

            case 4:
                Collections.sort(sortList, QuoteItem.AmountAsceComparator);
                sort.setText(getString(R.string.amount));
                sort.setIconResource(R.drawable.ic_arrow_upward);
                break;

            case 5:
                Collections.sort(sortList, QuoteItem.AmountDescComparator);
                sort.setText(getString(R.string.amount));
                sort.setIconResource(R.drawable.ic_arrow_downward);
                break;
        }
        // A new adapter is built on every sort or reload, which replaces the one the search
        // watcher filters; it keeps to the search text still in the box.
        adapter = new QuoteRecyclerAdapter(getActivity(), sortList, 1, listener);
        quoteRecycler.setAdapter(adapter);
        adapter.filter(search.getText().toString());

        // Only this spot turns the spinner off, so getQuotes depends on reaching it.
        if (swipeRefreshLayout.isRefreshing())
            swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * The quote is passed to AddQuoteFragment by its number, qNo, along with its list position.
     */
    public void editQuote(QuoteItem quoteItem, int position) {

        Bundle args = new Bundle();
        args.putInt("request_code", Common.EDIT_QUOTE_DASHBOARD_REQUEST);
        args.putString("qNo", quoteItem.getqNo());
        args.putInt("position", position);

        AddQuoteFragment fragment = new AddQuoteFragment();
        fragment.setCancelable(false);
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        fragment.setTargetFragment(QuoteListFragment.this, Common.EDIT_QUOTE_DASHBOARD_REQUEST);
        fragment.setArguments(args);
        fragment.show(ft, "add_quotation_dialog");
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position) {
        if (viewHolder instanceof QuoteRecyclerAdapter.QuotationViewHolder) {

            // The swiped position is used as an index into sortList, the list the adapter was
            // built on.
            QuoteItem item = sortList.get(position);

            Bundle args = new Bundle();
            args.putInt("request_code", Common.DELETE_QUOTE_REQUEST);
            args.putInt("type", Common.TYPE_QUOTE);
            args.putInt("id", item.getId());
            args.putInt("position", position);
            args.putString("name", item.getCustomerName());

            // The answer comes back to onActivityResult under DELETE_QUOTE_REQUEST, carrying the
            // position packed above.
            DeleteDialog dialog = new DeleteDialog();
            dialog.setArguments(args);
            dialog.setTargetFragment(QuoteListFragment.this, Common.DELETE_QUOTE_REQUEST);
            dialog.show(getActivity().getSupportFragmentManager(), "delete_dialog");

        }
    }
}
