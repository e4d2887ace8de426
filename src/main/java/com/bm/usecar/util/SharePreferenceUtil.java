package com.bm.usecar.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Typed values and the employee search history, in the SystemUtils store.
 */
public class SharePreferenceUtil {

    private static final String HISTORY = "history";
    private static final int HISTORY_MAX = 3;

    /**
     * Saves a String, Boolean, Integer, Long or Float (anything else as its text).
     */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = SystemUtils.sp(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    /**
     * The value under key, of the same type as defaultObject, or defaultObject when absent.
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = SystemUtils.sp(context);
        if (!sp.contains(key)) {
            return defaultObject;
        }
        if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        }
        return sp.getString(key, null);
    }

    /**
     * Stored ids, newest first.
     */
    public static ArrayList<String> readHistory(Context context) {
        String s = SystemUtils.getString(context, HISTORY);
        ArrayList<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(s)) {
            list.addAll(Arrays.asList(s.split(",")));
        }
        return list;
    }

    /**
     * Puts id first; at most three ids are kept.
     */
    public static void writeHistory(Context context, String id) {
        ArrayList<String> list = readHistory(context);
        list.remove(id);
        list.add(0, id);
        while (list.size() > HISTORY_MAX) {
            list.remove(list.size() - 1);
        }
        SystemUtils.saveString(context, HISTORY, TextUtils.join(",", list));
    }

    /**
     * Removes id from the history.
     */
    public static void updataHistory(Context context, String id) {
        ArrayList<String> list = readHistory(context);
        list.remove(id);
        SystemUtils.saveString(context, HISTORY, TextUtils.join(",", list));
    }
}
