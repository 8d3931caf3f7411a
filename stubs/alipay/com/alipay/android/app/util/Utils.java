/*
 * Stand-in for the Alipay SDK's utilities (the SDK is a payment service that no package registry
 * serves): tells whether the Alipay client is installed on the phone.
 */
package com.alipay.android.app.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class Utils {

	public static final String CLIENT_PACKAGE = "com.eg.android.AlipayGphone";

	public static boolean isExistClient(Context context) {
		try {
			context.getPackageManager().getPackageInfo(CLIENT_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
