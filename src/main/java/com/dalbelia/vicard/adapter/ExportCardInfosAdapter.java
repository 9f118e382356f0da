/*
 * Lists card models with a checkbox and a user name per row, so the user can pick cards for
 * export. Each checkbox writes its state into the matching model's checked flag and refreshes the
 * list. getCardmodels returns that same list, so the caller can read which cards were picked.
 */
package com.dalbelia.vicard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.dalbelia.vicard.activity.R;
import com.dalbelia.vicard.model.CardModel;

import java.util.List;

/**
 * 导出vcf文件页面，名片列表listview的适配器
 */
public class ExportCardInfosAdapter extends BaseAdapter{
	private LayoutInflater mInflater;
	private ViewHolder holder;
	private List<CardModel> cardmodels;
	private int width;
	private int height;
	private Context context;
	
	/**
	 * Returns the list given to the constructor, including the checked flags that the rows set.
	 */
	public List<CardModel> getCardmodels() {
		return cardmodels;
	}

	//构造方法的参数（上下文，名片实体类列表，屏幕宽度，屏幕高度）
	public ExportCardInfosAdapter(Context context,
			List<CardModel> cardmodels, int width, int height) {
		this.context = context;
		this.cardmodels = cardmodels;
		mInflater = LayoutInflater.from(context);
		this.width = width;
		this.height = height;
	}

	@Override
	public int getCount() {
		return cardmodels.size();
	}

	@Override
	public Object getItem(int position) {
		return cardmodels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_export_cardinfos, null);
			holder.iv_item_export_cardinfos_line = (ImageView) convertView.findViewById(R.id.iv_item_export_cardinfos_line);
			holder.relayout_item_export_cardinfos = (RelativeLayout) convertView.findViewById(R.id.relayout_item_export_cardinfos);
			holder.cb_item_export_cardinfos = (CheckBox) convertView.findViewById(R.id.cb_item_export_cardinfos);
			holder.tv_item_export_cardinfos = (TextView) convertView.findViewById(R.id.tv_item_export_cardinfos);
			// At 1080 by 1920 px, the row is 153 px tall and the line below it is 2 px.
			LayoutParams relayoutParams = new LayoutParams(width, (int)(height*0.08));
			holder.relayout_item_export_cardinfos.setLayoutParams(relayoutParams);
			RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(width, (int)(height*0.0015));
			params1.addRule(RelativeLayout.BELOW,R.id.relayout_item_export_cardinfos);
			holder.iv_item_export_cardinfos_line.setLayoutParams(params1);
			// The checkbox is a square 5% of the width on each side, so 54 px at a width of 1080.
			// Its left edge sits at 30% (324 px) and the name at 50% (540 px).
			LayoutParams cBParams = new LayoutParams((int)(width*0.05), (int)(width*0.05));
			cBParams.addRule(RelativeLayout.CENTER_VERTICAL);
			cBParams.leftMargin = (int) (width*0.3);
			holder.cb_item_export_cardinfos.setLayoutParams(cBParams);
			LayoutParams tVParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			tVParams.addRule(RelativeLayout.CENTER_VERTICAL);
			tVParams.leftMargin = (int) (width*0.5);
			holder.tv_item_export_cardinfos.setLayoutParams(tVParams);
			
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The listener is replaced before setChecked is called. On a recycled row, any state
		// change caused by binding then goes to the model at this position. If the old listener
		// were still attached, it would overwrite the flag of the row's previous model.
		holder.cb_item_export_cardinfos.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				// position is final, so the anonymous listener keeps the index of the row it was
				// bound for.
				cardmodels.get(position).setChecked(isChecked);
				// Redraws the rows so every checkbox reflects its model's flag.
				notifyDataSetChanged();//告诉adapter数据变化了
			}
		});
		holder.cb_item_export_cardinfos.setChecked(cardmodels.get(position).isChecked());
		
		holder.tv_item_export_cardinfos.setText(cardmodels.get(position).getUserName());
		return convertView;
	}
	
	static class ViewHolder{
		private RelativeLayout relayout_item_export_cardinfos;
		private ImageView iv_item_export_cardinfos_line;
		private CheckBox cb_item_export_cardinfos;
		private TextView tv_item_export_cardinfos;
	}

}
