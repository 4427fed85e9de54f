package com.evmelio.emojicam.face.renderer;

/**
 * Callbacks of the camera renderer. All of them run on the GL thread.
 */
public interface OnRendererStatusListener {

    void onSurfaceCreated();

    void onSurfaceChanged(int viewWidth, int viewHeight);

    /**
     * Called for every frame with the latest NV21 preview bytes, the camera's OES texture and its
     * transform. Returns the texture to show; 0 or less draws nothing.
     *
     * @param timeStamp frame time in nanoseconds
     */
    int onDrawFrame(byte[] cameraNV21Byte, int cameraTextureId, int cameraWidth, int cameraHeight,
                    float[] mvpMatrix, float[] texMatrix, long timeStamp);

    void onSurfaceDestroy();

    void onCameraChanged(int cameraFacing, int cameraOrientation);
}
