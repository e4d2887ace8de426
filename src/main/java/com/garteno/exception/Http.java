/*
 * Builds the whole multipart body and request on the caller's thread, then starts a new thread per
 * call that runs it synchronously on the shared OkHttpClient and posts a ResponseEntity to the
 * main looper. The code is 0 for a successful answer, the HTTP status otherwise, and -1 with the
 * exception text when the call fails.
 */
package com.garteno.exception;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts a multipart form (text fields in order, then files) on a background thread and hands the
 * answer to the callback on the main thread.
 */
public class Http {
	private static final OkHttpClient client = new OkHttpClient();

	public static void ajaxForm(final String url, LinkedHashMap<String, String> params,
			HashMap<String, File> files, final AjaxCallBack callBack) {
		MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
		for (Map.Entry<String, String> e : params.entrySet()) {
			// String.valueOf turns a null value into the text "null" instead of failing.
			body.addFormDataPart(e.getKey(), String.valueOf(e.getValue()));
		}
		for (Map.Entry<String, File> e : files.entrySet()) {
			// Null entries and paths that are not regular files are left out.
			if (e.getValue() != null && e.getValue().isFile()) {
				body.addFormDataPart(e.getKey(), e.getValue().getName(),
						RequestBody.create(MediaType.parse("text/plain"), e.getValue()));
			}
		}
		final Request request = new Request.Builder().url(url).post(body.build()).build();
		new Thread(new Runnable() {
			@Override
			public void run() {
				ResponseEntity entity;
				// try-with-resources closes the response and its body after the text has been
				// read.
				try (Response response = client.newCall(request).execute()) {
					entity = new ResponseEntity(response.isSuccessful() ? 0 : response.code(), response.body().string());
				} catch (Exception e) {
					entity = new ResponseEntity(-1, String.valueOf(e));
				}
				final ResponseEntity answer = entity;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						// stop() is asked only when the answer arrives, so a caller can still drop
						// it at that point.
						if (!callBack.stop()) {
							callBack.callBack(answer);
						}
					}
				});
			}
		}).start();
	}
}
