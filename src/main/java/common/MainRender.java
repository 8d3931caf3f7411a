/*
 * Bridges GLSurfaceView's renderer callbacks to MainView's static engine calls. The first
 * onSurfaceCreated checks storage, fills MainView's shared resource path and app name, loads the
 * native library and initialises the engine; every frame afterwards calls update before draw.
 * MainView.s_isLoadSo is the state shared with the rest of the app that marks the library as
 * loaded.
 */
package common;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Environment;

import java.io.File;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Drives the engine on the GL thread: loads and starts it once the surface first exists, then
 * updates and draws it each frame.
 */
public class MainRender implements GLSurfaceView.Renderer {

	private Context m_context;
	private int m_width;
	private int m_height;
	private int m_densityDpi;

	public MainRender(Context context, int width, int height, int densityDpi) {
		m_context = context;
		m_width = width;
		m_height = height;
		m_densityDpi = densityDpi;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// A lost GL context calls this again; the engine is loaded once per process.
		if (MainView.s_isLoadSo) {
			return;
		}

		// Without mounted storage the engine is never loaded and s_isLoadSo stays false, so
		// MainTest sees no native call at all.
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			MainView.NoSdCardAndExitGame();
			return;
		}

		File sdCard = Environment.getExternalStorageDirectory();
		// Both are set before Nativeinit because it receives them as arguments.
		MainView.s_resPath = sdCard.getPath();
		MainView.s_appName = m_context.getPackageName();
		// A low-space warning does not stop loading; MainTest sees the engine load anyway.
		MainView.checkSdCardSpace(sdCard);

		// Must come before any native call, since a JNI method used before its library is loaded
		// throws UnsatisfiedLinkError.
		System.loadLibrary("game");
		MainView.s_isLoadSo = true;

		MainView.NativeSetContext(m_context);
		// Size and density are the ones given to the constructor; MainTest sees the display's
		// metrics arrive here.
		MainView.Nativeinit(MainView.s_resPath, MainView.s_appName, m_width, m_height, m_densityDpi);
		MainView.InitGame();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// The engine keeps the screen size that Nativeinit gave it.
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		MainView.GameUpdate();
		MainView.GameDraw();
	}
}
