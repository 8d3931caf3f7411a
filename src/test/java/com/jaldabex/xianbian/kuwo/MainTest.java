/*
 * Starts Main through Phone.startMain under Robolectric, with ShadowMainView recording every
 * native call and every message sent to the engine, then checks the startup layout, engine start
 * and frames, touch and key input, text entry, pause and resume, the back dialog, photo picking,
 * update install and restart. exited() is the check for leaving the game: the activity finishes
 * and the process is killed.
 */
package com.jaldabex.xianbian.kuwo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Phone.dialogText;
import static support.Phone.waitFor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.Process;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import cn.zenrevik.game.KuwoGameSDK;
import cn.zenrevik.game.external.KuwoGame;
import common.MainView;
import engine.ShadowMainView;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import support.Phone;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	/**
	 * Kept so tests can drive the lifecycle, as the pause test does.
	 */
	private ActivityController<Main> controller;
	private Main main;

	@Before
	public void start() {
		controller = Phone.startMain();
		main = controller.get();
	}

	private GLSurfaceView.Renderer renderer() {
		// GLSurfaceView keeps its renderer in the private mRenderer field, so tests call its
		// callbacks directly on the test thread.
		return ReflectionHelpers.getField(MainView.s_gameView, "mRenderer");
	}

	private static void engineCalls(String method) {
		// The named MainView method is called by reflection, then the main looper is idled so the
		// dialog or activity start it posts has happened.
		ReflectionHelpers.callStaticMethod(MainView.class, method);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private boolean exited() {
		// Both are required, since the activity finishes before the process is killed.
		return main.isFinishing() && ShadowProcess.wasKilled(Process.myPid());
	}

	private static void click(int button) {
		// Idled after the click so the button's handler has run.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private MotionEvent touch(int action, float... xy) {
		// Coordinate pairs become pointers with ids 0, 1 and so on: touch(ACTION_MOVE, 11, 21, 30,
		// 40) is two pointers, at (11, 21) and (30, 40).
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		return MotionEvent.obtain(0, 0, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void startsFullScreenWithTheSdkAndPlatformCallbacks() {
		assertTrue(main.getApplication() instanceof cn.zenrevik.game.App);
		assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		// Three children in order: the text field, the hidden video view and the game view.
		assertEquals(3, Main.s_pViewFliper.getChildCount());
		assertTrue(Main.s_pViewFliper.getChildAt(0) instanceof EditText);
		assertSame(MainView.s_videoView, Main.s_pViewFliper.getChildAt(1));
		assertEquals(View.INVISIBLE, MainView.s_videoView.getVisibility());
		assertSame(MainView.s_gameView, Main.s_pViewFliper.getChildAt(2));
		assertTrue(KuwoGameSDK.checkInit());
		// Main inits the SDK with game id 10 at startup.
		assertEquals("10", MainView.s_platform.gameid);

		// Main's pay callback toasts the order id, and its login callback toasts a failure for
		// null.
		KuwoGame.getInstance().dispatchPayCallBack("A1");
		assertEquals("订单号:A1", ShadowToast.getTextOfLatestToast());
		KuwoGame.getInstance().dispatchLoginCallBack(null);
		assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void engineStartsOnceAndRunsEachFrame() {
		renderer().onSurfaceCreated(null, null);
		// The second call returns at once, so Nativeinit and InitGame arrive only once; two frames
		// give two updates and two draws.
		renderer().onSurfaceCreated(null, null);
		renderer().onDrawFrame(null);
		renderer().onDrawFrame(null);

		int width = main.getResources().getDisplayMetrics().widthPixels;
		int height = main.getResources().getDisplayMetrics().heightPixels;
		int dpi = main.getResources().getDisplayMetrics().densityDpi;
		assertTrue(MainView.s_isLoadSo);
		// Nativeinit gets the storage path, the package name and the display's width, height and
		// density.
		assertEquals("Nativeinit(" + MainView.s_resPath + ", com.jaldabex.xianbian.kuwo, " + width + ", " + height
				+ ", " + dpi + ")", ShadowMainView.received().get(0));
		assertEquals("InitGame", ShadowMainView.received().get(1));
		assertEquals(2, ShadowMainView.received().size());
		assertEquals(2, ShadowMainView.updates());
		assertEquals(2, ShadowMainView.draws());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void noStorageShowsADialogWhoseButtonExits() {
		// With storage missing a dialog shows, nothing loads, and its positive button ends the
		// game.
		Phone.storage(false, 0);
		renderer().onSurfaceCreated(null, null);

		assertTrue(dialogText().startsWith("SD卡不存在"));
		assertFalse(MainView.s_isLoadSo);
		assertTrue(ShadowMainView.received().isEmpty());
		click(DialogInterface.BUTTON_POSITIVE);
		waitFor(this::exited);
	}

	@Test
	public void lowStorageWarns() {
		// Low free space warns, yet the engine still loads.
		Phone.storage(true, 255);
		renderer().onSurfaceCreated(null, null);

		assertTrue(dialogText().startsWith("SD卡可用空间不足"));
		assertTrue(MainView.s_isLoadSo);
	}

	@Test
	public void touchesReachTheEngineOnTheGlThread() {
		MainView.s_gameView.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 20));
		// Touches are queued to the GL thread, so the test waits; events read
		// NativeMouseEvent(action, x, y, n), with n equal to the pointer count here.
		waitFor(() -> ShadowMainView.received().contains("NativeMouseEvent(0, 10, 20, 1)"));
		assertTrue(ShadowMainView.mouseThread().startsWith("GLThread"));

		// A move sends every pointer, each with action 2.
		MainView.s_gameView.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 11, 21, 30, 40));
		waitFor(() -> ShadowMainView.received().contains("NativeMouseEvent(2, 30, 40, 2)"));
		assertTrue(ShadowMainView.received().contains("NativeMouseEvent(2, 11, 21, 2)"));

		// Pointer index 1 in the action's index bits: 5 | 256 = 261, so only the pointer at index
		// 1, (31, 41), is sent, with action 5.
		int secondDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
		MainView.s_gameView.onTouchEvent(touch(secondDown, 12, 22, 31, 41));
		waitFor(() -> ShadowMainView.received().contains("NativeMouseEvent(5, 31, 41, 2)"));
		assertFalse(ShadowMainView.received().contains("NativeMouseEvent(5, 12, 22, 2)"));
	}

	@Test
	public void touchesAreDroppedWhileTheVideoShows() {
		MainView.s_videoView.setVisibility(View.VISIBLE);
		// While the video shows, the event is consumed but never reaches the engine.
		assertTrue(MainView.s_gameView.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 20)));
		MainView.s_videoView.setVisibility(View.INVISIBLE);
		MainView.s_gameView.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 50, 60));

		waitFor(() -> ShadowMainView.received().contains("NativeMouseEvent(0, 50, 60, 1)"));
		assertFalse(ShadowMainView.received().contains("NativeMouseEvent(0, 10, 20, 1)"));
	}

	@Test
	public void keysReachTheEngineAsPressLongPressAndRelease() {
		MainView view = MainView.s_gameView;
		view.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
		view.onKeyDown(KeyEvent.KEYCODE_A,
				new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A, 1, 0, 0, 0, KeyEvent.FLAG_LONG_PRESS));
		view.onKeyUp(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));

		// Key code 29 is A; a press sends 0, a long press 1 and a release 2.
		assertEquals("[NativeKeyEvent(0, 29), NativeKeyEvent(1, 29), NativeKeyEvent(2, 29)]",
				ShadowMainView.received().toString());
	}

	@Test
	public void textEntryShowsTheEnginesTextAndHidesOnTheNextTouch() {
		// The engine sets text and asks for the keyboard; the next touch up on the game view shows
		// the field.
		MainView.NativeSetContentText("hello");
		MainView.NativeSetRequestKeyBoard(true);
		MainView.s_gameView.onTouchEvent(touch(MotionEvent.ACTION_UP, 1, 1));
		shadowOf(Looper.getMainLooper()).idle();

		EditText text = MainView.s_textView;
		assertEquals(View.VISIBLE, text.getVisibility());
		assertEquals("hello", text.getText().toString());
		// The cursor sits at the end of "hello", and the keyboard request is cleared once served.
		assertEquals(5, text.getSelectionStart());
		assertFalse(MainView.NativeIsRequestKeyBoard());

		text.append(" world");
		assertEquals("hello world", MainView.NativeGetContentText());
		// Typed text reaches NativeGetContentText; 100 typed characters come back as 72.
		text.setText(new String(new char[100]).replace('\0', 'x'));
		assertEquals(72, MainView.NativeGetContentText().length());

		// A second touch up hides the field, and the game view is the last child again.
		MainView.s_gameView.onTouchEvent(touch(MotionEvent.ACTION_UP, 1, 1));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.INVISIBLE, text.getVisibility());
		assertSame(MainView.s_gameView, Main.s_pViewFliper.getChildAt(Main.s_pViewFliper.getChildCount() - 1));
	}

	@Test
	public void stopPausesTheEngineWhichKeepsUpdatingUntilResumed() throws Exception {
		renderer().onSurfaceCreated(null, null);
		// Stopping pauses the engine, yet GameUpdate keeps being called while stopped.
		controller.pause().stop();
		assertTrue(ShadowMainView.paused());
		waitFor(() -> ShadowMainView.updates() > 0);

		controller.restart().start().resume();
		assertFalse(ShadowMainView.paused());
		assertFalse(MainView.s_isGamePause);
		// After resume the update count must hold still across 50 ms, so the calls made while
		// stopped have ended.
		Thread.sleep(50);
		int updates = ShadowMainView.updates();
		Thread.sleep(50);
		assertEquals(updates, ShadowMainView.updates());
	}

	@Test
	public void backAsksBeforeExiting() {
		// Back is consumed and asks first; the negative button only dismisses, the positive one
		// exits.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("要退出游戏吗？", dialogText());
		click(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertFalse(main.isFinishing());

		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		click(DialogInterface.BUTTON_POSITIVE);
		waitFor(this::exited);
	}

	@Test
	public void aPickedPhotoReachesTheEngineAsCommand10() throws Exception {
		// GetPhoto starts an ACTION_PICK on external images for a result.
		engineCalls("GetPhoto");
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		Intent pick = started.intent;
		assertEquals(MainView.ACTIVITY_RESULT_LOAD_IMAGE, started.requestCode);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());

		File photo = File.createTempFile("photo", ".jpg");
		Files.write(photo.toPath(), new byte[] { 1, 2, 3 });
		// A cancelled pick sends nothing, even with data attached.
		shadowOf(main).receiveResult(pick, Activity.RESULT_CANCELED, new Intent().setData(Uri.fromFile(photo)));
		assertTrue(ShadowMainView.sent().isEmpty());
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

		// Command 10, the byte count 3 as an int, then the bytes: 2 + 4 + 3 = 9 bytes.
		byte[] expected = ByteBuffer.allocate(9).putShort((short) 10).putInt(3).put(new byte[] { 1, 2, 3 }).array();
		assertArrayEquals(expected, ShadowMainView.sent().get(0));

		// A content: URI resolves through PhotoProvider's DATA column to the same file and gives
		// the same message.
		PhotoProvider.path = photo.getPath();
		Robolectric.setupContentProvider(PhotoProvider.class, "photos");
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://photos/1")));
		assertArrayEquals(expected, ShadowMainView.sent().get(1));
	}

	/** The gallery's side of a content: URI: a row whose DATA column holds the file's path. */
	public static class PhotoProvider extends ContentProvider {
		/**
		 * Static because Robolectric creates the provider itself; set it before
		 * setupContentProvider.
		 */
		static String path;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Ignores the URI and selection and returns one row holding the file path.
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { path });
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void anUpdateIsInstalledThenTheGameExits() throws Exception {
		File apk = File.createTempFile("update", ".apk");
		// Called by reflection with the apk's path; it starts a VIEW intent for that file with the
		// package-archive type, then exits.
		ReflectionHelpers.callStaticMethod(MainView.class, "InstallApk",
				ReflectionHelpers.ClassParameter.from(String.class, apk.getPath()));

		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		waitFor(this::exited);
	}

	@Test
	public void restartAsksToRestartThenExits() {
		// restartGame shows its dialog, and the positive button exits.
		engineCalls("restartGame");
		assertEquals("更新成功，请重启游戏！", dialogText());
		click(AlertDialog.BUTTON_POSITIVE);
		waitFor(this::exited);
	}
}
