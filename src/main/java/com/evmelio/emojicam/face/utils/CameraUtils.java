package com.evmelio.emojicam.face.utils;

import android.hardware.Camera;

public class CameraUtils {
    // Usual sensor orientation of a front camera; used when no camera faces the asked way.
    private static final int DEFAULT_ORIENTATION = 270;

    /**
     * Sensor orientation of the first camera facing cameraFacing
     * (Camera.CameraInfo.CAMERA_FACING_FRONT or _BACK).
     */
    public static int getCameraOrientation(int cameraFacing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        int count = Camera.getNumberOfCameras();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == cameraFacing) {
                return info.orientation;
            }
        }
        return DEFAULT_ORIENTATION;
    }
}
