/*
 * Holds rides as a list of lists, with each inner list one group from the reply. Each Data row
 * carries the order number, trip status, route text, time and seats, plus a name, photo and phone
 * and the car number, colour, brand and driver number.
 */
package com.bm.usecar.bean;

import java.util.List;

/**
 * The passenger's appointment rides, grouped in lists by the server.
 */
public class BespeakListBean extends BaseBean {
    /**
     * Callers must walk two levels. Empty outer and inner lists both leave nothing to show, and
     * either level is null when absent from the reply.
     */
    private List<List<Data>> data;

    public List<List<Data>> getData() {
        return data;
    }

    public static class Data {
        private String orderNo;
        private String tourStatus;
        private String start;
        private String end;
        /**
         * Read as a number, so a missing time is 0, not null.
         */
        private long ctime;
        private String seat;
        private String name;
        private String photo;
        private String phone;
        private String carNo;
        private String color;
        private String brand;
        private String driverNumber;

        public String getOrderNo() {
            return orderNo;
        }

        public String getTourStatus() {
            return tourStatus;
        }

        public String getStart() {
            return start;
        }

        public String getEnd() {
            return end;
        }

        public long getCtime() {
            return ctime;
        }

        public String getSeat() {
            return seat;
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

        public String getCarNo() {
            return carNo;
        }

        public String getColor() {
            return color;
        }

        public String getBrand() {
            return brand;
        }

        public String getDriverNumber() {
            return driverNumber;
        }
    }
}
