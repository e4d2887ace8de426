package com.bm.usecar.util;

import com.bm.usecar.constant.Constant;

public class RegularExpressionUtil {

    /**
     * True for an 11-digit mobile number (Constant.TEL_REGEX).
     */
    public static boolean checkMobile(String mobile) {
        return mobile != null && mobile.matches(Constant.TEL_REGEX);
    }
}
