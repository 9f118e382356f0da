/*
 * Shows a splash image, asks for storage, phone-state and contact permissions through
 * EasyPermissions, and opens PersonalMainActivity one second after all are held. onCreate starts
 * crash reporting, sets the image and calls checkPermissions. The system's permission result is
 * forwarded to EasyPermissions, which calls onPermissionsDenied or reruns checkPermissions through
 * its annotation. A permanent denial leads to app settings, and onActivityResult checks again on
 * return, finishing the activity if anything is still missing.
 */
package com.lorlatec.vicard.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.tencent.bugly.crashreport.CrashReport;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.EasyPermissions.PermissionCallbacks;

public class WelcomeActivity extends Activity implements PermissionCallbacks {

	private ImageView welcomeImage;
	private Handler handler = new Handler();
	private int pushInAnim, pushOutAnim;
	private int layoutId;
	/**
	 * permissionRequestCode must equal the value in the AfterPermissionGranted annotation on
	 * checkPermissions, or that method is not rerun after a grant.
	 */
	private final int permissionRequestCode = 124, settingsRequestCode = 10;

	static final String[] permissions = new String[] {
			Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS };

	private void initImage() {

		int welcomeId = getResources().getIdentifier("iv_welcome", "id", getPackageName());

		int imageId = 0;
		// The drawable is chosen by the running package name, so any other application id shows
		// welcome_china.
		if (getPackageName().equals("com.dalbelia.vicard.activity")) {
			imageId = getResources().getIdentifier("welcome", "drawable", getPackageName());
		} else {
			imageId = getResources().getIdentifier("welcome_china", "drawable", getPackageName());
		}
		welcomeImage = (ImageView) findViewById(welcomeId);
		welcomeImage.setBackgroundResource(imageId);
	}

	void navigateToMain() {
		// The 1000 ms delay keeps the splash visible before the main screen opens, and finish
		// removes the splash from the back stack.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				Intent i = new Intent();
				i.setClass(WelcomeActivity.this, PersonalMainActivity.class);
				startActivity(i);
				finish();
				overridePendingTransition(pushInAnim, pushOutAnim);

			}
		}, 1000);

	}

	@AfterPermissionGranted(124)
	void checkPermissions() {

		// All five permissions must be held; if any one is missing, a request is made with the
		// rationale text.
		if (EasyPermissions.hasPermissions(this, permissions)) {
			// Already have permission, do the thing

			navigateToMain();
		} else {

			EasyPermissions.requestPermissions(this, "需要该设备的读写权限", permissionRequestCode, WelcomeActivity.permissions);

			// Do not have permissions, request them now
		}
	}

	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {

	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {

		// A permanent denial can only be undone in system settings, so a dialog leads there;
		// otherwise the screen closes if any permission is still missing.
		if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
			new AppSettingsDialog.Builder(this).setRationale("没有该权限，此应用程序可能无法正常工作。打开应用设置界面以修改应用权限").setTitle("必需权限").build().show();

		} else {
			if (!EasyPermissions.hasPermissions(this, WelcomeActivity.permissions)) {
				finish();
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Returning from the settings screen opened by AppSettingsDialog: go on only if every
		// permission is now granted.
		if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {

			// User returned from the app settings screen
			if (!EasyPermissions.hasPermissions(this, WelcomeActivity.permissions)) {
				finish();
			} else {

				navigateToMain();
			}

		}else if(requestCode == this.settingsRequestCode){
			finish();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		layoutId = getResources().getIdentifier("activity_welcome", "layout", getPackageName());
		setContentView(layoutId);

		pushInAnim = getResources().getIdentifier("push_right_in", "anim", getPackageName());
		pushOutAnim = getResources().getIdentifier("push_right_out", "anim", getPackageName());
		CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
		initImage();
		checkPermissions();

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	// Key events are ignored on the welcome screen
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false without calling super keeps the default key handling, back included,
		// from closing the splash.
		return false;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Forwarding is needed because EasyPermissions learns the outcome only here and then calls
		// the callbacks and the annotated method.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, WelcomeActivity.this);
	}

}
