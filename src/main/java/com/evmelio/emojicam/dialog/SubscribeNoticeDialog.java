/*
 * Shows a subscription notice with an action button, a close icon and description text. It is
 * sized to the app screen width minus 60dp and wraps its content in height. Callers attach
 * listeners to the button and the icon, and may hide the description. No click here dismisses the
 * dialog by itself.
 */
package com.evmelio.emojicam.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.evmelio.emojicam.R;
import com.evmelio.emojicam.databinding.DialogSubscribeBinding;

public class SubscribeNoticeDialog extends Dialog {

    private DialogSubscribeBinding mBinding;

    public SubscribeNoticeDialog(Context context) {
        this(context, 0);
    }

    public SubscribeNoticeDialog(Context context, int themeResId) {
        // themeResId is not used; every instance gets the emojicamDialogStyle style.
        super(context, R.style.emojicamDialogStyle);
        init(context);
    }

    private void init(Context context) {
        mBinding = DialogSubscribeBinding.inflate(LayoutInflater.from(context));
        setContentView(mBinding.getRoot());
        initDialogAttrs();
    }

    private void initDialogAttrs() {
        int dialogWidth = ScreenUtils.getAppScreenWidth() - SizeUtils.dp2px(60);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = dialogWidth;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
    }

    public void setOnClickFreeListener(View.OnClickListener freeClickListener) {
        mBinding.subNoticeBtn.setOnClickListener(freeClickListener);
    }

    public void setOnCloseListener(View.OnClickListener closeListener) {
        mBinding.subCloseIv.setOnClickListener(closeListener);
    }

    /**
     * GONE rather than INVISIBLE, so the description stops taking space and the wrap-content
     * height shrinks; no method here shows it again.
     */
    public void setHideDesc() {
        mBinding.subscribeNoticeDescTv.setVisibility(View.GONE);
    }
}
