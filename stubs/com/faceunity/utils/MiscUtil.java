// Stand-in for the face-effect SDK's misc helper (com.faceunity.utils.MiscUtil); the renderer SDK is not
// available. Here it really saves a bitmap as a JPEG and builds the date-based file names.
package com.faceunity.utils;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MiscUtil {
    private static final String TAG = "xxMiscUtil";

    /**
     * Writes the bitmap as a JPEG to dir/name, creating dir. Returns the file's path, or null when
     * it could not be written.
     */
    public static String saveBitmap(Bitmap bitmap, String dir, String name) {
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) {
            Log.e(TAG, "saveBitmap: cannot create " + dir);
            return null;
        }
        File file = new File(folder, name);
        try (OutputStream os = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os)) {
                return null;
            }
        } catch (IOException e) {
            Log.e(TAG, "saveBitmap: ", e);
            return null;
        }
        return file.getAbsolutePath();
    }

    public static String getCurrentPhotoName() {
        return getCurrentDate() + ".jpg";
    }

    /**
     * The current local time as yyyyMMdd_HHmmss, e.g. 20240131_142501.
     */
    public static String getCurrentDate() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
    }
}
