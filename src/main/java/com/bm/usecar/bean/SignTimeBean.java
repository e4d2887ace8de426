package com.bm.usecar.bean;

/**
 * Today's punches: the server clock ("yyyy-MM-dd HH:mm:ss"), the first (up) and last (down) punch,
 * and the worked time once both exist.
 */
public class SignTimeBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String nowDate;
        private TimeBean upTime;
        private TimeBean downTime;
        private String dateTime;

        public String getNowDate() {
            return nowDate;
        }

        public TimeBean getUpTime() {
            return upTime;
        }

        public TimeBean getDownTime() {
            return downTime;
        }

        public String getDateTime() {
            return dateTime;
        }

        public static class TimeBean {
            private String punchTime;
            private String address;

            public String getPunchTime() {
                return punchTime;
            }

            public String getAddress() {
                return address;
            }
        }
    }
}
