/*
 * Runs the game in a full-screen activity. onCreate builds a FrameLayout holding a text field and
 * a hidden video view, and onResume adds the game view. It also stores them, a Handler and a
 * Platform in MainView's static fields. Lifecycle callbacks drive MainView's pause state and
 * Sound: onStop pauses and starts a loop calling GameUpdate, and onRestart and onResume clear the
 * pause. Back asks for confirmation before exiting.
 */
package com.jaldabex.xianbian.kuwo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.zenrevik.game.GameTools;
import cn.zenrevik.game.KuwoGameSDK;

import common.MainView;
import common.Sound;

import platform.Platform;

public class Main extends Activity implements KuwoGameSDK.InitCallbackListener{
	
	public static FrameLayout s_pViewFliper;// 用于显示游戏视图的一个ViewFliper
		
	@Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent realData)   
    {   
         super.onActivityResult(requestCode, resultCode, realData);   
         // Only a successful image-pick result that carries data is forwarded to MainView; other
         // results and a null Intent are dropped.
         if( requestCode == MainView.ACTIVITY_RESULT_LOAD_IMAGE && resultCode == RESULT_OK && null != realData)   
         {   
        	 MainView.GetPhotoCallback(requestCode, resultCode,  realData);
         }   
        
    } 
	
	@Override 
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 不显示标题栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);// 不显示状态栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 屏幕保持高亮度

		LinearLayout pMainLayout = new LinearLayout(this);
		setContentView(pMainLayout);

		// 初始化主显示视图
		s_pViewFliper = new FrameLayout(this);

		// 游戏运行所必须的文本输入框
		MainView.s_textView = new EditText(this);
		// Each edit pushes the field's full current text to MainView.NativeSetContentText; the
		// before and after callbacks do nothing.
		MainView.s_textView.addTextChangedListener(new TextWatcher() {
			  
	        public void onTextChanged(CharSequence s, int start, int before, int count)       
	        {       
	        	MainView.NativeSetContentText(s.toString());
	        }

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}       
	    });  

		s_pViewFliper.addView(MainView.s_textView);

		// 初始化视频视图
		MainView.s_videoView = new MainView(this);
		MainView.s_videoView.setVisibility(View.INVISIBLE);
		s_pViewFliper.addView(MainView.s_videoView);

		pMainLayout.addView(s_pViewFliper);

		// This is created on the UI thread, so work posted through MainView.s_handler runs on the
		// main thread.
		MainView.s_handler = new Handler();
		
		MainView.s_platform = new Platform();
		
		// Registers this activity as the InitCallbackListener; its initCallback ignores the
		// result.
		GameTools.initSdk(MainView.s_platform.gameid,this,this);
		
		MainView.s_platform.init(this);
	}

	@Override 
	public void onDestroy() {
		super.onDestroy();
		Sound.stopSound();
		MainView.GameRelease();
	}
 
	protected void onStart() {
		super.onStart();
	}

	protected void onRestart() {
		super.onRestart();
		
		// Undoes the setGameState(true) made in onStop; the loop started there only runs while
		// MainView.s_isGamePause is true.
		MainView.setGameState(false);
		
		Sound.resumeSound();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// startApp creates and attaches the game view only once; later resumes find it set and
		// skip this.
		startApp();
		
		MainView.setGameState(false);
		Sound.resumeSound();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();

		// Nothing is done when MainView.s_isGamePause is already true, so a repeated stop does not
		// start a second update thread.
		if (!MainView.s_isGamePause) {
			
			Sound.pauseSound();
			
	       	//暂停游戏
			MainView.setGameState(true);
			
			// The thread waits one second, then calls MainView.GameUpdate back to back, with no
			// sleep between calls, for as long as s_isGamePause stays true. An interrupt only cuts
			// the wait short.
			new Thread(new Runnable() {
	            @Override
	            public void run() {
	                // 给一定的时间用于UI切换工作
	            	try {
	                    Thread.sleep(1000);
	            	} catch (InterruptedException e) {
	                    e.printStackTrace();
	                }
	                
	                // 当游戏处于暂停时
	                while (MainView.s_isGamePause) {
	                	 
						MainView.GameUpdate();
					}
	                
	            }
			}).start();
		}

	}

	// 开始主显示视图的显示
	public void startApp() {

		if (MainView.s_gameView == null) {
			MainView.s_gameView = new MainView(this);
			setView(MainView.s_gameView);
		}
	}

	// 设置主显示视图的显示
	public void setView(View pView) {
		// Scans the children in a loop. A child that is already present is raised to the top of
		// the drawing order and a new one is added, so no view is added twice.
		boolean isFind = false;

		for (int n = 0; n < s_pViewFliper.getChildCount(); ++n) {
			if (pView == s_pViewFliper.getChildAt(n)) {
				isFind = true;
				break;
			}
		}

		if (isFind) {
			s_pViewFliper.bringChildToFront(pView);
		} else {
			s_pViewFliper.addView(pView);
		}
	}
 
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed and opens the exit dialog; other keys fall through to the
		// default handling.
		boolean isConsumed = true;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			exitGame();

		} 
		else {
			isConsumed = super.onKeyDown(keyCode, event);
		}

		return isConsumed;
	}
	
	
	public void exitGame(){
		new AlertDialog.Builder(Main.this)
		.setTitle("确认提醒")
		.setMessage("要退出游戏吗？")
		.setPositiveButton("是",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only this positive button calls MainView.exitGame; the negative button just
				// closes the dialog.
				MainView.exitGame();
			}
		})
		.setNegativeButton("否",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).create().show();
	}
	
	/**
	 * This is the listener given to GameTools.initSdk in onCreate; its code and message are
	 * ignored.
	 */
	@Override
	public void initCallback(int code, String message) {
	}
	
}
