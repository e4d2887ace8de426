package com.bm.usecar.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;

/**
 * A toast drawn as a dialog: shows a message for a given time, then closes itself. The message view
 * has the id android.R.id.message.
 */
public class ToastDialog extends Dialog {

    private final TextView mText;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mDismiss = new Runnable() {
        @Override
        public void run() {
            if (isShowing()) {
                dismiss();
            }
        }
    };

    public ToastDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mText = new TextView(context);
        mText.setId(android.R.id.message);
        mText.setTextColor(Color.WHITE);
        mText.setBackgroundColor(0xCC000000);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        mText.setPadding(pad * 2, pad, pad * 2, pad);
        mText.setGravity(Gravity.CENTER);
        setContentView(mText);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * Shows msg for ms milliseconds; a new message replaces the one showing and restarts the time.
     */
    public void show(String msg, int ms) {
        mText.setText(msg);
        mHandler.removeCallbacks(mDismiss);
        show();
        mHandler.postDelayed(mDismiss, ms);
    }

    /**
     * Shows msg for ms milliseconds, then closes ac.
     */
    public void showHandler(String msg, int ms, final Activity ac) {
        show(msg, ms);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ac.finish();
            }
        }, ms);
    }
}
