/*
 * Downloads background resources by plugging into the shared download loop: the bean list comes
 * from the start intent and files unpack into a "bg" folder under the external-first files path.
 * Finished beans are kept as one JSON list in SharedPreferences under "key_effect_bg", loaded in
 * onCreate and rewritten in full after each success, once an EbDownLoadAddBg event has been
 * posted.
 */
package com.evmelio.emojicam.services;

import android.content.Intent;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.SPUtils;
import com.evmelio.emojicam.entity.EffectDownLoadBean;
import com.evmelio.emojicam.eventbus.EbDownLoadAddBg;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BGDownloadService extends DownResLoadService {

    public static final String DOWNLOAD_LOAD_BG_KEY = "download_load_bg_key";

    private List<EffectDownLoadBean> mLocalBgEffect;


    @Override
    public void onCreate() {
        // super.onCreate runs first, so downLoadPath is already set before the saved list is read.
        super.onCreate();
        // 获取之前已保存的数据
        mLocalBgEffect = GsonUtils.fromJson(SPUtils.getInstance().getString("key_effect_bg"), GsonUtils
                .getListType(EffectDownLoadBean.class));
        // When nothing usable is stored, the parse gives null; start from an empty list so
        // onDownloadSuccess can always append.
        if (mLocalBgEffect == null) {
            mLocalBgEffect = new ArrayList<>();
        }

    }

    @Override
    public List<EffectDownLoadBean> getDownloadData(Intent intent) {
        return (List<EffectDownLoadBean>) intent.getSerializableExtra(DOWNLOAD_LOAD_BG_KEY);
    }

    @Override
    public String getDownloadPath() {
        return PathUtils.getFilesPathExternalFirst() + "/bg";
    }


    @Override
    public void onDownloadSuccess(EffectDownLoadBean effectDownLoadBean) {

        // 保存已下载好的到本地
        mLocalBgEffect.add(effectDownLoadBean);

        EventBus.getDefault().post(new EbDownLoadAddBg(effectDownLoadBean));

        // The complete list is serialized each time, so the stored JSON matches the in-memory list
        // after a success.
        SPUtils.getInstance().put("key_effect_bg", GsonUtils.toJson(mLocalBgEffect));


    }
}
