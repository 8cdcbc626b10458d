/*
 * Full-screen dialog for picking a logo image from the gallery and previewing it at an adjustable
 * size. Upload asks for storage read permission when needed; once granted, selectImage opens the
 * gallery picker. The picked image comes back to onActivityResult, which decodes and shows it and
 * resets its size. A seek bar rescales the preview, and both toolbar buttons cancel the dialog.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.lanlaza.product.mvoice.R;

import java.io.IOException;
import java.io.InputStream;

public class LogoFragment extends DialogFragment implements View.OnClickListener {
    public static final String TAG = "logo_dialog";
    public static final int PICK_IMAGE = 1001;

    ImageView logoImage;
    SeekBar imageSize;
    /**
     * Rebuilt whenever the preview size changes, and shared by the seek bar listener and
     * resetImageSize.
     */
    RelativeLayout.LayoutParams parms;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullDialogRightStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        View view = inflater.inflate(R.layout.fragment_logo, container, false);

        Toolbar toolbar = view.findViewById(R.id.toolbar_add);
        TextView header = view.findViewById(R.id.tvFragmentTitle);
        ImageView back = view.findViewById(R.id.ivClose);
        ImageView save = view.findViewById(R.id.ivSave);
        logoImage = view.findViewById(R.id.ivLogoImage);
        TextView text = view.findViewById(R.id.tvLogoText);
        imageSize = view.findViewById(R.id.sbImageSize);
        Button upload = view.findViewById(R.id.btnUpload);

        header.setText(getString(R.string.logo));

        // The range 0 to 100 maps to a preview side of 100 to 200 px; the starting progress of 50
        // matches the 150 px square set just below.
        imageSize.setMax(100);
        imageSize.setProgress(50);

        // The size is in raw pixels, not dp, so it looks smaller on denser screens.
        parms = new RelativeLayout.LayoutParams(150, 150);
        parms.addRule(RelativeLayout.CENTER_VERTICAL);
        logoImage.setLayoutParams(parms);

        imageSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // For example, progress 80 gives a square of 180 by 180 px, kept vertically
                // centred in its RelativeLayout parent.
                int size = 100 + progress;
                parms = new RelativeLayout.LayoutParams(size, size);
                parms.addRule(RelativeLayout.CENTER_VERTICAL);
                logoImage.setLayoutParams(parms);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        back.setOnClickListener(this);
        save.setOnClickListener(this);
        upload.setOnClickListener(this);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a completed pick for this request is handled; a cancelled picker leaves the current
        // preview in place.
        if (requestCode == PICK_IMAGE && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                Uri imageUri = data.getData();
                // The picked content URI is resolved to a file path through the DATA column of its
                // first row, and the bitmap is decoded from that path. A provider may give no cursor,
                // no row or no readable path (scoped storage); the URI itself is read then.
                String[] filePathColumn = {MediaStore.Images.Media.DATA};

                Cursor cursor = getActivity().getContentResolver().query(imageUri, filePathColumn, null, null, null);
                String picturePath = null;
                if (cursor != null && cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    if (columnIndex >= 0) picturePath = cursor.getString(columnIndex);
                }
                // The cursor is closed whether or not a path was found.
                if (cursor != null) cursor.close();
                // A null path makes decodeFile return null, and that leads to reading the stream
                // instead.
                Bitmap bitmap = BitmapFactory.decodeFile(picturePath);
                if (bitmap == null) {
                    try (InputStream in = getActivity().getContentResolver().openInputStream(imageUri)) {
                        bitmap = BitmapFactory.decodeStream(in);
                    } catch (IOException e) {
                        // Unreadable too: the preview stays empty.
                    }
                }
                logoImage.setImageBitmap(bitmap);

                // Each new image starts again at the default 150 px size and slider position.
                resetImageSize();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // 11 is the code passed to requestPermissions in onClick; the picker opens only if the
            // first result is a grant, and a denial does nothing.
            case 11:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    selectImage();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnUpload:
                // Runtime permissions exist only from API 23; below that, or when read access is
                // already granted, the picker opens straight away.
                if (Build.VERSION.SDK_INT >= 23 && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // Asked through the fragment, so the answer comes to its onRequestPermissionsResult.
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 11);
                } else {
                    selectImage();
                }
                break;
            case R.id.ivSave:
            // Save and close both just cancel the dialog.
            case R.id.ivClose:
                getDialog().cancel();
                break;


            default:
                break;
        }
    }

    private void selectImage() {
        // ACTION_PICK on the external images URI limits the choice to gallery images; the chooser
        // lets the user choose which app picks it.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(Intent.createChooser(intent, "Select Image"), PICK_IMAGE);
    }

    private void resetImageSize() {
        imageSize.setProgress(50);
        // Setting progress back to 50 fires onProgressChanged only if the value changed, so the
        // 150 px size is also applied here directly.
        parms = new RelativeLayout.LayoutParams(150, 150);
        parms.addRule(RelativeLayout.CENTER_VERTICAL);
        logoImage.setLayoutParams(parms);
    }
}
