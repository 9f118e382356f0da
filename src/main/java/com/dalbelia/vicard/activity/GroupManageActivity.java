/*
 * Lists the stored groups in a SlideListView under a custom title bar, with every view sized from
 * the screen width and height measured in onCreate. onCreate runs findView before onStart, so the
 * list view already exists when onStart fills it. onStart reads the groups from SqilteOpera again
 * on each start, so changes made elsewhere show on return. The create button opens a GroupDialog
 * and hands it the list view and the current adapter. The back button and the back key both finish
 * this screen and start PersonalMainActivity.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalbelia.vicard.adapter.ManageGroupNamesAdapter;
import com.dalbelia.vicard.model.GroupModel;
import com.dalbelia.vicard.utils.SqilteOpera;
import com.dalbelia.vicard.view.ActionSheet;
import com.dalbelia.vicard.view.GroupDialog;
import com.dalbelia.vicard.view.SlideListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 群组管理页面
 *        
 */
public class GroupManageActivity extends Activity implements View.OnClickListener,
		ActionSheet.MenuItemClickListener, SlideListView.IXListViewListener {

	private Button btn_group_manage_back, btn_group_manage_create;
	private TextView tv_group_manage_title;
	private RelativeLayout layout_group_manage_title;
	private SlideListView list_group_manage_groupnames;
	/**
	 * onStart replaces this reference with the list read from the database; clear only empties the
	 * list the previous adapter held.
	 */
	private List<GroupModel> groupNames = new ArrayList<GroupModel>();
	private ManageGroupNamesAdapter adapter;
	private int width,height;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏显示
		// Fullscreen hides the status bar; like the title feature, it is requested before
		// setContentView.
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		setContentView(R.layout.activity_group_manage);
		// Kept for findView, for the adapter built in onStart and for the dialog opened by the
		// create button.
		width = dm.widthPixels;
		height = dm.heightPixels;
		findView();
	}
	@Override
	protected void onStart() {
		super.onStart();
		groupNames.clear();
		groupNames=SqilteOpera.selectGroupNames(getApplicationContext());
		// A new adapter is built on each start and is given the list view as well as the groups.
		adapter=new ManageGroupNamesAdapter(this, groupNames, width, height, list_group_manage_groupnames);
		list_group_manage_groupnames.setAdapter(adapter);
	}
	private void findView(){
		tv_group_manage_title=(TextView) findViewById(R.id.tv_group_manage_title);
		layout_group_manage_title=(RelativeLayout) findViewById(R.id.layout_group_manage_title);
		btn_group_manage_back=(Button) findViewById(R.id.btn_group_manage_back);
		btn_group_manage_create=(Button) findViewById(R.id.btn_group_manage_create);
		list_group_manage_groupnames=(SlideListView) findViewById(R.id.list_group_manage_groupnames);
		list_group_manage_groupnames.setXListViewListener(this);
		// With pull-to-load and pull-to-refresh both off, the empty onRefresh and onLoadMore below
		// are never asked for work.
		list_group_manage_groupnames.setPullLoadEnable(false);
		list_group_manage_groupnames.setPullRefreshEnable(false);
		// Passes a quarter of the screen width, for example 270 px on a 1080 px screen.
		list_group_manage_groupnames.initSlideMode(SlideListView.MOD_RIGHT,
				(int) (width * 0.25));
		
		// 按屏幕尺寸适配布局
		RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(width, (int) (height * 0.06));
		lp.topMargin = 0;
		layout_group_manage_title.setLayoutParams(lp);
		RelativeLayout.LayoutParams lp1=new RelativeLayout.LayoutParams((int)(width*0.2),(int) (height*0.06));
		lp1.addRule(RelativeLayout.CENTER_VERTICAL);
		btn_group_manage_back.setLayoutParams(lp1);
		btn_group_manage_back.setOnClickListener(this);
		RelativeLayout.LayoutParams lp2=new RelativeLayout.LayoutParams((int)(width*0.2),(int) (height*0.06));
		lp2.addRule(RelativeLayout.CENTER_VERTICAL);
		// An 80% left margin plus a 20% width puts the create button flush with the right edge.
		lp2.leftMargin=(int)(width*0.8);
		btn_group_manage_create.setLayoutParams(lp2);
		btn_group_manage_create.setOnClickListener(this);
		RelativeLayout.LayoutParams lp3=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp3.addRule(RelativeLayout.CENTER_IN_PARENT);
		tv_group_manage_title.setLayoutParams(lp3);
		RelativeLayout.LayoutParams lp4=new RelativeLayout.LayoutParams(width, (int) (height * 0.94));
		// The list starts below the 6% title bar and fills the remaining 94% of the height.
		lp4.topMargin=(int)(height*0.06);
		list_group_manage_groupnames.setLayoutParams(lp4);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_group_manage_back:
			Intent intent = new Intent(GroupManageActivity.this,
					PersonalMainActivity.class);
			// The activity finishes and starts PersonalMainActivity anew, with the right-slide
			// animation applied right after.
			finish();
			startActivity(intent);
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		case R.id.btn_group_manage_create:
			// The dialog checks the new name against the groups stored now, those it created included.
			GroupDialog gd=new GroupDialog(this, 0, SqilteOpera.selectGroupNames(getApplicationContext()));
			// The dialog receives the screen size, the list view and the adapter made in the
			// latest onStart.
			gd.createDialog(width, height,list_group_manage_groupnames,adapter);
			break;
		}
	}
	/**
	 * Empty, as SlideListView.IXListViewListener requires this method.
	 */
	@Override
	public void onItemClick(int itemPosition) {
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			Intent intent = new Intent(GroupManageActivity.this,
					PersonalMainActivity.class);
			finish();
			startActivity(intent);
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			return true;
		}
		// A repeated back press is consumed here; every other key gets the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
