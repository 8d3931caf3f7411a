/*
 * Hosts the SDK's web pages (login, registration, payment, account management, auto-login) in a
 * WebView and turns JavaScript calls from those pages into listener callbacks and stored user
 * data. Entry methods build a URL through UrlUtils from the shared GameInfo and load it. The page
 * later calls a method on the JavaScript bridge, which writes the user id, name, session id,
 * timestamp and sign into GameInfo, saves the user list and reports to the callback listener. The
 * isAuto and isPay flags, set by auto-login and by the payment callbacks, change what the back key
 * does. Load progress and errors go to an optional WebViewChangListener, and mIsError is reset at
 * every page start.
 */
package cn.zenrevik.game;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;

import cn.zenrevik.game.external.KuwoGame;
import cn.zenrevik.pay.KuwoLocalPayJavaScriptInterface;
import cn.zenrevik.pay.utils.KLog;

public class KuwoGameWebView extends WebView {

	private GameInfo mGameInfo;
	private UrlUtils mUrlUtils;
	private KuwoGameSDK.KuwoGameCallbackListener mKuwoGameCallbackListener;
	private Context mContext;
	/**
	 * Set to 1 only by autoLogin and never reset in this class; while it is 1, the back key always
	 * reports onExit.
	 */
	int isAuto;
	/**
	 * Set by payForResult and getPayOrderId; once true, the back key reports onClose instead of
	 * moving back through the page history.
	 */
	private Boolean isPay;
	/**
	 * Set by onReceivedError and cleared by onPageStarted; while it is set, progress updates
	 * report onError instead of loading or success.
	 */
	private boolean mIsError;
	/**
	 * Null when the two-argument constructor is used, so every use checks it first.
	 */
	private WebViewChangListener mWebViewChangListener;

	private static final String TAG = "KuwoGameWebView";

	/**
	 * 在此初始化mGameInfo和mUrlUtils
	 * 
	 * @param context
	 */
	KuwoGameWebView(Context context, KuwoGameSDK.KuwoGameCallbackListener listener) {
		super(context);
		isAuto = 0;
		isPay = false;
		mIsError = false;
		mGameInfo = new GameInfo(context);
		mUrlUtils = new UrlUtils();
		mKuwoGameCallbackListener = listener;
		mContext = context;
		// init runs last because it reads mContext, which must already be assigned; the context
		// must be an Activity, or the cast in init throws ClassCastException.
		init();
	}

	KuwoGameWebView(Context context, KuwoGameSDK.KuwoGameCallbackListener listener,
			WebViewChangListener webViewChangListener) {
		super(context);
		isAuto = 0;
		isPay = false;
		mIsError = false;
		mGameInfo = new GameInfo(context);
		mUrlUtils = new UrlUtils();
		mKuwoGameCallbackListener = listener;
		mContext = context;
		mWebViewChangListener = webViewChangListener;
		init();
	}

	/**
	 * webview的一些初始化: <br>
	 * 1. 设置webview的布局参数为(-1,-1,0,0)和滚动条样式为0,requestFocus();
	 * <br>
	 * 2. 设置返回键监听; <br>
	 * 3. 设置webview的WebChromeClient和WebViewClient; <br>
	 * 4. 打开JS支持; <br>
	 * 5. 添加JS接口; <br>
	 * 
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void init() {
		KLog.i(TAG, "webview init");
		this.setLayoutParams(new AbsoluteLayout.LayoutParams(
				AbsoluteLayout.LayoutParams.MATCH_PARENT,
				AbsoluteLayout.LayoutParams.MATCH_PARENT, 0, 0));
		this.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		this.requestFocus();
		// Installs the back-key handling defined below on this view itself.
		setKeyListener(this);
		setWebChromeClient(new MyWebChromeClient());
		setWebViewClient(new MyWebViewClient());
		getSettings().setJavaScriptEnabled(true);
		// Page scripts can call the JavaScriptInterface methods through this name; on API 17 and
		// later, only methods marked @JavascriptInterface are reachable.
		this.addJavascriptInterface(new JavaScriptInterface(),
				"KuwoGameInterface");
		// This cast requires mContext to be an Activity.
		KuwoLocalPayJavaScriptInterface kujs = new KuwoLocalPayJavaScriptInterface(
				(Activity) mContext, this);
		this.addJavascriptInterface(kujs, "KuwoGameLocalPayInterface");
	}

	/**
	 * 登陆: 如果本地存在用户id和sessionid且gid不为空, 则调用自动登录, 否则加载登陆页面
	 * 
	 */
	void login() {
		// Auto-login needs a stored user id, a session id and the static game id. If any one is
		// empty, the login page is loaded instead; for example, an empty session id loads
		// LOGIN_URL with only gid.
		if (mGameInfo != null && (!TextUtils.isEmpty(mGameInfo.getUserid()))
				&& (!TextUtils.isEmpty(mGameInfo.getSessionid()))
				&& (!TextUtils.isEmpty(GameInfo.sGid))) {
			autoLogin();
		} else {
			this.loadUrl(mUrlUtils.getLoginUrl(mGameInfo));
		}
	}

	/**
	 * 注册
	 * 
	 */
	void register() {
		this.loadUrl(mUrlUtils.getRegisterUrl(mGameInfo));
	}

	/**
	 * 支付, 加载充值接口的地址
	 * 
	 */
	void pay(String sid, String orderId, String ext1, String ext2) {
		this.loadUrl(mUrlUtils.getPayUrl(sid, orderId, ext1, ext2, mGameInfo));
	}

	/**
	 * 账户管理
	 * 
	 */
	void account() {
		this.loadUrl(mUrlUtils.getAccountUrl(mGameInfo));
	}

	/**
	 * 自动登录
	 */
	private void autoLogin() {
		this.loadUrl(mUrlUtils.getAutoLoginUrl(mGameInfo));
		// The URL is built before the user id is cleared, so it still carries the id. A later
		// login() shows the login page unless autoLoginForResult stores an id again.
		isAuto = 1;
		mGameInfo.setUserid("");
	}

	/**
	 * 过滤返回键
	 * 
	 * @param webView
	 */
	private void setKeyListener(final WebView webView) {
		webView.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only back-key presses are consumed, and the checks run in a fixed order: an
				// auto-login session exits, a payment closes, page history is unwound, and only
				// then is the listener told. For example, after payForResult the back key calls
				// onClose even when history exists.
				if (event.getAction() == KeyEvent.ACTION_DOWN
						&& keyCode == KeyEvent.KEYCODE_BACK) {
					if (isAuto == 1) {
						mKuwoGameCallbackListener.onExit();
					} else if (isPay) {
						mKuwoGameCallbackListener.onClose();
					} else if (webView.canGoBack()) {
						webView.goBack();
					} else if (mKuwoGameCallbackListener != null) {
						// 已经登录状态点击返回键回调onClose
						if (!"".equals(mGameInfo.getUserid())) {
							mKuwoGameCallbackListener.onClose();
						}
						// 未登录状态点击返回键回调onExit
						else {
							mKuwoGameCallbackListener.onExit();
						}
					}

					return true;
				}
				// Other keys and key-up events fall through to default handling.
				return false;
			}
		});
	}

	/**
	 * 监听加载进度
	 * 
	 */
	private class MyWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView webView, int prog) {
			super.onProgressChanged(webView, prog);
			// Keeps focus on the view, so the key listener above keeps receiving the back key.
			webView.requestFocus();

			if (mIsError) {
				// 加载网页错误
				if (mWebViewChangListener != null) {
					mWebViewChangListener.onError();
				}
			} else {
				if (mWebViewChangListener != null) {
					// Progress runs from 0 to 100, and 100 counts as success; for example, 60
					// reports onLoading(60).
					if (prog >= 100) {
						mWebViewChangListener.onSucceed();
					} else {
						mWebViewChangListener.onLoading(prog);
					}
				}
			}
		}
	}

	/**
	 * 监听网页加载错误; 明文http的跳转交给系统浏览器, 不带JS接口
	 */
	private class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning false keeps https and every other non-http scheme loading inside this
			// view.
			if (!url.startsWith("http:")) {
				return false;
			}
			try {
				view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} catch (ActivityNotFoundException e) {
			}
			// Returns true even when no activity handles the intent, so that link is not loaded
			// anywhere.
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// 新的页面开始加载, 清除上一页的错误
			mIsError = false;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);

			System.out.println("failingUrl: " + failingUrl + " description: "
					+ description + " errorCode: " + errorCode);

			view.requestFocus();

			// 加载网页发生错误
			mIsError = true;
			if (mWebViewChangListener != null) {
				mWebViewChangListener.onError();
			}

		}

	}

	/**
	 * 用于接收JS回调
	 * 
	 */
	final class JavaScriptInterface {

		/**
		 * Opens an alert dialog with the given message on the UI thread.
		 * 
		 * @param toast
		 */
		@JavascriptInterface
		public void openAlertTip(final String toast) {

			// Bridge methods run on a WebView background thread, so dialog work is posted to the
			// UI thread of the static GameActivity.mActivity.
			GameActivity.mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {

					// Any exception while showing the dialog is swallowed.
					try {

						((GameActivity) GameActivity.mActivity).openDialog(
								toast, GameActivity.mActivity);

					} catch (Exception e) {
					}
				}
			});

		}

		/**
		 * Forwards the exit request to the callback listener.
		 * 
		 */
		@JavascriptInterface
		public void toExit() {

			if (mKuwoGameCallbackListener != null) {
				mKuwoGameCallbackListener.onExit();
			}
		}

		/**
		 * Gets called when webView comes back from login interface.
		 * 
		 */
		@JavascriptInterface
		public void loginForResult(String username, String userid,
				String sessionid, String timestamp, String sign) {
			// The listener hears of success before GameInfo is updated, and the result carries
			// only the timestamp, user id and sign.
			if (mKuwoGameCallbackListener != null) {
				GameResult gameResult = new GameResult();
				gameResult.setTimestamp(timestamp);
				gameResult.setUserid(userid);
				gameResult.setSign(sign);
				mKuwoGameCallbackListener.onLoginCallback(GameResult.RESULT_SUCCEED, gameResult);
			}
			// A user is recorded only when both id and name are non-empty. An empty session id
			// leaves the previously stored one in place.
			if (!TextUtils.isEmpty(userid) && !TextUtils.isEmpty(username)) {
				mGameInfo.addUser(userid, username);
				mGameInfo.setUserid(userid);
				mGameInfo.setUsername(username);
			}
			if (!TextUtils.isEmpty(sessionid)) {
				mGameInfo.setSessionid(sessionid);
			}
			// Timestamp and sign are stored unconditionally, including null or empty values.
			mGameInfo.setTimestamp(timestamp);
			mGameInfo.setSign(sign);
			if (mGameInfo != null) {
				mGameInfo.saveUsers();
			}

		}

		/**
		 * Gets called when webView comes back from auto login interface.
		 * 
		 */
		@JavascriptInterface
		public void autoLoginForResult(String username, String userid,
				String sessionid, String timestamp, String sign) {
			if (mKuwoGameCallbackListener != null) {
				GameResult gameResult = new GameResult();
				gameResult.setTimestamp(timestamp);
				gameResult.setUserid(userid);
				gameResult.setSign(sign);
				mKuwoGameCallbackListener.onLoginCallback(GameResult.RESULT_SUCCEED, gameResult);
			}
			mGameInfo.setTimestamp(timestamp);
			mGameInfo.setSign(sign);
			if (!TextUtils.isEmpty(userid) && !TextUtils.isEmpty(username)) {
				mGameInfo.addUser(userid, username);
				mGameInfo.setUserid(userid);
				mGameInfo.setUsername(username);
			}
			if (!TextUtils.isEmpty(sessionid)) {
				mGameInfo.setSessionid(sessionid);
			}
			if (mGameInfo != null) {
				mGameInfo.saveUsers();
			}

			// Unlike loginForResult, this also closes the view after storing the data, so the
			// auto-login flow ends without any user action.
			if (mKuwoGameCallbackListener != null) {
				mKuwoGameCallbackListener.onClose();
			}

		}

		/**
		 * Gets called when webView comes back from account manger interface.
		 * 
		 */
		@JavascriptInterface
		public void accountForResult(String username, String userid,
				String sessionid, String timestamp, String sign) {
			if (!TextUtils.isEmpty(userid) && !TextUtils.isEmpty(username)) {
				mGameInfo.addUser(userid, username);
				mGameInfo.setUserid(userid);
				mGameInfo.setUsername(username);
			}
			if (!TextUtils.isEmpty(sessionid)) {
				mGameInfo.setSessionid(sessionid);
			}
			mGameInfo.setTimestamp(timestamp);
			mGameInfo.setSign(sign);
			if (mGameInfo != null) {
				mGameInfo.saveUsers();
			}
			GameResult gameResult = new GameResult();
			gameResult.setTimestamp(timestamp);
			gameResult.setUserid(userid);
			gameResult.setSign(sign);
			// The account result goes to the KuwoGame singleton's dispatcher rather than to the
			// callback listener.
			KuwoGame.getInstance().dispatchAccountCallBack(gameResult);
		}

		/**
		 * Gets called when webView comes back from pay interface.
		 * 
		 */
		@JavascriptInterface
		public void payForResult(String username, String userid,
				String sessionid) {
			if (!TextUtils.isEmpty(userid) && !TextUtils.isEmpty(username)) {
				mGameInfo.addUser(userid, username);
				mGameInfo.setUserid(userid);
				mGameInfo.setUsername(username);
			}
			if (!TextUtils.isEmpty(sessionid)) {
				mGameInfo.setSessionid(sessionid);
			}
			if (mGameInfo != null) {
				mGameInfo.saveUsers();
			}
			// Marks the view as in payment, so from now on the back key closes it.
			isPay = true;
		}

		/**
		 * 获取支付orderid,并传递至外层
		 * 
		 * @param orderId
		 *            <br>
		 *            mKuwoGameCallbackListener不为空时, 调用
		 *            mKuwoGameCallbackListener.onPayCallback(orderId),
		 *            然后设置属性isPay为true;<br>
		 */
		@JavascriptInterface
		public void getPayOrderId(String orderId) {
			// isPay is set only when a listener exists, so without one the back key still
			// navigates history.
			if (mKuwoGameCallbackListener != null) {
				mKuwoGameCallbackListener.onPayCallback(orderId);
				isPay = true;
			}
		}

		/**
		 * Gets called when webView come back from close button clicked.
		 * 
		 */
		@JavascriptInterface
		public void close() {
			if (mGameInfo != null) {
				// Saves users before onClose so that any stored changes are persisted before the
				// host reacts.
				mGameInfo.saveUsers();
			}
			if (mKuwoGameCallbackListener != null) {
				mKuwoGameCallbackListener.onClose();
			}
		}

		@JavascriptInterface
		public String getUserNames() {
			// The page receives the toString form of whatever GameInfo.getUsers returns.
			return mGameInfo.getUsers().toString();
		}

	}

	public void loadUrlOnUiThread(final String url) {
		// Lets callers on other threads load a URL by posting it through GameActivity.mActivity,
		// which must already be set.
		GameActivity.mActivity.runOnUiThread(new Runnable() {
			public void run() {
				KuwoGameWebView.this.loadUrl(url);
			}
		});
	}
}
