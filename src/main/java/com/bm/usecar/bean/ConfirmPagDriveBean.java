/*
 * Carries a response whose Data holds a driver number and a falseId string. Both can be read and
 * replaced through setters.
 */
package com.bm.usecar.bean;

import java.io.Serializable;

public class ConfirmPagDriveBean extends BaseBean {
    private Data data;
    public Data getData() {
        return data;
    }

    /**
     * Unlike most Data classes here, this one has setters, so callers can change its fields after
     * it is built.
     */
    public class Data implements Serializable {
        private String driverNumber;
        private String falseId;

        public String getDriverNumber() {
            return driverNumber;
        }

        public void setDriverNumber(String driverNumber) {
            this.driverNumber = driverNumber;
        }

        public String getFalseId() {
            return falseId;
        }

        public void setFalseId(String falseId) {
            this.falseId = falseId;
        }
    }
}
