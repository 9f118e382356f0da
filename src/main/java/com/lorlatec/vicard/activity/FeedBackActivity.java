/*
 * Collects a feedback message and an optional contact line, shows live character counts for both,
 * and submits them through FeedbackSubmitTask when a network is reachable. onCreate reads the
 * display size, hides the soft keyboard by default and calls initViews. initViews looks up every
 * resource id by name, lays the screen out as fixed fractions of its height and attaches the
 * length-limiting text watchers. A submit click checks that feedback text exists and that Wi-Fi or
 * mobile is available; otherwise it shows a centred custom toast. dispatchTouchEvent hides the
 * keyboard when a touch lands outside the focused EditText.
 */
package com.lorlatec.vicard.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlatec.vicard.utils.FeedbackSubmitTask;

public class FeedBackActivity extends Activity implements View.OnClickListener{
    /**
     * Layout inflated for both warning toasts in onClick.
     */
    int toastLayoutId;
    int slideInAnim;
    int slideOutAnim;
    /**
     * Compared with the clicked view's id in onClick; set in initViews.
     */
    int backButtonId;
    int submitButtonId;

    private int screenWidth; //屏幕宽度
    private int screenHeight; //屏幕高度
    private RelativeLayout topBar; //上部黑色栏布局
    private RelativeLayout feedbackInfoLayout; //反馈信息布局
    private RelativeLayout contactWayLayout; //联系方式布局
    private RelativeLayout submitLayout; //提交按钮布局

    private TextView productTitle; //标题文字
    private TextView feedbackTitle; //意见反馈文字
    private TextView contactWayTitle; //联系方式文字
    private TextView feedbackCountText; //意见反馈的字符计数部分
    private TextView contactCountText; //联系方式的计数部分

    private EditText feedbackEdit; //意见反馈的输入框
    private EditText contactEdit; //联系方式的输入框


    private ImageButton backButton; //返回按钮
    private Button submitButton; //提交按钮

    /**
     * Filled in onCreate before setContentView; only its pixel width and height are used.
     */
    private DisplayMetrics metrics = new DisplayMetrics();

    /**
     * Limits checked by the two text watchers. The counter strings and the watchers' inner checks
     * use the literals 500 and 70, which match these values.
     */
    private int feedbackMaxLength = 500;
    private int contactMaxLength = 70;

    /**
     * Needs screenWidth and screenHeight to be set first. It resolves resource ids by name, binds
     * the views, sizes them as fractions of the screen, and registers the click and text
     * listeners.
     */
    private void initViews() {
        toastLayoutId = getResources().getIdentifier("toast_layout",
        		"layout", getPackageName());

        slideInAnim = getResources().getIdentifier("push_right_in", "anim", getPackageName());
        slideOutAnim = getResources().getIdentifier("push_right_out", "anim", getPackageName());

        int contectwayId = getResources().getIdentifier("ContectWay", "string", getPackageName());
        int tv_yourfeedback_wordsId = getResources().getIdentifier("tv_yourfeedback_words", "id", getPackageName());
        backButtonId = getResources().getIdentifier("btn_about_english_feedback_back",
        		"id", getPackageName());
        submitButtonId = getResources().getIdentifier("imgbtn_submit_feedback",
        		"id", getPackageName());

        int feedbackinfoId = getResources().getIdentifier("layout_feedback_infos", "id", getPackageName());
        int contectwayBackId = getResources().getIdentifier("layout_contect_way", "id", getPackageName());
        int yourFeedbackWordsId = getResources().getIdentifier("ET_yourfeedback_words", "id", getPackageName());
        int contectwayWordsId = getResources().getIdentifier("ET_contect_way_words", "id", getPackageName());
        int tvContectWayId = getResources().getIdentifier("tv_contect_way", "id", getPackageName());
        int tvContectWayWordsId = getResources().getIdentifier("tv_contect_way_words", "id", getPackageName());
        int topBarImageView = getResources().getIdentifier("iv_about_english_feedback_blackbar", "id",
        		getPackageName());
        int productTitleId = getResources().getIdentifier("tv_about_english_feedback_product", "id",
        		getPackageName());
        int feedbackTitleId = getResources().getIdentifier("tv_yourfeedback", "id", getPackageName());
        int submitLayoutId = getResources().getIdentifier("layout_submit_feedback", "id", getPackageName());


        //初始化所有widget
        feedbackCountText =  (TextView) findViewById(tv_yourfeedback_wordsId);
        backButton = (ImageButton) findViewById(backButtonId);
        submitButton = (Button) findViewById(submitButtonId);
        feedbackInfoLayout = (RelativeLayout) findViewById(feedbackinfoId);
        contactWayLayout = (RelativeLayout) findViewById(contectwayBackId);
        feedbackEdit = (EditText) findViewById(yourFeedbackWordsId);
        contactEdit = (EditText)findViewById(contectwayWordsId);
        contactWayTitle = (TextView) findViewById(tvContectWayId);
        contactCountText = (TextView) findViewById(tvContectWayWordsId);
        topBar = (RelativeLayout) findViewById(topBarImageView);
        productTitle = (TextView) findViewById(productTitleId);
        feedbackTitle = (TextView) findViewById(feedbackTitleId);
        submitLayout = (RelativeLayout) findViewById(submitLayoutId);

        //对各布局界面进行UI配置
        submitButton.setOnClickListener(FeedBackActivity.this);
        //配置反馈信息布局
        android.widget.RelativeLayout.LayoutParams infoLayoutParams = new
        		RelativeLayout.LayoutParams(screenWidth, (int)(screenHeight * 0.40));
        // The screen is stacked by top margins: bar 0–8%, feedback block 10–50%, contact block
        // 50–70% and submit block 70–100% of the height. On a 1920-pixel-high screen the feedback
        // block starts at 192 and is 768 pixels tall.
        infoLayoutParams.topMargin = (int) (screenHeight * 0.10);
        infoLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        feedbackInfoLayout.setLayoutParams(infoLayoutParams);
        //配置联系方式信息布局
        RelativeLayout.LayoutParams contectWayLayoutParams = new
        		RelativeLayout.LayoutParams(screenWidth, (int)(screenHeight * 0.20));
        contectWayLayoutParams.topMargin = (int) (screenHeight * 0.50);
        contectWayLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        contactWayLayout.setLayoutParams(contectWayLayoutParams);
        //设置反馈信息布局
        RelativeLayout.LayoutParams feedbackTitleLayoutParams = new RelativeLayout.LayoutParams(
        		RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        feedbackTitleLayoutParams.topMargin = (int)(screenHeight * 0.02);
        feedbackTitleLayoutParams.leftMargin = (int) (screenWidth * 0.03);
        feedbackTitle.setLayoutParams(feedbackTitleLayoutParams);
        
        
        RelativeLayout.LayoutParams feedbackCountLayoutParams = new RelativeLayout.LayoutParams(
        		RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        feedbackCountLayoutParams.topMargin = (int)(screenHeight * 0.02);
        // The counter sits 70% of the width from the block's left edge, on the same row as the
        // title, which starts at 3%.
        feedbackCountLayoutParams.leftMargin = (int) (screenWidth * 0.70);
        feedbackCountText.setLayoutParams(feedbackCountLayoutParams);
        // Starts at zero to match the empty box; the watcher rewrites it after each change.
        feedbackCountText.setText("(0/500)");
        
        
        //反馈内容输入框
        android.widget.RelativeLayout.LayoutParams feedbackEditParam = new
        		RelativeLayout.LayoutParams((int)(screenWidth * 0.85),
                (int)(screenHeight * 0.28));
        // Inside the 40% block the box starts 8% of the screen height down, below the title row;
        // 8% plus its 28% height leaves 4% under it.
        feedbackEditParam.topMargin = (int)(screenHeight * 0.08);
        feedbackEditParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        feedbackEdit.setLayoutParams(feedbackEditParam);
        //配置联系方式布局
        RelativeLayout.LayoutParams ContactWayTitleLayoutParams = new RelativeLayout.LayoutParams(
        		RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        ContactWayTitleLayoutParams.topMargin =(int)(screenHeight * 0.02);
        ContactWayTitleLayoutParams.leftMargin = (int) (screenWidth * 0.03);
        contactWayTitle.setLayoutParams(ContactWayTitleLayoutParams);
        
        
        RelativeLayout.LayoutParams contactCountLayoutParams = new RelativeLayout.LayoutParams(
        		RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        contactCountLayoutParams.topMargin = (int)(screenHeight * 0.02);
        contactCountLayoutParams.leftMargin = (int) (screenWidth * 0.70);
        contactCountText.setLayoutParams(contactCountLayoutParams);
        contactCountText.setText("(0/70)");
        
        
        android.widget.RelativeLayout.LayoutParams contactEditParam = new
        		RelativeLayout.LayoutParams((int)(screenWidth *
        				0.85), (int)(screenHeight * 0.10));
        // The 10%-tall contact box starts 8% down in the 20% block, leaving 2% below it.
        contactEditParam.topMargin = (int)(screenHeight * 0.08);
        contactEditParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        contactEdit.setLayoutParams(contactEditParam);
        //联系方式输入框
        contactEdit.setHint(getString(contectwayId));
        // The hint string is resolved by name and drawn in a light grey set in code.
        contactEdit.setHintTextColor(Color.rgb(240, 240, 240));
        //配置提交按钮布局
        android.widget.RelativeLayout.LayoutParams submitLayoutParam = 
        		new RelativeLayout.LayoutParams(screenWidth,
        				(int)(screenHeight * 0.30));
        submitLayoutParam.topMargin = (int)(screenHeight * 0.70);
        submitLayout.setLayoutParams(submitLayoutParam);
        //配置提交按钮样式
        android.widget.RelativeLayout.LayoutParams submitButtonParams = new
        		RelativeLayout.LayoutParams((int)(screenWidth * 0.85), (int)(screenHeight * 0.06));
        submitButtonParams.topMargin =(int)(screenHeight * 0.05);
        submitButtonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        submitButton.setLayoutParams(submitButtonParams);
        submitButton.setOnClickListener(FeedBackActivity.this);
        //配置上部分黑色边框
        RelativeLayout.LayoutParams topBarParam = new RelativeLayout.LayoutParams(screenWidth,
        		(int)(screenHeight * 0.08));
        topBarParam.topMargin = 0;
        topBar.setLayoutParams(topBarParam);
        //配置返回按钮
        android.widget.RelativeLayout.LayoutParams buttonLayoutParam = new 
        		RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        buttonLayoutParam.addRule(RelativeLayout.CENTER_VERTICAL);
        buttonLayoutParam.leftMargin = (int)(screenWidth * 0.01);
        backButton.setLayoutParams(buttonLayoutParam);
        backButton.setOnClickListener(FeedBackActivity.this);

        //设置产品标题显示
        android.widget.RelativeLayout.LayoutParams titleLayoutParam = new
        		RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
        				(int)(screenHeight * 0.08));
        // The title is as tall as the bar and centred in it, and its text is centred within that
        // height.
        titleLayoutParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        productTitle.setGravity(Gravity.CENTER);
        productTitle.setLayoutParams(titleLayoutParam);
        
        
        //联系方式输入框字数计数与限制
        contactEdit.addTextChangedListener(new TextWatcher() {
            // State shared by this watcher's callbacks: the caret range read after each change,
            // and the text last passed to onTextChanged.
            private int startPosition;
            private int endPosition;
            private CharSequence tips;

            @Override
            public void afterTextChanged(Editable textLength) {
            	
                int number = contactMaxLength - textLength.length();

                // The counter always shows the current length, including an over-limit length
                // before the trim below rewrites the text.
                contactCountText.setText("(" + textLength.length() + "/70)");

                startPosition = contactEdit.getSelectionStart();
                endPosition = contactEdit.getSelectionEnd();

                // tips is set by onTextChanged, which the TextView calls before afterTextChanged
                // for the same edit.
                if (tips.length() > contactMaxLength )
                {
                    if (contactEdit.getText().toString().length() <= 70 )
                    {
                        // Removes from one character before the caret start up to the caret end,
                        // then restores the caret at its old start.
                        textLength.delete(startPosition-1, endPosition);
                        int tempSelection = startPosition;
                        contactEdit.setText( textLength );
                        contactEdit.setSelection(tempSelection);
                    }
                    else
                    {
                        // Removes the characters over 70 just before the caret end, where they
                        // were typed or pasted. A paste that reaches 75 characters with the caret
                        // at the end deletes 70..75, which leaves 70 characters and the caret at 70.
                        int tempSelection = endPosition - (textLength.length() - 70);
                        textLength.delete( tempSelection, endPosition);
                        // setText runs this watcher again on the trimmed text, which is now 70
                        // long and so passes the check unchanged.
                        contactEdit.setText( textLength );
                        contactEdit.setSelection(tempSelection);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // Keeps the text as it stands after the change, for the length check in
                // afterTextChanged.
                tips = s;
            }
        });
        
        
        
        //反馈内容输入框字数计数与限制
        feedbackEdit.addTextChangedListener(new TextWatcher() {
            private int startPosition;
            private int endPosition;
            private CharSequence tips;

            @Override
            public void afterTextChanged(Editable textLength) {
            	
                int number =  feedbackMaxLength - textLength.length();

                feedbackCountText.setText("(" + textLength.length() + "/500)");

                startPosition = feedbackEdit.getSelectionStart();
                endPosition = feedbackEdit.getSelectionEnd();

                // Same rule as the contact watcher, with a limit of 500.
                if (tips.length() > feedbackMaxLength )
                {
                    if (feedbackEdit.getText().length() <= 500 )
                    {
                        textLength.delete(startPosition-1, endPosition);
                        int tempSelection = startPosition;
                        feedbackEdit.setText( textLength );
                        feedbackEdit.setSelection(tempSelection);
                    }
                    else
                    {
                        // Example: pasting 20 characters into 495 with the caret at the end gives
                        // 515 and endPosition 515, so 500..515 is deleted and the caret lands at
                        // 500.
                        int tempSelection = endPosition - (textLength.length() - 500);
                        textLength.delete( tempSelection, endPosition);
                        feedbackEdit.setText( textLength );
                        feedbackEdit.setSelection(tempSelection);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                tips = s;
            }
        });
    }
    
    /**
     * Indicates whether network connectivity exists and it is possible to
     * establish connections and pass data.
     */
    public boolean isNetworkAvailable(Context ctx) {
        if (ctx == null)
            return false;
        ConnectivityManager connectivity = (ConnectivityManager) ctx
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the default network is considered; when there is none, the result is false.
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        if (info == null)
            return false;
        return info.isAvailable();
    }
    

    /**
     * Check if a Wifi network is available
     */
    public boolean isWifiConnected(Context context) {
        if (context == null) {
            return false;
        }

        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Checks the Wi-Fi type whether or not it is the active network; a device with no Wi-Fi
        // entry gives false.
        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (networkInfo != null) {
            return networkInfo.isAvailable();
        }
        return false;
    }

    /**
     * Check if a mobile network is available
     */
    public boolean isMobileConnected(Context context) {
        if (context == null) {
            return false;
        }

        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Same check for the mobile type.
        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (networkInfo != null) {
            return networkInfo.isAvailable();
        }
        
        return false;
    }

    /**
     * Check if user touch outside EditText view or not
     */
    public boolean isTouchOutsideEditText(View v, MotionEvent event) {
        boolean result = false;

        // Only a focused EditText can be touched outside; a null focus or any other view gives
        // false, so the keyboard is left alone.
        if (v != null && v instanceof EditText) {
            int[] borderLocation = {0, 0};
            //Get view location in window and save to borderLocation
            v.getLocationInWindow(borderLocation);
            
            int edittextLeftBoder = borderLocation[0];
            int edittextTopBoder = borderLocation[1];
            int edittextRightBoder = edittextLeftBoder + v.getWidth();
            int edittextBottomBoder = edittextTopBoder + v.getHeight();
            // Strict comparisons count a touch exactly on an edge as outside. Example: a box at
            // (30, 200) of 600 by 100 spans x 30–630 and y 200–300, so a touch at (650, 250) is
            // outside and gives true.
            if (event.getX() > edittextLeftBoder && event.getX() < edittextRightBoder &&
                    event.getY() > edittextTopBoder && event.getY() < edittextBottomBoder) {
                result = false;
            } else {
                result = true;
            }
        }
        return result;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean result = false;

        // Only the first touch of a gesture can hide the keyboard. The event still goes to the
        // base dispatch, so the touched view receives it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();

            if (isTouchOutsideEditText(view, event)) {
                //Hide keyboard
                InputMethodManager inputMethodManager = 
                        (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    // view is non-null here because isTouchOutsideEditText only returns true for
                    // an EditText.
                    inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }

            return super.dispatchTouchEvent(event);
        }

        // Later events of the gesture go to the window and then to onTouchEvent, the same path the
        // base Activity takes for events other than ACTION_DOWN.
        if (getWindow().superDispatchTouchEvent(event)) {
            result = true;
        } else {
            result = onTouchEvent(event);
        }

        return result;
    }

    @Override
    public void onClick(View view) {
        // Closes the screen with the same animation as the Back key.
        if (view.getId() == backButtonId) {
            finish();
            overridePendingTransition(slideInAnim, slideOutAnim);
        }
        else if (view.getId() == submitButtonId) {
            int showToastId = getResources().getIdentifier("showToastInformation", "id", getPackageName());
            int connectnetworkId = getResources().getIdentifier("please_connect_network", "string", getPackageName());
            int pleasewritefeedbackId = getResources().getIdentifier("please_write_feedback", "string", getPackageName());
            // The feedback must be non-empty; the contact field may be empty.
            if (feedbackEdit.getText().length() > 0) {
                if (isNetworkAvailable(FeedBackActivity.this)) {
                    // With an active network that is neither Wi-Fi nor mobile, neither the task
                    // nor a toast runs.
                    if (isWifiConnected(FeedBackActivity.this) || isMobileConnected(FeedBackActivity.this)) {
                        // The task receives the edit boxes and this activity rather than their
                        // text, and is started with an empty argument array.
                        new FeedbackSubmitTask(getApplicationContext(), feedbackEdit, contactEdit, FeedBackActivity.this).execute(new String[0]);      
                    }
                }
                else {
                    // The toast uses the custom layout: the message goes into its
                    // showToastInformation text view, in white, centred on screen.
                    Toast toast = new Toast(FeedBackActivity.this);
                    View layout = LayoutInflater.from(FeedBackActivity.this).inflate(toastLayoutId, null);
                    TextView toastText = (TextView) layout.findViewById(showToastId);
                    toastText.setText(getString(connectnetworkId));
                    toastText.setTextColor(Color.WHITE);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.setView(layout);
                    toast.show();
                }

            }
            else {
                // Same toast, with the prompt to write feedback.
                Toast toast = new Toast(FeedBackActivity.this);
                View layout = LayoutInflater.from(FeedBackActivity.this).inflate(toastLayoutId, null);
                TextView toastText = (TextView) layout.findViewById(showToastId);
                toastText.setText(getString(pleasewritefeedbackId));
                toastText.setTextColor(Color.WHITE);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.setView(layout);
                toast.show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Metrics are read before the content is set. screenWidth and screenHeight are assigned
        // before initViews, which sizes every view from them.
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        setContentView(getResources().getIdentifier("activity_feedback", "layout", getPackageName()));
        //获取屏幕宽高
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        //默认隐藏软键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first Back event finishes the screen; other keys and repeats go to the base
        // handler.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            finish();
            overridePendingTransition(slideInAnim, slideOutAnim);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
