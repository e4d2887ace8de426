/*
 * Holds the reply to an image upload, where data is the stored photo path.
 */
package com.bm.usecar.bean;

public class UpImageBean extends BaseBean {

	private String data; // 头像路径

	public String getData() {
		return data;
	}

}
