package com.lanlaza.product.mvoice.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanlaza.product.mvoice.R;

/**
 * NoteFragment for the terms and conditions of a bill: the text arrives in the "tc" argument and
 * leaves in the "tc" extra, only on save.
 */
public class TandCFragment extends NoteFragment {
    public static final String TAG = "t_and_c_dialog";

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        ((TextView) view.findViewById(R.id.tvFragmentTitle)).setText(getString(R.string.bill_terms));
        note.setText(getArguments().getString("tc"));

        return view;
    }

    @Override
    public void sendResult(int resultCode, String txtData) {
        Intent intent = new Intent();
        intent.putExtra("tc", txtData);
        getTargetFragment().onActivityResult(getTargetRequestCode(), resultCode, intent);
    }
}
