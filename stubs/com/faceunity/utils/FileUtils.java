// Stand-in for the face-effect SDK's file helper (com.faceunity.utils.FileUtils); the renderer SDK is not
// available. Here it really copies files, handing on to utilcode: an asset into a folder, one file to
// another, and names the app's external cache folder.
package com.faceunity.utils;

import android.content.Context;
import android.util.Log;

import com.blankj.utilcode.util.ResourceUtils;

import java.io.File;
import java.io.IOException;

public class FileUtils {
    private static final String TAG = "xxFileUtils";

    /**
     * Copies the asset at assetPath to dir/<its file name>, replacing an older copy. Failures are
     * only logged.
     */
    public static void copyAssetsFile(Context context, File dir, String assetPath) {
        File target = new File(dir, new File(assetPath).getName());
        if (!ResourceUtils.copyFileFromAssets(assetPath, target.getAbsolutePath())) {
            Log.e(TAG, "copyAssetsFile: " + assetPath);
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
     * Copies src to dst, replacing it and creating dst's folder first.
     */
    public static void copyFile(File src, File dst) throws IOException {
        if (!com.blankj.utilcode.util.FileUtils.copy(src, dst)) {
            throw new IOException("cannot copy " + src + " to " + dst);
        }
    }
}
