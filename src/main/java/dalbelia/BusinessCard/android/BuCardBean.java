/*
 * Shows a downscaled preview of a card image, binds to RecogService, and once the binder arrives
 * runs recognition on a worker thread through a BusinessCardAPI instance. The worker thread posts
 * numbered messages to a main-thread Handler, which starts the scan animations and moves the
 * progress bar. Recognized fields are read one by one into a list of string maps. That list is
 * sent back either as this activity's result or by starting the activity for action
 * "Vicard.receiver". The input comes from intent extras (image path, return mode, data type and
 * size), and raw camera data comes from static fields of CameraActivity.
 */
package dalbelia.BusinessCard.android;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dalbelia.lisence.DeviceFP;
import com.dalbelia.vicard.activity.CameraActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class BuCardBean extends Activity{
	
	/**
	 * The one recognition engine instance used for init, recognition and result reads, all on the
	 * worker thread started in onServiceConnected.
	 */
	private BusinessCardAPI BuCard = new BusinessCardAPI();
			
	/**
	 * Set only in onServiceConnected; when non-null, onStop takes it as proof the service is bound
	 * and unbinds.
	 */
	private RecogService.recogBinder recogBinder;
	
	private String lpFileName; 
	private boolean GetVersionInfo;
	private String sn;			
	private String authfile;
	private String devcode;
	private String datefile ;
	private String versionfile = "";
	private boolean isCheckDevType;
	
	public static final String TAG = "BuCardBean";
	private TelephonyManager telephonyManager;	
	
	private int ReturnAuthority=-1;
	
	private String returntype = "";
	
	private ImageView jpgView,logoView,stripView;
	private ImageView shapView;
	
	private Bitmap bitmLp,bitmNew;
	private TextView textView;
	private int recogBytes_width,recogBytes_height;
	private String logo,cls;
	public Animation scale,translate,scaleReduce;
	private ProgressBar progressBar;
	private ResultMessage resultMessage;
	private boolean isAutoRecog = false;
	/**
	 * Data directory passed to InitBusinessCard; it is the same AndroidWT/ViCard/ sub-path that
	 * RecogService copies its data files into.
	 */
	private String bucardpath = Environment.getExternalStorageDirectory().toString()+ "/AndroidWT/ViCard/";
	/**
	 * 0 reads CameraActivity.recogBytes, 1 reads CameraActivity.recogInts, 2 recognizes the file
	 * at lpFileName; a missing extra gives 0.
	 */
	private int byteDataType=0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去掉标题和状态栏 全屏显示
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm); 
		//这里逐个加载动画效果以及相关计算
		loadAnimation();
		
		// Must come after loadAnimation, because setContentView is called there and findViewById
		// finds nothing before a layout is set.
		findView();
		
		stripView.setVisibility(View.INVISIBLE);
		textView.setVisibility(View.INVISIBLE);
		
		getDataFormIntent();
		
		Intent intent = getIntent();		
		recogBytes_width = intent.getIntExtra("recogBytes_width", 0);
		recogBytes_height = intent.getIntExtra("recogBytes_height", 0);
		byteDataType=intent.getIntExtra("byteDataType", 0);
		
		// A path containing "_cut.jpg" marks an automatically cropped image.
		isAutoRecog = lpFileName.contains("_cut.jpg");
       //加载待识别图片
		bitmLp = compressImageView(lpFileName);
		
		jpgView.setImageBitmap(bitmLp);
		
		//设置动画
		initAnimation();
		//设置logo图片
		if(logo != null && new File(logo).exists()) {
			Uri	imageUri	=	Uri.fromFile(new File(logo));
			logoView.setImageURI(imageUri);
		} else {
			logo = "";
		}
	    	
		// Fixes the overlay at 600x450 pixels, whatever the screen size.
		ViewGroup.LayoutParams para = shapView.getLayoutParams();
		para.width=600;
		para.height=450;
		shapView.setLayoutParams(para);
		
		//设置上传loading条的进度条
		progressBar.setIndeterminate(false);
		progressBar.setMax(100);
		progressBar.setProgress(0);
		//绑定到识别服务中
		Intent recogIntent = new Intent(getApplicationContext(), RecogService.class);
        // Binding is asynchronous; recognition starts only when recogConn.onServiceConnected
        // receives the binder.
        bindService(recogIntent, recogConn, BIND_AUTO_CREATE);
        
	}
	
	/**
	 * 获取上一个Activity传过来的值
	 * 
	 * */
	private void getDataFormIntent(){
		Intent mIntent = getIntent();
		lpFileName = mIntent.getStringExtra("lpFileName");
		isCheckDevType = mIntent.getBooleanExtra("isCheckDevType", false);
		// The concatenation turns a missing extra into the text "null", so returntype is never
		// null and equals("withvalue") later cannot throw.
		returntype = "" + mIntent.getStringExtra("returntype");
		
	}
	
	/**
	 * 1.加载布局文件
	 * 2.加载动画
	 * */
	private void loadAnimation(){
		//加载布局文件为一个视图对象
		
		int bucardbean_layout = getResources().getIdentifier("bucardbean", "layout", getPackageName());	
		// Resources are looked up by name at run time; getIdentifier returns 0 when a name is not
		// found.
		setContentView(bucardbean_layout);
		//加载动画
		int translate_animation_anim = getResources().getIdentifier("translate_animation", "anim", getPackageName());		
		translate =  AnimationUtils.loadAnimation(BuCardBean.this, translate_animation_anim);//加载移动的动画
		
		int scale_animation_anim = getResources().getIdentifier("scale_animation", "anim", getPackageName());
		scale = AnimationUtils.loadAnimation(BuCardBean.this, scale_animation_anim);//加载缩放动画
		
		int scal_reduce_animation_anim = getResources().getIdentifier("scale_reduce_animation", "anim", getPackageName());
		scaleReduce = AnimationUtils.loadAnimation(BuCardBean.this, scal_reduce_animation_anim);//加载缩小动画
	}

	/**
	 * 启动识别线程，进行图像识别
	 * 
	 * */
	public void startRecog() {
				
		RecogParameterMessage rpm = new RecogParameterMessage();
		
		//1.先设置识别参数
		{
			rpm.lpFileName = lpFileName;
			TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
			DeviceFP wDevFP=new DeviceFP();
			wDevFP.deviceid="DeviceIdIsNull";
			// Copies the data type onto the binder, so the service side sees the same value as
			// this activity.
			recogBinder.byteDataType = byteDataType;
			long recogTime = System.currentTimeMillis();
			
			//根据数据类型初始化识别核心
			if(byteDataType==0){		
				BuCard.InitBusinessCard(11, bucardpath, telephonyManager, wDevFP);
			}else if(byteDataType==2||byteDataType==1){
				System.out.println("初始化函数");
				BuCard.InitBusinessCard(10, bucardpath, telephonyManager, wDevFP);
			}
		
		try {
			// Views may only be touched on the main thread, so progress goes through handler,
			// which was created on the main thread with this activity.
			Message mesg = new Message();
			mesg.what = 15; 
			handler.sendMessage(mesg);	
			
			//进度条
			 Message mesg1 = new Message();
			 // Code 3 makes the handler start the scale and strip animations and show the
			 // "distinguish" text.
			 mesg1.what = 3; 
			 handler.sendMessage(mesg1);		 
			 
			Message mesg2 = new Message();
			mesg2.what = 40;
			handler.sendMessage(mesg2);
			
			// The processed image is saved at the input path plus ".jpg", e.g. "a_cut.jpg" becomes
			// "a_cut.jpg.jpg".
			BuCard.SetSaveImagePath(rpm.lpFileName + ".jpg");
			
			// Width and height come from the extras and default to 0; the file path (type 2)
			// doesn't use them.
			if (byteDataType == 0) {
				BuCard.RecogSideLineImage(CameraActivity.recogBytes,recogBytes_width, recogBytes_height, 12, 1);
			} else if(byteDataType==1){
				BuCard.RecogMemory(CameraActivity.recogInts,recogBytes_width, recogBytes_height, 24,1);
			}else if(byteDataType==2){
				BuCard.RecogImage(rpm.lpFileName,1);
			}

			//进度条
            Message mesg3 = new Message();
            mesg3.what = 80; 
            handler.sendMessage(mesg3);	
			
            Message mesg4 = new Message();
            mesg4.what = 90; 
            handler.sendMessage(mesg4);	
            Message mesg5 = new Message();
            // Results are read before code 100 is posted, so the bar reaches full only after every
            // field has been collected.
            ResultMessage resultMessage = BuCardReturnRecognitionResult();
			mesg5.what = 100; 
			handler.sendMessage(mesg5);	
		
			// Elapsed time covers engine init, recognition and result reading.
			recogTime = System.currentTimeMillis() - recogTime;
			
			System.err.println("recogTime:" + recogTime+" ms");
		
			// ReturnResultToActivity finishes this activity on success.
			ReturnResultToActivity(resultMessage);		
		} catch (Exception e) {
			e.printStackTrace();
			// The screen closes, so the user is not left on the progress view.
			finish();
		}
		}
		
	}
	
	/**
	 * 寻找资源文件中的各个视图
	 * 
	 * */
	public void findView() {
		
		int imgview_id = getResources().getIdentifier("imgview", "id", getPackageName());
		jpgView = (ImageView)findViewById(imgview_id);
		int shape_id = getResources().getIdentifier("shape", "id", getPackageName());
		shapView = (ImageView) findViewById(shape_id);
		int strip_id = getResources().getIdentifier("strip", "id", getPackageName());
		stripView = (ImageView) findViewById(strip_id);
		int photo_logo_id = getResources().getIdentifier("photo_logo", "id", getPackageName());
		logoView = (ImageView) findViewById(photo_logo_id);
		
		int progressBar_id = getResources().getIdentifier("progressBar", "id", getPackageName());
		progressBar = (ProgressBar) findViewById(progressBar_id);
		int text_id = getResources().getIdentifier("text", "id", getPackageName());
		textView = (TextView) findViewById(text_id);
	}
	

	/**
	 * 初始化动画
	 * 
	 * */
	public void initAnimation() {
		//缩小图片的动画初始化
		//动画执行时间
		scale.setDuration(2000);
		//设置动画的加速器
		scale.setInterpolator(this, android.R.anim.accelerate_interpolator);
		//设置动画重复次数
		scale.setRepeatCount(1);
		//保持最后动画结束时的状态
		scale.setFillAfter(true);
		
		//缩小动画的初始化
		scaleReduce.setDuration(3000);
		scaleReduce.setInterpolator(this, android.R.anim.linear_interpolator);  
		scaleReduce.setRepeatCount(2);
		scaleReduce.setFillAfter(true);
		
		//图片上下移动的动画初始化
		//动画执行时间
		translate.setDuration(2000);
		//设置动画的加速器
		translate.setInterpolator(this, android.R.anim.accelerate_interpolator);
		//设置动画重复次数
		translate.setRepeatCount(4);
		//保持最后动画结束时的状态
		translate.setFillAfter(true);
	}
	
	/**
	 * 压缩预览的图片，因为预览图片比较大，加载时是按比例加载 ，有效降低内存使用
	 * 
	 * */
	public Bitmap compressImageView(String path) {
		// Decodes in two passes: the first reads only the size, and the second decodes with a
		// power-of-two sample size that fits the image within 640x480. For example, 2592x1944
		// needs three halvings (2592>>2 is 648, above 640; >>3 gives 324x243), so inSampleSize is
		// 8.
		Bitmap bitmap = null;
			
			try {
				InputStream temp = new FileInputStream(path);
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeStream(temp, null, opts);
				temp.close();
		           
				int scale = 0;
				while ((opts.outWidth >> scale > 640)
						|| (opts.outHeight >> scale > 480)) {
					scale++;
				}
				
				// A fresh stream is needed because the bounds pass already consumed the first one.
				InputStream temp1 = new FileInputStream(path);	
					   											
				opts.inSampleSize = (int) Math.pow(2, scale);
				opts.inJustDecodeBounds = false;
				bitmap = BitmapFactory.decodeStream(temp1, null, opts);
				temp1.close();
					
			} catch (IOException e) {
				e.printStackTrace();
			}
		
		return bitmap;
	}
	
	/**
	 * 返回识别结果到前一个Activity
	 * 1.封装结果
	 * 2.通过意图intent传递数据
	 * */
	public void ReturnResultToActivity(ResultMessage resultMessage) {
			try {
				Intent intent = new Intent("Vicard.receiver");
				
				Bundle bundle = new Bundle();
						
				// The receiver gets a "list" holding one element, the whole list of field maps.
				ArrayList<HashMap<String, String>> data = resultMessage.data;
				
				ArrayList list = new ArrayList();
				
				list.add(data);
				
				bundle.putParcelableArrayList("list", list);		
				// When the result carries the literal name "lpFileName", the activity's own input
				// path is returned instead.
				if(!resultMessage.lpFileName.equals("lpFileName")){
					bundle.putString("ReturnLPFileName", resultMessage.lpFileName);
				}else{
					bundle.putString("ReturnLPFileName", lpFileName);
				}			
				intent.putExtra("GetRecogResult",bundle);
				
				// "withvalue" returns the data through setResult to the caller; otherwise an
				// activity handling "Vicard.receiver" is started, and if none exists the exception
				// lands in the catch below.
				if(returntype.equals("withvalue")){
					setResult(RESULT_OK, intent);
					this.finish();
				}else{
					startActivity(intent);
					this.finish();	
				}
				
			
			} catch (Exception e) {
				e.printStackTrace();
				// This runs on the recognition thread, so the toast is shown on the main thread.
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(getApplicationContext(), "没有找到应用程序" + cls, Toast.LENGTH_LONG).show();
					}
				});
			}
	}
	
	/**
	 * Activity停止时要回收位图资源，否则会占用大量的内存
	 * */
	protected void onStop() {
		// Finishing in onStop means this screen can't be resumed after it leaves the foreground,
		// so the recycled bitmaps are never drawn again.
		super.onStop();
		
		jpgView.destroyDrawingCache();
		shapView.destroyDrawingCache();
		stripView.destroyDrawingCache();
		
		if(bitmLp != null) {
			bitmLp.recycle();
			System.gc();
		}
		
		if(bitmNew != null) {
			bitmNew.recycle();
			System.gc();
		}
		// Unbinds only if the connection was delivered; unbindService throws for a connection that
		// was never bound.
		if(recogBinder != null)
			unbindService(recogConn);
		
		finish();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Reads fields 0 to 12 into flat rows with the keys nId, Index, Name and Val. A field with no
	 * results gets one placeholder row with Index 0 and an empty Val. A field with n results gets
	 * n rows; e.g. field 3 with two values gives rows (3,0,name,v0) and (3,1,name,v1). The list is
	 * also kept in the resultMessage field.
	 */
	public ResultMessage BuCardReturnRecognitionResult(){
		String key = null;
		String val = null;
		resultMessage = new ResultMessage();
		resultMessage.data = new ArrayList<HashMap<String, String>>();
		
		for(int k = 0;k < 13;k++){
			int num = BuCard.ObtainResultCount(k);
			key = BuCard.ObtainFieldName(k);  
			if(num ==0){
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("nId", k+"");
				map.put("Index", 0+"");
				map.put("Name", key);
				map.put("Val", "");
				resultMessage.data.add(map);
			}
			
			for(int g=0;g < num;g++){
				val = BuCard.ObtainRecogResult(k, g);
				
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("nId", k+"");
				map.put("Index", g+"");
				map.put("Name", key);
				map.put("Val", val);
				resultMessage.data.add(map);
			}
		}
		
		return resultMessage;
	}

	/**
	 *界面上面文字图像动画的变化
	 **/
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			if(msg.what == 3) { 
				jpgView.startAnimation(scale);
				stripView.setVisibility(View.VISIBLE);
				// ImageView.setAlpha(int) takes 0 to 255, so 80 makes the strip mostly
				// transparent.
				stripView.setAlpha(80);
				stripView.startAnimation(translate);
				textView.setVisibility(View.VISIBLE);
				int cut_image_id = getResources().getIdentifier("distinguish", "string", getPackageName());
				String distinguishText = getResources().getString(cut_image_id);
				textView.setText(distinguishText);
			}
			if(msg.what == 10) { 
				progressBar.setProgress(10);
			}
			if(msg.what == 40) { 
				progressBar.setProgress(40);
			}
			if(msg.what == 80) { 
				progressBar.setProgress(80);
			}
			if(msg.what == 90) { 
				progressBar.setProgress(90);
			}
			if(msg.what == 100) { 
				progressBar.setProgress(100);
			}
		}
		
	};
	public ServiceConnection recogConn = new ServiceConnection() {
		
		//解除绑定时调用的方法
		public void onServiceDisconnected(ComponentName name) {
			
			recogConn = null;
		}
		
		//绑定是调用的方法，并将服务的onBind方法返回的值传递过来
		public void onServiceConnected(ComponentName name, IBinder service) {
			try {
				// lock is declared after this field, but field initializers have all run before
				// any callback arrives, so it is set by the time this runs.
				synchronized (lock) {
			        recogBinder = (RecogService.recogBinder)service;
			        if(recogBinder != null) {
			        	// Recognition runs off the main thread so the callback returns at once and
			        	// the handler can still animate the UI.
			        	new Thread() {//识别是耗时操作，所以新建一个线程再做
			        		public void run() {
			        			startRecog();
			        		}
			        	}.start();
			        }
		        }
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Monitor guarding the binder assignment and thread start in onServiceConnected.
	 */
	private String lock = "lock";
}
