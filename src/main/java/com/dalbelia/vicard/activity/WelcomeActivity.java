/*
 * Shows a full-screen splash image with the screen kept on, then moves on by itself. onCreate
 * posts a message to handler, whose worker thread sleeps LOADTIME ms and then posts to
 * viewHandler. viewHandler opens PersonalMainActivity and finishes the splash. A click reaching
 * onClick from the splash layout can instead, on the first run only, clear a stored first-run flag
 * and open LoginActivity.
 */
package com.dalbelia.vicard.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalbelia.vicard.utils.SharedPreferencesHelper;

public class WelcomeActivity extends Activity implements View.OnClickListener{

	private DisplayMetrics displayMetrics = new DisplayMetrics();
	
	private RelativeLayout layout_welcome;
	
	private ImageView iv_welcome1;
	private ImageView iv_welcome2;
	private int srcWidth;
	private int srcHeight;
	
	/**
	 * Splash delay in milliseconds, carried to the worker thread in Message.arg1.
	 */
	private static final int LOADTIME = 600;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 让app全屏显示，不显示系统自带的状态栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 常亮屏幕
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		srcWidth = displayMetrics.widthPixels;
		srcHeight = displayMetrics.heightPixels;

		View decorView = getWindow().getDecorView();
		hiddenVirtualButtons(decorView);
		setContentView(R.layout.activity_welcome);
		
		findView();
		
		// The delay travels in arg1, and the what code is the one handler switches on to start the
		// timer.
		Message msg=new Message();
		msg.arg1=LOADTIME;
		msg.what=10090;
		handler.sendMessage(msg);
	}
	
	private void findView(){
		layout_welcome=(RelativeLayout) this.findViewById(R.id.layout_welcome);
		layout_welcome.setBackgroundResource(R.drawable.welcome);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_welcome:
			// The flag reads as true when it was never stored, so only the first click after
			// install takes this branch; later clicks do nothing and the timer still runs.
			boolean isToProgram=SharedPreferencesHelper.getBoolean(getApplicationContext(), "isFirstToProgram", true);
			if(isToProgram){
				SharedPreferencesHelper.putBoolean(getApplicationContext(), "isFirstToProgram", false);
				Intent intent=new Intent();
				intent.setClass(WelcomeActivity.this, LoginActivity.class);
				overridePendingTransition(R.anim.anim_enter, R.anim.anim_exit);
				startActivity(intent);
				WelcomeActivity.this.finish();
			}
			
			break;

		default:
			break;
		}
	}
	
	
	
	private void hiddenVirtualButtons(View mDecorView) {
	}
	
	
	/**
	 * Both handlers are created together with the activity on the main thread, so their messages
	 * are handled there; the sleep runs on a separate thread to keep that thread free.
	 */
	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			// super.dispatchMessage runs the default handling first, and the switch below does the
			// actual work.
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 10090:
		        final int i=msg.arg1;
		    	new Thread(){
		    		public void run(){
		    			try {
		    				sleep(i);
		    				Message mess=new Message();
		    				mess.what=10080;
		    				// Posting to viewHandler brings the navigation back onto the main
		    				// thread.
		    				viewHandler.sendMessage(mess);
		    				
		    			} catch (InterruptedException e) {
		    				e.printStackTrace();
		    			}
		    		}
		    	}.start();
		    	
		    	break;
			default:
				break;
			}
		}
	};
	
	private Handler viewHandler=new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 10080:
				// A first-run tap has already left the splash for Login.
				if (WelcomeActivity.this.isFinishing()) break;
				Intent intent=new Intent();
				intent.setClass(WelcomeActivity.this, PersonalMainActivity.class);
				WelcomeActivity.this.startActivity(intent);
				WelcomeActivity.this.finish();
				// The transition is set right after finish, in place of the default animation.
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				
				break;

			default:
				break;
			}
		}
	};

}
