/*
 * Shows a full-screen dialog that creates or edits an estimate, with its number, dates, customer,
 * item lines, tax split, totals, note and terms, and stores it through DBHandler. onCreateView
 * reads isEdit from the arguments. It then either loads a stored estimate by its number or builds
 * a new number from the numbering record and the due-day setting. Child dialogs are opened with
 * this fragment as their target and answer through onActivityResult, which updates shared fields
 * such as itemList, billNo and the amount fields. Every item change reruns the adapter's totals
 * and recomputes the amount due. Saving writes the estimate and reports to this dialog's own
 * target, with ESTIMATE_REQUEST as the result code.
 */
package com.lanlaza.product.mvoice.Fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlaza.product.mvoice.Adapter.ItemListRecyclerAdapter;
import com.lanlaza.product.mvoice.Common.Common;
import com.lanlaza.product.mvoice.Common.DBHandler;
import com.lanlaza.product.mvoice.Common.SettingManager;
import com.lanlaza.product.mvoice.Common.UserSessionManager;
import com.lanlaza.product.mvoice.Custom.DecimalFormatter;
import com.lanlaza.product.mvoice.Custom.SpaceItemDecoration;
import com.lanlaza.product.mvoice.Model.Accounting;
import com.lanlaza.product.mvoice.Model.Estimate;
import com.lanlaza.product.mvoice.Model.Item;
import com.lanlaza.product.mvoice.Model.Number;
import com.lanlaza.product.mvoice.R;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.Chip;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Dialog fragment that acts as its own click and switch listener and as the target fragment for
 * every child dialog it opens, so all results come back through onActivityResult.
 */
public class AddExpenseFragment extends DialogFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Passed as the resultCode, not the request code, when this dialog reports to its own target.
     */
    public static final int ESTIMATE_REQUEST = 5001;
    public static final String TAG = "add_expense_dialog";
    private LinearLayout detailLayout, discountLayout, igstLayout, cgstLayout, sgstLayout, noteLayout, termLayout, signLayout, clientSignLayout;
    private MaterialCardView actionsLayout;
    private TextView date, dueDate, eNo, customerName, paid, preview, send, download;
    private TextView subtotal, discount, cgst, sgst, igst, total, amountDue, note, tc, payment;
    private Switch interState, sign, clientSign;
    private ImageView tax;
    private Chip addCustomer, addItem;
    private RecyclerView items;
    /**
     * isHaveDue controls whether the due-date text is visible; isInterState picks between the IGST
     * row and the CGST/SGST rows and is handed to each new adapter.
     */
    private boolean isHaveDue = true, isInterState = false;
    private ItemListRecyclerAdapter adapter;
    private ArrayList<Item> itemList = new ArrayList<>();
    /**
     * billNo is the estimate number without the leading "#" that eNo displays; the payment-records
     * button checks it for emptiness.
     */
    private String customerNameText, noteText, tcText, dueValue, userId, billNo;
    /**
     * In add mode, nextNo and estimateId come from the numbering record read in setBillNo.
     * customerId 0 means no customer is chosen yet.
     */
    private int nextNo, customerId = 0, estimateId;
    private DBHandler dbh;
    private UserSessionManager sessionManager;
    private HashMap<String, String> userDetails, settingsMap;
    private SettingManager settingManager;
    private Date dueDateValue, dateValue;
    private Calendar calendar = Calendar.getInstance();
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
    /**
     * paidAmount starts as null rather than zero and is set only by a payment-records result;
     * getDueAmount treats null as zero.
     */
    private BigDecimal subtotalAmount = BigDecimal.ZERO, discountAmount = BigDecimal.ZERO, cgstAmount = BigDecimal.ZERO, sgstAmount = BigDecimal.ZERO, igstAmount = BigDecimal.ZERO, totalAmount = BigDecimal.ZERO, paidAmount, dueAmount = BigDecimal.ZERO;
    private long dateMillis, dueDateMillis;
    ItemListRecyclerAdapter.OnItemClickListener listener;
    /**
     * isSuccess is the flag onCancel reports; only editEstimate sets it to true.
     */
    private boolean isSuccess = false, isEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the full-height dialog style before the view exists; onStart then stretches the
        // window to fill the screen.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullDialogRightStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_estimate_add, container, false);
        Toolbar toolbar = view.findViewById(R.id.toolbar_add);
        TextView title = view.findViewById(R.id.tvFragmentTitle);
        ImageView close, save;
        close = view.findViewById(R.id.ivClose);
        save = view.findViewById(R.id.ivSave);

        detailLayout = view.findViewById(R.id.llQuoteDetails);
        date = view.findViewById(R.id.tvDate);
        dueDate = view.findViewById(R.id.tvDueDate);
        eNo = view.findViewById(R.id.tvEno);
        addCustomer = view.findViewById(R.id.chipAddCustomer);
        customerName = view.findViewById(R.id.tvCustomerName);
        addItem = view.findViewById(R.id.chipAddItem);
        items = view.findViewById(R.id.rvItems);
        interState = view.findViewById(R.id.switchIGST);
        tax = view.findViewById(R.id.ivTax);
        subtotal = view.findViewById(R.id.tvSubtotal);
        discountLayout = view.findViewById(R.id.llDiscount);
        discount = view.findViewById(R.id.tvDiscount);
        cgstLayout = view.findViewById(R.id.llCgst);
        cgst = view.findViewById(R.id.tvCgst);
        sgstLayout = view.findViewById(R.id.llSgst);
        sgst = view.findViewById(R.id.tvSgst);
        igstLayout = view.findViewById(R.id.llIgst);
        igst = view.findViewById(R.id.tvIgst);
        total = view.findViewById(R.id.tvTotal);
        paid = view.findViewById(R.id.tvPaid);
        amountDue = view.findViewById(R.id.tvAmountDue);
        noteLayout = view.findViewById(R.id.llNote);
        note = view.findViewById(R.id.tvNote);
        termLayout = view.findViewById(R.id.llTermAndCondition);
        tc = view.findViewById(R.id.tvTermAndCondition);
        signLayout = view.findViewById(R.id.llSign);
        sign = view.findViewById(R.id.switchSign);
        clientSignLayout = view.findViewById(R.id.llClientSign);
        clientSign = view.findViewById(R.id.switchClientSign);
        actionsLayout = view.findViewById(R.id.llActions);
        preview = view.findViewById(R.id.tvPreview);
        send = view.findViewById(R.id.tvSend);
        download = view.findViewById(R.id.tvSave);

        title.setText(getString(R.string.add_estimate));

        // These helpers are built before the mode branch, because both the stored-estimate lookup
        // and setBillNo need dbh and userId.
        dbh = new DBHandler(getContext());
        sessionManager = new UserSessionManager(getContext());
        userDetails = sessionManager.getUserDetails();
        userId = userDetails.get("uid");
        settingManager = new SettingManager(getContext());
        settingsMap = settingManager.getDueDays();
        // due_value is a day count held as a string; "0" means no due date, and any other value
        // must parse as an integer.
        dueValue = settingsMap.get("due_value");

        Bundle bundle = getArguments();
        isEdit = bundle.getBoolean("isEdit");

        // One listener is shared by every adapter this fragment creates, so item taps and deletes
        // behave the same after the tax switch rebuilds the adapter.
        listener = new ItemListRecyclerAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(Item item) {
                // Amounts are sent as plain strings from BigDecimal.toPlainString, so the result
                // handler can rebuild them exactly with new BigDecimal.
                Bundle bundle = new Bundle();
                bundle.putInt("request_code", Common.EDIT_ITEM_LIST_REQUEST);
                bundle.putInt("item_id", item.getId());
                bundle.putString("item_name", item.getItemName());
                bundle.putString("hsn", item.getHsn());
                bundle.putString("item_price", item.getItemPrice().toPlainString());
                bundle.putString("item_gst", item.getItemTax().toPlainString());
                bundle.putBoolean("tax_type", item.isInclusive());
                bundle.putString("unit", item.getUnit());
                bundle.putInt("quantity", item.getQuantity());
                bundle.putString("discount", item.getDiscount().toPlainString());
                bundle.putBoolean("discount_type", item.isDiscountInRupee());
                bundle.putString("item_desc", item.getDesc());
                AddItemFragment addItemFragment = new AddItemFragment();
                FragmentTransaction addItemTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                // The request code EDIT_ITEM_LIST_REQUEST routes the edited item back to the
                // branch in onActivityResult that replaces a line by id.
                addItemFragment.setTargetFragment(AddExpenseFragment.this, Common.EDIT_ITEM_LIST_REQUEST);
                addItemFragment.setArguments(bundle);
                addItemFragment.show(addItemTransaction, "item_dialog");
            }

            @Override
            public void onItemDelete(int position) {
                // The adapter removes the row, then refreshAmounts recomputes every total from the
                // adapter, so the shown totals track the list.
                adapter.removeItem(position);
                refreshAmounts();
            }
        };

        // The RecyclerView has its layout manager and spacing decoration here, but gets its
        // adapter only inside the mode branch below.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        items.setLayoutManager(layoutManager);
        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(getContext(), R.dimen.recycler_bottom_offset, false);
        items.addItemDecoration(itemDecoration);

        // All click targets share onClick, which dispatches on view id; the three switches share
        // onCheckedChanged.
        close.setOnClickListener(this);
        save.setOnClickListener(this);
        detailLayout.setOnClickListener(this);
        customerName.setOnClickListener(this);
        addCustomer.setOnClickListener(this);
        addItem.setOnClickListener(this);
        tax.setOnClickListener(this);
        noteLayout.setOnClickListener(this);
        note.setOnClickListener(this);
        termLayout.setOnClickListener(this);
        tc.setOnClickListener(this);
        signLayout.setOnClickListener(this);
        clientSignLayout.setOnClickListener(this);
        preview.setOnClickListener(this);
        send.setOnClickListener(this);
        download.setOnClickListener(this);
        sign.setOnCheckedChangeListener(this);
        clientSign.setOnCheckedChangeListener(this);
        // Registered before interState.setChecked below, so in edit mode an inter-state estimate
        // triggers onCheckedChanged and the adapter is rebuilt once more.
        interState.setOnCheckedChangeListener(this);

        if (isEdit) {
            title.setText(getString(R.string.edit_estimate));
            billNo = bundle.getString("eNo");
            // Loads the stored estimate by its number; its date, customer, tax type, items, note
            // and terms fill the form.
            Estimate estimate = dbh.getEstimate(billNo);
            dateMillis = estimate.getDate();
            // An estimate stores no due date, so a reopened one shows none.
            isHaveDue = false;
            // Runs before the customer and items are loaded; with isHaveDue false it still formats
            // dueDateMillis, which is 0 here, but hides the text.
            refreshDetails();
            customerId = estimate.getCustomerId();
            customerNameText = estimate.getCustomerName();
            refreshCustomer();
            isInterState = estimate.getTaxType();
            // The adapter receives the list from the stored estimate, and itemList refers to that
            // list, so edits through either are seen by both.
            itemList = estimate.getItemList();
            adapter = new ItemListRecyclerAdapter(getContext(), itemList, isInterState, listener);
            items.setAdapter(adapter);
            refreshAmounts();
            noteText = estimate.getNote();
            note.setText(noteText);
            tcText = estimate.getTc();
            tc.setText(tcText);
            // The preview, send and save actions are shown only for a saved estimate.
            actionsLayout.setVisibility(View.VISIBLE);
        } else {
            title.setText(getString(R.string.add_estimate));
            // A new estimate is dated now; the due date is that instant plus due_value whole days.
            dateMillis = calendar.getTimeInMillis();
            dateValue = new Date(dateMillis);
            date.setText(dateFormat.format(dateValue));
            if (dueValue.equals("0")) {
                isHaveDue = false;
                // INVISIBLE rather than GONE keeps the row's space in the header layout.
                dueDate.setVisibility(View.INVISIBLE);
            } else {
                // A day is 24 * 60 * 60 * 1000 = 86,400,000 ms, and the 24L keeps the product in
                // long; due_value "7" adds 604,800,000 ms.
                dueDateMillis = calendar.getTimeInMillis() + (Integer.parseInt(dueValue) * 24L * 60 * 60 * 1000);
                dueDateValue = new Date(dueDateMillis);
                String dueD = getString(R.string.due_date) + " " + dateFormat.format(dueDateValue);
                dueDate.setText(dueD);
            }
            // Builds and shows the next estimate number, and may first create a default numbering
            // record.
            setBillNo();
            adapter = new ItemListRecyclerAdapter(getContext(), itemList, isInterState, listener);
            items.setAdapter(adapter);
            actionsLayout.setVisibility(View.GONE);
        }

        // Runs for both modes, so the tax rows and the switch match isInterState before the first
        // draw.
        interChange(isInterState);
        interState.setChecked(isInterState);

        // With no customer, the name view is hidden and the add-customer chip stays visible;
        // refreshCustomer only ever switches to the name view.
        if (customerId == 0) {
            customerName.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog is null when the fragment is not shown as a dialog, so the window is resized
        // only when one exists.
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
            case R.id.chipAddCustomer:
            // Tapping the shown customer name reopens the same picker, so the customer can be
            // changed.
            case R.id.tvCustomerName:
                CustomerListFragment customerFragment = new CustomerListFragment();
                FragmentTransaction customerTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                customerFragment.setTargetFragment(AddExpenseFragment.this, CustomerListFragment.SELECT_REQUEST);
                customerFragment.show(customerTransaction, "customer_list_dialog");
                break;
            case R.id.chipAddItem:
                ItemListFragment itemFragment = new ItemListFragment();
                FragmentTransaction itemTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                itemFragment.setTargetFragment(AddExpenseFragment.this, ItemListFragment.SELECT_REQUEST);
                itemFragment.show(itemTransaction, "item_list_dialog");
                break;
            case R.id.ivClose:
                // cancel() rather than dismiss(), so onCancel runs and reports isSuccess, which is
                // false unless editEstimate has run.
                getDialog().cancel();
                break;
            case R.id.ivSave:
                // The header icon saves: an update of the loaded estimate in edit mode, an insert
                // otherwise.
                if (isEdit) {
                    editEstimate();
                } else {
                    addEstimate();
                }

                break;
            case R.id.ivTax:
                // Opens payment records only when an estimate number exists, and passes the
                // current dueAmount as the bill amount.
                if (!billNo.equals("")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("bill_amount", dueAmount.toPlainString());
                    PaymentRecordsFragment paymentRecordsFragment = new PaymentRecordsFragment();
                    FragmentTransaction paymentRecordsTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    paymentRecordsFragment.setTargetFragment(AddExpenseFragment.this, PaymentRecordsFragment.PAYMENT_RECORD);
                    paymentRecordsFragment.setArguments(bundle);
                    paymentRecordsFragment.show(paymentRecordsTransaction, "payment_records_dialog");
                }
                break;
            case R.id.llQuoteDetails:
                Bundle bundle = new Bundle();
                // A new estimate shows the number built from its numbering record; a saved one
                // shows its own number.
                bundle.putInt("request_code", isEdit ? Common.REQUEST_DETAIL_EDIT_BILL : Common.REQUEST_DETAIL_ADD_BILL);
                // Sends the current number, dates and due flag; DetailsFragment answers under
                // DETAIL_REQUEST with the edited values.
                bundle.putInt("id", estimateId);
                bundle.putString("bill_no", billNo);
                bundle.putBoolean("is_have_due", isHaveDue);
                bundle.putLong("date", dateMillis);
                bundle.putLong("due_date", dueDateMillis);
                DetailsFragment detailsFragment = new DetailsFragment();
                FragmentTransaction detailTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                detailsFragment.setTargetFragment(AddExpenseFragment.this, DetailsFragment.DETAIL_REQUEST);
                detailsFragment.setArguments(bundle);
                detailsFragment.show(detailTransaction, "details_dialog");
                break;
            case R.id.llNote:
            case R.id.tvNote:
                Bundle sendNote = new Bundle();
                // The current note text goes to the editor, which returns the new text under
                // NOTE_REQUEST.
                sendNote.putString("note", noteText);
                NoteFragment noteFragment = new NoteFragment();
                FragmentTransaction noteTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                noteFragment.setTargetFragment(AddExpenseFragment.this, NoteFragment.NOTE_REQUEST);
                noteFragment.setArguments(sendNote);
                noteFragment.show(noteTransaction, "note_dialog");
                break;
            case R.id.llTermAndCondition:
            case R.id.tvTermAndCondition:
                Bundle sendTandC = new Bundle();
                sendTandC.putString("tc", tcText);
                TandCFragment tandCFragment = new TandCFragment();
                FragmentTransaction tandCTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                // Request code 191 is matched by the case 191 branch in onActivityResult, which
                // stores the returned terms.
                tandCFragment.setTargetFragment(AddExpenseFragment.this, 191);
                tandCFragment.setArguments(sendTandC);
                tandCFragment.show(tandCTransaction, "t_and_c_dialog");
                break;
            case R.id.llSign:
                // Tapping the row flips the switch. switchSign has no case in onCheckedChanged, so
                // the toggle changes only the switch's own state.
                if (sign.isChecked()) {
                    sign.setChecked(false);
                } else {
                    sign.setChecked(true);
                }
                break;
            case R.id.llClientSign:
                // The client-sign switch does have a case in onCheckedChanged, but that case does
                // nothing.
                if (clientSign.isChecked()) {
                    clientSign.setChecked(false);
                } else {
                    clientSign.setChecked(true);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case DetailsFragment.DETAIL_REQUEST:
                if (data != null) {
                    // A missing is_have_due extra defaults to true, so the due date shows; missing
                    // dates read as 0.
                    isHaveDue = data.getBooleanExtra("is_have_due", true);
                    dateMillis = data.getLongExtra("date", 0);
                    dueDateMillis = data.getLongExtra("due_date", 0);
                    // The number chosen in the details dialog replaces billNo, and that is the
                    // number addEstimate or editEstimate then stores.
                    billNo = data.getStringExtra("no");
                    refreshDetails();
                }
                break;
            case CustomerListFragment.SELECT_REQUEST:
                if (data != null) {
                    customerNameText = data.getStringExtra("c_name");
                    customerName.setText(customerNameText);
                    // A result without c_id reads as 0. The name text still updates, but the name
                    // view stays hidden until a nonzero id arrives.
                    customerId = data.getIntExtra("c_id", 0);
                    if (customerId != 0) {
                        customerName.setVisibility(View.VISIBLE);
                        addCustomer.setVisibility(View.GONE);
                    }
                }
                break;
            case ItemListFragment.SELECT_REQUEST:
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    // items is the RecyclerView; the added item goes into itemList, which the
                    // current adapter displays.
                    if (items != null) {
                        Item item = new Item();
                        item.setId(bundle.getInt("item_id"));
                        item.setItemName(bundle.getString("item_name"));
                        item.setHsn(bundle.getString("hsn"));
                        item.setItemPrice(new BigDecimal(bundle.getString("item_price")));
                        item.setItemTax(new BigDecimal(bundle.getString("item_gst")));
                        item.setInclusive(bundle.getBoolean("tax_type"));
                        item.setUnit(bundle.getString("unit"));
                        item.setQuantity(bundle.getInt("quantity"));
                        item.setDesc(bundle.getString("item_desc"));
                        item.setDiscount(new BigDecimal(bundle.getString("discount")));
                        // Reads the discount type from "is_discount_in_rupee"; every other key
                        // matches what the item dialogs exchange.
                        item.setDiscountInRupee(bundle.getBoolean("is_discount_in_rupee"));
                        // An item whose id is already listed replaces that line in place instead
                        // of adding a duplicate; with ids [3, 7], picking 7 overwrites index 1 and
                        // picking 9 appends.
                        boolean present = false;
                        int index = 0;
                        if (itemList.size() > 0) {
                            for (int i = 0; i < itemList.size(); i++) {
                                if (itemList.get(i).getId() == item.getId()) {
                                    present = true;
                                    index = i;
                                    break;
                                }
                            }
                            if (present) {
                                itemList.set(index, item);
                            } else {
                                itemList.add(item);
                            }
                        } else {
                            itemList.add(item);
                        }
                        // The whole list is redrawn, then the totals are recomputed the same way
                        // refreshAmounts does it.
                        adapter.notifyDataSetChanged();
                        Accounting accounting = adapter.getTotal();
                        subtotalAmount = accounting.getSubtotal();
                        discountAmount = accounting.getDiscount();
                        // Each half is the tax divided by 2 at the tax's own scale, rounded
                        // half-even. A tax of 18.05 gives 9.025, which becomes 9.02 for both CGST
                        // and SGST, so the two rows add up to 18.04.
                        cgstAmount = sgstAmount = accounting.getTax().divide(new BigDecimal("2"), RoundingMode.HALF_EVEN);
                        igstAmount = accounting.getTax();
                        totalAmount = accounting.getTotal();
                        // The discount row appears only for a positive total discount, and zero
                        // hides it.
                        if (discountAmount.doubleValue() > 0d) {
                            discountLayout.setVisibility(View.VISIBLE);
                            discount.setText(DecimalFormatter.format(discountAmount));
                        } else {
                            discountLayout.setVisibility(View.GONE);
                        }
                        subtotal.setText(DecimalFormatter.format(subtotalAmount));
                        cgst.setText(DecimalFormatter.format(cgstAmount));
                        sgst.setText(DecimalFormatter.format(sgstAmount));
                        igst.setText(DecimalFormatter.format(igstAmount));
                        total.setText(DecimalFormatter.format(totalAmount));
                        // Refreshes the amount due from the new total and any payment already
                        // recorded.
                        getDueAmount();
                    }
                }
                break;
            case PaymentRecordsFragment.PAYMENT_RECORD:
                if (data != null) {
                    // The payment comes back as a decimal string; new BigDecimal rejects null or
                    // non-numeric text.
                    paidAmount = new BigDecimal(data.getStringExtra("payment"));
                    // The paid figure is shown with BigDecimal's own toString, not
                    // DecimalFormatter, unlike the other amounts.
                    paid.setText(String.valueOf(paidAmount));
                    getDueAmount();
                }
                break;
            case 171:
                break;
            case NoteFragment.NOTE_REQUEST:
                if (data != null) {
                    noteText = data.getStringExtra("note");
                    note.setText(noteText);
                }
                break;
            case 191:
                if (data != null) {
                    // Stores the terms returned by the dialog opened with request code 191.
                    tcText = data.getStringExtra("tc");
                    tc.setText(tcText);
                }
                break;
            case Common.EDIT_ITEM_LIST_REQUEST:
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    // A closed item dialog reports is_success false and no item.
                    if (items != null && bundle.getBoolean("is_success")) {
                        Item item = new Item();
                        item.setId(bundle.getInt("item_id"));
                        item.setItemName(bundle.getString("item_name"));
                        item.setHsn(bundle.getString("hsn"));
                        item.setItemPrice(new BigDecimal(bundle.getString("item_price")));
                        item.setItemTax(new BigDecimal(bundle.getString("item_gst")));
                        item.setInclusive(bundle.getBoolean("tax_type"));
                        item.setUnit(bundle.getString("unit"));
                        item.setQuantity(bundle.getInt("quantity"));
                        item.setDesc(bundle.getString("item_desc"));
                        item.setDiscount(new BigDecimal(bundle.getString("discount")));
                        item.setDiscountInRupee(bundle.getBoolean("is_discount_in_rupee"));
                        // Finds the line with the edited item's id and overwrites it; the item
                        // dialog returns the same id it was given.
                        int index = itemList.size();
                        for (int i = 0; i < itemList.size(); i++) {
                            if (itemList.get(i).getId() == item.getId()) {
                                index = i;
                                break;
                            }
                        }
                        // Sets the line in itemList, the list the adapter draws, so
                        // notifyDataSetChanged shows the edit.
                        itemList.set(index, item);
                        adapter.notifyDataSetChanged();
                        Accounting accounting = adapter.getTotal();
                        subtotalAmount = accounting.getSubtotal();
                        discountAmount = accounting.getDiscount();
                        // Same tax split as in refreshAmounts: two equal halves at the tax's
                        // scale, rounded half-even.
                        cgstAmount = sgstAmount = accounting.getTax().divide(new BigDecimal("2"), RoundingMode.HALF_EVEN);
                        igstAmount = accounting.getTax();
                        totalAmount = accounting.getTotal();
                        if (discountAmount.doubleValue() > 0d) {
                            discountLayout.setVisibility(View.VISIBLE);
                            discount.setText(DecimalFormatter.format(discountAmount));
                        } else {
                            discountLayout.setVisibility(View.GONE);
                        }
                        subtotal.setText(DecimalFormatter.format(subtotalAmount));
                        cgst.setText(DecimalFormatter.format(cgstAmount));
                        sgst.setText(DecimalFormatter.format(sgstAmount));
                        igst.setText(DecimalFormatter.format(igstAmount));
                        total.setText(DecimalFormatter.format(totalAmount));
                        getDueAmount();
                    }
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The switches are told apart by view id; switchSign has no case here.
        switch (buttonView.getId()) {
            case R.id.switchIGST:
                // These visibility rules match interChange: inter-state shows only IGST, otherwise
                // only CGST and SGST.
                if (isChecked) {
                    isInterState = true;
                    cgstLayout.setVisibility(View.GONE);
                    sgstLayout.setVisibility(View.GONE);
                    igstLayout.setVisibility(View.VISIBLE);
                } else {
                    isInterState = false;
                    cgstLayout.setVisibility(View.VISIBLE);
                    sgstLayout.setVisibility(View.VISIBLE);
                    igstLayout.setVisibility(View.GONE);
                }
                // The field is replaced, so refreshAmounts and the item handlers use the shown list.
                adapter = new ItemListRecyclerAdapter(getContext(), itemList, isInterState, listener);
                items.setAdapter(adapter);
                break;
            case R.id.switchClientSign:
                break;
        }
    }

    //Set bill no
    private void setBillNo() {
        // Reads the user's "estimate" numbering record; if none exists, one is created and this
        // method calls itself once to read it back.
        Number number = dbh.getNumber("estimate", userId);
        if (number != null) {
            String series = number.getSeries();
            Log.e(TAG, "setBillNo: series->" + series);
            nextNo = number.getNo();
            int length = number.getLength();
            // The digit count is the configured total length minus the series length.
            int padLength = length - series.length();
            estimateId = number.getId();
            // Zero-pads the counter so the series plus digits fill the configured length. For
            // example, series "EST", length 5 and next number 1 give padLength = 2, format "%02d",
            // and bill number "EST01".
            billNo = series + String.format("%0" + padLength + "d", nextNo);
            // The number is shown with a "#" prefix, while billNo itself is stored without one.
            eNo.setText("#" + billNo);
        } else {
            // The default record holds series "EST", length 5 and next number 1, so after the
            // recursive call the first number reads "#EST01".
            Number defaultNumber = new Number();
            defaultNumber.setNo(1);
            defaultNumber.setSeries("EST");
            defaultNumber.setLength(5);
            defaultNumber.setNoFor("estimate");
            // userId comes from the session as a string and must parse as an integer for the
            // insert.
            dbh.addNumber(defaultNumber, Integer.parseInt(userId));
            setBillNo();
        }
    }

    private void refreshDetails() {
        dateValue = new Date(dateMillis);
        // SimpleDateFormat.format accepts the boxed long millis directly, giving the same text as
        // formatting dateValue.
        date.setText(dateFormat.format(dateMillis));
        dueDateValue = new Date(dueDateMillis);
        String dueD = getString(R.string.due_date) + " " + dateFormat.format(dueDateValue);
        dueDate.setText(dueD);
        // INVISIBLE keeps the due-date row's space; the text is still set, so it is current if the
        // row is later shown.
        if (!isHaveDue) {
            dueDate.setVisibility(View.INVISIBLE);
        } else {
            dueDate.setVisibility(View.VISIBLE);
        }
        eNo.setText("#" + billNo);
    }

    private void refreshCustomer() {
        // Only ever reveals the name view. The add-customer chip is hidden once an id is set, and
        // the caller handles the no-customer case.
        customerName.setText(customerNameText);
        if (customerId != 0) {
            customerName.setVisibility(View.VISIBLE);
            addCustomer.setVisibility(View.GONE);
        }
    }

    /**
     * Sets only the tax-row visibility. Unlike the switch handler, it neither changes isInterState
     * nor rebuilds the adapter.
     */
    private void interChange(boolean inter) {
        if (inter) {
            cgstLayout.setVisibility(View.GONE);
            sgstLayout.setVisibility(View.GONE);
            igstLayout.setVisibility(View.VISIBLE);
        } else {
            cgstLayout.setVisibility(View.VISIBLE);
            sgstLayout.setVisibility(View.VISIBLE);
            igstLayout.setVisibility(View.GONE);
        }
    }

    private void refreshAmounts() {
        // Sums the adapter's current lines and refreshes every amount view. Callers must have set
        // the adapter first, because it is read here.
        Accounting accounting = adapter.getTotal();
        subtotalAmount = accounting.getSubtotal();
        discountAmount = accounting.getDiscount();
        cgstAmount = sgstAmount = accounting.getTax().divide(new BigDecimal("2"), RoundingMode.HALF_EVEN);
        // igstAmount holds the full tax whatever the tax type; the saved estimate stores this
        // value as both tax and tax amount.
        igstAmount = accounting.getTax();
        totalAmount = accounting.getTotal();
        // The discount row shows only when the total discount is above zero.
        if (discountAmount.doubleValue() > 0d) {
            discountLayout.setVisibility(View.VISIBLE);
            discount.setText(DecimalFormatter.format(discountAmount));
        } else {
            discountLayout.setVisibility(View.GONE);
        }
        subtotal.setText(DecimalFormatter.format(subtotalAmount));
        cgst.setText(DecimalFormatter.format(cgstAmount));
        sgst.setText(DecimalFormatter.format(sgstAmount));
        igst.setText(DecimalFormatter.format(igstAmount));
        total.setText(DecimalFormatter.format(totalAmount));
        getDueAmount();
    }

    private void getDueAmount() {
        // No payment recorded yet counts as nothing paid
        dueAmount = totalAmount.subtract(paidAmount == null ? BigDecimal.ZERO : paidAmount);
        // Recomputed after every total or payment change. Example: total 1180.00 with 500 paid
        // shows 680.00 due.
        amountDue.setText(DecimalFormatter.format(dueAmount));
    }

    private void addEstimate() {
        Estimate estimate = new Estimate();
        // Uses billNo as shown in the header, which the details dialog may have changed.
        estimate.setENo(billNo);
        estimate.setCustomerId(customerId);
        estimate.setCustomerName(customerNameText);
        estimate.setDate(dateMillis);
        estimate.setItemList(itemList);
        estimate.setTc(tcText);
        estimate.setNote(noteText);
        estimate.setSubtotal(subtotalAmount);
        estimate.setDiscount(discountAmount);
        // Discount and discount amount both take the same total discount, and tax and tax amount
        // both take the full tax below.
        estimate.setDiscountAmount(discountAmount);
        estimate.setTaxType(isInterState);
        estimate.setTax(igstAmount);
        estimate.setTaxAmount(igstAmount);
        estimate.setTotal(totalAmount);
        // paidAmount may still be null if no payment was ever recorded.
        estimate.setPaid(paidAmount);

        dbh.addEstimate(estimate, Integer.parseInt(userId));
        // Inserts first, then records nextNo against the numbering record whose id setBillNo
        // stored in estimateId.
        dbh.updateNo(estimateId, nextNo);
        // Reports success to the target before the dialog closes.
        sendResult(ESTIMATE_REQUEST, true);
        // dismiss() rather than cancel(), so onCancel does not send a second result.
        dismiss();
    }

    private void editEstimate() {
        Estimate estimate = new Estimate();
        // The id is taken from estimateId, the field setBillNo fills with the numbering record's
        // id; the edit branch of onCreateView does not assign it.
        estimate.setId(estimateId);
        estimate.setENo(billNo);
        estimate.setCustomerId(customerId);
        estimate.setCustomerName(customerNameText);
        estimate.setDate(dateMillis);
        estimate.setItemList(itemList);
        estimate.setTc(tcText);
        estimate.setNote(noteText);
        estimate.setSubtotal(subtotalAmount);
        estimate.setDiscount(discountAmount);
        estimate.setDiscountAmount(discountAmount);
        estimate.setTaxType(isInterState);
        estimate.setTax(igstAmount);
        estimate.setTaxAmount(igstAmount);
        estimate.setTotal(totalAmount);
        estimate.setPaid(paidAmount);

        // Writes the update, then relies on onCancel to report, because cancel() below triggers it
        // with isSuccess now true.
        dbh.updateEstimate(estimate);
        isSuccess = true;
        getDialog().cancel();
    }

    public void sendResult(int resultCode, boolean isSuccess) {
        // The target reads isSuccess to learn whether an estimate was saved.
        Intent intent = new Intent();
        intent.putExtra("isSuccess", isSuccess);
        // Calls the target fragment directly. It needs a target set by whoever showed this dialog,
        // or getTargetFragment returns null.
        getTargetFragment().onActivityResult(getTargetRequestCode(), resultCode, intent);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Every cancel reports to the target, including the close icon and editEstimate.
        // isSuccess is true here only after editEstimate has run.
        sendResult(ESTIMATE_REQUEST, isSuccess);
    }
}
