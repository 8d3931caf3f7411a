/*
 * Partial ResultHandler that gathers every received chunk and hands subclasses the whole body as
 * one string. The string is decoded with the platform default charset.
 */
package cn.zenrevik.net;

import android.util.Log;

import java.io.ByteArrayOutputStream;

public abstract class DefaultResultHandler implements ResultHandler {
	// 先收齐字节, 完成时再整体解码, 以免多字节字符被分块截断
	private ByteArrayOutputStream sb = new ByteArrayOutputStream();

	private static final String TAG = "DefaultResultHandler";

	public abstract void onComplete(HttpResult result, String content);

	public void onComplete(HttpResult result) {
		Log.i(TAG, sb.toString());
		onComplete(result, sb.toString());
	
	}

	public int begainPoint() {
		return 0;
	}

	public int endPoint() {
		return 0;
	}

	/**
	 * A null chunk is skipped, and the total argument is not used.
	 */
	public void doIt(byte[] datas, int start, int len, int total) {
		if(datas != null){
			sb.write(datas, start, len);
		}
	}

}
