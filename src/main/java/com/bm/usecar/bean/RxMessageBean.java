package com.bm.usecar.bean;

/**
 * A picked department: its id and level type ("1" superior, "2" subordinate).
 */
public class RxMessageBean {
    private String id;
    private String type;

    public RxMessageBean(String id, String type) {
        this.id = id;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }
}
