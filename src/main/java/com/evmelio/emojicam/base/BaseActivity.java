/*
 * Sets up each subclass in onCreate: it installs the view returned by setActivityView, can make
 * the status bar transparent with dark icons and pad the content root below it, can register the
 * activity on the default EventBus, and then calls init. Both opt-in hooks return false unless
 * overridden, and onDestroy reads the same EventBus hook to unregister. onResume relaunches the
 * app's entry screen from MainFaceActivity or SettingActivity when permissions are missing after
 * the first launch.
 */
package com.evmelio.emojicam.base;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.SPUtils;
import com.evmelio.emojicam.activity.MainFaceActivity;
import com.evmelio.emojicam.activity.PermissionActivity;
import com.evmelio.emojicam.activity.SettingActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * Desc: Activity通用配置
 */
public abstract class BaseActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The steps run in this order because the padding step reads the content frame's first
        // child, which exists only after setContentView, and init runs last.
        super.onCreate(savedInstanceState);
        // 设置视图
        setContentView(setActivityView());
        // 是否沉浸式
        if (isTranslateStatusBar()) {
            // 透明状态栏
            BarUtils.transparentStatusBar(this);
            BarUtils.setStatusBarLightMode(this, true);
            ViewGroup contentView = findViewById(android.R.id.content);
            // Child 0 of android.R.id.content is the view passed to setContentView, so the top
            // padding lands on the subclass's own root view.
            ViewGroup contentApView = (ViewGroup) contentView.getChildAt(0);
            // 给内容视图顶部留出状态栏高度
            contentApView.setPadding(0, BarUtils.getStatusBarHeight(), 0, 0);
        }
        // 注册EventBus
        if (isApplyEventBus()) {
            // 注册EventBus，订阅事件
            EventBus.getDefault().register(this);
        }
        // 初始化
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 未授权且非首次打开，则重新启动应用首页
        // 仅对MainFaceActivity和SettingActivity进行检测
        if ((this instanceof MainFaceActivity || this instanceof SettingActivity)&&!PermissionUtils.isGranted(PermissionActivity.PERMISSIONS) && !SPUtils.getInstance().getBoolean("key_first_open", true)) {
            // The first-open flag defaults to true, so a device that never stored key_first_open
            // counts as a first launch and is not relaunched.
            Intent intent = getPackageManager().getLaunchIntentForPackage(getApplication().getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The same hook as in onCreate decides this, so registration and unregistration stay
        // paired only while its value does not change.
        if (isApplyEventBus()) {
            // 关闭EventBus订阅
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 设置Activity视图
     */
    protected abstract View setActivityView();

    /**
     * 初始化Activity数据
     */
    protected abstract void init();

    /**
     * 是否透明状态
     *
     * @return
     */
    protected boolean isTranslateStatusBar() {
        return false;
    }

    /**
     * 是否注册EventBus
     *
     * @return
     */
    protected boolean isApplyEventBus() {
        return false;
    }

    /**
     * Start Url with the Default Browser
     * @param url
     */
    public void startUrlWithBrowser(String url) {
        // A null or empty url starts nothing.
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

}
