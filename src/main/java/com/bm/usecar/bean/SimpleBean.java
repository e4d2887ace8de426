/*
 * Carries a response whose data is typed only as Object, so callers must check its runtime type
 * and cast it before use.
 */
package com.bm.usecar.bean;

public class SimpleBean extends BaseBean {
    private Object data;

    public Object getData() {
        return data;
    }

}
