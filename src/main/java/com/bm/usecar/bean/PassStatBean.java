/*
 * Holds a passenger's ride statistics: overall totals plus a per-month breakdown, each reached
 * through the nested data object. The class has getters only, so every value comes from the reply
 * as it was read, and an absent field stays null.
 */
package com.bm.usecar.bean;

import java.util.ArrayList;

/**
 * A passenger's ride totals and one row per month ("yyyyMM"), by pages.
 */
public class PassStatBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * The totals are kept as strings, so any arithmetic or comparison needs them parsed first.
         */
        private String wholeCount;
        private String wholeMileage;
        /**
         * Each entry covers one month. Without an element in the reply, this list is null rather
         * than empty.
         */
        private ArrayList<StatisticsObjectListBean> statisticsObjectList;

        public String getWholeCount() {
            return wholeCount;
        }

        public String getWholeMileage() {
            return wholeMileage;
        }

        public ArrayList<StatisticsObjectListBean> getStatisticsObjectList() {
            return statisticsObjectList;
        }

        public static class StatisticsObjectListBean {
            /**
             * Month key in "yyyyMM" form, e.g. "202403" for March 2024.
             */
            private String months;
            private String count;
            private String mileage;

            public String getMonths() {
                return months;
            }

            public String getCount() {
                return count;
            }

            public String getMileage() {
                return mileage;
            }
        }
    }
}
