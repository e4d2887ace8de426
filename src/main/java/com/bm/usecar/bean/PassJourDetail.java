/*
 * Reaches the trip through getData().getEt(), and each step is null when that part is absent.
 * EtBean then gives the status codes, a name and photo, the car number, colour and brand, and the
 * stored stars and text.
 */
package com.bm.usecar.bean;

/**
 * A passenger's trip as the rating screen reads it: state, the driver and the stored rating.
 */
public class PassJourDetail extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private EtBean et;

        public EtBean getEt() {
            return et;
        }

        /**
         * status 1001 unmatched, 1002/1003 cancelled, 1004/1005 done; elStatus 1 not rated, 2 rated.
         */
        public static class EtBean {
            /**
             * Both codes are ints, so an absent key reads 0, which none of the listed codes uses.
             * Branch on the known values rather than on "not 1001".
             */
            private int status;
            private int elStatus;
            private String name;
            private String carNo;
            private String color;
            private String brand;
            private String photo;
            /**
             * Stars read 0 when absent.
             */
            private int star;
            private String content;

            public int getStatus() {
                return status;
            }

            public int getElStatus() {
                return elStatus;
            }

            public String getName() {
                return name;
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

            public String getPhoto() {
                return photo;
            }

            public int getStar() {
                return star;
            }

            public String getContent() {
                return content;
            }
        }
    }
}
