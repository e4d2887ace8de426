package com.bm.usecar.bean;

import java.util.List;

/**
 * Departments under one parent (top level when none was sent).
 */
public class QueryDepBean extends BaseBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String depname;

        public String getId() {
            return id;
        }

        public String getDepname() {
            return depname;
        }
    }
}
