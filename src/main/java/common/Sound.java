/*
 * All three methods act on one static pool created when the class is first loaded.
 */
package common;

import android.media.AudioManager;
import android.media.SoundPool;

/**
 * The game's sounds, kept in one SoundPool: paused and resumed with the activity, released when
 * it is destroyed.
 */
public class Sound {

	/**
	 * At most 16 streams play at once, on the music stream.
	 */
	@SuppressWarnings("deprecation")
	private static final SoundPool s_soundPool = new SoundPool(16, AudioManager.STREAM_MUSIC, 0);

	public static void pauseSound() {
		s_soundPool.autoPause();
	}

	public static void resumeSound() {
		s_soundPool.autoResume();
	}

	public static void stopSound() {
		// A released SoundPool cannot be used again, and the field is final, so this must be the
		// pool's last call.
		s_soundPool.release();
	}
}
