/*
 * Drives KuwoLocalPayJavaScriptInterface.doLocalPay on a GameActivity opened at the pay page, and
 * checks what the web view loads and what is toasted. The order gateway is a LocalServer, and both
 * ends of the encrypted exchange use SecurityCoder with the key "".
 */
package cn.zenrevik.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.zenrevik.game.GameActivity;
import cn.zenrevik.game.GameTools;
import cn.zenrevik.pay.utils.SecurityCoder;

import java.net.URLDecoder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import support.LocalServer;
import support.Phone;

@RunWith(RobolectricTestRunner.class)
public class LocalPayTest {

	/**
	 * Only compared as a string with the web view's last loaded URL.
	 */
	private static final String WAP = "http://127.0.0.1:1/wap";

	private WebView web;
	private String payPage;
	private KuwoLocalPayJavaScriptInterface page;

	@Before
	public void openPayPage() {
		GameTools.initSdk("10", RuntimeEnvironment.getApplication(), (ret, message) -> {
		});
		GameActivity activity = Robolectric.buildActivity(GameActivity.class,
				new Intent(GameActivity.ACTION_PAY).putExtra("order_id", "o1")).create().get();
		web = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		payPage = shadowOf(web).getLastLoadedUrl();
		page = (KuwoLocalPayJavaScriptInterface) shadowOf(web).getJavascriptInterface("KuwoGameLocalPayInterface");
		// Network on after the page opens, so pay calls may reach the gateway.
		Phone.network(true, false);
	}

	private static void installAlipayClient() {
		PackageInfo client = new PackageInfo();
		// Installing this package is what makes doLocalPay pay through the client instead of
		// loading the WAP page.
		client.packageName = "com.eg.android.AlipayGphone";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(client);
	}

	/** The page's call, more than 3 s after the last one. */
	private void pay(String payType, String gateway) {
		// Resetting lastPayTime puts each call outside the three-second window.
		ReflectionHelpers.setStaticField(KuwoLocalPayJavaScriptInterface.class, "lastPayTime", 0L);
		page.doLocalPay(payType, gateway, WAP, "order=1");
	}

	private static String decrypt(String text) throws Exception {
		// Values in the callback URL are URL-encoded Base64, so they are decoded before
		// decrypting.
		return SecurityCoder.decrypt(URLDecoder.decode(text, "utf-8"), "");
	}

	@Test
	public void theClientPaysAndTheCallbackPageGetsTheEncryptedResult() throws Exception {
		installAlipayClient();
		String answer = "{\"result\":\"1\",\"callBackUrl\":\"http://127.0.0.1:1/cb?r=\",\"reqParas\":\"partner=7\"}";
		// The JSON is sent encrypted; result "1" lets the pay run with reqParas "partner=7".
		try (LocalServer gateway = new LocalServer(200, SecurityCoder.encrypt(answer, ""))) {
			pay(PayFactory.ALIPAY, gateway.url("/order"));
			// The result arrives from another thread, so the test polls until the callback URL
			// loads.
			Phone.waitFor(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith("http://127.0.0.1:1/cb?r="));
		}

		// The loaded URL is callBackUrl, the encrypted result, then &reqParas= and the encrypted
		// order info "order=1".
		String[] parts = shadowOf(web).getLastLoadedUrl().substring("http://127.0.0.1:1/cb?r=".length()).split("&reqParas=");
		String result = decrypt(parts[0]);
		// The decrypted result must hold 6001 and the reqParas that was paid.
		assertTrue(result, result.contains("6001") && result.contains("partner=7"));
		assertEquals("order=1", decrypt(parts[1]));
	}

	@Test
	public void aFailureReasonFromTheGatewayToastsAndNothingIsPaid() throws Exception {
		installAlipayClient();
		String plainAnswer = "{\"result\":\"0\",\"failReason\":\"sold out\"}";
		// This answer is plain JSON; result "0" stops the pay and failReason is toasted.
		try (LocalServer gateway = new LocalServer(200, plainAnswer)) {
			pay(PayFactory.ALIPAY, gateway.url("/order"));
			Phone.waitFor(() -> "sold out".equals(ShadowToast.getTextOfLatestToast()));
		}
		assertEquals(payPage, shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void withoutTheClientTheWapGatewayLoadsInThePage() {
		pay(PayFactory.ALIPAY, "http://127.0.0.1:1/order");
		// Without the client, the WAP gateway loads in the page.
		assertEquals(WAP, shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void aSecondPayWithinThreeSecondsIsRefused() {
		pay(PayFactory.ALIPAY, "http://127.0.0.1:1/order");
		// Called right after the first pay without a reset, so it is refused with a dialog and a
		// toast, and the first WAP URL stays.
		page.doLocalPay(PayFactory.ALIPAY, "http://127.0.0.1:1/order", WAP + "2", "order=2");
		assertEquals("您的操作过于频繁了，请稍后再试", Phone.dialogText());
		assertEquals("您的操作过于频繁了，请稍后再试", ShadowToast.getTextOfLatestToast());
		assertEquals(WAP, shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void unknownPayTypesAndNoNetworkOnlyToast() {
		// An unknown pay type is toasted by its name.
		pay("wechat", "http://127.0.0.1:1/order");
		assertEquals("wechat", ShadowToast.getTextOfLatestToast());
		Phone.network(false, false);
		ConnectivityManager wifiOnly = (ConnectivityManager) web.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Removing the mobile network info too leaves no connection of any kind.
		shadowOf(wifiOnly).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		pay(PayFactory.ALIPAY, "http://127.0.0.1:1/order");
		assertEquals("internet is not available", ShadowToast.getTextOfLatestToast());
		assertEquals(payPage, shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void securityCoderRoundTripsWithItsKeyOnly() throws Exception {
		String text = "resultStatus={9000};订单";
		assertEquals(text, SecurityCoder.decrypt(SecurityCoder.encrypt(text, "k1"), "k1"));
		assertEquals(text, SecurityCoder.decrypt(SecurityCoder.encrypt(text, ""), ""));
		// Round trips hold under "k1" and under "", and the two keys give different cipher text.
		assertNotEquals(SecurityCoder.encrypt(text, "k1"), SecurityCoder.encrypt(text, ""));
		// Plain JSON and text encrypted under k2 must both throw when decrypted under k1.
		for (String notItsOutput : new String[] { "{\"result\":\"1\"}", SecurityCoder.encrypt(text, "k2") }) {
			try {
				SecurityCoder.decrypt(notItsOutput, "k1");
				fail(notItsOutput);
			} catch (Exception expected) {
			}
		}
	}
}
