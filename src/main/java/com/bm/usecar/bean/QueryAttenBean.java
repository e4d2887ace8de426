/*
 * Holds one user's attendance for a month. The summary counts sit on the data object and the daily
 * rows sit in ptList. Each row pairs the first (up) and last (down) punch with an address and a
 * workType code. Only the row's content field can be changed after the reply is read.
 */
package com.bm.usecar.bean;

import java.util.ArrayList;

/**
 * One user's attendance for a month: counts and one row per day. workType "1".."7" =
 * normal, late, early leave, absent, holiday, missing punch, late and early.
 */
public class QueryAttenBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        /**
         * The counts arrive as strings, so they must be parsed before any sum or comparison.
         */
        private String offCount;
        private String lateCount;
        private String noneCount;
        private String absentCount;
        /**
         * One row per day of the month. This list is null when the reply has no such element.
         */
        private ArrayList<SlistBean> ptList;

        public String getName() {
            return name;
        }

        public String getOffCount() {
            return offCount;
        }

        public String getLateCount() {
            return lateCount;
        }

        public String getNoneCount() {
            return noneCount;
        }

        public String getAbsentCount() {
            return absentCount;
        }

        public ArrayList<SlistBean> getPtList() {
            return ptList;
        }

        public static class SlistBean {
            private String id;
            /**
             * Day of the punches. upTime/upAddress and downTime/downAddress are the first and last
             * punch of that day.
             */
            private String punchDate;
            private String upTime;
            private String upAddress;
            private String downTime;
            private String downAddress;
            /**
             * Code "1" to "7", per the class comment. Compare it as a string, e.g. "4" for absent.
             */
            private String workType;
            private String content;

            public String getId() {
                return id;
            }

            public String getPunchDate() {
                return punchDate;
            }

            public String getUpTime() {
                return upTime;
            }

            public String getUpAddress() {
                return upAddress;
            }

            public String getDownTime() {
                return downTime;
            }

            public String getDownAddress() {
                return downAddress;
            }

            public String getWorkType() {
                return workType;
            }

            public String getContent() {
                return content;
            }

            /**
             * The only setter in the bean. Callers can overwrite a day's text after loading, for
             * example to show a remark entered locally.
             */
            public void setContent(String content) {
                this.content = content;
            }
        }
    }
}
