/*
 * Holds a banner response that declares its own status and message rather than extending BaseBean,
 * plus one DataBean record with title, content, photo and flags.
 */
package com.bm.usecar.bean;

public class BannerBean {
	private int status;
	private String msg;
	private BannerBean.DataBean data;

	public int getStatus() {
		return status;
	}
	public String getMsg() {
		return msg;
	}
	public DataBean getData() {
		return data;
	}
	/**
	 * Static nested, so a DataBean carries no reference to a BannerBean and can be created on its
	 * own.
	 */
	public static class DataBean {
		private int id;
		private String title;
		private String content;
		private String photo;
		/**
		 * This status belongs to the record and is separate from the outer response status.
		 */
		private int status;
		private long ctime;
		private int deflag;
		public int getId() {
			return id;
		}
		public String getTitle() {
			return title;
		}
		public String getContent() {
			return content;
		}
		public String getPhoto() {
			return photo;
		}
		public int getStatus() {
			return status;
		}
		public long getCtime() {
			return ctime;
		}
		public int getDeflag() {
			return deflag;
		}
	}
}
