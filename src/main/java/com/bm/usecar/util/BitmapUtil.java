/*
 * Provides image helpers for photos. One loads a downscaled bitmap, one reads the EXIF rotation,
 * and one deletes a file. Callers load with getimage and then rotate by getBitmapDegree, since the
 * decoder does not apply EXIF orientation.
 */
package com.bm.usecar.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import java.io.File;

public class BitmapUtil {

    private static final int MAX_SIDE = 1280;

    /**
     * The image at path, scaled down by a power of two until its longer side is at most 1280 px.
     */
    public static Bitmap getimage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // If the file cannot be decoded, both sizes are -1. The sample then stays 1, and the
        // second decode returns null.
        int side = Math.max(options.outWidth, options.outHeight);
        int sample = 1;
        // Halves until the side fits. For example, 4000 px gives 4000 > 1280 so 2, then 2000 >
        // 1280 so 4, then 1000 fits, and a 4000x3000 photo loads as 1000x750.
        while (side / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        // Powers of two match what the decoder uses for subsampling.
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Rotation (0, 90, 180 or 270) recorded in the photo's EXIF data.
     */
    public static int getBitmapDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Mirrored and transposed orientations fall through and count as 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
            }
        } catch (Exception e) {
            // An unreadable file or EXIF block is logged and treated as no rotation.
            LogUtil.showLog("getBitmapDegree: " + e);
        }
        return 0;
    }

    public static void deleteFile(File file) {
        if (file != null && file.exists()) {
            // A null or missing file is skipped, and a failed delete is not reported.
            file.delete();
        }
    }
}
