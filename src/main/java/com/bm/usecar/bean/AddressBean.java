/*
 * Carries place records. getData lists them, and one DataBean can be built locally from five
 * strings or passed between screens because it is Serializable.
 */
package com.bm.usecar.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Saved or searched places; a DataBean is also handed between screens as the "data" extra.
 */
public class AddressBean extends BaseBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String gid;
        private String adress;
        /**
         * Coordinates are kept as text, so any numeric use needs parsing, and a missing value
         * stays null.
         */
        private String longitude;
        private String latitude;
        private String daddress;

        /**
         * Argument order is gid, adress, longitude, latitude, daddress. Longitude comes before
         * latitude, so swapped arguments give a wrong place without any error.
         */
        public DataBean(String gid, String adress, String longitude, String latitude, String daddress) {
            this.gid = gid;
            this.adress = adress;
            this.longitude = longitude;
            this.latitude = latitude;
            this.daddress = daddress;
        }

        public String getGid() {
            return gid;
        }

        public String getAdress() {
            return adress;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getDaddress() {
            return daddress;
        }
    }
}
