/*
 * Lists the signed-in user's payments from the local database. The user id comes from
 * UserSessionManager, DBHandler loads the rows into paymentList, and sortLists copies them into
 * sortList, sorts them, and wraps them in a fresh PaymentRecyclerAdapter filtered by the search
 * box. Pull-to-refresh and successful add or edit dialogs reload through getPayments, which resets
 * the order to sort code 0. Tapping a row opens AddPaymentFragment for editing, the activity's
 * floating button opens it for adding, and a left swipe opens a DeleteDialog; these dialogs and
 * the sort dialog all report back to onActivityResult by target-fragment request code.
 */
package com.lanlaza.product.mvoice.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanlaza.product.mvoice.Adapter.PaymentRecyclerAdapter;
import com.lanlaza.product.mvoice.Common.Common;
import com.lanlaza.product.mvoice.Common.DBHandler;
import com.lanlaza.product.mvoice.Common.UserSessionManager;
import com.lanlaza.product.mvoice.Custom.RecyclerItemTouchHelper;
import com.lanlaza.product.mvoice.Custom.RecyclerViewEmptySupport;
import com.lanlaza.product.mvoice.Custom.SpaceItemDecoration;
import com.lanlaza.product.mvoice.Dialogs.DeleteDialog;
import com.lanlaza.product.mvoice.Dialogs.SortDialog;
import com.lanlaza.product.mvoice.Model.Payment;
import com.lanlaza.product.mvoice.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class PaymentListFragment extends Fragment implements View.OnClickListener, RecyclerItemTouchHelper.RecyclerItemTouchHelperListener {
    public static final String TAG = "payment_list_dialog";

    private RecyclerViewEmptySupport paymentRecycler;
    private SwipeRefreshLayout swipeRefreshLayout;

    private FloatingActionButton fabAdd;
    private EditText search;
    private LinearLayout noData;
    private MaterialButton sort;

    /**
     * Sorted copy that backs the current adapter; paymentList keeps the database order, so
     * re-sorting never reorders the loaded rows.
     */
    private ArrayList<Payment> sortList = new ArrayList<>();
    private ArrayList<Payment> paymentList = new ArrayList<>();

    private PaymentRecyclerAdapter adapter;
    private PaymentRecyclerAdapter.OnItemClickListener listener;

    /**
     * deletedPayment and deletedPosition hold the swiped row while the delete dialog's answer is
     * applied, so it can be put back on cancel.
     */
    private Payment deletedPayment;
    private int deletedPosition;

    UserSessionManager sessionManager;
    HashMap<String, String> hashMap;
    String uId;

    DBHandler dbh;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payment_list, container, false);

        if (getActivity() != null) {
            // The add button belongs to the activity, not this layout, so each time this view is
            // created it takes over the button's click handler.
            fabAdd = getActivity().findViewById(R.id.fabAdd);

            fabAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle argL = new Bundle();
                    argL.putInt("request_code", Common.ADD_PAYMENT_DASHBOARD_REQUEST);

                    AddPaymentFragment addPaymentFragment = new AddPaymentFragment();
                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    // The target fragment and request code make AddPaymentFragment's result come
                    // back to onActivityResult under ADD_PAYMENT_DASHBOARD_REQUEST.
                    addPaymentFragment.setTargetFragment(PaymentListFragment.this, Common.ADD_PAYMENT_DASHBOARD_REQUEST);
                    addPaymentFragment.setArguments(argL);
                    addPaymentFragment.show(transaction, "add_payment_dialog");
                }
            });
        }

        dbh = new DBHandler(getContext());
        sessionManager = new UserSessionManager(getContext());
        hashMap = sessionManager.getUserDetails();
        // uId is the "uid" entry of the stored session and selects which user's payments DBHandler
        // returns.
        uId = hashMap.get("uid");

        sort = view.findViewById(R.id.btnSort);
        search = view.findViewById(R.id.etSearch);
        swipeRefreshLayout = view.findViewById(R.id.srlPayment);
        paymentRecycler = view.findViewById(R.id.rvPayment);
        noData = view.findViewById(R.id.llNoData);

        // Keeps the keyboard closed so the search box does not open it when the list appears.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        listener = new PaymentRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Payment payment, int position) {
                editPayment(payment, position);
            }

            @Override
            public void onDelete(Payment payment, int position) {

            }
        };

        // Runs after sort, search, swipeRefreshLayout and paymentRecycler have been found, since
        // the load and sortLists use all of them.
        getPayments();

        LinearLayoutManager layoutManager = new LinearLayoutManager(
                getActivity(),
                LinearLayoutManager.VERTICAL,
                false);

        paymentRecycler.setLayoutManager(layoutManager);
        paymentRecycler.addItemDecoration(new SpaceItemDecoration(getActivity(), R.dimen.recycler_bottom_offset, true));
        // noData is given to RecyclerViewEmptySupport here, and emptyStateCheck also toggles it
        // directly after each sort.
        paymentRecycler.setEmptyView(noData);
        swipeRefreshLayout.setColorSchemeResources(R.color.indigo_900);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getPayments();
            }
        });

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // adapter is null only before the first sortLists. Each reload or sort builds a
                // new adapter, which sortLists filters by the current search text.
                if (adapter != null) {
                    adapter.filter(editable.toString());
                }
            }
        });

        // Set up for left swipes only; a swipe reports to onSwiped, and TYPE_PAYMENT is passed to
        // the helper along with this listener.
        RecyclerItemTouchHelper recyclerItemTouchHelper = new RecyclerItemTouchHelper(0, ItemTouchHelper.LEFT, this, Common.TYPE_PAYMENT);
        new ItemTouchHelper(recyclerItemTouchHelper).attachToRecyclerView(paymentRecycler);

        sort.setOnClickListener(this);

        return view;
    }

    private void getPayments() {
        // setRefreshing(true) pairs with the check at the end of sortLists, which switches the
        // indicator off once the new adapter is in place.
        swipeRefreshLayout.setRefreshing(true);
        paymentList = dbh.getPaymentList(uId, false);
        // Every reload passes 0, so a chosen order falls back to number ascending after any
        // refresh, add, edit or confirmed delete.
        sortLists(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSort: {
                SortDialog sortDialog = new SortDialog();
                Bundle argL = new Bundle();
                // sort_type 1 and the target request code go to SortDialog, whose chosen code
                // returns as the "sort_code" extra under REQUEST_SORT.
                argL.putInt("sort_type", 1);
                sortDialog.setArguments(argL);
                sortDialog.setTargetFragment(PaymentListFragment.this, Common.REQUEST_SORT);
                sortDialog.show(getActivity().getSupportFragmentManager(), "sort_dialog");
            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        switch (requestCode) {
            case (Common.ADD_PAYMENT_DASHBOARD_REQUEST): {
                Log.e(TAG, "onActivityResult: item add/edited");
                // Only a result carrying is_success true reloads; a cancelled or failed dialog
                // leaves the list as it is.
                if (data != null && data.getBooleanExtra("is_success", false)) {
                    getPayments();
                }
                break;
            }

            case (Common.REQUEST_SORT): {
                // The sort code falls back to 0, number ascending, when the extra is absent.
                sortLists(data.getIntExtra("sort_code", 0));
                break;
            }

            case (Common.EDIT_PAYMENT_DASHBOARD_REQUEST): {
                Log.e(TAG, "onActivityResult: item add/edited");
                if (data != null && data.getBooleanExtra("is_success", false)) {
                    getPayments();
                }
                break;
            }

            case (Common.DELETE_PAYMENT_REQUEST): {
                if (data != null) {
                    // The row is taken out of the adapter first either way. On a confirmed delete
                    // the payment with the returned id is trashed and the list reloaded; otherwise
                    // the same payment goes back at its old position, so the list ends unchanged.
                    deletedPosition = data.getIntExtra("position", -1);
                    deletedPayment = adapter.getItemAtPosition(deletedPosition);
                    adapter.remove(deletedPosition);

                    if (data.getBooleanExtra("is_delete", false)) {
                        dbh.trashPayment(data.getIntExtra("id", -1), true);
                        getPayments();
                    } else {
                        adapter.add(deletedPosition, deletedPayment);
                    }
                }
                break;
            }
        }
    }

    // order: 0/1 number, 2/3 name, 4/5 amount (ascending/descending)
    private void sortLists(int order) {
        // Clearing and refilling the same list object keeps sortList's identity; any code outside
        // 0 to 5 leaves it in database order and leaves the button label and icon as they were.
        sortList.clear();
        sortList.addAll(paymentList);

        switch (order) {
            case 0: {
                Collections.sort(sortList, Payment.NoAsceComparator);
                sort.setText(getString(R.string.number));
                sort.setIconResource(R.drawable.ic_arrow_upward);
                break;
            }

            case 1: {
                Collections.sort(sortList, Payment.NoDescComparator);
                sort.setText(getString(R.string.number));
                sort.setIconResource(R.drawable.ic_arrow_downward);
                break;
            }

            case 2: {
                Collections.sort(sortList, Payment.NameAsceComparator);
                sort.setText(getString(R.string.name));
                sort.setIconResource(R.drawable.ic_arrow_upward);
                break;
            }

            case 3: {
                Collections.sort(sortList, Payment.NameDescComparator);
                sort.setText(getString(R.string.name));
                sort.setIconResource(R.drawable.ic_arrow_downward);
                break;
            }

            case 4: {
                Collections.sort(sortList, Payment.AmountAsceComparator);
                sort.setText(getString(R.string.amount));
                sort.setIconResource(R.drawable.ic_arrow_upward);
                break;
            }

            case 5: {
                Collections.sort(sortList, Payment.AmountDescComparator);
                sort.setText(getString(R.string.amount));
                sort.setIconResource(R.drawable.ic_arrow_downward);
                break;
            }
        }

        // The new adapter is attached to the recycler so it shows the freshly sorted list, kept to
        // the search text still in the box.
        adapter = new PaymentRecyclerAdapter(getContext(), sortList, 1, listener);
        // Setting a new adapter drops the previous one, so the search watcher and onActivityResult
        // always work against this latest instance.
        paymentRecycler.setAdapter(adapter);
        adapter.filter(search.getText().toString());

        // emptyStateCheck gets the count of the whole sorted list, taken before the search filter.
        emptyStateCheck(sortList.size());

        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * The payment id and list position travel as arguments; the dialog's answer returns under
     * EDIT_PAYMENT_DASHBOARD_REQUEST and reloads only on is_success.
     */
    private void editPayment(Payment payment, int position) {
        Bundle argL = new Bundle();
        argL.putInt("request_code", Common.EDIT_PAYMENT_DASHBOARD_REQUEST);
        argL.putInt("payment_id", payment.getId());
        argL.putInt("position", position);

        AddPaymentFragment addPaymentFragment = new AddPaymentFragment();
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        addPaymentFragment.setTargetFragment(PaymentListFragment.this, Common.EDIT_PAYMENT_DASHBOARD_REQUEST);
        addPaymentFragment.setArguments(argL);
        addPaymentFragment.show(transaction, "add_payment_dialog");
    }

    /**
     * Exactly one of the recycler and the no-data view is visible; INVISIBLE keeps the hidden
     * one's space in the layout.
     */
    private void emptyStateCheck(int size) {
        if (size == 0) {
            paymentRecycler.setVisibility(View.INVISIBLE);
            noData.setVisibility(View.VISIBLE);
        } else {
            paymentRecycler.setVisibility(View.VISIBLE);
            noData.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position) {
        // Only payment rows start a delete, and the payment is looked up in sortList at the swiped
        // position.
        if (viewHolder instanceof PaymentRecyclerAdapter.PaymentViewHolder) {
            Payment deletePayment = sortList.get(position);

            Bundle argL = new Bundle();
            argL.putInt("request_code", Common.DELETE_PAYMENT_REQUEST);
            argL.putInt("type", Common.TYPE_PAYMENT);
            argL.putInt("id", deletePayment.getId());
            argL.putInt("position", position);
            // The id and position are passed so the dialog can return them, with the customer name
            // as display text; the answer arrives under DELETE_PAYMENT_REQUEST, where the row is
            // trashed or restored.
            argL.putString("name", String.valueOf(deletePayment.getCustomerName()));

            DeleteDialog deleteDialog = new DeleteDialog();
            deleteDialog.setArguments(argL);
            deleteDialog.setTargetFragment(PaymentListFragment.this, Common.DELETE_PAYMENT_REQUEST);
            deleteDialog.show(getActivity().getSupportFragmentManager(), "delete_dialog");
        }
    }
}
