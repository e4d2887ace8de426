/*
 * Carries one launch image record, with an id, a photo URL and a creation time, under the
 * inherited status and message.
 */
package com.bm.usecar.bean;

public class LauncherBean extends BaseBean {

	/**
	 * Protected rather than private, so subclasses and same-package code can reach it directly.
	 */
	protected Data data;

	public Data getData() {
		return data;
	}

	public class Data {
		private int id; // 启动图ID
		private String photo; // 启动图URL
		private long ctime; // 创建时间

		public int getId() {
			return id;
		}

		public String getPhoto() {
			return photo;
		}

		public long getCtime() {
			return ctime;
		}
	}
}
