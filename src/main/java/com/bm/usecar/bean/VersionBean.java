/*
 * Holds the newest app version and its download address.
 */
package com.bm.usecar.bean;

public class VersionBean extends BaseBean {

	private DataBean data;

	public DataBean getData() {
		return data;
	}

	/**
	 * A non-static inner class, so an instance needs an enclosing VersionBean.
	 */
	public class DataBean {
		private String version; // 最新版本号
		private String url; // 下载地址

		public String getVersion() {
			return version;
		}

		public String getUrl() {
			return url;
		}
	}
}
