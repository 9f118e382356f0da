/*
 * Shows a settings screen with one on/off switch that stores the IsSaveContact boolean through
 * PrefUtils. onCreate reads the screen size, inflates the layout found by name, then calls
 * initViews. initViews sizes every view as a fraction of the screen, looks up the slide animations
 * and paints the switch from the stored value. The back button and back key close the screen with
 * those animations; a switch tap reads the preference again, flips it and repaints.
 */
package com.lorlatec.vicard.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.lorlatec.vicard.utils.PrefUtils;
import com.dalbelia.vicard.activity.R;

public class SettingActivity extends Activity implements OnClickListener {

	private RelativeLayout settingLayout, itemLayout;
	private Button backButton, switchButton;
	private TextView titleText, saveText;
	private ImageView lineImage;
	/**
	 * pushInAnim and pushOutAnim hold animation ids found by name in initViews and are used for
	 * the closing transition.
	 */
	private int screenWidth, screenHeight, pushInAnim, pushOutAnim;
	private DisplayMetrics displayMetrics = new DisplayMetrics();

	private void initViews() {
		// getIdentifier resolves resources by name at run time and returns 0 when no such resource
		// exists.
		pushInAnim = getResources().getIdentifier("push_right_in", "anim", getPackageName());
		pushOutAnim = getResources().getIdentifier("push_right_out", "anim", getPackageName());

		settingLayout = (RelativeLayout) findViewById(R.id.relative_setting);
		backButton = (Button) findViewById(R.id.setting_title_back);
		switchButton = (Button) findViewById(R.id.switch_button);
		saveText = (TextView) findViewById(R.id.tv_show_save);
		titleText = (TextView) findViewById(R.id.setting_title_tv);
		itemLayout = (RelativeLayout) findViewById(R.id.rel_item);
		lineImage = (ImageView) findViewById(R.id.im_line_set);

		// The title bar is 8% of screen height (153 pixels on a 1920-pixel-high screen); the back
		// button is a square of the same size.
		LayoutParams layoutParams = new LayoutParams(screenWidth, (int) (screenHeight * 0.08));
		layoutParams.topMargin = 0;
		settingLayout.setLayoutParams(layoutParams);

		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int) (screenHeight * 0.08));
		titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		titleText.setLayoutParams(titleParams);
		titleText.setGravity(Gravity.CENTER);

		RelativeLayout.LayoutParams backButtonLayoutParams = new RelativeLayout.LayoutParams((int) (screenHeight * 0.08), (int) (screenHeight * 0.08));
		backButtonLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		backButton.setLayoutParams(backButtonLayoutParams);
		backButton.setOnClickListener(this);

		LayoutParams params = new LayoutParams(screenWidth, (int) (screenHeight * 0.08));
		// The item row starts 11% of height down, leaving a gap below the 8% title bar. On a
		// 1920-pixel screen it starts at 211 pixels and is 153 tall.
		params.topMargin = (int) (screenHeight * 0.11);
		itemLayout.setLayoutParams(params);

		RelativeLayout.LayoutParams textparams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int) (screenHeight * 0.08));
		textparams.leftMargin = (int) (screenWidth * 0.05);
		saveText.setLayoutParams(textparams);
		saveText.setGravity(Gravity.CENTER_VERTICAL);

		RelativeLayout.LayoutParams lineParams = new LayoutParams(screenWidth, (int) (screenHeight * 0.03));
		// The divider starts at the row's own height inside the row, 153 pixels on a 1920-pixel
		// screen, so it lies along the row's lower edge.
		lineParams.topMargin = (int) (screenHeight * 0.08);
		lineImage.setLayoutParams(lineParams);

		// The switch is 7.5% by 4% of screen height and kept 5% of screen width from the right
		// edge.
		RelativeLayout.LayoutParams paramSave = new RelativeLayout.LayoutParams((int) (screenHeight * 0.075), (int) (screenHeight * 0.04));
		paramSave.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		paramSave.rightMargin = (int) (screenWidth * 0.05);
		paramSave.addRule(RelativeLayout.CENTER_IN_PARENT);
		switchButton.setLayoutParams(paramSave);
		switchButton.setOnClickListener(this);

		// The default is false, so the off image shows until the switch is first tapped.
		if (!PrefUtils.getBoolean(getApplicationContext(), "IsSaveContact", false)) {
			switchButton.setBackgroundResource(R.drawable.switch_off);
		} else {
			switchButton.setBackgroundResource(R.drawable.switch_on);
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatch is by view id, and only the back button and switch registered this listener in
		// initViews.
		if (v.getId() == R.id.setting_title_back) {
			finish();
			overridePendingTransition(pushInAnim, pushOutAnim);
		} else if (v.getId() == R.id.switch_button) {
			// The stored value, not a field, decides the new state, so each tap flips what is
			// saved and the image is set to match.
			if (!PrefUtils.getBoolean(getApplicationContext(), "IsSaveContact", false)) {
				switchButton.setBackgroundResource(R.drawable.switch_on);
				PrefUtils.putBoolean(getApplicationContext(), "IsSaveContact", true);
			} else {
				switchButton.setBackgroundResource(R.drawable.switch_off);
				PrefUtils.putBoolean(getApplicationContext(), "IsSaveContact", false);
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int setid = getResources().getIdentifier("activity_setting", "layout", getPackageName());
		setContentView(setid);
		
		// Width and height must be set before initViews, which sizes all views from them.
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;

		initViews();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press is handled; it closes with the same animation as the back
		// button.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(pushInAnim, pushOutAnim);
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}
}
