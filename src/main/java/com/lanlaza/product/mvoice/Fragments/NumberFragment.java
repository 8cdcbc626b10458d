/*
 * Lets the signed-in user set up or change the numbering series for invoices and for quotes in a
 * full-screen dialog. Each kind has its own row of series, number and length fields. The rows are
 * filled from the database record stored under "invoice" or "quote" for the session user's id.
 * Each row's add icon calls one shared validator. The validator either flags the empty fields or
 * inserts, updates or leaves the stored record. Text watchers clear a field's error once the user
 * types into it again.
 */
package com.lanlaza.product.mvoice.Fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import com.lanlaza.product.mvoice.Common.DBHandler;
import com.lanlaza.product.mvoice.Common.UserSessionManager;
import com.lanlaza.product.mvoice.Model.Number;
import com.lanlaza.product.mvoice.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.HashMap;

public class NumberFragment extends DialogFragment implements View.OnClickListener {
    public static final String TAG = "number_dialog";

    // UI components
    TextInputLayout seriesLayoutI, numberLayoutI, lengthLayoutI;
    /**
     * Series, start number and length inputs for invoices, plus their add icon. The Q fields below
     * are the same row for quotes.
     */
    TextInputEditText seriesI, numberI, lengthI;
    ImageView addI;

    TextInputLayout seriesLayoutQ, numberLayoutQ, lengthLayoutQ;
    TextInputEditText seriesQ, numberQ, lengthQ;
    ImageView addQ;

    TextInputLayout seriesLayoutP, numberLayoutP, lengthLayoutP;

    TextInputLayout seriesLayoutE, numberLayoutE, lengthLayoutE;

    TextInputLayout seriesLayoutExp, numberLayoutExp, lengthLayoutExp;

    // Objects
    DBHandler dbh;
    UserSessionManager sessionManager;
    /**
     * Details map read from the session. Only its "uid" entry is used.
     */
    HashMap<String, String> hashMap;

    // Variables
    String uId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.FullDialogRightStyle);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_number, container, false);
        Toolbar toolbar = view.findViewById(R.id.toolbar_add);
        TextView title = view.findViewById(R.id.tvFragmentTitle);
        ImageView ivClose = view.findViewById(R.id.ivClose);

        dbh = new DBHandler(getContext());
        sessionManager = new UserSessionManager(getContext());
        hashMap = sessionManager.getUserDetails();
        // The user id is the lookup key for every read, and it is parsed to an int when a new
        // record is inserted.
        uId = hashMap.get("uid");

        seriesLayoutI = view.findViewById(R.id.tilSeriesI);
        seriesI = view.findViewById(R.id.etSeriesI);
        numberLayoutI = view.findViewById(R.id.tilNumberI);
        numberI = view.findViewById(R.id.etNumberI);
        lengthLayoutI = view.findViewById(R.id.tilLengthI);
        lengthI = view.findViewById(R.id.etLengthI);
        addI = view.findViewById(R.id.ivAddInvoiceNumber);

        seriesLayoutQ = view.findViewById(R.id.tilSeriesQ);
        seriesQ = view.findViewById(R.id.etSeriesQ);
        numberLayoutQ = view.findViewById(R.id.tilNumberQ);
        numberQ = view.findViewById(R.id.etNumberQ);
        lengthLayoutQ = view.findViewById(R.id.tilLengthQ);
        lengthQ = view.findViewById(R.id.etLengthQ);
        addQ = view.findViewById(R.id.ivAddQuoteNumber);

        title.setText(getString(R.string.bill_number));

        // Each row is filled from its own stored record. If a kind has no record yet, its fields
        // stay as inflated.
        getData("invoice", seriesI, numberI, lengthI);
        getData("quote", seriesQ, numberQ, lengthQ);

        // The six watchers share one pattern. Once a field is non-empty, the error that
        // validateAddNumber put on its layout is removed. Emptying the field again does not bring
        // the error back until the next add tap.
        seriesI.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().equals("")) {
                    seriesLayoutI.setErrorEnabled(false);
                }
            }
        });

        numberI.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().equals("")) {
                    numberLayoutI.setErrorEnabled(false);
                }
            }
        });

        lengthI.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().equals("")) {
                    lengthLayoutI.setErrorEnabled(false);
                }
            }
        });

        // The quote-row watchers mirror the invoice ones above.
        seriesQ.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().equals("")) {
                    seriesLayoutQ.setErrorEnabled(false);
                }
            }
        });

        numberQ.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().equals("")) {
                    numberLayoutQ.setErrorEnabled(false);
                }
            }
        });

        lengthQ.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().equals("")) {
                    lengthLayoutQ.setErrorEnabled(false);
                }
            }
        });

        ivClose.setOnClickListener(this);
        addI.setOnClickListener(this);
        addQ.setOnClickListener(this);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // The dialog window is stretched to full screen on each start, because the style alone
            // does not set the window size.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivClose:
                getDialog().cancel();
                break;
            case R.id.ivAddInvoiceNumber:
                // Both add icons use the same validator. Each passes its own key and its own row
                // of widgets, so the two records are kept apart.
                validateAddNumber("invoice", seriesLayoutI, numberLayoutI, lengthLayoutI, seriesI, numberI, lengthI);
                break;
            case R.id.ivAddQuoteNumber:
                validateAddNumber("quote", seriesLayoutQ, numberLayoutQ, lengthLayoutQ, seriesQ, numberQ, lengthQ);
                break;
            default:
                break;
        }
    }

    /**
     * Copies the stored series, number and length for the given kind into the three fields. The
     * numbers are converted to text.
     */
    private void getData(String noFor, TextInputEditText etSeries, TextInputEditText etNumber, TextInputEditText etLength) {
        Number number = dbh.getNumber(noFor, uId);
        if (number != null) {
            etSeries.setText(number.getSeries());
            etNumber.setText(String.valueOf(number.getNo()));
            etLength.setText(String.valueOf(number.getLength()));
        }
    }

    /**
     * All three fields must be non-empty. If so, the result depends on the stored record for this
     * kind and user. With no record, a new one is inserted. With a different series, the record is
     * overwritten with the new values but keeps its id. With the same series, the outcome depends
     * on the number and length entered.
     */
    private void validateAddNumber(String noFor, TextInputLayout layoutSeries, TextInputLayout layoutNumber, TextInputLayout layoutLength, TextInputEditText etSeries, TextInputEditText etNumber, TextInputEditText etLength) {
        if (!etSeries.getText().toString().equals("") && !etNumber.getText().toString().equals("") && !etLength.getText().toString().equals("")) {
            Number number = dbh.getNumber(noFor, uId);
            if (number != null) {
                if (number.getSeries().equals(etSeries.getText().toString())) {
                    // Example: the stored record is "INV", 5, length 4. Entering "INV", 5, 4
                    // reports that the series exists. "INV", 7, 4 updates it, since the number
                    // went up and the length is unchanged. "INV", 5, 6 updates it, since the
                    // length changed. "INV", 3, 4 or "INV", 7, 6 match no branch, so nothing is
                    // written and no message shows.
                    if (number.getNo() == Integer.parseInt(etNumber.getText().toString()) && number.getLength() == Integer.parseInt(etLength.getText().toString())) {
                        Toast.makeText(getContext(), "This series is already exist!!", Toast.LENGTH_SHORT).show();
                    } else if (number.getNo() < Integer.parseInt(etNumber.getText().toString()) && number.getLength() == Integer.parseInt(etLength.getText().toString())) {
                        // The replacement record reuses the stored id, so updateNumber rewrites
                        // that row instead of adding one.
                        Number n = new Number();
                        n.setId(number.getId());
                        n.setSeries(etSeries.getText().toString());
                        n.setNoFor(noFor);
                        n.setNo(Integer.parseInt(etNumber.getText().toString()));
                        n.setLength(Integer.parseInt(etLength.getText().toString()));

                        dbh.updateNumber(n);
                        Toast.makeText(getContext(), "Series is updated", Toast.LENGTH_SHORT).show();
                    } else if (number.getNo() == Integer.parseInt(etNumber.getText().toString()) && number.getLength() != Integer.parseInt(etLength.getText().toString())) {
                        Number n = new Number();
                        n.setId(number.getId());
                        n.setSeries(etSeries.getText().toString());
                        n.setNoFor(noFor);
                        n.setNo(Integer.parseInt(etNumber.getText().toString()));
                        n.setLength(Integer.parseInt(etLength.getText().toString()));

                        dbh.updateNumber(n);
                        Toast.makeText(getContext(), "Series is updated", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A change of series replaces the stored values whatever the number and length
                    // are.
                    Number n = new Number();
                    n.setId(number.getId());
                    n.setSeries(etSeries.getText().toString());
                    n.setNoFor(noFor);
                    n.setNo(Integer.parseInt(etNumber.getText().toString()));
                    n.setLength(Integer.parseInt(etLength.getText().toString()));

                    dbh.updateNumber(n);
                    Toast.makeText(getContext(), "Series is updated", Toast.LENGTH_SHORT).show();
                }
            } else {
                // The new record has no id. addNumber receives the user id separately so the row
                // is tied to this user.
                Number n = new Number();
                n.setSeries(etSeries.getText().toString());
                n.setNoFor(noFor);
                n.setNo(Integer.parseInt(etNumber.getText().toString()));
                n.setLength(Integer.parseInt(etLength.getText().toString()));

                dbh.addNumber(n, Integer.parseInt(uId));
                Toast.makeText(getContext(), "Series is added", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Each empty field is flagged on its own, so two blank fields show two errors in one
            // tap.
            if (etSeries.getText().toString().equals("")) {
                layoutSeries.setErrorEnabled(true);
                layoutSeries.setError(getString(R.string.empty_field));
            }
            if (etNumber.getText().toString().equals("")) {
                layoutNumber.setErrorEnabled(true);
                layoutNumber.setError(getString(R.string.empty_field));
            }
            if (etLength.getText().toString().equals("")) {
                layoutLength.setErrorEnabled(true);
                layoutLength.setError(getString(R.string.empty_field));
            }
        }
    }
}
