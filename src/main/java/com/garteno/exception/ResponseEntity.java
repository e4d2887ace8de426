package com.garteno.exception;

/**
 * Answer of Http.ajaxForm: status 0 when the server accepted the request (HTTP 2xx), otherwise the
 * HTTP code, or -1 when the server could not be reached.
 */
public class ResponseEntity {
	private final int status;
	private final String content;

	public ResponseEntity(int status, String content) {
		this.status = status;
		this.content = content;
	}

	public int getStatus() {
		return status;
	}

	@Override
	public String toString() {
		return "ResponseEntity{status=" + status + ", content=" + content + "}";
	}
}
