/*
 * Shared configuration: app, partner and key identifiers, two test server addresses and a payment
 * debug flag. GameActivity loads URL_TEST for its test action.
 */
package cn.zenrevik.game;

public interface Constants {
	public static final String APP_ID = "YOUR_APP_ID";
	public static final String PARTNER_ID = "YOUR_PARTNER_ID"; // partnerId商户号
	public static final String PRIVATE_KEY = "YOUR_PRIVATE_KEY";

	public static final String URL_TEST_GET_PARAMS = "http://192.168.11.7:8080/sdkTest/GetSdkParmServlet";
	public static final String URL_TEST = "http://192.168.11.7:8080/sdkTest/";
	
	public static final boolean IS_SDK_PAY_DEBUG = true; // 测试时使用
}
