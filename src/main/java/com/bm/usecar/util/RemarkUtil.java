/*
 * Wraps a remark dialog. Build it with a context, call setOnSaveListener, then show. Either button
 * closes the dialog, and only Save hands the trimmed text on.
 */
package com.bm.usecar.util;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.bm.usecar.R;

/**
 * Dialog for typing a remark (layout_remark); Save closes it and passes the text to onSave.
 */
public class RemarkUtil implements View.OnClickListener {

    private AlertDialog mDialog;
    private EditText mContent;
    private OnSaveListener mListener;

    public RemarkUtil(Context context) {
        // Inflated without a parent because the dialog supplies the window.
        View view = View.inflate(context, R.layout.layout_remark, null);
        mContent = (EditText) view.findViewById(R.id.remark_et);
        view.findViewById(R.id.dialog_remark_cancel).setOnClickListener(this);
        view.findViewById(R.id.dialog_remark_save).setOnClickListener(this);
        mDialog = new AlertDialog.Builder(context).setView(view).create();
        // Touching outside does not close it, but the back key still can.
        mDialog.setCanceledOnTouchOutside(false);
    }

    public void show() {
        mDialog.show();
    }

    public void setOnSaveListener(OnSaveListener listener) {
        // May be null. Save then just closes the dialog.
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Dismisses before the callback, whichever button was pressed.
        mDialog.dismiss();
        if (v.getId() == R.id.dialog_remark_save && mListener != null) {
            // Trimmed text, which can be empty when nothing but spaces was typed.
            mListener.onSave(mContent.getText().toString().trim());
        }
    }

    public interface OnSaveListener {
        void onSave(String content);
    }
}
