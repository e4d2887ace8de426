/*
 * Holds a single value mProcess for the knob position, 0 at the left and 1 at the right; onDraw
 * reads it for the track colour and the knob's x, and performClick flips it between 0 and 1.
 */
package com.bm.usecar.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch. A click flips it and reports to the StateListener; setProcess(1) shows it on and
 * setProcess(0) off, without reporting.
 */
public class SwitchButton extends View {

    private static final int COLOR_ON = 0xFF1E88E5;
    private static final int COLOR_OFF = 0xFFCCCCCC;

    private float mProcess;
    private StateListener mStateListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Being clickable lets View's own touch handling turn a tap into performClick.
        setClickable(true);
    }

    public void setProcess(float process) {
        mProcess = process;
        invalidate();
    }

    public void setStateListener(StateListener listener) {
        mStateListener = listener;
    }

    @Override
    public boolean performClick() {
        // Values below 0.5 count as off, so a click on a value like 0.3 turns it on and sets 1.
        boolean on = mProcess < 0.5f;
        setProcess(on ? 1f : 0f);
        if (mStateListener != null) {
            if (on) {
                mStateListener.onTurnOn(this);
            } else {
                mStateListener.onTurnOff(this);
            }
        }
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight(), r = h / 2f;
        mPaint.setColor(mProcess >= 0.5f ? COLOR_ON : COLOR_OFF);
        mRect.set(0, 0, w, h);
        canvas.drawRoundRect(mRect, r, r, mPaint);
        mPaint.setColor(0xFFFFFFFF);
        // The knob centre goes from r at 0 to w - r at 1; e.g. w 100 and h 40 move it from 20 to
        // 80.
        float cx = r + (w - h) * mProcess;
        // A radius 2 px smaller than half the height leaves a thin ring of track colour around the
        // knob.
        canvas.drawCircle(cx, r, r - 2, mPaint);
    }

    public interface StateListener {
        void onTurnOn(View v);

        void onTurnOff(View v);
    }
}
