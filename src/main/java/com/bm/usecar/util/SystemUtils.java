/*
 * Wraps one private SharedPreferences file named by SP_NAME, always opened through the application
 * context so any Context gives the same store; strings, booleans and whole Serializable objects
 * (Java serialization turned into Base64 text) are kept there. The other methods build intents for
 * phone calls, the camera and the gallery; getImagefile supplies a file that startPhotograph can
 * hand to the camera, and getFileByUri turns a picked image's Uri back into a File.
 */
package com.bm.usecar.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import com.bm.usecar.app.App;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The app's preference store (SharePreferencesUtils and SharePreferenceUtil use the same file),
 * plus phone, camera and gallery helpers.
 */
public class SystemUtils {

    public static final String SP_NAME = "usecar";

    /**
     * Package-private so SharePreferenceUtil and SharePreferencesUtils call it too, which makes
     * all three read and write the same file.
     */
    static SharedPreferences sp(Context context) {
        return context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Null when the key was never saved.
     */
    public static String getString(Context context, String key) {
        return sp(context).getString(key, null);
    }

    public static void saveString(Context context, String key, String value) {
        // apply() updates the in-memory copy at once and writes to disk in the background, so a
        // following getString already sees the new value.
        sp(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        // False comes back both for a stored false and for a key that was never saved.
        return sp(context).getBoolean(key, false);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Saves a Serializable object (serialized, Base64) under key.
     */
    public static void saveObject(Context context, String key, Object object) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bos);
            out.writeObject(object);
            // Closing the stream before toByteArray flushes its buffered data; NO_WRAP keeps the
            // text on one line, and getObject must decode with the same flag.
            out.close();
            saveString(context, key, Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP));
        } catch (Exception e) {
            // Any failure, such as an object that is not Serializable, is only logged and nothing
            // is written, so an earlier value under key stays in place.
            LogUtil.showLog("saveObject " + key + ": " + e);
        }
    }

    /**
     * The object saved by saveObject, or null.
     */
    public static Object getObject(String key, Context context) {
        // Note the parameter order here is key then context, the reverse of saveObject.
        String s = getString(context, key);
        if (s == null) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(s, Base64.NO_WRAP)));
            Object o = in.readObject();
            in.close();
            return o;
        } catch (Exception e) {
            // Text that is not valid Base64 or a stored form that no longer matches its class ends
            // here, returning null just as a missing key does.
            LogUtil.showLog("getObject " + key + ": " + e);
            return null;
        }
    }

    /**
     * versionName of this app, "" if unknown.
     */
    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Dials phone (the callers hold CALL_PHONE).
     */
    public static void call(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
        // Starting an activity from a Context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK; an Activity starts it in its own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * A new, not yet written image file in the app's picture folder.
     */
    public static File getImagefile() {
        File dir = new File(App.getInstance().getExternalFilesDir(null), "images");
        dir.mkdirs();
        // The current millisecond names the file, so each call normally gives a new name; two
        // calls within the same millisecond give the same one.
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
    }

    /**
     * Opens the camera, which writes its picture to file.
     */
    public static void startPhotograph(Activity activity, File file, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens the gallery to pick one image.
     */
    public static void photo(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    public static File getFileByUri(Uri uri, Context context) {
        // A null path from FileUtil gives null rather than a File.
        String path = FileUtil.getImageAbsolutePath(context, uri);
        return path == null ? null : new File(path);
    }
}
