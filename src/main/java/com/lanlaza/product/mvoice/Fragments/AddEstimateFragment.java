/*
 * Shows a full-screen dialog for creating a new estimate or editing a stored one, and keeps its
 * bill number, dates, customer, item lines, tax mode, amounts, note and terms in fields until
 * saved. onCreateView either loads a stored estimate by the "eNo" argument or starts a fresh one
 * with a generated number and dates. Taps in onClick open child dialogs that target this fragment,
 * and their data comes back through onActivityResult. Each change to the item list recomputes the
 * amounts from the adapter's totals. Saving writes through DBHandler and reports to the target
 * fragment via sendResult, either directly or from onCancel.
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
import androidx.fragment.app.Fragment;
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
 * A single onClick and a single onCheckedChanged serve every view and dispatch on the view id. The
 * fragment must be shown with a target fragment set, because sendResult calls that target's
 * onActivityResult.
 */
public class AddEstimateFragment extends DialogFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    public final static String TAG = "add_estimate_dialog";
    /**
     * Passed in the result-code position when sendResult calls the target's onActivityResult.
     */
    public final static int ESTIMATE_REQUEST = 3001;

    private LinearLayout detailLayout, discountLayout, cgstLayout, sgstLayout, igstLayout, noteLayout, termLayout, signLayout, clientSignLayout;
    private TextView date, dueDate, eNo, customerName, subtotal, discount, cgst, sgst, igst, total, paid, amountDue, payment, note, tc, preview, send, download, delete;
    private ImageView tax;
    private Chip addCustomer, addItem;
    private RecyclerView items;
    private Switch interState, sign, clientSign;
    private MaterialCardView actionsLayout;

    /**
     * billNo is the full estimate number shown after "#". dueValue is the configured count of due
     * days as text, where "0" means no due date. uId must parse as an int, since addEstimate and
     * setBillNo call Integer.parseInt on it.
     */
    private String billNo, cName, dueValue, uId;
    /**
     * nNo and eId come from the numbering record read in setBillNo. They are set only on the add
     * path.
     */
    private int nNo, eId;
    /**
     * inter false means the intra-state tax mode (CGST and SGST rows), and true means the IGST
     * row.
     */
    private boolean isHaveDue = true, isEdit, inter = false;
    private Date estimateDate, dueDt;
    /**
     * Epoch milliseconds. dueDateMillis stays 0 when no due date is set or when an estimate is
     * reopened.
     */
    private long dateMillis, dueDateMillis;
    private UserSessionManager sessionManager;
    private SettingManager settingManager;
    private DBHandler dbh;
    private HashMap<String, String> hashMap, sHashMap;

    private ItemListRecyclerAdapter adapter;
    /**
     * Built once in onCreateView and handed to every adapter instance, so row taps and deletes
     * from any rebuilt adapter come back to this fragment.
     */
    ItemListRecyclerAdapter.OnItemClickListener listener;
    private ArrayList<Item> itemList = new ArrayList<>();

    private boolean isSuccess = false;
    private int customerId = 0;
    /**
     * Cached copies of the adapter's last totals, refreshed together after every item change.
     * paidAmount starts null until a payment record is returned, and getDueAmount treats null as
     * zero.
     */
    private BigDecimal subtotalAmount = BigDecimal.ZERO, discountAmount = BigDecimal.ZERO, cgstAmount = BigDecimal.ZERO, sgstAmount = BigDecimal.ZERO, igstAmount = BigDecimal.ZERO, totalAmount = BigDecimal.ZERO, paidAmount, dueAmount = BigDecimal.ZERO;
    private String noteText, termsText;

    /**
     * Captured when the fragment instance is created, so a new estimate's date and due date count
     * from that moment.
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * Formats dates as two-digit day, two-digit month and four-digit year, separated by dashes, in
     * the device locale.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run in onCreate, before the dialog is built, for the dialog style to take effect.
        setStyle(STYLE_NORMAL,R.style.FullDialogRightStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The view is inflated without attaching, because the fragment machinery adds the returned
        // view itself.
        View v = inflater.inflate(R.layout.fragment_estimate_add, container, false);

        // Setup toolbar
        Toolbar toolbar = v.findViewById(R.id.toolbar_add);

        TextView pageTitle = v.findViewById(R.id.tvFragmentTitle);
        ImageView close = v.findViewById(R.id.ivClose);
        ImageView save = v.findViewById(R.id.ivSave);
        detailLayout = v.findViewById(R.id.llQuoteDetails);
        date = v.findViewById(R.id.tvDate);
        dueDate = v.findViewById(R.id.tvDueDate);
        eNo = v.findViewById(R.id.tvEno);
        addCustomer = v.findViewById(R.id.chipAddCustomer);
        customerName = v.findViewById(R.id.tvCustomerName);
        addItem = v.findViewById(R.id.chipAddItem);
        items = v.findViewById(R.id.rvItems);
        interState = v.findViewById(R.id.switchIGST);
        tax = v.findViewById(R.id.ivTax);
        subtotal = v.findViewById(R.id.tvSubtotal);
        discountLayout = v.findViewById(R.id.llDiscount);
        discount = v.findViewById(R.id.tvDiscount);
        cgstLayout = v.findViewById(R.id.llCgst);
        cgst = v.findViewById(R.id.tvCgst);
        sgstLayout = v.findViewById(R.id.llSgst);
        sgst = v.findViewById(R.id.tvSgst);
        igstLayout = v.findViewById(R.id.llIgst);
        igst = v.findViewById(R.id.tvIgst);
        total = v.findViewById(R.id.tvTotal);
        paid = v.findViewById(R.id.tvPaid);
        amountDue = v.findViewById(R.id.tvAmountDue);
        noteLayout = v.findViewById(R.id.llNote);
        note = v.findViewById(R.id.tvNote);
        termLayout = v.findViewById(R.id.llTermAndCondition);
        tc = v.findViewById(R.id.tvTermAndCondition);
        signLayout = v.findViewById(R.id.llSign);
        sign = v.findViewById(R.id.switchSign);
        clientSignLayout = v.findViewById(R.id.llClientSign);
        clientSign = v.findViewById(R.id.switchClientSign);
        actionsLayout = v.findViewById(R.id.llActions);
        preview = v.findViewById(R.id.tvPreview);
        send = v.findViewById(R.id.tvSend);
        download = v.findViewById(R.id.tvSave);

        pageTitle.setText(getString(R.string.add_estimate));

        dbh = new DBHandler(getContext());
        sessionManager = new UserSessionManager(getContext());

        // get user id and due date value
        hashMap = sessionManager.getUserDetails();
        // The uid value is later passed to Integer.parseInt in setBillNo and addEstimate, so a
        // non-numeric value would throw there.
        uId = hashMap.get("uid");
        settingManager = new SettingManager(getContext());
        sHashMap = settingManager.getDueDays();
        // Used only on the add path. It must be "0" or a whole number of days, because it is
        // compared to "0" and then parsed.
        dueValue = sHashMap.get("due_value");

        Bundle bundle = getArguments();
        // Arguments are required. A missing bundle would throw here, and edit mode also needs an
        // "eNo" string.
        isEdit = bundle.getBoolean("isEdit");

        // item list click listener
        listener = new ItemListRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Item item) {
                // Repackages the tapped row for AddItemFragment. Decimal fields travel as plain
                // strings so that new BigDecimal can rebuild them exactly when the result returns.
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

                // show item dialog
                AddItemFragment fragment = new AddItemFragment();
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                // The EDIT_ITEM_LIST_REQUEST code routes the edited item back to the matching case
                // in onActivityResult, which replaces the row with the same id.
                fragment.setTargetFragment(AddEstimateFragment.this, Common.EDIT_ITEM_LIST_REQUEST);
                fragment.setArguments(bundle);
                fragment.show(ft, "item_dialog");
            }

            @Override
            public void onItemDelete(int i) {
                // After the row is removed, refreshAmounts reads the adapter's new totals, so the
                // summary and the due amount match the remaining rows.
                adapter.removeItem(i);
                refreshAmounts();
            }
        };

        // setup item list
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        items.setLayoutManager(linearLayoutManager);
        // Adds spacing between item rows, using the recycler_bottom_offset dimension.
        items.addItemDecoration(new SpaceItemDecoration(getContext(), R.dimen.recycler_bottom_offset, false));

        // set event to views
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
        interState.setOnCheckedChangeListener(this);

        // check whether estimate is new or edit
        if (isEdit) {
            pageTitle.setText(getString(R.string.edit_estimate));

            billNo = bundle.getString("eNo");

            // get estimate object and fill data
            Estimate estimate = dbh.getEstimate(billNo);
            dateMillis = estimate.getDate();
            // An estimate stores no due date, so a reopened one shows none.
            isHaveDue = false;
            refreshDetails();
            customerId = estimate.getCustomerId();
            cName = estimate.getCustomerName();
            refreshCustomer();
            // The stored tax mode is read before the adapter is built, so the rows compute tax in
            // that mode. refreshAmounts must come after setAdapter because it reads the totals
            // from the adapter.
            inter = estimate.getTaxType();
            itemList = estimate.getItemList();
            adapter = new ItemListRecyclerAdapter(getContext(), itemList, inter, listener);
            items.setAdapter(adapter);
            refreshAmounts();
            noteText = estimate.getNote();
            note.setText(noteText);
            termsText = estimate.getTc();
            tc.setText(termsText);

            // show quote actions
            actionsLayout.setVisibility(View.VISIBLE);
        } else {
            pageTitle.setText(getString(R.string.add_estimate));

            // get current date
            dateMillis = calendar.getTimeInMillis();
            // Shows today's date for a new estimate, taken from the calendar captured when the
            // fragment was created.
            estimateDate = new Date(dateMillis);
            date.setText(sdf.format(estimateDate));

            // check if due date is present then show due date
            if (dueValue.equals("0")) {
                isHaveDue = false;
                dueDate.setVisibility(View.INVISIBLE);
            } else {
                // The day count is converted to milliseconds with a long factor, so large counts
                // do not overflow int. For example, "15" adds 15 × 86,400,000 = 1,296,000,000 ms.
                dueDateMillis = calendar.getTimeInMillis() + (Integer.parseInt(dueValue) * 24L * 60 * 60 * 1000);
                dueDt = new Date(dueDateMillis);
                String d = getString(R.string.due_date) + " " + sdf.format(dueDt);
                dueDate.setText(d);
            }

            // get bill no
            setBillNo();

            // show empty item list
            adapter = new ItemListRecyclerAdapter(getContext(), itemList, inter, listener);
            // Starts with an empty itemList. The result branches in onActivityResult add to that
            // list and then call notifyDataSetChanged.
            items.setAdapter(adapter);

            // hide quote actions
            actionsLayout.setVisibility(View.GONE);
        }

        // toggle tax view
        interChange(inter);
        interState.setChecked(inter);

        // hide customer name if no customer selected
        if (customerId == 0) {
            // With no customer, only the add-customer chip stays visible. refreshCustomer and the
            // customer result swap the two views once an id is set.
            customerName.setVisibility(View.GONE);
        }

        return v;
    }

    // make full screen dialog
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // getDialog() is null when the fragment is not shown as a dialog. The window size is set
        // in onStart because the dialog window exists by then.
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

    @Override
    public void onClick(View view) {
        Fragment fragment;
        FragmentTransaction ft;
        switch (view.getId()) {
            case R.id.ivClose:
                // cancel() triggers onCancel, which reports isSuccess to the target. That value is
                // still false unless an edit has been saved.
                getDialog().cancel();
                break;
            case R.id.ivSave:
                // The isEdit flag read from the arguments decides whether save updates the stored
                // row or inserts a new one.
                if (isEdit)
                    editEstimate();
                else
                    addEstimate();
                break;
            case R.id.llQuoteDetails:
                Bundle details = new Bundle();
                // A new estimate shows the number built from its numbering record (eId, loaded in
                // setBillNo); a saved one shows its own number.
                details.putInt("request_code", isEdit ? Common.REQUEST_DETAIL_EDIT_BILL : Common.REQUEST_DETAIL_ADD_BILL);
                details.putInt("id", eId);
                details.putString("bill_no", billNo);
                details.putBoolean("is_have_due", isHaveDue);
                details.putLong("date", dateMillis);
                // In edit mode dueDateMillis is still 0 unless DetailsFragment has already
                // returned a due date.
                details.putLong("due_date", dueDateMillis);

                fragment = new DetailsFragment();
                ft = getActivity().getSupportFragmentManager().beginTransaction();
                // DETAIL_REQUEST routes the returned date, due date and number back through the
                // first case of onActivityResult.
                fragment.setTargetFragment(this, DetailsFragment.DETAIL_REQUEST);
                fragment.setArguments(details);
                ((DetailsFragment) fragment).show(ft, "details_dialog");
                break;
            case R.id.tvCustomerName:
            case R.id.chipAddCustomer:
                fragment = new CustomerListFragment();
                ft = getActivity().getSupportFragmentManager().beginTransaction();
                fragment.setTargetFragment(this, CustomerListFragment.SELECT_REQUEST);
                ((CustomerListFragment) fragment).show(ft, "customer_list_dialog");
                break;
            case R.id.chipAddItem:
                fragment = new ItemListFragment();
                ft = getActivity().getSupportFragmentManager().beginTransaction();
                fragment.setTargetFragment(this, ItemListFragment.SELECT_REQUEST);
                ((ItemListFragment) fragment).show(ft, "item_list_dialog");
                break;
            case R.id.ivTax:
                // The payment dialog opens only when a bill number exists. It receives the current
                // dueAmount as the bill amount, and its result sets paidAmount.
                if (!billNo.equals("")) {
                    Bundle payment = new Bundle();
                    payment.putString("bill_amount", dueAmount.toPlainString());

                    fragment = new PaymentRecordsFragment();
                    ft = getActivity().getSupportFragmentManager().beginTransaction();
                    fragment.setTargetFragment(this, PaymentRecordsFragment.PAYMENT_RECORD);
                    fragment.setArguments(payment);
                    ((PaymentRecordsFragment) fragment).show(ft, "payment_records_dialog");
                }
                break;
            case R.id.llNote:
            case R.id.tvNote:
                Bundle extras = new Bundle();
                extras.putString("note", noteText);

                fragment = new NoteFragment();
                ft = getActivity().getSupportFragmentManager().beginTransaction();
                fragment.setTargetFragment(this, NoteFragment.NOTE_REQUEST);
                fragment.setArguments(extras);
                ((NoteFragment) fragment).show(ft, "note_dialog");
                break;
            case R.id.llTermAndCondition:
            case R.id.tvTermAndCondition:
                Bundle t_and_c = new Bundle();
                t_and_c.putString("tc", termsText);

                fragment = new TandCFragment();
                ft = getActivity().getSupportFragmentManager().beginTransaction();
                // The literal 191 must match the case 191 in onActivityResult, where the returned
                // terms are applied.
                fragment.setTargetFragment(this, 191);
                fragment.setArguments(t_and_c);
                ((TandCFragment) fragment).show(ft, "t_and_c_dialog");
                break;
            case R.id.llSign:
                // Tapping the row flips its switch. setChecked then delivers the change to
                // onCheckedChanged like a direct toggle.
                if (sign.isChecked())
                    sign.setChecked(false);
                else
                    sign.setChecked(true);
                break;
            case R.id.llClientSign:
                if (clientSign.isChecked())
                    clientSign.setChecked(false);
                else
                    clientSign.setChecked(true);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Child dialogs call this method directly through their target fragment, keyed by the
        // request code each was given in onClick. Every branch ignores a null Intent.
        switch (requestCode) {
            case DetailsFragment.DETAIL_REQUEST:
                if (data != null) {
                    // Missing extras fall back to a due date being present and to 0 milliseconds.
                    // The "no" extra replaces billNo before refreshDetails redraws the header.
                    isHaveDue = data.getBooleanExtra("is_have_due", true);
                    dateMillis = data.getLongExtra("date", 0);
                    dueDateMillis = data.getLongExtra("due_date", 0);
                    billNo = data.getStringExtra("no");
                    refreshDetails();
                }
                break;
            case CustomerListFragment.SELECT_REQUEST:
                if (data != null) {
                    cName = data.getStringExtra("c_name");
                    customerName.setText(cName);

                    // A customer id of 0 leaves the name hidden and the add-customer chip visible,
                    // even though the name text has been set.
                    customerId = data.getIntExtra("c_id", 0);
                    if (customerId != 0) {
                        customerName.setVisibility(View.VISIBLE);
                        addCustomer.setVisibility(View.GONE);
                    }
                }
                break;
            case ItemListFragment.SELECT_REQUEST:
                if (data != null) {
                    Bundle extras = data.getExtras();
                    if (items != null) {
                        // Rebuilds the chosen item from the extras. new BigDecimal throws if a
                        // price, tax or discount extra is missing or not numeric.
                        Item item = new Item();
                        item.setId(extras.getInt("item_id"));
                        item.setItemName(extras.getString("item_name"));
                        item.setHsn(extras.getString("hsn"));
                        item.setItemPrice(new BigDecimal(extras.getString("item_price")));
                        item.setItemTax(new BigDecimal(extras.getString("item_gst")));
                        item.setInclusive(extras.getBoolean("tax_type"));
                        item.setUnit(extras.getString("unit"));
                        item.setQuantity(extras.getInt("quantity"));
                        item.setDesc(extras.getString("item_desc"));
                        item.setDiscount(new BigDecimal(extras.getString("discount")));
                        item.setDiscountInRupee(extras.getBoolean("is_discount_in_rupee"));

                        // check item list is empty or not
                        if (itemList.size() > 0) {
                            boolean isPresent = false;
                            int pos = 0;

                            // check if item is present
                            for (int i = 0; i < itemList.size(); i++) {
                                Item it = itemList.get(i);
                                if (it.getId() == item.getId()) {
                                    isPresent = true;
                                    pos = i;
                                    break;
                                }
                            }

                            if (isPresent) {
                                // replace with item
                                itemList.set(pos, item);
                            } else {
                                itemList.add(item);
                            }
                        } else {
                            itemList.add(item);
                        }
                        adapter.notifyDataSetChanged();

                        // Recomputes the same figures that refreshAmounts produces, after the list
                        // change has been pushed to the adapter.
                        Accounting accounting = adapter.getTotal();
                        subtotalAmount = accounting.getSubtotal();
                        discountAmount = accounting.getDiscount();
                        // The split keeps the tax total's scale and rounds half-even. For example,
                        // a tax of 10.05 divided by 2 gives 5.025, which becomes 5.02, so each
                        // half shows 5.02.
                        cgstAmount = sgstAmount = accounting.getTax().divide(new BigDecimal("2"), RoundingMode.HALF_EVEN);
                        igstAmount = accounting.getTax();
                        totalAmount = accounting.getTotal();

                        // set amounts
                        if (discountAmount.doubleValue() > 0) {
                            discountLayout.setVisibility(View.VISIBLE);
                            discount.setText(DecimalFormatter.format(discountAmount));
                        } else
                            discountLayout.setVisibility(View.GONE);
                        subtotal.setText(DecimalFormatter.format(subtotalAmount));
                        cgst.setText(DecimalFormatter.format(cgstAmount));
                        sgst.setText(DecimalFormatter.format(sgstAmount));
                        igst.setText(DecimalFormatter.format(igstAmount));
                        total.setText(DecimalFormatter.format(totalAmount));

                        // due amount
                        getDueAmount();
                    }
                }
                break;
            case Common.EDIT_ITEM_LIST_REQUEST:
                if (data != null) {
                    Bundle extras = data.getExtras();
                    // A closed item dialog reports is_success false and no item.
                    if (items != null && extras.getBoolean("is_success")) {
                        Item item = new Item();
                        item.setId(extras.getInt("item_id"));
                        item.setItemName(extras.getString("item_name"));
                        item.setHsn(extras.getString("hsn"));
                        item.setItemPrice(new BigDecimal(extras.getString("item_price")));
                        item.setItemTax(new BigDecimal(extras.getString("item_gst")));
                        item.setInclusive(extras.getBoolean("tax_type"));
                        item.setUnit(extras.getString("unit"));
                        item.setQuantity(extras.getInt("quantity"));
                        item.setDesc(extras.getString("item_desc"));
                        item.setDiscount(new BigDecimal(extras.getString("discount")));
                        item.setDiscountInRupee(extras.getBoolean("is_discount_in_rupee"));

                        // p starts at the list size and is replaced by the index of the row whose
                        // id matches the edited item. The row at that index is then overwritten in
                        // place.
                        int p = itemList.size();
                        for (int i = 0; i < itemList.size(); i++) {
                            Item existing = itemList.get(i);
                            if (existing.getId() == item.getId()) {
                                p = i;
                                break;
                            }
                        }
                        itemList.set(p, item);
                        adapter.notifyDataSetChanged();

                        Accounting accounting = adapter.getTotal();
                        subtotalAmount = accounting.getSubtotal();
                        discountAmount = accounting.getDiscount();
                        cgstAmount = sgstAmount = accounting.getTax().divide(new BigDecimal("2"), RoundingMode.HALF_EVEN);
                        igstAmount = accounting.getTax();
                        totalAmount = accounting.getTotal();

                        // set amounts
                        if (discountAmount.doubleValue() > 0) {
                            discountLayout.setVisibility(View.VISIBLE);
                            discount.setText(DecimalFormatter.format(discountAmount));
                        } else
                            discountLayout.setVisibility(View.GONE);
                        subtotal.setText(DecimalFormatter.format(subtotalAmount));
                        cgst.setText(DecimalFormatter.format(cgstAmount));
                        sgst.setText(DecimalFormatter.format(sgstAmount));
                        igst.setText(DecimalFormatter.format(igstAmount));
                        total.setText(DecimalFormatter.format(totalAmount));

                        // due amount
                        getDueAmount();
                    }
                }
                break;
            case PaymentRecordsFragment.PAYMENT_RECORD:
                if (data != null) {
                    // get paid amount
                    paidAmount = new BigDecimal(data.getStringExtra("payment"));
                    paid.setText(String.valueOf(paidAmount));

                    // due amount
                    getDueAmount();
                }
                break;
            case NoteFragment.NOTE_REQUEST:
                if (data != null) {
                    noteText = data.getStringExtra("note");
                    note.setText(noteText);
                }
                break;
            case 191:
                if (data != null) {
                    // Stores the returned terms for saving and for the next time the terms dialog
                    // opens.
                    termsText = data.getStringExtra("tc");
                    tc.setText(termsText);
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        switch (compoundButton.getId()) {
            // Checked selects the IGST mode, which shows one IGST row. Unchecked shows the CGST
            // and SGST rows instead.
            case R.id.switchIGST:
                // check if inter state
                if (b) {
                    inter = true;
                    cgstLayout.setVisibility(View.GONE);
                    sgstLayout.setVisibility(View.GONE);
                    igstLayout.setVisibility(View.VISIBLE);
                } else {
                    inter = false;
                    cgstLayout.setVisibility(View.VISIBLE);
                    sgstLayout.setVisibility(View.VISIBLE);
                    igstLayout.setVisibility(View.GONE);
                }

                // recalculate tax as per switch status
                adapter = new ItemListRecyclerAdapter(getContext(), itemList, inter, listener);
                items.setAdapter(adapter);
                break;
            case R.id.switchClientSign:
                break;
        }
    }

    /**
     * Reads this user's "estimate" numbering record and builds billNo from its series and
     * zero-padded counter. If no record exists, it stores a default one and calls itself again to
     * read it back.
     */
    private void setBillNo() {
        Number number = dbh.getNumber("estimate", uId);
        if (number != null) {
            String series = number.getSeries();
            Log.e(TAG, "setBillNo: series->" + series);
            nNo = number.getNo();
            int length = number.getLength();
            eId = number.getId();
            // pad number with zeros up to configured length
            int rem = length - series.length();
            String format = "%0" + rem + "d";
            String paddedNo = String.format(format, nNo);
            billNo = series + paddedNo;

            eNo.setText("#" + billNo);
        } else {
            Number n = new Number();
            n.setNo(1);
            n.setSeries("EST");
            n.setLength(5);
            n.setNoFor("estimate");
            // The recursion ends only once getNumber returns the record that addNumber just
            // stored.
            dbh.addNumber(n, Integer.parseInt(uId));
            setBillNo();
        }
    }

    /**
     * Redraws the header from dateMillis, dueDateMillis, isHaveDue and billNo. A hidden due date
     * uses INVISIBLE, which keeps the label's space in the layout, unlike GONE.
     */
    private void refreshDetails() {
        estimateDate = new Date(dateMillis);
        date.setText(sdf.format(dateMillis));
        dueDt = new Date(dueDateMillis);
        String d = getString(R.string.due_date) + " " + sdf.format(dueDt);
        dueDate.setText(d);
        if (!isHaveDue)
            dueDate.setVisibility(View.INVISIBLE);
        else
            dueDate.setVisibility(View.VISIBLE);
        eNo.setText("#" + billNo);
    }

    /**
     * Shows the name only for a non-zero customer id. With id 0 the view visibility is left
     * unchanged.
     */
    private void refreshCustomer() {
        customerName.setText(cName);
        if (customerId != 0) {
            customerName.setVisibility(View.VISIBLE);
            addCustomer.setVisibility(View.GONE);
        }
    }

    /**
     * Applies the same row visibility as the switch handler, but does not change inter or rebuild
     * the adapter. It is used once while the view is set up.
     */
    private void interChange(boolean isInterState) {
        // check if inter state
        if (isInterState) {
            cgstLayout.setVisibility(View.GONE);
            sgstLayout.setVisibility(View.GONE);
            igstLayout.setVisibility(View.VISIBLE);
        } else {
            cgstLayout.setVisibility(View.VISIBLE);
            sgstLayout.setVisibility(View.VISIBLE);
            igstLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Pulls subtotal, discount, tax and total from the current adapter and updates the summary
     * views. It must run after an adapter is set, and it ends by recomputing the due amount.
     */
    private void refreshAmounts() {
        Accounting accounting = adapter.getTotal();
        subtotalAmount = accounting.getSubtotal();
        discountAmount = accounting.getDiscount();
        cgstAmount = sgstAmount = accounting.getTax().divide(new BigDecimal("2"), RoundingMode.HALF_EVEN);
        igstAmount = accounting.getTax();
        totalAmount = accounting.getTotal();

        // set amounts
        if (discountAmount.doubleValue() > 0) {
            discountLayout.setVisibility(View.VISIBLE);
            discount.setText(DecimalFormatter.format(discountAmount));
        } else
            discountLayout.setVisibility(View.GONE);
        subtotal.setText(DecimalFormatter.format(subtotalAmount));
        cgst.setText(DecimalFormatter.format(cgstAmount));
        sgst.setText(DecimalFormatter.format(sgstAmount));
        igst.setText(DecimalFormatter.format(igstAmount));
        total.setText(DecimalFormatter.format(totalAmount));

        // due amount
        getDueAmount();
    }

    /**
     * Due equals total minus paid. For example, a total of 1180.00 with 500 paid gives 680.00.
     */
    private void getDueAmount() {
        // nothing paid yet counts as zero
        BigDecimal paidValue = paidAmount != null ? paidAmount : BigDecimal.ZERO;
        dueAmount = totalAmount.subtract(paidValue);
        amountDue.setText(DecimalFormatter.format(dueAmount));
    }

    /**
     * Copies the current field values into a new Estimate, stores it for the parsed user id, and
     * then updates the numbering record.
     */
    private void addEstimate() {
        Estimate estimate = new Estimate();
        estimate.setENo(billNo);
        estimate.setCustomerId(customerId);
        estimate.setCustomerName(cName);
        estimate.setDate(dateMillis);
        estimate.setItemList(itemList);
        estimate.setTc(termsText);
        estimate.setNote(noteText);
        estimate.setSubtotal(subtotalAmount);
        estimate.setDiscount(discountAmount);
        estimate.setDiscountAmount(discountAmount);
        estimate.setTaxType(inter);
        // The whole tax total is stored for both tax fields, whatever the mode. The CGST and SGST
        // halves are only computed for display and are not saved here.
        estimate.setTax(igstAmount);
        estimate.setTaxAmount(igstAmount);
        estimate.setTotal(totalAmount);
        // paidAmount is still null if no payment dialog has returned a value.
        estimate.setPaid(paidAmount);

        dbh.addEstimate(estimate, Integer.parseInt(uId));
        // Runs after the insert, with the numbering record id and the number that this estimate
        // used.
        dbh.updateNo(eId, nNo);

        // pass result to parent class
        sendResult(ESTIMATE_REQUEST, true);

        // dismiss() rather than cancel(), so onCancel does not follow the success with a failure.
        dismiss();
    }

    /**
     * Builds an Estimate from the current fields and passes it to updateEstimate. It then closes
     * the dialog through cancel, so the result reaches the target through onCancel.
     */
    private void editEstimate() {
        Estimate estimate = new Estimate();
        estimate.setId(eId);
        estimate.setENo(billNo);
        estimate.setCustomerId(customerId);
        estimate.setCustomerName(cName);
        estimate.setDate(dateMillis);
        estimate.setItemList(itemList);
        estimate.setTc(termsText);
        estimate.setNote(noteText);
        estimate.setSubtotal(subtotalAmount);
        estimate.setDiscount(discountAmount);
        estimate.setDiscountAmount(discountAmount);
        estimate.setTaxType(inter);
        estimate.setTax(igstAmount);
        estimate.setTaxAmount(igstAmount);
        estimate.setTotal(totalAmount);
        estimate.setPaid(paidAmount);

        dbh.updateEstimate(estimate);
        // isSuccess must be set before cancel, because onCancel reads it while the dialog is
        // closing.
        isSuccess = true;

        getDialog().cancel();
    }

    /**
     * Calls the target fragment's onActivityResult with the target's own request code. The
     * requestCode parameter goes in the result-code position, and the success flag goes in the
     * "isSuccess" extra.
     */
    public void sendResult(int requestCode, boolean isSuccess) {
        Intent intent = new Intent();
        intent.putExtra("isSuccess", isSuccess);
        getTargetFragment().onActivityResult(getTargetRequestCode(), requestCode, intent);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The superclass handler runs first, and the result is then delivered to the target
        // fragment.
        super.onCancel(dialog);
        // Every cancel, including the one in editEstimate, reports the current isSuccess value.
        sendResult(ESTIMATE_REQUEST, isSuccess);
    }
}
