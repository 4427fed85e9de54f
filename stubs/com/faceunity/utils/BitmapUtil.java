// Stand-in for the face-effect SDK's bitmap helper (com.faceunity.utils.BitmapUtil); the renderer SDK is
// not available. Here it only declares the listener that receives a read-back frame.
package com.faceunity.utils;

import android.graphics.Bitmap;

public class BitmapUtil {

    public interface OnReadBitmapListener {
        void onReadBitmapListener(Bitmap bmp);
    }
}
