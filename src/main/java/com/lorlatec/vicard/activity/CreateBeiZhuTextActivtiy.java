/*
 * Lets the user write a new text note for a card, or edit an existing one, and stores it through
 * CardDatabase. onCreate forces full screen with the soft keyboard always shown, measures the
 * display and sizes the views in initViews. onStart then reads the card id and an optional
 * serialized BeiZhuModel from the launching intent; when a model is present, it fills the edit box
 * with the model's content. Saving chooses update or insert based on that model. Cancel, save and
 * Back all finish this screen and start BeiZhuActivity again with the same card id.
 */
package com.lorlatec.vicard.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.lorlatec.vicard.model.BeiZhuModel;
import com.lorlatec.vicard.utils.CardDatabase;

public class CreateBeiZhuTextActivtiy extends Activity implements View.OnClickListener {
    private int screenWidth; //屏幕宽度
    private int screenHeight; //屏幕高度

    private RelativeLayout layout; //标题栏布局

    private ImageView cancelButton; //取消按钮
    private Button saveButton; //保存按钮

    private EditText textEdit; //输入框布局
    private ScrollView scrollView;

    //id
    private int cancelButtonId;
    private int saveButtonId;

    private int slideInAnim; // 进入动画
    private int slideOutAnim; // 退出动画

    private int selectedCardId; //选择的牌面的 id
    /**
     * Set from the "beiZhuModel" extra in onStart; its id selects the row that a save updates.
     */
    private BeiZhuModel beiZhuModel = null; //只有当编辑笔记时才不为空

    /**
     * Must run after onCreate has set screenWidth and screenHeight, since every size here is a
     * fraction of them.
     */
    private void initViews() {
        slideInAnim = getResources().getIdentifier("push_right_in", "anim", getPackageName());
        slideOutAnim = getResources().getIdentifier("push_right_out", "anim", getPackageName());

       
        cancelButtonId = getResources().getIdentifier("btn_create_beizhu_textnote_cancel",
        		"id", getPackageName());
        cancelButton = (ImageView) findViewById(cancelButtonId);

        saveButtonId = getResources().getIdentifier("btn_create_beizhu_textnote_save",
        		"id", getPackageName());
        saveButton = (Button) findViewById(saveButtonId);

        textEdit = (EditText) findViewById(getResources().getIdentifier("et_create_beizhu_textnote_edit",
        		"id", getPackageName()));
        layout = (RelativeLayout) findViewById(getResources().getIdentifier("layout_create_beizhu_textnote",
        		"id", getPackageName()));
        scrollView = (ScrollView) findViewById(getResources().getIdentifier("myScrollView","id", getPackageName()));
        
        // The title bar spans the full width and 8% of the height.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
        		screenWidth, (int)(screenHeight * 0.08));
        layoutParams.topMargin = 0;
        layout.setLayoutParams(layoutParams);
        
        // Both buttons are squares with a side of 6% of the screen height. Each is inset 2% of the
        // width from its edge and centred vertically in the 8% bar.
        RelativeLayout.LayoutParams buttonParams1 = new RelativeLayout.LayoutParams(
        		(int)(screenHeight * 0.06), (int)(screenHeight*0.06));
        buttonParams1.leftMargin = (int)(screenWidth * 0.02);
        buttonParams1.addRule(RelativeLayout.CENTER_VERTICAL);
        cancelButton.setLayoutParams(buttonParams1);
        cancelButton.setOnClickListener(this);
        
        RelativeLayout.LayoutParams buttonParams2 = new RelativeLayout.LayoutParams(
        		(int)(screenHeight * 0.06), (int)(screenHeight*0.06));
        buttonParams2.rightMargin = (int)(screenWidth * 0.02);
        buttonParams2.addRule(RelativeLayout.CENTER_VERTICAL);
        buttonParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        saveButton.setLayoutParams(buttonParams2);
        saveButton.setOnClickListener(this);
        saveButton.setGravity(Gravity.CENTER_VERTICAL);
        
        // The scroll area starts 10% down, just under the 8% bar; on a 1920-pixel-high screen that
        // is a top margin of 192 pixels and a height of (int)1766.4 = 1766.
        RelativeLayout.LayoutParams scrollLayoutParams = new RelativeLayout.LayoutParams(
        		screenWidth, (int)(screenHeight * 0.92));
        scrollLayoutParams.topMargin = (int)(0.1 * screenHeight);
        scrollLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        scrollView.setLayoutParams(scrollLayoutParams);
        
        RelativeLayout.LayoutParams infoLayoutParams = new RelativeLayout.LayoutParams(
        		(int)(screenWidth * 0.90), (int)(screenHeight * 0.92));
        infoLayoutParams.topMargin = (int)(screenHeight * 0.08);
        infoLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        textEdit.setLayoutParams(infoLayoutParams);
        
    }

    /**
     * The cancel and save branches are separate checks on the clicked view's id; only the save
     * branch writes to the database.
     */
    @Override
    public void onClick(View view) {
        if(view.getId() == cancelButtonId){
            Intent intent = new Intent(CreateBeiZhuTextActivtiy.this, BeiZhuActivity.class);
            intent.putExtra("selectedCardModel_Id", selectedCardId);
            finish();
            startActivity(intent);
            overridePendingTransition(slideInAnim, slideOutAnim);
        }

        //保存内容到数据库
        if(view.getId() == saveButtonId){
            //如果是编辑时
            if(beiZhuModel != null && beiZhuModel.getContent() != null && !beiZhuModel.getContent().equals("")){
                // Edit mode requires a model with non-empty content. Its note row is then
                // overwritten by id; for example, id 7 gives updateBeiZhuText(context, text, 7).
                // Empty input leaves the row as it was.
                if(textEdit.getText().toString() != null && !textEdit.getText().toString().equals("")){
                    String textContent = textEdit.getText().toString();
                    int id = beiZhuModel.getId();
                    CardDatabase.updateBeiZhuText(getApplicationContext(), textContent, id);
                }
            }
            else {
                // Reached for a new note, and also when the passed model's content is null or
                // empty. The text is inserted as a new note with a null image for the selected
                // card.
                if(textEdit.getText().toString() != null && !textEdit.getText().toString().equals("")){
                    String content = textEdit.getText().toString();
                    CardDatabase.insertBeiZhu(getApplicationContext(), content, null, selectedCardId);
                }
            }
            // Runs whether or not anything was written, so saving empty text simply leaves the
            // editor.
            Intent intent = new Intent(CreateBeiZhuTextActivtiy.this, BeiZhuActivity.class);
            intent.putExtra("selectedCardModel_Id", selectedCardId);
            finish();
            startActivity(intent);
            overridePendingTransition(slideInAnim, slideOutAnim);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView, which is why the window is
        // configured first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //始终显示软键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        // The metrics are read before initViews, since all of its sizes depend on them.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        setContentView(getResources().getIdentifier("activity_create_beizhu_textnote", "layout", getPackageName()));
        
        
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back behaves like cancel and saves nothing. Repeated key events are ignored, and every
        // other key is also reported as consumed.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            Intent intent = new Intent(CreateBeiZhuTextActivtiy.this, BeiZhuActivity.class);
            intent.putExtra("selectedCardModel_Id", selectedCardId);
            finish();
            startActivity(intent);
            overridePendingTransition(slideInAnim, slideOutAnim);
            return true;
        }

        return true;
    }

    /**
     * Runs on every start, so each time the screen becomes visible again the box is reset to the
     * note's stored content.
     */
    @Override
    protected void onStart() {
        super.onStart();

        Intent intent = this.getIntent();

        selectedCardId = intent.getIntExtra("selectedCardModel_Id", 0);

        // This extra is absent for a new note, which leaves beiZhuModel null and the box empty.
        beiZhuModel = (BeiZhuModel)intent.getExtras().getSerializable("beiZhuModel");

        //如果是编辑，显示原来的内容
        if(beiZhuModel != null){
            textEdit.setText(beiZhuModel.getContent());
        }
    }
}
