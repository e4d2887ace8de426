/*
 * Carries a passenger's point balance and an array of point change records. Each record has an id,
 * a change amount, a passenger id, a type and a creation time.
 */
package com.bm.usecar.bean;

public class CreditsBean extends BaseBean {

	private Data data;

	public Data getData() {
		return data;
	}

	public class Data {
		private String point; // 乘客所属积分
		/**
		 * An array, not a list; it is null until assigned.
		 */
		private CreditsDetail[] prList; // 积分记录

		public String getPoint() {
			return point;
		}

		public CreditsDetail[] getPrList() {
			return prList;
		}

	}

	public class CreditsDetail {
		private int id; // 积分ID
		/**
		 * Held as text, so callers must parse it before doing any arithmetic.
		 */
		private String count; // 数量--增长/减少
		private int staffid; // 乘客ID
		private int type; // 乘客类型
		private long ctime; // 创建时间

		public int getId() {
			return id;
		}

		public String getCount() {
			return count;
		}

		public int getStaffid() {
			return staffid;
		}

		public int getType() {
			return type;
		}

		public long getCtime() {
			return ctime;
		}
	}

}
