/*
 * Receives the pay message string that KuwoGame.dispatchPayCallBack forwards.
 */
package cn.zenrevik.game.external;

public interface PayCallBack {

	public void onPayResult(String backObj);
	
}
