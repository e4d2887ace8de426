/*
 * Carries one vehicle record under the inherited status and message. The record holds plate,
 * status text, document and photo URLs, seat count, colour, owner id, brand and a return reason.
 * Values are read through getters only, and toString flattens them for logging.
 */
package com.bm.usecar.bean;

import java.io.Serializable;

public class CarInfoBean extends BaseBean {
    private Data data;
    public Data getData() {
        return data;
    }

    /**
     * Inner class declared Serializable; each instance also keeps a hidden reference to its
     * enclosing CarInfoBean.
     */
    public class Data implements Serializable {
        private String carNo;// 车牌
        /**
         * Kept as text, so status checks must use equals rather than numeric comparison.
         */
        private String carStatus;// 基础车辆状态
        private String drivingLicence;// 行驶证URL

        /**
         * A primitive int, so it reads 0 when never assigned instead of null; userId behaves the
         * same way.
         */
        private int seat; //座位数
        private String color;// 颜色
        private String peoCarPhoto;// 人车合照URL
        private int userId;// 用户信息ID
        private String brand;// 车辆品牌

        private String driverLicence;// 个人资质URL
        private String reason;// 退回原因

        public String getCarNo() {
            return carNo;
        }

        public String getCarStatus() {
            return carStatus;
        }

        public String getDrivingLicence() {
            return drivingLicence;
        }

        public int getSeat() {
            return seat;
        }

        public String getColor() {
            return color;
        }

        public String getPeoCarPhoto() {
            return peoCarPhoto;
        }

        public int getUserId() {
            return userId;
        }

        public String getBrand() {
            return brand;
        }

        public String getDriverLicence() {
            return driverLicence;
        }

        public String getReason() {
            return reason;
        }

        /**
         * Puts every field on one line. String values are quoted except carStatus, and the two
         * ints print bare. A null field prints as the text null, inside quotes for the quoted
         * fields, e.g. color='null'.
         */
        @Override
        public String toString() {
            return "Data{" +
                    "carNo='" + carNo + '\'' +
                    ", carStatus=" + carStatus +
                    ", drivingLicence='" + drivingLicence + '\'' +
                    ", seat=" + seat +
                    ", color='" + color + '\'' +
                    ", peoCarPhoto='" + peoCarPhoto + '\'' +
                    ", userId=" + userId +
                    ", brand='" + brand + '\'' +
                    ", driverLicence='" + driverLicence + '\'' +
                    ", reason='" + reason + '\'' +
                    '}';
        }
    }

}
