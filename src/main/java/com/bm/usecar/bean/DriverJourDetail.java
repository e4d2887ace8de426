/*
 * Nests one trip two levels deep: getData().getEt() reaches the EtBean, and either step returns
 * null when that part is absent, so check both. EtBean mixes the trip state, both party ids, a
 * name and photo, seats, the route, and the rating's stars and text.
 */
package com.bm.usecar.bean;

/**
 * A driver's trip as the passenger-rating screen reads it; dvpElStatus 1 not rated, 2 rated.
 */
public class DriverJourDetail extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private EtBean et;

        public EtBean getEt() {
            return et;
        }

        public static class EtBean {
            private int status;
            /**
             * Here ctime is a String, while the list beans keep ctime as a long.
             */
            private String ctime;
            /**
             * When the key is absent this reads 0, which matches neither rating state, so test for
             * each known value explicitly rather than for "not 1".
             */
            private int dvpElStatus;
            private String driverId;
            private String content;
            private String passengerId;
            private String orderNo;
            private String photo;
            private String name;
            private String seat;
            private String start;
            private String end;
            /**
             * The star count is an int and reads 0 when absent.
             */
            private int star;

            public int getStatus() {
                return status;
            }

            public String getCtime() {
                return ctime;
            }

            public int getDvpElStatus() {
                return dvpElStatus;
            }

            public String getDriverId() {
                return driverId;
            }

            public String getContent() {
                return content;
            }

            public String getPassengerId() {
                return passengerId;
            }

            public String getOrderNo() {
                return orderNo;
            }

            public String getPhoto() {
                return photo;
            }

            public String getName() {
                return name;
            }

            public String getSeat() {
                return seat;
            }

            public String getStart() {
                return start;
            }

            public String getEnd() {
                return end;
            }

            public int getStar() {
                return star;
            }
        }
    }
}
