/*
 * Holds the station's matched passengers as data.passList. Each PassListBean carries the match and
 * trip status, the driver and order numbers, an id, and contact and seat details. toString on
 * DataBean prints the list, which in turn uses each entry's own toString.
 */
package com.bm.usecar.bean;

import java.util.List;

/**
 * Passengers matched to the driver at the current station.
 */
public class DriverReceBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<PassListBean> passList;

        public List<PassListBean> getPassList() {
            return passList;
        }

        @Override
        public String toString() {
            // For a list with one entry this prints DataBean{passList=[PassListBean{orderNo=…,
            // name=…, matchStatus=…, tourStatus=…}]}, so the driver number, pagId, seat, photo and
            // phone never appear in logs.
            return "DataBean{passList=" + passList + "}";
        }

        public static class PassListBean {
            private String matchStatus;
            private String tourStatus;
            private String driverNo;
            private String orderNo;
            private String pagId;
            private String name;
            /**
             * The seat count is text and may be null.
             */
            private String seat;
            private String photo;
            private String phone;

            public String getMatchStatus() {
                return matchStatus;
            }

            public String getTourStatus() {
                return tourStatus;
            }

            public String getDriverNo() {
                return driverNo;
            }

            public String getOrderNo() {
                return orderNo;
            }

            public String getPagId() {
                return pagId;
            }

            public String getName() {
                return name;
            }

            public String getSeat() {
                return seat;
            }

            public String getPhoto() {
                return photo;
            }

            public String getPhone() {
                return phone;
            }

            @Override
            public String toString() {
                return "PassListBean{orderNo=" + orderNo + ", name=" + name + ", matchStatus=" + matchStatus + ", tourStatus=" + tourStatus + "}";
            }
        }
    }
}
