/*
 * Provides two small app-wide lookups: whether the running build is debuggable, and the version
 * name of the App singleton.
 */
package com.bm.usecar.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.bm.usecar.app.App;

public class AppUtils {

    public static boolean isDebuggable(Context context) {
        // Tests the FLAG_DEBUGGABLE bit of the manifest flags. Any other bits are ignored.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static String getVersionName() {
        // Uses the App singleton, so the application must already exist when this is called.
        return SystemUtils.getVersion(App.getInstance());
    }
}
