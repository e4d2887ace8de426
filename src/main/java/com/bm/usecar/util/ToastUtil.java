/*
 * Shows a message as a long-duration Toast on the given context.
 */
package com.bm.usecar.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void showLong(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
}
