package com.quicksdk;

import android.app.Activity;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for QuickSDK's extend functions (the channel SDK is not rebuilt here). The channel has
 * real-name authentication (105) but no anti-addiction page of its own (106). Its real-name form
 * is not rebuilt: until a real-name record is set, the user is taken to have left the form.
 */
public class Extend {

	public static final int CHANNEL_TYPE = 1;
	public static final int FUNC_REAL_NAME_REGISTER = 105;

	private static final Extend instance = new Extend();
	private JSONObject realNameRecord;

	public static Extend getInstance() {
		return instance;
	}

	public int getChannelType() {
		return CHANNEL_TYPE;
	}

	public boolean isFunctionSupported(int funcType) {
		return funcType == FUNC_REAL_NAME_REGISTER;
	}

	public void callFunction(Activity activity, int funcType) {
		Log.d("QuickSDK", "callFunction " + funcType);
	}

	/** What the user enters in the channel's real-name form; null for none. */
	public void setRealNameRecord(String uid, int age, boolean realName) throws JSONException {
		realNameRecord = uid == null ? null : new JSONObject().put("uid", uid).put("age", age)
				.put("realName", realName).put("resumeGame", true).put("other", "");
	}

	public void callFunctionWithParamsCallBack(Activity activity, int funcType, BaseCallBack callBack) {
		if (funcType == FUNC_REAL_NAME_REGISTER && realNameRecord != null) {
			callBack.onSuccess(realNameRecord);
		} else {
			callBack.onFailed();
		}
	}
}
