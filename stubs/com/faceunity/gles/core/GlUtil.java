// Stand-in for the face-effect SDK's GL helper (com.faceunity.gles.core.GlUtil); the renderer SDK is not
// available. Here it only holds the identity matrix and reads the device's OpenGL ES version.
package com.faceunity.gles.core;

import android.app.ActivityManager;
import android.content.Context;

public class GlUtil {

    public static final float[] IDENTITY_MATRIX = {
            1f, 0f, 0f, 0f,
            0f, 1f, 0f, 0f,
            0f, 0f, 1f, 0f,
            0f, 0f, 0f, 1f,
    };

    /**
     * 3 when the device supports OpenGL ES 3.0 or later, else 2.
     */
    public static int getSupportGLVersion(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int glEsVersion = activityManager.getDeviceConfigurationInfo().reqGlEsVersion;
        return glEsVersion >= 0x30000 ? 3 : 2;
    }
}
