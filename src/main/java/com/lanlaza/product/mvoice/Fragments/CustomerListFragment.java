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

import com.lanlaza.product.mvoice.Adapter.CustomerRecyclerAdapter;
import com.lanlaza.product.mvoice.Common.Common;
import com.lanlaza.product.mvoice.Common.DBHandler;
import com.lanlaza.product.mvoice.Common.UserSessionManager;
import com.lanlaza.product.mvoice.Custom.RecyclerViewEmptySupport;
import com.lanlaza.product.mvoice.Custom.SpaceItemDecoration;
import com.lanlaza.product.mvoice.Model.Customer;
import com.lanlaza.product.mvoice.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Full-screen dialog listing the user's customers to pick one for a bill or a payment. Tapping a
 * customer returns "c_id" and "c_name" to the target fragment. The add button opens
 * AddCustomerFragment in add-and-select mode (1621), whose new customer is passed on the same way.
 * The list closes after a pick; closing it without one sends nothing.
 */
public class CustomerListFragment extends DialogFragment implements View.OnClickListener {
    public static final String TAG = "customer_list_dialog";
    /**
     * This value is sent as the resultCode argument of the target's onActivityResult, not as its
     * request code.
     */
    public static final int SELECT_REQUEST = 121;

    private EditText search;
    private RecyclerViewEmptySupport customers;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout noData;

    DBHandler dbh;
    UserSessionManager sessionManager;
    HashMap<String, String> hashMap;
    String uId;

    private CustomerRecyclerAdapter adapter;
    private CustomerRecyclerAdapter.OnItemClickListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullDialogBottomStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_customer_list_picker, container, false);

        Toolbar toolbar = view.findViewById(R.id.toolbar_search);
        ImageView close = view.findViewById(R.id.ivClose);
        search = view.findViewById(R.id.etSearch);
        customers = view.findViewById(R.id.rvCustomer);
        swipeRefreshLayout = view.findViewById(R.id.srlCustomer);
        noData = view.findViewById(R.id.llNoData);
        FloatingActionButton add = view.findViewById(R.id.fabAdd);

        dbh = new DBHandler(getContext());
        sessionManager = new UserSessionManager(getContext());
        hashMap = sessionManager.getUserDetails();
        uId = hashMap.get("uid");

        // The plain list (type 2) only reports whole-row taps; call and mail have no icons there.
        listener = new CustomerRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Customer customer, int pos) {
                sendResult(SELECT_REQUEST, customer.getId(), customer.getCompanyName());
                getDialog().cancel();
            }

            @Override
            public void onItemCall(String contactNo) {
            }

            @Override
            public void onItemMail(String email) {
            }
        };

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        customers.setLayoutManager(layoutManager);
        customers.addItemDecoration(new SpaceItemDecoration(getContext(), R.dimen.recycler_bottom_offset_zero, true));
        customers.setEmptyView(noData);

        getCustomers();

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
                final int DRAWABLE_RIGHT = 2;

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (event.getX() >= (search.getWidth() - search.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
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
                getCustomers();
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
                envelope.putInt("request_code", Common.ADD_CUSTOMER_LIST_REQUEST);

                FragmentManager fm = getActivity().getSupportFragmentManager();
                final AddCustomerFragment addCustomerFragment = new AddCustomerFragment();
                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                addCustomerFragment.setTargetFragment(CustomerListFragment.this, Common.ADD_CUSTOMER_LIST_REQUEST);
                addCustomerFragment.setArguments(envelope);
                addCustomerFragment.show(fragmentTransaction, "customer_dialog");
                break;

            default:
                break;
        }
    }

    /**
     * Rebuilds the adapter from the database on every call, including swipe-to-refresh. Only live
     * customers (not trashed) are listed.
     */
    private void getCustomers() {
        swipeRefreshLayout.setRefreshing(true);

        ArrayList<Customer> customerArrayList = dbh.getCustomerList(uId, false);
        adapter = new CustomerRecyclerAdapter(getContext(), customerArrayList, 2, listener);
        customers.setAdapter(adapter);
        // A refresh keeps to the search text still in the box.
        adapter.filter(search.getText().toString());

        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // AddCustomerFragment sends the new customer's "c_" extras after a save, and only
        // "is_success" false when it is cancelled. Only a result with a customer id is passed on.
        if (requestCode == Common.ADD_CUSTOMER_LIST_REQUEST) {
            if (data != null && data.getIntExtra("c_id", 0) != 0) {
                sendResult(SELECT_REQUEST, data.getIntExtra("c_id", 0), data.getStringExtra("c_name"));
                getDialog().cancel();
            }
        }
    }

    /**
     * Calls the target directly with this fragment's target request code and the given resultCode.
     * Whoever shows this dialog must set a target fragment.
     */
    public void sendResult(int resultCode, int c_id, String c_name) {
        Intent data = new Intent();
        data.putExtra("c_id", c_id);
        data.putExtra("c_name", c_name);
        getTargetFragment().onActivityResult(getTargetRequestCode(), resultCode, data);
    }
}
