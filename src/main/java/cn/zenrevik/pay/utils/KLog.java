/*
 * Writes to android.util.Log with a GMT timestamp prefix built on each call, and only while the
 * constant debug flag is true. k logs under the fixed KLog tag, while i and e take a caller tag.
 */
package cn.zenrevik.pay.utils;

import android.util.Log;

import java.util.Date;

public class KLog {
	private static final String TAG = "KLog";
	public static final boolean debug = true;
	private static final boolean isShowError = debug;
 
	public static void i(String tag, String message) {
		if (debug) {
			Log.i(tag, getTime() + message);
		}
	}
 
	public static void e(String tag, String message) {
		if (isShowError) {
			Log.e(tag, getTime() + message);
		}
	}
 
	private static String getTime() {
		// The result looks like "time:<GMT date>-->", so every message starts with the time it was
		// logged.
		return "time:" + new Date(System.currentTimeMillis()).toGMTString() + "-->";
	}
 
	public static void k(String message) {
		if (debug) {
			Log.i(TAG, getTime() + message);
		}
	}
}
