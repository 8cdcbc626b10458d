/*
 * Shows the signed-in user's trashed records in seven sections: invoices, quotes, estimates,
 * payments, expenses, inventory items and customers. Each section is a RecyclerView inside a
 * layout that is hidden when its list comes back empty. getTrashData loads all seven lists from
 * DBHandler for the session's uid, rebuilds every adapter, and then updates the shared no-data
 * view and the empty-trash icon. Tapping a row or the empty-trash icon opens RestoreDialog with a
 * Bundle describing the target. The dialog's result returns through the sendResult callbacks,
 * which reload one list or run a bulk delete or restore followed by a full reload.
 */
package com.lanlaza.product.mvoice;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanlaza.product.mvoice.Adapter.CustomerRecyclerAdapter;
import com.lanlaza.product.mvoice.Adapter.EstimateRecyclerAdapter;
import com.lanlaza.product.mvoice.Adapter.ExpenseRecyclerAdapter;
import com.lanlaza.product.mvoice.Adapter.InvoiceRecyclerAdapter;
import com.lanlaza.product.mvoice.Adapter.ItemRecyclerAdapter;
import com.lanlaza.product.mvoice.Adapter.PaymentRecyclerAdapter;
import com.lanlaza.product.mvoice.Adapter.QuoteRecyclerAdapter;
import com.lanlaza.product.mvoice.Common.Common;
import com.lanlaza.product.mvoice.Common.DBHandler;
import com.lanlaza.product.mvoice.Common.LocaleManager;
import com.lanlaza.product.mvoice.Common.SettingManager;
import com.lanlaza.product.mvoice.Common.UserSessionManager;
import com.lanlaza.product.mvoice.Custom.SpaceItemDecoration;
import com.lanlaza.product.mvoice.Dialogs.RestoreDialog;
import com.lanlaza.product.mvoice.Model.Customer;
import com.lanlaza.product.mvoice.Model.Estimate;
import com.lanlaza.product.mvoice.Model.Expense;
import com.lanlaza.product.mvoice.Model.InvoiceItem;
import com.lanlaza.product.mvoice.Model.Item;
import com.lanlaza.product.mvoice.Model.Payment;
import com.lanlaza.product.mvoice.Model.QuoteItem;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements RestoreDialog.sendResult so that onSendResult and onSendAllResult can receive the
 * outcome of a dialog shown from this screen.
 */
public class Trash extends AppCompatActivity implements RestoreDialog.sendResult{

    public static final String TAG = "trash_activity";

    /**
     * Created once in onCreate and used for every list fetch, detail delete, bulk delete and bulk
     * restore in this activity.
     */
    DBHandler dbh;
    UserSessionManager sessionManager;
    HashMap<String,String> hashMap;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * noData is the placeholder shown only when all seven lists are empty; the other seven are the
     * section containers that checkEmpty hides.
     */
    LinearLayout invoiceLayout,estimateLayout,quotationLayout,paymentLayout,expenseLayout,inventoryLayout,customerLayout,noData;
    /**
     * These start empty and are replaced by each fetch rather than mutated, so a new adapter must
     * be set each time for the screen to show the new list.
     */
    ArrayList<InvoiceItem> invoiceList = new ArrayList<>();
    ArrayList<QuoteItem> quotationList = new ArrayList<>();
    ArrayList<Estimate> estimateList = new ArrayList<>();
    ArrayList<Payment> paymentList = new ArrayList<>();
    ArrayList<Expense> expenseList = new ArrayList<>();
    ArrayList<Item> inventoryList = new ArrayList<>();
    ArrayList<Customer> customerList = new ArrayList<>();
    RecyclerView invoiceRecycler,quotationRecycler,estimateRecycler,paymentRecycler,expenseRecycler,inventoryRecycler,customerRecycler;
    InvoiceRecyclerAdapter adapterI;
    QuoteRecyclerAdapter adapterQ;
    EstimateRecyclerAdapter adapterE;
    PaymentRecyclerAdapter adapterP;
    ExpenseRecyclerAdapter adapterExp;
    ItemRecyclerAdapter adapterItem;
    CustomerRecyclerAdapter adapterC;
    /**
     * Built once in onCreate and handed to every adapter rebuild, so they must exist before
     * getTrashData first runs.
     */
    InvoiceRecyclerAdapter.OnItemClickListener listenerI;
    QuoteRecyclerAdapter.OnItemClickListener listenerQ;
    EstimateRecyclerAdapter.OnItemClickListener listenerE;
    PaymentRecyclerAdapter.OnItemClickListener listenerP;
    ExpenseRecyclerAdapter.OnItemClickListener listenerEx;
    ItemRecyclerAdapter.OnItemClickListener listenerItem;
    CustomerRecyclerAdapter.OnItemClickListener listenerC;
    ImageView close,emptyTrash;
    /**
     * Taken from the session's "uid" entry in onCreate and passed to every DBHandler list query,
     * so each list is scoped to that user.
     */
    String uId;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Runs before onCreate, so wrapping the base context with the saved language here makes
        // every resource the activity loads resolve in that locale.
        SettingManager prefManager = new SettingManager(newBase);
        String languageCode = prefManager.getLanguage().get("language_value");
        super.attachBaseContext(LocaleManager.onAttach(newBase, languageCode));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trash);

        // Must be created before getTrashData is first called further down, since that method
        // queries it immediately.
        dbh = new DBHandler(this);

        sessionManager = new UserSessionManager(this);
        hashMap = sessionManager.getUserDetails();
        uId = hashMap.get("uid");
        close = findViewById(R.id.ivClose);
        emptyTrash = findViewById(R.id.ivDeleteAll);
        swipeRefreshLayout = findViewById(R.id.srlTrash);
        noData = findViewById(R.id.llNoData);

        invoiceLayout = findViewById(R.id.llInvoice);
        invoiceRecycler = findViewById(R.id.rvInvoice);

        quotationLayout = findViewById(R.id.llQuotation);
        quotationRecycler = findViewById(R.id.rvQuotation);

        estimateLayout = findViewById(R.id.llEstimate);
        estimateRecycler = findViewById(R.id.rvEstimate);

        paymentLayout = findViewById(R.id.llPayment);
        paymentRecycler = findViewById(R.id.rvPayments);

        expenseLayout = findViewById(R.id.llExpense);
        expenseRecycler = findViewById(R.id.rvExpense);

        inventoryLayout = findViewById(R.id.llItem);
        inventoryRecycler = findViewById(R.id.rvInventory);

        customerLayout = findViewById(R.id.llCustomer);
        customerRecycler = findViewById(R.id.rvCustomer);

        // Every section scrolls vertically in normal, non-reversed order.
        invoiceRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false));
        quotationRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false));
        estimateRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false));
        paymentRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false));
        expenseRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false));
        inventoryRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false));
        customerRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false));

        invoiceRecycler.addItemDecoration(new SpaceItemDecoration(this,R.dimen.recycler_bottom_offset_zero,false));
        quotationRecycler.addItemDecoration(new SpaceItemDecoration(this,R.dimen.recycler_bottom_offset_zero,false));
        estimateRecycler.addItemDecoration(new SpaceItemDecoration(this,R.dimen.recycler_bottom_offset_zero,false));
        paymentRecycler.addItemDecoration(new SpaceItemDecoration(this,R.dimen.recycler_bottom_offset_zero,false));
        expenseRecycler.addItemDecoration(new SpaceItemDecoration(this,R.dimen.recycler_bottom_offset_zero,false));
        inventoryRecycler.addItemDecoration(new SpaceItemDecoration(this,R.dimen.recycler_bottom_offset_zero,false));
        // All seven decorations use the zero bottom-offset dimension, and only the customer list
        // passes true as the last argument.
        customerRecycler.addItemDecoration(new SpaceItemDecoration(this,R.dimen.recycler_bottom_offset_zero,true));

        // Restore dialog types: 11 invoice, 12 quote, 14 payment, 16 customer, 17 item
        listenerI = new InvoiceRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(InvoiceItem item, int position) {
                RestoreDialog dialog = new RestoreDialog();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isAll", false);
                bundle.putInt("type", Common.TYPE_INVOICE);
                bundle.putInt("id", item.getId());
                bundle.putInt("position",position);
                dialog.setArguments(bundle);
                dialog.show(getSupportFragmentManager(), "restore_dialog");
            }
        };

        // Same Bundle shape as the invoice listener, but carrying the quote type constant and the
        // quote's id.
        listenerQ = new QuoteRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(QuoteItem item, int position) {
                RestoreDialog dialog = new RestoreDialog();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isAll", false);
                bundle.putInt("type", Common.TYPE_QUOTE);
                bundle.putInt("id", item.getId());
                bundle.putInt("position",position);
                dialog.setArguments(bundle);
                dialog.show(getSupportFragmentManager(), "restore_dialog");
            }
        };

        // Same single-record Bundle as the other listeners, with the payment type constant.
        listenerP = new PaymentRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Payment item, int position) {
                RestoreDialog dialog = new RestoreDialog();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isAll", false);
                bundle.putInt("type", Common.TYPE_PAYMENT);
                bundle.putInt("id", item.getId());
                bundle.putInt("position",position);
                dialog.setArguments(bundle);
                dialog.show(getSupportFragmentManager(), "restore_dialog");
            }

            @Override
            public void onDelete(Payment item, int position) {

            }
        };

        // Same single-record Bundle, with the inventory type constant and the item's id.
        listenerItem = new ItemRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Item item, int position) {
                RestoreDialog dialog = new RestoreDialog();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isAll", false);
                bundle.putInt("type", Common.TYPE_INVENTORY);
                bundle.putInt("id", item.getId());
                bundle.putInt("position",position);
                dialog.setArguments(bundle);
                dialog.show(getSupportFragmentManager(), "restore_dialog");
            }
        };

        // Same single-record Bundle, with the customer type constant and the customer's id.
        listenerC = new CustomerRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Customer item, int position) {
                RestoreDialog dialog = new RestoreDialog();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isAll", false);
                bundle.putInt("type", Common.TYPE_CUSTOMER);
                bundle.putInt("id", item.getId());
                bundle.putInt("position",position);
                dialog.setArguments(bundle);
                dialog.show(getSupportFragmentManager(), "restore_dialog");
            }

            @Override
            public void onItemCall(String number) {

            }

            @Override
            public void onItemMail(String mail) {

            }
        };

        // Placed after the listeners are assigned because getTrashData passes them to the adapters
        // it builds.
        getTrashData();

        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        // A pull reloads all seven lists; the load runs synchronously inside getTrashData, which
        // both starts and stops the spinner.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getTrashData();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Bulk mode sends only isAll true, with no type, id or position, so the dialog's outcome
        // arrives through onSendAllResult instead of onSendResult.
        emptyTrash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RestoreDialog dialog = new RestoreDialog();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isAll", true);
                dialog.setArguments(bundle);
                dialog.show(getSupportFragmentManager(), "restore_dialog");
            }
        });
    }

    /**
     * Reloads every section in one pass: fetch all seven lists, build a fresh adapter for each,
     * hide the sections that came back empty, then update the overall empty state.
     */
    private void getTrashData(){
        swipeRefreshLayout.setRefreshing(true);
        invoiceList = dbh.getInvoiceList(uId,true);
        quotationList = dbh.getQuoteList(uId,true);
        estimateList = dbh.getEstimateList(uId,true);
        paymentList = dbh.getPaymentList(uId,true);
        expenseList = dbh.getExpenseList(uId,true);
        inventoryList = dbh.getInventoryList(uId,true);
        customerList = dbh.getCustomerList(uId,true);

        // Every adapter except the estimate one also takes the argument 3. New adapters are built
        // instead of notifying old ones, because the list fields now point at new lists.
        adapterI = new InvoiceRecyclerAdapter(this,invoiceList,3,listenerI);
        invoiceRecycler.setAdapter(adapterI);
        // checkEmpty is keyed by the layout's view id, which it matches against the same R.id
        // constants in its switch.
        checkEmpty(invoiceList.size(),invoiceLayout.getId());

        adapterQ = new QuoteRecyclerAdapter(this,quotationList,3,listenerQ);
        quotationRecycler.setAdapter(adapterQ);
        checkEmpty(quotationList.size(),quotationLayout.getId());

        adapterE = new EstimateRecyclerAdapter(this,estimateList,listenerE);
        estimateRecycler.setAdapter(adapterE);
        checkEmpty(estimateList.size(),estimateLayout.getId());

        adapterP = new PaymentRecyclerAdapter(this,paymentList,3,listenerP);
        paymentRecycler.setAdapter(adapterP);
        checkEmpty(paymentList.size(),paymentLayout.getId());

        adapterExp = new ExpenseRecyclerAdapter(this,expenseList,3,listenerEx);
        expenseRecycler.setAdapter(adapterExp);
        checkEmpty(expenseList.size(),expenseLayout.getId());

        adapterItem = new ItemRecyclerAdapter(this,inventoryList,3,listenerItem);
        inventoryRecycler.setAdapter(adapterItem);
        checkEmpty(inventoryList.size(),inventoryLayout.getId());

        adapterC = new CustomerRecyclerAdapter(this,customerList,3,listenerC);
        customerRecycler.setAdapter(adapterC);
        checkEmpty(customerList.size(),customerLayout.getId());

        // Must come after all seven fetches, because it reads every list size.
        checkEmptyState();
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Invoices, quotes and estimates first have their detail rows removed by their number, looping
     * over the lists as last loaded. Only then does deleteAllTrash run. The reload comes last
     * because it replaces these lists. Payments, expenses, items and customers get no per-record
     * step here.
     */
    private void deleteAllItem(){
        for (InvoiceItem item : invoiceList){
            dbh.deleteDetails(item.getiNo());
        }
        for (QuoteItem item : quotationList){
            dbh.deleteDetails(item.getqNo());
        }
        for (Estimate item : estimateList){
            dbh.deleteDetails(item.getENo());
        }
        dbh.deleteAllTrash();
        getTrashData();
    }

    /**
     * A single DBHandler call restores everything in the trash, followed by a full reload so every
     * section and the empty state reflect the result.
     */
    private void restoreAllItem(){
        dbh.restoreAllTrash();
        getTrashData();
    }

    /**
     * Only ever hides. A size of 0 sets the matching section GONE, and a non-zero size leaves
     * visibility untouched. For example, size 0 with R.id.llInvoice hides invoiceLayout, while
     * size 5 with the same id changes nothing. An id that matches no case also does nothing.
     */
    private void checkEmpty(int listSize, int layoutId){
        if (listSize == 0){
            switch (layoutId){
                case R.id.llInvoice:
                    invoiceLayout.setVisibility(View.GONE);
                    break;
                case R.id.llQuotation:
                    quotationLayout.setVisibility(View.GONE);
                    break;
                case R.id.llEstimate:
                    estimateLayout.setVisibility(View.GONE);
                    break;
                case R.id.llPayment:
                    paymentLayout.setVisibility(View.GONE);
                    break;
                case R.id.llExpense:
                    expenseLayout.setVisibility(View.GONE);
                    break;
                case R.id.llItem:
                    inventoryLayout.setVisibility(View.GONE);
                    break;
                case R.id.llCustomer:
                    customerLayout.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * For example, if all seven sizes are 0, noData is shown and the empty-trash icon becomes
     * INVISIBLE, which keeps its space in the layout. A single record in any list reverses both.
     */
    private void checkEmptyState(){
        if (invoiceList.size() == 0 && quotationList.size() == 0 && estimateList.size() == 0 && expenseList.size() == 0
                && paymentList.size() == 0 && inventoryList.size() == 0 && customerList.size() == 0){
            noData.setVisibility(View.VISIBLE);
            emptyTrash.setVisibility(View.INVISIBLE);
        }else{
            noData.setVisibility(View.INVISIBLE);
            emptyTrash.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onSendResult(boolean success, int type, int id, int position) {
        if (success){
            switch (type){
                case Common.TYPE_INVOICE:
                    invoiceList = dbh.getInvoiceList(uId,true);
                    adapterI = new InvoiceRecyclerAdapter(this,invoiceList,3,listenerI);
                    invoiceRecycler.setAdapter(adapterI);
                    checkEmpty(invoiceList.size(),invoiceLayout.getId());
                    break;
                case Common.TYPE_QUOTE:
                    quotationList = dbh.getQuoteList(uId,true);
                    adapterQ = new QuoteRecyclerAdapter(this,quotationList,3,listenerQ);
                    quotationRecycler.setAdapter(adapterQ);
                    checkEmpty(quotationList.size(),quotationLayout.getId());
                    break;
                case Common.TYPE_PAYMENT:
                    paymentList = dbh.getPaymentList(uId,true);
                    adapterP = new PaymentRecyclerAdapter(this,paymentList,3,listenerP);
                    paymentRecycler.setAdapter(adapterP);
                    checkEmpty(paymentList.size(),paymentLayout.getId());
                    break;
                case Common.TYPE_CUSTOMER:
                    customerList = dbh.getCustomerList(uId,true);
                    adapterC = new CustomerRecyclerAdapter(this,customerList,3,listenerC);
                    customerRecycler.setAdapter(adapterC);
                    checkEmpty(customerList.size(),customerLayout.getId());
                    break;
                case Common.TYPE_INVENTORY:
                    inventoryList = dbh.getInventoryList(uId,true);
                    adapterItem = new ItemRecyclerAdapter(this,inventoryList,3,listenerItem);
                    inventoryRecycler.setAdapter(adapterItem);
                    checkEmpty(inventoryList.size(),inventoryLayout.getId());
                    break;
            }
            checkEmptyState();
        }
    }

    @Override
    public void onSendAllResult(boolean success, boolean deleteAll) {
        if (success){
            if (deleteAll){
                deleteAllItem();
            }else{
                restoreAllItem();
            }
        }
    }
}
