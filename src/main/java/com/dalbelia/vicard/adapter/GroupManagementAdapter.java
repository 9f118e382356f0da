/*
 * Backs the drop-down list of card groups on the personal card screen and routes a tap on a group
 * row back into that screen's card list. Each row shows a group name, and the final row of
 * listdata acts as the entry to group management. The click listener closes the group list and the
 * multi-select tab bar, then does one of two things. For an ordinary group it reloads the matching
 * cards, sorts them by the stored "sortIndex" and installs a new HorizontalSlideAdapter on the
 * card list. For the final row it leaves for GroupManageActivity. The views and adapter handed to
 * the constructor are the shared state it changes.
 */
package com.dalbelia.vicard.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalbelia.vicard.activity.GroupManageActivity;
import com.dalbelia.vicard.activity.PersonalMainActivity;
import com.dalbelia.vicard.activity.R;
import com.dalbelia.vicard.model.CardModel;
import com.dalbelia.vicard.model.GroupModel;
import com.dalbelia.vicard.utils.SharedPreferencesHelper;
import com.dalbelia.vicard.utils.SqilteOpera;
import com.dalbelia.vicard.view.MyLetterListView;
import com.dalbelia.vicard.view.SlideListView;

import java.util.List;

public class GroupManagementAdapter extends BaseAdapter{

	/**
	 * The final element is always taken to be the management entry; both getView and the click
	 * handler compare positions against listdata.size() - 1.
	 */
	private List<GroupModel> listdata;
	private LayoutInflater mInflater;
	private int width;
	private int height;
	private SlideListView list_vicard_personal_show_infomations;
	private TextView tv_vicard_personal_all;
	private ListView groupListView;
	private Context context;
	private List<CardModel> cardInfos;
	/**
	 * These two fields are overwritten by each getView call, so they only ever point at the row
	 * bound most recently.
	 */
	private RelativeLayout layout_vicard_manager_item;
	private TextView tv_vicard_manager_item;
	private TextView overlay;
	/**
	 * Replaced by a newly built HorizontalSlideAdapter each time an ordinary group is chosen.
	 */
	private HorizontalSlideAdapter adapter;
	private TextView tv_vicard_personal_mulchoose;
	private RelativeLayout layout_vicard_personal_tab_info;
	private Animation hiddenTabAnimation;
	private MyLetterListView MyLetterListView;

	public GroupManagementAdapter(Context context, List<GroupModel> listdata,
			int width, int height, ListView groupListView,
			TextView tv_vicard_personal_all, TextView overlay,
			SlideListView list_vicard_personal_show_infomations,
			HorizontalSlideAdapter adapter, TextView tv_vicard_personal_mulchoose,
			RelativeLayout layout_vicard_personal_tab_info,
			MyLetterListView MyLetterListView) {
		this.context = context;
		this.listdata = listdata;
		this.mInflater = LayoutInflater.from(context);
		this.width = width;
		this.height = height;
		this.groupListView = groupListView;
		this.tv_vicard_personal_all = tv_vicard_personal_all;
		this.overlay = overlay;
		this.list_vicard_personal_show_infomations = list_vicard_personal_show_infomations;
		this.adapter = adapter;
		this.tv_vicard_personal_mulchoose = tv_vicard_personal_mulchoose;
		this.layout_vicard_personal_tab_info = layout_vicard_personal_tab_info;
		this.MyLetterListView = MyLetterListView;
		// The tab bar is hidden only when the animation ends, so it stays visible while it slides
		// away instead of vanishing at once.
		hiddenTabAnimation = AnimationUtils.loadAnimation(context,
				R.anim.anim_hidden_tab);
		hiddenTabAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				layout_vicard_personal_tab_info.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public int getCount() {
		return this.listdata.size();
	}

	@Override
	public Object getItem(int position) {
		return listdata.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a fresh row and ignores convertView, so row views are never reused.
		convertView = mInflater.inflate(R.layout.vicard_manager_item, null);
		layout_vicard_manager_item = (RelativeLayout) convertView
				.findViewById(R.id.layout_vicard_manager_item);
		// The last row is the management entry and gets its own background; every other row is
		// opaque white.
		if (position == listdata.size() - 1) {
			layout_vicard_manager_item
					.setBackgroundResource(R.drawable.bg_vicard_manage);
		} else {
			layout_vicard_manager_item.setBackgroundColor(Color.WHITE);
		}
		tv_vicard_manager_item = (TextView) convertView
				.findViewById(R.id.tv_vicard_manager_item);
		tv_vicard_manager_item.setText(listdata.get(position).getGroup_name());
		// Sizes scale with the screen values passed in: with width 1080 and height 1920 the label
		// is 864 by 96 pixels, and its top margin is (int) 30.72 = 30.
		RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(
				(int) (width * 0.8), (int) (height * 0.05));
		layoutparams.topMargin = (int) (height * 0.016);
		tv_vicard_manager_item.setLayoutParams(layoutparams);
		// The listener is replaced on every getView call, and only the last one set stays on
		// groupListView. Its position parameter hides the outer one.
		groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Selecting any row ends multi-select mode: the label is reset, and the tab bar is
				// animated out if multi-select was on or hidden at once if not. The static flag is
				// then cleared and the group list closed.
				tv_vicard_personal_mulchoose.setText(context
						.getString(R.string.mulChooser));
				if (HorizontalSlideAdapter.isClickMulChooser) {
					layout_vicard_personal_tab_info
							.startAnimation(hiddenTabAnimation);
				} else {
					layout_vicard_personal_tab_info.setVisibility(View.GONE);
				}
				HorizontalSlideAdapter.isClickMulChooser = false;
				groupListView.setVisibility(View.GONE);
				if (position != listdata.size() - 1) {

					tv_vicard_personal_all.setText(listdata.get(position)
							.getGroup_name());
					// The chosen group name is persisted under "chooseredItem" so that it outlives
					// this screen.
					SharedPreferencesHelper.putString(context,
							"chooseredItem", listdata.get(position)
									.getGroup_name());
					// The group whose name equals the localized "all" string loads every card; any
					// other name filters by that group name.
					if (listdata.get(position).getGroup_name()
							.equals(context.getString(R.string.all))) {
						cardInfos = SqilteOpera.selectCardInfos(context);

					} else {
						cardInfos = SqilteOpera.selectCardInfos(context,
								(listdata.get(position).getGroup_name()));
					}
					// Sort index 3 sorts by creation time and hides the letter index bar. Every
					// other index goes through changeSortType and shows the bar. Both casts
					// require context to be a PersonalMainActivity.
					if (SharedPreferencesHelper.getInt(context, "sortIndex", 0) != 3) {

						cardInfos = ((PersonalMainActivity) context)
								.changeSortType(SharedPreferencesHelper.getInt(
										context, "sortIndex", 0), cardInfos);
						MyLetterListView.setVisibility(View.VISIBLE);
					} else {
						cardInfos = ((PersonalMainActivity) context)
								.sortCreateTime(cardInfos);
						MyLetterListView.setVisibility(View.GONE);
					}
					// clear() empties the list object the static field held before, and anything
					// still referencing that object sees it empty. The field is then pointed at
					// the newly loaded list that the new adapter also receives.
					HorizontalSlideAdapter.cardInfos.clear();
					HorizontalSlideAdapter.cardInfos = cardInfos;
					adapter = new HorizontalSlideAdapter(false, context,
							context, cardInfos, width, height,
							tv_vicard_personal_mulchoose,
							layout_vicard_personal_tab_info, SharedPreferencesHelper.getInt(context, "sortIndex",
									0) , overlay,
							list_vicard_personal_show_infomations);
					list_vicard_personal_show_infomations.setAdapter(adapter);
				} else {
					// Last entry opens group management
					Intent mIntent = new Intent(context,
							GroupManageActivity.class);
					// The overlay is removed from the WindowManager before finishing this
					// activity, so it does not outlive it. The cast requires context to be an
					// Activity.
					WindowManager wm = (WindowManager) context
							.getSystemService(Context.WINDOW_SERVICE);
					wm.removeView(overlay);
					((Activity) context).finish();
					((Activity) context).startActivity(mIntent);
					((Activity) context).overridePendingTransition(
							R.anim.push_right_in, R.anim.push_right_out);
				}
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

}
