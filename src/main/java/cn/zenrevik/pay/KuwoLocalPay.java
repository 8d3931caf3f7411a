/*
 * Contract for a payment method, where doPay starts a payment for a PayInfo and reports back
 * through the listener. The Alipay implementation uses PAY_FINISH as its Handler message code.
 */
package cn.zenrevik.pay;

import android.app.Activity;

import cn.zenrevik.pay.bean.PayInfo;

public interface KuwoLocalPay {
	public static final int PREPARE_PAY = 1;
	public static final int PAY_FINISH = 2;
	public static final int PAY_CANCELLED = 3;
	public static final int PAY_SUCCESS = 4;
	public static final int PAY_FAIL = 5;

	void doPay(Activity context, PayInfo payInfo, OnPayFinishLisener onPayFinishLisener);
}
