/*
 * Shows a full-screen About screen that keeps the display on, with a list of two entries, feedback
 * and version info, each opening its own activity. onCreate reads the display size into width and
 * height before findView, because findView sizes the title bar, back button and list as fractions
 * of those values. onStart rebuilds the items and the adapter each time the screen becomes
 * visible. The on-screen back button and the hardware back key both open PersonalMainActivity with
 * index 1 and finish this screen.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.dalbelia.vicard.adapter.PersonalManageCenterAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 关于页面,可进入意见反馈和版本信息
 * 
 */
public class AboutActivity extends Activity implements View.OnClickListener {
	private DisplayMetrics displayMetrics = new DisplayMetrics();
	private int width;
	private int height;
	private RelativeLayout relayout_about;
	private Button btn_about_back;
	private TextView tv_about_title;
	/**
	 * The order of these labels fixes the positions handled by the click listener: 0 is feedback,
	 * 1 is version.
	 */
	private List<String> items = new ArrayList<String>();
	private PersonalManageCenterAdapter adapter;

	private ListView listview_about_data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView, or Android throws because
		// content was already added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		width = displayMetrics.widthPixels;
		height = displayMetrics.heightPixels;

		setContentView(R.layout.activity_about);
		findView();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Cleared first because onStart runs again on every return to the foreground, and without
		// this the two entries would be appended again.
		items.clear();
		items.add(getString(R.string.feedback));
		items.add(getString(R.string.version));
		adapter = new PersonalManageCenterAdapter(this, items, width, height);
		listview_about_data.setAdapter(adapter);
		listview_about_data
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						switch (position) {
						case 0:
							Intent intent = new Intent(AboutActivity.this,
									FeedBackActivity.class);
							startActivity(intent);
							// finish() removes this screen after the next one is launched, so it
							// is not left underneath it.
							finish();
							overridePendingTransition(R.anim.push_right_in,
									R.anim.push_right_out);
							break;
						case 1:
							Intent intent2 = new Intent(AboutActivity.this,
									VersionInfoActivity.class);
							startActivity(intent2);
							finish();
							overridePendingTransition(R.anim.push_right_in,
									R.anim.push_right_out);
							break;
						}
					}
				});
	}

	private void findView() {
		relayout_about = (RelativeLayout) findViewById(R.id.relayout_about);
		tv_about_title = (TextView) findViewById(R.id.tv_about_title);
		btn_about_back = (Button) findViewById(R.id.btn_about_back);
		listview_about_data = (ListView) findViewById(R.id.listview_about_data);

		// The title bar takes 6% of the screen height: on a 1920-pixel-tall display,
		// (int)(1920*0.06) = 115 pixels.
		LayoutParams params = new LayoutParams(width,
				(int) (height * 0.06));
		params.topMargin = 0;
		relayout_about.setLayoutParams(params);

		LayoutParams params2 = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params2.addRule(RelativeLayout.CENTER_IN_PARENT);
		tv_about_title.setLayoutParams(params2);

		LayoutParams params3 = new LayoutParams((int) (width * 0.20),
				(int) (height * 0.03));
		params3.addRule(RelativeLayout.CENTER_VERTICAL);
		params3.leftMargin = (int) (width * 0.02);
		btn_about_back.setLayoutParams(params3);
		btn_about_back.setOnClickListener(this);

		// A 12% top margin plus an 88% height fill the screen exactly. On a 1920-pixel display
		// that is a 230-pixel margin and a 1689-pixel list.
		LayoutParams params4 = new LayoutParams(width, (int) (height * 0.88));
		params4.addRule(RelativeLayout.CENTER_VERTICAL);
		params4.topMargin = (int) (height * 0.12);
		listview_about_data.setLayoutParams(params4);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_about_back:
			Intent intent = new Intent(AboutActivity.this,
					PersonalMainActivity.class);
			// onKeyDown sends the same index 1 extra, so both exits open PersonalMainActivity the
			// same way.
			intent.putExtra("index", 1);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press is handled (repeat count 0). Held-key repeats and other keys
		// go to the default handler.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			Intent intent = new Intent(AboutActivity.this,
					PersonalMainActivity.class);
			intent.putExtra("index", 1);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
		} else {
			return super.onKeyDown(keyCode, event);
		}
		// Returning true marks the back press as consumed, so the default back handling does not
		// also run.
		return true;
	}
}
