/*
 * Bridges an OpenGL game view to a native library: the constructor configures the GL surface and a
 * hidden text field, touch and key input is forwarded to native code on the GL thread, and static
 * helpers called from native code run dialogs, app install, photo picking and platform login on
 * the thread of s_handler. The static fields are shared state that other code must set before use:
 * s_textView, s_handler, s_videoView and s_gameView are read here but never assigned. Data goes
 * back to native code through PlatformMessage objects. Exiting always goes through exitGame, which
 * queues the shutdown on the GL thread.
 */
package common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.StatFs;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileInputStream;

import platform.Platform;

public class MainView extends GLSurfaceView {
	
	public static final int KEY_SPACE      = 32;
    public static final int KEY_LEFTARROW  = 37;
    public static final int KEY_UPARROW    = 38;
    public static final int KEY_RIGHTARROW = 39;
    public static final int KEY_DOWNARROW  = 40;
    public static final int KEY_RSHIFT     = 16;
    public static final int KEY_RCTRL      = 17;
    public static final int KEY_BACKSPACE  = 8;
    public static final int KEY_ENTER      = 108;

    /**
     * Process-wide state shared by the static helpers; s_context keeps the first context passed to
     * any MainView and is cast to Activity where activities are started or finished.
     */
    public static Context s_context;
    public static Handler s_handler;
    public static String  s_resPath;
    /**
     * Stored even before the native library is loaded, so setGameState can record the pause state
     * at any time.
     */
    public static boolean s_isGamePause = false;
    public static boolean s_isLoadSo   = false;

    public static Platform s_platform;
    public static EditText s_textView;
    public static MainView s_gameView;
    
	/**
	 * Renderer created by the constructor; touch input is ignored while it is null.
	 */
	MainRender mRenderer;
	public static MainView s_videoView;

    public static String s_appName;

	public native static void Nativeinit(String dbPath, String appName, int width, int height, int density );
    public native static void NativeKeyEvent(int metaState, int keyCode);
    public native static void NativeMouseEvent(int action, int x, int y, int count);
    public native static void NativeSetContext(Context clazz);
    public native static void NativeSetContentText(String text);
    public native static String NativeGetContentText();
    public native static void NativeDeleteCharInput();
    public native static boolean NativeIsRequestKeyBoard();
    public native static void NativeSetRequestKeyBoard(boolean isRequest);
    public native static void NativeClearFocus();
    public static native void NativeChange(int vkcode, int Down);
    public static native void NativeSetGameState(boolean isPause);
    public static native void SetUpSoundArray(int[] data,int[] status);
    public static synchronized native void GameUpdate();
    public static native void GameDraw();
    public static native void InitGame();
    public static native void GameRelease();
    public static native boolean IsLimitMemory();
    public static native void SetMemoryLimit(int maxHeapSize);
    public static native void SendPlatformData(byte[] data, int size);

    /**
     * Request code passed with the image-pick intent, so the result can be matched when it comes
     * back.
     */
    public static int ACTIVITY_RESULT_LOAD_IMAGE = 564323;

    @SuppressWarnings("deprecation")
    public MainView(Context context) {
        super(context);

        // A later MainView never replaces the stored context, so the dialogs and intents always
        // use the first one.
        if(s_context == null) {
        	s_context = context;
        }

        setFocusable(true);
        
        DisplayMetrics metrics = context.getApplicationContext().getResources().getDisplayMetrics();

        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        int densityDpi = metrics.densityDpi;

        // Asks for an RGB565 surface with no alpha, a 16-bit depth buffer and an 8-bit stencil
        // buffer.
        setEGLConfigChooser( 5 , 6 , 5 , 0 , 16 , 8 );
        mRenderer = new MainRender(context, width, height, densityDpi);
        setRenderer(mRenderer);
        // s_textView must already be assigned before any MainView is built; the field spans the
        // screen width and one eighth of its height, for example 240 px on a 1920 px tall screen.
        s_textView.setLayoutParams(new FrameLayout.LayoutParams(width, height/8));
        s_textView.setVisibility(View.INVISIBLE);
        // Input longer than 72 characters is rejected by the field itself.
        s_textView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(72)});
    }

		
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While the video view is shown, touches are swallowed without reaching native code,
        // because the method still returns true.
        if(!s_videoView.isShown() && mRenderer != null) {
        	final int type = event.getAction() & MotionEvent.ACTION_MASK;

        	// On each finger lift, native code's keyboard request opens the text field; if there
        	// is no request and the field is visible, the field is hidden again.
        	if(type == MotionEvent.ACTION_UP || type == MotionEvent.ACTION_POINTER_UP)
      		{
        		if(NativeIsRequestKeyBoard())
        		{
        			// The request is cleared first so the next lift does not reopen the keyboard.
        			NativeSetRequestKeyBoard(false);
        			s_handler.post(new Runnable(){
						@Override
						public void run() {
							String string = NativeGetContentText();
							s_textView.setText(string);
							// Puts the caret after the current native text so typing appends to
							// it.
							s_textView.setSelection(string.length());
							s_textView.setVisibility(View.VISIBLE);
							s_textView.bringToFront();
							s_textView.requestLayout();
							InputMethodManager imm = (InputMethodManager) s_context.getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.showSoftInput(s_textView, 0);
						}
        			});
        		}
        		else if( s_textView.getVisibility() == View.VISIBLE )
        		{
        			s_handler.post(new Runnable(){
						@Override
						public void run() {
							s_textView.setVisibility( View.INVISIBLE );
							s_gameView.bringToFront();
							InputMethodManager imm = (InputMethodManager) s_context.getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(s_textView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						}
        			});
        		}
      		}

        	// Index of the pointer that changed, taken from the action bits; for example action
        	// 0x0106 gives type ACTION_POINTER_UP and index 1.
        	final int id = (event.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
            final int count = event.getPointerCount();
            // Coordinates are copied into arrays because the MotionEvent may be reused once this
            // method returns, before the queued runnable runs on the GL thread.
            final int[] ids = new int[count];
            final float[] xs = new float[count];
            final float[] ys = new float[count];

            for (int i=0; i<count; i++) {
                ids[i] = event.getPointerId(i);
                xs[i] = event.getX(i);
                ys[i] = event.getY(i);
            }

            // For down and up events with several fingers, only the pointer that changed is
            // reported, with the total pointer count.
            if (type != MotionEvent.ACTION_MOVE && count > 1)
            {
            	s_gameView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                            NativeMouseEvent(type, (int)xs[id], (int)ys[id], count);
                    }
                });
            }
            else
            {
            	// Moves and single-finger events send one call per pointer, so a two-finger move
            	// makes two native calls.
            	s_gameView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                            for (int i=0; i<count; i++) {
                                    NativeMouseEvent(type, (int)xs[i], (int)ys[i], count);
                            }
                    }
                });
            }

        }

        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		 // Native code receives 1 for a long press, 0 for another key down, and 2 for any key up.
		 int key = event.isLongPress() ? 1 : 0;
         NativeKeyEvent(key, keyCode);
         return true;
     }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
    	 NativeKeyEvent(2, keyCode);
    	 return true;
     }

    /**
     * Starts the system package installer for the file, if it exists.
     */
    static void InstallApk(String filename) {
        File file = new File(filename);
        if(file.exists()) {
        	Intent intent = new Intent(Intent.ACTION_VIEW);
        	intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        	s_context.startActivity(intent);
        }

        // The game exits even when the file is missing.
        exitGame();
    }
    
    /**
     * Opens the gallery picker; the chosen image comes back through GetPhotoCallback.
     */
    static void GetPhoto() {
    	Intent i = new Intent(
			Intent.ACTION_PICK,
			android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI
		);

		((Activity)s_context).startActivityForResult(i, ACTIVITY_RESULT_LOAD_IMAGE);
    }
    
	public static void GetPhotoCallback(int requestCode, int resultCode, Intent data) {
		Uri selectedImage = data.getData();
		String picturePath = null;
		// Content URIs are resolved through the content resolver's data column, and file URIs give
		// their path directly; any other scheme leaves picturePath null and nothing is sent.
		if( selectedImage.getScheme().equals("content"))
		{
			String[] filePathColumn = { MediaStore.Images.Media.DATA };

			Cursor cursor = s_context.getContentResolver().query(selectedImage,
			                       null, null, null, null);
			if (cursor != null && cursor.moveToFirst())
			{
			    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			    picturePath = cursor.getString(columnIndex);
			}
			if (cursor != null)
			{
				cursor.close();
			}
		}
		else if( selectedImage.getScheme().equals("file"))
		{
			picturePath = selectedImage.getPath();
		}
		
		if(picturePath != null)
		{
			try {
				File img = new File(picturePath);
				FileInputStream in = new FileInputStream(img);
				// The buffer is sized to the whole file, and the file's bytes are sent in a single
				// message.
				byte[] imgBuffer = new byte[(int) img.length()];
				in.read(imgBuffer);
				in.close();
				
				// The message carries its command id, then the byte length as an int, then the
				// image bytes; any I/O failure is only printed.
				PlatformMessage platformMessage = new PlatformMessage();
				platformMessage.setCmdId( 10 );
				platformMessage.setInt(imgBuffer.length);
				platformMessage.setData(imgBuffer, imgBuffer.length);
				platformMessage.send();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

    /**
     * Shows a one-button dialog from the thread of s_handler; confirming calls exitGame.
     */
    static void restartGame() {
        s_handler.post(new Runnable(){
            @Override
            public void run() {
                new AlertDialog.Builder(s_context).setTitle("确认提醒").setMessage("更新成功，请重启游戏！").setPositiveButton("确认", new android.content.DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface di, int which) {
                        exitGame();
                    }}).create().show();
            }});
    }
    
    static void NoSdCardAndExitGame() {
        s_handler.post(new Runnable(){
            @Override
            public void run() {
                new AlertDialog.Builder(s_context).setTitle("确认提醒").setMessage("SD卡不存在，请下载完整包或挂载SD卡。按确认键退出游戏。").setPositiveButton("确认", new android.content.DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface di, int which) {
                        exitGame();
                    }}).create().show();
            }});
    }
    
    /**
     * Warns when free space under path is below 1 MiB; for example 200 free blocks of 4096 bytes
     * give 819200 bytes, which is less than 1048576, so the dialog shows.
     */
    static void checkSdCardSpace(final File path) {
        s_handler.post(new Runnable(){
            @Override
            public void run() {
                StatFs stat = new StatFs(path.getPath());
                long blockSize = stat.getBlockSize();
                long availableBlocks = stat.getAvailableBlocks();
                long free = availableBlocks * blockSize;
                
                if( free < 1024 * 1024 ) {
                    // The positive button exits the game, and the negative button only dismisses
                    // the dialog.
                    new AlertDialog.Builder(s_context).setTitle("SD卡空间不足").setMessage("SD卡可用空间不足，为了保证游戏的顺利进行，建议您清理后再进入游戏。").setPositiveButton("清理", new android.content.DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface di, int which) {
                            exitGame();
                        }}).setNegativeButton("继续", new android.content.DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface di, int which) {
                        }}).create().show();
                }
            }});
    }
	
	/**
	 * Runs on the GL thread through queueEvent, finishing the activity and then killing the whole
	 * process, so nothing after the kill runs.
	 */
	public static void exitGame()
    {
        s_gameView.queueEvent(new Runnable() {
                @Override
                public void run() {
            		((Activity)s_context).finish();
                    android.os.Process.killProcess( android.os.Process.myPid() );
                }
            });
    }

    /**
     * These platform calls are posted to the thread of s_handler, because native code may call
     * them from the GL thread.
     */
    public static void loginPlatform() {
    	s_handler.post(new Runnable() {
            @Override
            public void run() {
                s_platform.login();
            }
        });
	}

    public static void logouPlatform() {
		s_handler.post(new Runnable() {
            @Override
            public void run() {
                s_platform.logout();
            }
        });
	}

    public static void updatePlatform() {
    	s_handler.post(new Runnable() {
            @Override
            public void run() {
                s_platform.update();
            }
        });
	}
    
    /**
     * Native code is told of the state only after s_isLoadSo is set; before then the state is only
     * stored in s_isGamePause.
     */
    public static void setGameState( boolean isPause )
    {
    	s_isGamePause = isPause;
    	
    	if( s_isLoadSo == true ) {
    		NativeSetGameState( s_isGamePause );
    	}
    }
}
