/*
 * Downloads avatar resources by plugging into the shared download loop: the bean list comes from
 * the start intent, files unpack into an "avatar" folder under the external-first files path, and
 * finished beans are kept as one JSON list in SharedPreferences under "key_effect_avatar". The
 * list is loaded once in onCreate. After each success an EbDownLoadAvatar event is posted and the
 * whole list is written back.
 */
package com.evmelio.emojicam.services;

import android.content.Intent;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.SPUtils;
import com.evmelio.emojicam.entity.EffectDownLoadBean;
import com.evmelio.emojicam.eventbus.EbDownLoadAvatar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AvatarDownloadService extends DownResLoadService {

    public static final String DOWNLOAD_LOAD_AVATAR_KEY = "download_load_avatar_key";

    private List<EffectDownLoadBean> mLocalAvatarEffect;

    @Override
    public void onCreate() {
        // super.onCreate runs first, so downLoadPath is already set before the saved list is read.
        super.onCreate();
        // 获取之前已保存的数据
        mLocalAvatarEffect = GsonUtils.fromJson(SPUtils.getInstance().getString("key_effect_avatar"), GsonUtils
                .getListType(EffectDownLoadBean.class));
        // When nothing usable is stored, the parse gives null; start from an empty list so
        // onDownloadSuccess can always append.
        if (mLocalAvatarEffect == null) {
            mLocalAvatarEffect = new ArrayList<>();
        }

    }

    @Override
    public List<EffectDownLoadBean> getDownloadData(Intent intent) {
        return (List<EffectDownLoadBean>) intent.getSerializableExtra(DOWNLOAD_LOAD_AVATAR_KEY);
    }

    @Override
    public String getDownloadPath() {
        return PathUtils.getFilesPathExternalFirst() + "/avatar";
    }


    @Override
    public void onDownloadSuccess(EffectDownLoadBean effectDownLoadBean) {

        // 保存已下载好的到本地
        mLocalAvatarEffect.add(effectDownLoadBean);

        EventBus.getDefault().post(new EbDownLoadAvatar(effectDownLoadBean));

        // The complete list is serialized each time, so the stored JSON always matches the
        // in-memory list after a success.
        SPUtils.getInstance().put("key_effect_avatar", GsonUtils.toJson(mLocalAvatarEffect));


    }
}
