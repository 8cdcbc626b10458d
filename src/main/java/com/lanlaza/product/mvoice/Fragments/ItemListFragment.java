/*
 * Shows the signed-in user's inventory as a full-screen, searchable list, and hands the item the
 * user adds or edits on to the fragment that opened it. onCreateView loads the list through
 * getItems and wires up search, clear-on-tap, pull-to-refresh and the buttons. Tapping a row or
 * the add button opens AddItemFragment with this fragment as its target, so the reply comes back
 * to onActivityResult. A successful reply is repacked by sendResult, sent to this fragment's own
 * target, and the dialog is then cancelled.
 */
package com.lanlaza.product.mvoice.Fragments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanlaza.product.mvoice.Adapter.ItemRecyclerAdapter;
import com.lanlaza.product.mvoice.Common.Common;
import com.lanlaza.product.mvoice.Common.DBHandler;
import com.lanlaza.product.mvoice.Common.UserSessionManager;
import com.lanlaza.product.mvoice.Custom.RecyclerViewEmptySupport;
import com.lanlaza.product.mvoice.Custom.SpaceItemDecoration;
import com.lanlaza.product.mvoice.Model.Item;
import com.lanlaza.product.mvoice.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;

public class ItemListFragment extends DialogFragment implements View.OnClickListener {
    public static final String TAG = "item_list_dialog";
    /**
     * Goes to the target as the resultCode, not as the request code; the target's own request code
     * is sent alongside it.
     */
    public static final int SELECT_REQUEST = 131;

    private EditText search;
    private RecyclerViewEmptySupport items;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout noData;

    DBHandler dbh;
    UserSessionManager sessionManager;
    /**
     * Session details are read once per view creation; uId limits the inventory query in getItems
     * to the signed-in user.
     */
    HashMap<String, String> hashMap;
    String uId;

    /**
     * A new adapter is built on every getItems call, so the filter in the search watcher always
     * works on the adapter that is currently shown.
     */
    private ItemRecyclerAdapter adapter;
    private ItemRecyclerAdapter.OnItemClickListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullDialogBottomStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_item_list, container, false);

        Toolbar toolbar = view.findViewById(R.id.toolbar_search);
        ImageView close = view.findViewById(R.id.ivClose);
        search = view.findViewById(R.id.etSearch);
        items = view.findViewById(R.id.rvItem);
        swipeRefreshLayout = view.findViewById(R.id.srlItem);
        noData = view.findViewById(R.id.llNoData);
        FloatingActionButton add = view.findViewById(R.id.fabAdd);

        dbh = new DBHandler(getContext());
        sessionManager = new UserSessionManager(getContext());
        hashMap = sessionManager.getUserDetails();
        uId = hashMap.get("uid");

        // Opens the tapped item for editing; every field AddItemFragment needs travels in the
        // arguments Bundle under the keys it reads.
        listener = new ItemRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Item item, int position) {
                Bundle envelope = new Bundle();

                /*item specification tag*/
                envelope.putInt("request_code", Common.EDIT_ITEM_LIST_REQUEST);
                envelope.putInt("item_id", item.getId());
                envelope.putString("item_name", item.getItemName());
                envelope.putString("hsn", item.getHsn());
                // Price and tax go as plain strings so no exponent form such as 1E+2 reaches the
                // edit form.
                envelope.putString("item_price", item.getItemPrice().toPlainString());
                envelope.putString("item_gst", item.getItemTax().toPlainString());
                envelope.putBoolean("tax_type", item.isInclusive());
                envelope.putString("item_desc", item.getDesc());
                envelope.putString("unit", item.getUnit());
                // The edit form always starts from a quantity of one and no discount, whatever the
                // list row showed.
                envelope.putInt("quantity", 1);

                /*discount tag*/
                envelope.putString("discount", "0");
                envelope.putBoolean("discount_type", false);

                FragmentManager fm = getActivity().getSupportFragmentManager();
                final AddItemFragment addItemFragment = new AddItemFragment();
                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                // The target is set to this fragment even though the activity's fragment manager
                // shows the dialog, so AddItemFragment's reply arrives in onActivityResult below.
                addItemFragment.setTargetFragment(ItemListFragment.this, Common.EDIT_ITEM_LIST_REQUEST);
                addItemFragment.setArguments(envelope);
                addItemFragment.show(fragmentTransaction, "item_dialog");
            }
        };

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        items.setLayoutManager(layoutManager);
        items.addItemDecoration(new SpaceItemDecoration(getContext(), R.dimen.recycler_bottom_offset_zero, true));
        // With an empty adapter the recycler shows the noData layout in its place.
        items.setEmptyView(noData);

        // The first load runs before the search watcher is attached, so an adapter already exists
        // by the time text can change.
        getItems();

//      Filters the list as the search text changes
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (adapter != null) {
                    adapter.filter(s.toString());
                }
            }
        });


//      Tapping the right drawable of etSearch clears the search text
        search.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // getCompoundDrawables returns left, top, right and bottom in that order, so index
                // 2 is the right drawable.
                final int DRAWABLE_RIGHT = 2;

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A release counts as a tap on the icon when it lands within the drawable's
                    // width of the right edge; for example, a 600 px field with a 48 px icon
                    // clears on any x of 552 or more. Returning true consumes that touch so it
                    // does not also move the cursor.
                    if (event.getX() >= (search.getWidth() - search.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        //clear your edittext
                        search.setText("");
                        return true;
                    }
                }
                return false;
            }
        });

        swipeRefreshLayout.setColorSchemeResources(R.color.indigo_900);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh reloads from the database and reapplies the current search
                // text.
                getItems();
            }
        });

        close.setOnClickListener(this);
        add.setOnClickListener(this);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            // Sets the window to fill the screen in both directions, whatever size the dialog
            // style would give it.
            dialog.getWindow().setLayout(width, height);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivClose:
                getDialog().cancel();
                break;

            case R.id.fabAdd:
                Bundle envelope = new Bundle();
                // Add mode sends only the request code; AddItemFragment gets no item fields and
                // starts empty.
                envelope.putInt("request_code", Common.ADD_ITEM_LIST_REQUEST);

                FragmentManager fm = getActivity().getSupportFragmentManager();
                final AddItemFragment addItemFragment = new AddItemFragment();
                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                addItemFragment.setTargetFragment(ItemListFragment.this, Common.ADD_ITEM_LIST_REQUEST);
                addItemFragment.setArguments(envelope);
                addItemFragment.show(fragmentTransaction, "item_dialog");
                break;

            default:
                break;
        }
    }

    private void getItems() {
        // The list is read synchronously inside this call, so the spinner is switched on and off
        // again before the frame is drawn.
        swipeRefreshLayout.setRefreshing(true);

        ArrayList<Item> itemArrayList = dbh.getInventoryList(uId, false);
        adapter = new ItemRecyclerAdapter(getContext(), itemArrayList, 2, listener);
        items.setAdapter(adapter);
        // A refresh keeps to the search text still in the box.
        adapter.filter(search.getText().toString());

        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Replies from both the add and the edit dialog are handled the same way, since either one
        // yields an item to pass on.
        if (requestCode == Common.ADD_ITEM_LIST_REQUEST || requestCode == Common.EDIT_ITEM_LIST_REQUEST) {
            // A missing Intent or a false is_success leaves this list open and sends nothing.
            if (data != null && data.getBooleanExtra("is_success", false)) {
                // Missing extras fall back to the defaults given here: id 0, quantity 0, and the
                // discount taken as a rupee amount.
                sendResult(SELECT_REQUEST,
                        data.getIntExtra("item_id", 0),
                        data.getStringExtra("item_name"),
                        data.getStringExtra("hsn"),
                        data.getStringExtra("item_price"),
                        data.getStringExtra("item_gst"),
                        data.getBooleanExtra("tax_type", false),
                        data.getIntExtra("quantity", 0),
                        data.getStringExtra("unit"),
                        data.getStringExtra("discount"),
                        data.getBooleanExtra("is_discount_in_rupee", true),
                        data.getStringExtra("item_desc"));
                // The list closes only after the item has been handed to the target.
                getDialog().cancel();
            }
        }
    }

    /**
     * Repacks the values under the same keys it read. It calls the target directly with this
     * fragment's target request code, and resultCode is sent as the resultCode. Whoever shows this
     * dialog must set a target fragment.
     */
    public void sendResult(int resultCode, final int item_id, final String item_name, final String hsn,
                           final String item_price, final String item_gst, final boolean tax_type,
                           final int quantity, final String unit, final String discount,
                           final boolean discount_in_rupee, final String item_desc) {
        Intent data = new Intent();

        data.putExtra("item_id", item_id);
        data.putExtra("item_name", item_name);
        data.putExtra("hsn", hsn);
        data.putExtra("item_price", item_price);
        data.putExtra("item_gst", item_gst);
        data.putExtra("tax_type", tax_type);
        data.putExtra("quantity", quantity);
        data.putExtra("unit", unit);
        data.putExtra("discount", discount);
        data.putExtra("is_discount_in_rupee", discount_in_rupee);
        data.putExtra("item_desc", item_desc);

        getTargetFragment().onActivityResult(getTargetRequestCode(), resultCode, data);
    }
}
