/*
 * Runs a full-screen dialog for creating or editing a quote. The user picks a customer, items,
 * dates, a note and terms, and sees running totals; the quote is saved through DBHandler and can
 * be rendered to a PDF to preview, keep or share. onCreateView fills the form from the
 * "request_code" argument: for a new quote it uses today's date, a due date from settings and the
 * next bill number, and for an edit it loads a stored QuoteItem. Child dialogs are opened with
 * this fragment as target and answer through onActivityResult, which updates the shared fields and
 * calls billChanged so the save button appears. Totals are recomputed from the item adapter in
 * refreshAmounts, and both the saved QuoteItem and the PDF read those same fields.
 */
package com.lanlaza.product.mvoice.Fragments;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlaza.product.mvoice.Adapter.ItemListRecyclerAdapter;
import com.lanlaza.product.mvoice.Common.AppPath;
import com.lanlaza.product.mvoice.Common.Common;
import com.lanlaza.product.mvoice.Common.DBHandler;
import com.lanlaza.product.mvoice.Common.SettingManager;
import com.lanlaza.product.mvoice.Common.UserSessionManager;
import com.lanlaza.product.mvoice.Custom.DecimalFormatter;
import com.lanlaza.product.mvoice.Custom.DecimalToWord;
import com.lanlaza.product.mvoice.Custom.SpaceItemDecoration;
import com.lanlaza.product.mvoice.Dialogs.DeleteDialog;
import com.lanlaza.product.mvoice.Model.Accounting;
import com.lanlaza.product.mvoice.Model.Customer;
import com.lanlaza.product.mvoice.Model.Item;
import com.lanlaza.product.mvoice.Model.Number;
import com.lanlaza.product.mvoice.Model.QuoteItem;
import com.lanlaza.product.mvoice.R;
import com.lanlaza.product.mvoice.Setting;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.Chip;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.draw.LineSeparator;
import com.itextpdf.text.pdf.draw.VerticalPositionMark;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Acts as its own click and switch listener; onClick and onCheckedChanged dispatch on the view id.
 * The field changeCode drives the toolbar. It is 114 after any edit, when close asks before
 * leaving, save shows and the PDF actions hide. It is 115 after a load or a successful save.
 */
public class AddQuoteFragment extends DialogFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    public static final String TAG = "add_quotation_dialog";
    /**
     * Result code handed to the target fragment by sendResult when this dialog is cancelled.
     */
    public static final int QUOTE_REQUEST = 2001;

    private RecyclerView items;
    private LinearLayout detailLayout, cgstLayout, sgstLayout, igstLayout, discountLayout, noteLayout, termLayout, signLayout, clientSignLayout;
    private TextView title, date, dueDate, qNo, customerName, subtotal, discount, cgst, sgst, igst, total, paid, amountDue, note, tc, preview, download, send, delete;
    private ImageView close, save, tax;
    private Switch interState, sign, clientSign;
    private Chip addCustomer, addItem;
    private MaterialCardView actionsLayout;

    /**
     * quoteId stays 0 until the quote exists in the database, and payments and delete depend on
     * it. numberId and nextNumber come from the numbering row read in setBillNo and are passed to
     * updateNo after a successful add. actionNo remembers which PDF action was asked for, so it
     * survives a storage permission request.
     */
    private int requestCode, quoteId, customerId, numberId, nextNumber, changeCode, position, actionNo;
    /**
     * An empty cName means no customer has been chosen, which validateFields rejects. dueValue is
     * the default due period in days, held as text, and dtValue is the date pattern used to build
     * sdf.
     */
    private String dueValue, dtValue, uId, billNo, cName = "", noteText = "", termsText = "";
    /**
     * When isHaveDue is false the due date is hidden on screen, printed as '-' in the PDF and
     * stored as 0. isSuccess becomes true after any successful save and is reported to the target
     * when the dialog is cancelled.
     */
    private boolean inter = false, isSuccess, isHaveDue = true;

    private ItemListRecyclerAdapter adapter;
    private ArrayList<Item> itemList = new ArrayList<>();
    /**
     * Running totals filled in by refreshAmounts; paidAmount comes from the recorded payments, and
     * dueAmount is total minus paid.
     */
    private BigDecimal subtotalAmount = BigDecimal.ZERO, discountAmount = BigDecimal.ZERO, cgstAmount = BigDecimal.ZERO, sgstAmount = BigDecimal.ZERO, igstAmount = BigDecimal.ZERO, totalAmount = BigDecimal.ZERO, paidAmount = BigDecimal.ZERO, dueAmount = BigDecimal.ZERO;
    private Calendar calendar = Calendar.getInstance();
    private Date billDate, billDueDate;
    /**
     * Bill and due dates as epoch milliseconds. These are the values saved and passed to
     * DetailsFragment, and billDate and billDueDate are rebuilt from them in refreshDetails.
     */
    private long dateMillis, dueDateMillis;
    private DBHandler dbh;
    private SimpleDateFormat sdf;
    private UserSessionManager sessionManager;
    private SettingManager settingManager;
    private HashMap<String, String> dueDaysMap, userDetails, companyInfo;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the full-screen dialog theme before any view is built, since a style set later
        // would not take effect on this dialog.
        setStyle(STYLE_NORMAL, R.style.FullDialogRightStyle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_quotation_add, container, false);
        Toolbar toolbar = view.findViewById(R.id.toolbar_add);
        title = view.findViewById(R.id.tvFragmentTitle);
        close = view.findViewById(R.id.ivClose);
        save = view.findViewById(R.id.ivSave);
        detailLayout = view.findViewById(R.id.llQuoteDetails);
        date = view.findViewById(R.id.tvDate);
        dueDate = view.findViewById(R.id.tvDueDate);
        qNo = view.findViewById(R.id.tvQno);
        customerName = view.findViewById(R.id.tvCustomerName);
        addCustomer = view.findViewById(R.id.chipAddCustomer);
        interState = view.findViewById(R.id.switchIGST);
        items = view.findViewById(R.id.rvItems);
        addItem = view.findViewById(R.id.chipAddItem);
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
        download = view.findViewById(R.id.tvSave);
        send = view.findViewById(R.id.tvSend);
        delete = view.findViewById(R.id.tvDelete);

        // Helpers and settings are loaded before the request-code switch, because the add path
        // needs dueValue, uId and sdf right away.
        dbh = new DBHandler(getContext());
        sessionManager = new UserSessionManager(getContext());
        userDetails = sessionManager.getUserDetails();
        uId = userDetails.get("uid");
        settingManager = new SettingManager(getContext());
        dueDaysMap = settingManager.getDueDays();
        companyInfo = settingManager.getCompanyInfo();
        dueValue = dueDaysMap.get("due_value");
        dtValue = settingManager.getDateFormat().get("date_format_value");
        Bundle bundle = getArguments();
        if (bundle != null) {
            requestCode = bundle.getInt("request_code");
        }
        // Every date shown on screen and printed in the PDF goes through this one formatter, built
        // from the configured pattern and the device locale.
        sdf = new SimpleDateFormat(dtValue, Locale.getDefault());

        // Handlers for taps and deletes on item rows. They are assigned before any adapter is
        // built, because each adapter is constructed with this listener.
        listener = new ItemListRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Item item) {
                // Sends every field of the tapped item to AddItemFragment. BigDecimals travel as
                // plain strings, so new BigDecimal on the way back rebuilds the same value. The
                // answer returns under EDIT_ITEM_LIST_REQUEST and replaces the list entry with the
                // same id.
                Bundle b = new Bundle();
                b.putInt("request_code", Common.EDIT_ITEM_LIST_REQUEST);
                b.putInt("item_id", item.getId());
                b.putString("item_name", item.getItemName());
                b.putString("hsn", item.getHsn());
                b.putString("item_price", item.getItemPrice().toPlainString());
                b.putString("item_gst", item.getItemTax().toPlainString());
                b.putBoolean("tax_type", item.isInclusive());
                b.putString("unit", item.getUnit());
                b.putInt("quantity", item.getQuantity());
                b.putString("discount", item.getDiscount().toPlainString());
                b.putBoolean("discount_type", item.isDiscountInRupee());
                b.putString("item_desc", item.getDesc());
                AddItemFragment addItemFragment = new AddItemFragment();
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                addItemFragment.setTargetFragment(AddQuoteFragment.this, Common.EDIT_ITEM_LIST_REQUEST);
                addItemFragment.setArguments(b);
                addItemFragment.show(ft, "item_dialog");
            }

            @Override
            public void onItemDelete(int p) {
                // The row is removed through the adapter; totals and due are then recomputed and
                // the bill is marked changed.
                adapter.removeItem(p);
                refreshAmounts();
                billChanged();
            }
        };
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        items.setLayoutManager(layoutManager);
        items.addItemDecoration(new SpaceItemDecoration(getContext(), R.dimen.recycler_bottom_offset_zero, false));

        // Picks the starting state. Both branches reset the toolbar to the saved look after
        // calling interChange. interChange calls billChanged, so without the reset a freshly
        // opened form would look edited.
        switch (requestCode) {
            case Common.ADD_QUOTE_DASHBOARD_REQUEST:
                //Change title
                title.setText(getString(R.string.add_quote));
                //set date
                dateMillis = calendar.getTimeInMillis();
                billDate = new Date(dateMillis);
                String dateText = sdf.format(billDate);
                date.setText(dateText);
                //set due date as due value
                if (dueValue.equals("0")) {
                    // A due value of "0" means no due date. It is hidden, and dueDateMillis stays
                    // 0, which is also the value addQuote stores.
                    isHaveDue = false;
                    dueDate.setVisibility(View.INVISIBLE);
                } else {
                    // Converts days to milliseconds. For a due value of "15" this is 15 × 24 × 60
                    // × 60 × 1000 = 1,296,000,000 ms added to now. The 24L makes the product a
                    // long, so large day counts don't overflow int.
                    long dueVal = Integer.parseInt(dueValue) * 24L * 60 * 60 * 1000;
                    dueDateMillis = calendar.getTimeInMillis() + dueVal;
                    billDueDate = new Date(dueDateMillis);
                    dateText = getString(R.string.due_date) + " " + sdf.format(billDueDate);
                    dueDate.setText(dateText);
                }
                // get bill no
                setBillNo();
                //initialize items list
                adapter = new ItemListRecyclerAdapter(getContext(), itemList, inter, listener);
                items.setAdapter(adapter);
                // set tax visibility
                interChange(inter);
                // interState is set here, before its listener is attached at the end of
                // onCreateView, so this call does not reach onCheckedChanged.
                interState.setChecked(inter);
                //Change button image
                close.setImageResource(R.drawable.ic_arrow_backward);
                save.setVisibility(View.INVISIBLE);
                // 115 marks the form as unchanged; billChanged and billSaved switch between the
                // two states.
                changeCode = 115;
                // A new quote has nothing stored yet, so preview, save, send and delete stay
                // hidden until the first save shows them through billSaved.
                actionsLayout.setVisibility(View.GONE);
                break;
            case Common.EDIT_QUOTE_DASHBOARD_REQUEST:
                //Change title
                title.setText(getString(R.string.edit_quote));
                // fetch details
                // Editing needs the list position and the quote number. The position goes back
                // with a delete so the list can drop that row.
                position = bundle.getInt("position");
                billNo = bundle.getString("qNo");
                // Loads the stored quote by its number. Its id is needed later for payments,
                // update and delete.
                QuoteItem quote = dbh.getQuote(billNo);
                quoteId = quote.getId();
                dateMillis = quote.getDate();
                dueDateMillis = quote.getDueDate();
                // A due date of 0 is how a bill without a due date is stored.
                isHaveDue = dueDateMillis != 0;
                // set details
                refreshDetails();
                // set customer
                customerId = quote.getCustomerId();
                cName = quote.getCustomerName();
                refreshCustomer();
                // set tax and items
                inter = quote.getTaxType();
                // The stored items become itemList, which validation, saving and the PDF all read.
                itemList = quote.getItemList();

                adapter = new ItemListRecyclerAdapter(getContext(), itemList, inter, listener);
                items.setAdapter(adapter);
                // Totals are recomputed from the items through the adapter rather than read from
                // the stored quote.
                refreshAmounts();
                // Paid comes from the payments recorded for this quote, and due is then recomputed
                // against the fresh total.
                paidAmount = dbh.getBillPayment(quoteId, Common.TYPE_QUOTE);
                paid.setText(DecimalFormatter.format(paidAmount));
                getDueAmount();
                // set note
                noteText = quote.getNote();
                note.setText(noteText);
                // set t&c
                termsText = quote.getTc();
                tc.setText(termsText);
                //set interState visibility
                interChange(inter);
                interState.setChecked(inter);
                //Change button image
                close.setImageResource(R.drawable.ic_arrow_backward);
                save.setVisibility(View.INVISIBLE);
                changeCode = 115;
                // An existing quote can be previewed, shared or deleted straight away.
                actionsLayout.setVisibility(View.VISIBLE);
                break;
        }
        // With no customer the name view stays hidden and only the add chip shows; refreshCustomer
        // swaps them once a customer is picked.
        if (customerId == 0) customerName.setVisibility(View.GONE);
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
        download.setOnClickListener(this);
        send.setOnClickListener(this);
        delete.setOnClickListener(this);
        // Switch listeners are attached last, after the initial setChecked calls above, so loading
        // the form fires none of them.
        sign.setOnCheckedChangeListener(this);
        clientSign.setOnCheckedChangeListener(this);
        interState.setOnCheckedChangeListener(this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Stretches the dialog window to the full screen. It is done in onStart because the
            // window exists only from then on.
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

    /**
     * Row listener for the item adapter. It is assigned in onCreateView and reused whenever
     * onCheckedChanged builds a new adapter.
     */
    ItemListRecyclerAdapter.OnItemClickListener listener;

    @Override
    public void onClick(View view) {
        // Each picker or editor opens as a dialog with this fragment as target. Its answer comes
        // back through onActivityResult under the request code given here.
        switch (view.getId()) {
            case R.id.chipAddCustomer:
            case R.id.tvCustomerName:
                CustomerListFragment customerListFragment = new CustomerListFragment();
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                customerListFragment.setTargetFragment(AddQuoteFragment.this, CustomerListFragment.SELECT_REQUEST);
                customerListFragment.show(ft, "customer_list_dialog");
                break;
            case R.id.chipAddItem:
                ItemListFragment itemListFragment = new ItemListFragment();
                ft = getActivity().getSupportFragmentManager().beginTransaction();
                itemListFragment.setTargetFragment(AddQuoteFragment.this, ItemListFragment.SELECT_REQUEST);
                itemListFragment.show(ft, "item_list_dialog");
                break;
            case R.id.ivClose:
                // 114 means there are unsaved edits, so the user is asked before leaving.
                // Otherwise the dialog is cancelled directly, which runs onCancel and reports the
                // result.
                if (changeCode == 114)
                    showUnsavedDialog();
                else getDialog().cancel();
                break;
            case R.id.ivSave:
                validateFields();
                break;
            case R.id.ivTax:
                // Payments need a stored bill id, so they can only be opened after the first save.
                // The current due amount is passed as the bill amount, and the answer returns
                // under PAYMENT_RECORD.
                if (quoteId != 0) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("bill_id", quoteId);
                    bundle.putString("bill_no", billNo);
                    bundle.putInt("bill_type", Common.TYPE_QUOTE);
                    bundle.putString("bill_amount", dueAmount.toPlainString());
                    bundle.putInt("customer_id", customerId);
                    bundle.putString("customer_name", cName);
                    PaymentRecordsFragment paymentRecordsFragment = new PaymentRecordsFragment();
                    FragmentTransaction ft2 = getActivity().getSupportFragmentManager().beginTransaction();
                    paymentRecordsFragment.setTargetFragment(AddQuoteFragment.this, PaymentRecordsFragment.PAYMENT_RECORD);
                    paymentRecordsFragment.setArguments(bundle);
                    paymentRecordsFragment.show(ft2, "payment_records_dialog");
                } else
                    Toast.makeText(getContext(), "You need to save your challan first", Toast.LENGTH_SHORT).show();
                break;
            case R.id.llQuoteDetails:
                // Add modes pass the numbering row id, and edit modes pass the existing bill
                // number. Both pass the current dates and due flag. The edited values come back
                // under DETAIL_REQUEST.
                Bundle bundle = new Bundle();
                switch (requestCode) {
                    case Common.ADD_QUOTE_DASHBOARD_REQUEST:
                        bundle.putInt("request_code", Common.REQUEST_DETAIL_ADD_BILL);
                        bundle.putInt("id", numberId);
                        break;
                    case Common.EDIT_QUOTE_DASHBOARD_REQUEST:
                        bundle.putInt("request_code", Common.REQUEST_DETAIL_EDIT_BILL);
                        bundle.putString("bill_no", billNo);
                        break;
                    case Common.ADD_QUOTE_LIST_REQUEST:
                        bundle.putInt("request_code", Common.REQUEST_DETAIL_ADD_BILL);
                        bundle.putInt("id", numberId);
                        break;
                    case Common.EDIT_QUOTE_LIST_REQUEST:
                        bundle.putInt("request_code", Common.REQUEST_DETAIL_EDIT_BILL);
                        bundle.putString("bill_no", billNo);
                        break;
                }
                bundle.putBoolean("is_have_due", isHaveDue);
                bundle.putLong("date", dateMillis);
                bundle.putLong("due_date", dueDateMillis);
                DetailsFragment detailsFragment = new DetailsFragment();
                FragmentTransaction ft1 = getActivity().getSupportFragmentManager().beginTransaction();
                detailsFragment.setTargetFragment(AddQuoteFragment.this, DetailsFragment.DETAIL_REQUEST);
                detailsFragment.setArguments(bundle);
                detailsFragment.show(ft1, "details_dialog");
                break;
            case R.id.llNote:
            case R.id.tvNote:
                bundle = new Bundle();
                bundle.putString("note", noteText);
                NoteFragment noteFragment = new NoteFragment();
                FragmentTransaction ft3 = getActivity().getSupportFragmentManager().beginTransaction();
                noteFragment.setTargetFragment(AddQuoteFragment.this, NoteFragment.NOTE_REQUEST);
                noteFragment.setArguments(bundle);
                noteFragment.show(ft3, "note_dialog");
                break;
            case R.id.llTermAndCondition:
            case R.id.tvTermAndCondition:
                bundle = new Bundle();
                bundle.putString("tc", termsText);
                TandCFragment tandCFragment = new TandCFragment();
                FragmentTransaction ft4 = getActivity().getSupportFragmentManager().beginTransaction();
                // 191 is the request code for the terms dialog; onActivityResult reads the terms
                // back under the same number.
                tandCFragment.setTargetFragment(AddQuoteFragment.this, 191);
                tandCFragment.setArguments(bundle);
                tandCFragment.show(ft4, "t_and_c_dialog");
                break;
            case R.id.llSign:
                // Tapping the row flips its switch, so the whole row acts as the toggle.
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
            case R.id.tvPreview:
                // The chosen action is kept in actionNo, because a permission request may come
                // between the tap and the PDF. A PDF is made only once a company phone is set.
                // Otherwise the user is offered the settings screen instead.
                actionNo = Common.VIEW_FILE;
                if (!companyInfo.get("company_phone").equals("")) {
                    constructInvoice();
                } else {
                    addCompanyInfoDialog();
                }
                break;
            case R.id.tvSave:
                actionNo = Common.SAVE_FILE;
                if (!companyInfo.get("company_phone").equals("")) {
                    constructInvoice();
                } else {
                    addCompanyInfoDialog();
                }
                break;
            case R.id.tvSend:
                actionNo = Common.SEND_FILE;
                if (!companyInfo.get("company_phone").equals("")) {
                    constructInvoice();
                } else {
                    addCompanyInfoDialog();
                }
                break;
            case R.id.tvDelete:
                // Delete is confirmed in DeleteDialog, which gets the quote id, its list position
                // and the customer name. It answers under DELETE_QUOTE_REQUEST.
                bundle = new Bundle();
                bundle.putInt("request_code", Common.DELETE_QUOTE_REQUEST);
                bundle.putInt("type", Common.TYPE_QUOTE);
                bundle.putInt("id", quoteId);
                bundle.putInt("position", position);
                bundle.putString("name", cName);
                DeleteDialog deleteDialog = new DeleteDialog();
                deleteDialog.setArguments(bundle);
                deleteDialog.setTargetFragment(AddQuoteFragment.this, Common.DELETE_QUOTE_REQUEST);
                deleteDialog.show(getActivity().getSupportFragmentManager(), "delete_dialog");
                break;
        }
    }


    private void validateFields() {
        // Saving needs at least one item and a customer name. With no items and no customer, one
        // combined message shows; with one part missing, only that part's message shows.
        if (itemList.size() > 0 && !cName.equals("")) {
            // After the first add, addQuote switches requestCode to the edit value. A second save
            // then updates the same row instead of inserting it again.
            switch (requestCode) {
                case Common.ADD_QUOTE_DASHBOARD_REQUEST:
                    addQuote();
                    break;
                case Common.EDIT_QUOTE_DASHBOARD_REQUEST:
                    editQuote();
                    break;
            }
        } else if (itemList.size() <= 0 && cName.equals("")) {
            Toast.makeText(getContext(), getString(R.string.empty_customer_and_item_list), Toast.LENGTH_SHORT).show();
        } else {
            if (itemList.size() <= 0) {
                Toast.makeText(getContext(), getString(R.string.empty_item_list), Toast.LENGTH_SHORT).show();
            }
            if (cName.equals("")) {
                Toast.makeText(getContext(), getString(R.string.empty_customer), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each case stores the returned values in the shared fields, refreshes the matching views
        // and usually marks the bill changed. Cases guarded by a data check leave everything as it
        // was when the Intent is null.
        switch (requestCode) {
            case CustomerListFragment.SELECT_REQUEST:
                if (data != null) {
                    cName = data.getStringExtra("c_name");
                    customerId = data.getIntExtra("c_id", 0);
                    refreshCustomer();
                    billChanged();
                }
                break;
            case DetailsFragment.DETAIL_REQUEST:
                if (data != null) {
                    isHaveDue = data.getBooleanExtra("is_have_due", true);
                    // Missing extras fall back to 0 for both dates and to having a due date.
                    dateMillis = data.getLongExtra("date", 0);
                    dueDateMillis = data.getLongExtra("due_date", 0);
                    billNo = data.getStringExtra("no");
                    refreshDetails();
                    billChanged();
                }
                break;
            case Common.REQUEST_ADD_COMPANY_INFO_DIALOG:
                if (data != null) {
                    // Company info is reloaded only when the settings screen reports success, so
                    // the phone check in onClick then sees the new value.
                    boolean companyInfoSaved = data.getBooleanExtra("is_success", false);
                    if (companyInfoSaved) {
                        companyInfo = settingManager.getCompanyInfo();
                    }
                }
                break;
            case ItemListFragment.SELECT_REQUEST:
                if (data != null) {
                    // Builds an item from the picker's extras; price, tax and discount arrive as
                    // strings and become BigDecimals.
                    Bundle bundle = data.getExtras();
                    if (items != null) {
                        Item newItem = new Item();
                        newItem.setId(bundle.getInt("item_id"));
                        newItem.setItemName(bundle.getString("item_name"));
                        newItem.setHsn(bundle.getString("hsn"));
                        newItem.setItemPrice(new BigDecimal(bundle.getString("item_price")));
                        newItem.setItemTax(new BigDecimal(bundle.getString("item_gst")));
                        newItem.setInclusive(bundle.getBoolean("tax_type"));
                        newItem.setUnit(bundle.getString("unit"));
                        newItem.setQuantity(bundle.getInt("quantity"));
                        newItem.setDesc(bundle.getString("item_desc"));
                        newItem.setDiscount(new BigDecimal(bundle.getString("discount")));
                        newItem.setDiscountInRupee(bundle.getBoolean("is_discount_in_rupee"));
                        // An item whose id is already listed replaces that entry; otherwise it is
                        // appended. Picking the same item twice therefore keeps one row holding
                        // the later values.
                        boolean item_exist = false;
                        int index = 0;
                        if (itemList.size() > 0) {
                            for (int i = 0; i < itemList.size(); i++) {
                                if (itemList.get(i).getId() == newItem.getId()) {
                                    item_exist = true;
                                    index = i;
                                    break;
                                }
                            }
                            if (item_exist) {
                                itemList.set(index, newItem);
                            } else {
                                itemList.add(newItem);
                            }
                        } else {
                            itemList.add(newItem);
                        }
                        // The adapter is told the data changed, and then totals and due are
                        // recomputed.
                        adapter.notifyDataSetChanged();
                        refreshAmounts();
                        billChanged();
                    }
                }
                break;
            case Common.EDIT_ITEM_LIST_REQUEST:
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    // Only a result flagged is_success changes the list.
                    if (items != null && bundle.getBoolean("is_success")) {
                        Item newItem = new Item();
                        newItem.setId(bundle.getInt("item_id"));
                        newItem.setItemName(bundle.getString("item_name"));
                        newItem.setHsn(bundle.getString("hsn"));
                        newItem.setItemPrice(new BigDecimal(bundle.getString("item_price")));
                        newItem.setItemTax(new BigDecimal(bundle.getString("item_gst")));
                        newItem.setInclusive(bundle.getBoolean("tax_type"));
                        newItem.setUnit(bundle.getString("unit"));
                        newItem.setQuantity(bundle.getInt("quantity"));
                        newItem.setDesc(bundle.getString("item_desc"));
                        newItem.setDiscount(new BigDecimal(bundle.getString("discount")));
                        newItem.setDiscountInRupee(bundle.getBoolean("is_discount_in_rupee"));
                        // Finds the row with the edited item's id and puts the new values in its
                        // place.
                        int index = itemList.size();
                        for (int i = 0; i < itemList.size(); i++) {
                            if (itemList.get(i).getId() == newItem.getId()) {
                                index = i;
                                break;
                            }
                        }
                        itemList.set(index, newItem);
                        adapter.notifyDataSetChanged();
                        refreshAmounts();
                        billChanged();
                    }
                }
                break;
            case NoteFragment.NOTE_REQUEST:
                if (data != null) {
                    noteText = data.getStringExtra("note");
                    note.setText(noteText);
                    billChanged();
                }
                break;
            case 191:
                if (data != null) {
                    termsText = data.getStringExtra("tc");
                    tc.setText(termsText);
                    billChanged();
                }
                break;
            case PaymentRecordsFragment.PAYMENT_RECORD:
                // Payments may have changed inside the records dialog, so paid is reloaded from
                // the database whatever the Intent holds, and due follows.
                paidAmount = dbh.getBillPayment(quoteId, Common.TYPE_QUOTE);
                paid.setText(DecimalFormatter.format(paidAmount));
                getDueAmount();
                break;
            case Common.DELETE_QUOTE_REQUEST:
                if (data != null) {
                    // On a confirmed deletion the id and position are passed up to the target so
                    // its list can drop the row, and this dialog closes.
                    boolean isDelete = data.getBooleanExtra("is_delete", false);
                    if (isDelete) {
                        sendDeleteResult(requestCode, isDelete, data.getIntExtra("id", -1), data.getIntExtra("position", -1));
                        getDialog().cancel();
                    }
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {
        switch (checkBox.getId()) {
            case R.id.switchIGST:
                // The tax type is given to the adapter when it is built, so a new adapter replaces
                // the old one. The total rows then switch between CGST/SGST and IGST.
                inter = isChecked;
                adapter = new ItemListRecyclerAdapter(getContext(), itemList, inter, listener);
                items.setAdapter(adapter);
                interChange(inter);
                break;
            case R.id.switchClientSign:
                break;
        }
    }

    private void setBillNo() {
        String series;
        // Reads the quote numbering row for this user. The bill number is the series followed by
        // the counter, zero-padded to the configured total length. For example, series "QT",
        // length 5 and number 7 give the pattern "%03d" and the number "QT007".
        Number number = dbh.getNumber("quote", uId);
        if (number != null) {
            series = number.getSeries();
            Log.e(TAG, "setBillNo: series->" + series);
            nextNumber = number.getNo();
            int length = number.getLength();
            numberId = number.getId();
            billNo = series + String.format("%0" + (length - series.length()) + "d", nextNumber);
            qNo.setText("#" + billNo);
        } else {
            // With no row yet, a default is stored (series "QT", length 5, starting at 1). The
            // method then calls itself to read that row back.
            number = new Number();
            number.setNo(1);
            number.setSeries("QT");
            number.setLength(5);
            number.setNoFor("quote");
            dbh.addNumber(number, Integer.parseInt(uId));
            setBillNo();
        }
    }

    /**
     * Redraws both dates and the bill number from the millisecond fields. The due date text is
     * built even when there is no due date, and is then hidden.
     */
    private void refreshDetails() {
        billDate = new Date(dateMillis);
        date.setText(sdf.format(dateMillis));
        billDueDate = new Date(dueDateMillis);
        String dueDateText = getString(R.string.due_date) + " " + sdf.format(billDueDate);
        dueDate.setText(dueDateText);
        if (!isHaveDue) {
            dueDate.setVisibility(View.INVISIBLE);
        } else
            dueDate.setVisibility(View.VISIBLE);
        qNo.setText("#" + billNo);
    }

    /**
     * Shows the picked name. The add chip is hidden only for a nonzero customer id.
     */
    private void refreshCustomer() {
        customerName.setText(cName);
        if (customerId != 0) {
            customerName.setVisibility(View.VISIBLE);
            addCustomer.setVisibility(View.GONE);
        }
    }

    /**
     * Shows separate CGST and SGST rows for same-state tax, or a single IGST row for inter-state
     * tax, and then marks the bill changed.
     */
    private void interChange(boolean isInter) {
        if (isInter) {
            cgstLayout.setVisibility(View.GONE);
            sgstLayout.setVisibility(View.GONE);
            igstLayout.setVisibility(View.VISIBLE);
        } else {
            cgstLayout.setVisibility(View.VISIBLE);
            sgstLayout.setVisibility(View.VISIBLE);
            igstLayout.setVisibility(View.GONE);
        }
        billChanged();
    }

    private void refreshAmounts() {
        // Totals come from the adapter's sum over its items. The tax is shown whole as IGST, or
        // halved for CGST and SGST with each half rounded to 3 places half-even. A tax of 34.200
        // gives 17.100 each, while 0.005 gives 0.002 each.
        Accounting total = adapter.getTotal();
        subtotalAmount = total.getSubtotal();
        discountAmount = total.getDiscount();
        cgstAmount = total.getTax().divide(new BigDecimal("2"), 3, RoundingMode.HALF_EVEN);
        sgstAmount = total.getTax().divide(new BigDecimal("2"), 3, RoundingMode.HALF_EVEN);
        igstAmount = total.getTax();
        totalAmount = total.getTotal();
        // The discount row appears only for a positive discount.
        if (discountAmount.compareTo(BigDecimal.ZERO) > 0) {
            discountLayout.setVisibility(View.VISIBLE);
            discount.setText(DecimalFormatter.format(discountAmount));
        } else {
            discountLayout.setVisibility(View.GONE);
        }
        subtotal.setText(DecimalFormatter.format(subtotalAmount));
        cgst.setText(DecimalFormatter.format(cgstAmount));
        sgst.setText(DecimalFormatter.format(sgstAmount));
        igst.setText(DecimalFormatter.format(igstAmount));
        this.total.setText(DecimalFormatter.format(totalAmount));
        getDueAmount();
    }

    private void getDueAmount() {
        // Due is total minus paid. A total of 224.200 with 100 paid gives 124.200 before
        // DecimalFormatter formats it; paying more than the total makes due negative.
        dueAmount = totalAmount.subtract(paidAmount);
        String rupee = "\u20B9";
        amountDue.setText(rupee + DecimalFormatter.format(dueAmount));
    }

    private void addQuote() {
        // Copies the form fields into a new QuoteItem. The whole tax is stored as the tax amount,
        // whichever tax type is set, with the type saved alongside it; paid is stored as zero.
        QuoteItem quote = new QuoteItem();
        quote.setqNo(billNo);
        quote.setCustomerId(customerId);
        quote.setCustomerName(cName);
        quote.setDate(dateMillis);
        // With no due date, 0 is stored, and the edit path reads 0 back as "no due date".
        if (isHaveDue)
            quote.setDueDate(dueDateMillis);
        else
            quote.setDueDate(0);
        quote.setItemList(itemList);
        quote.setTc(termsText);
        quote.setNote(noteText);
        quote.setSubtotal(subtotalAmount);
        quote.setDiscountAmount(discountAmount);
        quote.setTaxType(inter);
        quote.setTaxAmount(igstAmount);
        quote.setTotal(totalAmount);
        quote.setPaid(BigDecimal.ZERO);

        boolean added = dbh.addQuote(quote, Integer.parseInt(uId));
        if (added) {
            // Once the insert succeeds, updateNo gets the numbering row id and the counter used,
            // and the new row's id is looked up by bill number. quoteId then unlocks payments and
            // delete, and the form moves to edit mode so later saves update this row.
            dbh.updateNo(numberId, nextNumber);
            quoteId = dbh.getQuoteId(billNo);
            Toast.makeText(getContext(), getString(R.string.quote_added), Toast.LENGTH_SHORT).show();
            isSuccess = true;
            requestCode = Common.EDIT_QUOTE_DASHBOARD_REQUEST;
            title.setText(getString(R.string.edit_quote));
            billSaved();
        } else {
            Toast.makeText(getContext(), getString(R.string.quote_not_added), Toast.LENGTH_SHORT).show();
        }
    }

    private void editQuote() {
        // Builds the same QuoteItem as addQuote, but with the stored id, so updateQuote changes
        // that existing row.
        QuoteItem quote = new QuoteItem();
        quote.setId(quoteId);
        quote.setqNo(billNo);
        quote.setCustomerId(customerId);
        quote.setCustomerName(cName);
        quote.setDate(dateMillis);
        if (isHaveDue)
            quote.setDueDate(dueDateMillis);
        else
            quote.setDueDate(0);
        quote.setItemList(itemList);
        quote.setTc(termsText);
        quote.setNote(noteText);
        quote.setSubtotal(subtotalAmount);
        quote.setDiscountAmount(discountAmount);
        quote.setTaxType(inter);
        quote.setTaxAmount(igstAmount);
        quote.setTotal(totalAmount);
        quote.setPaid(BigDecimal.ZERO);

        boolean updated = dbh.updateQuote(quote);
        if (updated) {
            isSuccess = true;
            requestCode = Common.EDIT_QUOTE_DASHBOARD_REQUEST;
            billSaved();
            Toast.makeText(getContext(), getString(R.string.quote_updated), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getContext(), getString(R.string.quote_not_updated), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Works out per-item tax to 3 places half-even, on quantity × price less discount. An
     * inclusive price already holds the tax, so it is taken out as base × rate / (100 + rate): 2 ×
     * 118 at 18% gives 236 × 18 / 118 = 36.000. An exclusive price has it added on top as base ×
     * rate / 100: 2 × 100 less 10 at 18% gives 190 × 18 / 100 = 34.200.
     */
    private BigDecimal calculateTax(boolean inclusive, int quantity, BigDecimal actualAmount, BigDecimal discountAmount, BigDecimal tax) {
        BigDecimal taxableAmount = BigDecimal.ZERO;
        if (inclusive) {
            taxableAmount = ((BigDecimal.valueOf(quantity).multiply(actualAmount)).subtract(discountAmount)).multiply(tax).divide((BigDecimal.valueOf(100).add(tax)), 3, RoundingMode.HALF_EVEN);
        } else {
            taxableAmount = ((BigDecimal.valueOf(quantity).multiply(actualAmount)).subtract(discountAmount)).multiply(tax).divide((BigDecimal.valueOf(100)), 3, RoundingMode.HALF_EVEN);
        }
        return taxableAmount;
    }

    public void sendResult(int resultCode, boolean isSuccess) {
        // Returns is_success to the target fragment. The target's own request code goes as the
        // request code, and the given value as the result code.
        Intent intent = new Intent();
        intent.putExtra("is_success", isSuccess);
        getTargetFragment().onActivityResult(getTargetRequestCode(), resultCode, intent);
    }

    private void sendDeleteResult(int resultCode, boolean isSuccess, int id, int position) {
        // Passes the delete outcome, the quote id and the list position to the target, using the
        // same code order as sendResult.
        Intent intent = new Intent();
        intent.putExtra("is_delete", isSuccess);
        intent.putExtra("id", id);
        intent.putExtra("position", position);
        getTargetFragment().onActivityResult(getTargetRequestCode(), resultCode, intent);
    }

    private void billChanged() {
        // Enters the edited state. Close becomes a cross that asks before leaving, save shows, and
        // the preview, save, send and delete actions hide until the bill is saved again.
        changeCode = 114;
        close.setImageResource(R.drawable.ic_close);
        save.setVisibility(View.VISIBLE);
        actionsLayout.setVisibility(View.GONE);

    }

    private void billSaved() {
        // Leaves the edited state after a successful save. Close exits directly again, save hides
        // and the actions show.
        changeCode = 115;
        close.setImageResource(R.drawable.ic_arrow_backward);
        save.setVisibility(View.INVISIBLE);
        actionsLayout.setVisibility(View.VISIBLE);

    }

    private void showUnsavedDialog() {
        // Confirms leaving with unsaved edits. Exit closes both this alert and the quote dialog,
        // whose onCancel then reports the result; Cancel closes only the alert.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_item_changed, null, false);
        final AlertDialog.Builder alert = new AlertDialog.Builder(getContext(), R.style.MenuDialogStyle);
        alert.setView(view);
        final AlertDialog dialog = alert.create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();

        final Button exit = view.findViewById(R.id.btnExit);
        final Button cancel = view.findViewById(R.id.btnCancel);


        exit.setOnClickListener(view1 -> {
            dialog.cancel();
            getDialog().cancel();
        });
        cancel.setOnClickListener(view12 -> {
            dialog.cancel();
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Continues a PDF request that waited for storage permission, using the action kept in
        // actionNo. A denial does nothing.
        if (requestCode == Common.REQUEST_STORAGE_PERMISSION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Slashes in the bill number become dashes, so the number forms a single file name:
            // "QT/001" becomes "QT-001.pdf" in the app folder.
            String path = AppPath.getAppPath(getContext()) + billNo.replace("/", "-") + ".pdf";
            makePdf(path, actionNo);
        }
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        // Cancelling by close, Exit, delete or the back key ends here, and the target learns
        // through isSuccess whether a save happened.
        sendResult(QUOTE_REQUEST, isSuccess);
    }

    private void constructInvoice() {
        // With no activity nothing happens. Without storage permission the request is made, and
        // the work resumes in onRequestPermissionsResult.
        Activity activity = getActivity();
        if (activity != null) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Common.REQUEST_STORAGE_PERMISSION);
            } else {
                String path = AppPath.getAppPath(getContext()) + billNo.replace("/", "-") + ".pdf";
                makePdf(path, actionNo);
            }
        }
    }

    private void addCompanyInfoDialog() {
        // Offers to open settings when company details are missing. The settings result comes back
        // under REQUEST_ADD_COMPANY_INFO_DIALOG and reloads companyInfo.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_add_company_info, null, false);
        final AlertDialog.Builder alert = new AlertDialog.Builder(getContext(), R.style.MenuDialogStyle);
        alert.setView(view);
        final Dialog dialog = alert.create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();

        final ImageView close = view.findViewById(R.id.ivClose);
        final Button add = view.findViewById(R.id.btnAdd);

        close.setOnClickListener(view1 -> {
            dialog.cancel();
        });
        add.setOnClickListener(view1 -> {
            Intent intent = new Intent(getActivity(), Setting.class);
            intent.putExtra("request_code", Common.REQUEST_ADD_COMPANY_INFO_DIALOG);
            startActivityForResult(intent, Common.REQUEST_ADD_COMPANY_INFO_DIALOG);
            dialog.dismiss();
        });
    }

    private void makePdf(final String path, int action) {
        // Any older file at the same path is removed before the new one is written.
        File pdfFile = new File(path);
        if (pdfFile.exists()) {
            pdfFile.delete();
        }
        try {
            //document
            Document document = new Document();
            // The writer streams the document into the file at path; content is added in order
            // below, and close finishes the file.
            PdfWriter.getInstance(document, new FileOutputStream(path));
            //open document
            document.open();
            //set settings
            document.setPageSize(PageSize.A4);
            document.setMargins(30f, 20f, 20f, 20f);
            document.addAuthor("MGST Android App");
            document.addCreationDate();
            document.addCreator("MGST");
            //set page font
            BaseColor primaryColor = new BaseColor(0, 135, 195, 255);
            // The font is loaded from the app assets with Identity-H encoding and embedded, so the
            // rupee sign and other Unicode text render the same in any viewer.
            BaseFont baseFont = BaseFont.createFont("assets/arial.ttf", BaseFont.IDENTITY_H, true);
            Font billFont = new Font(baseFont, 16.22f, Font.NORMAL, primaryColor);
            Font companyFont = new Font(baseFont, 14.42f, Font.NORMAL, BaseColor.DARK_GRAY);
            Font buyerFont = new Font(baseFont, 12.81f, Font.NORMAL, BaseColor.DARK_GRAY);
            Font billNoFont = new Font(baseFont, 11.39f, Font.NORMAL, BaseColor.DARK_GRAY);
            Font dateFont = new Font(baseFont, 10.12f, Font.NORMAL, BaseColor.DARK_GRAY);
            Font dateFontB = new Font(baseFont, 10.12f, Font.BOLD, BaseColor.DARK_GRAY);
            Font titleFont = new Font(baseFont, 9f, Font.NORMAL, BaseColor.DARK_GRAY);
            Font headFont = new Font(baseFont, 8, Font.NORMAL, BaseColor.DARK_GRAY);

            //Add bill no
            addNewItem(document, "Challan", Element.ALIGN_RIGHT, billFont);
            addNewItem(document, billNo, Element.ALIGN_RIGHT, billNoFont);
            //add dates
            String date = "Date of Invoice: " + sdf.format(billDate);
            addNewItem(document, date, Element.ALIGN_RIGHT, dateFont);
            String dueDate = "Due Date: " + (isHaveDue ? sdf.format(billDueDate) : "-");
            addNewItem(document, dueDate, Element.ALIGN_RIGHT, dateFont);
            LineSeparator lineSeparator = new LineSeparator();
            lineSeparator.setLineColor(new BaseColor(0, 0, 0, 68));
            document.add(new Chunk(lineSeparator));
            document.add(new Paragraph(""));
            //Add user details
            PdfPTable infoTable = new PdfPTable(3);
            infoTable.setWidthPercentage(100f);
            Log.e(TAG, "makePdf: adding buyer seller details");
            // a failure here only leaves the details table incomplete
            try {
                PdfPCell infoCell = new PdfPCell();
                infoCell.setNoWrap(false);
                infoCell.setPadding(3f);
                infoCell.setHorizontalAlignment(Element.ALIGN_LEFT);
                infoCell.setPhrase(new Phrase("", headFont));
                infoTable.addCell(infoCell);
                infoCell.setHorizontalAlignment(Element.ALIGN_LEFT);
                infoCell.setPhrase(new Phrase("INVOICE TO", headFont));
                infoTable.addCell(infoCell);
                infoCell.setHorizontalAlignment(Element.ALIGN_LEFT);
                infoCell.setPhrase(new Phrase("FROM", headFont));
                infoTable.addCell(infoCell);

                infoCell.setHorizontalAlignment(Element.ALIGN_LEFT);
                infoCell.setPhrase(new Phrase("Party Name", titleFont));
                infoTable.addCell(infoCell);
                infoCell.setHorizontalAlignment(Element.ALIGN_LEFT);
                infoCell.setPhrase(new Phrase(cName, dateFontB));
                infoTable.addCell(infoCell);
                infoCell.setHorizontalAlignment(Element.ALIGN_LEFT);
                infoCell.setPhrase(new Phrase(userDetails.get("company_name"), dateFontB));
                infoTable.addCell(infoCell);

                // The customer is loaded by id for its address, city, state, phone, email and GST
                // number.
                Customer customer = dbh.getCustomer(customerId);
                String cAddress = customer.getAddress();
                // Addresses are split at the first '?' into at most two lines, and an empty part
                // is left out. For example, "12 Main St?Block B" prints as two lines.
                String[] cAdd = cAddress.split("\\?", 2);
                StringBuilder cAddress1 = new StringBuilder();
                if (!cAdd[0].equals("")) {
                    cAddress1.append(cAdd[0]);
                }
                if (!cAdd[1].equals("")) {
                    cAddress1.append("\n");
                    cAddress1.append(cAdd[1]);
                }
                String cCity = customer.getCity();
                String cState = customer.getState();
                String cPhone = customer.getContactNo();
                String cEmail = customer.getEmail();
                String cGst = customer.getGst();

                String address = companyInfo.get("company_address");
                String[] add = address.split("\\?", 2);
                StringBuilder address1 = new StringBuilder();
                if (!add[0].equals("")) {
                    address1.append(add[0]);
                }
                if (!add[1].equals("")) {
                    address1.append("\n");
                    address1.append(add[1]);
                }

                String city = companyInfo.get("city");
                String state = companyInfo.get("state");
                String phone = companyInfo.get("company_phone");
                String email = userDetails.get("email");
                String gst = companyInfo.get("gstin");

                // City and state go on one last line after the address lines.
                String companyAddress = address1 + "\n" + city + ", " + state;
                String customerAddress = cAddress1 + "\n" + cCity + ", " + cState;
                infoCell.setHorizontalAlignment(Element.ALIGN_LEFT);
                infoCell.setPhrase(new Phrase("Address", titleFont));
                infoTable.addCell(infoCell);
                infoCell.setHorizontalAlignment(Element.ALIGN_LEFT);
                Phrase customerAddressPhrase = new Phrase(customerAddress, titleFont);
                // Line spacing is a fixed 15 pt plus 1.125 times the font size, which keeps
                // multi-line addresses readable.
                customerAddressPhrase.setLeading(15, 1.125f);
                infoCell.setPhrase(customerAddressPhrase);
                infoTable.addCell(infoCell);
                infoCell.setHorizontalAlignment(Element.ALIGN_LEFT);
                Phrase companyAddressPhrase = new Phrase(companyAddress, titleFont);
                companyAddressPhrase.setLeading(15, 1.125f);
                infoCell.setPhrase(companyAddressPhrase);
                infoTable.addCell(infoCell);

                infoCell.setHorizontalAlignment(Element.ALIGN_LEFT);
                infoCell.setPhrase(new Phrase("Phone Number", titleFont));
                infoTable.addCell(infoCell);
                infoCell.setHorizontalAlignment(Element.ALIGN_LEFT);
                infoCell.setPhrase(new Phrase(cPhone, titleFont));
                infoTable.addCell(infoCell);
                infoCell.setHorizontalAlignment(Element.ALIGN_LEFT);
                infoCell.setPhrase(new Phrase(phone, titleFont));
                infoTable.addCell(infoCell);

                infoCell.setHorizontalAlignment(Element.ALIGN_LEFT);
                infoCell.setPhrase(new Phrase("Email", titleFont));
                infoTable.addCell(infoCell);
                infoCell.setHorizontalAlignment(Element.ALIGN_LEFT);
                // An empty customer email or GST number shows as '-', so the cell is never blank.
                if (cEmail.equals(""))
                    infoCell.setPhrase(new Phrase("-", titleFont));
                else
                    infoCell.setPhrase(new Phrase(cEmail, titleFont));
                infoTable.addCell(infoCell);
                infoCell.setHorizontalAlignment(Element.ALIGN_LEFT);
                infoCell.setPhrase(new Phrase(email, titleFont));
                infoTable.addCell(infoCell);

                infoCell.setHorizontalAlignment(Element.ALIGN_LEFT);
                infoCell.setPhrase(new Phrase("GST Number", titleFont));
                infoTable.addCell(infoCell);
                infoCell.setHorizontalAlignment(Element.ALIGN_LEFT);
                if (cGst.equals(""))
                    infoCell.setPhrase(new Phrase("-", titleFont));
                else
                    infoCell.setPhrase(new Phrase(cGst, titleFont));
                infoTable.addCell(infoCell);
                infoCell.setHorizontalAlignment(Element.ALIGN_LEFT);
                infoCell.setPhrase(new Phrase(gst, titleFont));
                infoTable.addCell(infoCell);
            } catch (Exception e) {
                Log.e(TAG, "makePdf: " + e.getMessage());
            }

            // The details table is added even if the block above stopped early.
            document.add(infoTable);
            document.add(new Paragraph(""));
            document.add(new Chunk(lineSeparator));
            document.add(new Paragraph(""));

            //Add items in a table
            //add table headings
            float[] columnWidthValues;
            // Column weights for the item table: 8 columns with a single IGST column, or 9 with
            // CGST and SGST. The header row, each item row and both total rows fill exactly that
            // many columns.
            if (inter)
                columnWidthValues = new float[]{1f, 5f, 2f, 1f, 2f, 2f, 2f, 3f};
            else
                columnWidthValues = new float[]{1f, 5f, 2f, 1f, 2f, 2f, 2f, 2f, 3f};
            PdfPTable itemsTable = new PdfPTable(columnWidthValues);
            itemsTable.setWidthPercentage(100f);
            itemsTable.getDefaultCell().setUseAscender(true);
            itemsTable.getDefaultCell().setUseDescender(true);
            // One header cell is reused, with its phrase replaced before each add.
            PdfPCell cell = new PdfPCell();
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            cell.setPaddingTop(5f);
            cell.setPaddingBottom(5f);
            cell.setNoWrap(false);

            Font headFont2 = new Font(baseFont, 8, Font.BOLD, BaseColor.DARK_GRAY);
            Font tableFont = new Font(baseFont, 9, Font.NORMAL, BaseColor.DARK_GRAY);
            Font tableFontB = new Font(baseFont, 9, Font.BOLD, BaseColor.DARK_GRAY);
            cell.setPhrase(new Phrase("#", headFont2));
            itemsTable.addCell(cell);
            cell.setPhrase(new Phrase("PRODUCT/SERVICE\nNAME", headFont2));
            itemsTable.addCell(cell);
            cell.setPhrase(new Phrase("HSN", headFont2));
            itemsTable.addCell(cell);
            cell.setPhrase(new Phrase("QTY", headFont2));
            itemsTable.addCell(cell);
            cell.setPhrase(new Phrase("UNIT\nPRICE", headFont2));
            itemsTable.addCell(cell);
            cell.setPhrase(new Phrase("DISCOUNT", headFont2));
            itemsTable.addCell(cell);
            if (inter) {
                cell.setPhrase(new Phrase("IGST", headFont2));
                itemsTable.addCell(cell);
            } else {
                cell.setPhrase(new Phrase("CGST", headFont2));
                itemsTable.addCell(cell);
                cell.setPhrase(new Phrase("SGST", headFont2));
                itemsTable.addCell(cell);
            }
            cell.setPhrase(new Phrase("AMOUNT", headFont2));
            itemsTable.addCell(cell);
            // One row per item: serial number from 1, name, HSN, quantity, unit price, discount,
            // tax and line amount.
            for (int i = 0; i < itemList.size(); i++) {
                Item item = itemList.get(i);
                PdfPCell no = new PdfPCell(new Paragraph(String.valueOf(i + 1), tableFont));
                no.setHorizontalAlignment(Element.ALIGN_CENTER);
                no.setPadding(5f);
                itemsTable.addCell(no);
                PdfPCell itemName = new PdfPCell(new Phrase(item.getItemName(), tableFont));
                itemName.setHorizontalAlignment(Element.ALIGN_LEFT);
                itemName.setPadding(5f);
                itemsTable.addCell(itemName);
                PdfPCell hsn = new PdfPCell(new Phrase(item.getHsn(), tableFont));
                hsn.setHorizontalAlignment(Element.ALIGN_LEFT);
                hsn.setPadding(5f);
                itemsTable.addCell(hsn);
                PdfPCell qty = new PdfPCell(new Phrase(String.valueOf(item.getQuantity()), tableFont));
                qty.setHorizontalAlignment(Element.ALIGN_RIGHT);
                qty.setPadding(5f);
                itemsTable.addCell(qty);
                PdfPCell price = new PdfPCell(new Phrase("\u20B9" + DecimalFormatter.format(item.getItemPrice()), tableFont));
                price.setHorizontalAlignment(Element.ALIGN_RIGHT);
                price.setPadding(5f);
                itemsTable.addCell(price);
                PdfPCell disc;
                // This local discountAmount shadows the field inside the loop; the total row after
                // the loop reads the field.
                BigDecimal discountAmount;
                // A rupee discount is used as it is. A percent discount is taken of quantity ×
                // price, so 3 × 50 at 10% gives 15.000, and the cell shows the amount with the
                // percent beneath it.
                if (item.isDiscountInRupee()){
                    discountAmount = item.getDiscount();
                    disc = new PdfPCell(new Phrase("\u20B9" + DecimalFormatter.format(item.getDiscount()), tableFont));
                }else {
                    discountAmount = (BigDecimal.valueOf(item.getQuantity()).multiply(item.getItemPrice())).multiply(item.getDiscount()).divide(BigDecimal.valueOf(100), 3, RoundingMode.HALF_EVEN);
                    disc = new PdfPCell(new Phrase("\u20B9" + DecimalFormatter.format(discountAmount) + "\n" + "(" + item.getDiscount() + "%)", tableFont));
                }
                disc.setHorizontalAlignment(Element.ALIGN_RIGHT);
                disc.setPadding(5f);
                itemsTable.addCell(disc);
                // The line's tax uses the discount just worked out.
                BigDecimal taxAmount = calculateTax(item.isInclusive(), item.getQuantity(), item.getItemPrice(), discountAmount, item.getItemTax());
                String inclusiveMark;
                // Inclusive tax is marked with '*', which the footnote at the end explains.
                if (item.isInclusive()) {
                    inclusiveMark = "*";
                } else {
                    inclusiveMark = "";
                }
                if (inter) {
                    PdfPCell tax = new PdfPCell(new Phrase("\u20B9" + DecimalFormatter.format(taxAmount) + "\n" + "(" + item.getItemTax() + "%)" + inclusiveMark, tableFont));
                    tax.setHorizontalAlignment(Element.ALIGN_RIGHT);
                    tax.setPadding(5f);
                    itemsTable.addCell(tax);
                } else {
                    // Same-state tax shows half the amount and half the rate in one cell, which is
                    // added twice to fill the CGST and SGST columns. For example, 34.200 at 18%
                    // puts 17.100 and a 9 percent rate in each.
                    PdfPCell tax1 = new PdfPCell(new Phrase("\u20B9" + DecimalFormatter.format(taxAmount.divide(BigDecimal.valueOf(2), 3, RoundingMode.HALF_EVEN)) + "\n" + "(" + DecimalFormatter.format(item.getItemTax().divide(BigDecimal.valueOf(2), 3, RoundingMode.HALF_EVEN)) + "%)" + inclusiveMark, tableFont));
                    tax1.setHorizontalAlignment(Element.ALIGN_RIGHT);
                    tax1.setPadding(5f);
                    itemsTable.addCell(tax1);
                    itemsTable.addCell(tax1);
                }
                BigDecimal lineAmount;
                // Inclusive lines already contain the tax, so the line amount is quantity × price
                // less discount. Exclusive lines add the tax: 200 − 10 + 34.200 = 224.200.
                if (item.isInclusive())
                    lineAmount = (BigDecimal.valueOf(item.getQuantity()).multiply(item.getItemPrice())).subtract(discountAmount);
                else
                    lineAmount = (BigDecimal.valueOf(item.getQuantity()).multiply(item.getItemPrice())).subtract(discountAmount).add(taxAmount);
                PdfPCell amount = new PdfPCell(new Phrase("\u20B9" + DecimalFormatter.format(lineAmount), tableFont));
                amount.setHorizontalAlignment(Element.ALIGN_RIGHT);
                amount.setPadding(5f);
                itemsTable.addCell(amount);
                Log.e(TAG, "makePdf: End: " + item.getItemName());
            }
            // add total
            PdfPCell endCell = new PdfPCell();
            endCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            endCell.setPadding(5f);
            endCell.setNoWrap(false);
            endCell.setColspan(3);
            endCell.setPhrase(new Phrase("Total", tableFontB));
            itemsTable.addCell(endCell);
            endCell.setColspan(2);
            endCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
            endCell.setPhrase(new Phrase("\u20B9" + DecimalFormatter.format(subtotalAmount), tableFontB));
            itemsTable.addCell(endCell);
            endCell.setColspan(1);
            endCell.setPhrase(new Phrase("\u20B9" + DecimalFormatter.format(discountAmount), tableFontB));
            itemsTable.addCell(endCell);
            if (inter) {
                endCell.setPhrase(new Phrase("\u20B9" + DecimalFormatter.format(igstAmount), tableFontB));
                itemsTable.addCell(endCell);
            } else {
                endCell.setPhrase(new Phrase("\u20B9" + DecimalFormatter.format(cgstAmount), tableFontB));
                itemsTable.addCell(endCell);
                endCell.setPhrase(new Phrase("\u20B9" + DecimalFormatter.format(sgstAmount), tableFontB));
                itemsTable.addCell(endCell);
            }
            endCell.setPhrase(new Phrase("\u20B9" + DecimalFormatter.format(totalAmount), tableFontB));
            itemsTable.addCell(endCell);
            // add total in words
            endCell.setColspan(3);
            endCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            endCell.setPhrase(new Phrase("Total (in words)", tableFontB));
            itemsTable.addCell(endCell);
            endCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
            if (inter) endCell.setColspan(5);
            else endCell.setColspan(6);
            endCell.setPhrase(new Phrase(DecimalToWord.convert(totalAmount), tableFontB));
            itemsTable.addCell(endCell);
            //add items table
            document.add(itemsTable);
            document.add(new Paragraph(""));
            document.add(new Chunk(lineSeparator));
            document.add(new Paragraph(""));
            // Notes and terms are printed only when they are not empty.
            if (!noteText.equals("")) {
                addNewItem(document, "Notes: ", Element.ALIGN_LEFT, dateFont);
                addNewItem(document, noteText, Element.ALIGN_JUSTIFIED, titleFont);
                document.add(new Paragraph("\n\n"));
            }
            if (!termsText.equals("")) {
                addNewItem(document, "Terms & Conditions: ", Element.ALIGN_LEFT, dateFont);
                addNewItem(document, termsText, Element.ALIGN_JUSTIFIED, titleFont);
                document.add(new Paragraph("\n\n"));
            }
            document.add(new Chunk(lineSeparator));
            document.add(new Paragraph(""));
            // Footnote for the '*' placed next to inclusive tax rates.
            addNewItem(document, "* This is inclusive tax", Element.ALIGN_LEFT, headFont);

            //close document
            document.close();
        } catch (Exception e) {
            Log.e(TAG, "onClick: Pdf Generation" + e.getMessage());//if pdf can't be made
            e.printStackTrace();
            // No action matches 0, so a PDF that failed is not previewed, announced or sent.
            action = 0;
        } finally {
            // The action runs in finally; a write that threw has set it to 0 above, so none runs.
            switch (action) {
                // Preview opens the file through the app's FileProvider with read permission
                // granted, and only when some app can view PDFs.
                case Common.VIEW_FILE:
                    Intent preview = new Intent(Intent.ACTION_VIEW);
                    preview.setType("application/pdf");
                    preview.setDataAndType(FileProvider.getUriForFile(getContext(), "com.lanlaza.product.mvoice.fileprovider", new File(path)), "application/pdf");
                    preview.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    if (preview.resolveActivity(getActivity().getPackageManager()) != null) {
                        startActivity(Intent.createChooser(preview, "Select to Preview"));
                    }
                    break;
                case Common.SAVE_FILE:
                    // Saving only reports the folder, because the file is already written at path.
                    Toast.makeText(getContext(), "Saved in " + AppPath.getAppPath(getContext()), Toast.LENGTH_LONG).show();
                    break;
                case Common.SEND_FILE:
                    // Sending shares the file's URI through a chooser, again only when some app
                    // accepts it.
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("application/pdf");
                    sendIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getContext(), "com.lanlaza.product.mvoice.fileprovider", new File(path)));
                    sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    if (sendIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                        startActivity(Intent.createChooser(sendIntent, "Send via"));
                    }
                    break;
            }
        }
    }

    private void addNewItem(Document document, String text, int align, Font font) throws DocumentException {
        // Wraps the text in a one-chunk paragraph with the given alignment and font.
        Chunk chunk = new Chunk(text, font);
        Paragraph paragraph = new Paragraph(chunk);
        paragraph.setAlignment(align);
        document.add(paragraph);
    }

    private void addNewItemWithLeftAndRight(Document document, String textLeft, String textRight, Font textleftFont, Font textRightFont) throws DocumentException {
        // Puts two texts on one line. The VerticalPositionMark between them pushes the right-hand
        // text to the right margin.
        Chunk chunkTextLeft = new Chunk(textLeft, textleftFont);
        Chunk chunkTextRight = new Chunk(textRight, textRightFont);
        Paragraph paragraph = new Paragraph(chunkTextLeft);
        paragraph.add(new Chunk(new VerticalPositionMark()));
        paragraph.add(chunkTextRight);
        document.add(paragraph);
    }
}
