/*
 * Hosts a LoadingView and spins it forever about the layout's centre, one turn every two seconds.
 * Each size change hands the new size to the view and restarts the animation, and detaching
 * cancels it.
 */
package com.bm.usecar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.RelativeLayout;

/**自定义需要加载的动画
 */
public class LodingLayout extends RelativeLayout {
    private final LoadingView mLoadingView;
    private int mWidth;
    private int mHeight;
    private Animation mAnimation;

    public LodingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        mLoadingView = new LoadingView(context);
        addView(mLoadingView);
    }

    /**
     * 获取到控件的宽高
     * 开始动画
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();
        
        mLoadingView.setSize(mWidth, mHeight);
        
        // Starting here rather than in the constructor means the pivot uses real dimensions
        // instead of zero.
        startLoading();
    }
    
    /**
     * 开始动画
     */
    private void startLoading(){
        // The pivot is in pixels and matches the centre LoadingView translates to, so the spokes
        // turn in place.
        mAnimation = new RotateAnimation(0, 360, mWidth/2, mHeight/2);
        mAnimation.setRepeatCount(Animation.INFINITE);
        mAnimation.setDuration(2000);
        mAnimation.setInterpolator(new LinearInterpolator());
        mLoadingView.startAnimation(mAnimation);
    }

    /**
     * 取消动画
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Null when the layout is detached before it ever got a size.
        if(mAnimation != null){
            mAnimation.cancel();
        }
    }
}
