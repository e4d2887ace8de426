/*
 * Holds the profile returned for a registered user: id, company, name, phone, staff number, photo,
 * department name, ID card and sex, all as strings.
 */
package com.bm.usecar.bean;

public class RegisterBean extends BaseBean {

	private Data data;

	public Data getData() {
		return data;
	}

	/**
	 * A non-static inner class, so an instance can only be made with an enclosing RegisterBean.
	 */
	public class Data {
		private String userId;
		private String company;
		private String name;
		private String phone;
		private String staffNo;
		private String headerPhoto;
		/**
		 * Name of the user's second-level department. No id is carried for it.
		 */
		private String depLv2Name;
		private String idcard;
		private String sex;

		public String getUserId() {
			return userId;
		}

		public String getCompany() {
			return company;
		}

		public String getName() {
			return name;
		}

		public String getPhone() {
			return phone;
		}

		public String getStaffNo() {
			return staffNo;
		}

		public String getHeaderPhoto() {
			return headerPhoto;
		}

		public String getDepLv2Name() {
			return depLv2Name;
		}

		public String getIdcard() {
			return idcard;
		}

		public String getSex() {
			return sex;
		}
	}

}
