/*
 * Returns an identifier for the device and caches it in a static field for the rest of the
 * process. It tries the telephony device ID first, then the ANDROID_ID secure setting, and returns
 * "unknown" when neither gives a value.
 */
package com.bm.usecar.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Util class which provides helper methods
 * to read and retrieve device info
 */

public class DeviceInfo {
    private static String sDeviceID = null;

    public static String getDeviceID(Context context) {
        // A cached "unknown" is not reused, so a later call tries the lookups again.
        if (sDeviceID != null && !"unknown".equals(sDeviceID)) {
            return sDeviceID;
        }
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // This call can throw, for example when phone-state permission is missing. The catch
            // below then falls back to ANDROID_ID.
            sDeviceID = telephonyManager.getDeviceId();
            if (sDeviceID == null || sDeviceID.length() == 0) {
                sDeviceID = getAndroidId(context);
            }
            return sDeviceID;
        } catch (Exception e) {
            return sDeviceID = getAndroidId(context);
        }
    }

    public static String getAndroidId(Context context) {
        String result = "";
        try {
            result = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
            result = "unknown";
        }
        // Null, empty and failed lookups all end as "unknown", so callers never receive null or an
        // empty string.
        if (result != null && result.length() != 0) {
            return result;
        }
        return "unknown";
    }

}
