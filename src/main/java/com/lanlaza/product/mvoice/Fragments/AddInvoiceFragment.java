/*
 * Runs a full-screen dialog that creates a new invoice or edits a stored one, saves it through
 * DBHandler and renders it to a PDF. The request_code argument picks the path. The add path
 * numbers the bill with setBillNo and takes its dates from settings. The edit path loads the
 * invoice, its payments and its transport data by bill number. Child dialogs are shown with this
 * fragment as their target and answer through onActivityResult, which updates fields, recalculates
 * amounts and calls billChanged. changeCode, set by billChanged and billSaved, decides whether the
 * save icon shows and whether leaving asks first; onCancel reports the outcome to this fragment's
 * own target.
 */
package com.lanlaza.product.mvoice.Fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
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
import com.lanlaza.product.mvoice.Custom.FooterPageEvent;
import com.lanlaza.product.mvoice.Custom.SpaceItemDecoration;
import com.lanlaza.product.mvoice.Dialogs.DeleteDialog;
import com.lanlaza.product.mvoice.Model.Accounting;
import com.lanlaza.product.mvoice.Model.Customer;
import com.lanlaza.product.mvoice.Model.InvoiceItem;
import com.lanlaza.product.mvoice.Model.Item;
import com.lanlaza.product.mvoice.Model.TransportDetailItem;
import com.lanlaza.product.mvoice.R;
import com.lanlaza.product.mvoice.Setting;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.Chip;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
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
 * Holds the whole bill being edited in its fields, so every child dialog result, every save and
 * every PDF run reads and writes the same state. It listens to its own clicks and to its switches'
 * check changes.
 */
public class AddInvoiceFragment extends DialogFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    public static final String TAG = "add_invoice_dialog";

    private Toolbar toolbar;
    private TextView title;
    private ImageView close, save;

    private LinearLayout invoiceDetailsLayout, discountLayout, cgstLayout, sgstLayout, igstLayout,
            transportLayout, wayBillNoLayout, lrNoLayout, vehicleNoLayout, shippingMethodLayout;
    private TextView date, dueDate, iNo;

    private TextView customerName;
    private Chip addCustomer;

    // Dates
    private long invoiceDateMillis, dueDateMillis;
    private Date invoiceDate, dueDateValue;
    private SimpleDateFormat sdf;
    /**
     * False means the bill has no due date. Such a bill is stored with a due date of 0, the due
     * label is hidden, and the PDF prints "-" in place of a last date. It starts true and is then
     * set from the due_value setting or from the stored bill.
     */
    private boolean isHaveDue = true;

    private ItemListRecyclerAdapter adapter;

    private TextView tc, subtotal, discount, cgst, sgst, igst, total, paid, amountDue,
            wayBillNo, lrNo, vehicleNo, shippingMethod, note;
    private Switch sign, clientSign;
    private Switch inter_intra;
    private RecyclerView items;
    private MaterialCardView actionsLayout;

    // Database Operations
    private DBHandler dbh;
    /**
     * numberId and numberValue come from the number record read in setBillNo and go to updateNo
     * only after a new invoice is added. invoiceId stays 0 until the bill exists in the database,
     * which gates the payment records dialog. A customerId of 0 means no customer is chosen.
     */
    private int numberId, numberValue, invoiceId, customerId;
    private String billNo, customerNameText = "", waybillNumber = "", lrNumber = "", vehicleNumber = "",
            shippingMethodName = "", noteText = "", tcText = "";
    /**
     * True selects the IGST layout, with one tax column and one tax total. False selects the
     * CGST/SGST layout, where the tax is split into two equal halves. The flag is passed to each
     * new adapter, stored with the bill and decides the PDF column count.
     */
    private boolean inter = false;
    /**
     * Lines of the bill. New adapters are built from this list, and item dialog results replace or
     * append entries in it before the adapter is notified.
     */
    private ArrayList<Item> itemList = new ArrayList<>();
    // Payment
    private BigDecimal subtotalAmount = new BigDecimal("0.0"), discountAmount = new BigDecimal("0.0"),
            cgstAmount = new BigDecimal("0.0"), sgstAmount = new BigDecimal("0.0"),
            igstAmount = new BigDecimal("0.0"), totalAmount = new BigDecimal("0.0"),
            paidAmount = new BigDecimal("0.0"), dueAmount = new BigDecimal("0.0");

    // For Setup
    private UserSessionManager session;
    /**
     * cHashMap holds company info from SettingManager and is reloaded after the company info
     * screen reports success. hashMap holds the session user details, from which uid, email and
     * company_name are read.
     */
    private HashMap<String, String> cHashMap, hashMap;
    private String uId;
    private SettingManager settingManager;
    private Calendar calendar = Calendar.getInstance();

    // Working Variables
    private boolean isSuccess = false;
    /**
     * requestCode is the mode taken from the arguments; it switches to the edit mode after a first
     * save. changeCode is CHANGE_INVOICE while edits are unsaved. actionNo remembers which PDF
     * action (view, save or send) was asked for, so the permission callback can finish it.
     * position is the list position passed on to the delete dialog.
     */
    private int position, requestCode, changeCode, actionNo;

    /**
     * Created in onCreateView and reused by every adapter built later, including the one rebuilt
     * when the IGST switch changes.
     */
    ItemListRecyclerAdapter.OnItemClickListener listener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate because it must be in place before onCreateDialog builds
        // the dialog with getTheme().
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullDialogRightStyle);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Back press follows the same rule as the close icon. With unsaved changes it asks first;
        // otherwise it cancels, which runs onCancel and reports the result.
        final Dialog dialog = new Dialog(getActivity(), getTheme()){
            @Override
            public void onBackPressed() {
                if (changeCode == Common.CHANGE_INVOICE) {
                    showUnsavedDialog();
                } else {
                    cancel();
                }

            }
        };
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_invoice_add, container, false);

        // Toolbar
        toolbar = view.findViewById(R.id.toolbar_add);
        title = view.findViewById(R.id.tvFragmentTitle);
        close = view.findViewById(R.id.ivClose);
        save = view.findViewById(R.id.ivSave);


        // Invoice Details
        invoiceDetailsLayout = view.findViewById(R.id.llInvoiceDetails);

        date = view.findViewById(R.id.tvDate);
        dueDate = view.findViewById(R.id.tvDueDate);
        iNo = view.findViewById(R.id.tvIno);

        // Customer Details
        customerName = view.findViewById(R.id.tvCustomerName);
        addCustomer = view.findViewById(R.id.chipAddCustomer);

        // Items
        items = view.findViewById(R.id.rvItems);
        Chip addItem = view.findViewById(R.id.chipAddItem);
        inter_intra = view.findViewById(R.id.switchIGST);
        ImageView tax = view.findViewById(R.id.ivTax);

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

        transportLayout = view.findViewById(R.id.llTransport);

        wayBillNoLayout = view.findViewById(R.id.llWaybillNo);
        wayBillNo = view.findViewById(R.id.tvWaybillNo);

        lrNoLayout = view.findViewById(R.id.llLrNo);
        lrNo = view.findViewById(R.id.tvLrNo);

        vehicleNoLayout = view.findViewById(R.id.llVehicleNo);
        vehicleNo = view.findViewById(R.id.tvVehicleNo);

        shippingMethodLayout = view.findViewById(R.id.llShippingMethod);
        shippingMethod = view.findViewById(R.id.tvShippingMethod);

        LinearLayout noteL = view.findViewById(R.id.llNote);
        note = view.findViewById(R.id.tvNote);

        LinearLayout tcL = view.findViewById(R.id.llTermAndCondition);
        tc = view.findViewById(R.id.tvTermAndCondition);

        LinearLayout signLayout = view.findViewById(R.id.llSign);
        sign = view.findViewById(R.id.switchSign);

        LinearLayout clientSignLayout = view.findViewById(R.id.llClientSign);
        clientSign = view.findViewById(R.id.switchClientSign);

        actionsLayout = view.findViewById(R.id.llActions);

        TextView preview = view.findViewById(R.id.tvPreview);
        TextView saveAction = view.findViewById(R.id.tvSave);
        TextView send = view.findViewById(R.id.tvSend);
        TextView delete = view.findViewById(R.id.tvDelete);



        //Get args
        Bundle bundle = getArguments();

        // Initialize Database
        dbh = new DBHandler(getContext());

        // Initialize Session
        session = new UserSessionManager(getContext());
        // Session details supply uid, which must parse as an int, because addInvoice and setBillNo
        // pass Integer.parseInt(uId) to the database.
        hashMap = session.getUserDetails();
        uId = hashMap.get("uid");

        // Initialize SettingManger
        settingManager = new SettingManager(getContext());
        HashMap<String, String> settingHashmap = settingManager.getSettings();
        cHashMap = settingManager.getCompanyInfo();

        // due_value is a day count stored as text. "0" means new bills carry no due date, and any
        // other value must parse as an integer. date_format_value is the pattern for every date
        // shown here and in the PDF.
        String dueDatesValue = settingHashmap.get("due_value");
        String dateFormat = settingHashmap.get("date_format_value");

        if (bundle != null) {
            requestCode = bundle.getInt("request_code");
        }

        // To set date in correct format
        sdf = new SimpleDateFormat(dateFormat, Locale.getDefault());

        // Tapping a line opens AddItemFragment prefilled with that item and targeted back here
        // with EDIT_ITEM_LIST_REQUEST. Price, tax and discount travel as plain strings, so the
        // BigDecimal values are rebuilt exactly in onActivityResult.
        listener = new ItemListRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Item item) {
                Bundle args = new Bundle();
                args.putInt("request_code", Common.EDIT_ITEM_LIST_REQUEST);
                args.putInt("item_id", item.getId());
                args.putString("item_name", item.getItemName());
                args.putString("hsn", item.getHsn());
                args.putString("item_price", item.getItemPrice().toPlainString());
                args.putString("item_gst", item.getItemTax().toPlainString());
                args.putBoolean("tax_type", item.isInclusive());
                args.putString("unit", item.getUnit());
                args.putInt("quantity", item.getQuantity());
                args.putString("discount", item.getDiscount().toPlainString());
                args.putBoolean("discount_type", item.isDiscountInRupee());
                args.putString("item_desc", item.getDesc());
                AddItemFragment itemFragment = new AddItemFragment();
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                itemFragment.setTargetFragment(AddInvoiceFragment.this, Common.EDIT_ITEM_LIST_REQUEST);
                itemFragment.setArguments(args);
                itemFragment.show(fragmentTransaction, "item_dialog");
            }

            @Override
            public void onItemDelete(int position) {
                // Removing a line must be followed by refreshAmounts, because totals are read back
                // from the adapter. It must also be followed by billChanged, so the removal counts
                // as an unsaved edit.
                adapter.removeItem(position);
                refreshAmounts();

                billChanged();
            }
        };
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        items.setLayoutManager(layoutManager);
        items.addItemDecoration(new SpaceItemDecoration(getContext(), R.dimen.recycler_bottom_offset_zero, false));

        // Add mode: dates start from now and the bill gets a fresh number. The actions card stays
        // hidden because nothing is saved yet to preview or delete.
        if(requestCode == Common.ADD_INVOICE_DASHBOARD_REQUEST) {
            // Set Textviews
            title.setText(getString(R.string.add_invoice));
            invoiceDateMillis = calendar.getTimeInMillis();
            invoiceDate = new Date(invoiceDateMillis);
            date.setText(sdf.format(invoiceDate));

            if (dueDatesValue.equals("0")){
                isHaveDue = false;
                dueDate.setVisibility(View.INVISIBLE);
            }
            else{
                // Adds whole days in milliseconds; the 24L makes the product a long, so large day
                // counts do not overflow int. Example: due_value "15" gives 15 × 86,400,000 =
                // 1,296,000,000 ms after the invoice time.
                dueDateMillis = calendar.getTimeInMillis() + (Integer.parseInt(dueDatesValue) * 24L * 60 * 60 * 1000);
                dueDateValue = new Date(dueDateMillis);
                String due = getString(R.string.due_date) + " " + sdf.format(dueDateValue);
                dueDate.setText(due);
            }

            setBillNo();

            // Items
            adapter = new ItemListRecyclerAdapter(getContext(), itemList, inter, listener);
            items.setAdapter(adapter);

            // interChange calls billChanged, so the lines after it reset the close icon, the save
            // icon and changeCode to mark the fresh bill as unchanged. Moving them above this call
            // would leave a new bill looking edited.
            interChange(inter);
            // The switch is set before its listener is attached further down, so this setChecked
            // does not trigger onCheckedChanged.
            inter_intra.setChecked(inter);

            close.setImageResource(R.drawable.ic_arrow_backward);
            save.setVisibility(View.INVISIBLE);
            changeCode = Common.UNCHANGED_INVOICE;
            actionsLayout.setVisibility(View.GONE);

        }
        else if(requestCode == Common.EDIT_INVOICE_DASHBOARD_REQUEST){
            title.setText(getString(R.string.edit_invoice));
            // The list position is kept only to hand to the delete dialog, and from there back to
            // the target after a delete.
            position = bundle.getInt("position");

            // Get Invoice details
            billNo = bundle.getString("iNo");
            // The stored bill is looked up by its number. Its id, dates, customer, tax type,
            // items, transport detail, terms and note are copied into the fields, so later saves
            // and the PDF use them.
            InvoiceItem invoice = dbh.getInvoice(billNo);

            invoiceId = invoice.getId();

            invoiceDateMillis = invoice.getDate();
            dueDateMillis = invoice.getDueDate();
            // A due date of 0 is how a bill without a due date is stored.
            isHaveDue = dueDateMillis != 0;
            refreshDetails();

            customerId = invoice.getCustomerId();
            customerNameText = invoice.getCustomerName();
            refreshCustomer();

            inter = invoice.getTaxType();
            itemList = invoice.getItemList();
            adapter = new ItemListRecyclerAdapter(getContext(), itemList, inter, listener);
            items.setAdapter(adapter);
            // refreshAmounts runs getDueAmount while paidAmount is still zero. The payment total
            // is therefore loaded next and getDueAmount runs again to show the real balance.
            // Example: a total of 236 with payments of 100 shows 136 due.
            refreshAmounts();

            paidAmount = dbh.getBillPayment( invoiceId, Common.TYPE_INVOICE);
            paid.setText(DecimalFormatter.format(paidAmount));

            getDueAmount();

            refreshTransportDetail(invoice.getTransportDetail());

            tcText = invoice.getTc();
            tc.setText(tcText);

            noteText = invoice.getNote();
            note.setText(noteText);

            interChange(inter);
            inter_intra.setChecked(inter);

            close.setImageResource(R.drawable.ic_arrow_backward);
            save.setVisibility(View.INVISIBLE);
            changeCode = Common.UNCHANGED_INVOICE;
            // Same reset as in add mode, undoing the billChanged call made inside interChange.
            // Here the actions card is visible, since a stored bill can be previewed, saved, sent
            // or deleted.
            actionsLayout.setVisibility(View.VISIBLE);
        }

        // With no customer, the name row is hidden and only the add chip shows; refreshCustomer
        // shows the name once a customer id is set.
        if (customerId == 0) {
            customerName.setVisibility(View.GONE);
        }

        // Set Click Listeners
        close.setOnClickListener(this);
        save.setOnClickListener(this);
        invoiceDetailsLayout.setOnClickListener(this);
        customerName.setOnClickListener(this);
        addCustomer.setOnClickListener(this);
        addItem.setOnClickListener(this);
        tax.setOnClickListener(this);
        transportLayout.setOnClickListener(this);
        noteL.setOnClickListener(this);
        note.setOnClickListener(this);
        tcL.setOnClickListener(this);
        tc.setOnClickListener(this);
        signLayout.setOnClickListener(this);
        clientSignLayout.setOnClickListener(this);
        preview.setOnClickListener(this);
        saveAction.setOnClickListener(this);
        send.setOnClickListener(this);
        delete.setOnClickListener(this);
        // Check listeners are attached only after the switches were set above, so setup does not
        // count as a user edit.
        sign.setOnCheckedChangeListener(this);
        clientSign.setOnCheckedChangeListener(this);
        inter_intra.setOnCheckedChangeListener(this);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            // Stretches the dialog window to fill the screen. This is done in onStart because the
            // window exists only once the dialog has been created.
            dialog.getWindow().setLayout(width, height);
        }
    }

    @Override
    public void onClick(View view) {
        // All clicks reach here through one listener. Several cases open a child dialog with
        // setTargetFragment, so its answer comes back to onActivityResult under the matching
        // request code.
        switch (view.getId()) {
            case R.id.ivClose :
                // Closing with unsaved changes asks for confirmation; otherwise cancel runs
                // onCancel, which sends the result to this fragment's target.
                if (changeCode == Common.CHANGE_INVOICE) {
                    showUnsavedDialog();
                } else {
                    getDialog().cancel();
                }
                break;

            case R.id.ivSave :
                validateFields();
                break;

            // The name row and the chip both open the customer list; the chosen customer arrives
            // under CustomerListFragment.SELECT_REQUEST.
            case R.id.chipAddCustomer :
            case R.id.tvCustomerName:
                CustomerListFragment customerListFragment = new CustomerListFragment();
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                customerListFragment.setTargetFragment(AddInvoiceFragment.this, CustomerListFragment.SELECT_REQUEST);
                customerListFragment.show(fragmentTransaction, "customer_list_dialog");
                break;

            case R.id.chipAddItem:
                ItemListFragment itemListFragment = new ItemListFragment();
                FragmentTransaction fragmentTransaction2 = getActivity().getSupportFragmentManager().beginTransaction();
                itemListFragment.setTargetFragment(AddInvoiceFragment.this, ItemListFragment.SELECT_REQUEST);
                itemListFragment.show(fragmentTransaction2, "item_list_dialog");
                break;

            // Payments need a stored bill, so an invoiceId of 0 only shows a toast. The current
            // dueAmount is passed as bill_amount. On return, the payment total is reloaded and the
            // due amount recalculated.
            case R.id.ivTax:
                if (invoiceId != 0) {
                    Bundle bundle2 = new Bundle();
                    bundle2.putInt("bill_id", invoiceId);
                    bundle2.putString("bill_no", billNo);
                    bundle2.putInt("bill_type", Common.TYPE_INVOICE);
                    bundle2.putString("bill_amount", dueAmount.toPlainString());
                    bundle2.putInt("customer_id", customerId);
                    bundle2.putString("customer_name", customerNameText);
                    PaymentRecordsFragment paymentRecordsFragment = new PaymentRecordsFragment();
                    FragmentTransaction fragmentTransaction3 = getActivity().getSupportFragmentManager().beginTransaction();
                    paymentRecordsFragment.setTargetFragment(AddInvoiceFragment.this, PaymentRecordsFragment.PAYMENT_RECORD);
                    paymentRecordsFragment.setArguments(bundle2);
                    paymentRecordsFragment.show(fragmentTransaction3, "payment_records_dialog");
                } else {
                    Toast.makeText(getContext(), "You need to save your invoice first", Toast.LENGTH_SHORT).show();
                }
                break;

            // Both add modes pass the number record id so the details dialog can edit numbering,
            // while both edit modes pass the existing bill number. The due flag and both dates are
            // sent in every case, and the answer comes back under DETAIL_REQUEST.
            case R.id.llInvoiceDetails:
                Bundle bundle1 = new Bundle();
                switch (requestCode) {
                    case Common.ADD_INVOICE_DASHBOARD_REQUEST:
                        bundle1.putInt("request_code", Common.REQUEST_DETAIL_ADD_BILL);
                        bundle1.putInt("id", numberId);
                        break;

                    case Common.EDIT_INVOICE_DASHBOARD_REQUEST:
                        bundle1.putInt("request_code", Common.REQUEST_DETAIL_EDIT_BILL);
                        bundle1.putString("bill_no", billNo);
                        break;

                    case Common.ADD_INVOICE_LIST_REQUEST:
                        bundle1.putInt("request_code", Common.REQUEST_DETAIL_ADD_BILL);
                        bundle1.putInt("id", numberId);
                        break;

                    case Common.EDIT_INVOICE_LIST_REQUEST:
                        bundle1.putInt("request_code", Common.REQUEST_DETAIL_EDIT_BILL);
                        bundle1.putString("bill_no", billNo);
                        break;
                }
                bundle1.putBoolean("is_have_due", isHaveDue);
                bundle1.putLong("date", invoiceDateMillis);
                bundle1.putLong("due_date", dueDateMillis);
                DetailsFragment detailsFragment = new DetailsFragment();
                FragmentTransaction fragmentTransaction1 = getActivity().getSupportFragmentManager().beginTransaction();
                detailsFragment.setTargetFragment(AddInvoiceFragment.this, DetailsFragment.DETAIL_REQUEST);
                detailsFragment.setArguments(bundle1);
                detailsFragment.show(fragmentTransaction1, "details_dialog");
                break;

            case R.id.llTransport:
                Bundle bundleT = new Bundle();
                bundleT.putString("waybill_no", waybillNumber);
                bundleT.putString("lr_no", lrNumber);
                bundleT.putString("vehicle_no", vehicleNumber);
                bundleT.putString("shipping_method", shippingMethodName);
                TransportDetailFragment transportDetailFragment = new TransportDetailFragment();
                FragmentTransaction fragmentTransactionT = getActivity().getSupportFragmentManager().beginTransaction();
                transportDetailFragment.setTargetFragment(AddInvoiceFragment.this, TransportDetailFragment.TRANSPORT_REQUEST);
                transportDetailFragment.setArguments(bundleT);
                transportDetailFragment.show(fragmentTransactionT, "transport_detail_dialog");
                break;

            case R.id.llNote:
            case R.id.tvNote:
                Bundle bundleN = new Bundle();
                bundleN.putString("note", noteText);
                NoteFragment noteFragment = new NoteFragment();
                FragmentTransaction fragmentTransactionN = getActivity().getSupportFragmentManager().beginTransaction();
                noteFragment.setTargetFragment(AddInvoiceFragment.this, NoteFragment.NOTE_REQUEST);
                noteFragment.setArguments(bundleN);
                noteFragment.show(fragmentTransactionN, "note_dialog");
                break;

            case R.id.llTermAndCondition:
            case R.id.tvTermAndCondition:
                Bundle bundleTC = new Bundle();
                bundleTC.putString("tc", tcText);
                TandCFragment tandCFragment = new TandCFragment();
                FragmentTransaction fragmentTransactionTC = getActivity().getSupportFragmentManager().beginTransaction();
                // Request code 191 is matched by the case 191 in onActivityResult, which reads
                // back the "tc" extra.
                tandCFragment.setTargetFragment(AddInvoiceFragment.this, 191);
                tandCFragment.setArguments(bundleTC);
                tandCFragment.show(fragmentTransactionTC, "t_and_c_dialog");
                break;

            // Tapping the whole row flips the switch, the same as tapping the switch itself.
            case R.id.llSign :
                if (sign.isChecked()) {
                    sign.setChecked(false);
                } else {
                    sign.setChecked(true);
                }
                break;

            case R.id.llClientSign :
                if (clientSign.isChecked()) {
                    clientSign.setChecked(false);
                } else {
                    clientSign.setChecked(true);
                }
                break;

            // The three PDF actions share one rule: with a company phone on file the PDF is built,
            // otherwise the company info prompt opens. actionNo is stored first, so makePdf knows
            // what to do with the file whether it runs now or after the permission grant.
            case R.id.tvPreview :
                actionNo = Common.VIEW_FILE;
                if (!cHashMap.get("company_phone").equals("")) {
                    constructInvoice();
                } else {
                    addCompanyInfoDialog();
                }
                break;

            case R.id.tvSave :
                actionNo = Common.SAVE_FILE;
                if (!cHashMap.get("company_phone").equals("")) {
                    constructInvoice();
                } else {
                    addCompanyInfoDialog();
                }
                break;

            case R.id.tvSend :
                actionNo = Common.SEND_FILE;
                if (!cHashMap.get("company_phone").equals("")) {
                    constructInvoice();
                } else {
                    addCompanyInfoDialog();
                }
                break;

            // Passes the invoice id, list position and customer name to DeleteDialog. A confirmed
            // delete comes back under DELETE_INVOICE_REQUEST and is forwarded to this fragment's
            // target before the dialog closes.
            case R.id.tvDelete:
                Bundle delete = new Bundle();
                delete.putInt("request_code", Common.DELETE_INVOICE_REQUEST);
                delete.putInt("type", Common.TYPE_INVOICE);
                delete.putInt("id", invoiceId);
                delete.putInt("position", position);
                delete.putString("name", customerNameText);
                DeleteDialog dialogF = new DeleteDialog();
                dialogF.setArguments(delete);
                dialogF.setTargetFragment(AddInvoiceFragment.this, Common.DELETE_INVOICE_REQUEST);
                dialogF.show(getActivity().getSupportFragmentManager(), "delete_dialog");
                break;
        }
    }


    /**
     * A bill needs at least one item and a customer name. If both are missing, one combined toast
     * shows; if only one is missing, its own toast shows. Only with both present does it save,
     * choosing add or edit by requestCode. The list request codes have no case here, so they save
     * nothing.
     */
    private void validateFields() {
        if (!(itemList.size() > 0 && !customerNameText.equals(""))) {
            if (itemList.size() <= 0 && customerNameText.equals("")) {
                Toast.makeText(getContext(), getString(R.string.empty_customer_and_item_list), Toast.LENGTH_SHORT).show();
            } else {
                if (itemList.size() <= 0) {
                    Toast.makeText(getContext(), getString(R.string.empty_item_list), Toast.LENGTH_SHORT).show();
                }
                if (customerNameText.equals("")) {
                    Toast.makeText(getContext(), getString(R.string.empty_customer), Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            switch (requestCode) {
                case Common.ADD_INVOICE_DASHBOARD_REQUEST:
                    addInvoice();
                    break;

                case Common.EDIT_INVOICE_DASHBOARD_REQUEST:
                    editInvoice();
                    break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Bundle result;
        switch (requestCode) {
            case Common.REQUEST_ADD_COMPANY_INFO_DIALOG:
                if (data != null) {
                    // The local isSuccess shadows the field. A successful company info screen only
                    // reloads cHashMap, so the next preview, save or send passes the phone check.
                    boolean isSuccess = data.getBooleanExtra("is_success", false);
                    if (isSuccess) {
                        cHashMap = settingManager.getCompanyInfo();
                    }
                }
                break;

            case DetailsFragment.DETAIL_REQUEST:
                if (data != null) {
                    // Missing extras fall back to a due date being present and to 0 for both
                    // dates. The bill number is replaced too, since the details dialog may change
                    // it.
                    isHaveDue = data.getBooleanExtra("is_have_due", true);
                    this.invoiceDateMillis = data.getLongExtra("date", 0);
                    this.dueDateMillis = data.getLongExtra("due_date", 0);
                    this.billNo = data.getStringExtra("no");
                    refreshDetails();
                    billChanged();
                }
                break;

           // An item picked from the list replaces any line with the same id and is otherwise
           // appended, so picking the same item twice updates one line instead of adding a
           // duplicate. The price, tax and discount strings must parse as BigDecimal.
           case ItemListFragment.SELECT_REQUEST:
                if(data != null){
                    result = data.getExtras();
                    if(items != null) {
                        Item item = new Item();
                        item.setId(result.getInt("item_id"));
                        item.setItemName(result.getString("item_name"));
                        item.setHsn(result.getString("hsn"));
                        item.setItemPrice(new BigDecimal(result.getString("item_price")));
                        item.setItemTax(new BigDecimal(result.getString("item_gst")));
                        item.setInclusive(result.getBoolean("tax_type"));
                        item.setUnit(result.getString("unit"));
                        item.setQuantity(result.getInt("quantity"));
                        item.setDesc(result.getString("item_desc"));
                        item.setDiscount(new BigDecimal(result.getString("discount")));
                        item.setDiscountInRupee(result.getBoolean("is_discount_in_rupee"));

                        if (itemList.size() > 0) {
                            boolean hasID = false;
                            int position = 0;
                            for (int i = 0; i < itemList.size(); i++) {
                                if (itemList.get(i).getId() == item.getId()) {
                                    hasID = true;
                                    position = i;
                                    break;
                                }
                            }
                            if (hasID) {
                                itemList.set(position, item);
                            } else {
                                itemList.add(item);
                            }
                        } else {
                            itemList.add(item);
                        }
                        adapter.notifyDataSetChanged();
                        refreshAmounts();
                        billChanged();
                    }
                }
                break;
            // Applied only when the edit dialog reports is_success, and the matching line is
            // replaced in place. The edited id must already be in the list, because the search
            // starts from itemList.size() and set needs an existing index.
            case Common.EDIT_ITEM_LIST_REQUEST: // for edit
                if(data != null){
                    result = data.getExtras();
                    if(items != null && result.getBoolean("is_success")) {
                        Item item = new Item();
                        item.setId(result.getInt("item_id"));
                        item.setItemName(result.getString("item_name"));
                        item.setHsn(result.getString("hsn"));
                        item.setItemPrice(new BigDecimal(result.getString("item_price")));
                        item.setItemTax(new BigDecimal(result.getString("item_gst")));
                        item.setInclusive(result.getBoolean("tax_type"));
                        item.setUnit(result.getString("unit"));
                        item.setQuantity(result.getInt("quantity"));
                        item.setDesc(result.getString("item_desc"));
                        item.setDiscount(new BigDecimal(result.getString("discount")));
                        item.setDiscountInRupee(result.getBoolean("is_discount_in_rupee"));
                        int position = itemList.size();
                        for (int i = 0; i < itemList.size(); i++) {
                            if (itemList.get(i).getId() == item.getId()) {
                                position = i;
                                break;
                            }
                        }
                        itemList.set(position, item);
                        adapter.notifyDataSetChanged();
                        refreshAmounts();
                        billChanged();
                    }
                }
                break;
            case Common.DELETE_INVOICE_REQUEST:
                if (data != null) {
                    boolean isDelete = data.getBooleanExtra("is_delete", false);
                    if (isDelete) {
                        // The child's request code (DELETE_INVOICE_REQUEST) is passed as the
                        // result code, together with the id and position the delete dialog
                        // returned. The cancel that follows also runs onCancel, so the target gets
                        // a second, regular result.
                        sendDeleteResult(requestCode, data.getBooleanExtra("is_delete", false),
                                data.getIntExtra("id", -1), data.getIntExtra("position", -1));
                        getDialog().cancel();
                    }
                }
                break;

            case CustomerListFragment.SELECT_REQUEST:
                if (data != null) {
                    this.customerNameText = data.getStringExtra("c_name");
                    this.customerId = data.getIntExtra("c_id", 0);
                    refreshCustomer();
                    billChanged();
                }
                break;

            // Runs even when data is null, because payments are read straight from the database
            // for this invoice rather than from the returned intent.
            case PaymentRecordsFragment.PAYMENT_RECORD:
                paidAmount = dbh.getBillPayment(invoiceId, Common.TYPE_INVOICE);
                paid.setText(DecimalFormatter.format(paidAmount));
                getDueAmount();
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
                    tcText = data.getStringExtra("tc");
                    tc.setText(tcText);
                    billChanged();
                }
                break;

            // Transport values are wrapped in a TransportDetailItem, so refreshTransportDetail can
            // update both the fields and their text views in one place.
            case TransportDetailFragment.TRANSPORT_REQUEST:
                if (data != null) {
                    TransportDetailItem transportDetailItem = new TransportDetailItem();
                    transportDetailItem.setWayBillNo(data.getStringExtra("waybill_no"));
                    transportDetailItem.setLrNo(data.getStringExtra("lr_no"));
                    transportDetailItem.setVehicleNo(data.getStringExtra("vehicle_no"));
                    transportDetailItem.setShippingMethod(data.getStringExtra("shipping_method"));
                    refreshTransportDetail(transportDetailItem);
                    billChanged();
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean switchStatus) {
        // IGST to CGST Switch
        switch (compoundButton.getId()) {
            case R.id.switchIGST :
                inter = switchStatus;
                adapter = new ItemListRecyclerAdapter(getContext(), itemList, inter, listener);
                items.setAdapter(adapter);
                interChange(inter);
                break;
        }

    }

    /**
     * The bill number is the series followed by the counter, left-padded with zeros to fill the
     * configured total length. If the user has no invoice number record yet, a default one is
     * stored and the method calls itself once more to read it back.
     */
    private void setBillNo() {
        com.lanlaza.product.mvoice.Model.Number number = dbh.getNumber("invoice", uId);
        if(number != null){
            String series = number.getSeries();
            Log.e(TAG, "setBillNo: series->" + series);
            numberValue = number.getNo();
            int length = number.getLength();
            numberId = number.getId();

            // Example: series "INV", length 5 and counter 1 give the pattern "%02d", so the bill
            // number is "INV01".
            billNo = series + String.format("%0" + (length - series.length()) + "d", numberValue);
            iNo.setText("#" + billNo);
        }
        else{
            com.lanlaza.product.mvoice.Model.Number number_item = new com.lanlaza.product.mvoice.Model.Number();
            number_item.setNo(1);
            number_item.setSeries("INV");
            number_item.setLength(5);
            number_item.setNoFor("invoice");
            // The recursion ends only when getNumber returns the record added here for the same
            // uid.
            dbh.addNumber(number_item, Integer.parseInt(uId));

            // Recursive
            setBillNo();
        }
    }

    /**
     * The due label text is built even when there is no due date and is then hidden with
     * INVISIBLE, which keeps its space in the layout. The invoiceDate and dueDateValue set here
     * are what the PDF header prints.
     */
    private void refreshDetails() {
        invoiceDate = new Date(invoiceDateMillis);
        date.setText(sdf.format(invoiceDate));

        dueDateValue = new Date(dueDateMillis);
        String due = getString(R.string.due_date) + " " + sdf.format(dueDateValue);
        dueDate.setText(due);

        if (!isHaveDue) {
            dueDate.setVisibility(View.INVISIBLE);
        } else {
            dueDate.setVisibility(View.VISIBLE);
        }

        iNo.setText("#" + billNo);
    }

    /**
     * Shows the name and hides the add chip once a customer id is set; with an id of 0 the
     * visibility is left as it is.
     */
    private void refreshCustomer() {
        customerName.setText(customerNameText);
        if (customerId != 0) {
            customerName.setVisibility(View.VISIBLE);
            addCustomer.setVisibility(View.GONE);
        }
    }

    /**
     * IGST shows one tax row; CGST/SGST shows two rows, each holding half of the tax computed in
     * refreshAmounts. Every call marks the bill changed, including the calls made during setup.
     */
    private void interChange(boolean inter) {
        if(inter){
            cgstLayout.setVisibility(View.GONE);
            sgstLayout.setVisibility(View.GONE);
            igstLayout.setVisibility(View.VISIBLE);
        }
        else{
            cgstLayout.setVisibility(View.VISIBLE);
            sgstLayout.setVisibility(View.VISIBLE);
            igstLayout.setVisibility(View.GONE);
        }
        billChanged();
    }

    /**
     * Copies the transport values into the fields that addInvoice, editInvoice and the PDF read,
     * then shows them.
     */
    private void refreshTransportDetail(TransportDetailItem transportData) {
        this.waybillNumber = transportData.getWayBillNo();
        this.lrNumber = transportData.getLrNo();
        this.vehicleNumber = transportData.getVehicleNo();
        this.shippingMethodName = transportData.getShippingMethod();

        wayBillNo.setText(waybillNumber);
        lrNo.setText(lrNumber);
        vehicleNo.setText(vehicleNumber);
        shippingMethod.setText(shippingMethodName);
    }

    /**
     * All totals come from adapter.getTotal(), so the adapter must already hold the current list.
     * The discount row shows only when the discount is above zero, and the due amount is
     * recalculated at the end.
     */
    private void refreshAmounts() {
        Accounting itemTotal = adapter.getTotal();
        subtotalAmount = itemTotal.getSubtotal();
        discountAmount = itemTotal.getDiscount();
        // The total tax is split into two halves at three decimals with banker's rounding.
        // Example: a tax of 10.005 gives 5.0025, which rounds to the even digit, 5.002, for both
        // CGST and SGST.
        cgstAmount = sgstAmount = itemTotal.getTax().divide(new BigDecimal("2"), 3, RoundingMode.HALF_EVEN);
        // igstAmount always holds the full tax, whichever layout is on; it is saved as the tax
        // amount and printed as Total Tax.
        igstAmount = itemTotal.getTax();
        totalAmount = itemTotal.getTotal();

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
        total.setText(DecimalFormatter.format(totalAmount));

        getDueAmount();
    }

    /**
     * Due is the total minus the payments recorded so far, and it can go below zero if payments
     * exceed the total. Example: 236 − 100 = 136, shown with a rupee sign.
     */
    private void getDueAmount() {
        dueAmount = totalAmount.subtract(paidAmount);
        String due = "\u20B9" + DecimalFormatter.format(dueAmount);
        amountDue.setText(due);
    }

    /**
     * Builds the record from the current fields, storing the due date as 0 when there is none.
     */
    private void addInvoice() {
        InvoiceItem invoiceItem = new InvoiceItem();
        invoiceItem.setiNo(billNo);
        invoiceItem.setCustomerId(customerId);
        invoiceItem.setCustomerName(customerNameText);
        invoiceItem.setDate(invoiceDateMillis);
        if(isHaveDue){
            invoiceItem.setDueDate(dueDateMillis);
        } else {
            invoiceItem.setDueDate(0);
        }
        invoiceItem.setItemList(itemList);

        TransportDetailItem transportDetailItem = new TransportDetailItem();
        transportDetailItem.setBillNo(billNo);
        transportDetailItem.setWayBillNo(waybillNumber);
        transportDetailItem.setLrNo(lrNumber);
        transportDetailItem.setVehicleNo(vehicleNumber);
        transportDetailItem.setShippingMethod(shippingMethodName);
        invoiceItem.setTransportDetail(transportDetailItem);

        invoiceItem.setTc(tcText);
        invoiceItem.setNote(noteText);

        invoiceItem.setSubtotal(subtotalAmount);
        invoiceItem.setDiscountAmount(discountAmount);
        invoiceItem.setTaxType(inter);
        // The full tax is stored together with the inter flag, so the CGST and SGST halves can be
        // derived again from these two values.
        invoiceItem.setTaxAmount(igstAmount);

        invoiceItem.setTotal(totalAmount);
        // Paid is stored as zero here; payments are read separately with getBillPayment.
        invoiceItem.setPaid(BigDecimal.ZERO);

        // Only after the bill is added is the number record updated and the new id fetched by bill
        // number. Switching requestCode to edit mode sends the next save through editInvoice and
        // lets the details dialog and payment records treat the bill as stored.
        if(dbh.addInvoice(invoiceItem, Integer.parseInt(uId))){
            dbh.updateNo(numberId, numberValue);

            // Get Invoice ID
            invoiceId = dbh.getInvoiceId(billNo);

            isSuccess = true;
            requestCode = Common.EDIT_INVOICE_DASHBOARD_REQUEST;
            title.setText(getString(R.string.edit_invoice));
            billSaved();
        }
        else{
            Toast.makeText(getContext(), getString(R.string.invoice_not_added), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the same record as addInvoice, but it carries invoiceId, and the transport detail is
     * tied to the bill id as well as its number. The stored rows are therefore updated rather than
     * added.
     */
    private void editInvoice() {
        InvoiceItem invoiceItem = new InvoiceItem();
        invoiceItem.setId(invoiceId);
        invoiceItem.setiNo(billNo);
        invoiceItem.setCustomerId(customerId);
        invoiceItem.setCustomerName(customerNameText);
        invoiceItem.setDate(invoiceDateMillis);

        if(isHaveDue){
            invoiceItem.setDueDate(dueDateMillis);
        } else {
            invoiceItem.setDueDate(0);
        }

        invoiceItem.setItemList(itemList);

        TransportDetailItem transportDetailItem = new TransportDetailItem();
        transportDetailItem.setBillId(invoiceId);
        transportDetailItem.setBillNo(billNo);
        transportDetailItem.setWayBillNo(waybillNumber);
        transportDetailItem.setLrNo(lrNumber);
        transportDetailItem.setVehicleNo(vehicleNumber);
        transportDetailItem.setShippingMethod(shippingMethodName);
        invoiceItem.setTransportDetail(transportDetailItem);

        invoiceItem.setTc(tcText);
        invoiceItem.setNote(noteText);

        invoiceItem.setSubtotal(subtotalAmount);
        invoiceItem.setDiscountAmount(discountAmount);
        invoiceItem.setTaxType(inter);
        invoiceItem.setTaxAmount(igstAmount);

        invoiceItem.setTotal(totalAmount);
        invoiceItem.setPaid(BigDecimal.ZERO);

        // On success the bill is marked saved and isSuccess is set, which onCancel later reports
        // to the target.
        if(dbh.updateInvoice(invoiceItem)) {
            isSuccess = true;
            requestCode = Common.EDIT_INVOICE_DASHBOARD_REQUEST;
            billSaved();
            Toast.makeText(getContext(), getString(R.string.invoice_updated), Toast.LENGTH_SHORT).show();
        }
        else{
            Toast.makeText(getContext(), getString(R.string.invoice_not_updated), Toast.LENGTH_SHORT).show();
        }
    }







    /**
     * Returns the tax for one line at three decimals with banker's rounding, where base = qty ×
     * price − discount. A tax-inclusive price already holds the tax, so the tax is taken out as
     * base × p ÷ (100 + p). An exclusive price has base × p ÷ 100 added.
     */
    private BigDecimal calculateTax(boolean isInclusive, int qty, BigDecimal price, BigDecimal discountAmount, BigDecimal taxPercent) {
        BigDecimal taxAmount = BigDecimal.ZERO;

        // Inclusive example: qty 2, price 118, no discount and 18% give 236 × 18 ÷ 118 = 36.000.
        if (isInclusive) {
            taxAmount = BigDecimal.valueOf(qty).multiply(price).subtract(discountAmount).multiply(taxPercent)
                    .divide(BigDecimal.valueOf(100).add(taxPercent), 3, RoundingMode.HALF_EVEN);
        } else {
            // Exclusive example: qty 2, price 100, no discount and 18% give 200 × 18 ÷ 100 =
            // 36.000.
            taxAmount = BigDecimal.valueOf(qty).multiply(price).subtract(discountAmount).multiply(taxPercent)
                    .divide(BigDecimal.valueOf(100), 3, RoundingMode.HALF_EVEN);
        }

        return taxAmount;
    }

    /**
     * Calls the target fragment's onActivityResult directly with this fragment's target request
     * code, passing the given code as the result code. A target must be set.
     */
    public void sendResult(int REQUEST_CODE, boolean isSuccess) {
        Intent intent = new Intent();

        intent.putExtra("is_success", isSuccess);
        getTargetFragment().onActivityResult(getTargetRequestCode(), REQUEST_CODE, intent);
    }

    /**
     * Like sendResult, but it also carries the delete flag, the invoice id and the list position,
     * so the target can drop the row.
     */
    private void sendDeleteResult(int REQUEST_CODE, boolean isDelete, int id, int position) {
        Intent intent = new Intent();

        intent.putExtra("is_delete", isDelete);
        intent.putExtra("id", id);
        intent.putExtra("position", position);
        getTargetFragment().onActivityResult(getTargetRequestCode(), REQUEST_CODE, intent);
    }

    /**
     * Marks unsaved edits: close shows a cross and save appears. The actions card is hidden, so no
     * PDF or delete runs against unsaved data.
     */
    private void billChanged() {
        changeCode = Common.CHANGE_INVOICE;
        close.setImageResource(R.drawable.ic_close);
        save.setVisibility(View.VISIBLE);
        actionsLayout.setVisibility(View.GONE);
    }

     /**
      * Reverses billChanged after a successful save, bringing back the back arrow and the actions
      * card.
      */
     private void billSaved() {
         changeCode =Common.UNCHANGED_INVOICE;
         close.setImageResource(R.drawable.ic_arrow_backward);
         save.setVisibility(View.INVISIBLE);
         actionsLayout.setVisibility(View.VISIBLE);
     }

    /**
     * Exit closes this prompt and then cancels the invoice dialog, which runs onCancel. Cancel
     * closes only the prompt, keeping the edits.
     */
    private void showUnsavedDialog(){
        @SuppressLint("InflateParams") View alertView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_item_changed,null,false);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.MenuDialogStyle);
        builder.setView(alertView);
        final AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();

        Button exit = alertView.findViewById(R.id.btnExit);
        Button cancel = alertView.findViewById(R.id.btnCancel);

        exit.setOnClickListener(view -> {
            dialog.cancel();
            getDialog().cancel();
        });

        cancel.setOnClickListener(view -> {
            dialog.cancel();
        });
    }

    /**
     * Finishes a PDF action that was delayed by the storage permission request, using the actionNo
     * stored before the request. A denial or an empty result does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == Common.REQUEST_STORAGE_PERMISSION) { // Just Write Storage
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Same path as in constructInvoice. Slashes in the bill number become dashes so it
                // stays a single file name; for example, "INV/01" becomes "INV-01.pdf".
                String path = AppPath.getAppPath(getContext()) + billNo.replace("/", "-") + ".pdf";
                makePdf(path, actionNo);
            }
        }
    }

    /**
     * Every cancel reports the current requestCode and isSuccess to the target fragment. This
     * covers the close icon, back press, the unsaved prompt and a delete.
     */
    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        sendResult(requestCode, isSuccess);
    }


    /**
     * Checks the write storage permission first. Without it, a request is made and the work
     * continues in onRequestPermissionsResult. If getActivity is null, nothing happens.
     */
    private void constructInvoice() {
        if(getActivity() != null){
            if (ContextCompat.checkSelfPermission(getActivity(),
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[] {android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, Common.REQUEST_STORAGE_PERMISSION);
            } else {
                String path = AppPath.getAppPath(getContext()) + billNo.replace("/", "-") + ".pdf";
                makePdf(path, actionNo);
            }
        }
    }

     /**
      * Shown when the company phone is empty. Add opens the Setting activity for a result under
      * REQUEST_ADD_COMPANY_INFO_DIALOG, which reloads the company info. The requested PDF action
      * is not started again automatically.
      */
     private void addCompanyInfoDialog() {
        View alertView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_add_company_info,null,false);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.MenuDialogStyle);
        builder.setView(alertView);
         Dialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();

        ImageView close = alertView.findViewById(R.id.ivClose);
        Button add = alertView.findViewById(R.id.btnAdd);

        close.setOnClickListener(view -> {
            dialog.cancel();
        });

        add.setOnClickListener(view -> {
            Intent i = new Intent(getActivity(), Setting.class);
            i.putExtra("request_code", Common.REQUEST_ADD_COMPANY_INFO_DIALOG);
            // The result comes back to this fragment's onActivityResult, because
            // startActivityForResult is called on the fragment rather than on the activity.
            startActivityForResult(i, Common.REQUEST_ADD_COMPANY_INFO_DIALOG);
            dialog.dismiss();
        });
    }



    /**
     * Draws the invoice on the PDF's direct canvas with absolutely placed tables, so the document
     * cursor never moves. y tracks the bottom of the last table written, and pages are broken by
     * hand, with the header table repeated on each new page. After the document is closed,
     * actionCode chooses whether to open, announce or share the file.
     */
    private void makePdf(String path, int actionCode) {
        File pdfFile = new File(path);
        // Any earlier file for the same bill number is removed before writing.
        if (pdfFile.exists()) {
            pdfFile.delete();
        }

        Document document = new Document(PageSize.A4);
        // Margins are 30 points left, 25 right, 20 top and 20 bottom; document.left() and
        // document.top() below are taken from them.
        document.setMargins(30, 25, 20, 20);

        document.addAuthor("MGST Android App");
        document.addCreationDate();
        document.addCreator("MGST");

        try {
            // The footer event is registered before open, so it runs for every page, including
            // those added by newPage.
            PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(path));
            FooterPageEvent event = new FooterPageEvent();
            writer.setPageEvent(event);
            document.open();

            BaseColor headerColor = new BaseColor(65, 46, 138);

            // Identity-H encoding with the font embedded lets Unicode text, such as the rupee sign
            // in paraFont cells, be drawn. The table head font uses built-in Helvetica instead.
            BaseFont baseFont = BaseFont.createFont("assets/arial.ttf", BaseFont.IDENTITY_H, true);
            Font header1Font = new Font(baseFont, 15, Font.NORMAL, headerColor);
            new Font(baseFont, 14.42F, Font.NORMAL, BaseColor.DARK_GRAY);
            new Font(baseFont, 12.81F, Font.NORMAL, BaseColor.DARK_GRAY);
            new Font(baseFont, 11.39F, Font.NORMAL, BaseColor.DARK_GRAY);
            new Font(baseFont, 10.12F, Font.NORMAL, BaseColor.DARK_GRAY);
            new Font(baseFont, 10.12F, Font.BOLD, BaseColor.DARK_GRAY);

            Font paraFont = new Font(baseFont, 10, Font.NORMAL, BaseColor.DARK_GRAY);
            Font tableHeadingFont = new Font(Font.FontFamily.HELVETICA, 8, Font.BOLD, BaseColor.DARK_GRAY);
            Font tableHeadingFont2 = new Font(baseFont, 10, Font.BOLD, BaseColor.DARK_GRAY);

            PdfContentByte canvas = writer.getDirectContent();

            // Header Table, 3 columns
            float totalWidth = 540;
            float[] columnWidths = {1f, 1f, 1f};
            PdfPTable headerTable = new PdfPTable(columnWidths);
            // 540 points is the A4 width of 595 less the 30 and 25 point side margins.
            // writeSelectedRows needs a locked total width, which is why each table sets one.
            headerTable.setTotalWidth(totalWidth);
            headerTable.setLockedWidth(true);
            headerTable.setSpacingAfter(10f);

            headerTable.getDefaultCell().setUseAscender(true);
            headerTable.getDefaultCell().setUseDescender(true);
            headerTable.getDefaultCell().setMinimumHeight(21f);

            // Column 1
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 80, stream);
            Log.e(TAG, "createandDisplayPdf: " + stream.toByteArray().toString());
            // The app logo is turned into PNG bytes so iText can load it as an image, and
            // setWidthPercentage scales it within its cell.
            Image logo = Image.getInstance(stream.toByteArray());
            logo.setWidthPercentage(30f);

            PdfPCell column1 = new PdfPCell();
            column1.setBorderColor(BaseColor.WHITE);
            column1.addElement(logo);
            column1.addElement(new Phrase("INVOICE", header1Font));
            headerTable.addCell(column1);

            // Column 2
            String addressString = cHashMap.get("company_address");
            // The stored address keeps its two lines joined by "?". Splitting with limit 2 turns
            // "A?B" into ["A", "B"], and index 1 is read, so the stored value must contain the
            // separator. Empty lines are skipped, and city and state are added on a new line.
            String[] addressArray = addressString.split("\\?", 2);
            StringBuilder stringBuilder = new StringBuilder();
            if (!addressArray[0].equals("")) {
                // Address line 1
                stringBuilder.append(addressArray[0]);
            }
            if (!addressArray[1].equals("")) {
                // Address line 2
                stringBuilder.append("\n");
                stringBuilder.append(addressArray[1]);
            }
            String city = cHashMap.get("city");
            String state = cHashMap.get("state");
            String phone = cHashMap.get("company_phone");
            String email = hashMap.get("email");
            String gstin = cHashMap.get("gstin");
            String address = stringBuilder.toString();
            address = address + "\n" + city + ", " + state;

            PdfPCell column2 = new PdfPCell();
            column2.setBorderColor(BaseColor.WHITE);
            column2.setPaddingLeft(10f);
            column2.setPaddingRight(10f);
            column2.setPaddingBottom(10f);
            column2.addElement(new Chunk("Bill from:", tableHeadingFont2));
            column2.addElement(new Chunk(hashMap.get("company_name"), paraFont));
            column2.addElement(new Chunk("GSTIN: " + gstin, paraFont));
            column2.addElement(new Chunk("Contact: " + phone, paraFont));
            column2.addElement(new Chunk("Address: " + address, paraFont));
            headerTable.addCell(column2);

            // Column 3
            PdfPCell column3 = new PdfPCell();
            column3.setBorderColor(BaseColor.WHITE);
            column3.setPaddingLeft(10f);
            column3.setPaddingBottom(10f);
            column3.setHorizontalAlignment(Element.ALIGN_RIGHT);

            Paragraph invoiceDetailsHeader = new Paragraph();
            invoiceDetailsHeader.add(new Phrase("Invoice details:", tableHeadingFont2));
            invoiceDetailsHeader.setAlignment(Element.ALIGN_RIGHT);
            column3.addElement(invoiceDetailsHeader);

            Paragraph numberLine = new Paragraph();
            numberLine.add(new Phrase("Invoice No: " + billNo, paraFont));
            numberLine.setAlignment(Element.ALIGN_RIGHT);
            column3.addElement(numberLine);

            Paragraph invoiceDateLine = new Paragraph();
            invoiceDateLine.add(new Phrase("Invoice Date: " + sdf.format(invoiceDate), paraFont));
            invoiceDateLine.setAlignment(Element.ALIGN_RIGHT);
            column3.addElement(invoiceDateLine);

            Paragraph dueDateLine = new Paragraph();
            // Without a due date the line prints "-", and dueDateValue is not formatted.
            dueDateLine.add(new Phrase("Last Date: " + (isHaveDue ? sdf.format(dueDateValue) : "-"), paraFont));
            dueDateLine.setAlignment(Element.ALIGN_RIGHT);
            column3.addElement(dueDateLine);


            headerTable.addCell(column3);

            // Column 4
            Customer customer = dbh.getCustomer(customerId);
            // The customer is loaded by customerId, and its address follows the same "?" two-line
            // rule as the company address.
            addressString = customer.getAddress();
            addressArray = addressString.split("\\?", 2);
            stringBuilder = new StringBuilder();
            if (!addressArray[0].equals("")) {
                // Address line 1
                stringBuilder.append(addressArray[0]);
            }
            if (!addressArray[1].equals("")) {
                // Address line 2
                stringBuilder.append("\n");
                stringBuilder.append(addressArray[1]);
            }
            city = customer.getCity();
            state = customer.getState();
            phone = customer.getContactNo();
            email = customer.getEmail();
            gstin = customer.getGst();
            address = stringBuilder.toString();
            address = address + "\n" + city + ", " + state;

            PdfPCell column4 = new PdfPCell();
            column4.setBorderColor(BaseColor.WHITE);
            column4.setPaddingRight(10f);
            column4.addElement(new Phrase("Bill to:", tableHeadingFont2));
            column4.addElement(new Phrase(customerNameText, paraFont));
            column4.addElement(new Phrase("GSTIN: " + gstin, paraFont));
            column4.addElement(new Phrase("Contact: " + phone, paraFont));
            headerTable.addCell(column4);

            // Column 5
            PdfPCell column5 = new PdfPCell();
            column5.setBorderColor(BaseColor.WHITE);
            column5.setPaddingLeft(10f);
            column5.setPaddingRight(10f);
            column5.addElement(new Phrase("Billing/Shipping Address:", tableHeadingFont2));
            // The customer address built above is reused for the billing/shipping column, again
            // followed by city and state.
            address = stringBuilder.toString();
            address = address + "\n" + city + ", " + state;
            column5.addElement(new Phrase(address, paraFont));
            headerTable.addCell(column5);

            // Column 6
            PdfPCell column6 = new PdfPCell();
            column6.setBorderColor(BaseColor.WHITE);
            column6.setPaddingLeft(10f);
            column6.setHorizontalAlignment(Element.ALIGN_RIGHT);

            Paragraph transportDetailsHeader = new Paragraph();
            transportDetailsHeader.add(new Phrase("Transport details:", tableHeadingFont2));
            transportDetailsHeader.setAlignment(Element.ALIGN_RIGHT);
            column6.addElement(transportDetailsHeader);

            Paragraph waybillNoLine = new Paragraph();
            waybillNoLine.add(new Phrase("Waybill No: " + waybillNumber, paraFont));
            waybillNoLine.setAlignment(Element.ALIGN_RIGHT);
            column6.addElement(waybillNoLine);

            Paragraph lrNumberLine = new Paragraph();
            lrNumberLine.add(new Phrase("LR No: " + lrNumber, paraFont));
            lrNumberLine.setAlignment(Element.ALIGN_RIGHT);
            column6.addElement(lrNumberLine);

            Paragraph vehicleNoLine = new Paragraph();
            vehicleNoLine.add(new Phrase("Vehicle No: " + vehicleNumber, paraFont));
            vehicleNoLine.setAlignment(Element.ALIGN_RIGHT);
            column6.addElement(vehicleNoLine);

            Paragraph methodLine = new Paragraph();
            methodLine.add(new Phrase("Shipping Method: " + shippingMethodName, paraFont));
            methodLine.setAlignment(Element.ALIGN_RIGHT);
            column6.addElement(methodLine);

            headerTable.addCell(column6);

            // Three columns and six cells give two header rows: logo and title, seller, invoice
            // details; then buyer, address, transport. writeSelectedRows returns the y just below
            // the table, where the items table starts.
            float y = headerTable.writeSelectedRows(0, -1, document.left(), document.top(), canvas);
            float yHead = y;
            // Items Table, 8 columns for IGST, 9 for CGST/SGST
            PdfPTable table;
            // IGST needs eight columns and CGST/SGST nine, since each half of the tax gets its own
            // column. The same widths are used for the items table on later pages and for the
            // total row, so the columns line up.
            if (inter) {
                float[] columnsWidth = {1f, 5f, 2f, 1.5f, 2f, 2f, 2f, 3f};
                table = new PdfPTable(columnsWidth);
            } else {
                float[] columnsWidth = {1f, 5f, 2f, 1.5f, 2f, 2f, 2f, 2f, 3f};
                table = new PdfPTable(columnsWidth);
            }

            table.setWidthPercentage(100);
            table.setTotalWidth(totalWidth);
            table.setLockedWidth(true);
            table.getDefaultCell().setUseAscender(true);
            table.getDefaultCell().setUseDescender(true);
            table.getDefaultCell().setMinimumHeight(30f);

            // Table Head
            String[] tableHead = {"#", "PRODUCT/SERVICE\nNAME", "HSN", "QTY", "RATE\n/UNIT", "DISCOUNT",
                    "IGST", "AMOUNT"};
            // One heading cell is reused for every heading; each addCell takes the phrase set just
            // before it. Only the first six entries of tableHead are used, because the tax and
            // amount headings are written per layout.
            PdfPCell cell = new PdfPCell();
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            cell.setPaddingTop(3f);
            cell.setPaddingBottom(3f);
            cell.setNoWrap(false);

            cell.setPhrase(new Phrase(tableHead[0], tableHeadingFont));
            table.addCell(cell);
            cell.setPhrase(new Phrase(tableHead[1], tableHeadingFont));
            table.addCell(cell);
            cell.setPhrase(new Phrase(tableHead[2], tableHeadingFont));
            table.addCell(cell);
            cell.setPhrase(new Phrase(tableHead[3], tableHeadingFont));
            table.addCell(cell);
            cell.setPhrase(new Phrase(tableHead[4], tableHeadingFont));
            table.addCell(cell);
            cell.setPhrase(new Phrase(tableHead[5], tableHeadingFont));
            table.addCell(cell);

            if (inter) {
                cell.setPhrase(new Phrase("IGST", tableHeadingFont));
                table.addCell(cell);
            } else {
                cell.setPhrase(new Phrase("CGST", tableHeadingFont));
                table.addCell(cell);
                cell.setPhrase(new Phrase("SGST", tableHeadingFont));
                table.addCell(cell);
            }

            cell.setPhrase(new Phrase("AMOUNT", tableHeadingFont));
            table.addCell(cell);


            // Table Body Data
            for (int i=0; i<itemList.size(); i++) {
                Item item = itemList.get(i);
                // Checked before each item row is added, against the height of the rows already in
                // the table. If that table plus a 134 point reserve would not fit below y, the
                // rows gathered so far are drawn and a new page starts with the header repeated. A
                // fresh table with its own heading row then collects the remaining items.
                if (y - 134 < table.getTotalHeight()) {
                    // Drawn ten points below the header, the same gap used when the last table is
                    // written after the loop.
                    table.writeSelectedRows(0, -1, document.left(), y - 10, canvas);
                    document.newPage();
                    yHead = headerTable.writeSelectedRows(0,  -1, document.left(), document.top(), canvas);
                    y = yHead;
                    if (inter) {
                        float[] columnsWidth = {1f, 5f, 2f, 1.5f, 2f, 2f, 2f, 3f};
                        table = new PdfPTable(columnsWidth);
                    } else {
                        float[] columnsWidth = {1f, 5f, 2f, 1.5f, 2f, 2f, 2f, 2f, 3f};
                        table = new PdfPTable(columnsWidth);
                    }
                    table.setWidthPercentage(100);
                    table.setTotalWidth(totalWidth);
                    table.setLockedWidth(true);
                    table.getDefaultCell().setUseAscender(true);
                    table.getDefaultCell().setUseDescender(true);
                    table.getDefaultCell().setMinimumHeight(30f);
                    // Header
                    cell.setPhrase(new Phrase(tableHead[0], tableHeadingFont));
                    table.addCell(cell);
                    cell.setPhrase(new Phrase(tableHead[1], tableHeadingFont));
                    table.addCell(cell);
                    cell.setPhrase(new Phrase(tableHead[2], tableHeadingFont));
                    table.addCell(cell);
                    cell.setPhrase(new Phrase(tableHead[3], tableHeadingFont));
                    table.addCell(cell);
                    cell.setPhrase(new Phrase(tableHead[4], tableHeadingFont));
                    table.addCell(cell);
                    cell.setPhrase(new Phrase(tableHead[5], tableHeadingFont));
                    table.addCell(cell);

                    if (inter) {
                        cell.setPhrase(new Phrase("IGST", tableHeadingFont));
                        table.addCell(cell);
                    } else {
                        cell.setPhrase(new Phrase("CGST", tableHeadingFont));
                        table.addCell(cell);
                        cell.setPhrase(new Phrase("SGST", tableHeadingFont));
                        table.addCell(cell);
                    }

                    cell.setPhrase(new Phrase("AMOUNT", tableHeadingFont));
                    table.addCell(cell);
                }

                // Item No.
                PdfPCell cell2 = new PdfPCell(new Paragraph(String.valueOf(i+1), paraFont));
                cell2.setHorizontalAlignment(Element.ALIGN_CENTER);
                cell2.setPaddingTop(5f);
                cell2.setPaddingBottom(5f);
                cell2.setPaddingLeft(3f);
                cell2.setPaddingRight(3f);

                table.addCell(cell2);

                // Item Name
                cell2 = new PdfPCell(new Phrase(item.getItemName(), paraFont));
                cell2.setHorizontalAlignment(Element.ALIGN_LEFT);
                cell2.setPaddingTop(5f);
                cell2.setPaddingBottom(5f);
                cell2.setPaddingLeft(3f);
                cell2.setPaddingRight(3f);

                table.addCell(cell2);

                // HSN No.
                cell2 = new PdfPCell(new Phrase(item.getHsn(), paraFont));
                cell2.setHorizontalAlignment(Element.ALIGN_CENTER);
                cell2.setPaddingTop(5f);
                cell2.setPaddingBottom(5f);
                cell2.setPaddingLeft(3f);
                cell2.setPaddingRight(3f);

                table.addCell(cell2);

                // Quantity
                cell2 = new PdfPCell(new Phrase(String.valueOf(item.getQuantity()), paraFont));
                cell2.setHorizontalAlignment(Element.ALIGN_RIGHT);
                cell2.setPaddingTop(5f);
                cell2.setPaddingBottom(5f);
                cell2.setPaddingLeft(3f);
                cell2.setPaddingRight(3f);

                table.addCell(cell2);

                // Rate or Price/Unit
                cell2 = new PdfPCell(new Phrase("\u20B9" + DecimalFormatter.format(item.getItemPrice()), paraFont));
                cell2.setHorizontalAlignment(Element.ALIGN_RIGHT);
                cell2.setPaddingTop(5f);
                cell2.setPaddingBottom(5f);
                cell2.setPaddingLeft(3f);
                cell2.setPaddingRight(3f);

                table.addCell(cell2);

                // Discount
                BigDecimal discount;
                if (item.isDiscountInRupee()) {
                    discount = item.getDiscount();
                    cell2 = new PdfPCell(new Phrase("\u20B9" + DecimalFormatter.format(discount), paraFont));
                    cell2.setHorizontalAlignment(Element.ALIGN_RIGHT);
                } else {
                    // A percentage discount is turned into an amount of the line total. Dividing
                    // by 100 always terminates, so no scale is needed. Example: qty 3 and price 50
                    // at 10% give 3 × 50 × 10 ÷ 100 = 15.
                    discount = BigDecimal.valueOf(item.getQuantity()).multiply(item.getItemPrice())
                            .multiply(item.getDiscount()).divide(BigDecimal.valueOf(100));
                    cell2 = new PdfPCell(new Phrase("\u20B9" + DecimalFormatter.format(discount) +
                            "\n(" + item.getDiscount() + "%)", paraFont));
                    cell2.setHorizontalAlignment(Element.ALIGN_RIGHT);
                }

                cell2.setPaddingTop(5f);
                cell2.setPaddingBottom(5f);
                cell2.setPaddingLeft(3f);
                cell2.setPaddingRight(3f);

                table.addCell(cell2);

                // IGST or CGST
                BigDecimal tax = calculateTax(item.isInclusive(), item.getQuantity(), item.getItemPrice(), discount,
                        item.getItemTax());
                String taxType = "";
                // An asterisk after the tax rate marks a price that already includes tax.
                if (item.isInclusive()) {
                    taxType = "*";
                } else {
                    taxType = "";
                }

                if (inter) {
                    cell2 = new PdfPCell(new Phrase("\u20B9" + DecimalFormatter.format(tax) +
                            "\n(" + item.getItemTax() + "%)" + taxType, paraFont));
                    cell2.setHorizontalAlignment(Element.ALIGN_RIGHT);
                    cell2.setPaddingTop(5f);
                    cell2.setPaddingBottom(5f);
                    cell2.setPaddingLeft(3f);
                    cell2.setPaddingRight(3f);

                    table.addCell(cell2);
                } else {
                    // CGST/SGST shows half the line tax and half the rate, each at three decimals.
                    // Example: a tax of 36 at 18% prints 18.000 at 9% in each column.
                    cell2 = new PdfPCell(new Phrase("\u20B9" + DecimalFormatter.format(tax.divide(BigDecimal.valueOf(2), 3, RoundingMode.HALF_EVEN)) +
                            "\n(" + DecimalFormatter.format(item.getItemTax().divide(BigDecimal.valueOf(2), 3, RoundingMode.HALF_EVEN)) + "%)" + taxType, paraFont));
                    cell2.setHorizontalAlignment(Element.ALIGN_RIGHT);
                    cell2.setPaddingTop(5f);
                    cell2.setPaddingBottom(5f);
                    cell2.setPaddingLeft(3f);
                    cell2.setPaddingRight(3f);

                    // The same cell is added a second time to fill the SGST column with the same
                    // half.
                    table.addCell(cell2);
                    // SGST
                    table.addCell(cell2);
                }

                // Amount
                BigDecimal amount;
                // A tax-inclusive price already contains the tax, so the amount is the discounted
                // line total; an exclusive price has the tax added. Example: exclusive gives 200 −
                // 0 + 36 = 236, and inclusive at price 118 also gives 236.
                if (item.isInclusive()) {
                    amount = BigDecimal.valueOf(item.getQuantity()).multiply(item.getItemPrice()).subtract(discount);
                } else {
                    amount =  BigDecimal.valueOf(item.getQuantity()).multiply(item.getItemPrice()).subtract(discount)
                            .add(tax);
                }
                cell2 = new PdfPCell(new Phrase("\u20B9" + DecimalFormatter.format(amount), paraFont));
                cell2.setHorizontalAlignment(Element.ALIGN_RIGHT);
                cell2.setPaddingTop(5f);
                cell2.setPaddingBottom(5f);
                cell2.setPaddingLeft(3f);
                cell2.setPaddingRight(3f);

                table.addCell(cell2);

                Log.e(TAG, "makePdf: End: " + item.getItemName());
            }
            // A short items table is padded with nine empty cells whose fixed height is the gap to
            // 404 points, so the table stretches to about that height. Example: a table 300 points
            // high gets cells 104 points high.
            if (table.getTotalHeight() < 404) {
                for (int i=0; i<9; i++) {
                    cell = new PdfPCell(new Phrase(""));
                    cell.setFixedHeight(404 - table.getTotalHeight());
                    table.addCell(cell);
                }
            }

            // The table, or what remains of it after page breaks, is drawn ten points below y, and
            // y moves to its bottom.
            y = table.writeSelectedRows(0, -1, document.left(), y - 10, canvas);

            // Total row
            PdfPTable totalTable;
            if (inter) {
                float[] columnsWidth = {1f, 5f, 2f, 1.5f, 2f, 2f, 2f, 3f};
                totalTable = new PdfPTable(columnsWidth);

            } else {
                float[] columnsWidth = {1f, 5f, 2f, 1.5f, 2f, 2f, 2f, 2f, 3f};
                totalTable = new PdfPTable(columnsWidth);
            }
            totalTable.setWidthPercentage(100);
            totalTable.setTotalWidth(totalWidth);
            totalTable.setLockedWidth(true);
            totalTable.getDefaultCell().setUseAscender(true);
            totalTable.getDefaultCell().setUseDescender(true);
            totalTable.getDefaultCell().setMinimumHeight(30f);

            PdfPCell cell3 = new PdfPCell();
            cell3.setHorizontalAlignment(Element.ALIGN_CENTER);
            cell3.setPaddingTop(5f);
            cell3.setPaddingBottom(5f);
            cell3.setPaddingLeft(3f);
            cell3.setPaddingRight(3f);
            cell3.setNoWrap(false);

            // Colspans make the total row match the item columns: Total spans #, name and HSN (3)
            // and the subtotal spans quantity and rate (2). Discount, one or two tax cells and the
            // total follow, making 8 or 9 columns.
            cell3.setColspan(3);
            cell3.setPhrase(new Phrase("Total", tableHeadingFont2));
            totalTable.addCell(cell3);

            cell3.setColspan(2);
            cell3.setHorizontalAlignment(Element.ALIGN_RIGHT);
            cell3.setPhrase(new Phrase("\u20B9" + DecimalFormatter.format(subtotalAmount), paraFont));
            totalTable.addCell(cell3);

            cell3.setColspan(1);
            cell3.setPhrase(new Phrase("\u20B9" + DecimalFormatter.format(discountAmount), paraFont));
            totalTable.addCell(cell3);

            if (inter) {
                cell3.setPhrase(new Phrase("\u20B9" + DecimalFormatter.format(igstAmount), paraFont));
                totalTable.addCell(cell3);
            } else {
                cell3.setPhrase(new Phrase("\u20B9" + DecimalFormatter.format(cgstAmount), paraFont));
                totalTable.addCell(cell3);

                cell3.setPhrase(new Phrase("\u20B9" + DecimalFormatter.format(sgstAmount), paraFont));
                totalTable.addCell(cell3);
            }

            cell3.setPhrase(new Phrase("\u20B9" + DecimalFormatter.format(totalAmount), tableHeadingFont2));
            totalTable.addCell(cell3);

            // Write total row, on a new page if it does not fit
            if (y - 50 < totalTable.getTotalHeight()) {
                // If less than 50 points plus the row's height is left, the row moves to a new
                // page under a repeated header. Otherwise it is drawn right at y, joining the
                // items table with no gap.
                document.newPage();
                yHead = headerTable.writeSelectedRows(0,  -1, document.left(), document.top(), canvas);
                y = yHead;
                y = totalTable.writeSelectedRows(0, -1, document.left(), y - 10, canvas);
            } else {
                y = totalTable.writeSelectedRows(0, -1, document.left(), y, canvas);
            }

            // Summary table
            float[] columnsWidth = {2f, 2f, 2f, 2f, 2f, 2f, 2f, 2f, 2f, 2f, 2f, 2f};

            // Twelve equal columns, and every row sums to 12. Row one holds "Total (in words)" (3
            // wide, two rows high), the words (5 wide, two rows high) and two 2-column label/value
            // pairs. Next comes "Bank Details:" (8 wide, two rows high) beside two more pairs.
            // Last come terms, remarks and signature, 4 columns each.
            PdfPTable summaryTable = new PdfPTable(columnsWidth);

            summaryTable.setWidthPercentage(100);
            summaryTable.setTotalWidth(totalWidth);
            summaryTable.setLockedWidth(true);
            summaryTable.setSpacingAfter(10f);
            summaryTable.getDefaultCell().setUseAscender(true);
            summaryTable.getDefaultCell().setUseDescender(true);
            summaryTable.getDefaultCell().setMinimumHeight(30f);

            PdfPCell cell4 = new PdfPCell();

            // cell4 is reused, and its colspan, rowspan and alignment carry over from one addCell
            // to the next. Every change below therefore affects the cells that follow it.
            cell4.setColspan(3);
            cell4.setRowspan(2);
            cell4.setHorizontalAlignment(Element.ALIGN_LEFT);
            cell4.setPhrase(new Phrase("Total (in words)", tableHeadingFont2));
            cell4.setPaddingTop(5f);
            cell4.setPaddingBottom(5f);
            cell4.setPaddingLeft(3f);
            cell4.setPaddingRight(3f);

            summaryTable.addCell(cell4);

            cell4.setHorizontalAlignment(Element.ALIGN_LEFT);
            cell4.setColspan(5);
            // The words cell keeps the rowspan of 2 set above, so it sits beside both the subtotal
            // and the discount rows.
            cell4.setPhrase(new Phrase(DecimalToWord.convert(totalAmount), paraFont));
            summaryTable.addCell(cell4);

            cell4.setColspan(2);
            cell4.setRowspan(1);
            cell4.setHorizontalAlignment(Element.ALIGN_LEFT);
            cell4.setPhrase(new Phrase("Total before Tax", paraFont));
            summaryTable.addCell(cell4);

            cell4.setColspan(2);
            cell4.setHorizontalAlignment(Element.ALIGN_RIGHT);
            cell4.setPhrase(new Phrase("\u20B9" + DecimalFormatter.format(subtotalAmount), paraFont));
            summaryTable.addCell(cell4);

            cell4.setColspan(2);
            cell4.setRowspan(1);
            cell4.setHorizontalAlignment(Element.ALIGN_LEFT);
            cell4.setPhrase(new Phrase("Total Discount", paraFont));
            summaryTable.addCell(cell4);

            cell4.setColspan(2);
            cell4.setHorizontalAlignment(Element.ALIGN_RIGHT);
            cell4.setPhrase(new Phrase("\u20B9" + DecimalFormatter.format(discountAmount), paraFont));
            summaryTable.addCell(cell4);

            cell4.setHorizontalAlignment(Element.ALIGN_LEFT);
            cell4.setColspan(8);
            cell4.setRowspan(2);
            cell4.setHorizontalAlignment(Element.ALIGN_LEFT);
            cell4.setPhrase(new Phrase("Bank Details:", tableHeadingFont2));
            summaryTable.addCell(cell4);

            cell4.setColspan(2);
            cell4.setRowspan(1);
            cell4.setHorizontalAlignment(Element.ALIGN_LEFT);
            cell4.setPhrase(new Phrase("Total Tax", paraFont));
            summaryTable.addCell(cell4);

            cell4.setColspan(2);
            cell4.setHorizontalAlignment(Element.ALIGN_RIGHT);
            // Total Tax prints the full tax in both layouts.
            cell4.setPhrase(new Phrase("\u20B9" + DecimalFormatter.format(igstAmount), paraFont));
            summaryTable.addCell(cell4);

            cell4.setColspan(2);
            cell4.setHorizontalAlignment(Element.ALIGN_LEFT);
            cell4.setPhrase(new Phrase("Grand Total", tableHeadingFont2));
            summaryTable.addCell(cell4);

            cell4.setColspan(2);
            cell4.setHorizontalAlignment(Element.ALIGN_RIGHT);
            cell4.setPhrase(new Phrase("\u20B9" + DecimalFormatter.format(totalAmount), tableHeadingFont2));
            summaryTable.addCell(cell4);

            cell4.setColspan(4);
            cell4.setHorizontalAlignment(Element.ALIGN_LEFT);
            Phrase tAndC = new Phrase();
            tAndC.add(new Chunk("Term & Conditions:\n", tableHeadingFont2));
            tAndC.add(new Chunk(tcText, paraFont));
            cell4.setPhrase(tAndC);
            cell4.setPaddingBottom(5f);
            summaryTable.addCell(cell4);

            cell4.setColspan(4);
            cell4.setHorizontalAlignment(Element.ALIGN_LEFT);
            Phrase remarks = new Phrase();
            remarks.add(new Chunk("Remarks:\n", tableHeadingFont2));
            remarks.add(new Chunk(noteText, paraFont));
            cell4.setPhrase(remarks);
            cell4.setPaddingBottom(5f);
            summaryTable.addCell(cell4);

            cell4.setHorizontalAlignment(Element.ALIGN_LEFT);
            cell4.setColspan(4);
            cell4.setHorizontalAlignment(Element.ALIGN_CENTER);
            cell4.setVerticalAlignment(Element.ALIGN_BOTTOM);
            cell4.setPaddingBottom(5f);
            // Leading blank lines with bottom alignment leave space above the word Sign for a
            // signature.
            cell4.setPhrase(new Phrase("\n\n\n\nSign", paraFont));
            summaryTable.addCell(cell4);

            // Same fit rule as the total row: if less than 50 points plus the table's height is
            // left, the table goes on a new page with the header.
            if (y-50 < summaryTable.getTotalHeight()) {
                document.newPage();
                yHead = headerTable.writeSelectedRows(0,  -1, document.left(), document.top(), canvas);
                y = yHead;
                y = summaryTable.writeSelectedRows(0, -1, document.left(), y - 10, canvas);
            } else {
                summaryTable.writeSelectedRows(0, -1, document.left(), y, canvas);
            }

        } catch (Exception e) {
            Log.e(TAG, "makePdf: " + e.getMessage());
            e.printStackTrace();
            // No action matches 0, so a PDF that failed is not opened, announced or shared.
            actionCode = 0;
        } finally {
            // Close document
            document.close();

            // For intent
            switch (actionCode) {
                // Runs after close, so the file is complete before any app reads it. FileProvider
                // supplies a content URI, and the flag grants read access to the chosen app. If
                // resolveActivity returns null, no app can show a PDF and nothing is started.
                case Common.VIEW_FILE :
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setType("application/pdf");
                    intent.setDataAndType(FileProvider.getUriForFile(getContext(),
                            "com.lanlaza.product.mvoice.fileprovider", new File(path)), "application/pdf");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                        startActivity(Intent.createChooser(intent, "Select to Preview"));
                    }
                    break;

                case Common.SAVE_FILE :
                    // Save only reports the folder, since the file was already written at path.
                    Toast.makeText(getContext(), "Saved in " + AppPath.getAppPath(getContext()), Toast.LENGTH_LONG).show();
                    break;

                case Common.SEND_FILE :
                    // Send attaches the PDF as EXTRA_STREAM through the same FileProvider
                    // authority and lets the user choose the app.
                    Intent intent2 = new Intent(Intent.ACTION_SEND);
                    intent2.setType("application/pdf");
                    Uri uri = FileProvider.getUriForFile(getContext(), "com.lanlaza.product.mvoice.fileprovider", new File(path));
                    intent2.putExtra(Intent.EXTRA_STREAM, uri);
                    intent2.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    if (intent2.resolveActivity(getActivity().getPackageManager()) != null) {
                        startActivity(Intent.createChooser(intent2, "Send via"));
                    }
                    break;
            }

        }
    }
}
