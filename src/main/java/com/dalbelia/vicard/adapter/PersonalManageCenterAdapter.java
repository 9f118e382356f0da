/*
 * Fills a plain list of text entries for the personal management screen, one string per row, each
 * under a thin divider. Row views are recycled through a ViewHolder, so sizing happens once per
 * inflated view and each bind only sets text and visibility.
 */
package com.dalbelia.vicard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalbelia.vicard.activity.R;

import java.util.List;

public class PersonalManageCenterAdapter extends BaseAdapter{
	
	private Context context;
	private List<String> items;
	private LayoutInflater mInflater;
	private int width;
	private int height;
	/**
	 * Overwritten on every getView, so it holds the row bound last.
	 */
	private ViewHolder holder;
	
	public PersonalManageCenterAdapter(Context context, List<String> items, int width, int height){
		this.context = context;
		this.items = items;
		this.mInflater = LayoutInflater.from(context);
		this.width = width;
		this.height = height;
	}
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			this.holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_personal_manage_center, null);
			holder.tv_personal_manage_center = (TextView) convertView.findViewById(R.id.tv_personal_manage_center);
			holder.relayout_personal_manage_center = (RelativeLayout) convertView.findViewById(R.id.relayout_personal_manage_center);
			holder.iv_personal_manage_center = (ImageView) convertView.findViewById(R.id.iv_personal_manage_center);
			
			// With width 1080 and height 1920 the divider is 1080 by 3 pixels, the row below it is
			// 1080 by 153, and the text starts 54 pixels from the left.
			RelativeLayout.LayoutParams param7 = new RelativeLayout.LayoutParams(width, (int)(height * 0.002));
			holder.iv_personal_manage_center.setLayoutParams(param7);

			RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams(width, (int)(height * 0.08));
			// BELOW keeps the row under the divider rather than overlapping it.
			param1.addRule(RelativeLayout.BELOW, R.id.iv_personal_manage_center);
			holder.relayout_personal_manage_center.setLayoutParams(param1);

			RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
			param2.addRule(RelativeLayout.CENTER_VERTICAL);
			param2.leftMargin = (int)(width * 0.05);
			holder.tv_personal_manage_center.setLayoutParams(param2);
			
			convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Visibility is reset on every bind, so a recycled row always shows its divider.
		holder.iv_personal_manage_center.setVisibility(View.VISIBLE);
		holder.tv_personal_manage_center.setText(items.get(position));
		return convertView;
	}
	
		static class ViewHolder{
			private TextView tv_personal_manage_center;
			private ImageView iv_personal_manage_center;
			private RelativeLayout relayout_personal_manage_center;
		}

}
