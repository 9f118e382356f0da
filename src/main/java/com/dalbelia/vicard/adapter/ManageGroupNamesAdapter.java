/*
 * Backs the group-management list: each row shows a group name with delete and rename buttons that
 * are revealed by sliding the row. Buttons get their sizes once, when a row view is inflated, as
 * fractions of the width and height passed in. This adapter is the click listener for both
 * buttons. It does not read the row from the clicked view but from the SlideListView's slide
 * position, then opens a GroupDialog for that group's id. Tapping the name only shows a hint.
 */
package com.dalbelia.vicard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalbelia.vicard.activity.R;
import com.dalbelia.vicard.model.GroupModel;
import com.dalbelia.vicard.view.GroupDialog;
import com.dalbelia.vicard.view.SlideListView;

import java.util.List;

public class ManageGroupNamesAdapter extends BaseAdapter implements
		View.OnClickListener {
	private List<GroupModel> groupNames;
	private LayoutInflater mInflater;
	private Context context;
	private ManageGroupNamesAdapter adapter;
	private SlideListView list_group_manage_groupnames;
	private int width;
	private int height;
	/**
	 * Row index used by the dialogs. It keeps its last value when the slide position is 1 or less,
	 * and starts at 0.
	 */
	private int tempPosition = 0;
	/**
	 * Shared across calls and reassigned on every getView, so it only reflects the row bound last.
	 */
	private ViewHolder holder;

	public ManageGroupNamesAdapter(Context context,
			List<GroupModel> groupNames, int width, int height,
			SlideListView list_group_manage_groupnames) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.width = width;
		this.height = height;
		this.groupNames = groupNames;
		this.list_group_manage_groupnames = list_group_manage_groupnames;
	}

	@Override
	public int getCount() {
		return groupNames.size();
	}

	@Override
	public Object getItem(int position) {
		return groupNames.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Listeners and layout params are attached only when a row is first inflated; reused rows
		// keep them and only rebind text below.
		if (convertView == null) {
			this.holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.activity_item_groupname,
					null);
			holder.tv_activtiy_item_group_name_groupname = (TextView) convertView
					.findViewById(R.id.tv_activtiy_item_group_name_groupname);
			holder.btn_activtiy_item_group_name_delete = (Button) convertView
					.findViewById(R.id.btn_activtiy_item_group_name_delete);
			holder.btn_activtiy_item_group_name_delete.setOnClickListener(this);
			holder.layout_activtiy_item_group_name = (RelativeLayout) convertView
					.findViewById(R.id.layout_activtiy_item_group_name);
			holder.iv_activtiy_item_group_name_delete = (ImageView) convertView
					.findViewById(R.id.iv_activtiy_item_group_name_delete);
			holder.btn_activtiy_item_group_name_modify = (Button) convertView
					.findViewById(R.id.btn_activtiy_item_group_name_modify);
			holder.btn_activtiy_item_group_name_modify.setOnClickListener(this);
			holder.relayout_activtiy_item_group_name_modify1 = (RelativeLayout) convertView
					.findViewById(R.id.relayout_activtiy_item_group_name_modify1);
			// With width 1080 and height 1920 the row is 1080 by 153 pixels (153.6 truncated), and
			// the hidden action area is 270 by 153.
			LinearLayout.LayoutParams linearLayout = new LinearLayout.LayoutParams(
					width, (int) (height * 0.08));
			linearLayout.topMargin = 0;
			holder.layout_activtiy_item_group_name
					.setLayoutParams(linearLayout);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			holder.tv_activtiy_item_group_name_groupname
					.setLayoutParams(layoutParams);
			// The separator is 1350 by 3 pixels for that screen, wider than the screen, and its
			// top margin of 153 equals the row height so it sits just under the row.
			RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams(
					(int) (width * 1.25), (int) (height * 0.002));
			param1.topMargin = (int) (0.08 * height);
			holder.iv_activtiy_item_group_name_delete.setLayoutParams(param1);
			// Both buttons are 75 by 76 pixels for that screen. Delete sits 162 pixels from its
			// left edge, and rename sits 32 pixels in from the left of its own container.
			RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(
					(int) (width * 0.07), (int) (height * 0.04));
			param2.addRule(RelativeLayout.CENTER_VERTICAL);
			param2.leftMargin = (int) (0.15 * width);
			holder.btn_activtiy_item_group_name_delete
					.setLayoutParams(param2);
			RelativeLayout.LayoutParams param3 = new RelativeLayout.LayoutParams(
					(int) (width * 0.07), (int) (height * 0.04));
			param3.leftMargin = (int) (0.03 * width);
			param3.addRule(RelativeLayout.CENTER_VERTICAL);
			holder.btn_activtiy_item_group_name_modify.setLayoutParams(param3);
			LinearLayout.LayoutParams param0 = new LinearLayout.LayoutParams(
					(int) (width * 0.25), (int) (height * 0.08));
			holder.relayout_activtiy_item_group_name_modify1
					.setLayoutParams(param0);
			
			convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder) convertView.getTag();
		}
				// Tapping the name only shows a hint toast.
				holder.tv_activtiy_item_group_name_groupname.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Toast.makeText(context, context.getString(R.string.left_slide_group), Toast.LENGTH_SHORT).show();
					}
				});
				holder.tv_activtiy_item_group_name_groupname.setText(groupNames
						.get(position).getGroup_name());
		return convertView;

	}

	@Override
	public void onClick(View v) {
		// The slide position is offset by two to index groupNames: a slide position of 5 selects
		// groupNames.get(3). Values 0 and 1 leave the previous tempPosition in place.
		if (list_group_manage_groupnames.getSlidePosition() > 1) {
			tempPosition = list_group_manage_groupnames.getSlidePosition() - 2;
		}
		// Any other view id falls through and does nothing.
		switch (v.getId()) {
		case R.id.btn_activtiy_item_group_name_delete:
			// Dialog type 1: delete group
			new GroupDialog(context, 1,
					groupNames.get(tempPosition).getGroup_id()).createDialog(
					width, height, list_group_manage_groupnames, adapter);
			break;
		case R.id.btn_activtiy_item_group_name_modify:
			// Dialog type 2: rename group
			new GroupDialog(context, 2,
					groupNames.get(tempPosition).getGroup_id()).createDialog(
					width, height, list_group_manage_groupnames, adapter);
			break;
		}
	}

	static class ViewHolder {
		private TextView tv_activtiy_item_group_name_groupname;
		private Button btn_activtiy_item_group_name_delete;
		private RelativeLayout layout_activtiy_item_group_name;
		private ImageView iv_activtiy_item_group_name_delete;
		private Button btn_activtiy_item_group_name_modify;
		private RelativeLayout relayout_activtiy_item_group_name_modify1;
	}

}
