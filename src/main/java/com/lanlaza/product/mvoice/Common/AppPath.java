package com.lanlaza.product.mvoice.Common;

import android.content.Context;

import java.io.File;

/**
 * The folder the invoice and quotation PDFs are written to: "PDF" in the app's external files
 * folder, or in its internal files folder when no external storage is mounted. Both are covered
 * by res/xml/provider_paths.xml, so the PDFs can be shared through the FileProvider.
 */
public class AppPath {

    /**
     * Creates the folder when missing and returns its path ending with a separator, so callers
     * can append the file name directly.
     */
    public static String getAppPath(Context context) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, "PDF");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }
}
