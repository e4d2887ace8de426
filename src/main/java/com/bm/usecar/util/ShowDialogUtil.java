/*
 * Builds a new AlertDialog from the chosen layout each time show() is called, reading mContent,
 * mLayout and mListener at that moment, so the setters must come before show(). The same instance
 * listens to both buttons, and the last dialog built is kept in mDialog so onClick can close it.
 */
package com.bm.usecar.util;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bm.usecar.R;

/**
 * A message dialog. layout_dialog_show has Cancel and OK, layout_dialog_show2 only OK; OK closes
 * the dialog and then calls onSave.
 */
public class ShowDialogUtil implements View.OnClickListener {

    private Context mContext;
    private String mContent;
    /**
     * Any layout used must contain dialog_show_content and dialog_show_sure; dialog_show_cancel is
     * optional because show() checks it for null.
     */
    private int mLayout = R.layout.layout_dialog_show;
    private OnSaveListener mListener;
    private AlertDialog mDialog;

    public ShowDialogUtil(Context context) {
        mContext = context;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public void setLayout(int layoutRes) {
        mLayout = layoutRes;
    }

    public void setOnSaveListener(OnSaveListener listener) {
        mListener = listener;
    }

    public void show() {
        View view = View.inflate(mContext, mLayout, null);
        ((TextView) view.findViewById(R.id.dialog_show_content)).setText(mContent);
        view.findViewById(R.id.dialog_show_sure).setOnClickListener(this);
        View cancel = view.findViewById(R.id.dialog_show_cancel);
        if (cancel != null) {
            cancel.setOnClickListener(this);
        }
        mDialog = new AlertDialog.Builder(mContext).setView(view).create();
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    @Override
    public void onClick(View v) {
        // Every click, OK or Cancel, dismisses first; only the OK id reaches the listener, and
        // with no listener OK just closes.
        mDialog.dismiss();
        if (v.getId() == R.id.dialog_show_sure && mListener != null) {
            mListener.onSave();
        }
    }

    public interface OnSaveListener {
        void onSave();
    }
}
