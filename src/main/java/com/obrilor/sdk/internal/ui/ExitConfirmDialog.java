/*
 * Exit confirmation built on CommonDialog. The title shows an icon drawn with the icon typeface,
 * the content shows the exit prompt, and the exit and cancel texts are preset. Confirming only
 * dismisses the dialog until the caller sets an action with setConfirmAction.
 */
package com.obrilor.sdk.internal.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.TextView;

import com.obrilor.sdk.R;
import com.obrilor.sdk.internal.util.IconFontLoader;

/**
 * A simple ExitConfirmDialog
 */
public final class ExitConfirmDialog extends CommonDialog {
    /**
     * Construct the ExitConfirmDialog, the param {@code context} need a Activity
     *
     * @param context Activity
     */
    public ExitConfirmDialog(Context context) {
        super(context, R.style.Fun_Dialog_Fullscreen);

        Typeface typeface = IconFontLoader.getIconTypeface(getContext());
        int iconSize = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_90px);
        int iconColor = getContext().getResources().getColor(R.color.fun_dialog_title_icon_color);

        //使用自定义的矢量图标
        this.titleView.setText("\ue6fc");

        // Each style is applied only when it is available. A null typeface, or a size or colour of
        // 0, keeps the layout's default.
        if (typeface != null) titleView.setTypeface(typeface);
        if (iconSize != 0) titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, iconSize);
        if (iconColor != 0) titleView.setTextColor(iconColor);

        setExitText(R.string.fun_content_pay_comfirm_exitdlg);
    }

    /**
     * 设置退出按钮说明文字
     *
     * @param strId 文字引用ID
     */
    private void setExitText(int strId) {
        int textSize = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_44px);
        String strText = getContext().getResources().getString(strId);
        TextView content = this.contentView;
        if (content != null) {
            content.setText(strText);
        }
        // A zero dimension keeps the text size from the layout.
        if (textSize != 0) {
            this.contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        // The null listener makes exit only dismiss the dialog. BaseActivity replaces it with its
        // own action after construction.
        setConfirmAction(R.string.fun_exit, null);
        setCancelText(R.string.fun_cancel);
    }

}
