/*
 * Full-screen dialog with a title bar holding close and save icons over two text fields, one for a
 * default invoice note and one for a default quote note. onCreate sets the dialog style,
 * onCreateView inflates the layout and binds the fields and icons, and onStart stretches the
 * window to fill the screen. Both icons close the dialog through cancel.
 */
package com.lanlaza.product.mvoice.Fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import com.lanlaza.product.mvoice.R;

public class DefaultNoteFragment extends DialogFragment implements View.OnClickListener {

    public static final String TAG = "default_note_dialog";

    private EditText etInvoiceNote;
    private EditText etQuoteNote;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullDialogRightStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View v = inflater.inflate(R.layout.fragment_default_note, container, false);

        Toolbar toolbar = v.findViewById(R.id.toolbar_add);
        TextView title = v.findViewById(R.id.tvFragmentTitle);
        ImageView close = v.findViewById(R.id.ivClose);
        ImageView save = v.findViewById(R.id.ivSave);
        etInvoiceNote = v.findViewById(R.id.etInvoiceDefault);
        etQuoteNote = v.findViewById(R.id.etQuoteDefault);

        title.setText(getString(R.string.default_note));

        close.setOnClickListener(this);
        save.setOnClickListener(this);

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        // getDialog returns null when the fragment is shown embedded rather than as a dialog, and
        // then the resize is skipped.
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

    @Override
    public void onClick(View view) {
        // Both icons go through cancel on the dialog, which closes it.
        switch (view.getId()) {
            case R.id.ivClose:
                getDialog().cancel();
                break;
            case R.id.ivSave:
                getDialog().cancel();
                break;
        }
    }
}
