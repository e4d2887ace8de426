/*
 * Converts dp to pixels with the display density, truncating; 10 dp at density 1.5 gives 15.
 */
package com.bm.usecar.activity.functionModule.banner;

import android.content.res.Resources;
import android.util.TypedValue;

/**
 * @ 类名:Util
 */
public class Util {
	/**
	 * DP转换PX
	 */
	public static int dpToPx(Resources r, int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
	}

}
