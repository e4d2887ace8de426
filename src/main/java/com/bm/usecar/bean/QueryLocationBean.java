/*
 * Holds the list of stations, each with a position and two distances in metres: one range for
 * passengers and one for drivers. Entries are Serializable, so a single station can be handed
 * between screens through an Intent or Bundle.
 */
package com.bm.usecar.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Station list. Ranges are in metres.
 */
public class QueryLocationBean extends BaseBean {
    private ArrayList<DataBean> data;

    public ArrayList<DataBean> getData() {
        return data;
    }

    /**
     * Serializable lets a station be put into an Intent extra or a Bundle.
     */
    public static class DataBean implements Serializable {
        private String id;
        private String adress;
        private double longitude;
        private double latitude;
        /**
         * Distance in metres from the station within which a passenger counts as at it.
         * driverRange is the same for drivers.
         */
        private float passengerRange;
        private float driverRange;

        public String getId() {
            return id;
        }

        public String getAdress() {
            return adress;
        }

        public double getLongitude() {
            return longitude;
        }

        public double getLatitude() {
            return latitude;
        }

        public float getPassengerRange() {
            return passengerRange;
        }

        public float getDriverRange() {
            return driverRange;
        }

        @Override
        public String toString() {
            // Leaves out the two ranges. Only the id, address and position appear in log output.
            return "DataBean{id=" + id + ", adress=" + adress + ", longitude=" + longitude + ", latitude=" + latitude + "}";
        }
    }
}
