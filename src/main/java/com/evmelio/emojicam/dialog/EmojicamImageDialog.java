/*
 * Shows a dialog with a title, an image, a description and a confirm button. Its window is the app
 * screen width minus 60dp wide, and its height wraps the content. Callers fill it through setUi
 * and attach their own listeners to the confirm button and cancel text. Nothing here dismisses the
 * dialog on those clicks, so a listener must call dismiss when the dialog should close.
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
import com.evmelio.emojicam.databinding.DialogEmojicamImageBinding;

public class EmojicamImageDialog extends Dialog {

    private DialogEmojicamImageBinding mBinding;

    public EmojicamImageDialog(Context context) {
        this(context, 0);
    }

    public EmojicamImageDialog(Context context, int themeResId) {
        // The themeResId argument is not used; every instance gets the emojicamDialogStyle style.
        super(context, R.style.emojicamDialogStyle);
        init(context);
    }

    private void init(Context context) {
        mBinding = DialogEmojicamImageBinding.inflate(LayoutInflater.from(context));
        setContentView(mBinding.getRoot());
        initDialogAttrs();
    }

    private void initDialogAttrs() {
        // SizeUtils converts the 60dp margin to pixels. For example, a 1080px-wide app screen at
        // density 3 gives 1080 - 180 = 900px.
        int dialogWidth = ScreenUtils.getAppScreenWidth() - SizeUtils.dp2px(60);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = dialogWidth;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
    }

    public void setOnClickFreeListener(View.OnClickListener freeClickListener) {
        mBinding.confirmBtn.setOnClickListener(freeClickListener);
    }

    public void setOnCloseListener(View.OnClickListener closeListener) {
        mBinding.cancelTv.setOnClickListener(closeListener);
    }

    /**
     * imageRes must be a drawable resource id; the three texts replace whatever the layout
     * declares.
     */
    public void setUi(String title, int imageRes, String desc, String btnText) {
        mBinding.dialogEmojicamTitleTv.setText(title);
        mBinding.dialogEmojicamDescTv.setText(desc);
        mBinding.dialogEmojicamIv.setImageResource(imageRes);
        mBinding.confirmBtn.setText(btnText);
    }
}
