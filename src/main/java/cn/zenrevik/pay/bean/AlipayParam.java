/*
 * Only getters: Gson fills the private fields by reflection, and any key missing from the JSON
 * leaves its field null.
 */
package cn.zenrevik.pay.bean;

/**
 * The order gateway's answer, filled by Gson from its JSON: result "1" means the order is ready,
 * reqParas is the string Alipay pays, callBackUrl is loaded with the pay result.
 */
public class AlipayParam {
	private String result;
	/**
	 * Text shown to the user when result is not "1"; LocalPayTest sees it toasted.
	 */
	private String failReason;
	private String callBackUrl;
	private String reqParas;

	public String getResult() {
		return result;
	}

	public String getFailReason() {
		return failReason;
	}

	public String getCallBackUrl() {
		return callBackUrl;
	}

	public String getReqParas() {
		return reqParas;
	}
}
