/*
 * Sets up the face screen's effect data by copying bundled effect assets to local storage and by
 * fetching a remote effect catalogue. The constructor checks permissions, then starts both jobs:
 * an OkGo request whose callback runs later, and an asset copy handed to ThreadHelper. The
 * callback decrypts the catalogue and keeps the "Avatar" and "AnimojiBg" categories. It removes
 * entries already recorded in shared preferences, stores what remains in the two static lists,
 * starts one download service per category with that list, and posts EbDownLoadApiSuccess. Nothing
 * orders the asset copy against the network callback.
 */
package com.evmelio.emojicam.activity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.faceunity.entity.Effect;
import com.evmelio.emojicam.EmojicamApplication;
import com.evmelio.emojicam.EmojicamConfig;
import com.evmelio.emojicam.KeyAes;
import com.evmelio.emojicam.R;
import com.evmelio.emojicam.databinding.ActivityMainFaceBinding;
import com.evmelio.emojicam.entity.EffectDecodeBean;
import com.evmelio.emojicam.entity.EffectDownLoadBean;
import com.evmelio.emojicam.entity.EffectResultBean;
import com.evmelio.emojicam.eventbus.EbDownLoadApiSuccess;
import com.evmelio.emojicam.face.entity.EffectEnum;
import com.evmelio.emojicam.face.utils.LogUtil;
import com.evmelio.emojicam.face.utils.PermissionUtil;
import com.evmelio.emojicam.face.utils.ThreadHelper;
import com.evmelio.emojicam.services.AvatarDownloadService;
import com.evmelio.emojicam.services.BGDownloadService;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MainFaceController {

    private static final String TAG = "xxMainFaceController";
    /**
     * Set in the request callback just before AvatarDownloadService is started with the same list,
     * so anything reading it sees the avatars still to download; null until a catalogue with an
     * "Avatar" category has arrived.
     */
    public static List<EffectDownLoadBean> sAvatarDownLoadList;
    /**
     * Background counterpart of sAvatarDownLoadList, set just before BGDownloadService starts;
     * null until an "AnimojiBg" category has arrived.
     */
    public static List<EffectDownLoadBean> sBgDownLoadList;

    /**
     * The request and the copy are only started here, so the constructor returns before either has
     * produced data.
     */
    public MainFaceController(ActivityMainFaceBinding binding, Context context) {
        PermissionUtil.checkPermission(context);
        startRequestEffect();

        initFaceData();
    }


    private void initFaceData() {
        // Takes the effects of type 8 and appends one white background effect, so that bundle is
        // copied along with them.
        ArrayList<Effect> effects = EffectEnum.getEffectsByEffectType(8);
        effects.add(new Effect("white_bg", R.mipmap.bg_animoji_color_white, "effect/animoji/bg_animoji_color_white.bundle", 1, 8, 0));
        ThreadHelper.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // copy assets目录下的道具到sd卡
                File bundleDir = new File(EmojicamApplication.sDefaultEffectPath);
                // The target directory must exist before copyAssetsFile writes each effect's path
                // into it.
                FileUtils.createOrExistsDir(bundleDir);
                // copy 道具文件
                for (Effect effect : effects) {
                    com.faceunity.utils.FileUtils.copyAssetsFile(EmojicamApplication.sContext, bundleDir, effect.path());
                }

                // Runs on the same worker right after the copy loop, so getDefaultEffect and
                // reloadData only run after every bundle has been copied.
                EmojicamApplication.getDefaultEffect();
                reloadData();
            }
        });

    }

    private void startRequestEffect() {
        OkGo.<String>get("https://cdn.example/statics/android_api.json").execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {

                // The response JSON carries the catalogue as an encrypted string in its data
                // field, which is decrypted with the configured AES key below.
                EffectResultBean bean = GsonUtils.fromJson(response.body(), EffectResultBean.class);
                String encode = bean.getData();

                //对数据解密
                String decode = KeyAes.decode(EmojicamConfig.EMOJICM_AES256_KEY, encode);
                LogUtil.e(TAG, "onSuccess: " + decode);

                //初始化数据
                List<EffectDecodeBean> decodeBeanList = GsonUtils.fromJson(decode, GsonUtils.getListType(EffectDecodeBean.class));

                // Each list stays null when its category is absent, and then that category's
                // removal step and service start are both skipped.
                List<EffectDownLoadBean> avatars = null;
                List<EffectDownLoadBean> backGrounds = null;
                for (EffectDecodeBean effectDecodeBean : decodeBeanList) {
                    // Categories match on exact c_name; if a name occurs twice, the later
                    // category's items replace the earlier ones.
                    if (effectDecodeBean.getC_name().equals("Avatar")) {
                        //avatar
                        avatars = effectDecodeBean.getItems();
                    } else if (effectDecodeBean.getC_name().equals("AnimojiBg")) {
                        //bg
                        backGrounds = effectDecodeBean.getItems();
                    }
                }


                // Previously downloaded items are stored as JSON lists under these keys; when
                // nothing usable is stored the parsed list can be null, which the guards below
                // check.
                String effectAvatarData = SPUtils.getInstance().getString("key_effect_avatar");
                String effectBgData = SPUtils.getInstance().getString("key_effect_bg");
                List<EffectDownLoadBean> downLoadAvatars = GsonUtils.fromJson(effectAvatarData, GsonUtils.getListType(EffectDownLoadBean.class));
                List<EffectDownLoadBean> downLoadBgs = GsonUtils.fromJson(effectBgData, GsonUtils.getListType(EffectDownLoadBean.class));

                //移除下载过的数据
                //移除DownLoadAvatar
                if (avatars != null && downLoadAvatars != null && downLoadAvatars.size() > 0) {
                    for (EffectDownLoadBean downLoadAvatar : downLoadAvatars) {
                        // Removal depends on EffectDownLoadBean equality. A stored entry equal to
                        // no catalogue item leaves the list unchanged, and remove takes out at
                        // most one matching item per call.
                        avatars.remove(downLoadAvatar);
                        Log.d(TAG, "onSuccess:移除avatar" + downLoadAvatar.getRes_name());
                    }
                }

                //移除downloadbg
                if (backGrounds != null && downLoadBgs != null && downLoadBgs.size() > 0) {
                    for (EffectDownLoadBean downLoadBg : downLoadBgs) {
                        backGrounds.remove(downLoadBg);
                        Log.d(TAG, "onSuccess：移除bg" + downLoadBg.getRes_name());
                    }
                }


                //下载纯avatar 如果需要下载的话
                if (avatars != null) {
                    sAvatarDownLoadList = avatars;
                    Intent intent = new Intent(EmojicamApplication.sContext, AvatarDownloadService.class);
                    // The cast requires the runtime list to be Serializable; otherwise it throws
                    // ClassCastException before the service starts.
                    intent.putExtra(AvatarDownloadService.DOWNLOAD_LOAD_AVATAR_KEY, (Serializable) avatars);
                    EmojicamApplication.sContext.startService(intent);
                }

                //下载BackGrounds 如果需要下载的话
                if (backGrounds != null) {
                    sBgDownLoadList = backGrounds;
                    Intent intent = new Intent(EmojicamApplication.sContext, BGDownloadService.class);
                    intent.putExtra(BGDownloadService.DOWNLOAD_LOAD_BG_KEY, (Serializable) backGrounds);
                    EmojicamApplication.sContext.startService(intent);
                }
                // Posted once both starts have been attempted, whether or not either category was
                // present.
                EventBus.getDefault().post(new EbDownLoadApiSuccess());

            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
            }
        });
    }

    private void reloadData() {
    }
}
