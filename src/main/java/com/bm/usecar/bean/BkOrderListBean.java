/*
 * Lists open requests flat, one Data per request. Each holds the order number, passenger id, seats
 * wanted, time, a name and photo, and the route ends as text.
 */
package com.bm.usecar.bean;

import java.util.List;

/**
 * Open appointment requests of passengers that a driver can take.
 */
public class BkOrderListBean extends BaseBean {
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private String orderNo;
        private String passengerId;
        /**
         * The seat count arrives as text here, so it must be parsed before any arithmetic.
         */
        private String seat;
        /**
         * A missing time reads as 0 because the field is a long.
         */
        private long ctime;
        private String name;
        private String photo;
        private String start;
        private String end;

        public String getOrderNo() {
            return orderNo;
        }

        public String getPassengerId() {
            return passengerId;
        }

        public String getSeat() {
            return seat;
        }

        public long getCtime() {
            return ctime;
        }

        public String getName() {
            return name;
        }

        public String getPhoto() {
            return photo;
        }

        public String getStart() {
            return start;
        }

        public String getEnd() {
            return end;
        }
    }
}
