/*
 * Wraps one user record from the reply: two ids, a token, a name, a photo, a car id and a post id.
 */
package com.bm.usecar.bean;

public class LoginBean extends BaseBean {

	private Data data;

	public Data getData() {
		return data;
	}

	/**
	 * Data is not static, so each Data instance exists only as part of a LoginBean instance.
	 */
	public class Data {
		private String userid;
		private String tokenId;
		private String name;
		private String photo;
		private String carUUID;
		private String postId;

		public String getUserid() {
			return userid;
		}

		public String getTokenId() {
			return tokenId;
		}

		public String getName() {
			return name;
		}

		public String getPhoto() {
			return photo;
		}

		public String getCarUUID() {
			return carUUID;
		}

		public String getPostId() {
			return postId;
		}
	}

}
