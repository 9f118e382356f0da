/*
 * Runs the card-capture screen. onResume opens the camera, and once the surface exists
 * startPreview attaches it, reads the preview size, takes preview frames and starts a timer that
 * asks for autofocus on the UI thread. Each frame is kept in recogBytes and handed to a
 * DetectSideLineThread that shares the viewfinder and the timer. The shutter disables itself,
 * saves the JPEG, stops detection and starts BuCardBean for a result; on success the picture path
 * goes into shared preferences and the edit screen replaces this one. onPause stops detection and
 * releases the camera, so each resume starts over.
 */
package com.dalbelia.vicard.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.dalbelia.vicard.utils.DetectSideLineThread;
import com.dalbelia.vicard.utils.SharedPreferencesHelper;
import com.dalbelia.vicard.view.ViewfinderView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import dalbelia.BusinessCard.android.BuCardBean;

/**
 * 拍照界面: the camera preview under the viewfinder, with card-edge detection on the preview frames,
 * flash and autofocus. The shutter saves the picture and hands it to the recognition screen; its
 * result opens the edit screen.
 */
public class CameraActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback,
		View.OnClickListener {

	/** 名片图片的保存目录, ending in "/". */
	public static String path = Environment.getExternalStorageDirectory().toString() + "/AndroidWT/ViCard/picture/";
	/** The last preview frame (NV21), for recognition from memory. */
	public static byte[] recogBytes;
	public static int[] recogInts;

	/**
	 * Request code for the recognition screen; onActivityResult ignores any other.
	 */
	private static final int RECOG_REQUEST = 1;
	/**
	 * Last number handed out by pictureName; it starts at 0, so the first call simply takes the
	 * clock.
	 */
	private static long lastName;

	private Camera camera;
	private SurfaceView surfaceView;
	private ViewfinderView myViewfinderView;
	private ImageView iv_dalbelia_camera_back, iv_dalbelia_camera_flash, iv_dalbelia_camera;
	private DetectSideLineThread detectSideLineThread;
	private Timer timer;
	private boolean isFlashOn = false;
	/**
	 * Size of the preview frames, read (not chosen) in startPreview; the detection thread and the
	 * recognition screen need it to read the raw frame bytes.
	 */
	private int previewWidth, previewHeight;
	/**
	 * Kept from savePicture until onActivityResult, which stores it as selectPath.
	 */
	private String picturePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.dalbelia_camera);
		findView();
	}

	private void findView() {
		surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
		myViewfinderView = (ViewfinderView) findViewById(R.id.myViewfinderView);
		iv_dalbelia_camera_back = (ImageView) findViewById(R.id.iv_dalbelia_camera_back);
		iv_dalbelia_camera_flash = (ImageView) findViewById(R.id.iv_dalbelia_camera_flash);
		iv_dalbelia_camera = (ImageView) findViewById(R.id.iv_dalbelia_camera);
		iv_dalbelia_camera_back.setOnClickListener(this);
		iv_dalbelia_camera_flash.setOnClickListener(this);
		iv_dalbelia_camera.setOnClickListener(this);
		surfaceView.getHolder().addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Opened here rather than in onCreate because onPause releases it; Camera.open() gives the
		// first back-facing camera.
		camera = Camera.open();
		// After a pause the surface can still be alive, and surfaceCreated will not fire again, so
		// the preview starts here; on first launch the surface is not ready yet and surfaceCreated
		// starts it.
		if (surfaceView.getHolder().getSurface() != null && surfaceView.getHolder().getSurface().isValid()) {
			startPreview(surfaceView.getHolder());
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		stopDetect();
		if (camera != null) {
			// The callback is dropped first so no frame reaches onPreviewFrame for a camera being
			// released; the null field makes autoFocus and surfaceCreated skip until the next
			// resume.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (camera != null) {
			startPreview(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	private void startPreview(SurfaceHolder holder) {
		try {
			camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			e.printStackTrace();
		}
		Camera.Size size = camera.getParameters().getPreviewSize();
		previewWidth = size.width;
		previewHeight = size.height;
		camera.setPreviewCallback(this);
		camera.startPreview();
		// 定时对焦, until the card's four edges are found
		timer = new Timer();
		// First focus after 500 ms, then every 2500 ms; the task only posts to the UI thread,
		// where the camera and Toast calls run.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						autoFocus();
					}
				});
			}
		}, 500, 2500);
	}

	private void autoFocus() {
		// A tick already posted can still run after onPause has released the camera.
		if (camera == null) {
			return;
		}
		List<String> focusModes = camera.getParameters().getSupportedFocusModes();
		if (focusModes == null || !focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
			Toast.makeText(this, R.string.unsupport_auto_focus, Toast.LENGTH_SHORT).show();
			// Without auto focus every tick would only repeat the toast, so the timer is stopped.
			timer.cancel();
			return;
		}
		camera.autoFocus(new Camera.AutoFocusCallback() {
			@Override
			public void onAutoFocus(boolean success, Camera camera) {
				if (!success) {
					Toast.makeText(CameraActivity.this, R.string.toast_autofocus_failure, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		recogBytes = data;
		// The first frame after stopDetect starts a new thread with fresh line positions; later
		// frames pass back the thread's own getArrLinePos, so found positions carry from frame to
		// frame.
		if (detectSideLineThread == null) {
			detectSideLineThread = new DetectSideLineThread(myViewfinderView, timer);
			detectSideLineThread.getDetectSideLineParams(data, previewWidth, previewHeight, 12, new int[4], 4);
			detectSideLineThread.start();
		} else {
			detectSideLineThread.getDetectSideLineParams(data, previewWidth, previewHeight, 12,
					detectSideLineThread.getArrLinePos(), 4);
		}
		myViewfinderView.postInvalidate();
	}

	/**
	 * Called on pause and before saving. The next frame then builds a new thread, and since a
	 * cancelled Timer cannot be reused, startPreview makes a new one.
	 */
	private void stopDetect() {
		if (timer != null) {
			timer.cancel();
		}
		if (detectSideLineThread != null) {
			detectSideLineThread.setDetectSideLine(false);
			detectSideLineThread = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_dalbelia_camera_back:
			backToMain();
			break;
		case R.id.iv_dalbelia_camera_flash:
			// Torch mode keeps the light on through the preview, not only for the shot; isFlashOn
			// flips only once torch is known to be supported.
			Camera.Parameters parameters = camera.getParameters();
			List<String> flashModes = parameters.getSupportedFlashModes();
			if (flashModes == null || !flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
				Toast.makeText(this, R.string.unsupportflash, Toast.LENGTH_SHORT).show();
				break;
			}
			isFlashOn = !isFlashOn;
			parameters.setFlashMode(isFlashOn ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
			camera.setParameters(parameters);
			iv_dalbelia_camera_flash.setImageResource(isFlashOn ? R.drawable.flash_on : R.drawable.flash_off);
			break;
		case R.id.iv_dalbelia_camera:
			// Disabled so a second tap cannot call takePicture before this picture comes back;
			// onActivityResult enables it again.
			iv_dalbelia_camera.setEnabled(false);
			// Only the JPEG callback is set, so onPictureTaken gets the compressed picture,
			// written as it is to a .jpg.
			camera.takePicture(null, null, new Camera.PictureCallback() {
				@Override
				public void onPictureTaken(byte[] data, Camera camera) {
					savePicture(data);
				}
			});
			break;
		default:
			break;
		}
	}

	/** 保存照片, then recognise it. */
	private void savePicture(byte[] data) {
		stopDetect();
		new File(path).mkdirs();
		picturePath = path + pictureName() + ".jpg";
		try {
			// A failed write is only logged; the recognition screen is still started with this
			// path.
			FileOutputStream out = new FileOutputStream(picturePath);
			out.write(data);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Intent intent = new Intent(this, BuCardBean.class);
		intent.putExtra("lpFileName", picturePath);
		intent.putExtra("byteDataType", 0);
		// These are the preview frame sizes, matching recogBytes, not the size of the saved JPEG.
		intent.putExtra("recogBytes_width", previewWidth);
		intent.putExtra("recogBytes_height", previewHeight);
		intent.putExtra("returntype", "withvalue");
		startActivityForResult(intent, RECOG_REQUEST);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Enabled whatever the result, so a cancelled recognition leaves the shutter usable.
		iv_dalbelia_camera.setEnabled(true);
		if (requestCode == RECOG_REQUEST && resultCode == RESULT_OK) {
			SharedPreferencesHelper.putString(getApplicationContext(), "flag", "CameraActivity");
			SharedPreferencesHelper.putString(getApplicationContext(), "selectPath", picturePath);
			Intent intent = new Intent(this, CardInfosEditActivity.class);
			intent.putExtra("RecogValue", data.getBundleExtra("GetRecogResult"));
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backToMain();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void backToMain() {
		startActivity(new Intent(this, PersonalMainActivity.class));
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	/** A new file name for each picture. */
	public static synchronized String pictureName() {
		// max(now, last + 1) keeps names strictly increasing: two calls in millisecond 1000 give
		// IMG_1000 and IMG_1001; synchronized keeps two threads from taking the same number.
		lastName = Math.max(System.currentTimeMillis(), lastName + 1);
		return "IMG_" + lastName;
	}

	/**
	 * The power-of-two sample size (above 8, a multiple of 8) that keeps a bitmap under the given
	 * shortest side and pixel count; -1 leaves a bound out. 1 when the options hold no size.
	 */
	public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
		// Example: an initial 3 rounds up to 4, 6 to 8, and 10 (above 8) to (10 + 7) / 8 * 8 = 16.
		int initialSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);
		if (initialSize > 8) {
			return (initialSize + 7) / 8 * 8;
		}
		int roundedSize = 1;
		while (roundedSize < initialSize) {
			roundedSize <<= 1;
		}
		return roundedSize;
	}

	private static int computeInitialSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
		double w = options.outWidth;
		double h = options.outHeight;
		// Smallest factor that brings the pixel count under the limit: 4000x3000 with a limit of
		// 1,000,000 gives ceil(sqrt(12)) = 4.
		int lowerBound = maxNumOfPixels == -1 ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
		// Largest factor that keeps the shorter side at least minSideLength: 4000x3000 with 500
		// gives min(8, 6) = 6; 128 stands for no side limit.
		int upperBound = minSideLength == -1 ? 128
				: (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));
		// With no side limit, or when the bounds conflict, the pixel bound wins; so 4000x3000 with
		// side 500 and no pixel limit gives 6, which computeSampleSize raises to 8.
		if (upperBound < lowerBound || minSideLength == -1) {
			return lowerBound;
		}
		return upperBound;
	}
}
