/*
 * Manages named card groups stored through CardDatabase in a swipe-menu list. A create row opens a
 * name dialog, each row's swipe menu offers rename and delete, and tapping a row makes it the
 * chosen group. onCreate measures the screen, initViews sizes the views and builds the swipe menu,
 * and onStart reloads the groups and rebuilds the adapter and listeners each time the activity
 * starts. Every add, rename or delete writes to the database and then reloads the whole group list
 * into the adapter. The chosen group name lives in the preference chooseredItem, which leaving by
 * back resets to 全部 if that group no longer exists.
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlatec.vicard.SwipeMenuList.SwipeMenu;
import com.lorlatec.vicard.SwipeMenuList.SwipeMenuCreator;
import com.lorlatec.vicard.SwipeMenuList.SwipeMenuItem;
import com.lorlatec.vicard.SwipeMenuList.SwipeMenuListView;
import com.lorlatec.vicard.adapter.GroupAdapter;
import com.lorlatec.vicard.dialog.ConfirmDeleteDialog;
import com.lorlatec.vicard.dialog.GroupNameDialog;
import com.lorlatec.vicard.model.GroupItem;
import com.lorlatec.vicard.utils.CardDatabase;
import com.lorlatec.vicard.utils.PrefUtils;
import com.dalbelia.vicard.activity.R;

import java.util.ArrayList;
import java.util.List;

public class GroupManageActivity extends Activity implements
		View.OnClickListener, GroupNameDialog.GroupNameListener {
	private ImageView backButton;
	/**
	 * Resolved by name in initViews; onClick compares view ids against it to recognise the back
	 * button.
	 */
	private int backButtonId;
	private RelativeLayout titleLayout;
	private TextView titleText;
	private LinearLayout createLayout;
	/**
	 * Animation ids looked up by name and used for every exit transition.
	 */
	private int inAnimRes;
	private int outAnimRes;
	private int screenWidth;
	private int screenHeight;
	/**
	 * Loaded in onStart; the rename dialog's duplicate check runs over this list.
	 */
	private List<GroupItem> groups = new ArrayList<GroupItem>();
	private SwipeMenuListView groupList;
	private GroupAdapter adapter;
	/**
	 * Shared flag, reset at the start of each name check.
	 */
	private boolean nameExists = false;
	/**
	 * Reassigned each time the menu creator runs.
	 */
	private SwipeMenuItem deleteMenuItem;
	private SwipeMenuItem editMenuItem;
	private ImageView addIcon;
	private TextView addText;

	private void initViews() {
		// Views and resources here are found by name with getIdentifier, which gives 0 for a name
		// it cannot find, so these names must match the resources.
		inAnimRes = getResources().getIdentifier("push_right_in", "anim",
				getPackageName());
		outAnimRes = getResources().getIdentifier("push_right_out", "anim",
				getPackageName());
		int titleTextId = getResources().getIdentifier(
				"tv_group_manage_title", "id", getPackageName());
		int titleRlId = getResources().getIdentifier(
				"layout_group_manage_title", "id", getPackageName());
		backButtonId = getResources().getIdentifier("btn_group_manage_back",
				"id", getPackageName());
		getResources().getIdentifier(
				"btn_group_manage_create", "id", getPackageName());
		addIcon = (ImageView) findViewById(R.id.group_add_im);
		titleText = (TextView) findViewById(titleTextId);
		titleLayout = (RelativeLayout) findViewById(titleRlId);
		backButton = (ImageView) findViewById(backButtonId);
		addText = (TextView) findViewById(R.id.group_add_tv);
		createLayout = (LinearLayout) findViewById(R.id.linear_group_manage);
		groupList = (SwipeMenuListView) findViewById(R.id.swipe_listview);
		// Vertical layout at 1920 px: the title bar spans 0 to 153, the create row 192 to 345
		// (margin 0.1, height 0.08), and the list 384 to 1920 (margin 0.2, height 0.8).
		RelativeLayout.LayoutParams titleRlParams = new RelativeLayout.LayoutParams(
				screenWidth, (int) (screenHeight * 0.08));
		titleRlParams.topMargin = 0;
		titleLayout.setLayoutParams(titleRlParams);
		RelativeLayout.LayoutParams backBtnParams = new RelativeLayout.LayoutParams(
				(int) (screenHeight * 0.08), (int) (screenHeight * 0.08));
		backBtnParams.leftMargin = 0;
		backButton.setLayoutParams(backBtnParams);
		backButton.setOnClickListener(this);
		RelativeLayout.LayoutParams titleTvParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		titleTvParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		titleText.setLayoutParams(titleTvParams);
		RelativeLayout.LayoutParams createParams = new RelativeLayout.LayoutParams(
				screenWidth, (int) (screenHeight * 0.08));
		createParams.topMargin = (int) (screenHeight * 0.1);
		createLayout.setLayoutParams(createParams);
		createLayout.setOnClickListener(this);
		RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(
				screenWidth, (int) (screenHeight * 0.8));
		listParams.topMargin = (int) (0.2 * screenHeight);
		groupList.setLayoutParams(listParams);
		// The add icon is a square 0.04 of the screen height, half the row height, centred
		// vertically.
		LinearLayout.LayoutParams addBtnParams = new LinearLayout.LayoutParams(
				(int) (screenHeight * 0.04), (int) (screenHeight * 0.04));
		addBtnParams.leftMargin = (int) (screenWidth * 0.04);
		addBtnParams.gravity = Gravity.CENTER_VERTICAL;
		addIcon.setLayoutParams(addBtnParams);
		LinearLayout.LayoutParams addBtnTvParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, (int) (screenHeight * 0.08));
		addBtnTvParams.leftMargin = (int) (screenWidth * 0.03);
		addText.setLayoutParams(addBtnTvParams);
		addText.setGravity(Gravity.CENTER_VERTICAL);
		// Edit is added before delete; the index switch in onStart treats 0 as rename and 1 as
		// delete.
		groupList.setMenuCreator(new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				editMenuItem = new SwipeMenuItem(getApplicationContext());
				editMenuItem.setIcon(R.drawable.cell_edit);
				editMenuItem.setWidth((int) (screenHeight * 0.08));
				editMenuItem.setHeight((int) (screenHeight * 0.08));
				menu.addMenuItem(editMenuItem);
				deleteMenuItem = new SwipeMenuItem(getApplicationContext());
				deleteMenuItem.setIcon(R.drawable.cell_delete);
				deleteMenuItem.setWidth((int) (screenHeight * 0.08));
				deleteMenuItem.setHeight((int) (screenHeight * 0.08));
				menu.addMenuItem(deleteMenuItem);
			}
		});
	}
	// Falls back to the "全部" group if the stored group no longer exists
	private void ensureDefaultGroup() {
		// The stored name is compared exactly against each group. If no name is stored, the
		// default 全部 is compared, and if no group has that name it is still written.
		boolean contains = false;
		String defaultGroup = "全部";
		for (GroupItem item : adapter.getGroups()) {
			if (item.getName().equals(PrefUtils.get(getApplicationContext(),
					"chooseredItem", defaultGroup))) {
				contains = true;
				break;
			}
		}
		if (!contains) {
			PrefUtils.put(getApplicationContext(),"chooseredItem", defaultGroup);
		}
	}
	@Override
	public void onNameEntered(String groupName) {
		// The loop keeps scanning after a match, and matching is exact, so Work and work count as
		// different names.
		nameExists = false;
		for (int i = 0; i < adapter.getGroups().size(); i++) {
			if (adapter.getGroups().get(i).getName().equals(groupName)) {
				nameExists = true;
			}
		}
		if (nameExists == false) {
			// After adding, the full list is reloaded from the database rather than the new item
			// appended, so the adapter shows the database's order.
			CardDatabase.addGroup(getApplicationContext(), groupName);
			List<GroupItem> list = CardDatabase.getGroups(getApplicationContext());
			adapter.setGroups(list);
			adapter.notifyDataSetChanged();
		}else {
			Toast.makeText(getApplicationContext(), "组名已存在!", Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	public void onClick(View v) {
		// Back is matched by view id, and the create row by view reference.
		if (v.getId() == backButtonId) {
			ensureDefaultGroup();
			finish();
			overridePendingTransition(inAnimRes, outAnimRes);
		} else if (v == createLayout) {
			GroupNameDialog groupNameDialog = new GroupNameDialog();
			groupNameDialog.setTitleText("新建分组");
			groupNameDialog.show(getFragmentManager(), "create_dialog");
			// This activity becomes the listener, so a name entered in this dialog reaches
			// onNameEntered and is added as a new group.
			groupNameDialog.setGroupNameListener(this);
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The layout is resolved by name; the metrics are read before initViews, which sizes every
		// view from them.
		int uiResid = getResources().getIdentifier("activity_group_manage",
				"layout", getPackageName());
		setContentView(uiResid);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		initViews();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed and only a first back press leaves the screen; other keys get
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			ensureDefaultGroup();
			finish();
			overridePendingTransition(inAnimRes, outAnimRes);
			return true;
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so the group list, the adapter and both list listeners are rebuilt
		// each time the screen comes back.
		groups.clear();
		groups = CardDatabase.getGroups(getApplicationContext());
		adapter = new GroupAdapter(this, groups, screenWidth, screenHeight);
		groupList.setAdapter(adapter);
		groupList.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
				GroupNameDialog groupNameDialog;
				switch (index) {
				case 0:
					groupNameDialog = new GroupNameDialog();
					groupNameDialog.setTitleText("修改分组");
					groupNameDialog.show(getFragmentManager(),
							"create_dialog");
					groupNameDialog.setGroupNameListener(new GroupNameDialog.GroupNameListener() {
						@Override
						public void onNameEntered(String groupName) {
							// Renaming a group to its own current name is reported as existing,
							// since that group is in the list too.
							nameExists = false;
							for (int i = 0; i < groups.size(); i++) {
								if (groups.get(i).getName()
										.equals(groupName)) {
									nameExists = true;
								}
							}
							if (nameExists == false) {
								CardDatabase.renameGroup(getApplicationContext(), adapter
										.getGroups().get(position).getId(), groupName);
								List<GroupItem> list = CardDatabase
										.getGroups(getApplicationContext());
								adapter.setGroups(list);
								adapter.notifyDataSetChanged();
							}else {
								Toast.makeText(getApplicationContext(), "组名已存在!", Toast.LENGTH_SHORT).show();
							}
						}
					});
					break;
				case 1:
					ConfirmDeleteDialog confirmDeleteDialog = new ConfirmDeleteDialog();
					confirmDeleteDialog.show(getFragmentManager(),
							"delete_dialog");
					confirmDeleteDialog
							.setConfirmListener(new ConfirmDeleteDialog.ConfirmListener() {
								@Override
								public void onConfirm(View view) {
									// The row is resolved to its database id at confirm time, and
									// the list is reloaded afterwards.
									CardDatabase.deleteGroup(getApplicationContext(),
											adapter.getGroups().get(position)
													.getId());
									List<GroupItem> list = CardDatabase
											.getGroups(getApplicationContext());
									adapter.setGroups(list);
									adapter.notifyDataSetChanged();
								}
							});
					break;
				}
				return false;
			}
		});
		groupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The chosen name is saved before PersonalMainActivity starts; calling finish
				// before startActivity still lets the new activity launch while this one is
				// removed.
				PrefUtils.put(getApplicationContext(), "chooseredItem",
						adapter.getGroups().get(position).getName());
				Intent intent = new Intent(GroupManageActivity.this,
						PersonalMainActivity.class);
				finish();
				startActivity(intent);
				overridePendingTransition(inAnimRes, outAnimRes);
			}
		});
	}
}
