/*
 * Binds a list of contact-us strings to a ListView, and styles and handles each row by whether its
 * text appears in the separate title list. getView inflates a row or reuses a recycled one through
 * the shared holder, sizes it from the screen width and height passed in, and registers the
 * adapter as the list's click handler. onItemClick then maps two fixed row positions to a dial
 * screen or an email chooser.
 */
package com.dalbelia.vicard.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.dalbelia.vicard.activity.R;

import java.util.List;

/**
 * 联系我们页面listview的适配器
 */
public class ContactUsAdapter extends BaseAdapter implements OnItemClickListener{
	private LayoutInflater mInflater;
	/**
	 * Row texts. Their order matters because onItemClick acts only on positions 1 and 3.
	 */
	private List<String> data ;
	/**
	 * Header texts. Any row whose text equals one of these is drawn as a header and ignores
	 * clicks.
	 */
	private List<String> title ;
	private int width,height;
	private Context context;
	private ListView listview_contact_us_data;
	private ViewHolder holder;
	
	//构造方法的参数（上下文，屏幕宽度，屏幕高度，列表值的关键字，列表值，listview）
	public ContactUsAdapter(Context context, int width, int height, List<String> title, List<String> data, ListView listview_contact_us_data) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.width = width;
		this.height = height;
		this.title = title;
		this.data = data;
		this.listview_contact_us_data = listview_contact_us_data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_contact_us, null);
			holder.relayout_item_contact_us = (RelativeLayout) convertView.findViewById(R.id.relayout_item_contact_us);
			holder.tv_item__contact_us_value = (TextView) convertView.findViewById(R.id.tv_item__contact_us_value);
			
			// Row height is 6% of the screen height (1920 gives 115 px), and the width is the full
			// screen width.
			LayoutParams relayoutParams = new LayoutParams(width, (int)(height*0.06));
			holder.relayout_item_contact_us.setLayoutParams(relayoutParams);
			
			LayoutParams tVParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			tVParams.addRule(RelativeLayout.CENTER_VERTICAL);
			// Left margin is 2% of the width, so a width of 1080 gives 21 px.
			tVParams.leftMargin = (int) (width * 0.02);
			holder.tv_item__contact_us_value.setLayoutParams(tVParams);
			
			// Runs each time a new row is inflated, so the adapter is the click handler as soon as
			// the first row is built.
			listview_contact_us_data.setOnItemClickListener(this);
			
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Checked on every bind, because a recycled row may have been a header row before.
		if (title.contains(data.get(position))) {
			holder.relayout_item_contact_us.setBackgroundResource(R.drawable.bg_vicard_manage);
		}else {
			holder.relayout_item_contact_us.setBackgroundColor(Color.WHITE);
		}
		holder.tv_item__contact_us_value.setText(data.get(position));
		
		return convertView;
	}

	static class ViewHolder{
		private RelativeLayout relayout_item_contact_us;
		private TextView tv_item__contact_us_value;
	}

	public void onItemClick(AdapterView<?> l, View v, int position, long arg3) {
		// Header rows are skipped. Of the other rows, only positions 1 and 3 do anything.
		if (!title.contains(data.get(position))) {
			if (position == 1) {
				// Expects text like "Tel:12345". The part after the first colon, "12345", becomes
				// the tel: number.
				String[] strs = data.get(position).split(":");
				Intent intent = new Intent();  
				intent.setAction(Intent.ACTION_DIAL);  
				intent.setData(Uri.parse("tel:"+strs[1]));
				context.startActivity(intent);
			}else if (position == 3) {
				String strs = data.get(position);
				// ACTION_SENDTO with a bare mailto: URI limits the choice to mail apps. The whole
				// row text is used as the single recipient address.
				Intent email = new Intent(android.content.Intent.ACTION_SENDTO); 
				email.setData(Uri.parse("mailto:")); 
				String[] emailReciver = new String[]{strs};
				String emailSubject = "汇卡名片发送";
				String emailBody = emailSubject.toString();
				email.putExtra(android.content.Intent.EXTRA_EMAIL,emailReciver);
				email.putExtra(android.content.Intent.EXTRA_SUBJECT, emailSubject);
				email.putExtra(android.content.Intent.EXTRA_TEXT, emailBody);
				context.startActivity(Intent.createChooser(email, "请选择邮件发送软件"));
			}
		}
	}
	
}
