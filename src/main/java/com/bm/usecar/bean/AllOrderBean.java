/*
 * Wraps one DataBean holding a seat count and the list of station orders. Each PassListBean
 * carries its status codes as strings and prints all four of its fields in toString for logging.
 */
package com.bm.usecar.bean;

import java.util.List;

/**
 * All station orders of the driver's car with its free seats.
 */
public class AllOrderBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * An int, so a reply without it reads as 0 rather than null.
         */
        private int seatCount;
        private List<PassListBean> passList;

        public int getSeatCount() {
            return seatCount;
        }

        public List<PassListBean> getPassList() {
            return passList;
        }

        public static class PassListBean {
            /**
             * Status values are strings; compare them with equals, not as numbers.
             */
            private String matchStatus;
            private String tourStatus;
            private String orderNo;
            private String pointId;

            public String getMatchStatus() {
                return matchStatus;
            }

            public String getTourStatus() {
                return tourStatus;
            }

            public String getOrderNo() {
                return orderNo;
            }

            public String getPointId() {
                return pointId;
            }

            @Override
            public String toString() {
                return "PassListBean{orderNo=" + orderNo + ", matchStatus=" + matchStatus + ", tourStatus=" + tourStatus + ", pointId=" + pointId + "}";
            }
        }
    }
}
