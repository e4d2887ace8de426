package com.bm.usecar.util;

import com.bm.usecar.constant.HttpConstant;

import java.security.MessageDigest;
import java.util.Map;

/**
 * Request signature ("appSign"): the lower-case hex MD5 of the values of keys, in the given order
 * (a missing value counts as ""), followed by HttpConstant.APP_SECRET.
 * Example: keys {"type"}, type=1 gives md5("1api").
 */
public class MD5ChangeUtile {

    public static String getSginString(String[] keys, Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            String value = params.get(key);
            sb.append(value == null ? "" : value);
        }
        sb.append(HttpConstant.APP_SECRET);
        return md5(sb.toString());
    }

    static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
