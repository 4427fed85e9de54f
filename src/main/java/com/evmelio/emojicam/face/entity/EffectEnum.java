/*
 * Lists the effects bundled in assets, each with the values an Effect is built from.
 * getEffectsByEffectType filters the constants by effect type and builds new Effect objects from
 * the stored fields. Every constant shown uses type 8, one face and description 0.
 */
package com.evmelio.emojicam.face.entity;

import com.evmelio.emojicam.R;
import com.faceunity.entity.Effect;

import java.util.ArrayList;

/**
 * The effects bundled in assets. The paths are asset paths; they are copied to storage before use.
 */
public enum EffectEnum {

    /**
     * Arguments in order: bundle name, icon resource, asset path, max faces, effect type,
     * description; getEffectsByEffectType passes them to Effect in the same order.
     */
    EFFECT_ANIMOJI_CAT("cat_animoji", R.mipmap.ic_animoji_cat, "effect/animoji/cat_animoji.bundle", 1, 8, 0),
    EFFECT_ANIMOJI_DOG("dog_animoji", R.mipmap.ic_animoji_dog, "effect/animoji/dog_animoji.bundle", 1, 8, 0),
    EFFECT_ANIMOJI_BEAR("bear_animoji", R.mipmap.ic_animoji_bear, "effect/animoji/bear_animoji.bundle", 1, 8, 0),
    EFFECT_ANIMOJI_PANDA("panda_animoji", R.mipmap.ic_animoji_panda, "effect/animoji/panda_animoji.bundle", 1, 8, 0);

    private final String mBundleName;
    private final int mResId;
    private final String mPath;
    private final int mMaxFace;
    private final int mEffectType;
    private final int mDescription;

    EffectEnum(String bundleName, int resId, String path, int maxFace, int effectType, int description) {
        mBundleName = bundleName;
        mResId = resId;
        mPath = path;
        mMaxFace = maxFace;
        mEffectType = effectType;
        mDescription = description;
    }

    /**
     * New Effect objects, in declaration order, for every constant of the given type.
     */
    public static ArrayList<Effect> getEffectsByEffectType(int effectType) {
        // Each call builds a new list and new objects. Type 8 gives cat, dog, bear and panda; any
        // other type gives an empty list.
        ArrayList<Effect> effects = new ArrayList<>();
        for (EffectEnum effectEnum : values()) {
            if (effectEnum.mEffectType == effectType) {
                effects.add(new Effect(effectEnum.mBundleName, effectEnum.mResId, effectEnum.mPath,
                        effectEnum.mMaxFace, effectEnum.mEffectType, effectEnum.mDescription));
            }
        }
        return effects;
    }
}
