/*
 * Fills the search result list with one row per CardModel, showing name, department and company
 * beside a picture. Row views are recycled through a ViewHolder. Layout params are computed once
 * per inflated view from the source width and height, and each bind only rebinds text. The picture
 * is the same drawable for every row.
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
import com.dalbelia.vicard.model.CardModel;

import java.util.List;

public class SearchViCardInfosAdapter extends BaseAdapter{
	
	private List<CardModel> cardInfos;
	private LayoutInflater mInflater;
	private int srcWidth;
	private int srcHeight;
	private ViewHolder holder;
	private Context context;

	public SearchViCardInfosAdapter(Context context, List<CardModel> cardInfos, int srcWidth, int srcHeight){
		this.context =context;
		this.mInflater = LayoutInflater.from(context);
		this.cardInfos =cardInfos;
		this.srcWidth = srcWidth;
		this.srcHeight = srcHeight;
	}
	@Override
	public int getCount() {
		return cardInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return cardInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_vicard_search, null);
			holder.item_text_search_name = (TextView) convertView.findViewById(R.id.item_text_search_name);
			holder.item_text_search_position = (TextView) convertView.findViewById(R.id.item_text_search_position);
			holder.iv_vicard_search_picture = (ImageView) convertView.findViewById(R.id.iv_vicard_search_picture);
			holder.item_text_search_company = (TextView) convertView.findViewById(R.id.item_text_search_company);
			// All three text lines share a left margin of 0.3 × srcWidth, which forms a column to
			// the right of the picture. The name's top offset scales with width, while the two
			// lines below scale with height.
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.topMargin = (int)(srcWidth * 0.02);
			layoutParams.leftMargin = (int)(srcWidth * 0.3);
			holder.item_text_search_name.setLayoutParams(layoutParams);
			
			RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// With srcHeight 1920, position starts 105 pixels down and company 172 pixels down
			// (172.8 truncated).
			layoutParams1.topMargin = (int)(srcHeight * 0.055);
			layoutParams1.leftMargin = (int)(srcWidth * 0.3);
			holder.item_text_search_position.setLayoutParams(layoutParams1);
			
			RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams2.topMargin = (int)(srcHeight * 0.09);
			layoutParams2.leftMargin = (int)(srcWidth * 0.3);
			holder.item_text_search_company.setLayoutParams(layoutParams2);
			
			// The picture is sized from srcWidth in both directions. With srcWidth 1080 it is 259
			// by 194 pixels, placed 32 pixels from the left, so its right edge at 291 stays clear
			// of the text column at 324.
			RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams((int)(srcWidth * 0.24), (int)(srcWidth * 0.18));
			layoutParams3.topMargin = (int)(srcWidth * 0.029);
			layoutParams3.leftMargin = (int)(srcWidth * 0.03);
			holder.iv_vicard_search_picture.setLayoutParams(layoutParams3);

			convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.item_text_search_name.setText(cardInfos.get(position).getUserName());
		// The middle line is labelled position in the layout but is filled from the card's
		// department.
		holder.item_text_search_position.setText(cardInfos.get(position).getDepartment());
		holder.item_text_search_company.setText(cardInfos.get(position).getCompany());
		// The drawable is fixed, so no per-card image is shown.
		holder.iv_vicard_search_picture.setBackgroundResource(R.drawable.test_pic);
		return convertView;
	}
	static class ViewHolder{
		private TextView item_text_search_name;
		private TextView item_text_search_position;
		private  ImageView iv_vicard_search_picture;
		private TextView item_text_search_company;
	}

}
