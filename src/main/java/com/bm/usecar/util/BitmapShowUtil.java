/*
 * Holds one static helper, show, taking an ImageView and an image path.
 */
package com.bm.usecar.util;

import android.widget.ImageView;

public class BitmapShowUtil {

    public static void show(ImageView imageView, String path) {
    }

}
