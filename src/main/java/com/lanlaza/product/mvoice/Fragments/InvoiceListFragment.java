/*
 * Shows the signed-in user's invoices from the local database in a list that can be searched,
 * sorted, filtered by overdue state and swiped to delete. Each load reads the user's invoices,
 * flags each as overdue from its due date and recorded payments, then sorts by invoice number
 * ascending. It then binds a fresh adapter that reapplies the search text. Sorting and filtering
 * each start again from the loaded list, so choosing one replaces the other's result instead of
 * combining them. The add, edit, delete, sort and filter dialogs target this fragment and report
 * back through onActivityResult by request code.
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

import com.lanlaza.product.mvoice.Adapter.InvoiceRecyclerAdapter;
import com.lanlaza.product.mvoice.Common.Common;
import com.lanlaza.product.mvoice.Common.DBHandler;
import com.lanlaza.product.mvoice.Common.UserSessionManager;
import com.lanlaza.product.mvoice.Custom.RecyclerItemTouchHelper;
import com.lanlaza.product.mvoice.Custom.RecyclerViewEmptySupport;
import com.lanlaza.product.mvoice.Custom.SpaceItemDecoration;
import com.lanlaza.product.mvoice.Dialogs.DeleteDialog;
import com.lanlaza.product.mvoice.Dialogs.FilterDialog;
import com.lanlaza.product.mvoice.Dialogs.SortDialog;
import com.lanlaza.product.mvoice.Model.InvoiceItem;
import com.lanlaza.product.mvoice.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class InvoiceListFragment extends Fragment implements View.OnClickListener,
        RecyclerItemTouchHelper.RecyclerItemTouchHelperListener {

    public static final String TAG = "invoice_list_fragment";

    private DBHandler dbh;
    /**
     * Session user id, read once in onCreateView; every invoice query is scoped to it.
     */
    private String uId;
    private UserSessionManager sessionManager;
    private HashMap<String, String> hashMap;

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerViewEmptySupport invoiceRecycler;
    private LinearLayout noData;
    private InvoiceRecyclerAdapter.OnItemClickListener listener;
    private FloatingActionButton fabAdd;
    private EditText search;
    private MaterialButton sort, filter;
    private InvoiceRecyclerAdapter adapter;

    /**
     * Set when a delete dialog returns, so a declined deletion can reinsert the same invoice at
     * its old position.
     */
    private int deletedPosition;
    private InvoiceItem deletedInvoice;

    /**
     * Invoices as loaded, with overdue flags already set; sorting and filtering both copy from
     * here.
     */
    private ArrayList<InvoiceItem> invoiceList = new ArrayList<>();
    private ArrayList<InvoiceItem> sortList = new ArrayList<>();
    /**
     * Subset shown after a filter choice; sortLists never reads it.
     */
    private ArrayList<InvoiceItem> filterList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_invoice_list, container, false);

        if(getActivity() != null) {
            // The add button belongs to the host activity's layout, so it is found through
            // getActivity() rather than this fragment's view.
            fabAdd = getActivity().findViewById(R.id.fabAdd);
            fabAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle b = new Bundle();
                    b.putInt("request_code", Common.ADD_INVOICE_DASHBOARD_REQUEST);
                    AddInvoiceFragment dialog = new AddInvoiceFragment();
                    FragmentTransaction fm = getActivity().getSupportFragmentManager().beginTransaction();
                    dialog.setTargetFragment(InvoiceListFragment.this, Common.ADD_INVOICE_DASHBOARD_REQUEST);
                    dialog.setArguments(b);
                    dialog.show(fm, "add_invoice_dialog");
                }
            });
        }

        dbh = new DBHandler(getContext());
        sessionManager = new UserSessionManager(getContext());
        hashMap = sessionManager.getUserDetails();
        // A missing uid key gives null from the HashMap, and that null goes unchanged to the
        // invoice and payment queries.
        uId = hashMap.get("uid");

        sort = v.findViewById(R.id.btnSort);
        search = v.findViewById(R.id.etSearch);
        filter = v.findViewById(R.id.btnFilter);
        swipeRefreshLayout = v.findViewById(R.id.srlInvoice);
        invoiceRecycler = v.findViewById(R.id.rvInvoice);
        noData = v.findViewById(R.id.llNoData);
        // Keeps the keyboard hidden when the screen opens despite the search box.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Row taps open the invoice dialog in edit mode through editInvoice.
        listener = new InvoiceRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(InvoiceItem invoiceItem, int position) {
                editInvoice(invoiceItem, position);
            }
        };

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        invoiceRecycler.setLayoutManager(layoutManager);
        invoiceRecycler.addItemDecoration(new SpaceItemDecoration(getActivity(), R.dimen.recycler_bottom_offset, true));
        invoiceRecycler.setEmptyView(noData);

        // First load; getInvoices and sortLists use the refresh layout, sort button and search
        // box, so these are assigned above this call.
        getInvoices();

        swipeRefreshLayout.setColorSchemeResources(R.color.indigo_900);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getInvoices();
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
                // Index 2 of getCompoundDrawables is the right icon; with a 600px box and a 48px
                // icon, a release at x ≥ 552 clears the text, and returning true consumes that
                // touch.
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

        // Only left swipes are enabled and no drag directions; a completed swipe calls onSwiped
        // here.
        RecyclerItemTouchHelper callback = new RecyclerItemTouchHelper(0, ItemTouchHelper.LEFT, this, Common.TYPE_INVOICE);
        new ItemTouchHelper(callback).attachToRecyclerView(invoiceRecycler);

        sort.setOnClickListener(this);
        filter.setOnClickListener(this);

        return v;
    }

    private void getInvoices() {
        swipeRefreshLayout.setRefreshing(true);

        // Example: a due date of yesterday, total 500 and payments of 300 give a negative
        // compareTo, so the invoice is overdue. A due date of 0 never counts as overdue, and each
        // invoice costs one payment lookup.
        invoiceList = dbh.getInvoiceList(uId, false);
        // Overdue: a due date is set and has passed, and the recorded payments do not cover the
        // total.
        for (InvoiceItem item : invoiceList)
            item.setOverdue(item.getDueDate() != 0 && item.getDueDate() < System.currentTimeMillis()
                    && dbh.getBillPayment(item.getId(), Common.TYPE_INVOICE).compareTo(item.getTotal()) < 0);

        // A reload always resets to number ascending, and any overdue filter chosen before is
        // dropped.
        sortLists(0);
    }

    @Override
    public void onClick(View view) {
        // The filter dialog gets no arguments; the sort dialog gets sort_type 1, and each reports
        // its choice as an extra under its own request code.
        Bundle b = new Bundle();
        switch (view.getId()) {
            case R.id.btnFilter:
                FilterDialog fDialog = new FilterDialog();
                fDialog.setTargetFragment(this, Common.REQUEST_FILTER);
                fDialog.show(getActivity().getSupportFragmentManager(), "filter_dialog");
                break;
            case R.id.btnSort:
                SortDialog sDialog = new SortDialog();
                b.putInt("sort_type", 1);
                sDialog.setArguments(b);
                sDialog.setTargetFragment(this, Common.REQUEST_SORT);
                sDialog.show(getActivity().getSupportFragmentManager(), "sort_dialog");
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only the request code and the extras decide the action; resultCode is not read.
        switch (requestCode) {
            case Common.DELETE_INVOICE_REQUEST:
                if(data!=null) {
                    // The row is removed first; if is_delete is true the invoice is trashed and
                    // the list reloaded, otherwise the same invoice is put back at its old
                    // position.
                    deletedPosition = data.getIntExtra("position", -1);
                    deletedInvoice = adapter.getItemAtPosition(deletedPosition);
                    adapter.remove(deletedPosition);
                    if(data.getBooleanExtra("is_delete", false)) {
                        dbh.trashInvoice(data.getIntExtra("id", -1), true);
                        getInvoices();
                    }
                    else
                        adapter.add(deletedPosition, deletedInvoice);
                }
                break;
            // Add and edit share one branch; a reload here also resets the sort to number
            // ascending and clears any filter.
            case Common.ADD_INVOICE_DASHBOARD_REQUEST:
            case Common.EDIT_INVOICE_DASHBOARD_REQUEST:
                if(data!=null) {
                    if(data.getBooleanExtra("is_success", false)) {
                        getInvoices();
                    }
                    // The edit dialog can also report a deletion. In that case the invoice is
                    // trashed and the list is reloaded (a new invoice has no row yet). A result
                    // with both is_success and is_delete reloads twice.
                    if(data.getBooleanExtra("is_delete", false)) {
                        dbh.trashInvoice(data.getIntExtra("id", -1), true);
                        getInvoices();
                    }
                }
                break;
            case Common.REQUEST_FILTER:
                if (data!=null)
                    filterLists(data.getIntExtra("filter_code", 0));
                break;
            case Common.REQUEST_SORT:
                if (data!=null)
                    sortLists(data.getIntExtra("sort_code", 0));
                break;
        }
    }

    /**
     * Codes 0 and 1 sort by number, 2 and 3 by name, and 4 and 5 by amount, each pair ascending
     * then descending; any other code keeps load order and leaves the button unchanged. For
     * example, code 3 uses NameDescComparator and shows the name label with a down arrow.
     */
    private void sortLists(int type) {
        sortList.clear();
        sortList.addAll(invoiceList);
        switch (type) {
            case 0:
                Collections.sort(sortList, InvoiceItem.NoAsceComparator);
                sort.setText(getString(R.string.number));
                sort.setIconResource(R.drawable.ic_arrow_upward);
                break;
            case 1:
                Collections.sort(sortList, InvoiceItem.NoDescComparator);
                sort.setText(getString(R.string.number));
                sort.setIconResource(R.drawable.ic_arrow_downward);
                break;
            case 4:
                Collections.sort(sortList, InvoiceItem.AmountAsceComparator);
                sort.setText(getString(R.string.amount));
                sort.setIconResource(R.drawable.ic_arrow_upward);
                break;
            case 5:
                Collections.sort(sortList, InvoiceItem.AmountDescComparator);
                sort.setText(getString(R.string.amount));
                sort.setIconResource(R.drawable.ic_arrow_downward);
                break;
            case 2:
                Collections.sort(sortList, InvoiceItem.NameAsceComparator);
                sort.setText(getString(R.string.name));
                sort.setIconResource(R.drawable.ic_arrow_upward);
                break;
            case 3:
                Collections.sort(sortList, InvoiceItem.NameDescComparator);
                sort.setText(getString(R.string.name));
                sort.setIconResource(R.drawable.ic_arrow_downward);
                break;
        }
        // A new adapter is bound on each sort; filter then reapplies the text still in the search
        // box.
        adapter = new InvoiceRecyclerAdapter(getContext(), sortList, 1, listener);
        invoiceRecycler.setAdapter(adapter);
        adapter.filter(search.getText().toString());
        if(swipeRefreshLayout.isRefreshing())
            swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Code 0 keeps every invoice, 1 keeps only overdue ones and 2 only those not overdue; any
     * other code leaves the list empty. The result keeps load order rather than the chosen sort,
     * and the sort button label is not changed.
     */
    private void filterLists(int type) {
        filterList.clear();
        switch (type) {
            case 0:
                filterList.addAll(invoiceList);
                break;
            case 2:
                for (InvoiceItem item : invoiceList) {
                    if(!item.isOverdue())
                        filterList.add(item);
                }
                break;
            case 1:
                for (InvoiceItem item : invoiceList) {
                    if(item.isOverdue())
                        filterList.add(item);
                }
                break;
        }
        // A filter result is bound the same way as a sort, with the search text reapplied; it
        // never touches the refresh spinner.
        adapter = new InvoiceRecyclerAdapter(getContext(), filterList, 1, listener);
        invoiceRecycler.setAdapter(adapter);
        adapter.filter(search.getText().toString());
    }

    /**
     * Only the invoice number and row position are sent.
     */
    private void editInvoice(InvoiceItem itemDetails, int position) {
        Bundle b = new Bundle();
        b.putInt("request_code", Common.EDIT_INVOICE_DASHBOARD_REQUEST);
        b.putString("iNo", itemDetails.getiNo());
        b.putInt("position", position);

        AddInvoiceFragment dialog = new AddInvoiceFragment();
        FragmentTransaction fm = getActivity().getSupportFragmentManager().beginTransaction();
        dialog.setTargetFragment(this, Common.EDIT_INVOICE_DASHBOARD_REQUEST);
        dialog.setArguments(b);
        dialog.show(fm, "add_invoice_dialog");
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position) {
        // The invoice comes from the adapter at the swiped position, the same lookup the delete
        // result uses to restore it, and the customer name is sent as the dialog's name.
        if(viewHolder instanceof InvoiceRecyclerAdapter.InvoiceViewHolder) {
            InvoiceItem invoice = adapter.getItemAtPosition(position);
            Bundle b = new Bundle();
            b.putInt("request_code", Common.DELETE_INVOICE_REQUEST);
            b.putInt("type", Common.TYPE_INVOICE);
            b.putInt("id", invoice.getId());
            b.putInt("position", position);
            b.putString("name", invoice.getCustomerName());
            DeleteDialog dialog = new DeleteDialog();
            dialog.setArguments(b);
            dialog.setTargetFragment(this, Common.DELETE_INVOICE_REQUEST);
            dialog.show(getActivity().getSupportFragmentManager(), "delete_dialog");
        }
    }
}
