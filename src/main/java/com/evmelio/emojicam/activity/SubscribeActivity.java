/*
 * Subscription offer screen with two plans, a looping guide video, and a notice dialog shown when
 * the user leaves without buying. The caller chooses the screen type (guide or normal) and whether
 * the screen was opened from inside the app. These choices decide the analytics events, which plan
 * cards appear, and whether closing or buying hands over to the permission or main screen. The
 * selected plan, held in mCheckType, picks the product id on Start Now and decides whether the
 * close button leaves at once or shows the dialog. Purchases go through QversionManager; only
 * success changes anything.
 */
package com.evmelio.emojicam.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.blankj.utilcode.util.PermissionUtils;
import com.evmelio.emojicam.R;
import com.evmelio.emojicam.base.BaseActivity;
import com.evmelio.emojicam.databinding.ActivitySubscribeBinding;
import com.evmelio.emojicam.dialog.SubscribeNoticeDialog;
import com.evmelio.emojicam.utils.EmojicamUtils;
import com.evmelio.emojicam.utils.PointUtils;
import com.evmelio.emojicam.utils.QversionManager;
import com.qonversion.android.sdk.QonversionError;

public class SubscribeActivity extends BaseActivity {

    public final static String SUBSCRIBE_TYPE = "SUBSCRIBE_TYPE";
    public final static int type_subscribe_normal = 1;
    public final static int type_subscribe_guide = 2;

    /**
     * These are the plan selection values. mCheckType holds one of them once init has called
     * checkSelect, and it is 0 before that.
     */
    private final static int CHECK_FREETRIAL = 1;
    private final static int CHECK_WEEK = 2;
    private int mCheckType;

    /**
     * innerApp is stored as "innerApp"; the receiver reads it as true when it is absent.
     */
    public static void start(Context context, int type, boolean innerApp) {
        Intent intent = new Intent(context, SubscribeActivity.class);
        intent.putExtra(SUBSCRIBE_TYPE, type);
        intent.putExtra("innerApp", innerApp);
        context.startActivity(intent);
    }

    private ActivitySubscribeBinding mBinding;

    @Override
    protected View setActivityView() {
        mBinding = ActivitySubscribeBinding.inflate(LayoutInflater.from(this));
        return mBinding.getRoot();
    }

    @Override
    protected boolean isTranslateStatusBar() {
        return true;
    }

    @Override
    protected void init() {
        // A missing type gives 0, which matches neither constant. Such a screen behaves like the
        // normal type in analytics and layout.
        mType = getIntent().getIntExtra(SUBSCRIBE_TYPE, 0);
        // With the default true, closing or buying just finishes and returns to the caller.
        mInnerApp = getIntent().getBooleanExtra("innerApp", true);


        initVideoView();

        mBinding.superEmojiPolicyTv.setSpanText(getString(R.string.subscribe_bottom_desc), Color.parseColor("#FFB64D"));

        mBinding.subscribeCloseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving at once is allowed only when the weekly plan is selected and the user is
                // not a channel user. A free-trial selection, or any channel user, gets the notice
                // dialog first.
                if (mCheckType == CHECK_WEEK && !EmojicamUtils.isChannelUser()) {

                    // Only a launch from outside the app hands over to the next screen; otherwise
                    // finishing returns to the caller.
                    if (!mInnerApp) {
                        toCheckPermissionGotoPage();
                    }

                    finish();
                } else {
                    showSubScribeNoticeDialog();
                }
            }
        });

        mBinding.subscribeStartNowBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A guide screen logs one click event whatever plan is chosen. Other types log a
                // separate event for each plan.
                if (mType == type_subscribe_guide) {
                    PointUtils.pointSubClick();
                } else {
                    if (mCheckType == CHECK_WEEK) {
                        PointUtils.pointInnerWeekSubClick();
                    } else {
                        PointUtils.pointInner5999SubClick();
                    }
                }

                String id;
                // Only the weekly selection buys the weekly product. CHECK_FREETRIAL, or any other
                // value, buys the yearly product.
                if (mCheckType == CHECK_WEEK) {
                    id = "weekly.20210115.emojicam.subscription";
                } else {
                    id = "yearly.3d.20210115.emojicam.subscription";
                }
                QversionManager.getInstance().purchase(SubscribeActivity.this, id,
                        new QversionManager.OnPurchaseSuccessListener() {
                            @Override
                            public void onPurchaseSuccess() {
                                // The next screen is started before finish so a launch from outside
                                // the app never ends with nothing on top.
                                if (!mInnerApp) {
                                    toCheckPermissionGotoPage();
                                }

                                if (mType == type_subscribe_guide) {
                                    PointUtils.pointSubSuccess();
                                } else {
                                    if (mCheckType == CHECK_WEEK) {
                                        PointUtils.pointInnerWeekSubSuccess();
                                    } else {
                                        PointUtils.pointInner5999SubSuccess();
                                    }
                                }

                                finish();
                            }

                            // Errors are ignored. The screen stays open with the same selection,
                            // so the user can try again or close.
                            @Override
                            public void onPurchaseError(QonversionError e) {
                            }
                        });
            }
        });

        mBinding.subscribeWeekContainerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkSelect(CHECK_WEEK);
            }
        });
        mBinding.subscribeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkSelect(CHECK_FREETRIAL);
            }
        });

        // The free trial is preselected each time init runs. So the yearly product is the default
        // purchase, and the close button shows the dialog until the user picks the weekly plan.
        checkSelect(CHECK_FREETRIAL);

        EmojicamUtils.startArrowAnimation(mBinding.subscribeGotoIv);

        // A guide screen logs a single show event. Other types log both plan show events, since
        // both cards are visible for them.
        if (mType == type_subscribe_guide) {
            PointUtils.pointSubShow();
        } else {
            PointUtils.pointInner5999SubShow();
            PointUtils.pointInnerWeekSubShow();
        }

        initUiWithType();
    }

    private void initUiWithType() {
        // Only a guide screen opened from outside the app hides both plan cards and shows the
        // guide text. The selection still stays on the free trial, so Start Now buys the yearly
        // product. A guide screen opened from inside the app shows both cards.
        if (mType == type_subscribe_guide && !mInnerApp) {
            mBinding.guideSubscribeTv.setVisibility(View.VISIBLE);
            mBinding.subscribeContainer.setVisibility(View.GONE);
            mBinding.subscribeWeekContainerView.setVisibility(View.GONE);
        } else {
            mBinding.guideSubscribeTv.setVisibility(View.GONE);
            mBinding.subscribeContainer.setVisibility(View.VISIBLE);
            mBinding.subscribeWeekContainerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the selected state and the bold or normal typeface on the two cards, so exactly one
     * looks chosen. mCheckType is stored for any value, but the views change only for the two
     * known constants.
     */
    private void checkSelect(int type) {
        if (type == CHECK_FREETRIAL) {
            mBinding.subscribeContainer.setSelected(true);
            mBinding.subscribeWeekContainerView.setSelected(false);
            mBinding.subscribeWeekTv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            mBinding.subscribeFreeTrialTvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else if (type == CHECK_WEEK) {
            mBinding.subscribeContainer.setSelected(false);
            mBinding.subscribeWeekContainerView.setSelected(true);
            mBinding.subscribeWeekTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            mBinding.subscribeFreeTrialTvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
        mCheckType = type;
    }

    private SubscribeNoticeDialog mNoticeDialog;

    private void showSubScribeNoticeDialog() {
        // The dialog and its listeners are created once and reused; later calls only show it
        // again.
        if (mNoticeDialog == null) {
            mNoticeDialog = new SubscribeNoticeDialog(this);
            mNoticeDialog.show();
            mNoticeDialog.setOnClickFreeListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mNoticeDialog.dismiss();

                    // The dialog's free button always buys the yearly product, whatever the
                    // current selection, and logs no analytics event.
                    QversionManager.getInstance().purchase(SubscribeActivity.this,
                            "yearly.3d.20210115.emojicam.subscription",
                            new QversionManager.OnPurchaseSuccessListener() {
                                @Override
                                public void onPurchaseSuccess() {
                                    if (!mInnerApp) {
                                        toCheckPermissionGotoPage();
                                    }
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
                    mNoticeDialog.dismiss();
                    // Closing the dialog is the way out for a free-trial selection. It hands over
                    // when the screen was opened from outside the app, then finishes.
                    if (!mInnerApp) {
                        toCheckPermissionGotoPage();
                    }
                    finish();
                }
            });
        }
        mNoticeDialog.show();
    }

    /**
     * If every permission in PermissionActivity.PERMISSIONS is granted, this goes straight to
     * MainFaceActivity, otherwise to PermissionActivity. Each caller finishes this activity
     * afterwards.
     */
    private void toCheckPermissionGotoPage() {
        if (PermissionUtils.isGranted(PermissionActivity.PERMISSIONS)) {
            MainFaceActivity.start(this);
        } else {
            PermissionActivity.start(this);
        }
    }


    private int mType;
    private boolean mInnerApp;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so the only ways out are the close button, the dialog or a successful
        // purchase.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return true;
            default:
                break;
        }
        return false;
    }

    private void initVideoView() {
        // The guide video is addressed as an android.resource URI built from the package name and
        // the raw resource id. The prepared listener below loops it.
        mBinding.subscribeVideoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.guide_video));
        mBinding.subscribeVideoView.start();

        mBinding.subscribeVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                mp.setLooping(true);
            }
        });
    }
}
