/*
 * Application subclass that initializes the network-state and toast helpers with the application
 * context when the process starts.
 */
package cn.zenrevik.game;

import android.app.Application;

import cn.zenrevik.pay.utils.NetStateUtils;
import cn.zenrevik.pay.utils.ToastUtils;

public class App extends Application{
	@Override
	public void onCreate() {
		super.onCreate();
		NetStateUtils.init(this);
		ToastUtils.init(this);
	}
}
