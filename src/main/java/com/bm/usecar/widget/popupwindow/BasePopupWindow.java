package com.bm.usecar.widget.popupwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

/**
 * A PopupWindow showing the given layout; a touch outside or Back closes it.
 */
public class BasePopupWindow extends PopupWindow {

    private final View mContentView;

    public BasePopupWindow(Context context, int layoutId, int width, int height) {
        super(width, height);
        mContentView = LayoutInflater.from(context).inflate(layoutId, null);
        setContentView(mContentView);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public View getConentView() {
        return mContentView;
    }

    /**
     * Shows the popup in anchor's window at gravity (e.g. Gravity.BOTTOM).
     */
    public void showPopupWindow(View anchor, int gravity) {
        showAtLocation(anchor, gravity, 0, 0);
    }
}
