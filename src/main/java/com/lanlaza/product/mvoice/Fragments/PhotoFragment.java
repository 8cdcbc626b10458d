/*
 * Opens as a full-screen dialog that lets the user pick a picture from the device gallery and
 * shows it in an image view. A tap on the photo checks read permission on Android 6.0 and later
 * and asks for it under request code 11 if it is missing. Once permission is granted or already
 * held, selectImage opens a chooser over a gallery pick intent. onActivityResult then decodes the
 * chosen image and displays it. The close and save icons both just cancel the dialog.
 */
package com.lanlaza.product.mvoice.Fragments;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.lanlaza.product.mvoice.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.io.IOException;
import java.io.InputStream;

public class PhotoFragment extends DialogFragment implements View.OnClickListener {

    public static final String TAG = "photo_dialog";

    ImageView image;

    /**
     * Ties the chooser started in selectImage to its result in onActivityResult.
     */
    public static final int PICK_IMAGE = 1001;

    RelativeLayout.LayoutParams parms;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullDialogBottomStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        DisplayMetrics dm = new DisplayMetrics();
        View view = inflater.inflate(R.layout.fragment_photo, container, false);

        Toolbar toolbar = view.findViewById(R.id.toolbar_add);
        TextView title = view.findViewById(R.id.tvFragmentTitle);
        ImageView close = view.findViewById(R.id.ivClose);
        ImageView save = view.findViewById(R.id.ivSave);
        ImageView delete = view.findViewById(R.id.ivDelete);
        image = view.findViewById(R.id.ivPhoto);
        TextInputLayout nameLay = view.findViewById(R.id.tilName);
        TextInputEditText name = view.findViewById(R.id.etName);
        TextInputLayout descLay = view.findViewById(R.id.tilDesc);
        TextInputEditText desc = view.findViewById(R.id.etDesc);

        title.setText("Add Photo");

        close.setOnClickListener(this);
        save.setOnClickListener(this);
        delete.setOnClickListener(this);
        image.setOnClickListener(this);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            // Stretches the dialog window to the full screen each time it starts.
            dialog.getWindow().setLayout(width, height);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful pick is handled. Backing out of the chooser leaves the current image
        // unchanged.
        if (requestCode == PICK_IMAGE && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                Uri selectedImage = data.getData();
                // The DATA column holds a file path, which BitmapFactory.decodeFile needs;
                // decodeFile cannot read a content Uri directly. A provider may give no cursor, no
                // row or no readable path (scoped storage); the Uri's stream is decoded then.
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = getActivity().getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                String picturePath = null;
                if (cursor != null && cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    // getColumnIndex returns -1 when the provider has no DATA column, which leaves
                    // picturePath null.
                    if (columnIndex >= 0) picturePath = cursor.getString(columnIndex);
                }
                if (cursor != null) cursor.close();

                // decodeFile gives null for an unusable path or an undecodable file, and that
                // sends control to the stream fallback.
                Bitmap bitmap = BitmapFactory.decodeFile(picturePath);
                if (bitmap == null) {
                    try (InputStream in = getActivity().getContentResolver().openInputStream(selectedImage)) {
                        bitmap = BitmapFactory.decodeStream(in);
                    } catch (IOException e) {
                        // Unreadable too: no image is shown.
                    }
                }
                // A null bitmap clears the image view.
                image.setImageBitmap(bitmap);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 11 must match the code passed to requestPermissions in onClick.
        if (requestCode == 11) {
            // An empty grantResults array means the request was interrupted. A denial simply
            // leaves the dialog as it is.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                selectImage();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivClose:
                getDialog().cancel();
                break;

            case R.id.ivSave:
                getDialog().cancel();
                break;

            case R.id.ivPhoto:
                // Below API 23, permissions are granted at install, so the picker opens straight
                // away.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // Asked through the fragment, so the answer comes to its onRequestPermissionsResult.
                        requestPermissions(new String[]{
                                Manifest.permission.READ_EXTERNAL_STORAGE}, 11);
                    } else {
                        selectImage();
                    }
                } else {
                    selectImage();
                }
                break;

        }
    }

    private void selectImage() {
        // ACTION_PICK over the external images Uri returns a content Uri in the result's data,
        // which onActivityResult resolves.
        Intent intent = new Intent(Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        Intent chooser = Intent.createChooser(intent, "Select Image");
        // Started from the fragment so the pick comes back to this fragment's onActivityResult
        // with PICK_IMAGE.
        startActivityForResult(chooser, PICK_IMAGE);
    }
}
