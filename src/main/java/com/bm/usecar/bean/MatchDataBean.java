package com.bm.usecar.bean;

/**
 * Waiting passengers and waiting cars at the driver's current station.
 */
public class MatchDataBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int passCount;
        private int carCount;

        public int getPassCount() {
            return passCount;
        }

        public int getCarCount() {
            return carCount;
        }
    }
}
