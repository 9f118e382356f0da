/*
 * Shows a feedback form with a feedback box capped at 500 characters and a contact box capped at
 * 70, and sends the entered text through FeedBackTask. onCreate measures the screen before
 * findView runs, because findView sizes and places every view as a fraction of that width and
 * height and attaches the counters and length limits to both boxes. onClick sends only non-empty
 * feedback and only while a network is up; otherwise it shows a centred custom toast. The
 * title-bar back button and the hardware back key both close this screen and open AboutActivity.
 * Any touch outside the focused box hides the keyboard.
 */
package com.dalbelia.vicard.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalbelia.vicard.utils.FeedBackTask;

/**
 * 反馈窗体
 *
 */
public class FeedBackActivity extends Activity implements View.OnClickListener {
	/**
	 * Filled from the default display in onCreate; srcWidth and srcHeight are copied from it
	 * before any layout is built.
	 */
	private DisplayMetrics displayMetrics = new DisplayMetrics();
	private int srcWidth; // 屏幕宽度
	private int srcHeight;// 屏幕高度

	/**
	 * The counter text and the cut-back branches in the watchers use the literals 500 and 70, so a
	 * new limit here must also be written into those literals.
	 */
	private int num = 500; // 反馈内容最大字符数量
	private int contectWayNum = 70; // 联系方式最大字符数量
	private RelativeLayout relayout_feedblack;
	private TextView tv_about_english_feedback_product, tv_yourfeedback_words,
			tv_contect_way, tv_contect_way_words, tv_yourfeedback;
	private EditText ET_yourfeedback_words, ET_contect_way_words;

	private ImageView iv_about_english_feedback_blackbar;
	private RelativeLayout layout_feedback_infos, layout_contect_way;
	private FrameLayout FLayout_feedback;
	private ImageButton btn_about_english_feedback_back, // 返回按钮,
	imgbtn_submit_feedback; // 发送反馈内容按钮

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android only accepts window features before setContentView, so this call has to stay
		// ahead of it.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏显示
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		setContentView(R.layout.activity_feedback);

		// These are pixels in the current orientation; on a 1080x1920 screen the feedback panel
		// below comes out 972x768 with a 96 px top margin.
		srcWidth = displayMetrics.widthPixels;
		srcHeight = displayMetrics.heightPixels;

		// Keeps the keyboard closed when the screen opens, until the user taps a box.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// Must run after srcWidth and srcHeight are set; with both still zero every computed size
		// would be zero.
		findView();
	}

	/**
	 * @Description: 寻找控件ID
	 */
	private void findView() {
		tv_yourfeedback_words = (TextView) findViewById(R.id.tv_yourfeedback_words);
		btn_about_english_feedback_back = (ImageButton) findViewById(R.id.btn_about_english_feedback_back);
		imgbtn_submit_feedback = (ImageButton) findViewById(R.id.imgbtn_submit_feedback);// 提交按钮
		layout_feedback_infos = (RelativeLayout) findViewById(R.id.layout_feedback_infos);// 反馈层
		layout_contect_way = (RelativeLayout) findViewById(R.id.layout_contect_way);
		ET_yourfeedback_words = (EditText) findViewById(R.id.ET_yourfeedback_words);// 反馈内容的字符
		ET_contect_way_words = (EditText) findViewById(R.id.ET_contect_way_words);// 联系方式字符
		tv_contect_way = (TextView) findViewById(R.id.tv_contect_way);
		tv_contect_way_words = (TextView) findViewById(R.id.tv_contect_way_words);
		iv_about_english_feedback_blackbar = (ImageView) findViewById(R.id.iv_about_english_feedback_blackbar);// about画面标题栏
		tv_about_english_feedback_product = (TextView) findViewById(R.id.tv_about_english_feedback_product);// 反馈标题
		tv_yourfeedback = (TextView) findViewById(R.id.tv_yourfeedback);
		relayout_feedblack = (RelativeLayout) findViewById(R.id.relayout_feedblack);
		FLayout_feedback = (FrameLayout) findViewById(R.id.FLayout_feedback);
		imgbtn_submit_feedback.setOnClickListener(this);

		// 设置反馈层的位置
		RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(
				(int) (srcWidth * 0.9), (int) (srcHeight * 0.4));
		rp.topMargin = (int) (srcHeight * 0.05);
		rp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layout_feedback_infos.setLayoutParams(rp);

		// 设置联系方式的位置
		RelativeLayout.LayoutParams rp5 = new RelativeLayout.LayoutParams(
				(int) (srcWidth * 0.9), (int) (srcHeight * 0.2));
		// The contact panel starts at half the screen height, just below the feedback panel, which
		// ends at 5% + 40% = 45%; on a 1920 px screen that is 960 px against 864 px.
		rp5.topMargin = (int) (srcHeight * 0.5);
		rp5.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layout_contect_way.setLayoutParams(rp5);

		// 设置反馈内容标题的位置
		RelativeLayout.LayoutParams rPaPsb = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rPaPsb.topMargin = (int) (srcHeight * 0.02);
		rPaPsb.leftMargin = (int) (srcWidth * 0.03);
		tv_yourfeedback.setLayoutParams(rPaPsb);

		// 设置反馈内容数量显示的位置
		RelativeLayout.LayoutParams rPa1P = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rPa1P.topMargin = (int) (srcHeight * 0.02);
		rPa1P.leftMargin = (int) (srcWidth * 0.7);
		tv_yourfeedback_words.setLayoutParams(rPa1P);
		tv_yourfeedback_words.setText("(0/500)");

		// 设置反馈内容输入框的位置
		RelativeLayout.LayoutParams rP1 = new RelativeLayout.LayoutParams(
				(int) (srcWidth * 0.85), (int) (srcHeight * 0.28));
		// The box sits 8% of the screen height into its panel, below the title and counter placed
		// at 2%.
		rP1.topMargin = (int) (srcHeight * 0.08);
		rP1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ET_yourfeedback_words.setLayoutParams(rP1);

		// 设置联系方式标题的位置
		RelativeLayout.LayoutParams rPaPsb5 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rPaPsb5.topMargin = (int) (srcHeight * 0.02);
		rPaPsb5.leftMargin = (int) (srcWidth * 0.03);
		tv_contect_way.setLayoutParams(rPaPsb5);

		// 设置联系方式数量显示的位置
		RelativeLayout.LayoutParams rPa1P5 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rPa1P5.topMargin = (int) (srcHeight * 0.02);
		rPa1P5.leftMargin = (int) (srcWidth * 0.7);
		tv_contect_way_words.setLayoutParams(rPa1P5);
		tv_contect_way_words.setText("(0/70)");
		// 设置联系方式输入框的位置
		RelativeLayout.LayoutParams rP4 = new RelativeLayout.LayoutParams(
				(int) (srcWidth * 0.85), (int) (srcHeight * 0.1));
		rP4.topMargin = (int) (srcHeight * 0.08);
		rP4.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ET_contect_way_words.setLayoutParams(rP4);
		ET_contect_way_words.setHint(getString(R.string.ContectWay));
		ET_contect_way_words.setHintTextColor(Color.rgb(240, 240, 240));

		// 设置发送按钮的位置
		RelativeLayout.LayoutParams rLSb = new RelativeLayout.LayoutParams(
				(int) (srcWidth * 0.85), (int) (srcHeight * 0.06));
		// At 75% of the screen height the button sits below the contact panel, which ends at 50% +
		// 20% = 70%.
		rLSb.topMargin = (int) (srcHeight * 0.75);
		rLSb.addRule(RelativeLayout.CENTER_HORIZONTAL);
		imgbtn_submit_feedback.setLayoutParams(rLSb);
		imgbtn_submit_feedback.setOnClickListener(this);

		// 设置反馈画面定位
		RelativeLayout.LayoutParams rP8 = new RelativeLayout.LayoutParams(
				srcWidth, (int) (srcHeight * 0.94));
		// The 6% top margin leaves room for the title bar, and 6% + 94% fills the full screen
		// height.
		rP8.topMargin = (int) (srcHeight * 0.06);
		rP8.addRule(RelativeLayout.CENTER_HORIZONTAL);
		relayout_feedblack.setLayoutParams(rP8);

		// 设置about画面标题栏黑色背景的位置
		RelativeLayout.LayoutParams rlP7 = new RelativeLayout.LayoutParams(
				srcWidth, (int) (srcHeight * 0.06));
		rlP7.topMargin = 0;
		rlP7.addRule(RelativeLayout.CENTER_HORIZONTAL);
		FLayout_feedback.setLayoutParams(rlP7);

		// 设置about画面标题栏背景图片的大小
		RelativeLayout.LayoutParams rLp1 = new RelativeLayout.LayoutParams(
				srcWidth, (int) (srcHeight * 0.06));
		rLp1.topMargin = 0;
		iv_about_english_feedback_blackbar.setLayoutParams(rLp1);

		// 设置返回按钮定位
		RelativeLayout.LayoutParams rLP2 = new RelativeLayout.LayoutParams(
				(int) (srcWidth * 0.2), (int) (srcHeight * 0.03));
		// A button 3% tall with a 1.5% top margin sits centred in the 6% title bar.
		rLP2.topMargin = (int) (srcHeight * 0.015);
		rLP2.leftMargin = (int) (srcWidth * 0.02);
		btn_about_english_feedback_back.setLayoutParams(rLP2);
		btn_about_english_feedback_back.setOnClickListener(this);

		// 设置标题栏标题定位
		RelativeLayout.LayoutParams rPsb = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rPsb.topMargin = (int) (srcHeight * 0.007);
		rPsb.addRule(RelativeLayout.CENTER_HORIZONTAL);
		tv_about_english_feedback_product.setLayoutParams(rPsb);

		// 监听输入, 显示字符数量并限制最大长度
		ET_contect_way_words.addTextChangedListener(new TextWatcher() {
			// Holds the text last passed to onTextChanged; afterTextChanged checks its length to
			// decide whether to cut.
			private CharSequence temp; // 当前文本
			private int selectionStart; // 光标开始位置
			private int selectionEnd; // 光标结束位置

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				int number = contectWayNum - s.length();
				// Calling setText below fires this watcher again, so the counter is written a
				// second time with the shortened length, and the second pass cuts nothing because
				// the text now fits.
				tv_contect_way_words.setText("(" + s.length() + "/70)");
				selectionStart = ET_contect_way_words.getSelectionStart();
				selectionEnd = ET_contect_way_words.getSelectionEnd();
				// Nothing is cut while the text is at or under 70 characters.
				if (temp.length() > contectWayNum) {
					System.out.println("selectionStart：" + selectionStart);

					if (ET_contect_way_words.getText().toString().length() <= 70) {
						s.delete(selectionStart - 1, selectionEnd);
						int tempSelection = selectionStart;
						// setText moves the cursor, so the position saved before the cut is put
						// back.
						ET_contect_way_words.setText(s);
						ET_contect_way_words.setSelection(tempSelection);
					} else {
						// This cuts the text back to 70 by deleting the characters over the limit
						// just before the cursor, where they were typed or pasted. For example,
						// pasting 80 characters into an empty box deletes characters 70 to 80 and
						// puts the cursor at 70.
						int tempSelection = selectionEnd - (s.length() - 70);
						s.delete(tempSelection, selectionEnd);
						ET_contect_way_words.setText(s);
						ET_contect_way_words.setSelection(tempSelection);
					}
				}
			}
		});

		// 监听输入, 显示字符数量并限制最大长度
		ET_yourfeedback_words.addTextChangedListener(new TextWatcher() {
			private CharSequence temp; // 当前文本
			private int selectionStart; // 光标开始位置
			private int selectionEnd; // 光标结束位置

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				int number = num - s.length();
				// The counter shows the raw length first; if the text is cut, the nested call from
				// setText rewrites it as 500.
				tv_yourfeedback_words.setText("(" + s.length() + "/500)");
				selectionStart = ET_yourfeedback_words.getSelectionStart();
				selectionEnd = ET_yourfeedback_words.getSelectionEnd();
				if (temp.length() > num) {
					if (ET_yourfeedback_words.getText().length() <= 500) {
						s.delete(selectionStart - 1, selectionEnd);
						int tempSelection = selectionStart;
						ET_yourfeedback_words.setText(s);
						ET_yourfeedback_words.setSelection(tempSelection);
					} else {
						// This deletes the characters over 500 just before the cursor, where they
						// were typed or pasted, and leaves the cursor where they began.
						int tempSelection = selectionEnd - (s.length() - 500);
						s.delete(tempSelection, selectionEnd);
						ET_yourfeedback_words.setText(s);
						ET_yourfeedback_words.setSelection(tempSelection);
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_about_english_feedback_back: // 返回按钮
			// The activity finishes and starts a fresh AboutActivity rather than returning to an
			// earlier one; overridePendingTransition comes straight after, so the slide animation
			// applies to this switch.
			Intent intent = new Intent(FeedBackActivity.this,
					AboutActivity.class);
			finish();
			startActivity(intent);
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		case R.id.imgbtn_submit_feedback:
			// 发送用户反馈内容
			if (ET_yourfeedback_words.getText().length() > 0) {
				// Two checks follow: an available active network, then Wi-Fi or mobile. If the
				// active network is available but neither of these is, nothing is sent and no
				// toast is shown.
				if (isNetworkConnected(FeedBackActivity.this)) {

					// 仅在wifi或移动网络可用时发送
					if (isWifiConnected(FeedBackActivity.this)
							|| isMobileConnected(FeedBackActivity.this)) {
						// The task gets the two boxes themselves rather than their text, plus this
						// activity.
						new FeedBackTask(getApplicationContext(),
								ET_yourfeedback_words, ET_contect_way_words,
								this).execute();
					}

				} else {
					// The toast's text lives in the inflated toast_layout, so the toast is built
					// with setView instead of makeText.
					Toast toast = new Toast(FeedBackActivity.this);
					LayoutInflater inflate = LayoutInflater.from(this);
					View layout = inflate.inflate(R.layout.toast_layout, null);

					TextView showToastInformation = (TextView) layout
							.findViewById(R.id.showToastInformation);
					showToastInformation
							.setText(getString(R.string.please_connect_network));

					toast.setGravity(Gravity.CENTER, 0, 0);// 这个可以设置toast显示的位置
					toast.setView(layout);
					toast.show();

				}
			} else {
				Toast toast = new Toast(FeedBackActivity.this);
				LayoutInflater inflate = LayoutInflater.from(this);
				View layout = inflate.inflate(R.layout.toast_layout, null);

				TextView showToastInformation = (TextView) layout
						.findViewById(R.id.showToastInformation);
				showToastInformation
						.setText(getString(R.string.please_write_feedback));

				toast.setGravity(Gravity.CENTER, 0, 0);// 这个可以设置toast显示的位置
				toast.setView(layout);
				toast.show();
			}

			break;
		}
	}

	/**
	 * 设置返回键事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press is handled here; held-key repeats go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			Intent intent = new Intent(FeedBackActivity.this,
					AboutActivity.class);
			finish();
			startActivity(intent);
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On a finger-down the keyboard is hidden if needed, and the event then goes through the
		// normal Activity dispatch.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		// All other actions go to the window and then to onTouchEvent, the same order Activity
		// uses by default.
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}

	public boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			// getLocationInWindow gives window coordinates, the same frame as the event's x and y
			// at this level. For example, a box at (54, 300) that is 918x537 spans to (972, 837),
			// so a touch at (500, 900) hides the keyboard.
			int[] leftTop = { 0, 0 };
			// 获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			// The comparisons are strict, so a touch exactly on the box's edge counts as outside.
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击区域在EditText的范围内
				return false;
			} else {
				return true;
			}
		}
		// With no focus, or focus on a view other than an EditText, the keyboard is left as it is.
		return false;
	}

	/**
	 * Returns false for a null context or when no network is active, and otherwise reports whether
	 * the active network is available.
	 */
	public boolean isNetworkConnected(Context context) {
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			// 获取网络连接管理的对象
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();

			if (mNetworkInfo != null) {
				// 判断当前网络是否可用
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	/**
	 * getNetworkInfo returns null on devices without this network type, and that case falls
	 * through to false.
	 */
	public boolean isWifiConnected(Context context) {
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			// 获取网络连接管理的对象
			NetworkInfo mWiFiNetworkInfo = mConnectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

			if (mWiFiNetworkInfo != null) {
				// 判断当前网络是否可用
				return mWiFiNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	/**
	 * Same check as isWifiConnected, made against the mobile network type.
	 */
	public boolean isMobileConnected(Context context) {
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			// 获取网络连接管理的对象
			NetworkInfo mMobileNetworkInfo = mConnectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

			if (mMobileNetworkInfo != null) {
				// 判断当前网络是否可用
				return mMobileNetworkInfo.isAvailable();
			}
		}
		return false;
	}
}
