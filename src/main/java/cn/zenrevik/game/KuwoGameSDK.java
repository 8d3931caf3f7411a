/*
 * Links GameActivity to one KuwoGameWebView per instance. Static initSDK records the game
 * parameters and a success flag that every instance shares. Each show method points the web view
 * at a login, pay, account or test page and returns it as the screen. Login, pay and account
 * return null until initSDK has succeeded with a non-empty game id, and login also reports that
 * failure through onLoginCallback.
 */
package cn.zenrevik.game;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

public class KuwoGameSDK{
	private KuwoGameWebView mKuwoGameWebView = null;
	/**
	 * Static, so a single initSDK call enables the show methods for every instance created
	 * afterwards.
	 */
	private static boolean mIsInitSucceed = false;
	private static GameParamInfo mGameParamInfo = null;
	private Context mContext = null;

	private KuwoGameCallbackListener mKuwoGameCallbackListener;
	
	KuwoGameSDK(Context context, WebViewChangListener webViewChangListener, KuwoGameCallbackListener listener) {
		mContext = context;
		mKuwoGameCallbackListener = listener;
		mKuwoGameWebView = new KuwoGameWebView(context, listener, webViewChangListener);
	}	
	
	/**
	 * Looks only at GameInfo.sGid, which initSDK sets only on success.
	 */
	public static boolean checkInit() {
		return !TextUtils.isEmpty(GameInfo.sGid);
	}

	public interface InitCallbackListener {
		public void initCallback(int ret, String message);
	}

	public static void initSDK(Context context, GameParamInfo paramInfo, InitCallbackListener listener) {
		int ret;
		String msg;
		mGameParamInfo = paramInfo;
		
		// A null parameter object or an empty game id fails. For example, initSdk("") returns
		// RESULT_FAILED with "初始化失败" through the listener.
		if (mGameParamInfo == null || TextUtils.isEmpty(mGameParamInfo.getGid())) {
			mIsInitSucceed = false;
			ret = GameResult.RESULT_FAILED;
			msg = "初始化失败";
		} else {
			mIsInitSucceed = true;
			GameInfo.sGid = mGameParamInfo.getGid();
			ret = GameResult.RESULT_SUCCEED;
			msg = "初始化成功";
		}

		// The listener is called before initSDK returns, in both the success and the failure case.
		listener.initCallback(ret, msg);
	}

	public View showLoginView() {
		View webView = null;
		int ret;
		if (!mIsInitSucceed) {
			ret = GameResult.RESULT_FAILED;
			// Passing a null result lets GameActivity forward it to KuwoGame and store it as the
			// activity result; the method then returns null.
			if (mKuwoGameCallbackListener != null)
				mKuwoGameCallbackListener.onLoginCallback(ret, null);
		} else {
			if (TextUtils.isEmpty(GameInfo.sGid)) {
				ret = GameResult.RESULT_FAILED;
				if (mKuwoGameCallbackListener != null)
					mKuwoGameCallbackListener.onLoginCallback(ret, null);
			} else {
				ret = GameResult.RESULT_SUCCEED;
				if (mKuwoGameWebView != null) {
					mKuwoGameWebView.login();
				}
				webView = mKuwoGameWebView;
			}
		}
		return webView;
	}

	public View showPayView(String serverId, String orderId, String ext1, String ext2) {
		if (!mIsInitSucceed) {
			return null;
		}
		// The web view is pointed at the pay page before it is returned, so GameActivity shows it
		// already loading.
		mKuwoGameWebView.pay(serverId, orderId, ext1, ext2);
		return mKuwoGameWebView;
	}

	public View showAccountView() {
		if (!mIsInitSucceed) {
			return null;
		}
		mKuwoGameWebView.account();
		return mKuwoGameWebView;
	}

	public View showTest(String url) {
		// Unlike the other show methods, this one does not check the init flag.
		mKuwoGameWebView.loadUrl(url);
		return mKuwoGameWebView;
	}
	

	/**
	 * GameActivity implements this interface, and the same listener is handed to KuwoGameWebView
	 * in the constructor.
	 */
	interface KuwoGameCallbackListener {
		public void onLoginCallback(int ret, GameResult result);
		public void onPayCallback(String result);
		public void onClose();
		public void onExit();
	}
}
