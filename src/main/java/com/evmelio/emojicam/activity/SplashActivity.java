/*
 * Shows an animated splash image, then after five seconds sends the user to the first real screen
 * based on stored preferences, and finishes. A stored local subscription leads to
 * MainFaceActivity. A first open leads to the guide subscription page, or to the channel ad page
 * for channel users. Every other case leads to the normal subscription page. The Back key is
 * swallowed so the delay cannot be cut short, and onDestroy drops the pending route.
 */
package com.evmelio.emojicam.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.evmelio.emojicam.R;
import com.evmelio.emojicam.base.BaseActivity;
import com.evmelio.emojicam.databinding.ActivitySplashBinding;
import com.evmelio.emojicam.utils.EmojicamUtils;
import com.evmelio.emojicam.utils.QversionManager;

public class SplashActivity extends BaseActivity {

    private static final String TAG = "xxSplashActivity";
    private ActivitySplashBinding mBinding;

    public static void start(Context context) {
        Intent intent = new Intent(context, SplashActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected View setActivityView() {
        mBinding = ActivitySplashBinding.inflate(LayoutInflater.from(this));
        return mBinding.getRoot();
    }

    @Override
    protected boolean isTranslateStatusBar() {
        return true;
    }

    @Override
    protected void init() {

        // CenterCrop is applied to static bitmaps and, through WebpDrawableTransformation, to
        // animated WebP frames, so the resource fills the view either way.
        CenterCrop centerCrop = new CenterCrop();
        WebpDrawableTransformation webpDrawableTransformation = new WebpDrawableTransformation(centerCrop);
        Glide.with(this).load(R.mipmap.icon_splash_loading)
                .optionalTransform(centerCrop)
                .optionalTransform(WebpDrawable.class, webpDrawableTransformation)
                .into(mBinding.splashAnimationIv);

        // The returned instance is not kept. The call only makes sure getInstance has run before
        // the delayed routing below.
        QversionManager.getInstance();

        // Created without a Looper, the Handler uses the looper of the thread that calls init.
        mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // "organic" is written only when the stored value is missing or empty, so an
                // existing value is never overwritten.
                if (StringUtils.isEmpty(SPUtils.getInstance().getString("sp_af_media_source"))) {
                    SPUtils.getInstance().put("sp_af_media_source", "organic");
                }
                // A stored subscription is checked first, so it wins over a first open.
                // key_first_open defaults to true, so a device with no stored value counts as a
                // first open; this class never writes that key.
                if (SPUtils.getInstance().getBoolean("key_local_subscribe", false)) {
                    MainFaceActivity.start(SplashActivity.this);
                } else if (SPUtils.getInstance().getBoolean("key_first_open", true)) {
                    if (EmojicamUtils.isChannelUser()) {
                        //需要打开渠道弹窗
                        SubscribeAdActivity.start(SplashActivity.this);
                    } else {
                        // innerApp is false so that SubscribeActivity hands over to the permission
                        // or main screen when it closes.
                        SubscribeActivity.start(SplashActivity.this, SubscribeActivity.type_subscribe_guide, false);
                    }
                } else {
                    SubscribeActivity.start(SplashActivity.this, SubscribeActivity.type_subscribe_normal, false);
                }
                // The splash finishes right after starting the next screen, so Back from there
                // never returns to it.
                SplashActivity.this.finish();
            }
        }, 5000);

    }

    private Handler mHandler;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing every callback with a null token cancels the pending route if the activity is
        // destroyed within five seconds, so no screen is launched after it is gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns true and is consumed. Other keys return false without calling
        // super.onKeyDown.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return true;
            default:
                break;
        }
        return false;
    }
}
