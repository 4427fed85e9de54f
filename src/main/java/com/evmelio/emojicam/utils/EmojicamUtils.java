package com.evmelio.emojicam.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.evmelio.emojicam.databinding.SnackbarSuccessBinding;
import com.evmelio.emojicam.entity.EffectDownLoadBean;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

public class EmojicamUtils {

    /**
     * Moves the view right by a quarter of its width and back, forever.
     */
    public static void startArrowAnimation(View view) {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0.25f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(500);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(Animation.INFINITE);
        view.startAnimation(animation);
    }

    /**
     * A user counts as a channel user when the stored attribution source is set and not
     * "organic".
     */
    public static boolean isChannelUser() {
        String source = SPUtils.getInstance().getString("sp_af_media_source");
        return !TextUtils.isEmpty(source) && !"organic".equals(source);
    }

    /**
     * Opens this app's store page: the market app when one is installed, else the web page.
     */
    public static void openGooglePlay(Context context) {
        String packageName = context.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
        }
        context.startActivity(intent);
    }

    public static void shareText(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(intent, "Share to..."));
    }

    /**
     * A short snackbar with the snackbar_success layout (the success mark) put before the message.
     */
    public static void showSuccessSnackBar(String msg, View view) {
        Snackbar snackbar = Snackbar.make(view, msg, Snackbar.LENGTH_SHORT);
        // The snackbar's view holds one SnackbarContentLayout, a row of the message and the action.
        ViewGroup contentLayout = (ViewGroup) ((ViewGroup) snackbar.getView()).getChildAt(0);
        SnackbarSuccessBinding binding = SnackbarSuccessBinding.inflate(
                LayoutInflater.from(view.getContext()), contentLayout, false);
        contentLayout.addView(binding.getRoot(), 0);
        snackbar.show();
    }

    /**
     * The downloaded avatar effects stored under "key_effect_avatar", empty when nothing is stored
     * (the invite unlock walks this list).
     */
    public static List<EffectDownLoadBean> getLocalAvatarEffect() {
        List<EffectDownLoadBean> effects = GsonUtils.fromJson(SPUtils.getInstance().getString("key_effect_avatar"),
                GsonUtils.getListType(EffectDownLoadBean.class));
        return effects == null ? new ArrayList<EffectDownLoadBean>() : effects;
    }

    /**
     * The downloaded background effects stored under "key_effect_bg", or null when nothing is
     * stored.
     */
    public static List<EffectDownLoadBean> getLocalBGEffect() {
        return GsonUtils.fromJson(SPUtils.getInstance().getString("key_effect_bg"),
                GsonUtils.getListType(EffectDownLoadBean.class));
    }

    public static void putLocalAvatarEffect(List<EffectDownLoadBean> effects) {
        SPUtils.getInstance().put("key_effect_avatar", GsonUtils.toJson(effects));
    }
}
