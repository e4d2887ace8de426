/*
 * Hides the soft keyboard whenever this layout or its children are touched.
 */
package com.bm.usecar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

public class TouchRelativeLayout extends RelativeLayout {
    private Context mContext;

    public TouchRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private final InputMethodManager inputMethodManager;

    /**
     * The boolean result of the hide request decides interception: when it is true the gesture
     * goes to this layout instead of its children, otherwise the children receive it.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()){
            // A down that reaches this layout hides the keyboard again with HIDE_NOT_ALWAYS, then
            // normal RelativeLayout handling runs.
            case MotionEvent.ACTION_DOWN:
                hideKeyboard();
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 强制隐藏输入键盘
     */
    private void hideKeyboard() {
        inputMethodManager.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
