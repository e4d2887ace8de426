/*
 * Provides file helpers for images. It picks a folder for processed images, writes bitmaps as
 * JPEG, and turns a picked image Uri into a path that can be read. IMAGEFILE is computed when the
 * class loads, so App.getInstance() must be ready by then. getImageAbsolutePath tries a file Uri
 * first, then the media store path, and last a copy in the cache.
 */
package com.bm.usecar.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.bm.usecar.app.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

    /**
     * Folder for the app's processed images.
     */
    public static final String IMAGEFILE = imageDir();

    /**
     * Prefers the app's external files folder. That call returns null when shared storage is not
     * available, so the code falls back to internal storage.
     */
    private static String imageDir() {
        File base = App.getInstance().getExternalFilesDir(null);
        if (base == null) {
            base = App.getInstance().getFilesDir();
        }
        // Only builds the path. The folder is created later by saveBitmapToFile through mkdirs.
        return new File(base, "images").getPath();
    }

    /**
     * True only when external storage is mounted for reading and writing.
     */
    public static boolean isSDCardEnable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Writes bitmap as JPEG to dir/name; null if it cannot be written.
     */
    public static File saveBitmapToFile(Bitmap bitmap, String dir, String name) {
        if (bitmap == null) {
            return null;
        }
        File folder = new File(dir);
        // Creates any missing parent folders. If the folder already exists, nothing changes and
        // the code goes on.
        folder.mkdirs();
        File file = new File(folder, name);
        try {
            OutputStream out = new FileOutputStream(file);
            // JPEG at quality 90. A file with the same name is overwritten.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            return file;
        } catch (Exception e) {
            LogUtil.showLog("saveBitmapToFile: " + e);
            return null;
        }
    }

    /**
     * A readable file path for an image Uri: the file itself, the media store's path, or else a
     * copy of the content in the cache folder. Null if the content cannot be read.
     */
    public static String getImageAbsolutePath(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        ContentResolver resolver = context.getContentResolver();
        try {
            // Asks the media store for its DATA column, which holds a file path for media entries.
            Cursor cursor = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        String path = cursor.getString(0);
                        // The stored path may be missing or not readable by this app. In that case
                        // it goes on to copy the content.
                        if (path != null && new File(path).canRead()) {
                            return path;
                        }
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            // A provider that rejects the query is logged only, and the copy below is still tried.
            LogUtil.showLog("getImageAbsolutePath query: " + e);
        }
        try {
            InputStream in = resolver.openInputStream(uri);
            if (in == null) {
                return null;
            }
            // The name comes from the current milliseconds, so each pick makes a new file in the
            // cache folder.
            File copy = new File(context.getCacheDir(), "pick_" + System.currentTimeMillis() + ".jpg");
            OutputStream out = new FileOutputStream(copy);
            byte[] buf = new byte[8192];
            int n;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            out.close();
            in.close();
            // The caller gets the path of the copy, which sits under the app's cache folder.
            return copy.getPath();
        } catch (Exception e) {
            LogUtil.showLog("getImageAbsolutePath copy: " + e);
            return null;
        }
    }
}
