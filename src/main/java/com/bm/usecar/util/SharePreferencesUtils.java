package com.bm.usecar.util;

import com.bm.usecar.app.App;

/**
 * The app's preference store without a Context (same file as SystemUtils).
 */
public class SharePreferencesUtils {

    /** Set when the user has the module 2 role. */
    public static final String USER_SC = "userSC";
    /** Set when the user has the module 1 role. */
    public static final String USER_SJ = "userSJ";

    public static boolean getBoolean(String key, boolean defValue) {
        return SystemUtils.sp(App.getInstance()).getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        SystemUtils.saveBoolean(App.getInstance(), key, value);
    }

    public static String getString(String key) {
        return SystemUtils.getString(App.getInstance(), key);
    }

    public static void putString(String key, String value) {
        SystemUtils.saveString(App.getInstance(), key, value);
    }
}
