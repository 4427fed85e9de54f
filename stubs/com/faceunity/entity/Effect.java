// Stand-in for the face-effect SDK's effect entry (com.faceunity.entity.Effect); the renderer SDK is not
// available. Here it is a plain serializable value: bundle name, icon, bundle path, face count and type
// as given (the description is taken and not kept), plus a settable position.
package com.faceunity.entity;

import java.io.Serializable;

public class Effect implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String mBundleName;
    private final int mResId;
    private final String mPath;
    private final int mMaxFace;
    private final int mEffectType;
    private int mPosition;

    public Effect(String bundleName, int resId, String path, int maxFace, int effectType, int description) {
        mBundleName = bundleName;
        mResId = resId;
        mPath = path;
        mMaxFace = maxFace;
        mEffectType = effectType;
    }

    public String bundleName() {
        return mBundleName;
    }

    public int resId() {
        return mResId;
    }

    public String path() {
        return mPath;
    }

    public int maxFace() {
        return mMaxFace;
    }

    public int effectType() {
        return mEffectType;
    }

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int position) {
        mPosition = position;
    }
}
