package com.garteno.exception;

/**
 * Callback of Http.ajaxForm, called on the main thread. stop() returning true drops the answer.
 */
public abstract class AjaxCallBack {
	public abstract void callBack(ResponseEntity resp);

	public abstract boolean stop();
}
