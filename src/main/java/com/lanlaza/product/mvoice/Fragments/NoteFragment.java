/*
 * Shows a full-screen dialog where the user edits a note and hands the text back to the fragment
 * that opened it. The starting text comes from the "note" argument and is put into an edit field
 * that gets focus, and the keyboard is shown when the dialog starts. Save sends the text to the
 * target fragment's onActivityResult and then cancels the dialog. Close only cancels it.
 */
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

public class NoteFragment extends DialogFragment implements View.OnClickListener {
    public static final String TAG = "note_dialog";
    /**
     * Save passes this value as the result code, so the receiving fragment sees it in place of a
     * standard activity result constant.
     */
    public static final int NOTE_REQUEST = 181;

    // UI components
    EditText note;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog uses the app's full-height style, and onStart stretches its window to match
        // the parent.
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
        note = view.findViewById(R.id.etNote);

        title.setText("Note");
        note.requestFocus();
        // The arguments bundle must be present. Its "note" entry is the text that is being edited.
        note.setText(getArguments().getString("note"));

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
            // This works with the requestFocus call in onCreateView: the field already has focus,
            // so the keyboard opens on it at once.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivClose:
                getDialog().cancel();
                break;
            case R.id.ivSave:
                // The result is delivered before the dialog is cancelled, so the target receives
                // the text while the field still holds it.
                sendResult(NOTE_REQUEST, note.getText().toString());
                getDialog().cancel();
                break;
            default:
                break;
        }
    }

    // Delivers the note to the target fragment; the first argument is passed as the result code
    public void sendResult(int resultCode, String txtData) {
        Intent intent = new Intent();
        intent.putExtra("note", txtData);
        // The caller must set a target fragment and request code first. The request code it chose
        // comes back unchanged, and the text travels in the "note" extra.
        getTargetFragment().onActivityResult(getTargetRequestCode(), resultCode, intent);
    }

}
