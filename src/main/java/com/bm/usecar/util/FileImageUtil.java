package com.bm.usecar.util;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.io.File;

/**
 * Picks a profile photo for DetailInfoActivity: camera result code 104, album result code 105; a
 * missing camera permission is asked for with code 100.
 */
public class FileImageUtil {

    private static final int CODE_CAMERA_PERMISSION = 100;
    private static final int CODE_CAMERA = 104;
    private static final int CODE_ALBUM = 105;

    /** The picture the camera writes. */
    public static File mImageFile;
    /** The picture to upload. */
    public static File mOutFile;

    /**
     * Takes a photo into mImageFile, after asking for the camera permission if needed.
     */
    public static void getFileByPhotograph(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, CODE_CAMERA_PERMISSION);
            return;
        }
        mImageFile = SystemUtils.getImagefile();
        SystemUtils.startPhotograph(activity, mImageFile, CODE_CAMERA);
    }

    /**
     * Picks a photo from the album (the picker grants read access to what is picked).
     */
    public static void getFileByPhotoAlbum(Activity activity) {
        startPhotoAlbum(activity);
    }

    public static void startPhotoAlbum(Activity activity) {
        SystemUtils.photo(activity, CODE_ALBUM);
    }
}
