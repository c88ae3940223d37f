/*
 * Thin wrapper over android.util.Log that writes every message under the tag in myLog and drops
 * all output when isDebug is false.
 */
package com.u8.sdk;

import android.util.Log;

public class LogUtil {
	public static boolean isDebug = true;
	
	public static final String LogVersion = "U8SDK";//版本号
	public static final String myLog = "U8SDK";//应用(工程) 名称
	
	
	/**
	 * Logs at error level, the same as e().
	 */
	public static void k(String log) {
		if (isDebug) {
			Log.e(myLog, log);
		}
	}

	public static void i(String log) {
		if (isDebug) {
			Log.i(myLog, log);
		}
	}

	public static void e(String log) {
		if (isDebug) {
			Log.e(myLog, log);
		}
	}

	// Verbose，冗余信息，最低优先级
	public static void v(String log) {
		if (isDebug) {
			Log.v(myLog, log);
		}

	}

	// debug信息
	public static void d(String log) {
		if (isDebug) {
			Log.d(myLog, log);
		}
	}

	// warn警告信息
	public static void w(String log) {
		if (isDebug) {
			Log.w(myLog, log);
		}
	}
}
