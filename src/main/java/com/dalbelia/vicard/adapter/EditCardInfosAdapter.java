/*
 * Shows a card's key/value pairs as a grouped list in which each group of rows sharing a key ends
 * with an extra "add" row for that key. The constructor expands the card's keys and values into
 * the public selectedCardModel and inserts those placeholder rows. getCount, getItem and getView
 * then read only that expanded model. getView picks each row's look by comparing its key with the
 * previous row's key: first row, new group, repeated key, or add placeholder.
 */
package com.dalbelia.vicard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.dalbelia.vicard.activity.R;
import com.dalbelia.vicard.model.CardModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示和编辑名片信息页面的listview的适配器
 */
public class EditCardInfosAdapter extends BaseAdapter{
	private LayoutInflater mInflater;
	private ViewHolder holder;
	private Context context;
	/**
	 * Expanded key/value lists shown by the list. They are filled once, by the constructor.
	 */
	public CardModel selectedCardModel = new CardModel();
	private List<CardModel> cardInfos;
	private List<String> showCardDetailsInfos = new ArrayList<String>();
	private int srcWidth;
	private int srcHeight;
	private String tempKey = "";
	private List<String> keys = new ArrayList<String>();
	private List<String> values = new ArrayList<String>();
	
	public EditCardInfosAdapter(CardModel cardmodel, Context context, int srcWidth, int srcheight) {
		this.srcWidth = srcWidth;
		this.srcHeight = srcheight;
		this.context = context;
		mInflater = LayoutInflater.from(context);
		// Loops over the values, so the card's key list must be at least as long as its value
		// list.
		for (int i = 0; i < cardmodel.getValues().size(); i++) {
			keys.add(cardmodel.getKeys().get(i));
			values.add(cardmodel.getValues().get(i));
			// Index 0 never gets a placeholder after it, even when the next key differs.
			if (i > 0) {
				// Example: keys Name, Phone, Phone, Email expand to Name, Phone, Phone, add-Phone,
				// Email, add-Email. A placeholder follows the last entry of each run of equal keys
				// after index 0, and also follows the final entry.
				if((i+1) < cardmodel.getValues().size() && 
						!cardmodel.getKeys().get(i).equals(cardmodel.getKeys().get(i+1))){
					// A placeholder's key and value are the same text, built by wrapping the key
					// in the add and info string resources.
					keys.add(context.getString(R.string.add)+cardmodel.getKeys().get(i)+context.getString(R.string.info));
					values.add(context.getString(R.string.add)+cardmodel.getKeys().get(i)+context.getString(R.string.info));
				}else if((i+1)==cardmodel.getValues().size()){
					keys.add(context.getString(R.string.add)+cardmodel.getKeys().get(i)+context.getString(R.string.info));
					values.add(context.getString(R.string.add)+cardmodel.getKeys().get(i)+context.getString(R.string.info));
				}
			}
		}
		selectedCardModel.setKeys(keys);
		selectedCardModel.setValues(values);
	}


	@Override
	public int getCount() {
		return selectedCardModel.getValues().size();
	}

	@Override
	public Object getItem(int position) {
		return selectedCardModel.getValues().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_edit_card_infos, null);
			holder.iv_item_edit_infos = (ImageView) convertView.findViewById(R.id.iv_item_edit_infos);
			holder.iv_item_edit_infos_line1 = (ImageView) convertView.findViewById(R.id.iv_item_edit_infos_line1);
			holder.layout_item_edit_infos = (LinearLayout) convertView.findViewById(R.id.layout_item_edit_infos);
			holder.tv_item_edit_infos_key = (TextView) convertView.findViewById(R.id.tv_item_edit_infos_key);
			holder.tv_item_edit_infos_value = (TextView) convertView.findViewById(R.id.tv_item_edit_infos_value);
			holder.iv_item_edit_infos_line = (ImageView) convertView.findViewById(R.id.iv_item_edit_infos_line);
			holder.tv_item_edit_infos_add = (TextView) convertView.findViewById(R.id.tv_item_edit_infos_add);
			
			// At 1080 by 1920 px, the key column is 302 px wide, the divider 2 px and the value
			// 756 px, all 134 px tall. Together they span 98.2% of the width.
			LayoutParams ivItemEditInfosParams = new LayoutParams((int)(srcWidth*0.28), (int)(srcHeight*0.07));
			holder.tv_item_edit_infos_key.setLayoutParams(ivItemEditInfosParams);
			LayoutParams ivItemEditInfosLineParams = new LayoutParams((int)(srcWidth*0.002), (int)(srcHeight*0.07));
			holder.iv_item_edit_infos_line.setLayoutParams(ivItemEditInfosLineParams);
			LayoutParams tvItemEditInfosValueParams = new LayoutParams((int)(srcWidth*0.7), (int)(srcHeight*0.07));
			holder.tv_item_edit_infos_value.setLayoutParams(tvItemEditInfosValueParams);
			LayoutParams ivItemEditInfosParams1 = new LayoutParams(srcWidth, (int)(srcHeight*0.07));
			holder.iv_item_edit_infos.setLayoutParams(ivItemEditInfosParams1);
			// Height is 0.1% of the screen height, which truncates to 0 px on screens under 1000
			// px tall.
			LayoutParams ivItemEditInfosLineParams1 = new LayoutParams(srcWidth, (int)(srcHeight*0.001));
			holder.iv_item_edit_infos_line1.setLayoutParams(ivItemEditInfosLineParams1);
			LayoutParams tVItemEditInfosAddParams = new LayoutParams(srcWidth, (int) (srcHeight * 0.07));
			holder.tv_item_edit_infos_add.setLayoutParams(tVItemEditInfosAddParams);
			
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Recycled rows keep their old visibility, so every view is reset here before the cases
		// below adjust it.
		holder.iv_item_edit_infos_line1.setVisibility(View.VISIBLE);
		holder.iv_item_edit_infos.setVisibility(View.VISIBLE);
		holder.layout_item_edit_infos.setVisibility(View.VISIBLE);
		holder.tv_item_edit_infos_key.setVisibility(View.VISIBLE);
		holder.tv_item_edit_infos_add.setVisibility(View.GONE);
		// The first row shows its key and value with both separator images hidden.
		if (position == 0) {
			holder.tv_item_edit_infos_key.setText(selectedCardModel.getKeys().get(position));
			holder.tv_item_edit_infos_value.setText(selectedCardModel.getValues().get(position));
			holder.iv_item_edit_infos.setVisibility(View.GONE);
			holder.iv_item_edit_infos_line1.setVisibility(View.GONE);
			holder.tv_item_edit_infos_add.setVisibility(View.GONE);
		}else if (selectedCardModel.getKeys().get(position-1).equals(selectedCardModel.getKeys().get(position)) || 
				selectedCardModel.getKeys().get(position).equals(context.getString(R.string.add)+selectedCardModel.getKeys().get(position-1)+context.getString(R.string.info))){
			// The enclosing branch takes rows whose key equals the previous key or equals add +
			// previous key + info. The second form is a placeholder, and the test works because
			// placeholders sit right after their group's last entry.
			if (selectedCardModel.getKeys().get(position).equals(context.getString(R.string.add)+selectedCardModel.getKeys().get(position-1)+context.getString(R.string.info))) {
				// Placeholder rows show only the add text at full width. The key/value layout is
				// hidden.
				holder.tv_item_edit_infos_add.setText(selectedCardModel.getKeys().get(position));
				holder.tv_item_edit_infos_add.setVisibility(View.VISIBLE);
				holder.iv_item_edit_infos.setVisibility(View.GONE);
				holder.layout_item_edit_infos.setVisibility(View.GONE);
				if (selectedCardModel.getKeys().get(position).equals(context.getString(R.string.add_company))) {
				}else if (selectedCardModel.getKeys().get(position).equals(context.getString(R.string.add_address))) {
				}else if (selectedCardModel.getKeys().get(position).equals(context.getString(R.string.add_postcode))) {
				}
			}else {
				// Same key as the previous row: the key label is blanked, so a group's key shows
				// only on its first row.
				holder.iv_item_edit_infos_line1.setVisibility(View.GONE);
				holder.iv_item_edit_infos.setVisibility(View.GONE);
				holder.tv_item_edit_infos_key.setText("");
				holder.tv_item_edit_infos_value.setText(selectedCardModel.getValues().get(position));
			}
			
		}else {
			// New group: key and value are shown, and this is the only case in which
			// iv_item_edit_infos is visible.
			holder.tv_item_edit_infos_key.setText(selectedCardModel.getKeys().get(position));
			holder.tv_item_edit_infos_value.setText(selectedCardModel.getValues().get(position));
			holder.iv_item_edit_infos.setVisibility(View.VISIBLE);
			holder.iv_item_edit_infos_line1.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	static class ViewHolder{
		private ImageView iv_item_edit_infos;
		private LinearLayout layout_item_edit_infos;
		private TextView tv_item_edit_infos_key;
		private TextView tv_item_edit_infos_value;
		private ImageView iv_item_edit_infos_line;
		private ImageView iv_item_edit_infos_line1;
		private TextView tv_item_edit_infos_add;
	}

}
