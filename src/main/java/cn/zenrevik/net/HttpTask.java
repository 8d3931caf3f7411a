/*
 * Each send asks a fresh DefualtExcutiveStrategy whether the request may go out; if not, only
 * onComplete runs, with NOT_SENT, and onStart never does. Otherwise onStart is posted to the main
 * thread, a new thread runs request, and its HttpResult is posted back through complete. Both
 * posts go through the same main-looper Handler, so onStart always runs before onComplete.
 */
package cn.zenrevik.net;

import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

/**
 * Sends one HTTP request on a worker thread and streams the answer to a ResultHandler. onStart and
 * onComplete run on the main thread, doIt on the worker.
 */
public class HttpTask {

	public enum Method {
		GET, POST
	}

	public interface ExcutiveStrategy {
		public boolean isShouldExcute();

		public String getReason();
	}

	private static final Handler s_mainHandler = new Handler(Looper.getMainLooper());

	public static void send(final String url, final String params, final Method method, final ResultHandler handler) {
		final DefualtExcutiveStrategy strategy = new DefualtExcutiveStrategy();
		if (!strategy.isShouldExcute()) {
			complete(handler, new HttpResult(HttpResult.NOT_SENT, strategy.getReason()));
			return;
		}

		s_mainHandler.post(new Runnable() {
			@Override
			public void run() {
				handler.onStart();
			}
		});

		new Thread(new Runnable() {
			@Override
			public void run() {
				// The proxy is taken on the worker thread; null means a direct connection.
				complete(handler, request(url, params, method, handler, strategy.getProxy()));
			}
		}).start();
	}

	private static HttpResult request(String url, String params, Method method, ResultHandler handler,
			InetSocketAddress proxy) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection(
					proxy == null ? Proxy.NO_PROXY : new Proxy(Proxy.Type.HTTP, proxy));
			conn.setRequestMethod(method.name());
			// A Range header is sent only when endPoint is positive; the tests' handler, with 10
			// and 20000, sends "bytes=10-20000".
			if (handler.endPoint() > 0) {
				conn.setRequestProperty("Range", "bytes=" + handler.begainPoint() + "-" + handler.endPoint());
			}
			// A body is written only for POST with non-null params; a GET ignores params.
			if (method == Method.POST && params != null) {
				conn.setDoOutput(true);
				OutputStream out = conn.getOutputStream();
				out.write(params.getBytes("UTF-8"));
				out.close();
			}

			int code = conn.getResponseCode();
			String status = code + " " + conn.getResponseMessage();
			// Outside 2xx the body is never read, and the result carries the status line, e.g.
			// "404 Not Found".
			if (code < 200 || code >= 300) {
				return new HttpResult(HttpResult.FAILED, status);
			}

			// -1 when the server gives no length, and doIt receives that value as total.
			int total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				// doIt runs on the worker thread once per read, with at most 4096 bytes, and the
				// buffer is reused, so the handler must copy what it keeps.
				handler.doIt(buffer, 0, n, total);
			}
			in.close();
			return new HttpResult(HttpResult.SUCCESS, status);
		} catch (Exception e) {
			// String.valueOf turns a null exception message into the text "null".
			return new HttpResult(HttpResult.FAILED, String.valueOf(e.getMessage()));
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static void complete(final ResultHandler handler, final HttpResult result) {
		s_mainHandler.post(new Runnable() {
			@Override
			public void run() {
				handler.onComplete(result);
			}
		});
	}
}
