/*
 * Shows a permission notice with a description, a confirm button and cancel text, using
 * PermissionNoticeDialogBinding for its views. The window is the app screen width minus 88dp wide
 * and wraps its content in height. Callers set the description and both click listeners after
 * construction. Those listeners decide whether the dialog is dismissed.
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
import com.evmelio.emojicam.databinding.PermissionNoticeDialogBinding;

public class PermissionNoticeDialog extends Dialog {

    private PermissionNoticeDialogBinding mBinding;

    public PermissionNoticeDialog(Context context) {
        this(context, 0);
    }

    public PermissionNoticeDialog(Context context, int themeResId) {
        // themeResId is not used; the emojicamDialogStyle style is always applied.
        super(context, R.style.emojicamDialogStyle);
        init(context);
    }

    private void init(Context context) {
        mBinding = PermissionNoticeDialogBinding.inflate(LayoutInflater.from(context));
        setContentView(mBinding.getRoot());
        initDialogAttrs();
    }

    private void initDialogAttrs() {
        // The margin is 88dp here, against 60dp in the image and subscribe dialogs. For example, a
        // 720px screen at density 2 yields 720 - 176 = 544px.
        int dialogWidth = ScreenUtils.getAppScreenWidth() - SizeUtils.dp2px(88);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = dialogWidth;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
    }

    public void setOnClickConfirmListener(View.OnClickListener confirmClickListener) {
        mBinding.confirmBtn.setOnClickListener(confirmClickListener);
    }

    public void setOnClickCancelListener(View.OnClickListener cancelClickListener) {
        mBinding.cancelTv.setOnClickListener(cancelClickListener);
    }

    public void setContentDesc(String desc) {
        mBinding.conetentDesc.setText(desc);
    }
}
