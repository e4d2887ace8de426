/*
 * Keeps the list, the selected index and a pixel offset for the drag in progress; onTouchEvent
 * adds finger movement to the offset and steps the index each time the offset passes half a row,
 * and onDraw lays rows out from those two values. A row is the view height divided by VISIBLE. On
 * release the offset snaps to zero and the listener gets the text at the current index.
 */
package com.bm.usecar.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of strings: the selected one sits in the middle, a drag moves the selection row by row,
 * and on release the listener gets the selected text.
 */
public class PickerView extends View {

    /**
     * onDraw also draws one extra row above and below these, so rows sliding in during a drag are
     * already visible.
     */
    private static final int VISIBLE = 5;

    private List<String> mData = new ArrayList<>();
    private int mSelected;
    private float mOffset;
    private float mLastY;
    private onSelectListener mListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PickerView(Context context) {
        this(context, null);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Shows data with the middle entry selected.
     */
    public void setData(List<String> data) {
        setData(data, data.size() / 2);
    }

    public void setData(List<String> data, int selectedIndex) {
        mData = data;
        // Clamped into 0..size-1, e.g. size 4 and index 7 give 3; an empty list gives min -1 and
        // max lifts it to 0, which onDraw and ACTION_UP tolerate through their own bounds and
        // empty checks.
        mSelected = Math.max(0, Math.min(selectedIndex, data.size() - 1));
        mOffset = 0;
        invalidate();
    }

    public void setOnSelectListener(onSelectListener listener) {
        mListener = listener;
    }

    private float itemHeight() {
        // Before layout the height is 0, so a fallback of 40 dp per row is used.
        return getHeight() > 0 ? getHeight() / (float) VISIBLE : 40 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemH = itemHeight();
        float centerY = getHeight() / 2f;
        // With VISIBLE 5, integer division gives 2, so i runs from -3 to 3: seven rows around the
        // selection.
        for (int i = -VISIBLE / 2 - 1; i <= VISIBLE / 2 + 1; i++) {
            int index = mSelected + i;
            if (index < 0 || index >= mData.size()) {
                continue;
            }
            float y = centerY + i * itemH + mOffset;
            // Scale is 1 on the centre line and falls linearly with distance; e.g. height 200 and
            // a row 50 px off centre give 1 - 50/101 ≈ 0.5, so text size itemH*0.45 and alpha
            // about 167.
            float scale = Math.max(0f, 1f - Math.abs(y - centerY) / (getHeight() / 2f + 1));
            mPaint.setTextSize(itemH * (0.35f + 0.2f * scale));
            mPaint.setColor(i == 0 ? 0xFF333333 : 0xFF999999);
            mPaint.setAlpha((int) (80 + 175 * scale));
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            // drawText takes y as the baseline; subtracting half of ascent+descent centres the
            // glyphs on y instead.
            canvas.drawText(mData.get(index), getWidth() / 2f, y - (fm.ascent + fm.descent) / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                mOffset += event.getY() - mLastY;
                mLastY = event.getY();
                float itemH = itemHeight();
                // A downward drag past half a row selects the previous entry and takes one row
                // height off, e.g. itemH 40 and offset 25 become index-1 and offset -15; at either
                // end of the list the loop stops and the offset can keep growing.
                while (mOffset > itemH / 2 && mSelected > 0) {
                    mSelected--;
                    mOffset -= itemH;
                }
                while (mOffset < -itemH / 2 && mSelected < mData.size() - 1) {
                    mSelected++;
                    mOffset += itemH;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The row snaps back without animation, and the listener is called even when the
                // selection did not change.
                mOffset = 0;
                invalidate();
                if (mListener != null && !mData.isEmpty()) {
                    mListener.onSelect(mData.get(mSelected));
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    public interface onSelectListener {
        void onSelect(String text);
    }
}
