/*
 * Receives login results that KuwoGame.dispatchLoginCallBack forwards.
 */
package cn.zenrevik.game.external;

import cn.zenrevik.game.GameResult;

public interface LoginCallBack {
	
	public void onLoginResult(GameResult gameResult);

}
