/*
 * Carries a list of order records under the inherited status and message; data is a List of Data
 * rather than a single object. Each Data holds order and driver numbers, several coordinate pairs,
 * name and id strings, status strings and an isHit flag. Every field has a getter and a setter, so
 * calling code can build or edit records as well as read them, and toString flattens a record for
 * logging.
 */
package com.bm.usecar.bean;

import java.io.Serializable;
import java.util.List;

public class DriverOrderBean extends BaseBean {
    private List<Data> data;

    /**
     * Returns the stored list itself, so edits by the caller change this bean; it is null until
     * set.
     */
    public List<Data> getData() {
        return data;
    }

    /**
     * Replaces the whole list with the argument as given, without copying it.
     */
    public void setData(List<Data> data) {
        this.data = data;
    }

    /**
     * Inner class declared Serializable; each instance keeps a hidden reference to the enclosing
     * DriverOrderBean.
     */
    public class Data implements Serializable {
        private String orderNo;
        private String driverNumber;
        /**
         * Coordinates are held as strings, so callers must parse them before any numeric use.
         * Double.parseDouble throws NullPointerException on null and NumberFormatException on an
         * empty string.
         */
        private String pngLongitude;
        private String pngLatitude;
        private String dvLongitude;
        private String dvgLatitude;

        /**
         * A second coordinate pair; the Data in PngOrderBean has no equivalent.
         */
        private String pngEndLongitude;
        private String pngEndLatitude;

        private String pngName;
        /**
         * Ids are strings here, while the journey beans use int ids.
         */
        private String pngId;
        private String driverId;
        /**
         * Status values are text, so they must be compared with equals, not ==.
         */
        private String orderStatus;
        private String isAboard;

        /**
         * A primitive boolean, so it is false unless set; it is the only non-String field in this
         * class.
         */
        private boolean isHit;// 是否点叉订单     是为true  不是为false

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

        /**
         * The accessors follow the isX and setX boolean pattern, so JavaBeans introspection
         * reports the property as hit, not isHit.
         */
        public boolean isHit() {
            return isHit;
        }

        public void setHit(boolean hit) {
            isHit = hit;
        }

        public String getPngEndLongitude() {
            return pngEndLongitude;
        }

        public void setPngEndLongitude(String pngEndLongitude) {
            this.pngEndLongitude = pngEndLongitude;
        }

        public String getPngEndLatitude() {
            return pngEndLatitude;
        }

        public void setPngEndLatitude(String pngEndLatitude) {
            this.pngEndLatitude = pngEndLatitude;
        }

        /**
         * Lists all fourteen fields on one line. Every String is quoted, so a null one prints as
         * 'null', while isHit prints bare as true or false.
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
                    ", pngEndLongitude='" + pngEndLongitude + '\'' +
                    ", pngEndLatitude='" + pngEndLatitude + '\'' +
                    ", pngName='" + pngName + '\'' +
                    ", pngId='" + pngId + '\'' +
                    ", driverId='" + driverId + '\'' +
                    ", orderStatus='" + orderStatus + '\'' +
                    ", isAboard='" + isAboard + '\'' +
                    ", isHit=" + isHit +
                    '}';
        }
    }
}
