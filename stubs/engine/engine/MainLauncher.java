/*
 * The start: plays the phone's part under Robolectric and starts the app as the launcher would,
 * with the engine stand-in (ShadowMainView) in place of the native engine. Run it with
 * `mvn -B -q test -Dtest=MainLauncher`.
 */
package engine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import cn.zenrevik.game.KuwoGameSDK;
import com.jaldabex.xianbian.kuwo.Main;
import common.MainView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainLauncher {

	@Test
	public void start() {
		// The phone: external storage mounted, with 64 MiB free.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 16384, 16384, 16384);

		Application app = RuntimeEnvironment.getApplication();
		System.out.println("application: " + app.getClass().getName());

		Main main = Robolectric.buildActivity(Main.class).create().start().resume().get();
		for (int i = 0; i < Main.s_pViewFliper.getChildCount(); i++) {
			View child = Main.s_pViewFliper.getChildAt(i);
			System.out.println("frame view " + i + ": " + child.getClass().getName()
					+ (child.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
		}
		System.out.println("SDK initialised: " + KuwoGameSDK.checkInit());

		// The GL thread's part: Robolectric has no GL surface to create.
		DisplayMetrics metrics = main.getResources().getDisplayMetrics();
		GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(MainView.s_gameView, "mRenderer");
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, metrics.widthPixels, metrics.heightPixels);
		renderer.onDrawFrame(null);
		shadowOf(Looper.getMainLooper()).idle();

		System.out.println("engine received: " + ShadowMainView.received());
		System.out.println("engine frames: " + ShadowMainView.updates() + " updates, " + ShadowMainView.draws() + " draws");
	}
}
