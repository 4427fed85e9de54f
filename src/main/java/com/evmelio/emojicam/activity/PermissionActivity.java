/*
 * Shows permission rows for camera, microphone and storage, plus a button that requests all of
 * them at once. Clicking a row requests its permissions unless the row's tag is already "granted".
 * Each result repaints that row through setPermissionsUi and, on denial, opens a dialog that leads
 * to the app's settings page. After every grant, gotoMain checks all four PERMISSIONS and only
 * moves on to MainFaceActivity when each is held. The mCheck flags remember which rows were
 * touched so onResume can repaint them after the user returns from settings. The
 * "key_open_permiss" preference becomes false on any click, so later launches paint every row from
 * the real grant state in init.
 */
package com.evmelio.emojicam.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.SPUtils;
import com.evmelio.emojicam.R;
import com.evmelio.emojicam.base.BaseActivity;
import com.evmelio.emojicam.databinding.ActivityPermissionBinding;
import com.evmelio.emojicam.dialog.PermissionNoticeDialog;
import com.evmelio.emojicam.face.utils.OnMultiClickListener;
import com.evmelio.emojicam.utils.EmojicamUtils;

import java.util.List;

public class PermissionActivity extends BaseActivity {

    private ActivityPermissionBinding mBinding;

    private static final String TAG = "xxPermissionActivity";
    /**
     * gotoMain needs every entry here to be granted; the storage row stands for the last two
     * entries together.
     */
    public static final String[] PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static void start(Context context) {
        Intent starter = new Intent(context, PermissionActivity.class);
        context.startActivity(starter);
    }


    /**
     * mBinding is assigned only here, and init, onResume and the callbacks all dereference it.
     */
    @Override
    protected View setActivityView() {
        mBinding = ActivityPermissionBinding.inflate(LayoutInflater.from(this));
        return mBinding.getRoot();
    }

    /**
     * 这里用来处理 权限申请被拒后 去权限设置界面后，重新刷新ui的操作
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Only rows the user has touched are re-read, so untouched rows keep whatever init
        // painted.
        if (mCheckCamera) {
            boolean granted = PermissionUtils.isGranted(Manifest.permission.CAMERA);
            setPermissionsUi(mBinding.permissionCameraBtn, granted);
        }

        if (mCheckRecord) {
            boolean granted = PermissionUtils.isGranted(Manifest.permission.RECORD_AUDIO);
            setPermissionsUi(mBinding.permissionVoiceBtn, granted);
        }


        if (mCheckPhoto) {
            // The storage row counts as granted only when both write and read storage are held.
            boolean granted = PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
            setPermissionsUi(mBinding.permissionPhotoBtn, granted);
        }
    }

    @Override
    protected void init() {

        mBinding.permissionCameraBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setPermissionsUi sets this tag, so a second click on a granted row does nothing.
                if ("granted".equals(v.getTag())) {
                    return;
                }
                // Set before the request, so a refusal followed by a trip to settings is picked up
                // in onResume.
                mCheckCamera = true;
                // Stored as false so the next init paints every row from its actual grant state.
                SPUtils.getInstance().put("key_open_permiss", false);
                //没有摄像头权限才进行申请
                if (!PermissionUtils.isGranted(Manifest.permission.CAMERA)) {
                    PermissionUtils.permission(Manifest.permission.CAMERA).callback(new PermissionUtils.FullCallback() {
                        @Override
                        public void onGranted(List<String> permissionsGranted) {
                            setPermissionsUi(mBinding.permissionCameraBtn, true);
                            // Leaves the screen only if the other three permissions are already
                            // held; otherwise the user stays here with this row marked.
                            gotoMain();
                        }

                        @Override
                        public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                            setPermissionsUi(mBinding.permissionCameraBtn, false);
                            // Both temporary and permanent denials lead to the settings dialog.
                            showGotoSettingDialog();
                        }
                    }).request();

                }
            }
        });


        // Same flow as the camera row, applied to RECORD_AUDIO and the voice row.
        mBinding.permissionVoiceBtn.setOnClickListener(new View.OnClickListener() {
                                                           @Override
                                                           public void onClick(View v) {
                                                               if ("granted".equals(v.getTag())) {
                                                                   return;
                                                               }
                                                               mCheckRecord = true;
                                                               SPUtils.getInstance().put("key_open_permiss", false);
                                                               //没有麦克风权限才进行申请
                                                               if (!PermissionUtils.isGranted(Manifest.permission.RECORD_AUDIO)) {
                                                                   PermissionUtils.permission(Manifest.permission.RECORD_AUDIO).callback(new PermissionUtils.FullCallback() {
                                                                       @Override
                                                                       public void onGranted(List<String> permissionsGranted) {
                                                                           setPermissionsUi(mBinding.permissionVoiceBtn, true);
                                                                           gotoMain();
                                                                       }

                                                                       @Override
                                                                       public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                                                                           setPermissionsUi(mBinding.permissionVoiceBtn, false);
                                                                           showGotoSettingDialog();
                                                                       }
                                                                   }).request();
                                                               }
                                                           }
                                                       }

        );

        mBinding.permissionPhotoBtn.setOnClickListener(new View.OnClickListener() {
                                                           @Override
                                                           public void onClick(View v) {
                                                               // Unlike the other two rows, the preference is
                                                               // written before the granted-tag check, so clicking
                                                               // an already granted photo row still resets it.
                                                               SPUtils.getInstance().put("key_open_permiss", false);
                                                               if ("granted".equals(v.getTag())) {
                                                                   return;
                                                               }
                                                               mCheckPhoto = true;
                                                               // Write and read storage are requested together, and
                                                               // the row follows their combined result.
                                                               if (!PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                                                   PermissionUtils.permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).callback(new PermissionUtils.FullCallback() {
                                                                       @Override
                                                                       public void onGranted(List<String> permissionsGranted) {
                                                                           setPermissionsUi(mBinding.permissionPhotoBtn, true);
                                                                           gotoMain();
                                                                       }

                                                                       @Override
                                                                       public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                                                                           setPermissionsUi(mBinding.permissionPhotoBtn, false);
                                                                           showGotoSettingDialog();
                                                                       }
                                                                   }).request();
                                                               }
                                                           }
                                                       }

        );

        mBinding.permissionEnableAllBtn.setOnClickListener(new OnMultiClickListener() {
            @Override
            protected void onMultiClick(View v) {
                // All three flags are set so every row is re-checked in onResume after a visit to
                // settings.
                mCheckPhoto = true;
                mCheckCamera = true;
                mCheckRecord = true;

                SPUtils.getInstance().put("key_open_permiss", false);

                // This requests PERMISSIONS, the same four that gotoMain checks before leaving.
                PermissionUtils.permission(PERMISSIONS).callback(new PermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(List<String> permissionsGranted) {


                        // When all four are held the activity has already been finished, so the
                        // row updates are skipped.
                        if (gotoMain()) {
                            return;
                        }
                        Log.d(TAG, permissionsGranted.toString());
                        // Only CAMERA, RECORD_AUDIO and WRITE_EXTERNAL_STORAGE map to rows; a
                        // grant of READ_EXTERNAL_STORAGE alone repaints nothing.
                        for (String permission : permissionsGranted) {
                            if (permission.equals(Manifest.permission.CAMERA)) {
                                setPermissionsUi(mBinding.permissionCameraBtn, true);
                            } else if (permission.equals(Manifest.permission.RECORD_AUDIO)) {
                                setPermissionsUi(mBinding.permissionVoiceBtn, true);
                            } else if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                setPermissionsUi(mBinding.permissionPhotoBtn, true);

                            }
                        }


                    }

                    @Override
                    public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {


                        // Merges the temporary denials into the library's permanent-denial list so
                        // one loop repaints every denied row; a permission listed twice just
                        // repaints the same row again.
                        permissionsDeniedForever.addAll(permissionsDenied);
                        for (String permission : permissionsDeniedForever) {
                            if (permission.equals(Manifest.permission.CAMERA)) {
                                setPermissionsUi(mBinding.permissionCameraBtn, false);
                            } else if (permission.equals(Manifest.permission.RECORD_AUDIO)) {
                                setPermissionsUi(mBinding.permissionVoiceBtn, false);
                            } else if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                setPermissionsUi(mBinding.permissionPhotoBtn, false);
                            }
                        }

                        showGotoSettingDialog();
                    }
                }).request();

            }
        });

        // With the default true, a first launch leaves rows as the layout draws them; once any
        // click has stored false, rows are painted from current grants.
        boolean checkAllSuc = SPUtils.getInstance().getBoolean("key_open_permiss", true);
        if (!checkAllSuc) {
            boolean cameraGranted = PermissionUtils.isGranted(Manifest.permission.CAMERA);
            setPermissionsUi(mBinding.permissionCameraBtn, cameraGranted);
            boolean audioGranted = PermissionUtils.isGranted(Manifest.permission.RECORD_AUDIO);
            setPermissionsUi(mBinding.permissionVoiceBtn, audioGranted);
            boolean storageGranted = PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
            setPermissionsUi(mBinding.permissionPhotoBtn, storageGranted);
        }
        EmojicamUtils.startArrowAnimation(mBinding.permissionGotoIv);
    }

    /**
     * Read by onResume and set by the click handlers, so only rows the user has acted on are
     * refreshed on return.
     */
    boolean mCheckCamera = false;
    boolean mCheckPhoto = false;
    boolean mCheckRecord = false;

    /**
     * 跳转到下一个页面
     */
    private boolean gotoMain() {
        // isGranted over the whole array is true only when each of the four is held; the return
        // value lets the enable-all callback stop early.
        boolean allGranted = PermissionUtils.isGranted(PERMISSIONS);
        if (allGranted) {
            MainFaceActivity.start(PermissionActivity.this);
            finish();
        }
        return allGranted;
    }


    /**
     * 设置权限样式
     */
    private void setPermissionsUi(TextView view, boolean granted) {
        // The tag written alongside the icon is the state that the row click handlers read.
        Drawable drawable = null;
        if (granted) {
            drawable = getResources().getDrawable(R.mipmap.icon_permission_ganted);
            view.setTag("granted");
        } else {
            drawable = getResources().getDrawable(R.mipmap.icon_permission_denied);
            view.setTag("denied");
        }
        // Keeps the row's existing left drawable and puts the status icon on the right; setBounds
        // is required because setCompoundDrawables draws with the drawable's current bounds.
        Drawable drawableLeft = view.getCompoundDrawables()[0];
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        view.setCompoundDrawables(drawableLeft, null, drawable, null);
    }


    private PermissionNoticeDialog mDialog;

    /**
     * The dialog is built once and reused, so its text and listeners are set only on the first
     * call. Confirming opens the app's system settings, and onResume repaints the touched rows
     * when the user comes back.
     */
    public void showGotoSettingDialog() {
        if (mDialog == null) {
            mDialog = new PermissionNoticeDialog(PermissionActivity.this);
            mDialog.setContentDesc(getString(R.string.emojicam_dialog_notice));
            mDialog.setOnClickCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                }
            });

            mDialog.setOnClickConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.launchAppDetailsSettings();
                    mDialog.dismiss();
                }
            });

        }


        mDialog.show();
    }


    @Override
    protected boolean isTranslateStatusBar() {
        return true;
    }
}
