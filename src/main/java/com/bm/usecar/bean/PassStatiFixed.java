/*
 * Carries trip statistics in two lists: per-month rows with mileage and count, and rows with a
 * whole count and a whole mileage. All nested classes are static, and every field has a getter and
 * a setter. Nothing here computes totals or checks the lists against each other; each figure is
 * stored exactly as given.
 */
package com.bm.usecar.bean;

import java.util.ArrayList;

public class PassStatiFixed extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Replaces the payload object; the argument is stored as given.
     */
    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Getters in this class return the stored lists themselves, so caller edits change the
         * bean; both lists are null until set.
         */
        private ArrayList<StatisticsObjectListBean> statisticsObjectList;
        /**
         * Kept as a list; nothing here limits its size or ties it to the monthly rows.
         */
        private ArrayList<StatisticsListBean> statisticsList;

        public ArrayList<StatisticsObjectListBean> getStatisticsObjectList() {
            return statisticsObjectList;
        }

        public void setStatisticsObjectList(ArrayList<StatisticsObjectListBean> statisticsObjectList) {
            this.statisticsObjectList = statisticsObjectList;
        }

        public ArrayList<StatisticsListBean> getStatisticsList() {
            return statisticsList;
        }

        public void setStatisticsList(ArrayList<StatisticsListBean> statisticsList) {
            this.statisticsList = statisticsList;
        }

        public static class StatisticsListBean {
            /**
             * Int fields default to 0 when never set, so a missing value and a real 0 look the
             * same; an int tops out at 2147483647.
             */
            private int wholeCount;
            private int wholeMileage;

            public int getWholeCount() {
                return wholeCount;
            }

            public void setWholeCount(int wholeCount) {
                this.wholeCount = wholeCount;
            }

            public int getWholeMileage() {
                return wholeMileage;
            }

            public void setWholeMileage(int wholeMileage) {
                this.wholeMileage = wholeMileage;
            }
        }

        public static class StatisticsObjectListBean {
            /**
             * The month stays as a String; no format is checked or parsed here.
             */
            private String months;
            /**
             * Both figures are ints, and they read 0 when absent.
             */
            private int mileage;
            private int count;

            public String getMonths() {
                return months;
            }

            public void setMonths(String months) {
                this.months = months;
            }

            public int getMileage() {
                return mileage;
            }

            public void setMileage(int mileage) {
                this.mileage = mileage;
            }

            public int getCount() {
                return count;
            }

            public void setCount(int count) {
                this.count = count;
            }
        }
    }
}
