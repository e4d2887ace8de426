/*
 * Disables itself and counts down once a second, then re-enables with its original label.
 */
package com.bm.usecar.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.Button;

public class VerificationCodeButton extends Button {

    private static final int CODE_TIME = 200;
    private int time = 60;
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Starting from 60, ticks show 59 down to 0. The tick that reaches -1 briefly sets
            // "-1秒" before setEnable replaces it, so the button is enabled again about 61 seconds
            // after setDisable.
            if (msg.what == CODE_TIME) {
                time--;
                setText(time + "秒");
                if (time >= 0)
                    mHandler.sendEmptyMessageDelayed(CODE_TIME, 1000);
                else
                    setEnable();
            }
        }
    };

    public VerificationCodeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Also resets the counter to 60 and drops any pending tick, so calling it ends a countdown
     * early.
     */
    public void setEnable() {
        setEnabled(true);
        setText("获取验证码");
        time = 60;
        mHandler.removeMessages(CODE_TIME);
    }

    public void setDisable() {
        setEnabled(false);
        setText(time + "秒");
        mHandler.sendEmptyMessageDelayed(CODE_TIME, 1000);
    }

    /**
     * Stops the ticks so none arrive after the view is detached.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mHandler.removeMessages(CODE_TIME);
        setEnable();
    }

    public int getTime() {
        return time;
    }
}
