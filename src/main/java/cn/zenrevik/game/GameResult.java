/*
 * A serializable bean, so it can be put in an Intent's extras as is; the three strings are stored
 * unchecked and stay null until set.
 */
package cn.zenrevik.game;

import java.io.Serializable;

/**
 * A login or account result as the page reports it: the user id with the timestamp and sign that
 * the game's server checks.
 */
public class GameResult implements Serializable {
	/**
	 * Fixed, so serialized copies stay readable while the fields are unchanged.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Result codes; in the tests initSdk reports 0 when init succeeds and 1 when it fails.
	 */
	public static final int RESULT_SUCCEED = 0;
	public static final int RESULT_FAILED = 1;

	private String userid;
	private String timestamp;
	private String sign;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}
}
