/*
 * Holds the apps of the grid: id, type, name, icon and link. The type decides how an entry is
 * opened.
 */
package com.bm.usecar.bean;

import java.util.List;

/**
 * The apps of the 工作台 grid (appList).
 */
public class StagingAppBean extends BaseBean {

	private List<DataBean> data;

	public List<DataBean> getData() {
		return data;
	}

	public static class DataBean {
		/**
		 * A boxed Long, so it can be null when the reply omits it. The int type falls back to 0
		 * instead.
		 */
		private Long appId;
		private int type; // 0 = H5, 2 = 乘客
		private String appName;
		private String appIcon;
		/**
		 * Target to open, used for the H5 type.
		 */
		private String appLink;

		public Long getAppId() {
			return appId;
		}

		public int getType() {
			return type;
		}

		public String getAppName() {
			return appName;
		}

		public String getAppIcon() {
			return appIcon;
		}

		public String getAppLink() {
			return appLink;
		}
	}
}
