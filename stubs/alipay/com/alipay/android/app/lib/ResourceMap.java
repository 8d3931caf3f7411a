/*
 * Stand-in for the Alipay SDK's resource map (the SDK is a payment service that no package
 * registry serves). It only keeps the context that the SDK's screens would draw their resources
 * from.
 */
package com.alipay.android.app.lib;

import android.content.Context;

public class ResourceMap {

	private static Context s_context;

	public static void init(Context context) {
		s_context = context;
	}
}
