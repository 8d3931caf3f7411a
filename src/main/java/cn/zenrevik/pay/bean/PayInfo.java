/*
 * A plain bean of four strings with no checks; each getter returns null until its setter has run.
 */
package cn.zenrevik.pay.bean;

/**
 * What the page hands to doLocalPay.
 */
public class PayInfo {
	private String payType;
	/**
	 * Both gateway fields hold URLs exactly as the page gives them; nothing here checks them.
	 */
	private String sdkGetOrderGateWay;
	private String wapPayGateWay;
	private String orderInfo;

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public String getSdkGetOrderGateWay() {
		return sdkGetOrderGateWay;
	}

	public void setSdkGetOrderGateWay(String sdkGetOrderGateWay) {
		this.sdkGetOrderGateWay = sdkGetOrderGateWay;
	}

	public String getWapPayGateWay() {
		return wapPayGateWay;
	}

	public void setWapPayGateWay(String wapPayGateWay) {
		this.wapPayGateWay = wapPayGateWay;
	}

	public String getOrderInfo() {
		return orderInfo;
	}

	public void setOrderInfo(String orderInfo) {
		this.orderInfo = orderInfo;
	}
}
