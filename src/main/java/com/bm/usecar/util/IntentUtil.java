/*
 * Provides shortcuts for starting screens and the package installer. A Class target is wrapped in
 * an explicit Intent, and starting from a non-Activity context adds FLAG_ACTIVITY_NEW_TASK.
 */
package com.bm.usecar.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class IntentUtil {

    public static void StartIntent(Context context, Class<?> cls) {
        // Wraps the class in an explicit Intent and reuses the flag handling below.
        StartIntent(context, new Intent(context, cls));
    }

    /**
     * Starts intent; from a non-Activity context it goes to a new task.
     */
    public static void StartIntent(Context context, Intent intent) {
        // Android refuses to start an activity from a non-Activity context without
        // FLAG_ACTIVITY_NEW_TASK. A Service or the Application needs it.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void StartIntentForResult(Activity activity, Class<?> cls, int requestCode) {
        // The result comes back to the calling activity's onActivityResult under requestCode.
        activity.startActivityForResult(new Intent(activity, cls), requestCode);
    }

    /**
     * Opens the system installer for the downloaded apk.
     */
    public static void installApk(Context context, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The MIME type for an apk makes the system offer the package installer.
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        // Always adds the new-task flag, so any context can open the installer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
