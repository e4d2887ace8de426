/*
 * Draws a still spinner of 18 white spokes, spaced 20 degrees apart, around the centre of the size
 * given to setSize, fading from dim to bright; LodingLayout supplies the rotation.
 */
package com.bm.usecar.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 代码绘制loadding
 * 
 */
public class LoadingView extends View {
    private int mHeight;
    private int mWidth;
    private Paint mPaint;

    public LoadingView(Context context) {
        super(context);
        init();
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * 实例化paint
     */
    public void init(){
        mPaint = new Paint();
        mPaint.setColor(Color.WHITE);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(8);
    }

    /**
     * 先平移，再旋转
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Spokes run from width/6 to width/3 out from the centre, so a 120 px width draws them
        // from 20 to 40 px; until setSize runs, every spoke collapses to the origin.
        canvas.translate(mWidth/2F, mHeight/2F);
        canvas.drawLine(mWidth/6F, 0F, mWidth/3F, 0F, mPaint);

        for (int i = 1; i < 18; i++) {
            canvas.save();
            canvas.rotate(20 * i);
            // Alpha climbs by 10 per spoke, from 80 at 20 degrees to 240 at 340 degrees.
            mPaint.setAlpha(70 + i * 10);
            canvas.drawLine(mWidth/6F, 0F, mWidth/3F, 0F, mPaint);
            canvas.restore();
        }
    }

    public void setSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }
}
