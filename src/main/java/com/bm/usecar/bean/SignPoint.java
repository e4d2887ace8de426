/*
 * Holds the work points a user may punch in at. Each point has a position, an address and rangee,
 * the allowed radius in metres.
 */
package com.bm.usecar.bean;

import java.util.ArrayList;

/**
 * Work points where punching in is allowed: within rangee metres of the point.
 */
public class SignPoint extends BaseBean {
    private ArrayList<WpListBean> data;

    public ArrayList<WpListBean> getData() {
        return data;
    }

    public static class WpListBean {
        private double longitude;
        private double latitude;
        /**
         * Radius in metres around the point. A punch counts only when it is within this distance.
         */
        private float rangee;
        private String adress;

        public double getLongitude() {
            return longitude;
        }

        public double getLatitude() {
            return latitude;
        }

        public float getRangee() {
            return rangee;
        }

        public String getAdress() {
            return adress;
        }
    }
}
