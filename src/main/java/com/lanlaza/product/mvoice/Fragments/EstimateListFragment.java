/*
 * Lists the signed-in user's estimates from the local database with search, sorting and
 * pull-to-refresh, and opens the add-estimate dialog from the host activity's floating button.
 * getEstimates loads the raw list, and sortLists copies it, orders it by the chosen code, puts it
 * in a fresh adapter, reapplies the search text, toggles the empty view and ends any refresh. The
 * sort dialog and the add dialog both report back through onActivityResult with this fragment as
 * their target, which leads to a re-sort or a reload.
 */
package com.lanlaza.product.mvoice.Fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanlaza.product.mvoice.Adapter.EstimateRecyclerAdapter;
import com.lanlaza.product.mvoice.Common.DBHandler;
import com.lanlaza.product.mvoice.Common.UserSessionManager;
import com.lanlaza.product.mvoice.Custom.SpaceItemDecoration;
import com.lanlaza.product.mvoice.Dialogs.SortDialog;
import com.lanlaza.product.mvoice.Model.Estimate;
import com.lanlaza.product.mvoice.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class EstimateListFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = "estimate_list_fragment";
    /**
     * The request code given to the sort dialog and checked in onActivityResult.
     */
    public static final int SORT_REQUEST = 100;

    /**
     * estimateList is the list as loaded from the database; sortList is its sorted copy, which the
     * adapter shows.
     */
    private ArrayList<Estimate> estimateList = new ArrayList<>();
    private ArrayList<Estimate> sortList = new ArrayList<>();
    private EstimateRecyclerAdapter adapter;
    private MaterialButton sort;
    private RecyclerView estimateRecycler;
    private EditText search;
    private LinearLayout noData;
    private UserSessionManager sessionManager;
    private HashMap<String, String> hashMap;
    private String uId;
    private FloatingActionButton fabAdd;
    private EstimateRecyclerAdapter.OnItemClickListener listener;
    private DBHandler dbh;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Nullable
    @SuppressLint("RestrictedApi")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_estimate_list, container, false);

        if (getActivity() != null) {
            // The add button is in the activity's layout, not in this fragment's view, so it is
            // looked up on the activity.
            fabAdd = getActivity().findViewById(R.id.fabAdd);
            fabAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AddEstimateFragment addEstimateFragment = new AddEstimateFragment();
                    Bundle b = new Bundle();
                    // false tells the dialog it is adding a new estimate rather than editing one.
                    b.putBoolean("isEdit", false);
                    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                    // The dialog reports back to onActivityResult here with ESTIMATE_REQUEST.
                    addEstimateFragment.setTargetFragment(EstimateListFragment.this, AddEstimateFragment.ESTIMATE_REQUEST);
                    addEstimateFragment.setArguments(b);
                    addEstimateFragment.show(ft, "add_estimate_dialog");
                }
            });
        }

        dbh = new DBHandler(getActivity());
        sessionManager = new UserSessionManager(getActivity());
        hashMap = sessionManager.getUserDetails();
        // The user id from the session selects which estimates getEstimates loads.
        uId = hashMap.get("uid");


        sort = root.findViewById(R.id.btnSort);
        search = root.findViewById(R.id.etSearch);
        swipeRefreshLayout = root.findViewById(R.id.srlEstimate);
        estimateRecycler = root.findViewById(R.id.rvEstimate);
        noData = root.findViewById(R.id.llNoData);
        // Keeps the keyboard from opening for the search field when the screen appears.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Both callbacks are empty, so tapping a row or searching triggers nothing in this
        // fragment.
        listener = new EstimateRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Estimate estimate, int position) {

            }

            @Override
            public void onItemSearch(int sizeOfList) {

            }
        };

        // getEstimates uses the refresh layout, the sort button and the search field, so those
        // views must be found before this call.
        getEstimates();
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        estimateRecycler.setLayoutManager(layoutManager);
        estimateRecycler.addItemDecoration(new SpaceItemDecoration(getActivity(), R.dimen.recycler_bottom_offset, true));
        // Builds the adapter again in the default order now that the layout manager is set.
        sortLists(0);

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The null check covers text changes that come before sortLists has created the
                // adapter.
                if (adapter != null)
                    adapter.filter(s.toString());
            }
        });

        sort.setOnClickListener(this);

        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        // A pull reloads the data and resets to order 0, so any chosen order goes back to
        // ascending date.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getEstimates();
            }
        });
        return root;
    }

    private void getEstimates() {
        swipeRefreshLayout.setRefreshing(true);
        estimateList = dbh.getEstimateList(uId, false);
        sortLists(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSort:
                SortDialog sortDialog = new SortDialog();
                Bundle b = new Bundle();
                // Kind 4 offers the date and amount orders, the codes sortLists handles.
                b.putInt("sort_type", 4);
                sortDialog.setArguments(b);
                sortDialog.setTargetFragment(EstimateListFragment.this, SORT_REQUEST);
                sortDialog.show(getActivity().getSupportFragmentManager(), "sort_dialog");
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == SORT_REQUEST) {
            // A missing code defaults to 0, the ascending date order.
            int sortCode = data.getIntExtra("sort_code", 0);
            sortLists(sortCode);
        }
        // Only a successful add reloads; a cancelled dialog leaves the list as it is.
        if (requestCode == AddEstimateFragment.ESTIMATE_REQUEST && data != null) {
            boolean isAdd = data.getBooleanExtra("isSuccess", false);
            if (isAdd) {
                getEstimates();
            }
        }
    }

    /**
     * Handles codes 0 and 1 (date ascending and descending) and 4 and 5 (amount ascending and
     * descending), e.g. 5 sorts by amount from highest down with the amount label and a down
     * arrow. Any other code keeps the database order and leaves the button unchanged.
     */
    private void sortLists(int code) {
        sortList.clear();
        sortList.addAll(estimateList);
        switch (code) {
            case 0:
                Collections.sort(sortList, Estimate.NoAsceComparator);
                sort.setText(getString(R.string.date));
                sort.setIconResource(R.drawable.ic_arrow_upward);
                break;
            case 1:
                Collections.sort(sortList, Estimate.NoDescComparator);
                sort.setText(getString(R.string.date));
                sort.setIconResource(R.drawable.ic_arrow_downward);
                break;
            case 4:
                Collections.sort(sortList, Estimate.AmountAsceComparator);
                sort.setText(getString(R.string.amount));
                sort.setIconResource(R.drawable.ic_arrow_upward);
                break;
            case 5:
                Collections.sort(sortList, Estimate.AmountDescComparator);
                sort.setText(getString(R.string.amount));
                sort.setIconResource(R.drawable.ic_arrow_downward);
                break;
        }
        // Each call replaces the adapter instead of updating the old one, so the old adapter's
        // filter state is dropped.
        adapter = new EstimateRecyclerAdapter(getActivity(), sortList, listener);
        estimateRecycler.setAdapter(adapter);
        // The empty view depends on the full sorted list, not the filtered one, so a search that
        // matches nothing still shows the list area.
        emptyStateCheck(sortList.size());
        // The new adapter keeps showing what the search box holds.
        adapter.filter(search.getText().toString());
        if (swipeRefreshLayout.isRefreshing())
            swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * INVISIBLE rather than GONE keeps both views' space in the layout while hiding one of them.
     */
    private void emptyStateCheck(int size) {
        if (size == 0){
            estimateRecycler.setVisibility(View.INVISIBLE);
            noData.setVisibility(View.VISIBLE);
        } else {
            estimateRecycler.setVisibility(View.VISIBLE);
            noData.setVisibility(View.INVISIBLE);
        }
    }
}
