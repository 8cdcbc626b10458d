/*
 * Shows one of a customer's history lists, invoices, quotes or payments, in a single recycler.
 * onCreateView sets up the recycler and the no-data layouts, then reads the customer id and a type
 * code from the fragment arguments and calls the matching loader. Each loader registers its own
 * no-data layout as the recycler's empty view, fetches the customer's records through DBHandler
 * and installs a fresh adapter over them. The switch calls at most one loader, so each created
 * view shows a single list.
 */
package com.lanlaza.product.mvoice.Fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlaza.product.mvoice.Adapter.InvoiceRecyclerAdapter;
import com.lanlaza.product.mvoice.Adapter.PaymentRecyclerAdapter;
import com.lanlaza.product.mvoice.Adapter.QuoteRecyclerAdapter;
import com.lanlaza.product.mvoice.Common.Common;
import com.lanlaza.product.mvoice.Common.DBHandler;
import com.lanlaza.product.mvoice.Custom.RecyclerViewEmptySupport;
import com.lanlaza.product.mvoice.Custom.SpaceItemDecoration;
import com.lanlaza.product.mvoice.Model.InvoiceItem;
import com.lanlaza.product.mvoice.Model.Payment;
import com.lanlaza.product.mvoice.Model.QuoteItem;
import com.lanlaza.product.mvoice.R;

import java.util.ArrayList;

public class HistoryRecyclerFragment extends Fragment {

    public static final String TAG="history_fragment";
    /**
     * Both are filled from the arguments in onCreateView and stay 0 when no arguments are set; the
     * loaders pass cId to their database queries.
     */
    int cId,type;

    /**
     * Database helper created anew in each onCreateView and used by all three loaders.
     */
    DBHandler dbh;

    /**
     * Each list is replaced, not appended to, by its loader's query result.
     */
    private ArrayList<InvoiceItem> invoiceList=new ArrayList<>();
    private ArrayList<QuoteItem> quoteList=new ArrayList<>();
    private ArrayList<Payment> paymentList=new ArrayList<>();



    private RecyclerViewEmptySupport recyclerView;

    /**
     * One no-data layout per list type; each loader registers the matching one as the recycler's
     * empty view.
     */
    private LinearLayout noDataInvoice,noDataQuote,noDataPayment,noDataExpense;

    private QuoteRecyclerAdapter adapterQ;
    private InvoiceRecyclerAdapter adapterI;
    private PaymentRecyclerAdapter adapterP;

    private QuoteRecyclerAdapter.OnItemClickListener listenerQ;
    private InvoiceRecyclerAdapter.OnItemClickListener listenerI;
    private PaymentRecyclerAdapter.OnItemClickListener listenerP;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.content_history_recycler, container, false);
        dbh=new DBHandler(getContext());
        recyclerView = view.findViewById(R.id.rvHistory);
        noDataInvoice =view.findViewById(R.id.llNoDataInvoice);
        noDataQuote=view.findViewById(R.id.llNoDataQuote);
        noDataPayment=view.findViewById(R.id.llNoDataPayment);
        noDataExpense=view.findViewById(R.id.llNoDataExpense);

        listenerI = new InvoiceRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(InvoiceItem invoiceItem, int position) {

            }
        };

        listenerQ = new QuoteRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(QuoteItem quoteItem, int position) {

            }
        };

        listenerP = new PaymentRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onDelete(Payment payment, int position) {

            }

            @Override
            public void onItemClick(Payment payment, int position) {

            }
        };

        RecyclerView.LayoutManager layoutManager =new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addItemDecoration(new SpaceItemDecoration(getContext(),R.dimen.recycler_bottom_offset_zero,true));

        Bundle args = getArguments();
        // Without arguments no loader runs, so the recycler gets neither an adapter nor an empty
        // view.
        if(args!=null){

            cId=args.getInt("c_id");
            Log.e(TAG, "onCreateView: "+cId );
            type=args.getInt("type");
            Log.e(TAG, "onCreateView: "+type );

            // 11: invoices, 12: quotes, 14: payments
            switch(type){

                // A type matching none of these cases loads nothing, the same as missing
                // arguments.
                case Common.TYPE_INVOICE:
                    getInvoices();
                    break;
                case Common.TYPE_QUOTE:
                    getQuotes();
                    break;
                case Common.TYPE_PAYMENT:
                    getPayments();
                    break;
            }

        }
        return view;
    }



    private void getInvoices(){

        // Registers the invoice no-data layout as the empty view, so that layout is the one tied
        // to the list if the customer has no invoices.
        recyclerView.setEmptyView(noDataInvoice);
        // The query result replaces the field's list, and that same list object is handed to the
        // adapter below.
        invoiceList = dbh.getInvoicesByCustomer(cId,false);
        Log.e(TAG, "getInvoices: "+invoiceList.size() );
        adapterI=new InvoiceRecyclerAdapter(getContext(),invoiceList,2,listenerI);
        recyclerView.setAdapter(adapterI);

    }

    private void getQuotes(){
        // Same pattern as getInvoices, with the quote no-data layout as the empty view.
        recyclerView.setEmptyView(noDataQuote);
        quoteList = dbh.getQuotesByCustomer(cId,false);

        adapterQ=new QuoteRecyclerAdapter(getContext(),quoteList,2,listenerQ);
        recyclerView.setAdapter(adapterQ);

    }

    private void getPayments() {
        // Same pattern again, using the payment no-data layout.
        recyclerView.setEmptyView(noDataPayment);
        paymentList = dbh.getPaymentsByCustomer(cId,false);
        // The payment listener also carries an onDelete callback, which the other two listener
        // types do not.
        adapterP=new PaymentRecyclerAdapter(getContext(),paymentList,2,listenerP);
        recyclerView.setAdapter(adapterP);

    }


}
