/*
 * Shows one stored image note of a card full screen in a GestureImageView and returns to
 * BeiZhuActivity when closed. onCreate measures the screen and sizes the views from those pixels.
 * onStart then reads the card id and list position from the launching intent, loads that card's
 * note list from CardDatabase, decodes the chosen note's image bytes and hands the bitmap to the
 * view. The cancel button and the Back key both clear the view, recycle the bitmap and start
 * BeiZhuActivity again with the same card id.
 */
package com.lorlatec.vicard.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlatec.vicard.model.BeiZhuModel;
import com.lorlatec.vicard.utils.CardDatabase;
import com.polites.GestureImageView;

import java.util.ArrayList;

public class CreateBeiZhuImageActivity extends Activity implements View.OnClickListener{
    private int screenWidth; //屏幕宽度
    private int screenHeight; //屏幕高度

    private RelativeLayout layout; //标题栏布局

    private ImageView cancelButton; //取消按钮
    private TextView titleText; //标题文字

    private GestureImageView gestureView; //图片显示框

    /**
     * Decoded in onStart and recycled when the screen is left; the view must let go of it before
     * it is recycled.
     */
    private Bitmap bitmap = null;
    private byte[] imageBytes = null;

    //id
    private int cancelButtonId;
    private int slideInAnim; // 进入动画
    private int slideOutAnim; // 退出动画

    /**
     * Index into the list that CardDatabase.getBeiZhuList returns for the card; it is 0 when the
     * intent carries no "position" extra.
     */
    private int position = 0; //选择的图片索引值
    /**
     * Read from the intent in onStart and sent back to BeiZhuActivity so that the same card is
     * reopened.
     */
    private int selectedCardId; //选择的牌面的 id

    /**
     * Every size here is a fraction of screenWidth and screenHeight, so this must run after
     * onCreate has read the display metrics; resource ids are looked up by name at runtime.
     */
    private void initViews() {
        slideInAnim = getResources().getIdentifier("push_right_in", "anim", getPackageName());
        slideOutAnim = getResources().getIdentifier("push_right_out", "anim", getPackageName());

        layout = (RelativeLayout) findViewById(getResources().getIdentifier("layout_create_beizhu_imagenote",
        		"id", getPackageName()));
        
        cancelButtonId = getResources().getIdentifier("btn_create_beizhu_imagenote_cancel",
        		"id", getPackageName());
        cancelButton = (ImageView) findViewById(cancelButtonId);
        titleText = (TextView) findViewById(getResources().getIdentifier("tv_create_beizhu_imagenote",
        		"id", getPackageName()));

        gestureView = (GestureImageView) findViewById(getResources().getIdentifier("gestureView",
        		"id", getPackageName()));

        RelativeLayout.LayoutParams infoLayoutParams = new RelativeLayout.LayoutParams(
        		screenWidth, screenHeight);
        gestureView.setLayoutParams(infoLayoutParams);


        // The title bar is 8% of the screen height; on a 1920-pixel-high screen that is (int)153.6
        // = 153 pixels.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
        		screenWidth, (int)(screenHeight * 0.08));
        layoutParams.topMargin = 0;
        layout.setLayoutParams(layoutParams);


        // The cancel button is a square whose side equals the bar height, so it fills the bar
        // vertically.
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
        		(int)(screenHeight * 0.08), (int)(screenHeight*0.08));
        buttonParams.leftMargin = 0;
        buttonParams.addRule(RelativeLayout.CENTER_VERTICAL);
        cancelButton.setLayoutParams(buttonParams);
        
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
        		RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleText.setLayoutParams(titleParams);

        cancelButton.setOnClickListener(this);
    }

    /**
     * Recycles the bitmap only if it exists and is not already recycled. It then returns null;
     * otherwise it returns the argument unchanged. The caller's own reference is not changed by
     * the assignment inside.
     */
    Bitmap recycleBitmap(Bitmap b){
        if(b != null && !b.isRecycled()){
            //实例释放
            b.recycle();
            b = null;
        }
        return b;
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == cancelButtonId){
            //释放图片, after the view stops showing it
            gestureView.setImageBitmap(null);
            recycleBitmap(bitmap);
            // finish() runs before startActivity, so this screen leaves the back stack and Back
            // from the list does not return here.
            Intent intent = new Intent(CreateBeiZhuImageActivity.this, BeiZhuActivity.class);
            intent.putExtra("selectedCardModel_Id", selectedCardId);
            finish();
            startActivity(intent);
            overridePendingTransition(slideInAnim, slideOutAnim);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
                WindowManager.LayoutParams.FLAG_FULLSCREEN); 

        DisplayMetrics metrics = new DisplayMetrics();      
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        setContentView(getResources().getIdentifier("activity_create_beizhu_imagenote", "layout", getPackageName()));

        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        initViews();
        
    }
    

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first Back event is handled, so holding the key does not start several list
        // screens; every other key is also reported as consumed by the final return true.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            //释放图片, after the view stops showing it
            gestureView.setImageBitmap(null);
            recycleBitmap(bitmap);
            Intent intent = new Intent(CreateBeiZhuImageActivity.this, BeiZhuActivity.class);
            intent.putExtra("selectedCardModel_Id", selectedCardId);
            finish();
            startActivity(intent);
            overridePendingTransition(slideInAnim, slideOutAnim);
            return true;
        }

        return true;
    }

    /**
     * Runs on every start, not only after creation, so the note list is queried and the image
     * decoded again each time the screen becomes visible.
     */
    @Override
    protected void onStart() {
        super.onStart();

        Intent intent = this.getIntent();
        position = intent.getIntExtra("position", 0);
        selectedCardId = intent.getIntExtra("selectedCardModel_Id", 0);

        ArrayList<BeiZhuModel> myBeiZhuModelArray = CardDatabase.getBeiZhuList(getApplicationContext(), selectedCardId);

        // ArrayList.get throws if position is outside the list the database returns for this card.
        BeiZhuModel beiZhuModel = myBeiZhuModelArray.get(position);

        imageBytes = beiZhuModel.getImage();

        // decodeByteArray returns null when the bytes are not a decodable image, and that null
        // then reaches setImageBitmap.
        bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);

        gestureView.setImageBitmap(bitmap);
    }
}
