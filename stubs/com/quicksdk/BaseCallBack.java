package com.quicksdk;

/** Stand-in for QuickSDK's callback of an extend function. */
public interface BaseCallBack {

	void onSuccess(Object... results);

	void onFailed(Object... results);
}
