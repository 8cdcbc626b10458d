package com.lanlaza.product.mvoice.Fragments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import com.lanlaza.product.mvoice.R;

/**
 * Full-screen dialog for editing the terms and conditions of a bill. The text arrives in the "tc"
 * argument and leaves through sendResult to the target fragment, only on save. It shares
 * NoteFragment's layout.
 */
public class TandCFragment extends DialogFragment implements View.OnClickListener {
    public static final String TAG = "t_and_c_dialog";
    public static final int TC_REQUEST = 191;

    // UI components
    EditText tc;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.FullDialogRightStyle);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_note, container, false);
        Toolbar toolbar = view.findViewById(R.id.toolbar_add);
        TextView title = view.findViewById(R.id.tvFragmentTitle);
        ImageView ivClose = view.findViewById(R.id.ivClose);
        ImageView ivSave = view.findViewById(R.id.ivSave);
        tc = view.findViewById(R.id.etNote);

        title.setText(getString(R.string.bill_terms));
        tc.requestFocus();
        // The caller must set an arguments bundle. A missing "tc" key leaves the field empty.
        tc.setText(getArguments().getString("tc"));

        ivClose.setOnClickListener(this);
        ivSave.setOnClickListener(this);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivClose:
                // No result: the callers take any result as the new text.
                getDialog().cancel();
                break;
            case R.id.ivSave:
                sendResult(TC_REQUEST, tc.getText().toString());
                getDialog().cancel();
                break;
            default:
                break;
        }
    }

    // Delivers the text to the target fragment; the first argument is passed as the result code
    public void sendResult(int requestCode, String txtData) {
        Intent intent = new Intent();
        intent.putExtra("tc", txtData);
        getTargetFragment().onActivityResult(getTargetRequestCode(), requestCode, intent);
    }

}
