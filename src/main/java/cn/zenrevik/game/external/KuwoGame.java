/*
 * Holds at most one listener each for login, pay and account results, and forwards results to
 * them. Each add method replaces the stored listener, and each detach method clears it. When no
 * listener is set, a dispatch drops the result, and only the login path logs the dropped result.
 */
package cn.zenrevik.game.external;

import android.util.Log;

import cn.zenrevik.game.GameResult;

public class KuwoGame {

    private static KuwoGame _instance = null;

    private LoginCallBack mLoginCallBacks = null;
    private PayCallBack mPayCallBack = null;
    private AccountCallBack mAccountCallBack = null;

    private KuwoGame() {
    }

    /**
     * Creates the shared instance on the first call and returns that same object on later calls.
     */
    public static KuwoGame getInstance() {

        if (_instance == null) {
            _instance = new KuwoGame();
        }

        return _instance;
    }

    /**
     * Despite the name, this keeps only the one callback and overwrites any earlier one.
     */
    public void addLoginCallBack(LoginCallBack callback) {
        mLoginCallBacks = callback;
    }

    public void dispatchLoginCallBack(GameResult gameResult) {

        if(mLoginCallBacks == null){
            Log.d("kuwogame", "mLoginCallBacks为空,gameResult:" + gameResult);
            return;
        }

        mLoginCallBacks.onLoginResult(gameResult);
    }

    public void detachLoginCallBack() {
        mLoginCallBacks = null;
    }

    public void addPayCallBack(PayCallBack callback) {
        mPayCallBack = callback;
    }

    public void dispatchPayCallBack(String payMessage) {

        if (mPayCallBack == null) {
            return;
        }

        mPayCallBack.onPayResult(payMessage);
    }

    public void detachPayCallBack() {
        mPayCallBack = null;
    }

    public void addAccountCallBack(AccountCallBack callback) {
        mAccountCallBack = callback;
    }

    public void dispatchAccountCallBack(GameResult result) {

        if (mAccountCallBack == null) {
            return;
        }

        mAccountCallBack.onAccountResult(result);
    }

    public void detachAccountCallBack() {
        mAccountCallBack = null;
    }

}
