/*
 * Listener that a doPay implementation reports a PayResult to once the payment ends.
 */
package cn.zenrevik.pay;

import cn.zenrevik.pay.bean.PayResult;

public interface OnPayFinishLisener {

	public void onPayFinish(PayResult payResult);

	public void onPayCancelled();

}
