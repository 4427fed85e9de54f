/*
 * Channel-user version of the subscription screen: a single yearly offer, a looping channel guide
 * video, and a notice dialog when closing. It has no in-app flag, so each of its exits goes to the
 * permission or main screen before finishing. These exits are a purchase, closing the dialog, and
 * buying from the dialog. Opening the screen stores a preference saying the channel popup should
 * show, and logs the channel show event.
 */
package com.evmelio.emojicam.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.SPUtils;
import com.evmelio.emojicam.R;
import com.evmelio.emojicam.base.BaseActivity;
import com.evmelio.emojicam.databinding.ActivitySubscribeAdBinding;
import com.evmelio.emojicam.dialog.SubscribeNoticeDialog;
import com.evmelio.emojicam.utils.EmojicamUtils;
import com.evmelio.emojicam.utils.PointUtils;
import com.evmelio.emojicam.utils.QversionManager;
import com.qonversion.android.sdk.QonversionError;

public class SubscribeAdActivity extends BaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, SubscribeAdActivity.class);
        context.startActivity(intent);
    }

    private ActivitySubscribeAdBinding mBinding;

    @Override
    protected View setActivityView() {
        mBinding = ActivitySubscribeAdBinding.inflate(LayoutInflater.from(this));
        return mBinding.getRoot();
    }

    @Override
    protected boolean isTranslateStatusBar() {
        return true;
    }

    @Override
    protected void init() {

        //设置需要弹出渠道弹窗
        SPUtils.getInstance().put("key_channel_is_show", true);

        initVideoView();

        mBinding.superEmojiPolicyTv.setSpanText(getString(R.string.subscribe_bottom_desc), Color.parseColor("#FFB64D"));

        // There is no plan choice here, so the close button always goes through the notice dialog
        // and never leaves directly.
        mBinding.subscribeCloseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSubScribeNoticeDialog();
            }
        });

        mBinding.subscribeStartNowBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The channel click is logged before the purchase is attempted. The success event
                // is logged only after a successful purchase.
                PointUtils.pointSubChannelClick();
                QversionManager.getInstance().purchase(SubscribeAdActivity.this, "yearly.3d.20210115.emojicam.subscription",
                        new QversionManager.OnPurchaseSuccessListener() {
                            @Override
                            public void onPurchaseSuccess() {

                                // The next screen is started before finish, so this activity is
                                // never left with nothing on top of it.
                                toCheckPermissionGotoPage();

                                PointUtils.pointSubChannelSuccess();
                                finish();
                            }

                            // Errors are ignored and the offer stays on screen.
                            @Override
                            public void onPurchaseError(QonversionError e) {
                            }
                        });
            }
        });

        PointUtils.pointSubChannelShow();

        EmojicamUtils.startArrowAnimation(mBinding.subscribeGotoIv);

    }

    private SubscribeNoticeDialog mNoticeDialog;
    private void showSubScribeNoticeDialog() {
        // The dialog is built once with its description hidden, which is set before its first
        // show. Later calls reuse the dialog and its listeners.
        if (mNoticeDialog == null) {
            mNoticeDialog = new SubscribeNoticeDialog(this);
            mNoticeDialog.setHideDesc();
            mNoticeDialog.show();
            mNoticeDialog.setOnClickFreeListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mNoticeDialog.dismiss();

                    // The dialog's free button buys the same yearly product as Start Now, but logs
                    // no analytics event.
                    QversionManager.getInstance().purchase(SubscribeAdActivity.this,
                            "yearly.3d.20210115.emojicam.subscription",
                            new QversionManager.OnPurchaseSuccessListener() {
                                @Override
                                public void onPurchaseSuccess() {
                                    toCheckPermissionGotoPage();
                                    finish();
                                }

                                @Override
                                public void onPurchaseError(QonversionError e) {
                                }
                            });

                }
            });
            mNoticeDialog.setOnCloseListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing before finish means the dialog is not left attached to a
                    // finishing window. Closing still hands over to the next screen.
                    mNoticeDialog.dismiss();
                    toCheckPermissionGotoPage();
                    finish();
                }
            });
        }
        mNoticeDialog.show();
    }

    /**
     * Same routing as in SubscribeActivity: MainFaceActivity when every permission in
     * PermissionActivity.PERMISSIONS is granted, otherwise PermissionActivity.
     */
    private void toCheckPermissionGotoPage() {
        if (PermissionUtils.isGranted(PermissionActivity.PERMISSIONS)) {
            MainFaceActivity.start(this);
        } else {
            PermissionActivity.start(this);
        }
    }

    private void initVideoView() {
        // Plays the channel guide video from the raw resources. The prepared listener starts it
        // again with looping on.
        mBinding.subscribeVideoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.channel_guide_video));
        mBinding.subscribeVideoView.start();

        mBinding.subscribeVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                mp.setLooping(true);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so a channel user can leave only through the dialog or a purchase.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return true;
            default:
                break;
        }
        return false;
    }

}
