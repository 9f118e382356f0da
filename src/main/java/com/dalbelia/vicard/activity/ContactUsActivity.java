/*
 * Shows a full-screen contact page: a title bar with a back button above a list whose rows come
 * from ContactUsAdapter. onCreate reads the screen size into width and height before calling
 * findView, which sizes every view as a fraction of that size, so those two steps must keep that
 * order. onStart refills the title and data lists and sets a new adapter each time the page
 * becomes visible. Both the back button and the hardware Back key open PersonalMainActivity with
 * index 1 and close this page.
 */
package com.dalbelia.vicard.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalbelia.vicard.adapter.ContactUsAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系我们
 */
public class ContactUsActivity extends Activity implements View.OnClickListener{

	//屏幕分辨率
	private DisplayMetrics displayMetrics = new DisplayMetrics();
	/**
	 * Pixel size of the default display, filled in onCreate; every size and margin in findView is
	 * a fraction of these two.
	 */
	private int width;
	private int height;
	
	
	private RelativeLayout relayout_contact_us; //标题布局
	private TextView tv_contact_us_title; //联系我们标题
	private Button btn_contact_us_back; //返回按钮
	 
	private ListView listview_contact_us_data; //标题和详细信息数据
	/**
	 * Two titles go here while data gets four strings; both lists are handed to the adapter as
	 * they are.
	 */
	private List<String> title = new ArrayList<String>(); //标题
	private List<String> data = new ArrayList<String>(); //详细信息
	private ContactUsAdapter adapter;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to come before setContentView, since window features can only be requested before
		// content is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN); // 设置显示模式为全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 总是亮屏-阻止睡眠
		
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics); // 获取当前屏幕信息(分辨率)
		width = displayMetrics.widthPixels;
		height = displayMetrics.heightPixels;
		
		
		setContentView(R.layout.activity_contact_us);
		
		// Runs after width and height are set because it builds layout params from them; left at 0
		// they would make the sized views zero pixels.
		findView();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		// onStart runs again each time the page becomes visible, so the lists are cleared first;
		// without this every return would append the same rows again.
		title.clear();
		data.clear();
		
		title.add(getString(R.string.contact_us));
		title.add(getString(R.string.send_email));
		
		data.add(getString(R.string.contact_us));
		data.add("SDK需求咨询:10000000000"); //客服电话
		data.add(getString(R.string.send_email)); //发送邮件
		data.add("service@company.example"); //邮箱地址
		
		adapter = new ContactUsAdapter(ContactUsActivity.this, width, height, title, data, listview_contact_us_data);
		listview_contact_us_data.setAdapter(adapter);
	}
	
	
	
	/**
	 * 初始化View和布局
	 * */
	private void findView() {
		relayout_contact_us = (RelativeLayout) this.findViewById(R.id.relayout_contact_us);
		tv_contact_us_title = (TextView) this.findViewById(R.id.tv_contact_us_title);
		btn_contact_us_back = (Button) this.findViewById(R.id.btn_contact_us_back);
		
		listview_contact_us_data = (ListView) this.findViewById(R.id.listview_contact_us_data);
		
		// 标题
		RelativeLayout.LayoutParams relayoutParam0 = new RelativeLayout.LayoutParams(width, (int) (height * 0.06));
		// On a 480 by 854 screen the bar is 480 by 51 (854 * 0.06 = 51.24, truncated by the cast).
		relayoutParam0.topMargin = 0;
		relayout_contact_us.setLayoutParams(relayoutParam0);

		// 标题文字
		RelativeLayout.LayoutParams relayoutParam1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		relayoutParam1.addRule(RelativeLayout.CENTER_IN_PARENT);
		tv_contact_us_title.setLayoutParams(relayoutParam1);

		// 回退
		RelativeLayout.LayoutParams relayoutParam2 = new RelativeLayout.LayoutParams((int) (width * 0.2), (int) (height * 0.03));
		// Back button is 96 by 25 on that screen (0.03 * 854 = 25.62) and sits 9 px in from the
		// left edge (0.02 * 480 = 9.6).
		relayoutParam2.addRule(RelativeLayout.CENTER_VERTICAL);
		relayoutParam2.leftMargin = (int)(width * 0.02);
		btn_contact_us_back.setLayoutParams(relayoutParam2);
		btn_contact_us_back.setOnClickListener(this);
		
		// 数据列表
		RelativeLayout.LayoutParams relayoutParam = new RelativeLayout.LayoutParams(width, (int)(height * 0.88));
		// The list is 751 px tall with a 102 px top margin on an 854 px screen, so it starts below
		// the title bar, and 102 + 751 = 853 fills the rest.
		relayoutParam.addRule(RelativeLayout.CENTER_VERTICAL);
		relayoutParam.topMargin = (int)(height * 0.12);
		listview_contact_us_data.setLayoutParams(relayoutParam);
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_contact_us_back: //返回按钮
			/**
			 * 返回个人主界面
			 */
			Intent mainIntent = new Intent(ContactUsActivity.this, PersonalMainActivity.class);
			// Carries index 1, the same value the Back key path below sends.
			mainIntent.putExtra("index", 1);
			startActivity(mainIntent);
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			
			break;

		default:
			break;
		}
	}
	
	
	@Override 
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	        //按下键盘上返回按钮
	        if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){            

			/**
			 * 返回个人主界面
			 */
			Intent mainIntent = new Intent(ContactUsActivity.this, PersonalMainActivity.class);
			mainIntent.putExtra("index", 1);
			startActivity(mainIntent);
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	        }

	        // Back is always consumed; other keys get the default handling.
	        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	    } 
}
