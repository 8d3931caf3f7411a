/*
 * Runs HttpTask against a LocalServer; the handler records which thread each callback runs on and
 * keeps the final result and text, and send blocks until onComplete has set result. Each test sets
 * Phone.network first, which decides whether the strategy lets the request out.
 */
package cn.zenrevik.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import support.LocalServer;
import support.Phone;

@RunWith(RobolectricTestRunner.class)
public class HttpTaskTest {

	private final List<String> calls = new ArrayList<String>();
	private HttpResult result;
	private String content;

	private final DefaultResultHandler handler = new DefaultResultHandler() {
		@Override
		public void onStart() {
			calls.add("start on main: " + (Looper.myLooper() == Looper.getMainLooper()));
		}

		@Override
		public void onComplete(HttpResult httpResult, String text) {
			calls.add("complete on main: " + (Looper.myLooper() == Looper.getMainLooper()));
			result = httpResult;
			content = text;
		}

		@Override
		public int begainPoint() {
			// Range 10 to 20000, so every request carries "bytes=10-20000".
			return 10;
		}

		@Override
		public int endPoint() {
			return 20000;
		}
	};

	private void send(String url, HttpTask.Method method) {
		HttpTask.send(url, "a=1", method, handler);
		// Waits on result because onComplete sets it, and onComplete runs last.
		Phone.waitFor(() -> result != null);
	}

	@Test
	public void contentReachesTheHandlerWholeOnWifi() throws Exception {
		// 10003 bytes, more than two 4096-byte buffers, so doIt runs at least three times and the
		// pieces must join in order.
		String body = new String(new char[10000]).replace('\0', 'x') + "end";
		Phone.network(true, false);
		try (LocalServer server = new LocalServer(200, body)) {
			send(server.url("/order"), HttpTask.Method.POST);

			assertEquals("[start on main: true, complete on main: true]", calls.toString());
			assertEquals(HttpResult.SUCCESS, result.getSc());
			assertEquals(body, content);
			// The server records the method, the Range value and the body, separated by spaces.
			assertEquals("POST bytes=10-20000 a=1", server.lastRequest);
		}
	}

	@Test
	public void refusedRequestsAreNotSent() throws Exception {
		try (LocalServer server = new LocalServer(200, "ok")) {
			Phone.network(false, false);
			send(server.url("/"), HttpTask.Method.GET);
			assertEquals(HttpResult.NOT_SENT, result.getSc());
			assertEquals("网络无连接，请检查您的网络连接", result.getMessage());

			result = null;
			// Both refused states stop the request before the server: it counts 0 requests and
			// onStart never runs.
			Phone.network(false, true);
			send(server.url("/"), HttpTask.Method.GET);
			assertEquals(HttpResult.NOT_SENT, result.getSc());
			assertEquals(0, server.requests.get());
			assertEquals("[complete on main: true, complete on main: true]", calls.toString());
		}
	}

	@Test
	public void httpErrorsAndRefusedConnectionsFail() throws Exception {
		Phone.network(true, false);
		String url;
		try (LocalServer server = new LocalServer(404, "missing")) {
			url = server.url("/");
			send(url, HttpTask.Method.GET);
			assertEquals(HttpResult.FAILED, result.getSc());
			assertEquals("404 Not Found", result.getMessage());
			// The 404 body is never read, so the text is empty; a GET sends no body, leaving the
			// trailing space.
			assertEquals("", content);
			assertEquals("GET bytes=10-20000 ", server.lastRequest);
		}

		result = null;
		// The server is closed now, so connecting throws with a message mentioning refused.
		send(url, HttpTask.Method.GET);
		assertEquals(HttpResult.FAILED, result.getSc());
		assertTrue(result.getMessage(), result.getMessage().contains("refused"));
	}
}
