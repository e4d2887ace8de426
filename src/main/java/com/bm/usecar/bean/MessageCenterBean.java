/*
 * Holds one page of messages as an ArrayList of DataBean. Each entry has ids, type codes, an
 * optional link and app id, a title, a summary, an HTML body and a time.
 */
package com.bm.usecar.bean;

import java.util.ArrayList;

/**
 * One page of a message type's messages (getUserMsgList).
 */
public class MessageCenterBean extends BaseBean {

	private ArrayList<DataBean> data;

	public ArrayList<DataBean> getData() {
		return data;
	}

	public static class DataBean {
		private int id;
		private int type; // 2 = 公告
		private int appMsgType; // 1 = 跳转url
		private String appMsgLink;
		/**
		 * A boxed Long, so it is null when absent, and unboxing it into a long then throws
		 * NullPointerException.
		 */
		private Long appId;
		private String title;
		private String synopsis;
		private String content; // HTML
		private long ctime;

		public int getId() {
			return id;
		}

		public int getType() {
			return type;
		}

		public int getAppMsgType() {
			return appMsgType;
		}

		public String getAppMsgLink() {
			return appMsgLink;
		}

		public Long getAppId() {
			return appId;
		}

		public String getTitle() {
			return title;
		}

		public String getSynopsis() {
			return synopsis;
		}

		public String getContent() {
			return content;
		}

		public long getCtime() {
			return ctime;
		}
	}
}
