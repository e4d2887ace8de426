package com.bm.usecar.bean;

/**
 * Reply of userMsgDel: status only.
 */
public class DeleteMessageBean extends BaseBean {
}
