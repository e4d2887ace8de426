package com.bm.usecar.util;

import android.util.Log;

/**
 * Debug log under one tag.
 */
public class LogUtil {

    private static final String TAG = "usecar";

    public static void showLog(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
