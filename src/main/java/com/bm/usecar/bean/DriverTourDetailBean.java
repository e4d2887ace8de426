/*
 * Lists the orders on one trip flat, one Data per order. Each holds a name, photo and phone, seats
 * as text, a numeric time and the route ends.
 */
package com.bm.usecar.bean;

import java.util.List;

/**
 * The passengers' orders of one appointment trip.
 */
public class DriverTourDetailBean extends BaseBean {
    /**
     * Null when the reply lacks data.
     */
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private String orderNo;
        private String name;
        private String photo;
        private String phone;
        /**
         * Seats are text, not a number.
         */
        private String seat;
        /**
         * A long, so a missing time reads 0.
         */
        private long ctime;
        private String start;
        private String end;

        public String getOrderNo() {
            return orderNo;
        }

        public String getName() {
            return name;
        }

        public String getPhoto() {
            return photo;
        }

        public String getPhone() {
            return phone;
        }

        public String getSeat() {
            return seat;
        }

        public long getCtime() {
            return ctime;
        }

        public String getStart() {
            return start;
        }

        public String getEnd() {
            return end;
        }
    }
}
