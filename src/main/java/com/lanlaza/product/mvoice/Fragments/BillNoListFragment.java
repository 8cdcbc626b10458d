/*
 * Shows a full-screen dialog listing one customer's bills so the user can pick one. getBills loads
 * the list from DBHandler for the customer id in the arguments and attaches a new adapter; the
 * search box filters that adapter, and a swipe reloads it. Tapping a bill sends its id, number,
 * type, amount and date to the target fragment through sendResult, then dismisses the dialog.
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
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanlaza.product.mvoice.Adapter.BillNoRecyclerAdapter;
import com.lanlaza.product.mvoice.Common.DBHandler;
import com.lanlaza.product.mvoice.Common.UserSessionManager;
import com.lanlaza.product.mvoice.Custom.RecyclerViewEmptySupport;
import com.lanlaza.product.mvoice.Custom.SpaceItemDecoration;
import com.lanlaza.product.mvoice.Model.BillItem;
import com.lanlaza.product.mvoice.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

public class BillNoListFragment extends DialogFragment implements View.OnClickListener {
    RecyclerViewEmptySupport bills;
    SwipeRefreshLayout swipeRefreshLayout;
    EditText search;
    LinearLayout noData;
    BillNoRecyclerAdapter adapter;
    ArrayList<BillItem> billList = new ArrayList<>();
    public static final String TAG = "bill_no_list_dialog";
    /**
     * Callers use this as the target request code, and sendResult passes it again as the result
     * code.
     */
    public static final int SELECT_REQUEST = 141;
    BillNoRecyclerAdapter.OnItemClickListener listener;
    private HashMap<String, String> hashMap;
    private String uId;
    UserSessionManager sessionManager;
    private DBHandler dbh;
    private int customerId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int style = DialogFragment.STYLE_NORMAL;
        int theme = R.style.FullDialogBottomStyle;
        setStyle(style, theme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_bill_list, container, false);
        Toolbar toolbar = view.findViewById(R.id.toolbar_search);
        ImageView close = view.findViewById(R.id.ivClose);
        search = view.findViewById(R.id.etSearch);
        bills = view.findViewById(R.id.rvBillNo);
        swipeRefreshLayout = view.findViewById(R.id.srlBillNo);
        noData = view.findViewById(R.id.llNoData);
        dbh = new DBHandler(getContext());
        sessionManager = new UserSessionManager(getContext());
        hashMap = sessionManager.getUserDetails();
        uId = hashMap.get("uid");
        Bundle bundle = getArguments();
        if (bundle != null) {
            // With no customer id in the arguments the field keeps 0, and bills are loaded for 0.
            customerId = bundle.getInt("customer_id");
        }
        listener = new BillNoRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BillItem billItem, int position) {
                // The picked bill goes back in full so the caller can work out what is still due
                // on it.
                sendResult(SELECT_REQUEST, billItem.getBillId(), billItem.getBillNo(),billItem.getBillType(), billItem.getAmount(), billItem.getDate());
                dismiss();
            }

            @Override
            public void onItemSearch(int size) {

            }
        };
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        bills.setLayoutManager(llm);
        bills.addItemDecoration(new SpaceItemDecoration(getContext(), R.dimen.recycler_bottom_offset_zero, true));
        bills.setEmptyView(noData);
        getBills();
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The adapter is null until getBills first runs, so text typed before that is not
                // filtered.
                if (adapter != null) {
                    adapter.filter(editable.toString());
                }
            }
        });
        search.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    // The clear icon is the right-hand compound drawable, so a release within its
                    // width from the right edge clears the search; with a 600px field and a 48px
                    // icon, x of 552 or more clears, and returning true consumes the tap.
                    if (motionEvent.getX() >= (search.getWidth() - search.getCompoundDrawables()[2].getBounds().width())) {
                        search.setText("");
                        return true;
                    }
                }
                return false;
            }
        });
        swipeRefreshLayout.setColorSchemeResources(R.color.indigo_900);
        swipeRefreshLayout.setOnRefreshListener(() -> getBills());
        close.setOnClickListener(this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = WindowManager.LayoutParams.MATCH_PARENT;
            int height = WindowManager.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

    private void getBills() {
        // Loading runs at once on this thread, so the spinner is turned on and off within the same
        // call.
        swipeRefreshLayout.setRefreshing(true);
        billList = dbh.getBillList(customerId);
        // Each reload builds a new adapter over the fresh list, which drops any earlier filter
        // until the line below applies it again.
        adapter = new BillNoRecyclerAdapter(getContext(), billList, listener);
        bills.setAdapter(adapter);
        // A refresh keeps to the search text still in the box.
        adapter.filter(search.getText().toString());
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivClose:
                getDialog().cancel();
                break;
        }
    }

    public void sendResult(int resultCode, int id, String billNo, int type, BigDecimal amount, long date) {
        Intent intent = new Intent();
        intent.putExtra("bill_id", id);
        intent.putExtra("bill_no", billNo);
        intent.putExtra("bill_type", type);
        // The amount goes as a plain string so the receiver can rebuild the exact BigDecimal;
        // toPlainString writes 1000, not 1E+3.
        intent.putExtra("bill_amount", amount.toPlainString());
        intent.putExtra("bill_date", date);
        getTargetFragment().onActivityResult(getTargetRequestCode(), resultCode, intent);
    }
}
