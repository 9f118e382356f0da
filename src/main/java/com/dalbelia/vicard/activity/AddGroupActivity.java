/*
 * Lets the user move one or more cards into a single group picked from a list. onStart collects
 * the cards to move from the shared static list HorizontalSlideAdapter.cardInfos and loads the
 * groups through SqilteOpera.selectGroupNames. It then inserts two rows in front: a blank
 * GroupModel at position 0 and a group with id 1 labelled Not grouped at position 1. OK takes the
 * first checked group and passes the collected cards and that group's id to
 * SqilteOpera.updateCardGroupId. OK, cancel and the back key all clear the shared
 * isClickMulChooser flag before returning to PersonalMainActivity.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.dalbelia.vicard.adapter.AddGroupAdapter;
import com.dalbelia.vicard.adapter.HorizontalSlideAdapter;
import com.dalbelia.vicard.model.CardModel;
import com.dalbelia.vicard.model.GroupModel;
import com.dalbelia.vicard.utils.SqilteOpera;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 添加群组
 * 
 */
public class AddGroupActivity extends Activity implements View.OnClickListener {
	private DisplayMetrics displayMetrics = new DisplayMetrics();
	private int width;
	private int height;
	private ListView listview_add_group_data;
	private Button btn_add_group_ok;
	private Button btn_add_group_cancel;
	private TextView tv_add_group_title;
	private RelativeLayout relayout_add_group_title;
	private AddGroupAdapter addGroupAdapter;
	private List<GroupModel> groupModels = new ArrayList<GroupModel>();
	/**
	 * The cards to regroup, rebuilt in every onStart. The OK handler reads this list.
	 */
	private List<CardModel> cardInfos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		width = displayMetrics.widthPixels;
		height = displayMetrics.heightPixels;

		setContentView(R.layout.activity_add_group);

		findView();
	}

	@Override
	protected void onStart() {
		super.onStart();
		cardInfos = new ArrayList<CardModel>();
		// With exactly one card in the shared list, that card is taken and marked checked even if
		// the user did not tick it. Otherwise only ticked cards are taken, so an empty list or no
		// ticks gives no cards.
		if (HorizontalSlideAdapter.cardInfos.size() == 1) {
			CardModel cardModel = HorizontalSlideAdapter.cardInfos.get(0);
			cardModel.setChecked(true);
			cardInfos.add(cardModel);
		} else {
			for (int i = 0; i < HorizontalSlideAdapter.cardInfos.size(); i++) {
				if (HorizontalSlideAdapter.cardInfos.get(i).isChecked()) {
					CardModel cardModel = HorizontalSlideAdapter.cardInfos.get(i);
					cardInfos.add(cardModel);
				}
			}
		}
		groupModels.clear();
		// The field is reassigned to the list returned by the query. The two fixed rows below
		// shift the database rows to position 2 and after.
		groupModels = SqilteOpera
				.selectGroupNames(getApplicationContext());
		groupModels.add(0, new GroupModel());
		GroupModel groupModel2 = new GroupModel();
		// Giving Not grouped the id 1 lets the OK handler treat it like any other group.
		groupModel2.setGroup_id(1);
		groupModel2.setGroup_name(getString(R.string.Not_grouped));
		groupModels.add(1, groupModel2);
		addGroupAdapter = new AddGroupAdapter(this, width, height, groupModels,
				listview_add_group_data);
		listview_add_group_data.setAdapter(addGroupAdapter);
	}

	private void findView() {
		btn_add_group_ok = (Button) findViewById(R.id.btn_add_group_ok);
		btn_add_group_ok.setOnClickListener(this);
		btn_add_group_cancel = (Button) findViewById(R.id.btn_add_group_cancel);
		btn_add_group_cancel.setOnClickListener(this);
		tv_add_group_title = (TextView) findViewById(R.id.tv_add_group_title);
		relayout_add_group_title = (RelativeLayout) findViewById(R.id.relayout_add_group_title);
		listview_add_group_data = (ListView) findViewById(R.id.listview_add_group_data);

		LayoutParams params = new RelativeLayout.LayoutParams(width,
				(int) (height * 0.06));
		params.topMargin = 0;
		relayout_add_group_title.setLayoutParams(params);

		LayoutParams params2 = new RelativeLayout.LayoutParams(
				(int) (width * 0.2), (int) (height * 0.04));
		params2.addRule(RelativeLayout.CENTER_VERTICAL);
		// The OK button sits at the right edge: an 80% left margin plus a 20% width reach the full
		// width, e.g. 864 + 216 = 1080 pixels.
		params2.leftMargin = (int) (width * 0.8);
		btn_add_group_ok.setLayoutParams(params2);

		LayoutParams params3 = new RelativeLayout.LayoutParams(
				(int) (width * 0.2), (int) (height * 0.04));
		params3.addRule(RelativeLayout.CENTER_VERTICAL);
		params3.leftMargin = 0;
		btn_add_group_cancel.setLayoutParams(params3);

		LayoutParams params4 = new RelativeLayout.LayoutParams(
				(int) (width * 0.2), (int) (height * 0.04));
		params4.addRule(RelativeLayout.CENTER_IN_PARENT);
		tv_add_group_title.setLayoutParams(params4);

		LayoutParams params5 = new RelativeLayout.LayoutParams(width,
				(int) (height * 0.94));
		// The list fills the 94% of the height below the 6% title bar.
		params5.topMargin = (int) (height * 0.06);
		params5.addRule(RelativeLayout.CENTER_HORIZONTAL);
		listview_add_group_data.setLayoutParams(params5);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_add_group_ok:
			// 0 means no group was chosen. A checked row whose id is 0 also counts as no choice
			// and shows the toast.
			int group_id = 0;
			// The flag is cleared before the check for a chosen group, so it is reset even when
			// the toast keeps the user on this screen.
			HorizontalSlideAdapter.isClickMulChooser = false;
			for (int i = 0; i < addGroupAdapter.getGroupModels().size(); i++) {
				GroupModel groupModel = addGroupAdapter
						.getGroupModels().get(i);
				if (groupModel.isCheck()) {
					group_id = groupModel.getGroup_id();
					// The loop stops at the first checked row, so when several rows are checked
					// the one nearest the top wins.
					break;
				}
			}
			if (group_id != 0) {
				SqilteOpera.updateCardGroupId(getApplicationContext(), cardInfos,
						group_id);
				Intent intent = new Intent(AddGroupActivity.this,
						PersonalMainActivity.class);
				finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
				startActivity(intent);
			} else {
				Toast.makeText(AddGroupActivity.this,
						getString(R.string.choosedata), Toast.LENGTH_SHORT)
						.show();
			}

			break;
		case R.id.btn_add_group_cancel:
			HorizontalSlideAdapter.isClickMulChooser = false;
			Intent intent2 = new Intent(AddGroupActivity.this,
					PersonalMainActivity.class);
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			startActivity(intent2);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			HorizontalSlideAdapter.isClickMulChooser = false;
			Intent intent = new Intent(AddGroupActivity.this,
					PersonalMainActivity.class);
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			startActivity(intent);
		}
		// true is returned for every key, so no key press on this screen reaches the default
		// handler. Only an unrepeated back press leaves the screen.
		return true;
	}
}
