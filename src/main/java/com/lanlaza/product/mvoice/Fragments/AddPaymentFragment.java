/*
 * Shows a full-screen dialog that adds a payment, or edits a stored one, tied to a customer and,
 * optionally, a bill. onCreateView reads the request code from the arguments and fills the shared
 * fields (customerId, billId, billType, billNumber, amountDue, calendar) before the refresh
 * methods show them. The customer and bill pickers report back through onActivityResult, which
 * updates those same fields. Saving runs validateInputs, which sends the request to addPayment or
 * editPayment; each builds a Payment from the fields, writes it through DBHandler and, on success,
 * reports to the target fragment through sendResult before closing.
 */
package com.lanlaza.product.mvoice.Fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.lanlaza.product.mvoice.Common.Common;
import com.lanlaza.product.mvoice.Common.DBHandler;
import com.lanlaza.product.mvoice.Common.SettingManager;
import com.lanlaza.product.mvoice.Common.UserSessionManager;
import com.lanlaza.product.mvoice.Model.Payment;
import com.lanlaza.product.mvoice.R;
import com.google.android.material.chip.Chip;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * State lives in fields, not views: the pickers, the date dialog and the save path all read and
 * write the same customerId, billId, amountDue and date fields, and the refresh methods only
 * mirror them on screen.
 */
public class AddPaymentFragment extends DialogFragment implements View.OnClickListener {
    public static final String TAG = "add_payment_dialog";
    private TextInputEditText amount, date, note;
    private TextInputLayout amountLayout, dateLayout, noteLayout;
    private TextView customerName, billNo;
    private Chip addCustomer, addBillNo;
    Calendar calendar;
    DBHandler dbHandler;
    String userId;
    Date selectedDate;
    long dateMillis;
    SimpleDateFormat dateFormat;
    UserSessionManager sessionManager;
    HashMap<String, String>userDetails;
    private Switch fullPayment;
    String selectedCustomerName;
    /**
     * A customerId or billId of 0 means nothing is chosen yet; refreshCustomer, refreshBillNo, the
     * bill picker guard and the save methods all test for 0.
     */
    int customerId = 0, paymentId, billId, requestCode, position, billType;
    private LinearLayout fullyLayout, full;
    String billNumber;
    String amountText, noteText, paymentNo;
    private SettingManager settingManager;
    private HashMap<String, String> settings;
    private String dateFormatValue;
    /**
     * Starting at zero keeps the full-payment row hidden until a bill with a balance is known.
     */
    BigDecimal amountDue = new BigDecimal("0");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A normal style with the right-side full-dialog theme; onStart then stretches the window
        // to the whole screen.
        int style = DialogFragment.STYLE_NORMAL;
        int theme = R.style.FullDialogRightStyle;
        setStyle(style, theme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_payment, container, false);
        Toolbar toolbar = view.findViewById(R.id.toolbar_add);
        TextView title = view.findViewById(R.id.tvFragmentTitle);
        ImageView cancel = view.findViewById(R.id.ivClose);
        ImageView ok = view.findViewById(R.id.ivSave);
        customerName = view.findViewById(R.id.tvCustomerName);
        addCustomer = view.findViewById(R.id.chipAddCustomer);
        billNo = view.findViewById(R.id.tvBillNo);
        addBillNo = view.findViewById(R.id.chipAddBillNo);
        dateLayout = view.findViewById(R.id.tilDate);
        date = view.findViewById(R.id.etDate);
        amountLayout = view.findViewById(R.id.tilAmount);
        amount = view.findViewById(R.id.etAmount);
        fullyLayout = view.findViewById(R.id.llFullyPaid);
        full = view.findViewById(R.id.llFullPayment);
        noteLayout = view.findViewById(R.id.tilNote);
        note = view.findViewById(R.id.etNote);
        fullPayment = view.findViewById(R.id.switchFullPayment);
        dbHandler = new DBHandler(getContext());
        sessionManager = new UserSessionManager(getContext());
        userDetails = sessionManager.getUserDetails();
        // Kept as a string; addPayment parses it with Integer.parseInt when it saves.
        userId = userDetails.get("uid");
        settingManager = new SettingManager(getContext());
        settings = settingManager.getSettings();
        dateFormatValue = settings.get("date_format_value");
        // The pattern comes from saved settings, and the same formatter is used for the first date
        // text and for each date picked later.
        dateFormat = new SimpleDateFormat(dateFormatValue, Locale.getDefault());
        Bundle bundle = getArguments();
        if (bundle != null) {
            requestCode = bundle.getInt("request_code");
            // 1411 adds a payment from scratch, 1412 and 1422 edit the stored payment given by
            // "payment_id", and 1421 adds a payment against a bill passed in the arguments.
            switch (requestCode) {
                case Common.ADD_PAYMENT_DASHBOARD_REQUEST:
                    title.setText(getString(R.string.add_payment));
                    calendar = Calendar.getInstance();
                    refreshCustomer();
                    refreshBillNo();
                    refreshFullyPaid();
                    break;
                case Common.EDIT_PAYMENT_DASHBOARD_REQUEST:
                case Common.EDIT_PAYMENT_LIST_REQUEST:
                    title.setText(getString(R.string.edit_payment));
                    position = bundle.getInt("position");
                    // Every field of the stored payment is copied into this fragment's fields, so
                    // editPayment writes back to the same id, bill and customer.
                    Payment editPaymentItem = dbHandler.getPayment(bundle.getInt("payment_id"));
                    paymentId = editPaymentItem.getId();
                    billId = editPaymentItem.getBillId();
                    billType = editPaymentItem.getBillType();
                    billNumber = editPaymentItem.getBillNo();
                    customerId = editPaymentItem.getCustomerId();
                    selectedCustomerName = editPaymentItem.getCustomerName();
                    dateMillis = editPaymentItem.getDate();
                    selectedDate = new Date(dateMillis);
                    calendar = Calendar.getInstance();
                    calendar.setTime(selectedDate);
                    amount.setText(editPaymentItem.getAmount().toPlainString());
                    note.setText(editPaymentItem.getNote());
                    // In edit mode the customer and bill can't be changed: the arrow drawables go,
                    // the views are disabled, and the text stays black rather than greyed.
                    customerName.setCompoundDrawables(null,null,null,null);
                    customerName.setEnabled(false);
                    customerName.setTextColor(getResources().getColor(R.color.black));
                    billNo.setCompoundDrawables(null,null,null,null);
                    billNo.setEnabled(false);
                    billNo.setTextColor(getResources().getColor(R.color.black));
                    refreshCustomer();
                    refreshBillNo();
                    refreshFullyPaid();
                    break;
                case Common.ADD_PAYMENT_LIST_REQUEST:
                    title.setText(getString(R.string.add_payment));
                    billId = bundle.getInt("bill_id");
                    billNumber = bundle.getString("bill_no");
                    billType = bundle.getInt("bill_type");
                    // The balance arrives as a string and is rebuilt as a BigDecimal; for example
                    // "250.00" makes the full-payment switch fill in 250.00.
                    amountDue = new BigDecimal(bundle.getString("amount_due"));
                    customerId = bundle.getInt("customer_id");
                    selectedCustomerName = bundle.getString("customer_name");
                    calendar = Calendar.getInstance();
                    customerName.setCompoundDrawables(null,null,null,null);
                    customerName.setEnabled(false);
                    customerName.setTextColor(getResources().getColor(R.color.black));
                    billNo.setCompoundDrawables(null,null,null,null);
                    billNo.setEnabled(false);
                    billNo.setTextColor(getResources().getColor(R.color.black));
                    refreshCustomer();
                    refreshBillNo();
                    refreshFullyPaid();
                    break;
            }
        }
        // For a new payment this is now; for an edit it is the stored payment date set on calendar
        // above.
        dateMillis = calendar.getTimeInMillis();
        date.setText(dateFormat.format(dateMillis));
        // Focus starts on the customer chip because the date field opens the picker whenever it
        // gains focus.
        addCustomer.requestFocus();
        // The first tap on the date field gives it focus and opens the picker here; later taps
        // while it keeps focus are handled by the etDate case in onClick.
        date.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean focus) {
                if (focus) {
                    showDatePickerDialog();
                }
            }
        });
        cancel.setOnClickListener(this);
        ok.setOnClickListener(this);
        customerName.setOnClickListener(this);
        addCustomer.setOnClickListener(this);
        billNo.setOnClickListener(this);
        addBillNo.setOnClickListener(this);
        date.setOnClickListener(this);
        full.setOnClickListener(this);
        // Turning the switch on copies the whole balance into the amount; turning it off leaves
        // whatever amount is there.
        fullPayment.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    amount.setText(amountDue.toPlainString());
                }
            }
        });
        return view;
    }

    private void showDatePickerDialog() {
        // The callback updates calendar, dateMillis, selectedDate and the text together, so the
        // save path sees the picked day; calendar.set keeps the earlier time of day.
        DatePickerDialog datePicker = new DatePickerDialog(getContext(), (view, year, month, dayOfMonth) -> {
            calendar.set(year, month, dayOfMonth);
            dateMillis = calendar.getTimeInMillis();
            selectedDate = new Date(dateMillis);
            date.setText(dateFormat.format(dateMillis));
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // Days after today can't be picked.
        datePicker.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());
        datePicker.show();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // The window exists by onStart, so its size is set here to fill the screen.
            int width = WindowManager.LayoutParams.MATCH_PARENT;
            int height = WindowManager.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivClose:
                // Closing reports failure to the caller, with this dialog's request code as the
                // result code.
                sendResult(requestCode, false);
                getDialog().cancel();
                break;
            case R.id.ivSave:
                validateInputs();
                break;
            case R.id.tvCustomerName:
            case R.id.chipAddCustomer:
                CustomerListFragment customerList = new CustomerListFragment();
                FragmentTransaction ft1 = getActivity().getSupportFragmentManager().beginTransaction();
                // The target lets the customer list call back into onActivityResult with
                // SELECT_REQUEST.
                customerList.setTargetFragment(this, CustomerListFragment.SELECT_REQUEST);
                customerList.show(ft1, "customer_list_dialog");
                break;
            // Tapping the whole row flips the switch, which runs the checked listener just as a
            // direct tap on the switch does.
            case R.id.llFullPayment:
                if (fullPayment.isChecked()) {
                    fullPayment.setChecked(false);
                } else {
                    fullPayment.setChecked(true);
                }
                break;
            case R.id.tvBillNo:
            case R.id.chipAddBillNo:
                // Bills are listed per customer, so the bill picker needs a chosen customer and
                // gets its id in the arguments.
                if (customerId != 0) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("customer_id", customerId);
                    BillNoListFragment billList = new BillNoListFragment();
                    FragmentTransaction ft2 = getActivity().getSupportFragmentManager().beginTransaction();
                    billList.setArguments(bundle);
                    billList.setTargetFragment(this, BillNoListFragment.SELECT_REQUEST);
                    billList.show(ft2, BillNoListFragment.TAG);
                } else {
                    Toast.makeText(getContext(), getString(R.string.select_customer_first), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.etDate:
                // Only a tap on an already focused field opens the picker, since the focus
                // listener has already opened it on the first tap.
                if (view.isFocused()) {
                    showDatePickerDialog();
                }
                break;
        }
    }

    /**
     * Only the first failing check shows an error: the amount is checked before the date, and
     * nothing is saved until both pass.
     */
    private void validateInputs() {
        amountText = amount.getText().toString();
        noteText = note.getText().toString();
        // A lone decimal point is no amount yet, so it counts as an empty field.
        if (amountText.equals("") || amountText.equals(".")) {
            amountLayout.setErrorEnabled(true);
            amountLayout.setError(getString(R.string.empty_amount_field));
        } else if (dateMillis == 0) {
            dateLayout.setErrorEnabled(true);
            dateLayout.setError(getString(R.string.empty_date_field));
        } else {
            switch (requestCode) {
                case Common.ADD_PAYMENT_DASHBOARD_REQUEST:
                    addPayment(amountText, dateMillis, noteText);
                    break;
                case Common.EDIT_PAYMENT_DASHBOARD_REQUEST:
                    editPayment(amountText, dateMillis, noteText);
                    break;
                case Common.ADD_PAYMENT_LIST_REQUEST:
                    addPayment(amountText, dateMillis, noteText);
                    break;
                case Common.EDIT_PAYMENT_LIST_REQUEST:
                    editPayment(amountText, dateMillis, noteText);
                    break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This requestCode parameter is the picker's request code and hides the field of the same
        // name.
        switch (requestCode) {
            case CustomerListFragment.SELECT_REQUEST:
                if (data != null) {
                    selectedCustomerName = data.getStringExtra("c_name");
                    // A missing id gives 0, which refreshCustomer treats as no customer.
                    customerId = data.getIntExtra("c_id", 0);
                    refreshCustomer();
                }
                break;
            case BillNoListFragment.SELECT_REQUEST:
                if (data != null) {
                    billNumber = data.getStringExtra("bill_no");
                    billId = data.getIntExtra("bill_id", 0);
                    billType = data.getIntExtra("bill_type", 0);
                    // Choosing a bill replaces amountDue with what is still due on it, so the
                    // full-payment row and switch follow the new bill.
                    amountDue = new BigDecimal(data.getStringExtra("bill_amount")).subtract(dbHandler.getBillPayment(billId, billType));
                    refreshBillNo();
                    refreshFullyPaid();
                }
                break;
        }
    }

    /**
     * Shows the name when a customer is chosen and the add chip when not; the two views are never
     * both visible.
     */
    private void refreshCustomer() {
        customerName.setText(selectedCustomerName);
        if (customerId != 0) {
            customerName.setVisibility(View.VISIBLE);
            addCustomer.setVisibility(View.GONE);
        } else {
            customerName.setVisibility(View.GONE);
            addCustomer.setVisibility(View.VISIBLE);
        }
    }

    private void refreshBillNo() {
        billNo.setText(billNumber);
        if (billId != 0) {
            billNo.setVisibility(View.VISIBLE);
            addBillNo.setVisibility(View.GONE);
        } else {
            billNo.setVisibility(View.GONE);
            addBillNo.setVisibility(View.VISIBLE);
        }
    }

    private void refreshFullyPaid() {
        // Any positive balance shows the row: 0.01 shows it, while 0 or an overpaid, negative
        // balance hides it.
        if (amountDue.doubleValue() > 0) {
            fullyLayout.setVisibility(View.VISIBLE);
        } else {
            fullyLayout.setVisibility(View.GONE);
        }
    }

    private void addPayment(String amount, long date, String note) {
        Payment payment = new Payment();
        // Bill id and type are set only when a bill is chosen, so a payment with no bill keeps the
        // Payment defaults.
        if (billId != 0) {
            payment.setBillId(billId);
            payment.setBillType(billType);
        }
        if (customerId != 0) {
            payment.setCustomerId(customerId);
        }
        // validateInputs has already ruled out "" and "."; text such as "12." still parses, as 12.
        payment.setAmount(new BigDecimal(amount));
        payment.setDate(date);
        payment.setNote(note);
        // The payment is stored under the signed-in user's id taken from the session.
        if (dbHandler.addPayment(payment, Integer.parseInt(userId))) {
            Toast.makeText(getContext(), getString(R.string.payment_added), Toast.LENGTH_SHORT).show();
            // On success the caller is told, and the dialog closes; on failure it stays open with
            // the inputs kept.
            sendResult(requestCode, true);
            getDialog().cancel();
        } else {
            Toast.makeText(getContext(), getString(R.string.payment_not_added), Toast.LENGTH_SHORT).show();
        }
    }

    private void editPayment(String amount, long date, String note) {
        Payment payment = new Payment();
        // The id loaded in onCreateView picks which stored row updatePayment changes.
        payment.setId(paymentId);
        if (billId != 0) {
            payment.setBillId(billId);
            payment.setBillType(billType);
        }
        if (customerId != 0) {
            payment.setCustomerId(customerId);
        }
        payment.setAmount(new BigDecimal(amount));
        payment.setDate(date);
        payment.setNote(note);
        if (dbHandler.updatePayment(payment)) {
            Toast.makeText(getContext(), getString(R.string.payment_updated), Toast.LENGTH_SHORT).show();
            sendResult(requestCode, true);
            getDialog().cancel();
        } else {
            Toast.makeText(getContext(), getString(R.string.payment_not_updated), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The target's onActivityResult is called directly with the target request code, and this
     * dialog's request code goes in as the result code, so the dialog must be shown with a target
     * fragment set.
     */
    public void sendResult(int resultCode, boolean isSuccess) {
        Intent intent = new Intent();
        intent.putExtra("is_success", isSuccess);
        getTargetFragment().onActivityResult(getTargetRequestCode(), resultCode, intent);
    }
}
