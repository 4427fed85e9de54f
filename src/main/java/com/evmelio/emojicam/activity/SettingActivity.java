/*
 * Settings screen offering close, feedback email, purchase restore, privacy and terms links, store
 * rating, and a watermark switch. The watermark choice is stored under "key_water_mark", default
 * true. Subscribers can change it freely; for anyone else, touching the row or the switch opens
 * SubscribeActivity, and the switch is forced back on. A hidden test control flips the local
 * subscription flag in QversionManager, stores it, and posts EbSubSuccess when the flag becomes
 * true.
 */
package com.evmelio.emojicam.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.evmelio.emojicam.base.BaseActivity;
import com.evmelio.emojicam.databinding.ActivitySettingBinding;
import com.evmelio.emojicam.eventbus.EbSubSuccess;
import com.evmelio.emojicam.utils.EmojicamUtils;
import com.evmelio.emojicam.utils.QversionManager;
import com.qonversion.android.sdk.QonversionError;

import org.greenrobot.eventbus.EventBus;

public class SettingActivity extends BaseActivity {
    private ActivitySettingBinding mBinding;

    public static void start(Context context) {
        Intent starter = new Intent(context, SettingActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected View setActivityView() {
        mBinding = ActivitySettingBinding.inflate(LayoutInflater.from(this));
        return mBinding.getRoot();
    }


    @Override
    protected void init() {

        // Makes the status bar transparent with dark icons, then pads the root by the bar's height
        // so the content starts below it.
        BarUtils.transparentStatusBar(this);
        BarUtils.setStatusBarLightMode(this, true);
        mBinding.getRoot().setPadding(0, BarUtils.getStatusBarHeight(), 0, 0);

        mBinding.settingCloseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mBinding.settingFeedbackTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SENDTO with a mailto URI limits the chooser to email apps; the same
                // address is also put in CC, and the subject and body start empty.
                String mail = "support@mail.example";
                Uri uri = Uri.parse("mailto:" + mail);
                String[] email = {mail};
                Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                intent.putExtra(Intent.EXTRA_CC, email);
                intent.putExtra(Intent.EXTRA_SUBJECT, "");
                intent.putExtra(Intent.EXTRA_TEXT, "");
                startActivity(Intent.createChooser(intent, ""));


            }
        });
        mBinding.settingRestoreTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a failed restore gives feedback, through a short toast; a successful
                // restore shows nothing on this screen.
                QversionManager.getInstance().restore(new QversionManager.OnPurchaseSuccessListener() {
                    @Override
                    public void onPurchaseError(QonversionError error) {
                        ToastUtils.showShort("Failed to restore.");
                    }

                    @Override
                    public void onPurchaseSuccess() {

                    }
                });

            }
        });

        // Hidden with GONE, so its click listener cannot fire while the view stays gone.
        mBinding.testSubscribeTv.setVisibility(View.GONE);
        mBinding.testSubscribeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the flag, stores the new value under "key_local_subscribe", relabels the
                // view, and posts EbSubSuccess only when the flag turns on.
                QversionManager.getInstance().setSubscribe(!QversionManager.getInstance().isSubscribe());

                SPUtils.getInstance().put("key_local_subscribe", QversionManager.getInstance().isSubscribe());
                mBinding.testSubscribeTv.setText(QversionManager.getInstance().isSubscribe() ? "订阅" : "未订阅");
                if (QversionManager.getInstance().isSubscribe()) {
                    EventBus.getDefault().post(new EbSubSuccess());
                }
            }
        });

        mBinding.settingPrivacyTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startUrlWithBrowser("https://docs.example/privacy-policy");
            }
        });

        mBinding.termsServiceTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startUrlWithBrowser("https://docs.example/terms-of-service");
            }
        });

        mBinding.settingRateUsTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EmojicamUtils.openGooglePlay(SettingActivity.this);
            }
        });

        // The stored value is applied before initWaterMark attaches the change listener, so this
        // setChecked does not trigger the subscription check.
        boolean waterMarkSwitch = SPUtils.getInstance().getBoolean("key_water_mark", true);
        mBinding.settingWatermarkSwitch.setChecked(waterMarkSwitch);
        initWaterMark();
    }

    private void initWaterMark() {
        mBinding.settingWatermark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A tap on the row opens SubscribeActivity only for non-subscribers; for
                // subscribers it does nothing.
                if (!QversionManager.getInstance().isSubscribe()) {
                    SubscribeActivity.start(SettingActivity.this, 1, true);
                }
            }
        });

        mBinding.settingWatermarkSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (!QversionManager.getInstance().isSubscribe()) {
                    //如果未订阅  开关不允许更改
                    SubscribeActivity.start(SettingActivity.this, 1, true);
                    // Forces the switch back on and stores true, so a non-subscriber always keeps
                    // the watermark enabled.
                    mBinding.settingWatermarkSwitch.setChecked(true);
                    SPUtils.getInstance().put("key_water_mark", true);
                } else {
                    SPUtils.getInstance().put("key_water_mark", isChecked);
                }


            }
        });


    }
}
