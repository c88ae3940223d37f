/*
 * Result callback for U8HttpUtils: the response body with its status, or the exception with its
 * status.
 */
package com.u8.sdk;

public interface U8HttpCallback {

	void onResponse(String response, int code);

	void onError(Exception e, int code);
}
