/*
 * Holds the answer to each poll a waiting passenger makes. matchStatus tells whether a driver has
 * been matched, and the car, driver and position fields only carry values once a match exists. All
 * fields are read-only here, so unset ones keep Java defaults: null for strings and 0 for the
 * numbers.
 */
package com.bm.usecar.bean;

/**
 * Poll reply while a passenger waits at a station: the match state and, once matched, the driver.
 */
public class PollDriverBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String carUUID;
        /**
         * Match state of the wait. The driver fields below are only meaningful once this reports a
         * match.
         */
        private String matchStatus;
        /**
         * A plain int, so a reply without the field reads as 0, not as missing.
         */
        private int orderCount;
        private String photo;
        private String name;
        private String carNum;
        private String color;
        private String brand;
        /**
         * A float keeps about seven significant digits. Near 116 degrees its spacing is 2^-17,
         * about 7.6e-6 degrees, so the driver position is only as fine as roughly a metre.
         */
        private float latitude;
        private float longitude;
        private String phone;
        private String driverId;
        /**
         * Trip state, kept as a string code next to matchStatus.
         */
        private String tourStatus;

        public String getCarUUID() {
            return carUUID;
        }

        public String getMatchStatus() {
            return matchStatus;
        }

        public int getOrderCount() {
            return orderCount;
        }

        public String getPhoto() {
            return photo;
        }

        public String getName() {
            return name;
        }

        public String getCarNum() {
            return carNum;
        }

        public String getColor() {
            return color;
        }

        public String getBrand() {
            return brand;
        }

        public float getLatitude() {
            return latitude;
        }

        public float getLongitude() {
            return longitude;
        }

        public String getPhone() {
            return phone;
        }

        public String getDriverId() {
            return driverId;
        }

        public String getTourStatus() {
            return tourStatus;
        }
    }
}
