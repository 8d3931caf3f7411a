/*
 * Static entry points for a host game. initSdk hands the game id to KuwoGameSDK. login, pay and
 * account each start GameActivity for a result on the UI thread, with the action that picks its
 * screen. logout edits the stored GameInfo directly, and getResult unpacks what GameActivity set.
 * initSdk has to succeed first, because KuwoGameSDK returns no screen before then.
 */
package cn.zenrevik.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class GameTools {
	public static void initSdk(String gameId, Context context, KuwoGameSDK.InitCallbackListener listener) {
		GameParamInfo paramInfo = new GameParamInfo();
		paramInfo.setGid(gameId);
		KuwoGameSDK.initSDK(context, paramInfo, listener);
	}

	public static void login(final Activity activity) {
		// runOnUiThread runs at once on the UI thread and otherwise posts the launch there, so
		// callers may invoke this from any thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(activity, GameActivity.class);
				intent.setAction(GameActivity.ACTION_LOGIN);
				activity.startActivityForResult(intent, GameActivity.REQUEST_CODE);
			}
			
		});
	}
	
	public static void logout(Activity activity) {
		// Forgets the saved session so the next login opens the login page; the saved users stay.
		GameInfo gameInfo = new GameInfo(activity);
		gameInfo.setSessionid("");
		gameInfo.saveUsers();
	}

	public static void pay(final Activity activity, final String serverId, final String orderId, final String ext1, final String ext2) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(activity, GameActivity.class);
				intent.setAction(GameActivity.ACTION_PAY);
				// GameActivity.onCreate reads these exact keys.
				intent.putExtra("server_id", serverId);
				intent.putExtra("order_id", orderId);
				intent.putExtra("ext1", ext1);
				intent.putExtra("ext2", ext2);
				activity.startActivityForResult(intent, GameActivity.REQUEST_CODE);
			}
			
		});
	}
	
	public static void account(final Activity activity) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(activity, GameActivity.class);
				intent.setAction(GameActivity.ACTION_ACCOUNT);
				activity.startActivityForResult(intent, GameActivity.REQUEST_CODE);
			}
			
		});
	}

	/**
	 * Meant for the host's onActivityResult; any other code, such as the cancelled code Android
	 * delivers when GameActivity finishes without setResult, yields null.
	 */
	public static GameResult getResult(int resultCode, Intent data) {
		GameResult result = null;
		if (resultCode == GameActivity.RESULT_CODE) {
			result = (GameResult) data.getSerializableExtra(GameActivity.GAME_RESULT);
		}
		return result;
	}
}
