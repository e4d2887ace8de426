/*
 * Supplies the status code and message that the response beans extend.
 */
package com.bm.usecar.bean;

public class BaseBean {

	/**
	 * Protected, so subclasses and same-package classes can read and set them directly.
	 */
	protected int status;
	protected String msg;

	public int getStatus() {
		return status;
	}

	public String getMsg() {
		return msg;
	}

}
