package com.bm.usecar.util;

public class ButtonUtil {

    private static final long MIN_INTERVAL = 1000;
    private static long sLastClick;

    /**
     * True when the click may go ahead: at least one second since the last allowed click.
     */
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        if (now - sLastClick >= MIN_INTERVAL) {
            sLastClick = now;
            return true;
        }
        return false;
    }
}
