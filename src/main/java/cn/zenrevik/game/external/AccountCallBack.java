/*
 * Callback that KuwoGame.dispatchAccountCallBack calls with an account GameResult.
 */
package cn.zenrevik.game.external;

import cn.zenrevik.game.GameResult;

public interface AccountCallBack {

	public void onAccountResult(GameResult result);

}
