/*
 * Shows a full-screen page that keeps the screen on and lists the app name, a version label, the
 * version text from BusinessCardAPI and several company strings. onStart rebuilds this list into a
 * new VersionInfoAdapter each time. onCreate reads the display size before findView, so the header
 * bar, title, back button and list are sized as fractions of it. The back button and the back key
 * both open AboutActivity and finish this screen.
 */
package com.dalbelia.vicard.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.dalbelia.vicard.adapter.VersionInfoAdapter;

import java.util.ArrayList;
import java.util.List;

import dalbelia.BusinessCard.android.BusinessCardAPI;

public class VersionInfoActivity extends Activity implements OnClickListener {

	// 设置分辨率
	private int width, height;
	/**
	 * Filled in onCreate; width and height are copied from it before findView needs them.
	 */
	private DisplayMetrics displayMetrics = new DisplayMetrics();

	// 变量定义
	// 页面板块
	private RelativeLayout relayout_version_info;
	private TextView tv_version_info_title;
	private Button btn_version_info_back;

	// 列表
	private ListView listview_version_info_data;
	private VersionInfoAdapter adapter;

	// 数据
	private List<String> data = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 设置无标题窗口无状态栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// 获取分辨率
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		width = displayMetrics.widthPixels;
		height = displayMetrics.heightPixels;

		// 加载布局
		setContentView(R.layout.activity_version_info);
		findView();
	}

	@Override
	protected void onStart() {
		super.onStart();

		// A new BusinessCardAPI is made on every onStart, and its ObtainVersionInfo result becomes
		// the third row.
		BusinessCardAPI businessCardAPI = new BusinessCardAPI();

		// 加载数据
		data.clear();
		// onStart runs again when the page returns to the foreground, so data is cleared first to
		// avoid duplicate rows; the order of these adds is the order of the rows.
		data.add(this.getString(R.string.app_name));
		data.add(this.getString(R.string.version_info));
		data.add(businessCardAPI.ObtainVersionInfo());
		data.add(this.getString(R.string.comapny_wexin));
		data.add(this.getString(R.string.comapny_webpage));
		data.add(this.getString(R.string.comapny_01));
		data.add(this.getString(R.string.comapny_02));
		data.add(this.getString(R.string.comapny_03));

		adapter = new VersionInfoAdapter(this, width, height, data);
		listview_version_info_data.setAdapter(adapter);
	}

	private void findView() {
		relayout_version_info = (RelativeLayout) findViewById(R.id.relayout_version_info);
		tv_version_info_title = (TextView) findViewById(R.id.tv_version_info_title);
		btn_version_info_back = (Button) findViewById(R.id.btn_version_info_back);
		listview_version_info_data = (ListView) findViewById(R.id.listview_version_info_data);

		// Header bar across the full width, 6% of the screen height tall and pinned to the top.
		LayoutParams relayout_version_infoParams = new LayoutParams(width, (int) (height * 0.06));
		relayout_version_infoParams.topMargin = 0;
		relayout_version_info.setLayoutParams(relayout_version_infoParams);

		// The title keeps its own wrapped size and is centred inside the header.
		LayoutParams tv_version_info_titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tv_version_info_titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		tv_version_info_title.setLayoutParams(tv_version_info_titleParams);

		// On a 1080x1920 screen the back button is 216 by 57, 21 from the left and vertically
		// centred in the header.
		LayoutParams btn_version_info_backParams = new LayoutParams((int) (width * 0.2), (int) (height * 0.03));
		btn_version_info_backParams.addRule(RelativeLayout.CENTER_VERTICAL);
		btn_version_info_backParams.leftMargin = (int) (width * 0.02);
		btn_version_info_back.setLayoutParams(btn_version_info_backParams);
		btn_version_info_back.setOnClickListener(this);

		// On a 1920-high screen the list is (int)(1920*0.88)=1689 tall with a top margin of
		// (int)(1920*0.12)=230.
		LayoutParams listview_version_info_dataParams = new LayoutParams(width, (int) (height * 0.88));
		listview_version_info_dataParams.addRule(RelativeLayout.CENTER_VERTICAL);
		listview_version_info_dataParams.topMargin = (int) (height * 0.12);
		listview_version_info_data.setLayoutParams(listview_version_info_dataParams);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		// Goes back to AboutActivity, the same route the back key takes in onKeyDown.
		case R.id.btn_version_info_back:
			intent = new Intent(this, AboutActivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Intent intent = null;
		// The back key, not repeated, goes to AboutActivity. Back is always consumed; other keys
		// get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			intent = new Intent(this, AboutActivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
