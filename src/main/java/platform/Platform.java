/*
 * Adapts a game SDK to the native game: init stores the context and registers login and pay
 * callbacks, and decode handles commands from native code. A login result is passed back to native
 * code as two PlatformMessage sends. A -8 command must come before any -2 pay command, because pay
 * uses the server id that -8 stores.
 */
package platform;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import cn.zenrevik.game.GameResult;
import cn.zenrevik.game.GameTools;
import cn.zenrevik.game.external.KuwoGame;
import cn.zenrevik.game.external.LoginCallBack;
import cn.zenrevik.game.external.PayCallBack;

import common.MainView;
import common.PlatformMessage;

public class Platform {

	private String m_serverID;
	private Context m_context;
	
	public String gameid = "10";
	/**
	 * Built from gameid when the field is initialised, giving "mg_10_login" and "mg_10_recharge".
	 */
	public String login_key = "mg_"+gameid+"_login";
	public String pay_key = "mg_"+gameid+"_recharge";
	
	public void init(Context android_context) {
		m_context = android_context;
		
		initCallBack();
	}
	
	public void update() {
	
	}

	private void initCallBack() {

		LoginCallBack loginCallBack = new LoginCallBack() {

			@Override
			public void onLoginResult(GameResult result) {
			
				loginForResult(result);
			}

		};

		// Callbacks are registered with the SDK singleton on each init call.
		KuwoGame.getInstance().addLoginCallBack(loginCallBack);

		PayCallBack payCallBack = new PayCallBack() {

			@Override
			public void onPayResult(final String orderId) {
	
				payForResult(orderId);
			}
			
		};
		KuwoGame.getInstance().addPayCallBack(payCallBack);
	}

	private void payForResult(String orderId) {
		Toast.makeText(m_context, "订单号:" + orderId, Toast.LENGTH_SHORT)
		.show();
	}

	/**
	 * A non-null result sends command 3, waits 100 ms, and then sends command 7 with the user id
	 * and "timestamp,sign" as two strings; a null result only shows a toast.
	 */
	private void loginForResult(final GameResult result) {
		if (result != null) {
			
			{
				PlatformMessage platformMessage = new PlatformMessage();
				platformMessage.setCmdId( 3 );
				platformMessage.send();
			}
			
			try {
				Thread.sleep(100);
			} catch (Exception e) {
				
			}
			
			String userid = result.getUserid();
			String timestamp = result.getTimestamp();
			String sign = result.getSign();
			
			{
				PlatformMessage platformMessage = new PlatformMessage();
				platformMessage.setCmdId( 7 );
				platformMessage.setString( userid );
				platformMessage.setString( timestamp + "," + sign );
				platformMessage.send();
			}
			
		} else
			Toast.makeText(m_context, "登录失败", Toast.LENGTH_SHORT)
					.show();
	}
	
	public void login() {
		GameTools.login((Activity)m_context);
	}
	
	public void logout() {
		GameTools.logout((Activity)m_context);
	}
	
	public void pay(String orderId, String name, int fee, int count, String sign) {
		// m_serverID stays null until decode has handled a -8 command.
		GameTools.pay((Activity)m_context, m_serverID, orderId, String.valueOf(fee), sign);
	}
	
	public void center( Context paramContext ) {
		GameTools.account((Activity)m_context);
	}
	
	/**
	 * Reads the fields of a message in the order native code wrote them, dispatched on cmdID;
	 * unknown ids are ignored.
	 */
	public void decode(PlatformMessage message, short cmdID) {
		switch( cmdID ) {
		case -2:
		{
			// The reads must stay in this order (string, string, int, int, string) to match how
			// the message was written.
			final String order = message.getString();
			final String name = message.getString();
			final int fee = message.getInt();
			final int count = message.getInt();
			final String sign = message.getString();

			MainView.s_handler.post(new Runnable() {
	            @Override
	            public void run() {
	            	
	    			// The fee is appended to the sign as text; for example sign "ab" with fee 600
	    			// passes "ab600".
	    			pay(order,name,fee,count,sign + fee);
	            }
	        });
		}
			break;
		case -5:
			center(m_context);
			break;
		case -8:
		{
			String serverID = message.getString();
			initServer( serverID );
			break;
		}
		default:
			break;
		}
	}

	private void initServer(String serverID) {
		m_serverID = serverID;
	}
}
