/*
 * Stand-in for the Alipay SDK's pay call (the SDK is a payment service that no package registry
 * serves). It never takes money: every order comes back unpaid (resultStatus 6001), naming the
 * order string it was given.
 */
package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Handler;

public class AliPay {

	public static final String UNPAID = "6001";

	/**
	 * Both arguments are ignored here, so no pay screen appears, unlike the SDK, which shows one
	 * for the order.
	 */
	public AliPay(Activity activity, Handler handler) {
	}

	public String pay(String orderInfo) {
		return "resultStatus={" + UNPAID + "};memo={unpaid};result={" + orderInfo + "}";
	}
}
