/*
 * Wraps an AlertDialog that has a text body and two buttons. The dialog is built once in the
 * constructor, so one instance can be shown and dismissed again and again. Each button first
 * dismisses the dialog and then calls the matching listener method, save or cancel, if a listener
 * is set. setText fills the body and also replaces both button labels with fixed text, so it must
 * be called after construction and before show() for that wording to appear.
 */
package com.bm.usecar.util;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.bm.usecar.R;

/**
 * Example:
 * MessageDeleteUtil util = new MessageDeleteUtil(this);
 * util.setText(item.pustomer_voiceover);
 * util.setOnSaveListener(new MessageDeleteUtil.OnSaveListener() {
 *
 * @Override public void onSave() {
 * ToastUtils.makeText(MainActivity.this, "确定").show();
 * }
 * @Override public void onCancel() {
 * ToastUtils.makeText(MainActivity.this, "取消").show();
 * }
 * });
 * // 需要显示dialog  调用show方法
 * util.show();
 * <p>
 * 如需关闭dialog 调用dismiss();
 */
public class MessageDeleteUtil implements View.OnClickListener {

    private AlertDialog dialog;
    private TextView mCancel, mSave, mContent;
    private OnSaveListener mListener;
    private Context mContext;

    public MessageDeleteUtil(Context context) {
        mContext = context;
        dialog = new AlertDialog.Builder(mContext).create();
        View view = View.inflate(mContext, R.layout.layout_delete_message, null);
        mContent = (TextView) view.findViewById(R.id.remark_et);
        mCancel = (TextView) view.findViewById(R.id.dialog_remark_cancel);
        mSave = (TextView) view.findViewById(R.id.dialog_remark_save);
        mCancel.setOnClickListener(this);
        mSave.setOnClickListener(this);
        // setView puts the inflated layout inside AlertDialog's own frame, which works before the
        // dialog has been shown.
        dialog.setView(view);
        dialog.setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        // Window layout sizes are in pixels, so this requests a 500 by 500 pixel window whatever
        // the screen density.
        attributes.width = 500;
        attributes.height = 500;
        dialog.getWindow().setAttributes(attributes);
    }

    public void show() {
        dialog.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_remark_cancel:
                // The dialog closes before the callback runs. With no listener set, a click only
                // closes it.
                dismiss();
                if (mListener != null) {
                    mListener.onCancel();
                }
                break;
            case R.id.dialog_remark_save:
                dismiss();
                if (mListener != null) {
                    mListener.onSave();
                }
                break;
        }
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void setOnSaveListener(OnSaveListener listener) {
        mListener = listener;
    }

    public interface OnSaveListener {
        void onSave();

        void onCancel();
    }

    public void setText(String text) {
        // Overwrites the button labels from the layout on every call, not only the body text.
        mContent.setText(text);
        mSave.setText("立即更新");
        mCancel.setText("暂不更新");
    }
}
