/*
 * Hosts the SDK screens. onCreate picks login, pay, account or test from the launching intent's
 * action, asks KuwoGameSDK for the matching web view and shows it. onLoading and onError swap in a
 * plain text view with load progress or a network prompt, and onSucceed puts the saved web view
 * back. Login and pay callbacks go to the KuwoGame singleton. The login result is also set as the
 * activity result, which GameTools.getResult unpacks, while onClose and onExit finish the
 * activity.
 */
package cn.zenrevik.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.zenrevik.game.external.KuwoGame;
import cn.zenrevik.pay.utils.KLog;
import cn.zenrevik.pay.utils.NetStateUtils;
import cn.zenrevik.pay.utils.ToastUtils;

import com.alipay.android.app.lib.ResourceMap;

public class GameActivity extends Activity implements KuwoGameSDK.KuwoGameCallbackListener, WebViewChangListener{
	private static final String TAG = "GameActivity";
	/**
	 * Static and assigned in the constructor, so it refers to the most recently constructed
	 * instance; onDestroy does not reset it.
	 */
	public static Activity mActivity = null;

	/**
	 * GameTools starts this activity with REQUEST_CODE, and GameTools.getResult returns a result
	 * only when the result code equals RESULT_CODE.
	 */
	public static final int REQUEST_CODE = 1;
	public static final int RESULT_CODE = 2;
	public static final String GAME_RESULT = "game_result";
	
	public static final String ACTION_LOGIN = "action_login";
	public static final String ACTION_PAY = "action_pay";
	public static final String ACTION_ACCOUNT = "action_accrount";
	public static final String ACTION_TEST = "cn.zenrevik.game.GameActivity_test";
	
	/**
	 * Kept so that onSucceed can restore the web view after the loading or error view has replaced
	 * it.
	 */
	private KuwoGameSDK mKuwoGameSDK = null;
	private View mView = null;
	
	public GameActivity() {
		mActivity = this;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ResourceMap.init(getApplicationContext());
		KLog.i(TAG, "GameActivity onCreate");
		NetStateUtils.init(getApplicationContext());
		ToastUtils.init(getApplicationContext());

		// Android requires the window feature to be requested before any setContentView, which is
		// why this comes ahead of the view selection below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// This activity serves as the context, the WebViewChangListener and the
		// KuwoGameCallbackListener at once, so all web view events come back to the methods below.
		mKuwoGameSDK = new KuwoGameSDK(this, this, this);
		Intent intent = getIntent();
		String action = intent.getAction();
		
		if (action.equals(ACTION_LOGIN)) {
			mView = mKuwoGameSDK.showLoginView();
		} else if (action.equals(ACTION_PAY)) {
			// These extra keys match the ones GameTools.pay writes into the intent.
			String serverId = intent.getStringExtra("server_id");
			String orderId = intent.getStringExtra("order_id");
			String ext1 = intent.getStringExtra("ext1");
			String ext2 = intent.getStringExtra("ext2");
			mView = mKuwoGameSDK.showPayView(serverId, orderId, ext1, ext2);
		} else if (action.equals(ACTION_ACCOUNT)) {
			mView = mKuwoGameSDK.showAccountView();
		} else if (ACTION_TEST.equals(action)) {
			mView = mKuwoGameSDK.showTest(Constants.URL_TEST);
		}

		// mView is null when no action matched or KuwoGameSDK refused because init has not
		// succeeded, and then no content view is set.
		if (mView != null) {
			setContentView(mView);
		}
	}

	@Override
	public void onError() {
		View view = getErrorView();
		setContentView(view);
	}

	@Override
	public void onLoading(int count) {
		// For example, a count of 45 shows "已加载45%，请稍侯……", centred the same way as the error view.
		View loadingView = getLoadingView(count);
		setContentView(loadingView);
	}

	@Override
	public void onSucceed() {
		if (mView != null) {
			// The web view is kept in mView across loading and error screens, so it is shown again
			// without being rebuilt.
			setContentView(mView);
		}
	}

	@Override
	public void onLoginCallback(int ret, GameResult result) {
		KuwoGame.getInstance().dispatchLoginCallBack(result);
		// setResult only records the result; the caller gets it once this activity finishes, for
		// example through onClose.
		setResult(RESULT_CODE, new Intent().putExtra(GAME_RESULT, result));
	}
	
	@Override
	protected void onDestroy() {
		// Drops the reference to the web view so it is not kept past the activity's lifetime
		// through this field.
		mView = null;
		super.onDestroy();
	}
	
	private View getErrorView() {
		TextView textView = new TextView(this);
		textView.setText("开启网络连接，发现更多精彩");
		int screenW = this.getWindowManager().getDefaultDisplay().getWidth();
		int screenH = this.getWindowManager().getDefaultDisplay().getHeight();
		// Left padding is half the space left beside the text, and top padding is half of the
		// screen height minus 20. For example, a 720-wide screen and 300-wide text give 210.
		int width = (screenW - getTextWidth(textView)) >> 1;
		int height = (screenH - 20) >> 1;
		textView.setPadding(width, height, 0, 0);
		return textView;
	}

	private int getTextWidth(TextView textView) {
		Paint pFont = new Paint();
		pFont.setTextSize(textView.getTextSize());
		// Measures the text with a Paint set to the view's text size, so the width matches the
		// size the TextView draws at.
		int textWidth = (int) pFont.measureText((String) textView.getText());
		return textWidth;
	}

	private View getLoadingView(int count) {
		TextView textView = new TextView(this);
		textView.setText("已加载" + count + "%，请稍侯……");
		int screenW = this.getWindowManager().getDefaultDisplay().getWidth();
		int screenH = this.getWindowManager().getDefaultDisplay().getHeight();
		int width = (screenW - getTextWidth(textView)) >> 1;
		int height = (screenH - 22) >> 1;
		textView.setPadding(width, height, 0, 0);
		return textView;
	}
	
	/**
	 * The dialog is built on the activity passed in, not on this one; the message view is 80
	 * pixels high with 18sp text, and the single button only dismisses it.
	 */
	public void openDialog(String msg, final Activity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		TextView messageText = new TextView(activity);
		messageText.setHeight(80);
		messageText.setGravity(Gravity.CENTER);
		messageText.setTextSize(18f);
		messageText.setText(msg);
		builder.setView(messageText);
		builder.setCustomTitle(null);
		// 按钮
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}
	
	@Override
	public void onClose() {
		finish();
	}

	@Override
	public void onExit() {
		// A null result tells the KuwoGame listeners that the user left without logging in; no
		// activity result is set, so the caller sees a cancelled result.
		KuwoGame.getInstance().dispatchLoginCallBack(null);
		finish();
	}

	@Override
	public void onPayCallback(String orderId) {
		KuwoGame.getInstance().dispatchPayCallBack(orderId);
	}

}
