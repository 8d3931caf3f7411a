/*
 * Shows short or long toasts through a Context saved by init, and init must be called before any
 * show method. Every public method goes through show.
 */
package cn.zenrevik.pay.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

	@Deprecated
	private ToastUtils/*Cannot instantiate.*/() {}

	/**
	 * This is a constant false, so showDebugToast never displays anything.
	 */
	private static final boolean isDebug = false;
	private static Context mContext;
	
	public static void init(Context context){
		mContext = context;
	}
	
	public static void showToast(String msg) {
		show(msg, Toast.LENGTH_SHORT);
	}

	public static void showLongToast(String msg) {
		show(msg, Toast.LENGTH_LONG);
	}

	public static void showDebugToast(String msg) {
		if (isDebug) {
			show(msg, Toast.LENGTH_SHORT);
		}
	}

	private static void show(String msg, int length) {
		Toast.makeText(mContext, msg, length).show();
	}
}
