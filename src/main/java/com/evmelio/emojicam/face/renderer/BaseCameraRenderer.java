package com.evmelio.emojicam.face.renderer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.Log;

import com.evmelio.emojicam.R;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * GL side of the camera preview: the camera writes into a SurfaceTexture on an OES texture, each
 * frame is handed to the listener and the texture it returns is drawn over the whole view
 * (centre-cropped). Subclasses open, start and close the camera.
 */
public abstract class BaseCameraRenderer implements GLSurfaceView.Renderer {
    private static final String TAG = "xxBaseCameraRenderer";
    protected static final int DEFAULT_PREVIEW_WIDTH = 1280;
    protected static final int DEFAULT_PREVIEW_HEIGHT = 720;

    protected final Activity mActivity;
    protected final GLSurfaceView mGlSurfaceView;
    protected final OnRendererStatusListener mOnRendererStatusListener;

    // Set by the subclass when the camera opens; preview sizes are landscape (width > height).
    protected volatile int mCameraWidth = DEFAULT_PREVIEW_WIDTH;
    protected volatile int mCameraHeight = DEFAULT_PREVIEW_HEIGHT;
    protected volatile int mCameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
    protected volatile int mCameraOrientation = 270;
    // Rotation the camera applies to the preview for the display; it is part of the texture matrix.
    protected volatile int mDisplayOrientation = 90;
    // Latest preview frame in NV21; null until the camera delivers one.
    protected volatile byte[] mCameraNV21Byte;

    // GL thread only, except mSurfaceTexture, which the subclass reads under its camera lock.
    protected volatile SurfaceTexture mSurfaceTexture;
    private int mCameraTextureId;
    private TextureProgram mTextureProgram;
    private volatile Watermark mWatermark;
    private final float[] mTexMatrix = new float[16];
    private final float[] mMvpMatrix = new float[16];

    public BaseCameraRenderer(Activity activity, GLSurfaceView glSurfaceView,
                              OnRendererStatusListener onRendererStatusListener) {
        mActivity = activity;
        mGlSurfaceView = glSurfaceView;
        mOnRendererStatusListener = onRendererStatusListener;
        Matrix.setIdentityM(mTexMatrix, 0);
        Matrix.setIdentityM(mMvpMatrix, 0);
    }

    /**
     * Opens the camera on the calling (UI) thread. Must not throw when there is no camera.
     */
    protected abstract void openCamera();

    /**
     * Starts the preview into mSurfaceTexture; called on the GL thread once it exists.
     */
    protected abstract void startPreview();

    /**
     * Stops the preview and releases the camera.
     */
    protected abstract void closeCamera();

    public void onResume() {
        openCamera();
        mGlSurfaceView.onResume();
    }

    public void onPause() {
        closeCamera();
        // Queued events run before the GL thread handles the pause, so the GL objects are still
        // valid here.
        mGlSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                destroyGlObjects();
                mOnRendererStatusListener.onSurfaceDestroy();
            }
        });
        mGlSurfaceView.onPause();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        mCameraTextureId = TextureProgram.createTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
        mSurfaceTexture = new SurfaceTexture(mCameraTextureId);
        mTextureProgram = new TextureProgram(true);

        mOnRendererStatusListener.onSurfaceCreated();
        startPreview();
        mOnRendererStatusListener.onCameraChanged(mCameraFacing, mCameraOrientation);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        updateMvpMatrix(width, height);
        mOnRendererStatusListener.onSurfaceChanged(width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        byte[] nv21 = mCameraNV21Byte;
        if (mSurfaceTexture == null || nv21 == null) {
            return;
        }
        try {
            mSurfaceTexture.updateTexImage();
        } catch (RuntimeException e) {
            Log.e(TAG, "updateTexImage: ", e);
            return;
        }
        mSurfaceTexture.getTransformMatrix(mTexMatrix);
        int texId = mOnRendererStatusListener.onDrawFrame(nv21, mCameraTextureId, mCameraWidth, mCameraHeight,
                mMvpMatrix, mTexMatrix, mSurfaceTexture.getTimestamp());
        if (texId > 0) {
            mTextureProgram.drawFrame(texId, mTexMatrix, mMvpMatrix);
        }
    }

    public int getCameraWidth() {
        return mCameraWidth;
    }

    public int getCameraHeight() {
        return mCameraHeight;
    }

    /**
     * Builds the watermark from R.mipmap.img_watermark, replacing any earlier one. GL thread only.
     */
    public void createWatermarkTexture() {
        if (mWatermark != null) {
            mWatermark.release();
        }
        Bitmap bitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.mipmap.img_watermark);
        mWatermark = new Watermark(bitmap);
        bitmap.recycle();
    }

    public Watermark getProgramTextureWatermark() {
        return mWatermark;
    }

    /**
     * Scales the full-view quad so the preview fills the view keeping its aspect (centre-crop).
     */
    private void updateMvpMatrix(int viewWidth, int viewHeight) {
        // The texture matrix already turns the frame for the display, so a 90/270 rotation
        // swaps the shown width and height.
        boolean rotated = mDisplayOrientation % 180 != 0;
        float frameWidth = rotated ? mCameraHeight : mCameraWidth;
        float frameHeight = rotated ? mCameraWidth : mCameraHeight;
        float frameRatio = frameWidth / frameHeight;
        float viewRatio = (float) viewWidth / viewHeight;
        Matrix.setIdentityM(mMvpMatrix, 0);
        if (frameRatio > viewRatio) {
            Matrix.scaleM(mMvpMatrix, 0, frameRatio / viewRatio, 1f, 1f);
        } else {
            Matrix.scaleM(mMvpMatrix, 0, 1f, viewRatio / frameRatio, 1f);
        }
    }

    private void destroyGlObjects() {
        if (mWatermark != null) {
            mWatermark.release();
            mWatermark = null;
        }
        if (mTextureProgram != null) {
            mTextureProgram.release();
            mTextureProgram = null;
        }
        if (mSurfaceTexture != null) {
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }
        if (mCameraTextureId != 0) {
            GLES20.glDeleteTextures(1, new int[]{mCameraTextureId}, 0);
            mCameraTextureId = 0;
        }
    }
}
