/*
 * Drives the first front-facing camera for the base renderer. openCamera, called from onResume on
 * the UI thread, picks the supported preview size closest to 1280x720, sets NV21, works out the
 * display rotation and queues three callback buffers; startPreview, called on the GL thread once
 * the SurfaceTexture exists, attaches it and starts the preview. Each frame lands in
 * mCameraNV21Byte and requests a render, which the base onDrawFrame consumes. mCameraLock orders
 * these calls against closeCamera, which releases the camera and clears the last frame.
 */
package com.evmelio.emojicam.face.renderer;

import android.app.Activity;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;
import java.util.List;

/**
 * Camera side of the renderer on android.hardware.Camera: the front camera previews into the
 * renderer's SurfaceTexture and into NV21 callback buffers; each preview frame requests a render.
 */
public class Camera1Renderer extends BaseCameraRenderer {
    private static final String TAG = "xxCamera1Renderer";
    /**
     * Each buffer holds one NV21 frame; when every buffer is still out, the camera drops the frame
     * rather than allocate.
     */
    private static final int PREVIEW_BUFFER_COUNT = 3;

    // Guards mCamera, which the UI thread opens and closes and the GL thread starts.
    private final Object mCameraLock = new Object();
    private Camera mCamera;

    // Runs on the UI thread, where the camera was opened.
    private final Camera.PreviewCallback mPreviewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            mCameraNV21Byte = data;
            // The buffer goes straight back to the camera; with several buffers in turn, the GL
            // thread reads the newest one while the camera fills another.
            camera.addCallbackBuffer(data);
            mGlSurfaceView.requestRender();
        }
    };

    public Camera1Renderer(Activity activity, GLSurfaceView glSurfaceView,
                           OnRendererStatusListener onRendererStatusListener) {
        super(activity, glSurfaceView, onRendererStatusListener);
    }

    @Override
    protected void openCamera() {
        synchronized (mCameraLock) {
            // An already open camera is kept with its settings, so a repeated onResume does
            // nothing here.
            if (mCamera != null) {
                return;
            }
            Camera.CameraInfo info = new Camera.CameraInfo();
            // Stays -1 when no camera reports front facing; then nothing is opened and mCamera
            // stays null.
            int cameraId = -1;
            try {
                int count = Camera.getNumberOfCameras();
                for (int i = 0; i < count; i++) {
                    Camera.getCameraInfo(i, info);
                    if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        cameraId = i;
                        break;
                    }
                }
                if (cameraId < 0) {
                    Log.e(TAG, "openCamera: no front camera");
                    return;
                }
                // Camera.open throws a RuntimeException when the camera is busy or unavailable;
                // the catch below releases anything set so far and leaves mCamera null, so
                // startPreview returns early.
                Camera camera = Camera.open(cameraId);
                mCamera = camera;
                mCameraFacing = info.facing;
                mCameraOrientation = info.orientation;

                Camera.Parameters parameters = camera.getParameters();
                // When the camera lists no sizes, the current fields are kept, 1280x720 on the
                // first open.
                Camera.Size size = choosePreviewSize(parameters.getSupportedPreviewSizes());
                if (size != null) {
                    mCameraWidth = size.width;
                    mCameraHeight = size.height;
                }
                // The fields are used rather than size, so the kept fallback size is applied as
                // well.
                parameters.setPreviewSize(mCameraWidth, mCameraHeight);
                parameters.setPreviewFormat(ImageFormat.NV21);
                camera.setParameters(parameters);

                // Stored before the buffers are sized, because the base renderer's centre-crop
                // reads it to swap width and height.
                mDisplayOrientation = getDisplayOrientation(info);
                camera.setDisplayOrientation(mDisplayOrientation);

                // NV21 uses 12 bits per pixel, so 1280x720 gives 1280 * 720 * 12 / 8 = 1382400
                // bytes per buffer.
                int bufferSize = mCameraWidth * mCameraHeight
                        * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8;
                for (int i = 0; i < PREVIEW_BUFFER_COUNT; i++) {
                    camera.addCallbackBuffer(new byte[bufferSize]);
                }
                camera.setPreviewCallbackWithBuffer(mPreviewCallback);
            } catch (RuntimeException e) {
                Log.e(TAG, "openCamera: ", e);
                releaseCameraLocked();
            }
        }
    }

    @Override
    protected void startPreview() {
        synchronized (mCameraLock) {
            // Needs both the camera from openCamera and the texture from onSurfaceCreated; if
            // either is missing it returns without starting.
            if (mCamera == null || mSurfaceTexture == null) {
                return;
            }
            try {
                // The texture is attached before startPreview so the first frames already go to
                // the OES texture.
                mCamera.setPreviewTexture(mSurfaceTexture);
                mCamera.startPreview();
            } catch (IOException | RuntimeException e) {
                Log.e(TAG, "startPreview: ", e);
            }
        }
    }

    @Override
    protected void closeCamera() {
        synchronized (mCameraLock) {
            releaseCameraLocked();
        }
        // With no frame, onDrawFrame clears the view and skips drawing until the camera delivers a
        // new one.
        mCameraNV21Byte = null;
    }

    /**
     * Callers hold mCameraLock. mCamera is set to null even when release throws, so a later
     * openCamera tries again.
     */
    private void releaseCameraLocked() {
        if (mCamera == null) {
            return;
        }
        try {
            mCamera.stopPreview();
            mCamera.setPreviewCallbackWithBuffer(null);
            mCamera.release();
        } catch (RuntimeException e) {
            Log.e(TAG, "releaseCamera: ", e);
        }
        mCamera = null;
    }

    /**
     * The supported size closest to the default 1280x720.
     */
    private Camera.Size choosePreviewSize(List<Camera.Size> sizes) {
        if (sizes == null) {
            return null;
        }
        Camera.Size best = null;
        int bestDiff = Integer.MAX_VALUE;
        for (Camera.Size size : sizes) {
            // Sum of width and height distances: 1280x960 scores 240 and 1920x1080 scores 1000.
            // Only a strictly smaller score replaces, so a tie keeps the earlier size.
            int diff = Math.abs(size.width - DEFAULT_PREVIEW_WIDTH) + Math.abs(size.height - DEFAULT_PREVIEW_HEIGHT);
            if (diff < bestDiff) {
                best = size;
                bestDiff = diff;
            }
        }
        return best;
    }

    /**
     * Rotation that shows the front camera's (mirrored) preview upright on the current display.
     */
    private int getDisplayOrientation(Camera.CameraInfo info) {
        int degrees = 0;
        switch (mActivity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        // Front-camera formula that also undoes the mirror: orientation 270 with display rotation
        // 0 gives (360 - 270) % 360 = 90; with rotation 90 it gives (360 - 0) % 360 = 0.
        return (360 - (info.orientation + degrees) % 360) % 360;
    }
}
