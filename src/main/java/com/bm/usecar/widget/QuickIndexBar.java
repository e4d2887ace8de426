/*
 * Draws a vertical column of index strings, one per equal-height cell, and turns touches into the
 * string under the finger. setDate stores the list and derives cell sizes from the measured size,
 * and onSizeChanged recomputes them when the view is resized; onDraw and onTouchEvent both rely on
 * cellHeight. Touch down and move report a string to OnLetterChangedListener only when the cell
 * index changes. Lifting the finger calls onLetterDismiss and resets the index, so the next press
 * reports again.
 */
package com.bm.usecar.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.bm.usecar.R;

import java.util.ArrayList;

/**
 * 自定义索引选择栏
 */

public class QuickIndexBar extends View {

    /**
     * Strings shown top to bottom; setDate replaces this reference with the caller's list.
     */
    private ArrayList<String> mLetters = new ArrayList<>();
    private float cellHeight;
    private float cellWidth;
    private Paint paint;
    /**
     * Cell index of the latest touch, or -1 after release; preIndex holds the value from before
     * the latest down or move, so repeated events in the same cell are not reported twice.
     */
    private int currentIndex = -1;
    private int preIndex = -1;

    public QuickIndexBar(Context context) {
        this(context,null);
    }

    public QuickIndexBar(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public QuickIndexBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);

        // setTextSize takes pixels, so 30 is not scaled for screen density.
        paint.setColor(getResources().getColor(R.color.attendance_date_week));
        paint.setTextSize(30);

    }

    public void setDate(ArrayList<String> letters){
        mLetters = letters;
        //一定要触发测量工作
        requestLayout();
        // requestLayout only schedules a new pass, so the sizes read here are those of the most
        // recent measure; onSizeChanged recomputes them once the view gets a new size.
        cellWidth = getMeasuredWidth();
        // An empty list keeps the old cellHeight instead of dividing by a size of zero.
        if(mLetters.size() == 0){
            return;
        }
        // Each string gets an equal share of the height, e.g. 600 px over 24 strings gives 25 px
        // per cell.
        cellHeight = getMeasuredHeight() * 1.0f / mLetters.size();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for(int i = 0; i < mLetters.size(); i ++){
            // 获取每个字符
            String text = mLetters.get(i);
            // 获取每个字符的bounds
            Rect bounds = new Rect();
            /*
            参2：字符串开始坐标
            参3：字符串结束坐标
            参4：字符串的显示范围
             */
            paint.getTextBounds(text, 0 , 1 , bounds);
            // Bounds come from the first character only, so longer strings are centred by that
            // character's width.
            int textWidth = bounds.width();
            int textHeight = bounds.height();
            // 获取cell的中心坐标
            float x = cellWidth / 2 - textWidth / 2;
            // x centres the glyph horizontally and y is the baseline, half the text height below
            // the centre of cell i; with cellWidth 60, cellHeight 40, a 17 by 20 glyph and i = 2,
            // integer 17 / 2 is 8, giving x = 22 and y = 20 + 10 + 80 = 110.
            float y = cellHeight / 2 + textHeight /2 + cellHeight * i;
            canvas.drawText(text, x , y , paint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        cellWidth = getMeasuredWidth();
        if(mLetters.size() == 0){
            return;
        }
        cellHeight = getMeasuredHeight() * 1.0f / mLetters.size();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Returning true at the end keeps this view receiving the move and up events of the
        // gesture.
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Without a listener or strings, down and move leave currentIndex unchanged.
                if(listener != null && mLetters.size() != 0){
                    preIndex = currentIndex;
                    // 获取点击区域 y坐标  / cellHeight ==》 所在哪个范围的action索引
                    currentIndex = (int) (event.getY() / cellHeight);
                    String letter = "";
                    Log.e("QuickIndexBar",(currentIndex)+"-->"+currentIndex);
                    // The index is y / cellHeight truncated toward zero, e.g. y 95 with cellHeight
                    // 40 gives 2; indices past the end clamp to the last string and negative ones
                    // to the first.
                    if(currentIndex >= mLetters.size()){
                        letter = mLetters.get(mLetters.size() - 1);
                    }else if(currentIndex >= 0){
                        letter = mLetters.get(currentIndex);
                    }else {
                        letter = mLetters.get(0);
                    }
                    Log.e("QuickIndexBar", "onLetterChanged-->");
                    // Reports only when the cell differs from the previous event's cell.
                    if(preIndex != currentIndex){
                        listener.onLetterChanged(letter);
                    }
                    invalidate();  // 重新触发ondraw
                }

                break;
            case MotionEvent.ACTION_UP:

                if(listener != null){
                    listener.onLetterDismiss();
                }

                // Resetting to -1 makes the next press report even if it lands in the same cell.
                currentIndex = -1;
                invalidate();
                break;
        }
        return true;
    }

    // 监听索引变化
    private OnLetterChangedListener listener;

    public void setOnLetterChangedListener(OnLetterChangedListener listener){
        this.listener = listener;
    }

    /**
     * Callbacks for the string under the finger and for the finger being lifted.
     */
    public interface  OnLetterChangedListener{
        void  onLetterChanged(String letter);
        void onLetterDismiss();
    }

}
