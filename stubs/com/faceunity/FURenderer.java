// Stand-in for the face-effect SDK's renderer (com.faceunity.FURenderer), a face-tracking renderer SDK that
// is not available. Here it tracks no faces and draws no effects: it keeps the chosen mode, face count,
// effect(s), background and track orientation, hands the camera texture back unchanged (pass-through),
// and reports tracking status 0 (no face) once each time the GL surface is created.
package com.faceunity;

import android.content.Context;

import com.faceunity.entity.Effect;

import java.util.ArrayList;
import java.util.List;

public class FURenderer {

    public enum Mode {
        SINGLE, DOUBLE
    }

    public interface OnFUDebugListener {
        void onFpsChange(double fps, double renderTime);
    }

    public interface OnTrackingStatusChangedListener {
        void onTrackingStatusChanged(int status);
    }

    public interface OnBundleLoadCompleteListener {
        void onBundleLoadComplete(int requestCode);
    }

    public volatile int mMaxFaces;

    private volatile Mode mCurrentMode = Mode.SINGLE;
    private volatile Effect mEffect;
    private volatile List<Effect> mEffects = new ArrayList<>();
    private volatile Effect mBackgroundEffect;
    private volatile int mTrackOrientation;
    private final OnTrackingStatusChangedListener mOnTrackingStatusChangedListener;

    private FURenderer(Builder builder) {
        mMaxFaces = builder.mMaxFaces;
        mEffect = builder.mDefaultEffect;
        mBackgroundEffect = builder.mDefaultBackgroundEffect;
        mOnTrackingStatusChangedListener = builder.mOnTrackingStatusChangedListener;
    }

    public void setMaxFaces(int maxFaces) {
        mMaxFaces = maxFaces;
    }

    public void setMode(Mode mode) {
        mCurrentMode = mode;
    }

    public Mode getCurrentMode() {
        return mCurrentMode;
    }

    public void onEffectSelected(Effect effect) {
        mEffect = effect;
    }

    /**
     * Keeps a copy of the effects. The position only orders the real SDK's face slots and is not
     * used here.
     */
    public void onEffectsSelected(List<Effect> effects, int position) {
        mEffects = effects == null ? new ArrayList<Effect>() : new ArrayList<>(effects);
    }

    public void onBackgroundSelected(Effect effect) {
        mBackgroundEffect = effect;
    }

    public void setTrackOrientation(int orientation) {
        mTrackOrientation = orientation;
    }

    public Effect getEffect() {
        return mEffect;
    }

    public List<Effect> getEffects() {
        return mEffects;
    }

    public Effect getBackgroundEffect() {
        return mBackgroundEffect;
    }

    public int getTrackOrientation() {
        return mTrackOrientation;
    }

    public void onSurfaceCreated() {
        // No face tracking here, so the status is always "no face".
        if (mOnTrackingStatusChangedListener != null) {
            mOnTrackingStatusChangedListener.onTrackingStatusChanged(0);
        }
    }

    public void onSurfaceDestroyed() {
        // Nothing was created on the GL thread.
    }

    public void onCameraChange(int cameraFacing, int cameraOrientation) {
        // Nothing is drawn, so there is nothing to turn or mirror.
    }

    /**
     * Returns the camera texture unchanged.
     */
    public int onDrawFrame(byte[] img, int texId, int width, int height) {
        return texId;
    }

    /**
     * The NV21-only form has no texture to hand back, so it returns 0.
     */
    public int onDrawFrame(byte[] img, int width, int height) {
        return 0;
    }

    public static class Builder {
        private int mMaxFaces = 1;
        private Effect mDefaultEffect;
        private Effect mDefaultBackgroundEffect;
        private OnTrackingStatusChangedListener mOnTrackingStatusChangedListener;

        public Builder(Context context) {
        }

        public Builder maxFaces(int maxFaces) {
            mMaxFaces = maxFaces;
            return this;
        }

        /**
         * Accepted for the real SDK's input kinds; the pass-through ignores it.
         */
        public Builder inputTextureType(int textureType) {
            return this;
        }

        /**
         * Accepted, but no frame times are measured here, so the listener is never called.
         */
        public Builder setOnFUDebugListener(OnFUDebugListener onFUDebugListener) {
            return this;
        }

        /**
         * Accepted; no 3D avatars are drawn here.
         */
        public Builder setNeedAnimoji3D(boolean needAnimoji3D) {
            return this;
        }

        public Builder defaultBackgroundEffect(Effect effect) {
            mDefaultBackgroundEffect = effect;
            return this;
        }

        public Builder defaultEffect(Effect effect) {
            mDefaultEffect = effect;
            return this;
        }

        /**
         * Accepted, but no bundles are loaded here, so the listener is never called.
         */
        public Builder setOnBundleLoadCompleteListener(OnBundleLoadCompleteListener onBundleLoadCompleteListener) {
            return this;
        }

        public Builder setOnTrackingStatusChangedListener(OnTrackingStatusChangedListener listener) {
            mOnTrackingStatusChangedListener = listener;
            return this;
        }

        public FURenderer build() {
            return new FURenderer(this);
        }
    }
}
