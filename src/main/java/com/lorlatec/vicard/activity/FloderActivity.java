/*
 * Lets the user browse device images in a three-column grid, switch folders from a popup under the
 * title, and return the selected images to the calling activity. onCreate measures the screen and
 * sizes the views from it. loadImages then starts two worker threads: one posts the full image
 * list as message 1, and the other stores the folder list and posts message 2, which builds the
 * popup. Each later folder pick reloads on its own thread and posts message 1 tagged with its pick
 * number. All view changes happen in the main-thread handler, and the OK button, cancel button and
 * back key each finish with RESULT_OK.
 */
package com.lorlatec.vicard.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlatec.vicard.adapter.FolderAdapter;
import com.lorlatec.vicard.model.FolderItem;
import com.lorlatec.vicard.model.ImageItem;
import com.lorlatec.vicard.utils.MediaLoader;
import com.lorlatec.vicard.utils.PrefUtils;
import com.lorlatec.vicard.view.FolderPopupWindow;
import com.dalbelia.vicard.activity.R;

import java.util.ArrayList;
import java.util.List;

public class FloderActivity extends Activity implements View.OnClickListener{

	private TextView title_name;
	private GridView imagesGridView;
	private ListView folders_list;
	private ImageButton cancel_Btn;
	private Button ok_Btn;
	/**
	 * Filled in onCreate from the default display; its pixel sizes drive every dimension set in
	 * initViews.
	 */
	private DisplayMetrics dm=new DisplayMetrics();//获取屏幕分辨率  
	private int screenWidth, screenHeight;
	private ProgressBar imageLoding_proBar;
	/**
	 * Shown by loadImages and dismissed by the handler on each message 1.
	 */
	private ProgressDialog progressDialog;                          
	private MediaLoader loader;                       //媒体加载器
	/**
	 * Replaced on the main thread by the list each accepted message 1 carries.
	 */
	private List<ImageItem> images=new ArrayList<ImageItem>();        //所有文件夹都为所有照片时的集合 
	/**
	 * Assigned directly by the folder worker thread, and read on the main thread only after that
	 * thread's message 2 arrives.
	 */
	private List<FolderItem> folders=new ArrayList<FolderItem>();    //文件分类集合
	private FolderAdapter adapter;
	private FolderPopupWindow folderPopupWindow;
	private int imagesRequest = 0; // number of the latest folder pick; a load begun before it is dropped

	/**
	 * Without mounted external storage it only shows a toast, so neither message comes, the popup
	 * is never built and title taps do nothing. Otherwise the two loads run in parallel and their
	 * messages may arrive in either order.
	 */
	private void loadImages() {
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(this, "暂无外部存储", Toast.LENGTH_SHORT).show();
			return;
		}
		//显示进度
		progressDialog = ProgressDialog.show(this, null, "正在加载...");
		new Thread(new Runnable() {
			@Override
			public void run() {            //加载图片线程
				// arg1 is 0, which matches imagesRequest only while no folder has been picked, so
				// a pick made before this load finishes wins over it.
				handler.obtainMessage(1, 0, 0, loader.loadAllImages()).sendToTarget();
			}
		}).start();
		new Thread(new Runnable() {//分类文件
			@Override
			public void run() {
				folders=loader.loadFolders();
				// The list travels through the field rather than the message, so it must be stored
				// before the message is sent.
				handler.sendEmptyMessage(2);
			}
		}).start();
	}

	/**
	 * Created on the main thread, so handleMessage runs there and may touch views. Worker threads
	 * only assign the folder list or hand an image list in the message, and post a code.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Code 1 also arrives after a folder is picked; the grid adapter is rebuilt from the
			// list the message carries, if no later pick has been made since its load began.
			case 1:
				// Dismissed before the staleness check so a dropped result still clears the
				// dialog; on folder picks it is called again on a dialog already dismissed.
				progressDialog.dismiss();
				if (msg.arg1 != imagesRequest) break;
				images = (List<ImageItem>) msg.obj;
				// The OK button reads selections from the adapter set here, so each accepted load
				// starts a fresh one.
				adapter=new FolderAdapter(getApplicationContext(), images);
				imagesGridView.setAdapter(adapter);
				break;

			case 2:
				// Until this runs, folderPopupWindow is null.
				createFolderPopup();
				break;
			}
		};
	};

	@SuppressLint("NewApi")
	private void initViews() {
		imageLoding_proBar=(ProgressBar) findViewById(R.id.progressbar_back);
		folders_list = (ListView) findViewById(R.id.list_parent_paths);//文件夹列表
		title_name=(TextView) findViewById(R.id.floder_selsect);//title名字显示
		imagesGridView = (GridView) findViewById(R.id.id_gridView);//GridView
		cancel_Btn=(ImageButton) findViewById(R.id.floder_back);//取消按钮
		ok_Btn=(Button) findViewById(R.id.floder_ok);//确定按钮

		//设置imagesGridView参数
		RelativeLayout.LayoutParams imagesGridView_params=new RelativeLayout.LayoutParams(screenWidth, (int) (screenHeight*0.84));
		// Height 0.84 plus two 0.08 margins spans the full screen height: at 1920 px that is a
		// 1612 px grid with 153 px above and below.
		imagesGridView_params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		imagesGridView_params.topMargin=(int) (screenHeight*0.08);
		imagesGridView_params.bottomMargin=(int) (screenHeight*0.08);
		imagesGridView.setLayoutParams(imagesGridView_params);
		imagesGridView.setNumColumns(3);
		// At 1080 px wide, 0.0035 gives 3.78, truncated to 3 px of spacing.
		imagesGridView.setHorizontalSpacing((int)(screenWidth*0.0035));
		imagesGridView.setVerticalSpacing((int)(screenWidth*0.0035));

		//设置cancel_Btn参数
		RelativeLayout.LayoutParams cancel_params=new RelativeLayout.LayoutParams((int) (screenHeight*0.08), (int) (screenHeight*0.08));
		// Cancel and OK are squares 0.08 of the screen height on each side, so 153 px at 1920 px.
		cancel_params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		cancel_params.leftMargin=(int) (screenWidth*0.01);
		cancel_params.addRule(RelativeLayout.CENTER_VERTICAL);
		cancel_Btn.setLayoutParams(cancel_params);

		//设置ok_Btn 参数
		RelativeLayout.LayoutParams ok_params=new RelativeLayout.LayoutParams((int) (screenHeight*0.08), (int) (screenHeight*0.08));
		ok_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		ok_params.rightMargin=(int) (screenWidth*0.01);
		ok_params.addRule(RelativeLayout.CENTER_VERTICAL);
		ok_Btn.setLayoutParams(ok_params);

		//设置title_name 参数
		RelativeLayout.LayoutParams name_params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, (int) (screenHeight*0.08));
		name_params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		name_params.leftMargin=(int) (screenWidth*0.05);
		title_name.setLayoutParams(name_params);
		// The title width stays between 0.17 and 0.7 of the screen width, and single-line mode
		// keeps long folder names to one row.
		title_name.setMaxWidth((int) (screenWidth*0.7));
		title_name.setMinWidth((int) (screenWidth*0.17));
		title_name.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		title_name.setSingleLine(true);


		//进度条居中
		RelativeLayout.LayoutParams progressBar_params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		progressBar_params.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
		imageLoding_proBar.setLayoutParams(progressBar_params);

		//设置监听器
		cancel_Btn.setOnClickListener(this);
		ok_Btn.setOnClickListener(this);
		title_name.setOnClickListener(this);
		//查看大图监听器
		imagesGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle=new Bundle();
				Intent intent=new Intent(FloderActivity.this, PreViewActivity.class);
				// The preview gets the tapped index and the current title text, which after a pick
				// is the folder name.
				bundle.putInt("position", position);
				bundle.putString("album", title_name.getText().toString());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		imagesGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent,View view, int position, long id){
				// Returning true consumes the long press so it is not also treated as a click.
				adapter.notifyDataSetChanged();
				return true;
			}})  ;
	}

	private void closeActivity() {
		// Sets RESULT_OK without data; the transition override after finish applies to this
		// closing animation.
		setResult(RESULT_OK);
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	protected void createFolderPopup() {
		//大小和屏幕尺寸有关
		folderPopupWindow=new FolderPopupWindow(getApplicationContext(), screenWidth, screenHeight, folders);
		//设置动画
		folderPopupWindow.setAnimationStyle(R.style.anim_popup_dir);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.floder_back:
			closeActivity();
			break;

		case R.id.floder_ok:
			// The bar is shown in both branches, but the activity finishes either way.
			imageLoding_proBar.setVisibility(View.VISIBLE);
			// A null adapter means the first image load has not arrived yet; then, as with an
			// empty selection, it just closes.
			if(adapter != null && adapter.getSelectedImages().size()>0){
				Intent data = new Intent();
				Bundle bundle = new Bundle();
				bundle.putBoolean("IsImportRecorg", true);
				// The selection list is cast to ArrayList so it can go in the bundle as
				// Serializable, alongside the IsImportRecorg flag.
				bundle.putSerializable("recogImgslist", (ArrayList) adapter.getSelectedImages());
				data.putExtras(bundle);
				
				// Also records a batch flag and resets the chosen group to 全部 in preferences
				// before returning.
				PrefUtils.put(getApplicationContext(), "intent_isBatch", true);
				PrefUtils.put(getApplicationContext(), "chooseredItem", "全部");
				setResult(RESULT_OK,data);
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}else {
				closeActivity();
			}
			break;

		case R.id.floder_selsect:
			// Until the folder list has loaded there is no popup to show.
			if (folderPopupWindow == null) break;
			folderPopupWindow.showBelow(v);       //跟着title走
			//设置监听  选中文件夹
			folderPopupWindow.setOnFolderSelectListener(new FolderPopupWindow.FolderSelectListener() {
				@Override
				public void onFolderSelected(final FolderItem folder) {
					// Incremented on the main thread and captured as final so the worker tags its
					// message with this pick's number; after picks 1 then 2 in quick succession,
					// only result 2 is shown.
					final int request = ++imagesRequest;
					//更新
					new Thread(new Runnable() {
						@Override
						public void run() {
							// The 最近图片 entry loads every image rather than one folder by name.
							if (folder.getName().toString().equals("最近图片")) {
								handler.obtainMessage(1, request, 0, loader.loadAllImages()).sendToTarget();
							}else {
								handler.obtainMessage(1, request, 0, loader.loadImages(folder.getName())).sendToTarget();
							}
						}
					}).start();
					// The title changes at once, while the grid keeps the previous list until
					// this pick's message 1 arrives from the worker thread.
					title_name.setText(folder.getName());
					folderPopupWindow.dismiss();
				}
			});
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//隐藏标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//设置全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,  
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);  
		getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		// Screen size must be read before initViews, which sizes every view from it.
		getWindowManager().getDefaultDisplay().getMetrics(dm);  
		screenWidth = dm.widthPixels; 
		screenHeight = dm.heightPixels;  
		setContentView(R.layout.floder);
		initViews();
		// The loader must exist before loadImages starts the threads that use it.
		loader=new MediaLoader(getApplicationContext());
		loadImages();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event closes the screen; repeats from a held key go to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			closeActivity();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
