package cn.zenrevik.net;

import android.util.Log;

public abstract class DefaultResultHandler implements ResultHandler {
	private StringBuffer sb = new StringBuffer();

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

	public void doIt(byte[] datas, int start, int len, int total) {
		if(datas != null){
			sb.append(new String(datas, start, len));
		}
	}

}
