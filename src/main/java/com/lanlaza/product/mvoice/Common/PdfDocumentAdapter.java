/*
 * Feeds a PDF file already on disk at a given path to the Android print framework. The framework
 * calls onLayout first; it reports a document of unknown page count. onWrite then copies the
 * file's bytes into the print destination in 16 KB chunks and reports success, cancellation or
 * failure through the callback it was given.
 */
package com.lanlaza.product.mvoice.Common;

import android.content.Context;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PdfDocumentAdapter extends PrintDocumentAdapter {

    Context context;
    /**
     * Read only in onWrite, so a missing file surfaces there as a write failure, not at
     * construction.
     */
    String path;
    public static final String TAG = "pdfdocumentadapter";

    public PdfDocumentAdapter(Context context, String path) {
        this.context = context;
        this.path = path;
    }

    @Override
    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle metadata) {

        if (cancellationSignal.isCanceled()) {
            callback.onLayoutCancelled();
        } else {
            PrintDocumentInfo.Builder builder = new PrintDocumentInfo.
                    Builder("file name");
            builder.setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                    .setPageCount(PrintDocumentInfo.PAGE_COUNT_UNKNOWN).build();
            PrintDocumentInfo info = builder.build();
            // The second argument tells the framework whether the layout changed; it is true when
            // the new print attributes differ from the old ones.
            callback.onLayoutFinished(info, !newAttributes.equals(oldAttributes));
        }
    }


    @Override
    public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancellationSignal, WriteResultCallback callback) {

        InputStream input = null;
        OutputStream output = null;

        try {

            File pdffile = new File(path);

            input = new FileInputStream(pdffile);
            output = new FileOutputStream(destination.getFileDescriptor());

            byte[] buf = new byte[16384];
            int bytesRead;

            // Stops at end of file, when read returns -1, or as soon as the job is cancelled, so a
            // cancelled job may leave the destination partly written.
            while ((bytesRead = input.read(buf)) >= 0 && cancellationSignal.isCanceled() == false) {
                output.write(buf, 0, bytesRead);
            }

            if (cancellationSignal.isCanceled()) {
                callback.onWriteCancelled();
            } else {
                // The whole file is copied whatever ranges were requested, so all pages are
                // reported as written.
                callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
            }

        } catch (Exception e) {
            // Any exception, including a missing file, ends the write through onWriteFailed with
            // the exception's message.
            callback.onWriteFailed(e.getMessage());
            Log.e(TAG, "onWrite: "+e.getMessage());
            e.printStackTrace();
        } finally {
            // Closes both streams whether the copy succeeded, was cancelled or failed.
            try {
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                Log.e(TAG, "onWrite: "+e.getMessage());
                e.printStackTrace();
            }
        }
    }
}
