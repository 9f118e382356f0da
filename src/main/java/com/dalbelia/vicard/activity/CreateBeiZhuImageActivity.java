/*
 * Shows a card's image notes in a MyGallery and lets the user pinch to resize the selected image.
 * onStart takes the image bytes either from the CardModel passed in the intent or, when it has
 * none, from the stored note at the passed position. onTouch tracks the distance between two
 * fingers in isScale, beforeLenght, afterLenght and currentScale, and GalleryChangeListener resets
 * those fields whenever another item is selected. The cancel button and the Back key both return
 * to ViCardDetailedInformation with the card id.
 */
package com.dalbelia.vicard.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalbelia.vicard.adapter.GalleryAdapter;
import com.dalbelia.vicard.model.BeiZhuModel;
import com.dalbelia.vicard.model.CardModel;
import com.dalbelia.vicard.utils.SqilteOpera;
import com.dalbelia.vicard.view.MyGallery;

import java.util.List;

/**
 * 创建图片备注
 */
public class CreateBeiZhuImageActivity extends Activity implements View.OnClickListener, View.OnTouchListener {

	// 屏幕宽高
	public static int screenWidth;
	/**
	 * Set in onCreate from the default display and used in onTouch as the base for the scale rate
	 * and for the resized item size.
	 */
	public static int screenHeight;
	
	private RelativeLayout layout_create_beizhu_imagenote; //标题布局
	private Button btn_create_beizhu_imagenote_cancel; //标题取消按钮
	private TextView tv_create_beizhu_imagenote; //标题文字
	
	private MyGallery gallery; //相册
	private ImageView iv_create_beizhu_imagenote_picture; //图片
	private BitmapFactory.Options opts = new BitmapFactory.Options();
	/**
	 * True only between a second finger going down more than 5 px from the first and a pointer
	 * going up.
	 */
	private boolean isScale = false;
	private float beforeLenght = 0.0f; // 两触点距离
	private float afterLenght = 0.0f; // 两触点距离
	/**
	 * Scale of the selected item, 1.0 meaning screen size; changed only in onTouch and reset by
	 * GalleryChangeListener.
	 */
	private float currentScale = 1.0f;
	/**
	 * Index into the note list loaded from the database; used only when the passed card model
	 * carries no bytes.
	 */
	private int position = 0; //图片位置
	
	// card model
	private CardModel selectedCardModel; // 选择的卡片信息
	private int selectedCardModel_Id; // 选择卡片id
	private List<BeiZhuModel> beizhuModel; //图片备注信息
		
	//屏幕分辨率变量
	private int width;
	private int height;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题栏
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm); //获取当前屏幕信息(分辨率)
		
		setContentView(R.layout.activity_create_beizhu_imagenote);
		
		this.width = dm.widthPixels;
		this.height = dm.heightPixels;
		
		// Read again through the display's getWidth and getHeight into the static fields used by
		// onTouch; width and height above serve only the layout in findView.
		screenWidth = this.getWindow().getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = this.getWindow().getWindowManager().getDefaultDisplay().getHeight();
		
		findView();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		Intent intent = getIntent();		
		// Missing extras fall back to card id 0 and position 0.
		this.selectedCardModel_Id = intent.getIntExtra("selectedCardModel_Id", 0);
		this.position = intent.getIntExtra("position", 0);
		this.selectedCardModel = (CardModel) intent.getSerializableExtra("cardInfos");
		
		//使用传入的byte数据
		if(null != selectedCardModel && null != selectedCardModel.getBytes() && selectedCardModel.getBytes().length > 0){			
			gallery.setAdapter(new GalleryAdapter(this, selectedCardModel.getBytes()));
		}else{		//从数据库取出byte[]
			// Without usable bytes, all notes of the card are loaded and the one at position feeds
			// the gallery, so position must be a valid index into that list.
			beizhuModel = SqilteOpera.selectBeiZhuInfos(getApplicationContext(), selectedCardModel_Id);
			
			gallery.setAdapter(new GalleryAdapter(this, beizhuModel.get(position).getBeizhuByte()));
			
		}
	}
	
	
	/**
	 * 初始化View和布局
	 * */
	private void findView() {
		layout_create_beizhu_imagenote = (RelativeLayout) this.findViewById(R.id.layout_create_beizhu_imagenote);
		btn_create_beizhu_imagenote_cancel = (Button) this.findViewById(R.id.btn_create_beizhu_imagenote_cancel);
		tv_create_beizhu_imagenote = (TextView) this.findViewById(R.id.tv_create_beizhu_imagenote);
		
		gallery = (MyGallery) this.findViewById(R.id.mygallery);
		gallery.setVerticalFadingEdgeEnabled(false);   
		gallery.setHorizontalFadingEdgeEnabled(false); 
		// This listener sees each touch before the gallery does; onTouch decides when the event is
		// passed on.
		gallery.setOnTouchListener(this);
		gallery.setOnItemSelectedListener(new GalleryChangeListener());
		
		
		// 标题
		RelativeLayout.LayoutParams relayoutParam = new RelativeLayout.LayoutParams(width, (int) (height * 0.06));
		relayoutParam.topMargin = 0;
		layout_create_beizhu_imagenote.setLayoutParams(relayoutParam);

		// 取消按钮
		RelativeLayout.LayoutParams relayoutParam1 = new RelativeLayout.LayoutParams((int) (width * 0.2), (int) (height * 0.035));
		// The cancel button is 96 by 29 on a 480 by 854 screen (0.035 * 854 = 29.89) and sits 4 px
		// from the left (0.01 * 480 = 4.8).
		relayoutParam1.leftMargin = (int) (width * 0.01);
		relayoutParam1.addRule(RelativeLayout.CENTER_VERTICAL);
		btn_create_beizhu_imagenote_cancel.setLayoutParams(relayoutParam1);

		// 标题文字
		RelativeLayout.LayoutParams relayoutParam4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		relayoutParam4.addRule(RelativeLayout.CENTER_IN_PARENT);
		tv_create_beizhu_imagenote.setLayoutParams(relayoutParam4);

		btn_create_beizhu_imagenote_cancel.setOnClickListener(this);
	
	}
	
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_create_beizhu_imagenote_cancel://取消按钮
			// Finishes this page and opens the card's detail screen with the card id, the same
			// path the Back key takes below.
			Intent intent2 = new Intent(CreateBeiZhuImageActivity.this, ViCardDetailedInformation.class);
			intent2.putExtra("selectedCardModel_Id", selectedCardModel_Id); // 传递卡片id			
			this.finish();
			startActivity(intent2);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;

		default:
			break;
		}
	}
	
	///////////////缩放功能//////////////////////////////////
	/** 计算两触点间距 */
	private float spacing(MotionEvent event) {
		// Distance between pointers 0 and 1: for example, points (100, 200) and (400, 600) give dx
		// -300, dy -400 and a distance of 500; the event must hold at least two pointers.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Log.i("lyc","touched---------------");
		ScaleAnimation myAnimation_Scale = null;
		float gapLenght = 0;
		// ACTION_MASK drops the pointer index bits, so a second finger going down or up matches
		// the POINTER cases whichever finger it is.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_POINTER_UP :			
			isScale = false;
			break;
		case MotionEvent.ACTION_POINTER_DOWN :
			beforeLenght = spacing(event);
			// Fingers closer than 5 px start no zoom, which keeps near-zero distances out of the
			// rate sums.
			if (beforeLenght > 5f) {
				isScale = true;
			}
			break;
		case MotionEvent.ACTION_MOVE ://缩放
			if (isScale) {
				afterLenght = spacing(event); // 结束距离
				// A span under 5 px counts as no pinch, and returning false lets the gallery
				// handle the move.
				if(afterLenght < 5){
					return false;
				}
				
				gapLenght = afterLenght - beforeLenght; //需要放大的像素
				if (gapLenght == 0) {
					return false;
				}
				
				// Moves of 5 px or less are ignored and beforeLenght stays unchanged, so small
				// steps add up until the total change passes 5 px.
				if (Math.abs(gapLenght) > 5f) { 
					// Spreading the fingers 100 px more adds 100 / screenHeight (854 px: about
					// 0.117, so scale 1.0 becomes about 1.117); pinching inward gives a negative
					// rate and shrinks.
					float scaleRate = gapLenght / screenHeight; // 缩放比例
					myAnimation_Scale = new ScaleAnimation(currentScale, 
							currentScale + scaleRate, currentScale, 
							currentScale + scaleRate, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
					myAnimation_Scale.setDuration(100);
					myAnimation_Scale.setFillAfter(true);
					myAnimation_Scale.setFillEnabled(true);
					currentScale = currentScale + scaleRate;
					
					// The selected gallery item is resized directly, e.g. about 536 by 954 at
					// scale 1.117 on a 480 by 854 screen.
					gallery.getSelectedView().setLayoutParams(new Gallery.LayoutParams(
							(int) (currentScale * screenWidth), (int)(currentScale * screenHeight)));
					
					// The new span becomes the base, so each later move scales only by its own
					// change: going from 500 to 600 and then to 650 adds 100 px worth and then 50
					// px worth.
					beforeLenght = afterLenght;
				}
				// Returning true while zooming keeps the move from reaching the gallery's own
				// touch handling, so the two-finger drag does not also scroll it.
				return true;
			}
			break;
		}
		return false;
	}
	
	@Override 
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //按下键盘上返回按钮
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){            
            
        	Intent intent = new Intent(CreateBeiZhuImageActivity.this, ViCardDetailedInformation.class);
			intent.putExtra("selectedCardModel_Id", selectedCardModel_Id); // 传递卡片id			
			this.finish();
			startActivity(intent);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        }

        // Back is always consumed; other keys get the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    } 
	
	private class GalleryChangeListener implements AdapterView.OnItemSelectedListener{

		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// A newly selected image starts at scale 1.0 and any pinch in progress is dropped, so
			// the next resize starts from screen size.
			currentScale = 1.0f;
			isScale = false;
			beforeLenght = 0.0f;
			afterLenght = 0.0f;
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			
		}
		
	}
}
