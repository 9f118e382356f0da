/*
 * Shows a full-screen login screen whose logo and buttons are sized and placed as fractions of the
 * display's pixel width and height. The display is read once in onCreate, before findView lays the
 * views out. The two login buttons and the about button each finish this screen and open another;
 * card login chooses the personal or manager main screen from the stored "identity" preference.
 * The register button builds and shows a popup with two labels, and tapping a label stores
 * "personal_users" or "company_users" under that key. The popupWindow field is shared by
 * initPopWindow, showPop, the label handler and onTouchEvent.
 */
package com.dalbelia.vicard.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.dalbelia.vicard.utils.SharedPreferencesHelper;

/**
 * 
 * 登录界面
 *
 */
public class LoginActivity extends Activity implements OnClickListener {
	private DisplayMetrics displayMetrics = new DisplayMetrics(); 
	
	// 分辨率
	private int srcWidth; 
	/**
	 * Screen size in pixels, set in onCreate before findView runs; every size and margin in
	 * findView and initPopWindow is a fraction of these two values.
	 */
	private int srcHeight;
	
	// 按钮和标签
	private Button btn_loginByIdCard, btn_loginByNo, imbtn_register;
	private ImageButton imbtn_about;
	private TextView iv_user_personal, iv_user_company;
	
	// logo
	private ImageView iv_dalbelia_logo;
	
	// popup
	private PopupWindow popupWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 设置无标题窗口无状态栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// These window settings come before setContentView, because requestWindowFeature must be
		// called before any content is added to the window.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// 获取分辨率
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// The metrics are read before findView, which multiplies them into LayoutParams; read
		// later, every view would get a zero size.
		srcWidth = displayMetrics.widthPixels;
		srcHeight = displayMetrics.heightPixels;
		
		// 加载布局
		setContentView(R.layout.activity_login);
		findView();
	}
	
	/**
	 * Binds the views, routes their clicks to onClick, then replaces each view's layout size with
	 * RelativeLayout params; on a 1080x1920 screen the logo becomes (int)(1080*0.65)=702 by
	 * (int)(1920*0.1)=192, centred, with its top at 576.
	 */
	private void findView() {
		// 图片
		iv_dalbelia_logo = (ImageView) findViewById(R.id.iv_dalbelia_logo);
		
		// 按钮
		btn_loginByIdCard = (Button) findViewById(R.id.btn_loginByIdCard);
		btn_loginByNo = (Button) findViewById(R.id.btn_loginByNo);
		imbtn_about = (ImageButton) findViewById(R.id.imbtn_about);
		imbtn_register = (Button) findViewById(R.id.imbtn_register);
		
		btn_loginByIdCard.setOnClickListener(this);
		btn_loginByNo.setOnClickListener(this);
		imbtn_about.setOnClickListener(this);
		imbtn_register.setOnClickListener(this);
		
		// 设置控件大小和位置
		LayoutParams iv_dalbelia_logoParams = new LayoutParams((int)(srcWidth*0.65), (int)(srcHeight*0.1));
		iv_dalbelia_logoParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		iv_dalbelia_logoParams.topMargin = (int)(srcHeight*0.3);
		iv_dalbelia_logo.setLayoutParams(iv_dalbelia_logoParams);
	
		// Both login buttons share one size and are centred; on a 1920-high screen each is 96
		// high, with tops at 1075 and 1267.
		LayoutParams btn_loginByIdCardParams = new LayoutParams((int)(srcWidth*0.35), (int)(srcHeight*0.05));
		btn_loginByIdCardParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		btn_loginByIdCardParams.topMargin = (int)(srcHeight*0.56);
		btn_loginByIdCard.setLayoutParams(btn_loginByIdCardParams);
		
		LayoutParams btn_loginByNoParams = new LayoutParams((int)(srcWidth*0.35), (int)(srcHeight*0.05));
		btn_loginByNoParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		btn_loginByNoParams.topMargin = (int)(srcHeight*0.66);
		btn_loginByNo.setLayoutParams(btn_loginByNoParams);
		
		// Both sides come from the width, so the about button is square: 108x108 on a 1080-wide
		// screen, 54 from the left and 1728 from the top.
		LayoutParams imbtn_aboutParams = new LayoutParams((int)(srcWidth*0.1), (int)(srcWidth*0.1));
		imbtn_aboutParams.leftMargin = (int)(srcWidth*0.05);
		imbtn_aboutParams.topMargin = (int)(srcHeight*0.90);
		imbtn_about.setLayoutParams(imbtn_aboutParams);
		
		// On a 1080-wide screen the register button starts at x=810 and is 216 wide.
		LayoutParams imbtn_registerParams = new LayoutParams((int)(srcWidth*0.2), (int)(srcHeight*0.05));
		imbtn_registerParams.leftMargin = (int)(srcWidth*0.75);
		imbtn_registerParams.topMargin = (int)(srcHeight*0.90);
		imbtn_register.setLayoutParams(imbtn_registerParams);
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = null;
		// In the navigation cases finish() runs before startActivity; the new screen still opens,
		// and this one leaves the back stack.
		switch (v.getId()) {
		case R.id.btn_loginByIdCard:
			// With no stored identity the default "personal_users" applies, so
			// PersonalMainActivity opens; any other stored value, such as "company_users", opens
			// ManagerMainActivtiy.
			if (SharedPreferencesHelper.getString(getApplicationContext(), "identity", "personal_users").equals("personal_users")) {
				intent = new Intent(this, PersonalMainActivity.class);
				finish();
				startActivity(intent);
				overridePendingTransition(R.anim.anim_enter, R.anim.anim_exit);
			} else {
				intent = new Intent(this, ManagerMainActivtiy.class);
				finish();
				startActivity(intent);
				overridePendingTransition(R.anim.anim_enter, R.anim.anim_exit);
			}
			break;
			
		case R.id.btn_loginByNo:
			// Login by number ignores the stored identity and always opens the personal screen.
			intent = new Intent(this, PersonalMainActivity.class);
			finish();
			startActivity(intent);
			overridePendingTransition(R.anim.anim_enter, R.anim.anim_exit);
			break;
			
		case R.id.imbtn_register:
			
			initPopWindow();
			// On 1080x1920 the popup opens at x=810, y=1555, just above the register button at
			// y=1728 and lined up with its left edge.
			showPop(imbtn_register, (int)(srcWidth*0.75), (int)(srcHeight*0.81), 0);
			break;

		case R.id.imbtn_about:
			intent = new Intent(this, AboutActivity.class);
			finish();
			startActivity(intent);
			overridePendingTransition(R.anim.anim_enter, R.anim.anim_exit);
			break;

		default:
			break;
		}
	}
	
	/**
	 *  设置弹出窗
	 */
	private void initPopWindow() {
		// Each tap dismisses a popup still showing, then builds a new popup and new label views,
		// replacing the earlier reference.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		View view = LayoutInflater.from(this).inflate(R.layout.popupwindow, null);
		// The popup's height is taken from the width as well, giving 216x162 on a 1080-wide
		// screen.
		popupWindow = new PopupWindow(view, (int)(srcWidth*0.2), (int)(srcWidth*0.15));
		
		iv_user_personal = (TextView) view.findViewById(R.id.iv_user_personal);
		iv_user_company = (TextView) view.findViewById(R.id.iv_user_company);
		
		// The handler chooses its action from the clicked view's id; the stored position plays no
		// part in that choice.
		iv_user_personal.setOnClickListener(new popAction(0));
		iv_user_company.setOnClickListener(new popAction(1));
		
		LayoutParams iv_user_personalParams = new LayoutParams((int)(srcWidth*0.2), (int)(srcHeight*0.05));
		iv_user_personalParams.leftMargin = (int)(srcWidth*0.02);
		iv_user_personalParams.topMargin = (int)(srcHeight*0.005);
		iv_user_personal.setLayoutParams(iv_user_personalParams);
		
		LayoutParams iv_user_companyParams = new LayoutParams((int)(srcWidth*0.2), (int)(srcHeight*0.05));
		iv_user_companyParams.leftMargin = (int)(srcWidth*0.02);
		iv_user_companyParams.topMargin = (int)(srcHeight*0.05);
		iv_user_company.setLayoutParams(iv_user_companyParams);
		
		// 判断选定身份
		if (SharedPreferencesHelper.getString(getApplicationContext(), "identity", "personal_users").equals("personal_users")) {
			iv_user_personal.setTextColor(Color.RED);
		} else {
			iv_user_company.setTextColor(Color.RED);
		}
	}
	
	/**
	 * Inner class, so it reaches the activity's label fields and popupWindow; the labels it
	 * recolours are the ones from the most recent initPopWindow.
	 */
	public class popAction implements OnClickListener {
		int position;
		public popAction(int position) {
			this.position = position;
		}
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 保存身份信息
			case R.id.iv_user_personal:
				iv_user_personal.setTextColor(Color.RED);
				iv_user_company.setTextColor(Color.BLACK);
				
				SharedPreferencesHelper.putString(getApplicationContext(), "identity", "personal_users");
				// Nulling the field after dismissing lets onTouchEvent and the next initPopWindow
				// see that no popup is showing.
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				break;
				
			case R.id.iv_user_company:
				iv_user_personal.setTextColor(Color.BLACK);
				iv_user_company.setTextColor(Color.RED);
				
				SharedPreferencesHelper.putString(getApplicationContext(), "identity", "company_users");
				
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				break;

			default:
				break;
			}
		}
	}
	
	// 显示弹出窗
	public void showPop(View parent, int x, int y, int postion){
		// popupWindow must be non-null here, so this call depends on initPopWindow having just
		// run. With NO_GRAVITY, x and y are offsets from the top-left of the window.
		popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, x, y);
		popupWindow.setFocusable(true);
    }

	/**
	 * Activity.onTouchEvent receives only touches that no view consumed, so taps on the buttons
	 * never reach this handler.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		//点击非弹出窗时，关闭弹出窗
		if(popupWindow != null && popupWindow.isShowing()){
			popupWindow.dismiss();
			popupWindow = null;
		}
		return super.onTouchEvent(event);
	}
}
