package com.bm.usecar.bean;

/**
 * Reply whose data is one string: a status code such as "1002", a trip number or a seat count.
 */
public class StringBean extends BaseBean {
    private String data;

    public String getData() {
        return data;
    }
}
