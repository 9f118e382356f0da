/*
 * Shows a list of strings, one per fixed-height row, with row sizes derived from the screen width
 * and height passed in. Layout params are set once when a row is inflated, and each bind
 * re-centers the text and fills it from the data at that position.
 */
package com.dalbelia.vicard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.dalbelia.vicard.activity.R;

import java.util.List;

public class VersionInfoAdapter extends BaseAdapter{

	private Context context;
	private List<String> data;
	private int height;
	private int width;
	/**
	 * Reassigned on each call to the holder of the row being bound.
	 */
	private ViewHolder holder;
	private LayoutInflater mInflater;

	public VersionInfoAdapter(Context context, int width, int height,
			List<String> data) {
		this.context = context;
		mInflater = LayoutInflater.from(this.context);
		this.width = width;
		this.height = height;
		this.data = data;
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_contact_us, null);
			holder.relayout_item_contact_us = (RelativeLayout) convertView
					.findViewById(R.id.relayout_item_contact_us);
			holder.tv_item__contact_us_value = (TextView) convertView
					.findViewById(R.id.tv_item__contact_us_value);

			// Each row is the full width and 6% of the height, for example 48 px when height is
			// 800.
			LayoutParams param = new LayoutParams(width, (int) (height * 0.06));
			holder.relayout_item_contact_us.setLayoutParams(param);

			// Vertically centered with a left margin of 2% of the width; these params last only
			// until the bind below replaces them.
			RelativeLayout.LayoutParams param1 = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			param1.addRule(RelativeLayout.CENTER_VERTICAL);
			param1.leftMargin = (int) (width * 0.02);
			holder.tv_item__contact_us_value.setLayoutParams(param1);
			convertView.setTag(holder);// 绑定ViewHolder对象
		} else {
			holder = (ViewHolder) convertView.getTag();// 取出ViewHolder对象
		}
		// Replaces the text params on every bind, including a row's first one, so the text ends up
		// centered both ways and the 2% margin never applies.
		RelativeLayout.LayoutParams param1 = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		param1.addRule(RelativeLayout.CENTER_IN_PARENT);
		holder.tv_item__contact_us_value.setLayoutParams(param1);
		holder.tv_item__contact_us_value.setText(data.get(position));
		return convertView;
	}

	static class ViewHolder {
		private TextView tv_item__contact_us_value;
		private RelativeLayout relayout_item_contact_us;
	}
}
