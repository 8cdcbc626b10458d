/*
 * Shows a full-screen dialog that creates or edits an inventory item, or builds a bill line from a
 * new or existing item. The "request_code" argument picks which of these it does. onCreateView
 * fills the form from the arguments, then attaches listeners that clear field errors and keep the
 * amount label current through getTotalAmount. The save button runs validateItem, which checks the
 * fields the mode needs and hands off to addItem, editItem, addSelectItem or selectItem. Those
 * write through DBHandler where needed and report back with sendResult. Results reach the caller
 * through its onActivityResult, so the caller must set a target fragment before showing the
 * dialog. Deleting goes through DeleteDialog, whose answer comes back to this class's own
 * onActivityResult.
 */
package com.lanlaza.product.mvoice.Fragments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import com.lanlaza.product.mvoice.Common.Common;
import com.lanlaza.product.mvoice.Common.DBHandler;
import com.lanlaza.product.mvoice.Common.UserSessionManager;
import com.lanlaza.product.mvoice.Custom.DecimalFormatter;
import com.lanlaza.product.mvoice.Dialogs.DeleteDialog;
import com.lanlaza.product.mvoice.Model.Item;
import com.lanlaza.product.mvoice.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.math.BigDecimal;
import java.util.HashMap;

/**
 * Callers pass the mode and item values as arguments under the keys read in onCreateView. They
 * receive "is_success", plus the item fields in the bill modes, through their onActivityResult.
 */
public class AddItemFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Used as the log tag in validateItem and editItem.
     */
    public static final String TAG = "item_dialog";
    private ImageView close, save;
    private TextInputLayout nameLayout, hsnLayout, priceLayout, gstLayout, descLayout, unitLayout, quantityLayout, discountLayout;
    private TextInputEditText name, hsn, price, gst, desc, unit, quantity, discount;
    private RadioGroup taxType, discountType;
    private RadioButton inclusive, exclusive, rupee, percent;
    private TextView amount, delete, qtyUnit;
    private LinearLayout selectItemLayout;
    /**
     * These mirror the checked buttons of the tax type and discount type groups. The group
     * listeners keep them in step. getTotalAmount callers and the save paths read these flags
     * instead of querying the groups.
     */
    private boolean isInclusive, isRupeeDiscount;
    /**
     * Database id of the item being edited or selected. It stays 0 in both add modes, where
     * addSelectItem gets the id from the stored row after the insert.
     */
    private int itemId = 0;
    private Item item;
    private ProgressBar progressBar;
    /**
     * Created in onCreateView and used for inventory insert, update, trash and lookup by name.
     */
    DBHandler dbh;

    //used and initialized in onCreateView()
    UserSessionManager sessionManager;
    HashMap<String, String> hashMap;
    /**
     * User id read from the session under the "uid" key. It is passed with each inventory insert
     * and name lookup.
     */
    String uId;
    /**
     * The mode read from the arguments. It sets the form layout in onCreateView, decides whether
     * price edits refresh the amount, and selects the checks in validateItem. sendResult passes it
     * back in the result-code slot of the target's onActivityResult.
     */
    private int requestCode;

    /**
     * The framework needs an empty public constructor to recreate the fragment, so all setup comes
     * through the arguments instead.
     */
    public AddItemFragment() {

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is created, which is why it sits in onCreate
        // rather than in onCreateView.
        setStyle(STYLE_NORMAL, R.style.FullDialogRightStyle);
    }

    /**
     * All views are bound before the mode switch so that every case can fill them. Listeners are
     * attached only after the switch, once the initial values are in place.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_item, container, false);


        Toolbar toolbar = rootView.findViewById(R.id.toolbar_add);
        TextView title = rootView.findViewById(R.id.tvFragmentTitle);
        close = rootView.findViewById(R.id.ivClose);
        save = rootView.findViewById(R.id.ivSave);
        nameLayout = rootView.findViewById(R.id.tilName);
        name = rootView.findViewById(R.id.etName);
        hsnLayout = rootView.findViewById(R.id.tilHsn);
        hsn = rootView.findViewById(R.id.etHSN);
        priceLayout = rootView.findViewById(R.id.tilPrice);
        price = rootView.findViewById(R.id.etPrice);
        gstLayout = rootView.findViewById(R.id.tilGst);
        gst = rootView.findViewById(R.id.etGST);
        taxType = rootView.findViewById(R.id.rgTaxType);
        inclusive = rootView.findViewById(R.id.rbInclusive);
        exclusive = rootView.findViewById(R.id.rbExclusive);
        descLayout = rootView.findViewById(R.id.tilDesc);
        desc = rootView.findViewById(R.id.etDesc);
        unitLayout = rootView.findViewById(R.id.tilUnit);
        unit = rootView.findViewById(R.id.etUnit);
        selectItemLayout = rootView.findViewById(R.id.llSelectItem);
        quantityLayout = rootView.findViewById(R.id.tilQuantity);
        quantity = rootView.findViewById(R.id.etQuantity);
        qtyUnit = rootView.findViewById(R.id.tvUnit);
        discountLayout = rootView.findViewById(R.id.tilDiscount);
        discount = rootView.findViewById(R.id.etDiscount);
        discountType = rootView.findViewById(R.id.rgDiscountType);
        rupee = rootView.findViewById(R.id.rbRupee);
        percent = rootView.findViewById(R.id.rbPercent);
        amount = rootView.findViewById(R.id.tvAmount);
        delete = rootView.findViewById(R.id.tvDelete);
        progressBar = rootView.findViewById(R.id.pbItem);
        dbh = new DBHandler(getContext());

        // Session details are read once here. Only the "uid" entry is kept for the database calls.
        sessionManager = new UserSessionManager(getContext());
        hashMap = sessionManager.getUserDetails();
        uId = hashMap.get("uid");

        Bundle extras = getArguments();
        if (extras != null) {
            requestCode = extras.getInt("request_code");
            // The setText calls in these cases run before any TextWatcher is attached, so they do
            // not refresh the amount label. The edit-bill case computes the amount explicitly for
            // that reason.
            switch (requestCode) {
                //Add new Item in Inventory
                case Common.ADD_ITEM_DASHBOARD_REQUEST:
                    // Price and GST start as "0.0". validateItem rejects a zero price, so the user
                    // must replace it before saving.
                    price.setText("0.0");
                    gst.setText("0.0");
                    isInclusive = false;
                    exclusive.setChecked(true);
                    delete.setVisibility(View.GONE);
                    title.setText(getString(R.string.add_item));
                    selectItemLayout.setVisibility(View.GONE);
                    break;

                //Edit existing item in Inventory
                case Common.EDIT_ITEM_DASHBOARD_REQUEST:
                    // Edit-dashboard reads price, GST, description, HSN and unit as strings and
                    // the tax type as a boolean. Delete keeps its layout visibility here, the only
                    // mode that does not hide it.
                    itemId = extras.getInt("item_id");
                    name.setText(extras.getString("item_name"));
                    hsn.setText(extras.getString("hsn"));
                    price.setText(extras.getString("item_price"));
                    desc.setText(extras.getString("item_desc"));
                    gst.setText(extras.getString("item_gst"));


                    // A true "tax_type" means the price already includes GST. The matching radio
                    // button is checked so the form and the flag agree.
                    isInclusive = extras.getBoolean("tax_type");
                    if (isInclusive) {
                        inclusive.setChecked(true);
                    } else {
                        exclusive.setChecked(true);
                    }

                    unit.setText(extras.getString("unit"));
                    title.setText(getString(R.string.edit_item));
                    selectItemLayout.setVisibility(View.GONE);
                    break;

                //Add new Item in Bills, also make it as new Item of Inventory
                case Common.ADD_ITEM_LIST_REQUEST:

                    // Add-bill prefills quantity 1 and a zero percent discount. The unit input
                    // stays visible because this mode also stores the new item in inventory, and
                    // validateItem requires a unit here.
                    price.setText("0.0");
                    gst.setText("0.0");
                    quantity.setText("1");
                    discount.setText("0.0");
                    isInclusive = false;
                    isRupeeDiscount = false;
                    exclusive.setChecked(true);
                    percent.setChecked(true);
                    title.setText(getString(R.string.add_select_item));
                    delete.setVisibility(View.GONE);
                    selectItemLayout.setVisibility(View.VISIBLE);
                    break;

                //Edit and select existing item in Inventory, used in Bills
                case Common.EDIT_ITEM_LIST_REQUEST:
                    // Edit-bill shows the unit as a fixed label in qtyUnit and hides the unit
                    // input. The unit cannot change here, and validateItem does not check it in
                    // this mode.
                    itemId = extras.getInt("item_id");
                    name.setText(extras.getString("item_name"));
                    hsn.setText(extras.getString("hsn"));
                    price.setText(extras.getString("item_price"));
                    desc.setText(extras.getString("item_desc"));
                    quantity.setText(String.valueOf(extras.getInt("quantity")));
                    qtyUnit.setText(extras.getString("unit"));
                    qtyUnit.setVisibility(View.VISIBLE);
                    unitLayout.setVisibility(View.GONE);
                    gst.setText(extras.getString("item_gst"));


                    isInclusive = extras.getBoolean("tax_type");
                    if (isInclusive) {
                        inclusive.setChecked(true);
                    } else {
                        exclusive.setChecked(true);
                    }

                    discount.setText(String.valueOf(extras.getString("discount")));
                    // A true "discount_type" means the discount is a rupee amount; false means a
                    // percentage of the line subtotal.
                    isRupeeDiscount = extras.getBoolean("discount_type");
                    if (!isRupeeDiscount) {
                        percent.setChecked(true);
                    } else {
                        rupee.setChecked(true);
                    }


                    // The amount is computed directly from the prefilled fields, since no watcher
                    // is attached yet to do it.
                    amount.setText(getTotalAmount(quantity.getText().toString(),
                            price.getText().toString(),
                            gst.getText().toString(),
                            discount.getText().toString(),
                            isRupeeDiscount,
                            isInclusive));

                    // The cursor goes to quantity and the host window asks for the soft keyboard
                    // to be shown.
                    quantity.requestFocus();
                    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                    title.setText(getString(R.string.select_item));
                    delete.setVisibility(View.GONE);
                    selectItemLayout.setVisibility(View.VISIBLE);
                    break;
            }
        }

        // The name and HSN watchers only clear an error once the field is non-empty. Errors are
        // set by validateItem and by the insert paths.
        name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().equals("")) {
                    nameLayout.setErrorEnabled(false);
                }
            }
        });

        hsn.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().equals("")) {
                    hsnLayout.setErrorEnabled(false);
                }
            }
        });

        price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().equals("")) {
                    // Once price is non-empty its error is cleared. The empty-field and zero-price
                    // messages come back only on the next save attempt.
                    priceLayout.setErrorEnabled(false);
                }
                // Unlike the quantity, GST and discount watchers, the price watcher refreshes the
                // amount only in the two bill modes.
                if ((requestCode == Common.ADD_ITEM_LIST_REQUEST) || (requestCode == Common.EDIT_ITEM_LIST_REQUEST)) {
                    if (s.toString().length() != 0) {
                        amount.setText(getTotalAmount(quantity.getText().toString(),
                                s.toString(),
                                gst.getText().toString(),
                                discount.getText().toString(),
                                isRupeeDiscount,
                                isInclusive));
                    } else {
                        // A cleared price is passed as "0.0". getTotalAmount treats "" as zero
                        // too, so both branches give the same amount.
                        amount.setText(getTotalAmount(quantity.getText().toString(),
                                "0.0",
                                gst.getText().toString(),
                                discount.getText().toString(),
                                isRupeeDiscount,
                                isInclusive));
                    }
                }
            }
        });

        quantity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() != 0) {
                    amount.setText(getTotalAmount(s.toString(),
                            price.getText().toString(),
                            gst.getText().toString(),
                            discount.getText().toString(),
                            isRupeeDiscount,
                            isInclusive));
                } else {
                    // A cleared quantity counts as 0, so the amount drops to zero. For example,
                    // with price 50 and GST 18 exclusive, clearing quantity shows a total of 0.
                    amount.setText(getTotalAmount("0",
                            price.getText().toString(),
                            gst.getText().toString(),
                            discount.getText().toString(),
                            isRupeeDiscount,
                            isInclusive));
                }
            }
        });


        gst.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() != 0) {
                    amount.setText(getTotalAmount(quantity.getText().toString(),
                            price.getText().toString(),
                            s.toString(),
                            discount.getText().toString(),
                            isRupeeDiscount,
                            isInclusive));
                } else {
                    amount.setText(getTotalAmount(quantity.getText().toString(),
                            price.getText().toString(),
                            "0.0",
                            discount.getText().toString(),
                            isRupeeDiscount,
                            isInclusive));
                }
            }
        });

        // The flag is updated before the recomputation, so the new amount already uses the newly
        // chosen tax type.
        taxType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rbInclusive:
                        isInclusive = true;
                        break;
                    case R.id.rbExclusive:
                        isInclusive = false;
                        break;
                }


                amount.setText(getTotalAmount(quantity.getText().toString(),
                        price.getText().toString(),
                        gst.getText().toString(),
                        discount.getText().toString(),
                        isRupeeDiscount,
                        isInclusive));
            }
        });

        // An empty discount is passed as "0.0", so clearing the field shows the undiscounted
        // amount.
        discount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() != 0) {
                    amount.setText(getTotalAmount(quantity.getText().toString(),
                            price.getText().toString(),
                            gst.getText().toString(),
                            s.toString(),
                            isRupeeDiscount,
                            isInclusive));
                } else {
                    amount.setText(getTotalAmount(quantity.getText().toString(),
                            price.getText().toString(),
                            gst.getText().toString(),
                            "0.0",
                            isRupeeDiscount,
                            isInclusive));
                }
            }
        });

        // Switching the discount type reinterprets the same number. For example, qty 1, price 200
        // and discount 5 give a taxable 195 as rupees, but 190 as percent.
        discountType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rbRupee:
                        isRupeeDiscount = true;
                        break;
                    case R.id.rbPercent:
                        isRupeeDiscount = false;
                        break;

                }

                amount.setText(getTotalAmount(quantity.getText().toString(),
                        price.getText().toString(),
                        gst.getText().toString(),
                        discount.getText().toString(),
                        isRupeeDiscount,
                        isInclusive));
            }
        });

        // Each non-empty unit is copied into qtyUnit, which selectItem sends as the unit. Clearing
        // the field leaves qtyUnit at its last value. In edit-bill the input is hidden, so qtyUnit
        // keeps the value from the arguments.
        unit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (!s.toString().equals("")) {
                    unitLayout.setErrorEnabled(false);
                    qtyUnit.setText(s.toString());
                }
            }
        });

        // One onClick handles all three views by id.
        close.setOnClickListener(this);
        save.setOnClickListener(this);
        delete.setOnClickListener(this);
        return rootView;
    }

    /**
     * Computes the line total shown in the amount label and returns it as "₹" plus the
     * DecimalFormatter text. Empty strings, and a lone decimal point typed ahead of its digits,
     * count as zero. Any other text must be a valid decimal for the BigDecimal constructor.
     * Example: qty 2, price 50, discount 10 percent, GST 18 exclusive gives subtotal 100, discount
     * 10, taxable 90, total 90 + 16.2 = 106.2.
     */
    private String getTotalAmount(String qty, String price, String gst, String discount, boolean isRupeeDiscount, boolean isInclusive) {
        // Each input defaults to zero and is replaced only when its text is neither empty nor a
        // lone decimal point. The arithmetic stays in BigDecimal, so no binary rounding enters the
        // total.
        BigDecimal cQuantity = BigDecimal.ZERO;
        BigDecimal cPrice = BigDecimal.ZERO;
        BigDecimal cGST = BigDecimal.ZERO;
        BigDecimal cDiscount = BigDecimal.ZERO;

        if (!qty.equals("") && !qty.equals(".")) {
            cQuantity = new BigDecimal(qty);
        }

        if (!price.equals("") && !price.equals(".")) {
            cPrice = new BigDecimal(price);
        }

        if (!gst.equals("") && !gst.equals(".")) {
            cGST = new BigDecimal(gst);
        }

        if (!discount.equals("") && !discount.equals(".")) {
            cDiscount = new BigDecimal(discount);
        }

        // The line subtotal before discount is quantity times price.
        BigDecimal subTotal = cQuantity.multiply(cPrice);
        // This product is left unscaled and divided by 100 only in the percent branch. Division by
        // 100 always gives a terminating decimal, so divide needs no rounding mode.
        BigDecimal subTotalPercent = subTotal.multiply(cDiscount);
        BigDecimal taxable;

        // A rupee discount is subtracted as is. No lower bound is applied, so a discount above the
        // subtotal makes the taxable value negative.
        if (isRupeeDiscount) {
            taxable = subTotal.subtract(cDiscount);
        } else {
            taxable = subTotal.subtract(subTotalPercent.divide(new BigDecimal("100")));
        }


        BigDecimal totalAmount;
        // An inclusive price already contains GST, so nothing is added. For example, qty 3, price
        // 20, a 5 rupee discount and GST 12 inclusive give 60 - 5 = 55 as the total.
        if (isInclusive) {
            totalAmount = taxable;
        } else {
            // Exclusive GST adds taxable times rate over 100. For example, taxable 55 at GST 12
            // gives 55 + 6.6 = 61.6.
            totalAmount = taxable.add(taxable.multiply(cGST).divide(new BigDecimal("100")));
        }


        // The total gets the rupee sign as a prefix. Digits and grouping come from
        // DecimalFormatter.
        return "\u20B9" + DecimalFormatter.format(totalAmount);
    }

    /**
     * super.onStart is where DialogFragment shows its dialog, so the window is resized after it to
     * fill the screen. getDialog returns null when the fragment is not shown as a dialog, hence
     * the null check.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivSave:
                validateItem();
                break;
            case R.id.ivClose:
                // Close reports a failed result before cancelling, so the target still receives a
                // callback and can tell it apart from a save.
                sendResult(requestCode, false);
                getDialog().cancel();
                break;
            case R.id.tvDelete:
                Bundle b = new Bundle();
                // The delete request carries the inventory type, the current id and the name for
                // DeleteDialog to show. The target set below routes DeleteDialog's answer to this
                // fragment's onActivityResult with DELETE_ITEM_REQUEST.
                b.putInt("request_code", Common.DELETE_ITEM_REQUEST);
                b.putInt("type", Common.TYPE_INVENTORY);
                b.putInt("id", itemId);
                b.putString("name", name.getText().toString());
                DeleteDialog dialog = new DeleteDialog();
                dialog.setArguments(b);
                dialog.setTargetFragment(this, Common.DELETE_ITEM_REQUEST);
                dialog.show(getActivity().getSupportFragmentManager(), "delete_dialog");
                break;
        }
    }

    /**
     * A confirmed delete moves the item to the trash and closes this dialog with a success, so
     * the inventory list reloads without it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The parameter requestCode shadows the field. The check uses the delete code, while the
        // reply to the caller uses this.requestCode, the dialog's own mode.
        if (requestCode == Common.DELETE_ITEM_REQUEST && data != null && data.getBooleanExtra("is_delete", false)) {
            dbh.trashInventory(itemId, true);
            sendResult(this.requestCode, true);
            getDialog().cancel();
        }
    }

    /**
     * Reads every field as text, treats a lone decimal point as empty, and applies the checks for
     * the current mode. Only when all checks pass does it call the save method for that mode;
     * otherwise it marks each failing field.
     */
    private void validateItem() {
        Log.e(TAG, "validateItem: validating" );
        String mName = name.getText().toString();
        String mHsn = hsn.getText().toString();
        String mPrice = price.getText().toString();
        String mGst = gst.getText().toString();
        String mDesc = desc.getText().toString();
        String mUnit = unit.getText().toString();
        String mQuantity = quantity.getText().toString();
        String mDiscount = discount.getText().toString();
        // A lone decimal point is no number yet, so it counts as an empty field.
        mPrice = mPrice.equals(".") ? "" : mPrice;
        mGst = mGst.equals(".") ? "" : mGst;
        mDiscount = mDiscount.equals(".") ? "" : mDiscount;
        // An empty price stays at zero, so it fails both the empty check and the zero check below.
        // GST is parsed inside each case.
        BigDecimal cPrice = BigDecimal.ZERO;
        BigDecimal cGST = BigDecimal.ZERO;


        if (!mPrice.equals("")) {
            cPrice = new BigDecimal(mPrice);
        }

        switch (requestCode) {
            //Add new Item in Inventory
            case Common.ADD_ITEM_DASHBOARD_REQUEST:


                if (!mGst.equals("")) {
                    cGST = new BigDecimal(mGst);
                }

                // Add-dashboard requires a name, a unit, a non-empty non-zero price, and a
                // non-empty GST of at most 100. For example, GST 120 fails here.
                if ((!mName.equals(""))
                        && (!mUnit.equals(""))
                        && (!mPrice.equals(""))
                        && (cPrice.compareTo(BigDecimal.ZERO) != 0)
                        && (!mGst.equals(""))
                        && (cGST.compareTo(new BigDecimal("100")) <= 0)) {
                    // mGst is parsed again here. It gives the same value as cGST, which has
                    // already passed the checks.
                    addItem(mName,
                            mHsn,
                            cPrice,
                            isInclusive,
                            new BigDecimal(mGst),
                            mUnit,
                            mDesc);
                } else {
                    // The error checks run from the last field up to the first. Each failing check
                    // takes focus, so the highest failing field keeps it. For example, an empty
                    // name and an empty price both show errors, and focus ends on name.
                    if (mGst.equals("")) {
                        gstLayout.setErrorEnabled(true);
                        gstLayout.setError(getString(R.string.empty_field));
                        gst.requestFocus();
                    }
                    // cGST stays zero when GST is empty, so an empty GST shows only the
                    // empty-field message, not this one.
                    if (cGST.compareTo(new BigDecimal("100")) > 0) {
                        gstLayout.setErrorEnabled(true);
                        gstLayout.setError("Please enter valid GST!!");
                        gst.requestFocus();
                    }
                    // Zero in any scale, such as "0" or "0.00", fails compareTo against zero and
                    // shows the invalid-price message.
                    if (cPrice.compareTo(BigDecimal.ZERO) == 0) {
                        priceLayout.setErrorEnabled(true);
                        priceLayout.setError("Please enter valid price!!");
                        price.requestFocus();
                    }
                    // This runs after the zero check. For an empty price, whose value is also
                    // zero, the empty-field message replaces the invalid-price message.
                    if (mPrice.equals("")) {
                        priceLayout.setErrorEnabled(true);
                        priceLayout.setError(getString(R.string.empty_field));
                        price.requestFocus();
                    }
                    if (mUnit.equals("")) {
                        unitLayout.setErrorEnabled(true);
                        unitLayout.setError(getString(R.string.empty_field));
                        unit.requestFocus();
                    }
                    if (mName.equals("")) {
                        nameLayout.setErrorEnabled(true);
                        nameLayout.setError(getString(R.string.empty_field));
                        name.requestFocus();
                    }
                }
                break;

            //Edit existing item in Inventory
            case Common.EDIT_ITEM_DASHBOARD_REQUEST:

                if (!mGst.equals("")) {
                    cGST = new BigDecimal(mGst);
                }

                // Edit-dashboard uses the same rules as add-dashboard. Only the save call differs:
                // editItem updates the row identified by itemId.
                if ((!mName.equals(""))
                        && (!mUnit.equals(""))
                        && (!mPrice.equals(""))
                        && (cPrice.compareTo(BigDecimal.ZERO) != 0)
                        && (!mGst.equals("")) && (cGST.compareTo(new BigDecimal("100")) <= 0)) {
                    editItem(mName,
                            mHsn,
                            cPrice,
                            isInclusive,
                            new BigDecimal(mGst),
                            mUnit,
                            mDesc);
                } else {
                    if (mGst.equals("")) {
                        gstLayout.setErrorEnabled(true);
                        gstLayout.setError(getString(R.string.empty_field));
                        gst.requestFocus();
                    }
                    if (cGST.compareTo(new BigDecimal("100")) > 0) {
                        gstLayout.setErrorEnabled(true);
                        gstLayout.setError("Please enter valid GST!!");
                        gst.requestFocus();
                    }
                    if (cPrice.compareTo(BigDecimal.ZERO) == 0) {
                        priceLayout.setErrorEnabled(true);
                        priceLayout.setError("Please enter valid price!!");
                        price.requestFocus();
                    }
                    if (mPrice.equals("")) {
                        priceLayout.setErrorEnabled(true);
                        priceLayout.setError(getString(R.string.empty_field));
                        price.requestFocus();
                    }
                    if (mUnit.equals("")) {
                        unitLayout.setErrorEnabled(true);
                        unitLayout.setError(getString(R.string.empty_field));
                        unit.requestFocus();
                    }
                    if (mName.equals("")) {
                        nameLayout.setErrorEnabled(true);
                        nameLayout.setError(getString(R.string.empty_field));
                        name.requestFocus();
                    }
                }
                break;

            //Add new Item in Bills, also make it as new Item of Inventory
            case Common.ADD_ITEM_LIST_REQUEST:


                if (!mGst.equals("")) {
                    cGST = new BigDecimal(mGst);
                }

                // Bill mode also needs quantity and discount text. Discount "0.0" is prefilled, so
                // it is only empty if the user cleared it or left a lone decimal point.
                if ((!mName.equals(""))
                        && (!mUnit.equals(""))
                        && (!mPrice.equals(""))
                        && (cPrice.compareTo(BigDecimal.ZERO) != 0)
                        && (!mGst.equals("")) && (cGST.compareTo(new BigDecimal("100")) <= 0) && (!mQuantity.equals("")) && (!mDiscount.equals(""))) {
                    // Integer.parseInt turns the quantity into an int. Quantity text that is not a
                    // whole number throws NumberFormatException here.
                    addSelectItem(mName,
                            mHsn,
                            cPrice,
                            isInclusive,
                            new BigDecimal(mGst),
                            mUnit,
                            mDesc,
                            Integer.parseInt(mQuantity),
                            new BigDecimal(mDiscount));
                } else {
                    // Discount and quantity are checked first because they are lowest on the form.
                    // Any earlier field that also fails therefore still takes focus.
                    if (mDiscount.equals("")) {
                        discountLayout.setErrorEnabled(true);
                        discountLayout.setError(getString(R.string.empty_field));
                        discount.requestFocus();
                    }
                    if (mQuantity.equals("")) {
                        quantityLayout.setErrorEnabled(true);
                        quantityLayout.setError(getString(R.string.empty_field));
                        quantity.requestFocus();
                    }

                    if (mGst.equals("")) {
                        gstLayout.setErrorEnabled(true);
                        gstLayout.setError(getString(R.string.empty_field));
                        gst.requestFocus();
                    }
                    if (cGST.compareTo(new BigDecimal("100")) > 0) {
                        gstLayout.setErrorEnabled(true);
                        gstLayout.setError("Please enter valid GST!!");
                        gst.requestFocus();
                    }
                    if (cPrice.compareTo(BigDecimal.ZERO) == 0) {
                        priceLayout.setErrorEnabled(true);
                        priceLayout.setError("Please enter valid price!!");
                        price.requestFocus();
                    }
                    if (mPrice.equals("")) {
                        priceLayout.setErrorEnabled(true);
                        priceLayout.setError(getString(R.string.empty_field));
                        price.requestFocus();
                    }
                    if (mUnit.equals("")) {
                        unitLayout.setErrorEnabled(true);
                        unitLayout.setError(getString(R.string.empty_field));
                        unit.requestFocus();
                    }
                    if (mName.equals("")) {
                        nameLayout.setErrorEnabled(true);
                        nameLayout.setError(getString(R.string.empty_field));
                        name.requestFocus();
                    }
                }
                break;

            //Edit and select existing item in Inventory, used in Bills
            case Common.EDIT_ITEM_LIST_REQUEST:

                if (!mGst.equals("")) {
                    cGST = new BigDecimal(mGst);
                }


                // Edit-bill drops the unit check because the unit input is hidden in this mode.
                // The quantity and discount checks are the same as in add-bill.
                if ((!mName.equals(""))
                        && (!mPrice.equals(""))
                        && (cPrice.compareTo(BigDecimal.ZERO) != 0)
                        && (!mGst.equals("")) && (cGST.compareTo(new BigDecimal("100")) <= 0) && (!mQuantity.equals("")) && (!mDiscount.equals(""))) {
                    // The existing item's id is passed along. This path writes nothing to the
                    // database and only returns the bill line.
                    selectItem(itemId,
                            mName,
                            mHsn,
                            cPrice,
                            new BigDecimal(mGst),
                            Integer.parseInt(mQuantity),
                            new BigDecimal(mDiscount),
                            mDesc);
                } else {
                    if (mDiscount.equals("")) {
                        discountLayout.setErrorEnabled(true);
                        discountLayout.setError(getString(R.string.empty_field));
                        discount.requestFocus();
                    }
                    if (mQuantity.equals("")) {
                        quantityLayout.setErrorEnabled(true);
                        quantityLayout.setError(getString(R.string.empty_field));
                        quantity.requestFocus();
                    }

                    if (mGst.equals("")) {
                        gstLayout.setErrorEnabled(true);
                        gstLayout.setError(getString(R.string.empty_field));
                        gst.requestFocus();
                    }
                    if (cGST.compareTo(new BigDecimal("100")) > 0) {
                        gstLayout.setErrorEnabled(true);
                        gstLayout.setError("Please enter valid GST!!");
                        gst.requestFocus();
                    }
                    if (cPrice.compareTo(BigDecimal.ZERO) == 0) {
                        priceLayout.setErrorEnabled(true);
                        priceLayout.setError("Please enter valid price!!");
                        price.requestFocus();
                    }
                    if (mPrice.equals("")) {
                        priceLayout.setErrorEnabled(true);
                        priceLayout.setError(getString(R.string.empty_field));
                        price.requestFocus();
                    }
                    if (mName.equals("")) {
                        nameLayout.setErrorEnabled(true);
                        nameLayout.setError(getString(R.string.empty_field));
                        name.requestFocus();
                    }
                }
                break;

        }
    }

    /**
     * Sends the bill line to the target and closes the dialog. The unit comes from the qtyUnit
     * label rather than from a parameter.
     */
    private void selectItem(int id, String mName, String mHsn, BigDecimal mPrice, BigDecimal mGst, int mQuantity, BigDecimal mDiscount, String mDesc) {
        // compareTo ignores scale, so "0.0" and "0" both match here. A zero discount is therefore
        // sent as plain zero with the rupee flag false, giving the receiver one form for "no
        // discount".
        if (mDiscount.compareTo(BigDecimal.ZERO) == 0) {
            sendResult(requestCode, true, id, mName, mHsn, mPrice, mGst, isInclusive, mQuantity, BigDecimal.ZERO, false, mDesc, qtyUnit.getText().toString());
        } else
            sendResult(requestCode, true, id, mName, mHsn, mPrice, mGst, isInclusive, mQuantity, mDiscount, isRupeeDiscount, mDesc, qtyUnit.getText().toString());

        getDialog().cancel();
    }

    /**
     * Progress is shown, close is disabled and save is hidden while the update runs. The update
     * returns its result directly, and both branches restore the controls.
     */
    private void editItem(String mName, String mHsn, BigDecimal mPrice, boolean isInclusive, BigDecimal mGst, String mUnit, String mDesc) {
        Log.e(TAG, "editItem: isRunning" );
        progressBar.setVisibility(View.VISIBLE);
        close.setEnabled(false);
        save.setVisibility(View.INVISIBLE);
        Item item = new Item();
        item.setId(itemId);
        item.setItemName(mName);
        item.setHsn(mHsn);
        item.setInclusive(isInclusive);
        item.setItemPrice(mPrice);
        item.setItemTax(mGst);
        item.setUnit(mUnit);
        item.setDesc(mDesc);

        // Any return other than -1 counts as success. On success the dialog reports to the target
        // and closes; on failure it stays open with a toast.
        if (dbh.updateInventory(item) != -1) {
            close.setEnabled(true);
            save.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            Toast.makeText(getContext(), getString(R.string.item_updated), Toast.LENGTH_SHORT).show();
            sendResult(requestCode, true);
            getDialog().cancel();
        } else {
            close.setEnabled(true);
            save.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            Toast.makeText(getContext(), getString(R.string.item_not_updated), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a new Item without an id, inserts it for the current user, then acts on the return
     * code described below.
     */
    private void addItem(String name, String hsn, BigDecimal price, boolean isInclusive, BigDecimal tax, String unit, String desc) {
        progressBar.setVisibility(View.VISIBLE);
        close.setEnabled(false);
        save.setVisibility(View.INVISIBLE);
        Item item = new Item();
        item.setItemName(name);
        item.setItemPrice(price);
        item.setItemTax(tax);
        item.setInclusive(isInclusive);
        item.setHsn(hsn);
        item.setUnit(unit);
        item.setDesc(desc);

        int ret = dbh.addInventory(item, uId);
        // Return codes: 1 means inserted and -1 means the insert failed. -2 marks the name field
        // with the item-exists error. -3 means an item exists in trash, and the user only gets a
        // toast.
        switch (ret) {
            case 1:
                close.setEnabled(true);
                save.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                Toast.makeText(getContext(), getString(R.string.item_added), Toast.LENGTH_SHORT).show();
                // The dialog closes only on a successful insert. In the other handled cases it
                // stays open so the user can correct the input.
                sendResult(requestCode, true);
                getDialog().cancel();
                break;
            case -1:
                close.setEnabled(true);
                save.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                Toast.makeText(getContext(), getString(R.string.item_not_added), Toast.LENGTH_SHORT).show();
                break;
            // A duplicate keeps the dialog open and marks the name field. this.name is needed
            // because the parameter name shadows the field.
            case -2:
                progressBar.setVisibility(View.INVISIBLE);
                save.setVisibility(View.VISIBLE);
                close.setEnabled(true);
                this.name.requestFocus();
                nameLayout.setErrorEnabled(true);
                nameLayout.setError(getString(R.string.item_exists));
                break;
            case -3:
                progressBar.setVisibility(View.INVISIBLE);
                save.setVisibility(View.VISIBLE);
                close.setEnabled(true);
                Toast.makeText(getContext(), getString(R.string.item_exist_in_trash), Toast.LENGTH_LONG).show();
                break;
        }
    }

    /**
     * Inserts the item the same way addItem does. On success it does not report directly; it
     * passes the stored item to selectItem, which sends the bill line and closes the dialog.
     */
    private void addSelectItem(String mName, String mHsn, BigDecimal mPrice, boolean isInclusive, BigDecimal mGst, String mUnit, String mDesc, int mQuantity, BigDecimal mDiscount) {
        progressBar.setVisibility(View.VISIBLE);
        close.setEnabled(false);
        save.setVisibility(View.INVISIBLE);
        Item item = new Item();
        item.setItemName(mName);
        item.setItemPrice(mPrice);
        item.setItemTax(mGst);
        item.setInclusive(isInclusive);
        item.setHsn(mHsn);
        item.setUnit(mUnit);
        item.setDesc(mDesc);
        int ret = dbh.addInventory(item, uId);
        switch (ret) {
            case 1:
                close.setEnabled(true);
                save.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                Toast.makeText(getContext(), getString(R.string.item_added), Toast.LENGTH_SHORT).show();
                // The new row is looked up by name and user to get its database id. Every field
                // sent on comes from this stored row, except quantity and discount, which are set
                // on the copy and never stored in inventory.
                Item addedItem = dbh.getInventoryName(mName, uId);
                addedItem.setQuantity(mQuantity);
                addedItem.setDiscount(mDiscount);
                selectItem(addedItem.getId(), addedItem.getItemName(), addedItem.getHsn(), addedItem.getItemPrice(), addedItem.getItemTax(), addedItem.getQuantity(), addedItem.getDiscount(), addedItem.getDesc());
                break;
            case -1:
                close.setEnabled(true);
                save.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                Toast.makeText(getContext(), getString(R.string.item_not_added), Toast.LENGTH_SHORT).show();
                break;
            case -2:
                progressBar.setVisibility(View.INVISIBLE);
                save.setVisibility(View.VISIBLE);
                close.setEnabled(true);
                name.requestFocus();
                nameLayout.setErrorEnabled(true);
                nameLayout.setError(getString(R.string.item_exists));
                break;
            case -3:
                progressBar.setVisibility(View.INVISIBLE);
                save.setVisibility(View.VISIBLE);
                close.setEnabled(true);
                Toast.makeText(getContext(), getString(R.string.item_exist_in_trash), Toast.LENGTH_LONG).show();
                break;
        }
    }

    /**
     * Short result with only "is_success". The dialog's mode goes in the result-code slot, and the
     * caller's own code comes from getTargetRequestCode. A target fragment must be set, since
     * getTargetFragment returns null otherwise.
     */
    public void sendResult(int requestCode, boolean isSuccess) {
        Intent intent = new Intent();
        intent.putExtra("is_success", isSuccess);
        getTargetFragment().onActivityResult(getTargetRequestCode(), requestCode, intent);
    }

    /**
     * Full bill-line result. The discount flag goes out under "is_discount_in_rupee", while the
     * edit-bill arguments read it from "discount_type". The quantity is an int and the money
     * values are strings.
     */
    public void sendResult(int requestCode, boolean isSuccess, int id, String name, String hsn, BigDecimal price, BigDecimal gst, boolean isInclusive, int quantity, BigDecimal discount, boolean isRupeeDiscount, String desc, String unit) {
        Intent intent = new Intent();
        intent.putExtra("is_success", isSuccess);
        intent.putExtra("item_id", id);
        intent.putExtra("item_name", name);
        intent.putExtra("hsn", hsn);
        intent.putExtra("item_desc", desc);
        // toPlainString avoids exponent notation, so 1E+2 becomes "100". This matches the string
        // form onCreateView expects for "item_price", "item_gst" and "discount".
        intent.putExtra("item_price", price.toPlainString());
        intent.putExtra("item_gst", gst.toPlainString());
        intent.putExtra("tax_type", isInclusive);
        intent.putExtra("quantity", quantity);
        intent.putExtra("unit", unit);
        intent.putExtra("discount", discount.toPlainString());
        intent.putExtra("is_discount_in_rupee", isRupeeDiscount);
        // Logs the outgoing values, one per line, under the "ItemData" tag.
        Log.e("ItemData", id+"\n"+
                name+"\n"+price.toPlainString()+"\n"+gst.toPlainString()+"\n"+quantity+"\n"+discount.toPlainString()+"\n"+isRupeeDiscount+"\n"+desc);
        getTargetFragment().onActivityResult(getTargetRequestCode(), requestCode, intent);
    }
}
