/*
 * Runs GameActivity, the web page host for login, pay and account, under Robolectric and drives it
 * from three sides: engine byte messages through PlatformMessage, the game's calls into GameTools,
 * and the page's JavaScript interface called directly. Each test checks what comes out: the URL
 * loaded, the bytes sent to the engine, the callback results, the saved users and whether the
 * activity finishes.
 */
package cn.zenrevik.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrevik.game.external.KuwoGame;
import com.jaldabex.xianbian.kuwo.Main;
import common.MainView;
import common.PlatformMessage;
import engine.ShadowMainView;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import support.Phone;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

	/**
	 * What the login or account callbacks deliver, in order; inits collects initSdk's return
	 * codes.
	 */
	private final List<Object> results = new ArrayList<Object>();
	private final List<Integer> inits = new ArrayList<Integer>();

	@Before
	public void initSdk() {
		// Game id 10 is what puts gid=10 in every expected URL; tests that call initSdk again
		// replace it.
		GameTools.initSdk("10", RuntimeEnvironment.getApplication(), (ret, message) -> inits.add(ret));
	}

	private static void saveUser(String userid, String username, String sessionid) {
		// Saved through GameInfo's own store, so an activity opened later starts with this user
		// and session.
		GameInfo info = new GameInfo(RuntimeEnvironment.getApplication());
		info.addUser(userid, username);
		info.setSessionid(sessionid);
		info.saveUsers();
	}

	/** GameActivity as the intent that the given activity started opens it. */
	private static GameActivity opened(Activity from, String action) {
		// Starting the activity is posted to the main looper, so it is idled before the started
		// intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
		assertEquals(action, intent.getAction());
		return Robolectric.buildActivity(GameActivity.class, intent).create().get();
	}

	private static GameActivity open(String action) {
		return Robolectric.buildActivity(GameActivity.class, new Intent(action)).create().get();
	}

	private static View content(Activity activity) {
		return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	private static KuwoGameWebView web(Activity activity) {
		return (KuwoGameWebView) content(activity);
	}

	private static String url(Activity activity) {
		return shadowOf(web(activity)).getLastLoadedUrl();
	}

	private static KuwoGameWebView.JavaScriptInterface page(Activity activity) {
		return (KuwoGameWebView.JavaScriptInterface) shadowOf(web(activity)).getJavascriptInterface("KuwoGameInterface");
	}

	/** The back key as the phone's View.dispatchKeyEvent hands it to the page's key listener. */
	private static void back(Activity activity) {
		Object listeners = ReflectionHelpers.callInstanceMethod(web(activity), "getListenerInfo");
		// View keeps its key listener in a hidden ListenerInfo with no public getter, so
		// reflection reaches it.
		View.OnKeyListener listener = ReflectionHelpers.getField(listeners, "mOnKeyListener");
		listener.onKey(web(activity), KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/** What the engine sends: a short command id, then ints and strings. */
	private static void engineSends(int cmdId, Object... fields) {
		// Big-endian like PlatformMessage: engineSends(-8, "s9") packs FF F8 00 02 73 39, six
		// bytes.
		ByteBuffer buffer = ByteBuffer.allocate(256).putShort((short) cmdId);
		for (Object field : fields) {
			if (field instanceof Integer) {
				buffer.putInt((Integer) field);
			} else {
				byte[] bytes = ((String) field).getBytes(StandardCharsets.UTF_8);
				buffer.putShort((short) bytes.length).put(bytes);
			}
		}
		// position, not the 256-byte capacity, is the size, so the reader sees only what was
		// written.
		PlatformMessage.RecvPlatformData(buffer.array(), buffer.position());
	}

	@Test
	public void loginReachesTheEngineAsCommands3And7AndSavesTheUser() {
		Main main = Phone.startMain().get();
		MainView.loginPlatform();
		GameActivity login = opened(main, GameActivity.ACTION_LOGIN);
		assertEquals(UrlUtils.LOGIN_URL + "gid=10", url(login));

		page(login).loginForResult("bob", "u1", "s1", "t1", "g1");

		// Command 3 comes alone, then command 7 with two strings: "u1" (00 02 'u' '1') and
		// "t1,g1", the timestamp and sign joined by a comma, 5 bytes long.
		assertArrayEquals(new byte[] { 0, 3 }, ShadowMainView.sent().get(0));
		assertArrayEquals(new byte[] { 0, 7, 0, 2, 'u', '1', 0, 5, 't', '1', ',', 'g', '1' }, ShadowMainView.sent().get(1));
		assertEquals("u1", new GameInfo(main).getUserid());

		// toExit shows the toast MainTest sees for a null login result, and finishes the page.
		page(login).toExit();
		assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
		assertTrue(login.isFinishing());
	}

	@Test
	public void payOpensThePayPageWithTheEnginesOrder() {
		saveUser("u1", "bob", "s1");
		Main main = Phone.startMain().get();
		// Command -8 gives the session id that appears as sid=s9.
		engineSends(-8, "s9");
		// Command -2 carries o1, "gem", 600, 1 and "ab"; the URL shows orderid=o1, ext1=600 and
		// ext2=ab600, the last string with 600 appended, while "gem" and 1 do not appear.
		engineSends(-2, "o1", "gem", 600, 1, "ab");
		GameActivity pay = opened(main, GameActivity.ACTION_PAY);
		assertEquals(UrlUtils.PAY_URL + "gid=10&username=bob&userid=u1&sessionid=s1&sid=s9&orderid=o1&ext1=600&ext2=ab600",
				url(pay));

		page(pay).getPayOrderId("o1");
		assertEquals("订单号:o1", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void accountOpensTheAccountPageAndReportsBack() {
		saveUser("u1", "bob", "s1");
		Main main = Phone.startMain().get();
		KuwoGame.getInstance().addAccountCallBack(result -> results.add(result.getUserid()));
		// Command -5 has no fields and opens the account page for the saved user.
		engineSends(-5);
		GameActivity account = opened(main, GameActivity.ACTION_ACCOUNT);
		assertEquals(UrlUtils.ACCOUNT_URL + "gid=10&username=bob&userid=u1", url(account));

		// The new account reaches the account callback and becomes the saved current user.
		page(account).accountForResult("ann", "u2", "s2", "t2", "g2");
		assertEquals("[u2]", results.toString());
		assertEquals("u2", new GameInfo(main).getUserid());
	}

	@Test
	public void pageCallbacksShowAlertsListUsersAndClose() {
		saveUser("u1", "bob", "s1");
		GameActivity activity = open(GameActivity.ACTION_ACCOUNT);
		page(activity).openAlertTip("hi");
		assertEquals("hi", Phone.dialogText());
		// Each saved user is listed as name, then id, each ending in CRLF.
		assertEquals("bob\r\nu1\r\n", page(activity).getUserNames());
		page(activity).close();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backInThePageExitsClosesOrGoesBack() {
		KuwoGame.getInstance().addLoginCallBack(result -> results.add(result));

		// Not logged in: back finishes and the login callback gets null.
		GameActivity notLoggedIn = open(GameActivity.ACTION_LOGIN);
		back(notLoggedIn);
		assertTrue(notLoggedIn.isFinishing());
		assertEquals(1, results.size());
		assertNull(results.get(0));

		// The login already reported, so back finishes without a second callback and results stays
		// at 2.
		GameActivity loggedIn = open(GameActivity.ACTION_LOGIN);
		page(loggedIn).loginForResult("bob", "u1", "s1", "t1", "g1");
		back(loggedIn);
		assertTrue(loggedIn.isFinishing());
		assertEquals(2, results.size());

		// With page history, back goes back one page and keeps the activity.
		GameActivity history = open(GameActivity.ACTION_ACCOUNT);
		shadowOf(web(history)).setCanGoBack(true);
		back(history);
		assertEquals(1, shadowOf(web(history)).getGoBackInvocations());
		assertFalse(history.isFinishing());

		// Once a pay order id has arrived, back closes despite history and adds no login result.
		GameActivity paid = open(GameActivity.ACTION_ACCOUNT);
		shadowOf(web(paid)).setCanGoBack(true);
		page(paid).getPayOrderId("o1");
		back(paid);
		assertTrue(paid.isFinishing());
		assertEquals(0, shadowOf(web(paid)).getGoBackInvocations());
		assertEquals(2, results.size());
	}

	@Test
	public void aSavedSessionLogsInAutomaticallyAndBackThenExits() {
		saveUser("u1", "bob", "s1");
		KuwoGame.getInstance().addLoginCallBack(result -> results.add(result));
		GameActivity login = open(GameActivity.ACTION_LOGIN);
		// A saved session skips the form: the https auto-login URL carries userid and sessionid.
		assertEquals(UrlUtils.AUTO_LOGIN_URL + "gid=10&userid=u1&sessionid=s1", url(login));
		assertTrue(url(login).startsWith("https:"));

		back(login);
		assertTrue(login.isFinishing());
		assertEquals(1, results.size());
		assertNull(results.get(0));
	}

	@Test
	public void loadingAndErrorScreensReplaceThePage() {
		GameActivity activity = open(GameActivity.ACTION_LOGIN);
		KuwoGameWebView web = web(activity);
		// Below 100 a TextView with the percentage replaces the web view; 100 puts the page back.
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
		assertEquals("已加载40%，请稍侯……", ((TextView) content(activity)).getText().toString());
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		assertSame(web, content(activity));

		// An error shows the no-network text, which a later 100 does not clear; only a new
		// onPageStarted lets the next 100 restore the page.
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", "http://x");
		assertEquals("开启网络连接，发现更多精彩", ((TextView) content(activity)).getText().toString());
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		assertEquals("开启网络连接，发现更多精彩", ((TextView) content(activity)).getText().toString());
		shadowOf(web).getWebViewClient().onPageStarted(web, UrlUtils.LOGIN_URL, null);
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		assertSame(web, content(activity));

		// The register URL stays in the web view; any other link returns true and opens a VIEW
		// activity with that URL.
		assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, UrlUtils.REGISTER_URL));
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://x/"));
		assertEquals("http://x/", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void theTestPageLoadsWithoutInit() {
		// An empty game id makes init fail, yet the test page still loads.
		GameTools.initSdk("", RuntimeEnvironment.getApplication(), (ret, message) -> inits.add(ret));
		assertEquals(Constants.URL_TEST, url(open(GameActivity.ACTION_TEST)));
	}

	@Test
	public void sdkCallsReachTheGamesCallbacksAndResult() {
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		KuwoGame.getInstance().addLoginCallBack(result -> results.add(result));

		GameTools.initSdk("", game, (ret, message) -> inits.add(ret));
		GameTools.login(game);
		GameActivity failed = opened(game, GameActivity.ACTION_LOGIN);
		// inits is [0, 1]: success from @Before, then failure from the empty id.
		assertEquals("[" + GameResult.RESULT_SUCCEED + ", " + GameResult.RESULT_FAILED + "]", inits.toString());
		// Login after a failed init opens a page with no content, reports null and leaves no
		// readable result.
		assertNull(content(failed));
		assertNull(results.get(0));
		assertNull(GameTools.getResult(shadowOf(failed).getResultCode(), shadowOf(failed).getResultIntent()));

		initSdk();
		GameTools.login(game);
		GameActivity login = opened(game, GameActivity.ACTION_LOGIN);
		page(login).loginForResult("bob", "u1", "s1", "t1", "g1");
		assertEquals("u1", ((GameResult) results.get(1)).getUserid());
		GameResult result = GameTools.getResult(shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		assertEquals("u1", result.getUserid());
		assertEquals("g1", result.getSign());
		// getResult accepts the activity's own result code, not RESULT_OK with the same intent.
		assertNull(GameTools.getResult(Activity.RESULT_OK, shadowOf(login).getResultIntent()));
	}

	@Test
	public void logoutForgetsTheSessionButKeepsTheUsers() {
		Main main = Phone.startMain().get();
		MainView.loginPlatform();
		page(opened(main, GameActivity.ACTION_LOGIN)).loginForResult("bob", "u1", "s1", "t1", "g1");

		// Logout then update drops the session, so the next login opens the plain login URL, while
		// the user list is kept.
		MainView.logouPlatform();
		MainView.updatePlatform();
		MainView.loginPlatform();
		GameActivity login = opened(main, GameActivity.ACTION_LOGIN);
		assertEquals(UrlUtils.LOGIN_URL + "gid=10", url(login));
		assertEquals("bob\r\nu1\r\n", page(login).getUserNames());
	}

	@Test
	public void payAndAccountPagesNeedInit() {
		GameTools.initSdk("", RuntimeEnvironment.getApplication(), (ret, message) -> inits.add(ret));
		// After a failed init the pay and account pages load nothing.
		assertNull(content(open(GameActivity.ACTION_PAY)));
		assertNull(content(open(GameActivity.ACTION_ACCOUNT)));
	}

	@Test
	public void gameInfoKeepsTheLastTenUsersInOrder() {
		GameInfo info = new GameInfo(RuntimeEnvironment.getApplication());
		for (int i = 0; i < 11; i++) {
			info.addUser("u" + i, "n" + i);
		}
		// Eleven adds push out u0; adding u5 again moves it to the end and makes it current, so
		// the list runs u1 to u4, u6 to u10, then u5: ten users, twenty lines.
		info.addUser("u5", "n5");
		info.saveUsers();

		GameInfo loaded = new GameInfo(RuntimeEnvironment.getApplication());
		assertEquals("u5", loaded.getUserid());
		assertEquals("n5", loaded.getUsername());
		String users = loaded.getUsers();
		assertFalse(users.contains("n0\r\n"));
		assertTrue(users.startsWith("n1\r\nu1\r\nn2\r\nu2\r\n"));
		assertTrue(users.endsWith("n10\r\nu10\r\nn5\r\nu5\r\n"));
		assertEquals(20, users.split("\r\n").length);
	}
}
