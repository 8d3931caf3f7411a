/*
 * Plays the phone for the tests: sets external storage and free space, switches Wi-Fi and mobile
 * data, starts Main with MainView's statics cleared, pumps the main looper until a condition
 * holds, and reads the newest alert dialog's text. All methods are static and write Robolectric's
 * shared shadows, so a test sets storage or network before the code that reads them runs.
 */
package support;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.TextView;

import com.jaldabex.xianbian.kuwo.Main;
import common.MainView;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

/** The phone's side of the tests: storage, network, a started Main, and waiting for threads. */
public final class Phone {

	private Phone() {
	}

	/** Mounts external storage with the given free blocks (4 KiB each). */
	public static void storage(boolean mounted, int freeBlocks) {
		ShadowEnvironment.setExternalStorageState(mounted ? Environment.MEDIA_MOUNTED : Environment.MEDIA_REMOVED);
		// The total is fixed at 16384 blocks, 64 MiB; free and available both take freeBlocks, so
		// 256 gives 1 MiB free.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 16384, freeBlocks, freeBlocks);
	}

	/** Starts and shows Main as the launcher does, with MainView's statics as in a new process. */
	public static ActivityController<Main> startMain() {
		// Statics outlive an activity, so an earlier start's context, view or pause flag would
		// otherwise still be seen.
		MainView.s_context = null;
		MainView.s_gameView = null;
		MainView.s_isLoadSo = false;
		MainView.s_isGamePause = false;
		// This always gives a mounted 64 MiB card, so a test that needs Main to start with other
		// storage must build the activity itself.
		storage(true, 16384);
		return Robolectric.buildActivity(Main.class).create().start().resume().visible();
	}

	public static void network(boolean wifi, boolean mobile) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both types are set on each call, so network(false, false) leaves no connection at all.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info(wifi, ConnectivityManager.TYPE_WIFI));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, info(mobile, ConnectivityManager.TYPE_MOBILE));
	}

	private static NetworkInfo info(boolean connected, int type) {
		return ShadowNetworkInfo.newInstance(
				connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, type, 0,
				true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
	}

	/** Runs the main looper until the condition holds (other threads post to it), 5 s at most. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 5000;
		while (true) {
			// Runs what other threads posted to the main looper, so the check sees their effects.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			// The condition is checked before the deadline, so one that turns true on the last
			// pass still succeeds.
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The message of the latest alert dialog, whether set as a message or as a custom text view. */
	public static String dialogText() {
		shadowOf(Looper.getMainLooper()).idle();
		android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog == null) {
			return null;
		}
		CharSequence message = shadowOf(dialog).getMessage();
		// Dialogs built with a custom TextView have no message, so that view's text is used.
		if (TextUtils.isEmpty(message) && shadowOf(dialog).getView() instanceof TextView) {
			message = ((TextView) shadowOf(dialog).getView()).getText();
		}
		// Only a missing dialog gives null; a null message becomes the string "null".
		return String.valueOf(message);
	}
}
