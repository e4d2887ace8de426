/*
 * Lists message types, each with a name, an icon, the latest message's text and time, an unread
 * count and an app id.
 */
package com.bm.usecar.bean;

import java.util.List;

/**
 * The user's message types with their latest message (getUserMsgTypeList).
 */
public class MessageTypeBean extends BaseBean {

	private List<TypeBean> data;

	public List<TypeBean> getData() {
		return data;
	}

	public static class TypeBean {
		/**
		 * A primitive here, unlike the nullable Long in MessageCenterBean, so a missing id reads
		 * 0.
		 */
		private long appId;
		private int type;
		private String typeName;
		private String typeIcon;
		private String typeMsgContent;
		private String typeMsgTime;
		private int msgCount; // 未读条数

		public long getAppId() {
			return appId;
		}

		public int getType() {
			return type;
		}

		public String getTypeName() {
			return typeName;
		}

		public String getTypeIcon() {
			return typeIcon;
		}

		public String getTypeMsgContent() {
			return typeMsgContent;
		}

		public String getTypeMsgTime() {
			return typeMsgTime;
		}

		public int getMsgCount() {
			return msgCount;
		}
	}
}
