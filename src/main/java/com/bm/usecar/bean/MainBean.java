/*
 * Carries one reply as a DataBean: role modules, banners, two nested groups pcMap and bcMap, a
 * read flag, the trip in progress, a page status and a driver number. Every scalar here except the
 * banner id is a string and is null when absent.
 */
package com.bm.usecar.bean;

import java.util.List;

public class MainBean extends BaseBean {

	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public static class DataBean {
		private List<RoleListBean> roleList; // 角色列表
		private List<BannerListBean> bannerList;
		/**
		 * pcMap holds a car id directly as caruuid and again inside psgMap as carUUID. The key
		 * spellings differ, so each getter reads only its own key.
		 */
		private PcMapBean pcMap;
		/**
		 * bcMap splits into bpngMap, with order, person and car details plus an aboard flag, and
		 * bdvMap, with only a driver number and an order number.
		 */
		private BcMapBean bcMap;
		private String whetherRead; // 0未读 1已读
		private String tourIng; // 正值行程
		/**
		 * pageStatus and driverNo are plain strings and are null when absent.
		 */
		private String pageStatus;
		private String driverNo;

		public List<RoleListBean> getRoleList() {
			return roleList;
		}

		public List<BannerListBean> getBannerList() {
			return bannerList;
		}

		public PcMapBean getPcMap() {
			return pcMap;
		}

		public BcMapBean getBcMap() {
			return bcMap;
		}

		public String getWhetherRead() {
			return whetherRead;
		}

		public String getTourIng() {
			return tourIng;
		}

		public String getPageStatus() {
			return pageStatus;
		}

		public String getDriverNo() {
			return driverNo;
		}

		public static class RoleListBean {
			private String moduleId;

			public String getModuleId() {
				return moduleId;
			}
		}

		public static class BannerListBean {
			/**
			 * The banner's id is an int and reads 0 when absent, while the banner itself is a
			 * string.
			 */
			private int id;
			private String banner;

			public int getId() {
				return id;
			}

			public String getBanner() {
				return banner;
			}
		}

		public static class PcMapBean {
			private String caruuid;
			private PsgMapBean psgMap;

			public String getCaruuid() {
				return caruuid;
			}

			public PsgMapBean getPsgMap() {
				return psgMap;
			}
		}

		public static class PsgMapBean {
			private String carUUID;

			public String getCarUUID() {
				return carUUID;
			}
		}

		public static class BcMapBean {
			private BpngMapBean bpngMap;
			private BdvMapBean bdvMap;

			public BpngMapBean getBpngMap() {
				return bpngMap;
			}

			public BdvMapBean getBdvMap() {
				return bdvMap;
			}
		}

		public static class BpngMapBean {
			private String driverNumber;
			private String orderNo;
			private String name;
			private String photo;
			private String phone;
			private String carNo;
			private String color;
			/**
			 * isAboard is a string, not a boolean, so it must be compared as text.
			 */
			private String isAboard;

			public String getDriverNumber() {
				return driverNumber;
			}

			public String getOrderNo() {
				return orderNo;
			}

			public String getName() {
				return name;
			}

			public String getPhoto() {
				return photo;
			}

			public String getPhone() {
				return phone;
			}

			public String getCarNo() {
				return carNo;
			}

			public String getColor() {
				return color;
			}

			public String getIsAboard() {
				return isAboard;
			}
		}

		public static class BdvMapBean {
			private String driverNumber;
			private String orderNo;

			public String getDriverNumber() {
				return driverNumber;
			}

			public String getOrderNo() {
				return orderNo;
			}
		}
	}

}
