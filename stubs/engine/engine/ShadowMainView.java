/*
 * Stand-in for the native game engine (a C++ library that is not in this repository) behind
 * common.MainView's native methods, as a Robolectric shadow. It does the natives' plain work: it
 * keeps the text box's content, the keyboard request and the pause state, records what the engine
 * is told (Nativeinit's arguments, InitGame, GameRelease, key and mouse events, the messages the
 * Java side sends) with a printed line each, and counts updates and draws.
 */
package engine;

import android.content.Context;

import common.MainView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowGLSurfaceView;

@Implements(MainView.class)
public class ShadowMainView extends ShadowGLSurfaceView {

	private static final List<String> s_received = new ArrayList<String>();
	private static final List<byte[]> s_sent = new ArrayList<byte[]>();
	private static final AtomicInteger s_updates = new AtomicInteger();
	private static final AtomicInteger s_draws = new AtomicInteger();
	private static volatile String s_contentText = "";
	private static volatile boolean s_requestKeyBoard;
	private static volatile boolean s_paused;
	private static volatile String s_mouseThread;

	/** What the engine was told, a line each, in order. */
	public static synchronized List<String> received() {
		return new ArrayList<String>(s_received);
	}

	/** The messages the Java side sent to the engine, in order. */
	public static synchronized List<byte[]> sent() {
		return new ArrayList<byte[]>(s_sent);
	}

	public static int updates() {
		return s_updates.get();
	}

	public static int draws() {
		return s_draws.get();
	}

	public static boolean paused() {
		return s_paused;
	}

	/** The thread that the last mouse event arrived on. */
	public static String mouseThread() {
		return s_mouseThread;
	}

	@Resetter
	public static synchronized void resetEngine() {
		s_received.clear();
		s_sent.clear();
		s_updates.set(0);
		s_draws.set(0);
		s_contentText = "";
		s_requestKeyBoard = false;
		s_paused = false;
		s_mouseThread = null;
	}

	private static synchronized void record(String line) {
		s_received.add(line);
		System.out.println("engine: " + line);
	}

	@Implementation
	protected static void Nativeinit(String dbPath, String appName, int width, int height, int density) {
		record("Nativeinit(" + dbPath + ", " + appName + ", " + width + ", " + height + ", " + density + ")");
	}

	@Implementation
	protected static void NativeSetContext(Context context) {
	}

	@Implementation
	protected static void InitGame() {
		record("InitGame");
	}

	@Implementation
	protected static void GameRelease() {
		record("GameRelease");
	}

	@Implementation
	protected static void GameUpdate() {
		s_updates.incrementAndGet();
	}

	@Implementation
	protected static void GameDraw() {
		s_draws.incrementAndGet();
	}

	@Implementation
	protected static void NativeKeyEvent(int metaState, int keyCode) {
		record("NativeKeyEvent(" + metaState + ", " + keyCode + ")");
	}

	@Implementation
	protected static void NativeMouseEvent(int action, int x, int y, int count) {
		s_mouseThread = Thread.currentThread().getName();
		record("NativeMouseEvent(" + action + ", " + x + ", " + y + ", " + count + ")");
	}

	@Implementation
	protected static void NativeSetContentText(String text) {
		s_contentText = text;
		record("NativeSetContentText(" + text + ")");
	}

	@Implementation
	protected static String NativeGetContentText() {
		return s_contentText;
	}

	@Implementation
	protected static boolean NativeIsRequestKeyBoard() {
		return s_requestKeyBoard;
	}

	@Implementation
	protected static void NativeSetRequestKeyBoard(boolean isRequest) {
		s_requestKeyBoard = isRequest;
	}

	@Implementation
	protected static void NativeSetGameState(boolean isPause) {
		s_paused = isPause;
		record("NativeSetGameState(" + isPause + ")");
	}

	@Implementation
	protected static synchronized void SendPlatformData(byte[] data, int size) {
		byte[] copy = new byte[size];
		System.arraycopy(data, 0, copy, 0, size);
		s_sent.add(copy);
		record("SendPlatformData(" + size + " bytes)");
	}
}
