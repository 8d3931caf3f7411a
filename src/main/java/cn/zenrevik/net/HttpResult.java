/*
 * Immutable once built: both values come from the constructor and have only getters.
 */
package cn.zenrevik.net;

/**
 * How an HttpTask ended: sc is SUCCESS on an HTTP 2xx answer, NOT_SENT when the strategy refused
 * the request, FAILED otherwise; message says why.
 */
public class HttpResult {
	/**
	 * Plain int codes compared with == against getSc(); message is a status line such as "404 Not
	 * Found" or an exception's text.
	 */
	public static final int NOT_SENT = 1;
	public static final int FAILED = 2;
	public static final int SUCCESS = 3;

	private int sc;
	private String message;

	public HttpResult(int sc, String message) {
		this.sc = sc;
		this.message = message;
	}

	public int getSc() {
		return sc;
	}

	public String getMessage() {
		return message;
	}
}
