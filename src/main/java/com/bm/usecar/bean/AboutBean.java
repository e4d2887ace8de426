/*
 * Holds a response that adds one Data record (text content, an id, a type and a long timestamp) to
 * the inherited status and message.
 */
package com.bm.usecar.bean;

public class AboutBean extends BaseBean {

	private Data data;

	public Data getData() {
		return data;
	}

	/**
	 * Inner class, so each Data holds a hidden reference to an enclosing AboutBean.
	 */
	public class Data {
		private String content;
		private int id;
		private int type;
		private long ctime;
		public String getContent() {
			return content;
		}
		public int getId() {
			return id;
		}
		public int getType() {
			return type;
		}
		public long getCtime() {
			return ctime;
		}

	}

}
