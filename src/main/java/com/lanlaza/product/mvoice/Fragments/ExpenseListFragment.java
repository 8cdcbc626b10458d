/*
 * Lists expenses in a vertical recycler that can be sorted and searched. onCreateView wires the
 * host activity's add button to open ExpenseFragment, sets up the recycler, calls getExpenses and
 * sorts by date ascending. sortLists copies expenseList into sortList, orders the copy, updates
 * the sort button's label and arrow, and installs a new adapter over it; the search box filters
 * that adapter. The sort button opens SortDialog with this fragment as its target, and the code
 * returned through onActivityResult feeds sortLists again.
 */
package com.lanlaza.product.mvoice.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlaza.product.mvoice.Adapter.ExpenseRecyclerAdapter;
import com.lanlaza.product.mvoice.Common.Common;
import com.lanlaza.product.mvoice.Custom.SpaceItemDecoration;
import com.lanlaza.product.mvoice.Dialogs.SortDialog;
import com.lanlaza.product.mvoice.Model.Expense;
import com.lanlaza.product.mvoice.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Collections;

public class ExpenseListFragment extends Fragment implements View.OnClickListener {

    public static final String TAG="expense_list_fragment";
    private RecyclerView expenseRecycler;
    private ExpenseRecyclerAdapter adapter;
    /**
     * Item click handler passed to every adapter that sortLists creates.
     */
    private ExpenseRecyclerAdapter.OnItemClickListener listener;

    private FloatingActionButton fabAdd;
    /**
     * Request code given to SortDialog through setTargetFragment; onActivityResult matches
     * incoming results against Common.REQUEST_SORT.
     */
    private final int SORT_REQUEST=100;

    private MaterialButton sort;
    private EditText search;

    /**
     * Source list; sortLists never reorders it, only copies it into sortList.
     */
    private ArrayList<Expense> expenseList= new ArrayList<>();
    private ArrayList<Expense> sortList=new ArrayList<>();

    public ExpenseListFragment() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_expense_list, container, false);
        if (getActivity() != null) {
            // The add button lives in the host activity's layout, not this fragment's, so it is
            // looked up through getActivity(), and its click listener is set again each time this
            // view is created.
            fabAdd = getActivity().findViewById(R.id.fabAdd);
            fabAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ExpenseFragment expenseDialog = new ExpenseFragment();
                    // show(FragmentTransaction, tag) adds the dialog and commits the transaction
                    // itself, so no commit call follows.
                    expenseDialog.show(getActivity().getSupportFragmentManager().beginTransaction(),ExpenseFragment.TAG);

                }
            });
        }
        sort = view.findViewById(R.id.btnSort);
        search = view.findViewById(R.id.etSearch);

        expenseRecycler = view.findViewById(R.id.rvExpense);
        // Keeps the soft keyboard hidden when the screen opens even though the search field is
        // present.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        listener =new ExpenseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onClick(Expense expense, int position) {

            }
        };


        RecyclerView.LayoutManager layoutManager =new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,false);
        expenseRecycler.setLayoutManager(layoutManager);

        expenseRecycler.addItemDecoration(new SpaceItemDecoration(getActivity(), R.dimen.recycler_bottom_offset, true));

        // Runs before sortLists because sortLists copies expenseList as it stands at the moment of
        // the call.
        getExpenses();

        // 0: date ascending
        sortLists(0);

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // adapter stays null until sortLists first runs; each later sortLists call swaps
                // in a new instance, and subsequent queries go to that one.
                if(adapter!=null){
                    adapter.filter(editable.toString());
                }
            }
        });

        sort.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View view) {

        switch(view.getId()){
            case R.id.btnSort:
                SortDialog sortDialog =new SortDialog();
                Bundle args =new Bundle();
                // The dialog always receives 4, the amount-ascending code in sortLists' numbering,
                // whatever order is currently shown.
                args.putInt("sort_code",4);
                sortDialog.setArguments(args);
                // Making this fragment the target lets the dialog deliver its choice back through
                // onActivityResult.
                sortDialog.setTargetFragment(ExpenseListFragment.this, SORT_REQUEST);
                sortDialog.show(getActivity().getSupportFragmentManager(), "sort_dialog");
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch(requestCode){

            case Common.REQUEST_SORT:
                // A missing extra falls back to 0, date ascending.
                int sortCode = data.getIntExtra("sort_code",0);
                sortLists(sortCode);
                break;
        }
    }

    private void getExpenses(){

    }

    // Sort codes: 0 date ascending, 1 date descending, 4 amount ascending, 5 amount descending
    private void sortLists(int sortCode){
        // Clearing first keeps the copy from gaining duplicates; without it a second call would
        // append expenseList onto the previous copy.
        sortList.clear();
        sortList.addAll(expenseList);
        // A code not listed here leaves the copy in expenseList's order and the button unchanged,
        // but a new adapter is still installed.
        switch(sortCode){

            case 4:
                Collections.sort(sortList,Expense.AmountAsceComparator);
                sort.setText(getString(R.string.amount));
                sort.setIconResource(R.drawable.ic_arrow_upward);
                break;
            case 5:
                Collections.sort(sortList,Expense.AmountDescComparator);
                sort.setText(getString(R.string.amount));
                sort.setIconResource(R.drawable.ic_arrow_downward);
                break;

            case 0:
                Collections.sort(sortList,Expense.DateAsceComparator);
                sort.setText(getString(R.string.date));
                sort.setIconResource(R.drawable.ic_arrow_upward);
                break;
            case 1:
                Collections.sort(sortList,Expense.DateDescComparator);
                sort.setText(getString(R.string.date));
                sort.setIconResource(R.drawable.ic_arrow_downward);
                break;
        }

        // A new adapter replaces the old one on every call rather than the old one being notified,
        // so the recycler redraws the whole list in the new order.
        adapter=new ExpenseRecyclerAdapter(getActivity(),sortList,1,listener);
        expenseRecycler.setAdapter(adapter);
    }
}
