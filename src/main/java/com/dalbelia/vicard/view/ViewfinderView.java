/*
 * Draws a framing guide over the camera preview: a shaded mask around a central rectangle, green
 * corner brackets, and a full green edge for each side whose flag has been set to 1 through the
 * setters. Every onDraw recomputes the rectangle from the canvas size and schedules the next
 * redraw 50 ms later. Flag changes therefore appear on the next cycle without an explicit
 * invalidate.
 */
package com.dalbelia.vicard.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;

import com.dalbelia.vicard.activity.R;

/**
 * This view is overlaid on top of the camera preview. It adds the viewfinder rectangle and partial
 * transparency outside it.
 */
public final class ViewfinderView extends View {
	/** 刷新的间隔时间毫秒值 */
	private static final long ANIMATION_DELAY = 50L;
	/** 扫描框边线的粗细 */
	private static final int FRAME_LINE_WIDTH = 4;
	/** 中线的宽度 */
	private static final int MIDDLE_LINE_WIDTH = 6;
	/** 扫描线延中间位置的间距 */
	private static final int SPEEN_DISTANCE = 10;
	/** 不透明255 */
	private static final int OPAQUE = 0xFF;
	/**扫描线的alpha值列表*/
	private static final int[] SCANNER_ALPHA = { 0, 64, 128, 192, 255, 192, 128, 64 };

	

	/** 画笔 */
	private final Paint paint;
	/** 拍摄区域 */
	private Rect frame;

	/** 画布的宽度 */
	private int width;
	/** 画布的高度 */
	private int height;


	private int slideTop;
	private int slideTop1;
	private int slideBottom;

	/** 扫描线坐标是否已初始化标志 */
	private boolean isFirst = false;

	/** 扫面效果透明值 */
	private int scannerAlpha;
	/** 阴影颜色 */
	private final int maskColor;
	/** 结果视图颜色 */
	private final int resultColor;
	/** 框的颜色 */
	private final int frameColor;
	/** 扫描线颜色 */
	private final int laserColor;

	private Bitmap resultBitmap;

	
	/**
	 * 四个边框是否有名片边缘判断标志位，初始值为0 1为有名片边缘
	 * */
	private  int checkLeftFrame=0;
	
	private int checkTopFrame=0;
	
	private int checkRightFrame=0;
	
	private int checkBottomFrame=0;
	
	/**
	 * onDraw reads these flags on every draw; a value of 1 draws the whole edge, and any other
	 * value shows only the corners. Nothing here resets them, so a side stays highlighted until
	 * the caller sets it back.
	 */
	public int getCheckLeftFrame() {
		return checkLeftFrame;
	}

	public void setCheckLeftFrame(int checkLeftFrame) {
		this.checkLeftFrame = checkLeftFrame;
	}

	public int getCheckTopFrame() {
		return checkTopFrame;
	}

	public void setCheckTopFrame(int checkTopFrame) {
		this.checkTopFrame = checkTopFrame;
	}

	public int getCheckRightFrame() {
		return checkRightFrame;
	}

	public void setCheckRightFrame(int checkRightFrame) {
		this.checkRightFrame = checkRightFrame;
	}

	public int getCheckBottomFrame() {
		return checkBottomFrame;
	}

	public void setCheckBottomFrame(int checkBottomFrame) {
		this.checkBottomFrame = checkBottomFrame;
	}

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		WindowManager manager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		manager.getDefaultDisplay();
		paint = new Paint();
		Resources resources = getResources();
		// Colours are read from resources once, at construction, and do not follow later resource
		// changes.
		maskColor = resources.getColor(R.color.viewfinder_mask);
		resultColor = resources.getColor(R.color.result_view);
		frameColor = resources.getColor(R.color.viewfinder_frame);
		laserColor = resources.getColor(R.color.viewfinder_laser);
		scannerAlpha = 0;
	}

	@Override
	public void onDraw(Canvas canvas) {

		// 获取画布的宽和高
		width = canvas.getWidth();
		// The rectangle spans 15% to 80% of the width, is centred vertically, and is width *
		// 0.82009346 * 0.5 tall; each vertical coordinate is truncated to int before being halved.
		// For 1080 x 1920: left 162, right 864, top 1477/2 = 738, bottom 2362/2 = 1181.
		height = canvas.getHeight();
		// 设置中间的扫描框
		frame = new Rect((int) (width * 0.15),
				(int) (height - width * 0.82009346 * 0.5) / 2,
				(int) (width * 0.8), (int) (height + width * 0.82009346 * 0.5) / 2);

		// 判读扫描框是否为空
		if (frame == null) {
			return;
		}

		if (!isFirst) {
			isFirst = true;
			slideTop = width /3 ;
			slideBottom = (2*width) /3 ;
			slideTop1 = height / 3;
		}

		// 绘制拍摄区域边框外的阴影遮盖区域，4个区域
		paint.setColor(maskColor);
		// Four bands cover everything outside the frame; starting the right and bottom bands at +1
		// keeps the frame interior and column frame.right unshaded.
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
		canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1,
				paint);
		canvas.drawRect(0, frame.bottom + 1, width, height, paint);
		
		// Each bracket is a 50-pixel horizontal bar, FRAME_LINE_WIDTH thick, plus a 50-pixel
		// vertical bar 4 pixels wide, inset by 2. With left 162, the top-left vertical bar spans x
		// 164 to 168 and the horizontal bar spans x 164 to 214.
		paint.setColor(Color.rgb(0, 255, 0));
        //左上角
        canvas.drawRect(frame.left + FRAME_LINE_WIDTH - 2, frame.top, frame.left + FRAME_LINE_WIDTH - 2 + 50, frame.top + FRAME_LINE_WIDTH, paint);    
        canvas.drawRect(frame.left + FRAME_LINE_WIDTH - 2, frame.top, frame.left + FRAME_LINE_WIDTH +2, frame.top + 50, paint);
        //右上角
        canvas.drawRect(frame.right - FRAME_LINE_WIDTH - 2, frame.top, frame.right - FRAME_LINE_WIDTH + 2  , frame.top + 50, paint);
        canvas.drawRect(frame.right - FRAME_LINE_WIDTH - 2 - 50, frame.top, frame.right - FRAME_LINE_WIDTH + 2  , frame.top + FRAME_LINE_WIDTH, paint);
        //左下角
        canvas.drawRect(frame.left + FRAME_LINE_WIDTH - 2, frame.bottom - 50  , frame.left + FRAME_LINE_WIDTH +2, frame.bottom , paint);
        canvas.drawRect(frame.left + FRAME_LINE_WIDTH - 2, frame.bottom  - FRAME_LINE_WIDTH, frame.left + FRAME_LINE_WIDTH - 2 + 50, frame.bottom  , paint);
        //右下角
        canvas.drawRect(frame.right - FRAME_LINE_WIDTH -2, frame.bottom - 50  , frame.right - FRAME_LINE_WIDTH + 2, frame.bottom , paint);
        canvas.drawRect(frame.right - FRAME_LINE_WIDTH -2 - 50, frame.bottom - FRAME_LINE_WIDTH , frame.right - FRAME_LINE_WIDTH - 2, frame.bottom  , paint);		
		
		
        //检测到名片边缘时画出整条边
    	if(checkLeftFrame==1){
    		 // The full edges reuse the bracket offsets, so they line up with the corners already
    		 // drawn.
    		 canvas.drawRect(frame.left + FRAME_LINE_WIDTH-2, frame.top, frame.left + FRAME_LINE_WIDTH+2, frame.bottom  , paint);   	 
    	}
    	
    	if(checkTopFrame==1){
    		 canvas.drawRect(frame.left + FRAME_LINE_WIDTH-2, frame.top, frame.right - FRAME_LINE_WIDTH + 2, frame.top + FRAME_LINE_WIDTH, paint);   	 
    	}
    
    	if(checkRightFrame==1){
    		 canvas.drawRect(frame.right - FRAME_LINE_WIDTH -2, frame.top, frame.right - FRAME_LINE_WIDTH + 2, frame.bottom  , paint);   	 
    	}
    	if(checkBottomFrame==1){
    		 canvas.drawRect(frame.left + FRAME_LINE_WIDTH-2, frame.bottom  - FRAME_LINE_WIDTH, frame.right - FRAME_LINE_WIDTH-2, frame.bottom  , paint);   	 
    	}

		// 延时刷新整个视图
		postInvalidateDelayed(ANIMATION_DELAY, 0, 0, width, height);
	}

}
