/*
 * Carries a single int payload next to the inherited status and message; it reads 0 when unset.
 */
package com.bm.usecar.bean;

public class IntBean extends BaseBean {

	private int data;

	public int getData() {
		return data;
	}

}
