/*
 * Callbacks given to HttpTask.send for the start of a request, each received byte chunk and its
 * completion.
 */
package cn.zenrevik.net;

public interface ResultHandler {

	public void onStart();

	public void onComplete(HttpResult result);

	public int begainPoint();

	public int endPoint();

	public void doIt(byte[] datas, int start, int len, int total);
}
