/*
 * Receives page-load progress, success at 100 percent, and load errors from the web view.
 */
package cn.zenrevik.game;

interface WebViewChangListener {
	
	void onLoading(int progress);
	
	void onSucceed();
	
	void onError();
}
