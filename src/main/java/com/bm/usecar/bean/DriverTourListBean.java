/*
 * Holds the driver's free seat count, at most one current trip in tourIngMap, and a list of
 * waiting trips. TourWaitMapBean adds nothing to TourIngMapBean, so a waiting trip is read through
 * the same four getters.
 */
package com.bm.usecar.bean;

import java.util.List;

/**
 * The driver's appointment trips: the one under way, the waiting ones and the free seats.
 */
public class DriverTourListBean extends BaseBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private int seat;
        /**
         * Either this or the waiting list is null when absent from the reply.
         */
        private TourIngMapBean tourIngMap;
        private List<TourWaitMapBean> tourWaitMap;

        public int getSeat() {
            return seat;
        }

        public TourIngMapBean getTourIngMap() {
            return tourIngMap;
        }

        public List<TourWaitMapBean> getTourWaitMap() {
            return tourWaitMap;
        }

        public static class TourIngMapBean {
            private String driverNumber;
            private long ctime;
            /**
             * Counts are ints and read 0 when absent.
             */
            private int orderCount;
            private int seatCount;

            public String getDriverNumber() {
                return driverNumber;
            }

            public long getCtime() {
                return ctime;
            }

            public int getOrderCount() {
                return orderCount;
            }

            public int getSeatCount() {
                return seatCount;
            }
        }

        public static class TourWaitMapBean extends TourIngMapBean {
        }
    }
}
