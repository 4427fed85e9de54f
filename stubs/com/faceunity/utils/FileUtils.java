// Stand-in for the face-effect SDK's file helper (com.faceunity.utils.FileUtils); the renderer SDK is not
// available. Here it really copies files: an asset into a folder, one file to another, and names the
// app's external cache folder.
package com.faceunity.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
    private static final String TAG = "xxFileUtils";

    /**
     * Copies the asset at assetPath to dir/<its file name>, replacing an older copy. Failures are
     * only logged.
     */
    public static void copyAssetsFile(Context context, File dir, String assetPath) {
        File target = new File(dir, new File(assetPath).getName());
        try (InputStream is = context.getAssets().open(assetPath);
             OutputStream os = new FileOutputStream(target)) {
            copy(is, os);
        } catch (IOException e) {
            Log.e(TAG, "copyAssetsFile: " + assetPath, e);
        }
    }

    /**
     * The app's external cache folder, or its internal one when no external storage is mounted.
     */
    public static File getExternalCacheDir(Context context) {
        File dir = context.getExternalCacheDir();
        return dir != null ? dir : context.getCacheDir();
    }

    /**
     * Copies src to dst, creating dst's folder first.
     */
    public static void copyFile(File src, File dst) throws IOException {
        File parent = dst.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        try (InputStream is = new FileInputStream(src);
             OutputStream os = new FileOutputStream(dst)) {
            copy(is, os);
        }
    }

    private static void copy(InputStream is, OutputStream os) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = is.read(buffer)) != -1) {
            os.write(buffer, 0, read);
        }
    }
}
