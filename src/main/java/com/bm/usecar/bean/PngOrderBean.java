/*
 * Carries one order record under the inherited status and message. Its Data holds order and driver
 * numbers, coordinate strings, name and id strings, status strings and tourStatus, each with a
 * getter and a setter. It matches the Data in DriverOrderBean, except that it wraps one record
 * instead of a list, adds tourStatus and has neither the end coordinates nor isHit. toString
 * flattens a record for logging.
 */
package com.bm.usecar.bean;

import java.io.Serializable;

public class PngOrderBean extends BaseBean {
    private Data data;

    /**
     * Returns the held Data itself; it is null until set.
     */
    public Data getData() {
        return data;
    }

    /**
     * Replaces the Data object; the argument is stored, not copied.
     */
    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Inner class declared Serializable; creating one with new requires an enclosing PngOrderBean
     * instance.
     */
    public class Data implements Serializable {
        private String orderNo;
        private String driverNumber;
        /**
         * Coordinates are text, so callers must parse them before numeric use. Double.parseDouble
         * throws NullPointerException on null and NumberFormatException on an empty string.
         */
        private String pngLongitude;
        private String pngLatitude;
        private String dvLongitude;
        private String dvgLatitude;
        private String pngName;
        private String pngId;
        /**
         * Ids are held as strings, so numeric comparison needs parsing first.
         */
        private String driverId;
        /**
         * Status values are strings and must be compared with equals, not ==.
         */
        private String orderStatus;
        /**
         * A String, not a boolean; its getter is getIsAboard, so bean introspection sees the
         * property as isAboard.
         */
        private String isAboard;
        /**
         * The one field that the Data in DriverOrderBean does not have.
         */
        private String tourStatus;

        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public String getDriverNumber() {
            return driverNumber;
        }

        public void setDriverNumber(String driverNumber) {
            this.driverNumber = driverNumber;
        }

        public String getPngLongitude() {
            return pngLongitude;
        }

        public void setPngLongitude(String pngLongitude) {
            this.pngLongitude = pngLongitude;
        }

        public String getPngLatitude() {
            return pngLatitude;
        }

        public void setPngLatitude(String pngLatitude) {
            this.pngLatitude = pngLatitude;
        }

        public String getDvLongitude() {
            return dvLongitude;
        }

        public void setDvLongitude(String dvLongitude) {
            this.dvLongitude = dvLongitude;
        }

        public String getDvgLatitude() {
            return dvgLatitude;
        }

        public void setDvgLatitude(String dvgLatitude) {
            this.dvgLatitude = dvgLatitude;
        }

        public String getPngName() {
            return pngName;
        }

        public void setPngName(String pngName) {
            this.pngName = pngName;
        }

        public String getPngId() {
            return pngId;
        }

        public void setPngId(String pngId) {
            this.pngId = pngId;
        }

        public String getDriverId() {
            return driverId;
        }

        public void setDriverId(String driverId) {
            this.driverId = driverId;
        }

        public String getOrderStatus() {
            return orderStatus;
        }

        public void setOrderStatus(String orderStatus) {
            this.orderStatus = orderStatus;
        }

        public String getIsAboard() {
            return isAboard;
        }

        public void setIsAboard(String isAboard) {
            this.isAboard = isAboard;
        }

        public String getTourStatus() {
            return tourStatus;
        }

        public void setTourStatus(String tourStatus) {
            this.tourStatus = tourStatus;
        }

        /**
         * Lists all twelve fields on one line, each quoted, so a null field prints as 'null'.
         */
        @Override
        public String toString() {
            return "Data{" +
                    "orderNo='" + orderNo + '\'' +
                    ", driverNumber='" + driverNumber + '\'' +
                    ", pngLongitude='" + pngLongitude + '\'' +
                    ", pngLatitude='" + pngLatitude + '\'' +
                    ", dvLongitude='" + dvLongitude + '\'' +
                    ", dvgLatitude='" + dvgLatitude + '\'' +
                    ", pngName='" + pngName + '\'' +
                    ", pngId='" + pngId + '\'' +
                    ", driverId='" + driverId + '\'' +
                    ", orderStatus='" + orderStatus + '\'' +
                    ", isAboard='" + isAboard + '\'' +
                    ", tourStatus='" + tourStatus + '\'' +
                    '}';
        }
    }
}
