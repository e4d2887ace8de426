/*
 * Reports three overall totals as strings and an ArrayList with one row per month. Each row gives
 * that month's count, mileage and seats.
 */
package com.bm.usecar.bean;

import java.util.ArrayList;

/**
 * A driver's trip totals (orders, km, passengers) and one row per month ("yyyyMM"), by pages.
 */
public class DriverStatBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Totals arrive as text, so summing or formatting them needs parsing, and null means the
         * key was missing.
         */
        private String wholeCount;
        private String wholeMileage;
        private String wholeSeat;
        private ArrayList<DriverStatisticsObjectListBean> driverStatisticsObjectList;

        public String getWholeCount() {
            return wholeCount;
        }

        public String getWholeMileage() {
            return wholeMileage;
        }

        public String getWholeSeat() {
            return wholeSeat;
        }

        public ArrayList<DriverStatisticsObjectListBean> getDriverStatisticsObjectList() {
            return driverStatisticsObjectList;
        }

        public static class DriverStatisticsObjectListBean {
            /**
             * The month key is text. Sorting these keys as strings gives month order only because
             * the yyyyMM form puts a fixed-width year first.
             */
            private String months;
            private String count;
            private String mileage;
            private String seat;

            public String getMonths() {
                return months;
            }

            public String getCount() {
                return count;
            }

            public String getMileage() {
                return mileage;
            }

            public String getSeat() {
                return seat;
            }
        }
    }
}
