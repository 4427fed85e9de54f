package com.evmelio.emojicam;

import android.app.Application;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.evmelio.emojicam.face.entity.EffectEnum;
import com.evmelio.emojicam.utils.PointUtils;
import com.faceunity.entity.Effect;
import com.flurry.android.FlurryAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Holds the app-wide effect state and starts the analytics. The AppsFlyer conversion answer is
 * what stores the channel source "sp_af_media_source".
 */
public class EmojicamApplication extends Application {

    public static Context sContext;
    /**
     * Folder the bundled effects are copied to.
     */
    public static String sDefaultEffectPath;
    /**
     * Tile 0 is the rate-us tile, then the bundled avatar effects.
     */
    public static List<Effect> sDefaultAvatarEffect;
    public static Effect sDefaultBgEffect;
    /**
     * The effects picked on the double page.
     */
    public static List<Effect> sSelectEffect;

    private long mStartTime;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = this;
        // Library manifests are not merged, so utilcode's own init provider does not run.
        Utils.init(this);
        sDefaultEffectPath = getFilesDir().getAbsolutePath() + File.separator + "effect";
        sSelectEffect = new ArrayList<>();
        getDefaultEffect();
        initAnalytics();
    }

    private void initAnalytics() {
        mStartTime = SystemClock.elapsedRealtime();
        AppsFlyerLib.getInstance().init(EmojicamConfig.AF_DEV_KEY, new AppsFlyerConversionListener() {
            @Override
            public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
                // Organic installs carry no media source.
                String source = conversionData == null ? null : conversionData.get("media_source");
                if (TextUtils.isEmpty(source)) {
                    source = "organic";
                }
                SPUtils.getInstance().put("sp_af_media_source", source);
                PointUtils.pointChannelName(true, source, "", SystemClock.elapsedRealtime() - mStartTime);
            }

            @Override
            public void onInstallConversionFailure(String errorMessage) {
                PointUtils.pointChannelName(false, "", errorMessage == null ? "" : errorMessage,
                        SystemClock.elapsedRealtime() - mStartTime);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
            }
        }, this);
        AppsFlyerLib.getInstance().startTracking(this);

        new FlurryAgent.Builder()
                .withLogEnabled(false)
                .build(this, EmojicamConfig.FLURRY_API_KEY);
    }

    /**
     * Rebuilds the default avatar list and background with their paths in sDefaultEffectPath.
     * New objects are assigned each time, so calling it again (after the assets are copied) is
     * safe.
     */
    public static void getDefaultEffect() {
        List<Effect> avatarEffects = new ArrayList<>();
        // The rate-us tile is not an effect; a non-empty path keeps the download mark off it.
        avatarEffects.add(new Effect("rate_us", R.mipmap.img_rate_us, "rate_us", 1, 8, 0));
        for (Effect effect : EffectEnum.getEffectsByEffectType(8)) {
            String path = sDefaultEffectPath + File.separator + new File(effect.path()).getName();
            avatarEffects.add(new Effect(effect.bundleName(), effect.resId(), path, effect.maxFace(), effect.effectType(), 0));
        }
        sDefaultAvatarEffect = avatarEffects;
        sDefaultBgEffect = new Effect("white_bg", R.mipmap.bg_animoji_color_white,
                sDefaultEffectPath + File.separator + "bg_animoji_color_white.bundle", 1, 8, 0);
    }
}
