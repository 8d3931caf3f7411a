/*
 * Builds the full URLs for the login, registration, payment, account-management and auto-login
 * pages by appending query parameters to fixed https endpoints. Every URL starts with gid from the
 * static GameInfo.sGid. URLs for a specific user add the user id, session id and name read from
 * the GameInfo passed in. Only the user name and the payment extras are URL-encoded; all other
 * values are concatenated as given.
 */
package cn.zenrevik.game;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 
 * 功能： 获取各个接口的url，组成一个url，并返回这个url
 */
class UrlUtils {


	/**
	 * 登录接口
	 */
	static final String LOGIN_URL = "https://game.platform.example/g/mobilegame/sdk_web/login.jsp?";
	// 注册接口
	static final String REGISTER_URL = "https://game.platform.example/g/mobilegame/sdk_web/reg.jsp?";
	// 充值接口
	static final String PAY_URL = "https://pay.platform.example/pay/requestPay?";
	// 账号管理接口
	static final String ACCOUNT_URL = "https://game.platform.example/g/mobilegame/sdk_web/accountMgr.jsp?";
	// 自动登录接口
	static final String AUTO_LOGIN_URL = "https://game.platform.example/g/mobilegame/autoLogin?";

	/**
	 * 返回登陆的url
	 * 
	 * @return String <br>
	 *         1. 返回登陆的url = LOGIN_URL + "gid=" + GameInfo.sGid;
	 */
	String getLoginUrl(GameInfo gameInfo) {
		// Login and register take a GameInfo argument but read only the static game id; for
		// example, gid 123 gives LOGIN_URL followed by gid=123.
		String loginUrl = LOGIN_URL + "gid=" + GameInfo.sGid;
		return loginUrl;
	}

	/**
	 * 返回账户管理的url
	 * 
	 * @return String <br>
	 *         1. 返回账户管理的url = ACCOUNT_URL + "gid=" + GameInfo.sGid +
	 *         "&username=" + utf-8编码的gameInfo.getUsername() + "&userid=" +
	 *         gameInfo.getUserid();
	 */
	String getAccountUrl(GameInfo gameInfo) {
		// 对用户名进行utf-8编码
		String username = null;
		try {
			// UTF-8 encoding turns a name like a b into a+b. If encoding fails, username stays
			// null and the URL carries the text null.
			username = URLEncoder.encode(gameInfo.getUsername(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String accountUrl = ACCOUNT_URL + "gid=" + GameInfo.sGid + "&username="
				+ username + "&userid=" + gameInfo.getUserid();
		return accountUrl;
	}

	/**
	 * 获取充值页面的url
	 * 
	 * @return String
	 * 
	 */
	String getPayUrl(String sid, String orderId, String ext1, String ext2,
			GameInfo gameInfo) {

		// 对用户名进行utf-8编码
		String username = null;
		try {
			username = URLEncoder.encode(gameInfo.getUsername(), "UTF-8");
			// 游戏传来的附加字段同样编码; 为null时仍是"null"
			ext1 = URLEncoder.encode(String.valueOf(ext1), "UTF-8");
			ext2 = URLEncoder.encode(String.valueOf(ext2), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Parameters appear in the order gid, username, userid, sessionid, sid, orderid, ext1,
		// ext2; sid and orderId are appended unencoded.
		String payUrl = PAY_URL + "gid=" + GameInfo.sGid + "&username="
				+ username + "&userid=" + gameInfo.getUserid() + "&sessionid="
				+ gameInfo.getSessionid() + "&sid=" + sid + "&orderid="
				+ orderId + "&ext1=" + ext1 + "&ext2=" + ext2;
		return payUrl;
	}

	/**
	 * 返回自动登录的url
	 * 
	 * @return String <br>
	 *         1. 返回自动登录url = AUTO_LOGIN_URL + "gid=" + GameInfo.sGid +
	 *         "&userid=" + gameInfo.getUserid() + "&sessionid=" +
	 *         gameInfo.getSessionid();
	 */
	String getAutoLoginUrl(GameInfo gameInfo) {
		// The user id and session id are appended unencoded, straight from GameInfo.
		String autoLoginUrl = AUTO_LOGIN_URL + "gid=" + GameInfo.sGid
				+ "&userid=" + gameInfo.getUserid() + "&sessionid="
				+ gameInfo.getSessionid();
		return autoLoginUrl;
	}

	/**
	 * 返回注册的url
	 * 
	 * @return String <br>
	 *         1. 返回注册的url = REGISTER_URL + "gid=" + GameInfo.sGid;
	 */
	String getRegisterUrl(GameInfo gameInfo) {
		String registerUrl = REGISTER_URL + "gid=" + GameInfo.sGid;
		return registerUrl;
	}
}
