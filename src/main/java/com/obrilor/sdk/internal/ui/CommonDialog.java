/*
 * Confirm/cancel dialog with a title, a content text and two buttons. The constructor inflates the
 * layout and routes both buttons to this dialog's onClick. onClick forwards only confirm clicks to
 * the listener from setConfirmAction, then dismisses for either button. Subclasses fill the title
 * and content views after calling super.
 */
package com.obrilor.sdk.internal.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.obrilor.sdk.R;

/**
 * A simple CommonDialog for building easily and quickly
 */
public class CommonDialog extends Dialog implements View.OnClickListener {
    public TextView titleView;
    public TextView contentView;
    public Button confirmButton;
    public Button cancelButton;

    public View.OnClickListener clickListener;

    /**
     * Construct the CommonDialog, the param {@code context} need a Activity
     *
     * @param context Activity
     */
    public CommonDialog(Context context, int theme) {
        super(context, theme);
        // requestWindowFeature must come before setContentView, because the framework throws if it
        // is called afterwards.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fun_common_dialog3);

        titleView = (TextView) findViewById(R.id.dialog_title);
        contentView = (TextView) findViewById(R.id.dialog_content);
        confirmButton = (Button) findViewById(R.id.dialog_btn_confirm);
        confirmButton.setOnClickListener(this);
        cancelButton = (Button) findViewById(R.id.dialog_btn_cancel);
        cancelButton.setOnClickListener(this);
    }

    /**
     * 设置取消按钮文字
     *
     * @param textId 文字引用ID
     */
    public final void setCancelText(int textId) {
        // The string is looked up before the null check, so an invalid id throws even when there
        // is no cancel button.
        String cancelText = getContext().getResources().getString(textId);
        if (this.cancelButton != null) {
            this.cancelButton.setText(cancelText);
        }
    }

    /**
     * 设置确认按钮文字和动作
     *
     * @param textId        文字引用ID
     * @param clickListener 动作接口
     */
    public final void setConfirmAction(int textId, View.OnClickListener clickListener) {
        // Unlike setCancelText there is no null check, so the layout must provide the confirm
        // button. A null listener leaves the confirm button only closing the dialog.
        String cancelText = getContext().getResources().getString(textId);
        this.confirmButton.setText(cancelText);
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(View v) {
        // The listener runs before dismiss, so it may dismiss the dialog or finish the activity
        // itself. A cancel click, or a confirm click with no listener, only dismisses.
        if (v.getId() == R.id.dialog_btn_confirm && this.clickListener != null) {
            this.clickListener.onClick(v);
        }
        dismiss();
    }

}
