/*
 * Holds the user's four sign times, each "HH:mm": the early and late limits for going in and for
 * leaving.
 */
package com.bm.usecar.bean;

/**
 * The user's four sign times ("HH:mm"); data is null when none were set.
 */
public class SignTimeSettingBean extends BaseBean {
    private DataBean data;

    /**
     * Null when the user has no times set, so callers must check it before reading any time.
     */
    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Limits such as "08:30". They are strings, so comparing them needs parsing or a
         * same-format string compare.
         */
        private String goEarlyTime;
        private String goLatterTime;
        private String offEarlyTime;
        private String offLatterTime;

        public String getGoEarlyTime() {
            return goEarlyTime;
        }

        public String getGoLatterTime() {
            return goLatterTime;
        }

        public String getOffEarlyTime() {
            return offEarlyTime;
        }

        public String getOffLatterTime() {
            return offLatterTime;
        }
    }
}
