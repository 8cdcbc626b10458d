/*
 * Shows a full-screen dialog form for creating or editing a customer record, stored through
 * DBHandler and scoped to the session's "uid". onCreateView finds the views and reads the
 * "request_code" argument to choose the title and mode. In edit mode it preloads the record, and
 * it attaches the watchers and listeners last so the preload does not trigger them. Save runs
 * validateInputs, which checks the required fields and then the GST, phone and email formats
 * before dispatching to addCustomer, editCustomer or addSelectCustomer. Each of those builds a
 * Customer, joins the two address lines with '?', writes it, and on success reports to the target
 * fragment through sendResult and dismisses; cancelling reports false instead.
 */
package com.lanlaza.product.mvoice.Fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import com.lanlaza.product.mvoice.Common.Common;
import com.lanlaza.product.mvoice.Common.DBHandler;
import com.lanlaza.product.mvoice.Common.UserSessionManager;
import com.lanlaza.product.mvoice.Model.Customer;
import com.lanlaza.product.mvoice.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.HashMap;

/**
 * Acts as its own click and checked-change listener, so the close and save icons reach onClick and
 * the same-address checkbox reaches onCheckedChanged. requestCode, set once from the arguments,
 * decides both the title and which save routine runs.
 */
public class AddCustomerFragment extends DialogFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    public static final String TAG = "customer_dialog";
    /**
     * Passed as the resultCode in every sendResult call made here, for a successful save and for a
     * cancel alike; receivers tell the outcomes apart by the Intent extras.
     */
    public static final int CUSTOMER_REQUEST = 191;

    private TextInputLayout companyNameLayout, emailLayout, phoneLayout, gstLayout, addressLayout1, addressLayout2, cityLayout, stateLayout;
    private TextInputLayout addInfoLayout, shippingLayout1, shippingLayout2, shippingCityLayout, shippingStateLayout;
    private TextInputEditText companyName, email, phone, gst, addInfo, address1, address2, city, state;
    private TextInputEditText shipping1, shipping2, shippingCity, shippingState;
    private CheckBox same;
    private ProgressBar progressBar;
    private ImageView close, save;

    /**
     * requestCode stays 0 when no arguments are given, which matches none of the save cases in
     * validateInputs. id is filled only in edit mode.
     */
    private int requestCode, id = 0;
    private Bundle arguments;
    UserSessionManager sessionManager;
    HashMap<String, String> hashMap;
    /**
     * Read from the session map under "uid" and passed to DBHandler, so inserts and phone lookups
     * are tied to that user.
     */
    String uId;
    DBHandler dbh;
    /**
     * Holds the record loaded by getCustomerDetail in edit mode. editCustomer reads only its id,
     * so it must be loaded before an edit save.
     */
    private Customer customer;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is built, which happens after onCreate, so it
        // cannot move into onCreateView.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullDialogRightStyle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_customer, container, false);

        Toolbar toolbar = view.findViewById(R.id.toolbar_add);
        TextView title = view.findViewById(R.id.tvFragmentTitle);

        close = view.findViewById(R.id.ivClose);
        save = view.findViewById(R.id.ivSave);

        // uId is fetched here, before any save path can run, because addCustomer and
        // getCustomerByPhone both take it.
        dbh = new DBHandler(getContext());
        sessionManager = new UserSessionManager(getContext());
        hashMap = sessionManager.getUserDetails();
        uId = hashMap.get("uid");

        companyNameLayout = view.findViewById(R.id.tilCompany);
        companyName = view.findViewById(R.id.etCompany);

        emailLayout = view.findViewById(R.id.tilEmail);
        email = view.findViewById(R.id.etEmail);

        phoneLayout = view.findViewById(R.id.tilPhone);
        phone = view.findViewById(R.id.etPhone);

        gstLayout = view.findViewById(R.id.tilGst);
        gst = view.findViewById(R.id.etGst);

        addInfoLayout = view.findViewById(R.id.tilAddInfo);
        addInfo = view.findViewById(R.id.etAddInfo);

        addressLayout1 = view.findViewById(R.id.tilAddress1);
        address1 = view.findViewById(R.id.etAddress1);

        addressLayout2 = view.findViewById(R.id.tilAddress2);
        address2 = view.findViewById(R.id.etAddress2);

        cityLayout = view.findViewById(R.id.tilCity);
        city = view.findViewById(R.id.etCity);

        stateLayout = view.findViewById(R.id.tilState);
        state = view.findViewById(R.id.etState);

        same = view.findViewById(R.id.cbSame);

        shippingLayout1 = view.findViewById(R.id.tilShipping1);
        shipping1 = view.findViewById(R.id.etShipping1);

        shippingLayout2 = view.findViewById(R.id.tilShipping2);
        shipping2 = view.findViewById(R.id.etShipping2);

        shippingCityLayout = view.findViewById(R.id.tilShippingCity);
        shippingCity = view.findViewById(R.id.etShippingCity);

        shippingStateLayout = view.findViewById(R.id.tilShippingState);
        shippingState = view.findViewById(R.id.etShippingState);

        progressBar = view.findViewById(R.id.pbCustomer);

        // Starts in same-address mode. The checkbox listener is not attached yet, so sameAsAbove
        // is called directly to lock the shipping fields instead of relying on onCheckedChanged.
        same.setChecked(true);
        sameAsAbove(true);

        arguments = getArguments();

        if (arguments != null) {
            // getInt returns 0 when "request_code" is missing, and the switch then leaves the
            // title untouched.
            requestCode = arguments.getInt("request_code");
            switch (requestCode){
                case Common.ADD_CUSTOMER_DASHBOARD_REQUEST:
                    title.setText(getString(R.string.add_customer));
                    break;

                case Common.EDIT_CUSTOMER_DASHBOARD_REQUEST:
                    // Edit mode loads the record here, before the text watchers below exist, so
                    // filling the billing fields does not overwrite the loaded shipping values
                    // through the mirroring watchers. A missing "customer_id" reads as 0.
                    id = arguments.getInt("customer_id");
                    getCustomerDetail(id);
                    title.setText(getString(R.string.edit_customer));
                    break;

                case Common.ADD_CUSTOMER_LIST_REQUEST:
                    title.setText(getString(R.string.add_select_customer));
                    break;

                // This code only sets the title; validateInputs has no case for it, so pressing
                // save in this mode writes nothing.
                case 1622:
                    title.setText(getString(R.string.select_customer));
                    break;
            }
        }

        // Each watcher hides its layout's error once the field holds any text. Deleting the text
        // does not bring the error back; that waits for the next save attempt.
        companyName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().equals("")) {
                    companyNameLayout.setErrorEnabled(false);
                }
            }
        });

        email.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty edit hides the email error, including an invalid-format error from
                // validateInputs, even if the new text is still invalid; GST behaves the same way.
                if (!s.toString().equals("")) {
                    emailLayout.setErrorEnabled(false);
                }
            }
        });

        phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().equals("")) {
                    phoneLayout.setErrorEnabled(false);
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
                if (!s.toString().equals("")) {
                    gstLayout.setErrorEnabled(false);
                }
            }
        });

        address1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().equals("")) {
                    addressLayout1.setErrorEnabled(false);
                }
                // While the same-address box is checked, every billing edit is copied into the
                // matching shipping field. That setText in turn fires the shipping field's own
                // watcher and clears its error too.
                if (same.isChecked()) {
                    shipping1.setText(s.toString());
                }
            }
        });

        address2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().equals("")) {
                    addressLayout2.setErrorEnabled(false);
                }
                if (same.isChecked()) {
                    shipping2.setText(s.toString());
                }
            }
        });

        city.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().equals("")) {
                    cityLayout.setErrorEnabled(false);
                }
                // City and state mirror into their shipping fields under the same checkbox rule as
                // the address lines.
                if (same.isChecked()) {
                    shippingCity.setText(s.toString());
                }
            }
        });

        state.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().equals("")) {
                    stateLayout.setErrorEnabled(false);
                }
                if (same.isChecked()) {
                    shippingState.setText(s.toString());
                }
            }
        });

        // Shipping watchers only clear errors and never copy back to billing, so mirroring runs
        // one way.
        shipping1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().equals("")) {
                    shippingLayout1.setErrorEnabled(false);
                }
            }
        });

        shipping2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().equals("")) {
                    shippingLayout2.setErrorEnabled(false);
                }
            }
        });

        shippingCity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().equals("")) {
                    shippingCityLayout.setErrorEnabled(false);
                }
            }
        });

        shippingState.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().equals("")) {
                    shippingStateLayout.setErrorEnabled(false);
                }
            }
        });

        // These listeners are attached after all the setChecked and setText calls above, so those
        // initial values neither fire onCheckedChanged nor copy billing into shipping.
        close.setOnClickListener(this);
        save.setOnClickListener(this);
        same.setOnCheckedChangeListener(this);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Dialog size
        Dialog dialog = getDialog();
        if (dialog != null) {
            // MATCH_PARENT in both directions makes the dialog fill the screen. It is applied in
            // onStart because the dialog's window is in place by then.
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivClose:
                // cancel, unlike dismiss, triggers onCancel, which reports an unsuccessful result
                // to the target fragment.
                getDialog().cancel();
                break;

            case R.id.ivSave:
                // Saving always goes through validation; nothing is written unless every check
                // passes.
                validateInputs();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.cbSame:
                // Checking copies the current billing values into shipping and locks those fields,
                // and later billing edits keep them in step through the watchers. Unchecking only
                // unlocks them and keeps whatever text is there, so the user starts editing from
                // the copied values.
                if (isChecked) {
                    shipping1.setText(address1.getText().toString());
                    shipping1.setEnabled(false);
                    shipping2.setText(address2.getText().toString());
                    shipping2.setEnabled(false);
                    shippingCity.setText(city.getText().toString());
                    shippingCity.setEnabled(false);
                    shippingState.setText(state.getText().toString());
                    shippingState.setEnabled(false);
                } else {
                    shipping1.setEnabled(true);
                    shipping2.setEnabled(true);
                    shippingCity.setEnabled(true);
                    shippingState.setEnabled(true);
                }
                break;
        }
    }

    private void validateInputs() {
        String companyNameValue = companyName.getText().toString();
        String phoneValue = phone.getText().toString();
        String emailValue = email.getText().toString();
        String addInfoValue = addInfo.getText().toString();
        String gstValue = gst.getText().toString();
        String address1Value = address1.getText().toString();
        String address2Value = address2.getText().toString();
        String cityValue = city.getText().toString();
        String stateValue = state.getText().toString();
        String shipping1Value = shipping1.getText().toString();
        String shipping2Value = shipping2.getText().toString();
        String shippingCityValue = shippingCity.getText().toString();
        String shippingStateValue = shippingState.getText().toString();

        // For example, with company and city empty and everything else filled, just those two
        // layouts show errors, and the method returns without format checks or saving.
        if (companyNameValue.equals("") || phoneValue.equals("") || address1Value.equals("") || cityValue.equals("") || stateValue.equals("") || shipping1Value.equals("") || shippingCityValue.equals("") || shippingStateValue.equals("")) {
            if (companyNameValue.equals("")) {
                companyNameLayout.setErrorEnabled(true);
                companyNameLayout.setError(getString(R.string.empty_company_field));
            }

            if (phoneValue.equals("")) {
                phoneLayout.setErrorEnabled(true);
                phoneLayout.setError(getString(R.string.empty_phone_field));
            }

            if (address1Value.equals("")) {
                addressLayout1.setErrorEnabled(true);
                addressLayout1.setError(getString(R.string.empty_address_field));
            }

            if (cityValue.equals("")) {
                cityLayout.setErrorEnabled(true);
                cityLayout.setError(getString(R.string.empty_city_field));
            }

            if (stateValue.equals("")) {
                stateLayout.setErrorEnabled(true);
                stateLayout.setError(getString(R.string.empty_state_field));
            }

            if (shipping1Value.equals("")) {
                shippingLayout1.setErrorEnabled(true);
                shippingLayout1.setError(getString(R.string.empty_shipping_address_field));
            }

            if (shippingCityValue.equals("")) {
                shippingCityLayout.setErrorEnabled(true);
                shippingCityLayout.setError(getString(R.string.empty_shipping_city_field));
            }

            if (shippingStateValue.equals("")) {
                shippingStateLayout.setErrorEnabled(true);
                shippingStateLayout.setError(getString(R.string.empty_shipping_state_field));
            }
        } else {
            // GST is optional, but a given value must be exactly 15 characters: two digits, five
            // uppercase letters, four digits, one uppercase letter, one character from 1-9 or A-Z,
            // a literal Z, then one digit or uppercase letter. Lowercase input fails because
            // nothing folds case.
            if (!gstValue.equals("") && !gstValue.matches("^\\d{2}[A-Z]{5}\\d{4}[A-Z]{1}[1-9A-Z]{1}Z[0-9A-Z]{1}$")) {
                gstLayout.setErrorEnabled(true);
                gstLayout.setError(getString(R.string.invalid_gst_number));
            } else {
                // Phone must be exactly ten digits, optionally preceded by +0, +91, 0 or 91. For
                // example, 0123456789 and +910123456789 pass. 12345 fails, and so do spaces,
                // dashes, or twelve digits that do not begin with 91.
                if (!phoneValue.matches("^(\\+0|\\+91|0|91)?(\\d{10})$")) {
                    phoneLayout.setErrorEnabled(true);
                    phoneLayout.setError(getString(R.string.invalid_mobile));
                } else if (!emailValue.equals("") && !Patterns.EMAIL_ADDRESS.matcher(emailValue).matches()) {
                    emailLayout.setErrorEnabled(true);
                    emailLayout.setError(getString(R.string.invalid_email));
                } else {
                    // The validated values go to one of three save routines by request code. Any
                    // other code, including 0 and the select-only code, does nothing on save.
                    switch (requestCode) {
                        case Common.ADD_CUSTOMER_DASHBOARD_REQUEST:
                            addCustomer(companyNameValue, emailValue, phoneValue, gstValue, addInfoValue, address1Value, address2Value, cityValue, stateValue, shipping1Value, shipping2Value, shippingCityValue, shippingStateValue);
                            break;

                        case Common.EDIT_CUSTOMER_DASHBOARD_REQUEST:
                            editCustomer(companyNameValue, emailValue, phoneValue, gstValue, addInfoValue, address1Value, address2Value, cityValue, stateValue, shipping1Value, shipping2Value, shippingCityValue, shippingStateValue);
                            break;

                        case Common.ADD_CUSTOMER_LIST_REQUEST:
                            addSelectCustomer(companyNameValue, emailValue, phoneValue, gstValue, addInfoValue, address1Value, address2Value, cityValue, stateValue, shipping1Value, shipping2Value, shippingCityValue, shippingStateValue);
                            break;
                    }
                }
            }
        }
    }

    /**
     * Builds a fresh Customer carrying the loaded record's id rather than changing the field, so
     * the loaded copy keeps its old values. A result of 1 reports true and closes the dialog. A
     * result of -1 keeps the dialog open with a failure message.
     */
    private void editCustomer(String company, String emailValue, String phoneValue, String gstValue, String notes, String address1, String address2, String cityValue, String stateValue, String shipping1Value, String shipping2Value, String shippingCityValue, String shippingStateValue) {
        progressBar.setVisibility(View.VISIBLE);
        // During the write the save icon is hidden and close is disabled, so a second save or a
        // cancel cannot start. Each handled result branch restores them; the same pattern repeats
        // in the other two save routines.
        save.setVisibility(View.INVISIBLE);
        close.setEnabled(false);

        Customer customer = new Customer();
        customer.setId(this.customer.getId());
        customer.setCompanyName(company);
        // An empty email is stored as "-", and getCustomerDetail turns "-" back into an empty
        // field; notes follow the same convention below.
        if (emailValue.equals("")) {
            customer.setEmail("-");
        } else {
            customer.setEmail(emailValue);
        }
        customer.setContactNo(phoneValue);
        customer.setGst(gstValue);
        // Both billing lines are joined into one address value with '?'. For example, "12 Main St"
        // and "Floor 2" become "12 Main St?Floor 2", and an empty second line gives "12 Main St?".
        // Shipping lines are joined the same way.
        customer.setAddress(address1 + "?" + address2);
        customer.setCity(cityValue);
        customer.setState(stateValue);
        customer.setsAddress(shipping1Value + "?" + shipping2Value);
        customer.setsCity(shippingCityValue);
        customer.setsState(shippingStateValue);
        if (notes.equals("")) {
            customer.setAddInfo("-");
        } else {
            customer.setAddInfo(notes);
        }

        int result = dbh.updateCustomer(customer);

        switch (result) {
            case 1:
                progressBar.setVisibility(View.INVISIBLE);
                save.setVisibility(View.VISIBLE);
                close.setEnabled(true);
                Toast.makeText(getContext(), getString(R.string.customer_updated), Toast.LENGTH_SHORT).show();
                sendResult(CUSTOMER_REQUEST, true);
                dismiss();
                break;

            case -1:
                progressBar.setVisibility(View.INVISIBLE);
                save.setVisibility(View.VISIBLE);
                close.setEnabled(true);
                Toast.makeText(getContext(), getString(R.string.customer_not_updated), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Inserts under the session uId and maps DBHandler's codes to messages: 1 means added (report
     * true and close), -1 not added, -2 already exists, and -3 exists in trash. The last three
     * leave the form open so the user can change the input and retry.
     */
    private void addCustomer(String company, String emailValue, String phoneValue, String gstValue, String notes, String address1, String address2, String cityValue, String stateValue, String shipping1Value, String shipping2Value, String shippingCityValue, String shippingStateValue) {
        progressBar.setVisibility(View.VISIBLE);
        save.setVisibility(View.INVISIBLE);
        close.setEnabled(false);

        Customer customer = new Customer();
        customer.setCompanyName(company);
        if (emailValue.equals("")) {
            customer.setEmail("-");
        } else {
            customer.setEmail(emailValue);
        }
        customer.setContactNo(phoneValue);
        customer.setGst(gstValue);
        customer.setAddress(address1 + "?" + address2);
        customer.setCity(cityValue);
        customer.setState(stateValue);
        customer.setsAddress(shipping1Value + "?" + shipping2Value);
        customer.setsCity(shippingCityValue);
        customer.setsState(shippingStateValue);
        if (notes.equals("")) {
            customer.setAddInfo("-");
        } else {
            customer.setAddInfo(notes);
        }

        int result = dbh.addCustomer(customer, uId);

        switch (result) {
            case 1:
                progressBar.setVisibility(View.INVISIBLE);
                save.setVisibility(View.VISIBLE);
                close.setEnabled(true);
                Toast.makeText(getContext(), getString(R.string.customer_added), Toast.LENGTH_SHORT).show();
                sendResult(CUSTOMER_REQUEST, true);
                dismiss();
                break;

            case -1:
                progressBar.setVisibility(View.INVISIBLE);
                save.setVisibility(View.VISIBLE);
                close.setEnabled(true);
                Toast.makeText(getContext(), getString(R.string.customer_not_added), Toast.LENGTH_SHORT).show();
                break;

            case -2:
                progressBar.setVisibility(View.INVISIBLE);
                save.setVisibility(View.VISIBLE);
                close.setEnabled(true);
                Toast.makeText(getContext(), getString(R.string.customer_exist), Toast.LENGTH_SHORT).show();
                break;

            case -3:
                progressBar.setVisibility(View.INVISIBLE);
                save.setVisibility(View.VISIBLE);
                close.setEnabled(true);
                // Only the trash case uses a long toast; the others use short ones.
                Toast.makeText(getContext(), getString(R.string.customer_exist_in_trash), Toast.LENGTH_LONG).show();
                break;
        }
    }

    /**
     * Does the same insert and error handling as addCustomer. On success it returns the saved
     * customer's fields instead of a plain success flag, so the caller can select the new customer
     * directly.
     */
    private void addSelectCustomer(String company, String emailValue, String phoneValue, String gstValue, String notes, String address1, String address2, String cityValue, String stateValue, String shipping1Value, String shipping2Value, String shippingCityValue, String shippingStateValue) {
        progressBar.setVisibility(View.VISIBLE);
        save.setVisibility(View.INVISIBLE);
        close.setEnabled(false);

        Customer customer = new Customer();
        customer.setCompanyName(company);
        if (emailValue.equals("")) {
            customer.setEmail("-");
        } else {
            customer.setEmail(emailValue);
        }
        customer.setContactNo(phoneValue);
        customer.setGst(gstValue);
        customer.setAddress(address1 + "?" + address2);
        customer.setCity(cityValue);
        customer.setState(stateValue);
        customer.setsAddress(shipping1Value + "?" + shipping2Value);
        customer.setsCity(shippingCityValue);
        customer.setsState(shippingStateValue);
        if (notes.equals("")) {
            customer.setAddInfo("-");
        } else {
            customer.setAddInfo(notes);
        }

        int result = dbh.addCustomer(customer, uId);

        switch (result) {
            case 1:
                progressBar.setVisibility(View.INVISIBLE);
                save.setVisibility(View.VISIBLE);
                close.setEnabled(true);
                Toast.makeText(getContext(), getString(R.string.customer_added), Toast.LENGTH_SHORT).show();
                // addCustomer returns a status code, not the new row, so the record is read back
                // by phone number and uId to get its id. The address sent on is the stored
                // '?'-joined value, not the separate lines.
                Customer storedCustomer = dbh.getCustomerByPhone(phoneValue, uId);
                sendResult(CUSTOMER_REQUEST, storedCustomer.getId(), storedCustomer.getCompanyName(), storedCustomer.getAddress(), storedCustomer.getCity(), storedCustomer.getState(), storedCustomer.getContactNo(), storedCustomer.getEmail(), storedCustomer.getGst());
                dismiss();
                break;

            case -1:
                progressBar.setVisibility(View.INVISIBLE);
                save.setVisibility(View.VISIBLE);
                close.setEnabled(true);
                Toast.makeText(getContext(), getString(R.string.customer_not_added), Toast.LENGTH_SHORT).show();
                break;

            case -2:
                progressBar.setVisibility(View.INVISIBLE);
                save.setVisibility(View.VISIBLE);
                close.setEnabled(true);
                Toast.makeText(getContext(), getString(R.string.customer_exist), Toast.LENGTH_SHORT).show();
                break;

            case -3:
                progressBar.setVisibility(View.INVISIBLE);
                save.setVisibility(View.VISIBLE);
                close.setEnabled(true);
                Toast.makeText(getContext(), getString(R.string.customer_exist_in_trash), Toast.LENGTH_LONG).show();
                break;
        }
    }

    /**
     * Loads one record by id into the form and keeps it in the customer field for editCustomer. It
     * runs from onCreateView before the watchers and the checkbox listener exist, so its setText
     * and setChecked calls only fill the fields and trigger nothing else.
     */
    private void getCustomerDetail(int customer_id) {
        progressBar.setVisibility(View.VISIBLE);
        save.setVisibility(View.INVISIBLE);
        close.setEnabled(false);

        customer = dbh.getCustomer(customer_id);

        companyName.setText(customer.getCompanyName());
        if (customer.getEmail().equals("-")) {
            email.setText("");
        } else {
            email.setText(customer.getEmail());
        }
        gst.setText(customer.getGst());
        phone.setText(customer.getContactNo());
        // Both address lines are stored in one field, separated by '?'
        String[] address = customer.getAddress().split("\\?", 2);
        // The split limit of 2 splits only at the first '?' and keeps a trailing empty part, so
        // "12 Main St?" gives ["12 Main St", ""], and index 1 is the empty second line.
        address1.setText(address[0]);
        address2.setText(address[1]);
        city.setText(customer.getCity());
        state.setText(customer.getState());
        String[] sAddress = customer.getsAddress().split("\\?", 2);
        shipping1.setText(sAddress[0]);
        shipping2.setText(sAddress[1]);
        shippingCity.setText(customer.getsCity());
        shippingState.setText(customer.getsState());

        // The checkbox is set only when the joined address, city and state all match their
        // shipping counterparts exactly. Any difference, even in the second line, leaves shipping
        // unlocked with its own values. For example, billing "A?B" with shipping "A?" unchecks it.
        if (customer.getAddress().equals(customer.getsAddress())) {
            if (customer.getCity().equals(customer.getsCity())) {
                if (customer.getState().equals(customer.getsState())) {
                    same.setChecked(true);
                    sameAsAbove(true);
                } else {
                    same.setChecked(false);
                    sameAsAbove(false);
                }
            } else {
                same.setChecked(false);
                sameAsAbove(false);
            }
        } else {
            same.setChecked(false);
            sameAsAbove(false);
        }
        // Reverses the "-" placeholder that the save routines write for empty notes.
        if (customer.getAddInfo().equals("-")) {
            addInfo.setText("");
        } else {
            addInfo.setText(customer.getAddInfo());
        }

        progressBar.setVisibility(View.INVISIBLE);
        save.setVisibility(View.VISIBLE);
        close.setEnabled(true);
    }

    /**
     * Only toggles whether the shipping fields can be edited. Unlike onCheckedChanged it copies no
     * text, which suits callers that have already filled shipping or run before billing has any
     * values.
     */
    private void sameAsAbove(boolean is_same) {
        if (is_same) {
            shipping1.setEnabled(false);
            shipping2.setEnabled(false);
            shippingCity.setEnabled(false);
            shippingState.setEnabled(false);
        } else {
            shipping1.setEnabled(true);
            shipping2.setEnabled(true);
            shippingCity.setEnabled(true);
            shippingState.setEnabled(true);
        }
    }

    /**
     * Delivers the outcome straight to the target fragment's onActivityResult, not through an
     * activity, with the flag under "is_success". The opener must have set a target fragment.
     */
    public void sendResult(int resultCode, boolean success) {
        Intent i = new Intent();
        i.putExtra("is_success", success);
        // The request code comes from the opener via setTargetFragment.
        getTargetFragment().onActivityResult(getTargetRequestCode(), resultCode, i);
    }

    /**
     * Used after add-and-select to pass the stored customer's id, name, joined address, city,
     * state, phone, email and GST as separate extras. The email is the "-" placeholder when none
     * was entered.
     */
    public void sendResult(int resultCode, int c_id, String c_name, String c_address, String c_city, String c_state, String c_phone, String c_email, String c_gst) {
        Intent i = new Intent();
        i.putExtra("c_id", c_id);
        i.putExtra("c_name", c_name);
        i.putExtra("c_address", c_address);
        i.putExtra("c_city", c_city);
        i.putExtra("c_state", c_state);
        i.putExtra("c_phone", c_phone);
        i.putExtra("c_email", c_email);
        i.putExtra("c_gst", c_gst);
        getTargetFragment().onActivityResult(getTargetRequestCode(), resultCode, i);
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        sendResult(CUSTOMER_REQUEST, false);
    }
}
