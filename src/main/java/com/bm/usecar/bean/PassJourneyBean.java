/*
 * Carries a list of trip records, shaped like DriverJourneyBean but holding driverId instead of
 * passengerId and no driverNumber. OrListBean is an inner class of the inner Data, so an entry
 * exists only within a Data instance.
 */
package com.bm.usecar.bean;

import java.util.ArrayList;

public class PassJourneyBean extends BaseBean {

	private Data data;

	public Data getData() {
		return data;
	}

	public class Data {
		private ArrayList<OrListBean> orList; //行程单列表
		/**
		 * Returns the list itself, not a copy; it is null when no list was assigned.
		 */
		public ArrayList<OrListBean> getOrList() {
			return orList;
		}

		public class OrListBean {


			private int id; //订单ID
			private String orderNo;// 行程单号
			private String end;

			public String getEnd() {
				return end;
			}

			private int elStatus;// 约车记录状态
			private String start;// 起点
			/**
			 * status is text while elStatus is an int; the two are separate fields.
			 */
			private String status;// 订单状态
			private int type;
			private long ctime;// 添加时间
			/**
			 * A primitive int, so 0 stands for a value that was never set.
			 */
			private int driverId;

			public int getDriverId() {
				return driverId;
			}

			public int getId() {
				return id;
			}

			public String getOrderNo() {
				return orderNo;
			}

			public int getElStatus() {
				return elStatus;
			}

			public String getStart() {
				return start;
			}

			public String getStatus() {
				return status;
			}

			public int getType() {
				return type;
			}

			public long getCtime() {
				return ctime;
			}


		}
	}
}
