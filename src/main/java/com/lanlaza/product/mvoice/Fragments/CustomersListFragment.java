/*
 * Shows the session user's customers from the local database in a searchable, sortable, swipeable
 * list, and sends list actions to dialogs or to the dialer and mail apps. getCustomers loads the
 * rows into customerList. sortLists then copies them into sortList, sorts the copy, attaches a new
 * adapter over it and reapplies the search text, so each reload or sort replaces the adapter. The
 * add button, row taps, left swipes and the sort button open dialogs with this fragment as target,
 * and onActivityResult uses the request code to reload, re-sort or put a removed row back.
 * getCustomers turns the refresh spinner on and sortLists turns it off.
 */
package com.lanlaza.product.mvoice.Fragments;

import android.content.Intent;
import android.net.Uri;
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
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanlaza.product.mvoice.Adapter.CustomerRecyclerAdapter;
import com.lanlaza.product.mvoice.Common.Common;
import com.lanlaza.product.mvoice.Common.DBHandler;
import com.lanlaza.product.mvoice.Common.UserSessionManager;
import com.lanlaza.product.mvoice.Custom.RecyclerItemTouchHelper;
import com.lanlaza.product.mvoice.Custom.RecyclerViewEmptySupport;
import com.lanlaza.product.mvoice.Custom.SpaceItemDecoration;
import com.lanlaza.product.mvoice.Dialogs.DeleteDialog;
import com.lanlaza.product.mvoice.Dialogs.SortDialog;
import com.lanlaza.product.mvoice.Model.Customer;
import com.lanlaza.product.mvoice.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class CustomersListFragment extends Fragment implements View.OnClickListener, RecyclerItemTouchHelper.RecyclerItemTouchHelperListener {

    public static final String TAG = "customers_list_fragment";

    /**
     * Rows in load order; sortLists only copies from it, so every sort starts from this order.
     */
    private ArrayList<Customer> customerList = new ArrayList<>();
    /**
     * Sorted copy that the adapter is built over; onSwiped reads the swiped customer from it by
     * adapter position.
     */
    private ArrayList<Customer> sortList = new ArrayList<>();

    private RecyclerViewEmptySupport customerRecycler;
    private LinearLayout noData;

    private CustomerRecyclerAdapter adapter;
    private CustomerRecyclerAdapter.OnItemClickListener listener;

    private MaterialButton sort;
    private EditText search;

    private FloatingActionButton fabAdd;
    private SwipeRefreshLayout swipeRefreshLayout;

    DBHandler dbh;
    UserSessionManager sessionManager;
    HashMap<String, String> hashMap;
    String uId;

    /**
     * The row and index taken out of the adapter while a delete result is handled, so the row can
     * go back at the same index if the dialog reports no delete.
     */
    private Customer deletedCustomer;
    private int deletedPosition;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_customers_list, container, false);

        // The add button belongs to the host activity's layout, so it is looked up through the
        // activity, and only while one is attached.
        if (getActivity() != null) {
            fabAdd = getActivity().findViewById(R.id.fabAdd);

            fabAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("request_code", Common.ADD_CUSTOMER_DASHBOARD_REQUEST);

                    DialogFragment dialogFragment = new AddCustomerFragment();
                    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                    // With this fragment as target, the dialog's result arrives in
                    // onActivityResult under ADD_CUSTOMER_DASHBOARD_REQUEST, where a success flag
                    // triggers a reload.
                    dialogFragment.setTargetFragment(CustomersListFragment.this, Common.ADD_CUSTOMER_DASHBOARD_REQUEST);
                    dialogFragment.setArguments(bundle);
                    dialogFragment.show(ft, "customer_dialog");
                }
            });
        }

        dbh = new DBHandler(getContext());
        sessionManager = new UserSessionManager(getContext());

        // The uid from the session chooses which customers getCustomers loads from the database.
        hashMap = sessionManager.getUserDetails();
        uId = hashMap.get("uid");

        sort = v.findViewById(R.id.btnSort);
        search = v.findViewById(R.id.etSearch);
        swipeRefreshLayout = v.findViewById(R.id.srlCustomer);
        customerRecycler = v.findViewById(R.id.rvCustomer);
        noData = v.findViewById(R.id.llNoData);

        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        listener = new CustomerRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Customer item, int position) {
                Bundle bundle = new Bundle();
                bundle.putInt("c_id", item.getId());
                bundle.putString("c_name", item.getCompanyName());

                DialogFragment dialog = new CustomerDetailFragment();
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                // The detail dialog gets the customer's id and company name, and its result
                // returns under request code 144.
                dialog.setTargetFragment(CustomersListFragment.this, 144);
                dialog.setArguments(bundle);
                dialog.show(ft, "customer_detail_dialog");
            }

            @Override
            public void onItemCall(String contactNo) {
                callCustomer(contactNo);
            }

            @Override
            public void onItemMail(String email) {
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:" + email));
                startActivity(intent);
            }
        };

        final LinearLayoutManager mManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        customerRecycler.setLayoutManager(mManager);
        customerRecycler.addItemDecoration(new SpaceItemDecoration(getActivity(), R.dimen.recycler_bottom_offset, true));
        customerRecycler.setEmptyView(noData);

        // Loads and sorts once at creation; the pull-to-refresh gesture repeats the same path.
        getCustomers();

        swipeRefreshLayout.setColorSchemeResources(R.color.indigo_900);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getCustomers();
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
            public void afterTextChanged(Editable e) {
                // The guard skips filtering when no adapter exists; each new adapter from
                // sortLists also gets the current text applied there.
                if (adapter != null) {
                    adapter.filter(e.toString());
                }
            }
        });

        // Tapping the right-hand drawable of the search field clears the text
        search.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Index 2 of getCompoundDrawables is the right drawable, in left, top, right,
                // bottom order.
                final int DRAWABLE_RIGHT = 2;

                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    // A release counts as on the icon when its x is within the icon's width of the
                    // right edge: for example, in a 400px-wide field with a 48px icon, any x of
                    // 352 or more clears the text.
                    if (motionEvent.getX() >= (search.getWidth() - search.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        search.setText("");
                        return true;
                    }
                }
                return false;
            }
        });

        // No drag directions and only left swipes are enabled; the callback reports swipes to
        // onSwiped here.
        RecyclerItemTouchHelper itemTouchHelperCallback = new RecyclerItemTouchHelper(0, ItemTouchHelper.LEFT, this, Common.TYPE_CUSTOMER);
        new ItemTouchHelper(itemTouchHelperCallback).attachToRecyclerView(customerRecycler);

        sort.setOnClickListener(this);

        return v;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnSort:
                DialogFragment dialog = new SortDialog();
                Bundle bundle = new Bundle();
                bundle.putInt("sort_type", 3);
                dialog.setArguments(bundle);
                dialog.setTargetFragment(CustomersListFragment.this, Common.REQUEST_SORT);
                dialog.show(getActivity().getSupportFragmentManager(), "sort_dialog");
                break;
        }
    }

    /**
     * Handles results by the request code each dialog was given when this fragment was set as its
     * target.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case Common.DELETE_CUSTOMER_REQUEST:
                if (data != null) {
                    deletedPosition = data.getIntExtra("position", 0);
                    // The row is removed before the flag is read: on a confirmed delete the
                    // customer is trashed by id and the list reloads from the database, and on a
                    // cancel the saved row is inserted back at its old index; a missing position
                    // falls back to 0.
                    deletedCustomer = adapter.getItemAtPosition(deletedPosition);

                    adapter.remove(deletedPosition);

                    if (data.getBooleanExtra("is_delete", false)) {
                        dbh.trashCustomer(data.getIntExtra("id", 0), true);

                        getCustomers();
                    } else {
                        adapter.add(deletedPosition, deletedCustomer);
                    }
                }

                break;
            // 144: the customer detail reports an edit, so the list reloads as after an add.
            case 144:
            case Common.ADD_CUSTOMER_DASHBOARD_REQUEST:
                if (data != null) {
                    boolean isSuccess = data.getBooleanExtra("is_success", false);

                    if (isSuccess) {
                        getCustomers();
                    }
                }
                break;
            case Common.REQUEST_SORT:
                // A missing sort_code falls back to 2, name ascending.
                sortLists(data.getIntExtra("sort_code", 2));
                break;
        }
    }

    /**
     * Turns the spinner on and replaces customerList with a fresh list from the database, then
     * always sorts by name ascending, so a reload drops a descending order chosen earlier.
     */
    private void getCustomers() {
        swipeRefreshLayout.setRefreshing(true);

        customerList = dbh.getCustomerList(uId, false);

        sortLists(2);
    }

    /**
     * Rebuilds sortList from customerList and sorts it: code 2 sorts by name ascending, 3 by name
     * descending, and any other code keeps load order and leaves the button unchanged. A new
     * adapter is then attached and filtered with the current search text, so a sort or reload
     * keeps an active search.
     */
    private void sortLists(int sortCode) {
        sortList.clear();
        sortList.addAll(customerList);

        switch (sortCode) {
            case 2:
                Collections.sort(sortList, Customer.NameAsceComparator);

                sort.setText(getString(R.string.name));
                sort.setIconResource(R.drawable.ic_arrow_upward);
                break;
            case 3:
                Collections.sort(sortList, Customer.NameDescComparator);

                sort.setText(getString(R.string.name));
                sort.setIconResource(R.drawable.ic_arrow_downward);
                break;
        }

        adapter = new CustomerRecyclerAdapter(getActivity(), sortList, 1, listener);

        customerRecycler.setAdapter(adapter);
        adapter.filter(search.getText().toString());

        // Ends the spinner started by getCustomers; a sort on its own never starts it.
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    public void callCustomer(String phone) {
        // Opens the dialer with the number filled in, without placing the call; nothing happens
        // when the fragment is detached.
        if (getActivity() != null) {
            Intent i = new Intent(Intent.ACTION_DIAL);
            i.setData(Uri.parse("tel:" + phone));
            getActivity().startActivity(i);
        }
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position) {
        if (viewHolder instanceof CustomerRecyclerAdapter.CustomerViewHolder) {
            Customer item = sortList.get(position);

            Bundle bundle = new Bundle();
            bundle.putInt("request_code", Common.DELETE_CUSTOMER_REQUEST);
            bundle.putInt("type", Common.TYPE_CUSTOMER);
            bundle.putInt("id", item.getId());
            bundle.putInt("position", position);
            bundle.putString("name", item.getCompanyName());

            DeleteDialog dialog = new DeleteDialog();
            dialog.setArguments(bundle);
            dialog.setTargetFragment(this, Common.DELETE_CUSTOMER_REQUEST);
            dialog.show(getActivity().getSupportFragmentManager(), "delete_dialog");
        }
    }
}
