/*
 * Shows a list of ImageItem photos full screen in a swipeable ViewPager with an "n/total" title,
 * and lets camera photos be deleted and handed back to the caller. onCreate gets the list in one
 * of two ways: straight from the "photos" extra, or by loading an album on a worker thread. In the
 * album case the thread posts photosLoaded to the handler, so bindPager and updateTitle run once
 * photos is set. The shared photos list and currentPosition drive the adapter, the title and the
 * delete action, and onPageSelected keeps currentPosition in step with the pager. When the delete
 * bar is visible, leaving by the back button or back key returns the possibly shortened list as a
 * RESULT_OK extra.
 */
package com.lorlatec.vicard.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.lorlatec.vicard.model.ImageItem;
import com.lorlatec.vicard.utils.FileUtils;
import com.lorlatec.vicard.utils.MediaLoader;
import com.lorlatec.vicard.view.PhotoPreView;
import com.dalbelia.vicard.activity.R;

import java.util.ArrayList;

public class PreViewActivity extends Activity implements OnPageChangeListener, OnClickListener {
	private ViewPager pager;
	private TextView titleText, deleteHintText;
	private int currentPosition;
	private ImageView backButton;
	private ImageButton deleteButton;
	private MediaLoader photoLoader;
	private RelativeLayout relayoutPreview, deleteLayout;

	/**
	 * Null until a branch of onCreate assigns it. The adapter's getCount treats null as zero
	 * pages, but updateTitle and the delete path assume it is set.
	 */
	protected ArrayList<ImageItem> photos;

	private int screenWidth, screenHeight;

	/**
	 * Message code the loader threads send to handler. Being a final int with a constant value
	 * lets it serve as a switch case label.
	 */
	private final int photosLoaded = 1;

	private DisplayMetrics displayMetrics = new DisplayMetrics();

	private BitmapFactory.Options decodeOptions = new BitmapFactory.Options();

	/**
	 * Flipped by photoClickListener on each tap of a page, starting from true.
	 */
	protected boolean barsVisible = true;

	/**
	 * Read from the extras only in the "photos" branch, so it stays false for album previews. It
	 * decides whether the delete bar shows and is passed to each PhotoPreView.
	 */
	private boolean fromCamera = false;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the thread that created the handler, so binding after a background load
			// happens there rather than on the loader thread.
			switch (msg.what) {
			case photosLoaded:
				bindPager();
				updateTitle();
				break;
			}
		}
	};

	// 添加适配器方法
	private void bindPager() {
		// The adapter is set only after photos is assigned, so getCount sees the loaded size;
		// setCurrentItem then jumps to the start position from the extras.
		pager.setAdapter(pagerAdapter);
		pager.setCurrentItem(currentPosition);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Screen size is read before initViews because every bar and button there is sized as a
		// fraction of it.
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;
		setContentView(R.layout.activity_preview);

		initViews();

		photoLoader = new MediaLoader(getApplicationContext());
		Bundle bundle = getIntent().getExtras();

		// Photos handed over directly: the title and pager are set up at once, and
		// IsCameraActivity decides whether deleting is offered.
		if (bundle.containsKey("photos")) {
			photos = (ArrayList<ImageItem>) bundle.getSerializable("photos");
			currentPosition = bundle.getInt("position", 0);
			updateTitle();
			fromCamera = bundle.getBoolean("IsCameraActivity");
			bindPager();
		} else if (bundle.containsKey("album")) {
			final String album = bundle.getString("album");
			currentPosition = bundle.getInt("position", 0);

			// The recent-photos label selects loadRecent; any other name, including an empty one,
			// goes to loadAlbum.
			if (!FileUtils.isEmpty((CharSequence) album) && album.equals("最近图片")) {
				// Loading runs off the UI thread, and the message sent to handler brings the
				// binding back to it.
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						photos = (ArrayList<ImageItem>) photoLoader.loadRecent();
						handler.sendEmptyMessage(photosLoaded);
					}
				});
				thread.start();
			} else {
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						photos = (ArrayList<ImageItem>) photoLoader.loadAlbum(album);
						handler.sendEmptyMessage(photosLoaded);
					}
				});
				thread.start();
			}

		}

		// The delete bar shows only for camera photos. Its visibility is later what onClick and
		// onKeyDown check before returning a result.
		if (fromCamera) {
			deleteLayout.setVisibility(View.VISIBLE);
		} else {
			deleteLayout.setVisibility(View.GONE);
		}

	}

	// 初始化界面组件
	private void initViews() {
		relayoutPreview = (RelativeLayout) findViewById(R.id.relayout_preview);
		deleteLayout = (RelativeLayout) findViewById(R.id.rl_delete);
		titleText = (TextView) findViewById(R.id.tv_preview_title);
		backButton = (ImageView) findViewById(R.id.btn_preview_back);
		deleteHintText = (TextView) findViewById(R.id.tv_show_delete);
		pager = (ViewPager) findViewById(R.id.preview_viewpager);
		deleteButton = (ImageButton) findViewById(R.id.im_delete_picPath);
		deleteButton.setOnClickListener(this);
		pager.setOnPageChangeListener(this);

		LayoutParams frameParams1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		pager.setLayoutParams(frameParams1);

		// The title bar is 8% of screen height; on a 1080x1920 screen that is (int) 153.6 = 153
		// pixels.
		LayoutParams frameParams = new LayoutParams(screenWidth, (int) (screenHeight * 0.08));
		frameParams.topMargin = 0;
		relayoutPreview.setLayoutParams(frameParams);

		// The back button is a square 12% of screen width (129 pixels at 1080 wide) with a 1% left
		// margin. The title's 13% left margin places it just past the button.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (screenWidth * 0.12), (int) (screenWidth * 0.12));
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.leftMargin = (int) (screenWidth * 0.01);
		backButton.setLayoutParams(params);
		backButton.setOnClickListener(this);

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams.leftMargin = (int) (screenWidth * 0.13);
		titleText.setLayoutParams(layoutParams);
		titleText.setTextColor(Color.GRAY);
		titleText.setGravity(Gravity.CENTER);

		// The bottom delete bar is 10% of screen height. The delete icon inside is a square 5% of
		// width, 2.5% of height from the bar's top, and the hint text sits below it.
		RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(screenWidth, (int) (screenHeight * 0.1));
		lParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		deleteLayout.setLayoutParams(lParams);
		deleteLayout.setOnClickListener(this);

		RelativeLayout.LayoutParams deleteParams = new RelativeLayout.LayoutParams((int) (screenWidth * 0.05), (int) (screenWidth * 0.05));
		deleteParams.topMargin = (int) (screenHeight * 0.025);
		deleteParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		deleteParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		deleteButton.setLayoutParams(deleteParams);

		RelativeLayout.LayoutParams deleteShowParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int) (screenHeight *0.02));
		deleteShowParams.addRule(RelativeLayout.BELOW, R.id.im_delete_picPath);
		deleteShowParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		deleteHintText.setLayoutParams(deleteShowParams);

	}

	// 设置标题显示当前图片顺序/图片总数
	private void updateTitle() {
		// Shows a one-based position: currentPosition 0 of 5 photos reads 1/5.
		titleText.setText((currentPosition + 1) + "/" + photos.size());
	}

	@Override
	public void onPageScrollStateChanged(int position) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Keeps currentPosition in step with swipes so the title and the delete act on the visible
		// page.
		this.currentPosition = position;
		updateTitle();
	}

	// 适配器
	private PagerAdapter pagerAdapter = new PagerAdapter() {
		@Override
		public int getCount() {
			// Gives zero pages while an album is still loading or when no list arrived.
			return photos == null ? 0 : photos.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {

			// Returning POSITION_NONE makes notifyDataSetChanged drop and rebuild every page, so
			// the pages after a deletion show the right photos.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			// Each page gets a new PhotoPreView built with the application context; destroyItem
			// removes it from the container again.
			PhotoPreView photoPreView = new PhotoPreView(PreViewActivity.this.getApplicationContext());

			photoPreView.showPhoto(photos.get(position), fromCamera);
			photoPreView.setOnClickListener(photoClickListener);
			container.addView(photoPreView);

			return photoPreView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);

		}

	};

	// 图片单击事件监听器，点击后切换 barsVisible 标志
	private OnClickListener photoClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!barsVisible) {
				barsVisible = true;
			} else {
				barsVisible = false;
			}

		}
	};

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			// The list is returned only when deleting was possible, so callers that passed camera
			// photos receive the edited list.
			if(deleteLayout.getVisibility() == View.VISIBLE){
				Bundle bundle = new Bundle();
				bundle.putSerializable("photos", photos);
				Intent result = new Intent();
				result.putExtras(bundle);
				this.setResult(Activity.RESULT_OK, result);
			}
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);

		} else if (v == deleteButton) {

			// Removes the photo on screen. For example, with 3 photos at position 0 the title
			// becomes 1/2 and the pager is rebuilt.
			photos.remove(currentPosition);

			if (photos.size() != 0) {
				updateTitle();
				pagerAdapter.notifyDataSetChanged();
			} else {
				// Deleting the last photo returns the now empty list and closes the screen.
				Bundle bundle = new Bundle();
				bundle.putSerializable("photos", photos);
				Intent result = new Intent();
				result.putExtras(bundle);
				this.setResult(Activity.RESULT_OK, result);
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 handles only the first press of a held back key. The result matches
		// the back button, but without the slide animation.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if(deleteLayout.getVisibility() == View.VISIBLE){
				Bundle bundle = new Bundle();
				bundle.putSerializable("photos", photos);
				Intent result = new Intent();
				result.putExtras(bundle);
				this.setResult(Activity.RESULT_OK, result);
			}
			finish();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

}
