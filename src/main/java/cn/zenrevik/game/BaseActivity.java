/*
 * Plain Activity base whose only additions are the EXIT_ACTION string constant and an onCreate
 * that just calls the superclass.
 */
package cn.zenrevik.game;

import android.app.Activity;
import android.os.Bundle;

public class BaseActivity extends Activity {
	public static final String EXIT_ACTION = "cn.zenrevik.exit";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
