package com.bm.usecar.bean;

/**
 * Reply of a fixed-station order: data holds the new order number.
 */
public class PassConfigRidBean extends BaseBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String orderNo;

        public String getOrderNo() {
            return orderNo;
        }
    }
}
