/*
 * Lets the user drag its first child, an image, shrinking it as it moves down, and hides the whole
 * layout on a tap or a long vertical drag. onSizeChanged records the starting size once.
 * onTouchEvent turns each move into an offset and a new child size, and onLayout places the layout
 * and the child at that offset. reset restores full size and zero offset when a gesture ends.
 */
package com.bm.usecar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class Showlayout extends LinearLayout {

    private int width;
    private int height;
    private int mMeasuredHeight;
    private int mMeasuredWidth;
    private static final String TAG = "MyImageView";
    private boolean mIsFirst = true;

    private int distentX;

    private int distentY;


    private float mDownX;
    private float mDownY;

    public Showlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //根据phone事件 进行分发
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                mDownX = event.getX();   // 横坐标
                mDownY = event.getY();   // 纵坐标
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float moveX = event.getX();              //横坐标
                distentY = (int) (event.getY() - mDownY); //记录位移量 纵坐相
                distentX = (int) (moveX - mDownX);        //记录位移量 横坐标

                // Part of the recorded height dragged vertically; it is negative when dragging up,
                // which makes the child larger than its starting size.
                float dragFraction = (distentY * 1.0f) / mMeasuredHeight;

                // The cast requires the first child to be an ImageView. Size falls from full to
                // half as the drag reaches one full height: with a recorded height of 800 and a
                // drag of 200, the fraction is 0.25 and height is 400 + 800*0.75/2 = 700.
                LayoutParams params = (LayoutParams) ((ImageView) getChildAt(0)).getLayoutParams();
                //重置图片的宽高
                height = (int) (mMeasuredHeight / 2 + (mMeasuredHeight * (1 - dragFraction)) / 2);
                width = (int) (mMeasuredWidth / 2 + (mMeasuredWidth * (1 - dragFraction)) / 2);
                params.height = height;
                params.width = width;

                requestLayout();
                invalidate();
                Log.i(TAG, "onTouchEvent: " + params);
                Log.i(TAG, "onTouchEvent: move +" + "height" + height + "width" + width);
                break;
            }
            case MotionEvent.ACTION_UP: {
                float upX = event.getX();
                float upY = event.getY();

                // A release within 5 pixels of the down point on both axes counts as a tap and
                // hides the layout.
                if (Math.abs(upX - mDownX) < 5 && Math.abs(upY - mDownY) < 5) {
                    reset();
                    this.setVisibility(GONE);
                    // 事件拦截处理
                    return true;
                }

                // Vertical travel over half the recorded height dismisses the layout, while
                // shorter travel only restores the image.
                if (Math.abs(upY - mDownY) > mMeasuredHeight / 2) {
                    reset();
                    this.setVisibility(GONE);
                }

                if (Math.abs(upY - mDownY) < mMeasuredHeight / 2) {
                    reset();

                }
                break;
            }

        }

        return true;
    }


    private void reset() {
        //重置图片的宽高
        LayoutParams params = (LayoutParams) getChildAt(0).getLayoutParams();
        params.height = mMeasuredHeight;
        params.width = mMeasuredWidth;
        requestLayout();

        //重置参数变量
        this.width = mMeasuredWidth;
        this.height = mMeasuredHeight;
        distentX = 0;
        distentY = 0;

    }


    /**
     * The bounds from the parent are ignored in favour of the drag offset and current size. super
     * positions the children, then the first child is laid out again at the offset so it follows
     * the finger.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        //对该layout 在父布局中进行定位
        super.onLayout(changed, distentX, distentY, width + distentX, height + distentY);
        Log.i(TAG, "onLayout: " + distentX + "  " + distentY + "   " + width + "  " + height);
        // 对该layout 的内容进行定位
        View child = getChildAt(0);
        child.layout(distentX, distentY, width + distentX, height + distentY);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        //获取初始的布局宽高
        if (mIsFirst) {
            mMeasuredHeight = getMeasuredHeight();
            mMeasuredWidth = getMeasuredWidth();
            height = mMeasuredHeight;
            width = mMeasuredWidth;
        }
        mIsFirst = false;

    }


}
