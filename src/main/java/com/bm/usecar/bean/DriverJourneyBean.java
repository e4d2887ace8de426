/*
 * Carries a list of journey records under the inherited status and message. Data wraps an
 * ArrayList of DriverListBean, an inner class nested two levels deep. Because neither level is
 * static, a DriverListBean can exist only inside a Data, which in turn needs a DriverJourneyBean.
 */
package com.bm.usecar.bean;

import java.util.ArrayList;

public class DriverJourneyBean extends BaseBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        private ArrayList<DriverListBean> driverList; //司机历程列表
        /**
         * Returns the list itself, not a copy, so changes a caller makes show up in this object;
         * it is null when no list was assigned.
         */
        public ArrayList<DriverListBean> getDriverList() {
            return driverList;
        }

        /**
         * Each entry holds an order number, two statuses, start and end text, a type, a time and a
         * passenger id. Field declarations and getters are interleaved here.
         */
        public class DriverListBean {


            private String driverNumber;	// 司机人数

            public String getDriverNumber() {
                return driverNumber;
            }

            /**
             * The only setter in this class; every other field is read-only from outside.
             */
            public void setDriverNumber(String driverNumber) {
                this.driverNumber = driverNumber;
            }

            
            private int id; // 司机历程ID
            private String orderNo;// 约车单号
            private String end;

            public String getEnd() {
                return end;
            }

            /**
             * elStatus is an int while status is a String; they are separate fields even though
             * their comments match.
             */
            private int elStatus;// 约车记录状态
            private String start;// 司机位置
            private String status;// 约车记录状态
            private int type;
            private long ctime;// 添加时间
            /**
             * A primitive int, so 0 stands for a value that was never set.
             */
            private int passengerId;

            public int getPassengerId() {
                return passengerId;
            }

            public int getId() {
                return id;
            }

            public String getOrderNo() {
                return orderNo;
            }

            public int getElStatus() {
                return elStatus;
            }

            public String getStart() {
                return start;
            }

            public String getStatus() {
                return status;
            }

            public int getType() {
                return type;
            }

            public long getCtime() {
                return ctime;
            }
        }
    }
}
