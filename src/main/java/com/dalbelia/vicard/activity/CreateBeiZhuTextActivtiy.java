/*
 * Edits the text note of a card on one screen that either changes an existing note or creates a
 * new one. The intent supplies the card id and, when editing, a BeiZhuModel whose text seeds the
 * edit box in onStart. Save writes to the database through SqilteOpera, choosing an update when
 * the passed note has text and a create otherwise. After that, like cancel and the Back key, it
 * finishes and opens ViCardDetailedInformation with the card id.
 */
package com.dalbelia.vicard.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.dalbelia.vicard.model.BeiZhuModel;
import com.dalbelia.vicard.utils.SqilteOpera;

/**
 * 创建文字备注
 */
public class CreateBeiZhuTextActivtiy extends Activity implements View.OnClickListener {

	private RelativeLayout layout_create_beizhu_textnote; //标题布局
	private Button btn_create_beizhu_textnote_cancel; //取消按钮
	private Button btn_create_beizhu_textnote_save; //保存按钮
	private EditText et_create_beizhu_textnote_edit; //文字编辑框
	private ScrollView myScrollView;
	
	/**
	 * Null, or without text, when a new note is being written; whether it holds text decides
	 * between update and create on save.
	 */
	private BeiZhuModel beizhuModel;
	/**
	 * Defaults to 0 if the intent lacks it, and is sent back to the detail screen on every exit.
	 */
	private int selectedCardModel_Id; //选择的卡片id
	
	//屏幕分辨率变量
	private int width;
	private int height;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题栏

		// 自动弹出软件盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		
		//设置显示窗口
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm); //获取当前屏幕信息(分辨率)
		
		setContentView(R.layout.activity_create_beizhu_textnote);
		
		this.width = dm.widthPixels;
		this.height = dm.heightPixels;
		
		findView();

	}


	@Override
	protected void onStart() {
		super.onStart();
		
		Intent intent = getIntent();
		this.selectedCardModel_Id = intent.getIntExtra("selectedCardModel_Id", 0);
		this.beizhuModel = (BeiZhuModel) intent.getSerializableExtra("BeiZhuModel");
		
		// onStart runs again on each return; the field is filled with the stored text only while
		// it is empty, so edits not yet saved are kept.
		if(null != this.beizhuModel && null != beizhuModel.getBeizhuText() && !beizhuModel.getBeizhuText().equals("") && et_create_beizhu_textnote_edit.getText().length() == 0){
			et_create_beizhu_textnote_edit.setText(beizhuModel.getBeizhuText());
		}
	}
	
	/**
	 * 初始化View和布局
	 * */
	private void findView() {
		btn_create_beizhu_textnote_cancel = (Button) this.findViewById(R.id.btn_create_beizhu_textnote_cancel);
		btn_create_beizhu_textnote_save = (Button) this.findViewById(R.id.btn_create_beizhu_textnote_save);
		et_create_beizhu_textnote_edit = (EditText) this.findViewById(R.id.et_create_beizhu_textnote_edit);
		layout_create_beizhu_textnote = (RelativeLayout) this.findViewById(R.id.layout_create_beizhu_textnote);
		myScrollView = (ScrollView) findViewById(R.id.myScrollView);
		
		// 编辑框
		RelativeLayout.LayoutParams relayoutParam10 = new RelativeLayout.LayoutParams((int) (width * 0.9),(int) (height * 0.92));
		relayoutParam10.topMargin = (int) (height * 0.08);
		relayoutParam10.addRule(RelativeLayout.CENTER_HORIZONTAL);
		et_create_beizhu_textnote_edit.setLayoutParams(relayoutParam10);

		// 标题
		FrameLayout.LayoutParams relayoutParam = new FrameLayout.LayoutParams(width, (int) (height * 0.06));
		relayoutParam.topMargin = 0;
		layout_create_beizhu_textnote.setLayoutParams(relayoutParam);

		// 取消按钮
		RelativeLayout.LayoutParams relayoutParam1 = new RelativeLayout.LayoutParams((int) (width * 0.28), (int) (height * 0.06));
		relayoutParam1.leftMargin = 0;
		relayoutParam1.addRule(RelativeLayout.CENTER_VERTICAL);
		btn_create_beizhu_textnote_cancel.setLayoutParams(relayoutParam1);
		btn_create_beizhu_textnote_cancel.setOnClickListener(this);

		// 保存按钮
		RelativeLayout.LayoutParams relayoutParam2 = new RelativeLayout.LayoutParams((int) (width * 0.28), (int) (height * 0.06));
		// Save sits at the right edge: a 345 px margin plus 134 px width covers 479 of 480 px, the
		// lost pixel coming from both casts truncating.
		relayoutParam2.leftMargin = (int) (width * 0.72);
		relayoutParam2.addRule(RelativeLayout.CENTER_VERTICAL);
		btn_create_beizhu_textnote_save.setLayoutParams(relayoutParam2);
		btn_create_beizhu_textnote_save.setOnClickListener(this);
		
		//滚动条
		RelativeLayout.LayoutParams relayoutParam3 = new RelativeLayout.LayoutParams(width, (int)(height * 0.92));
		relayoutParam3.topMargin = (int)(height * 0.08);
		relayoutParam3.addRule(RelativeLayout.CENTER_HORIZONTAL);
		myScrollView.setLayoutParams(relayoutParam3);
	}

	
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.btn_create_beizhu_textnote_cancel: //取消按钮
			intent = new Intent(CreateBeiZhuTextActivtiy.this, ViCardDetailedInformation.class);
			intent.putExtra("selectedCardModel_Id", selectedCardModel_Id); // 传递卡片id			
			this.finish();
			startActivity(intent);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);			
			break;
		case R.id.btn_create_beizhu_textnote_save: //保存按钮
			
			// Updates only when the passed note already has text; a note passed with empty text
			// goes down the create path.
			if(null != beizhuModel && null != beizhuModel.getBeizhuText() && !beizhuModel.getBeizhuText().equals("")){ //更新
				// An emptied edit box writes nothing, so stored text cannot be cleared from this
				// screen.
				if(null != et_create_beizhu_textnote_edit.getText().toString() && 
						!et_create_beizhu_textnote_edit.getText().toString().equals("")){
					SqilteOpera.updateBeizhuDetailsInfo(getApplicationContext(), et_create_beizhu_textnote_edit.getText().toString(), beizhuModel.getBeizhu_id());//更新文本内容					
				}
			}else{ //新建

				if(null != et_create_beizhu_textnote_edit.getText().toString() && 
					!et_create_beizhu_textnote_edit.getText().toString().equals("")){			
						// Adds a new text note to the card; nothing is stored when the box is
						// empty.
						SqilteOpera.createBeiZhu(getApplicationContext(), et_create_beizhu_textnote_edit.getText().toString(), null,
								selectedCardModel_Id);
					}
			}
			
			// Runs after either branch, even when nothing was saved, so saving with an empty box
			// acts like cancel.
			intent = new Intent(CreateBeiZhuTextActivtiy.this, ViCardDetailedInformation.class);
			intent.putExtra("selectedCardModel_Id", selectedCardModel_Id); // 传递卡片id			
			this.finish();
			startActivity(intent);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			
			break;

		default:
			break;
		}
	}
	
	
	@Override 
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //按下键盘上返回按钮
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){            
            
        	Intent intent = new Intent(CreateBeiZhuTextActivtiy.this, ViCardDetailedInformation.class);
			intent.putExtra("selectedCardModel_Id", selectedCardModel_Id); // 传递卡片id			
			this.finish();
			startActivity(intent);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        }

        // Every key is consumed, not only Back, so other keys get no default handling here, and a
        // repeated Back does nothing.
        return true;
    } 
}
