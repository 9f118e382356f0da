/*
 * Binds a list of Email_Message items to rows. Each row shows the item's content, a check box and
 * an optional section header, taken from the title list at the same position. A row's sizes are
 * fractions of the width and height passed in. The check box listener writes each toggle back into
 * the item's checked flag, so getValues gives the caller the user's selections. The title list
 * must hold at least as many entries as values; a null entry means that row has no header.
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
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.dalbelia.vicard.activity.R;
import com.dalbelia.vicard.model.Email_Message;

import java.util.List;

public class SendMessageAndEmailAdapter extends BaseAdapter {

	private Context context;
	private int width;
	private int height;
	private List<String> title;
	private List<Email_Message> values;
	/**
	 * Reassigned on every getView call, so it points at whichever row was bound last; each row
	 * keeps its own holder in its view tag.
	 */
	private ViewHolder holder;
	private LayoutInflater mInflater;

	public SendMessageAndEmailAdapter(Context context, List<String> title,
			List<Email_Message> values, int width, int height) {
		this.context = context;
		mInflater = LayoutInflater.from(this.context);
		this.width = width;
		this.height = height;
		this.title = title;
		this.values = values;
	}

	// 获取集合的长度
	@Override
	public int getCount() {
		return values.size();
	}

	// 返回集合中的元素
	@Override
	public Object getItem(int position) {
		return values.get(position);
	}

	// 返回集合中元素的位置
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Only a newly inflated row gets layout params and a listener. A recycled row keeps both and
	 * is only rebound to the new position's data.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_send_message_email,
					null);
			holder.tv_item_send_message_email = (TextView) convertView
					.findViewById(R.id.tv_item_send_message_email);
			holder.tv_item_send_message_email_title = (TextView) convertView
					.findViewById(R.id.tv_item_send_message_email_title);
			holder.cb_item_send_message_email = (CheckBox) convertView
					.findViewById(R.id.cb_item_send_message_email);
			holder.relayout_item_send_message_email = (RelativeLayout) convertView
					.findViewById(R.id.relayout_item_send_message_email);
			holder.relayout_item_send_message_email_title = (RelativeLayout) convertView
					.findViewById(R.id.relayout_item_send_message_email_title);

			LayoutParams param = new LayoutParams((int) (width * 0.5),
					(int) (height * 0.06));
			param.addRule(RelativeLayout.CENTER_VERTICAL);
			param.leftMargin = (int) (width * 0.1);
			holder.tv_item_send_message_email.setLayoutParams(param);

			// A square check box, 7% of the width on each side, placed 85% of the width from the
			// left. With a width of 720 that is 50 px wide at a 612 px margin.
			LayoutParams param1 = new LayoutParams((int) (width * 0.07),
					(int) (width * 0.07));
			param1.addRule(RelativeLayout.CENTER_VERTICAL);
			param1.leftMargin = (int) (width * 0.85);
			holder.cb_item_send_message_email.setLayoutParams(param1);

			LayoutParams param2 = new LayoutParams(width,
					(int) (height * 0.08));
			param2.addRule(RelativeLayout.BELOW,
					R.id.relayout_item_send_message_email_title);
			holder.relayout_item_send_message_email.setLayoutParams(param2);

			LayoutParams param3 = new LayoutParams(width,
					(int) (height * 0.08));
			param3.topMargin = 0;
			holder.relayout_item_send_message_email_title
					.setLayoutParams(param3);
			holder.cb_item_send_message_email
					.setOnCheckedChangeListener(new OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// 复用的条目按当前绑定的位置更新
							int index = (Integer) buttonView.getTag();
							// The index comes from the tag set at the latest bind, not from the
							// captured position. The listener is attached once, and the row may
							// since have been recycled for another item.
							values.get(index).setChecked(isChecked);
							buttonView.setChecked(isChecked);
							System.out.println(values.get(index)
									.getContent());
						}
					});
			convertView.setTag(holder);// 绑定ViewHolder对象
		} else {
			holder = (ViewHolder) convertView.getTag();// 取出ViewHolder对象
		}
		// 分类
		if (title.get(position) == null) {
			holder.relayout_item_send_message_email_title.setVisibility(View.GONE);
		} else {
			holder.relayout_item_send_message_email_title.setVisibility(View.VISIBLE);
			holder.tv_item_send_message_email_title.setText(title.get(position));
		}
		// The tag must be set before setChecked. setChecked fires the listener when the state
		// changes, and the listener reads this tag to pick the item to update; with the old tag it
		// would write this item's state into the previous one.
		holder.cb_item_send_message_email.setTag(position);
		holder.cb_item_send_message_email.setChecked(values.get(position)
				.isChecked());
		holder.tv_item_send_message_email.setText(values.get(position)
				.getContent());
		return convertView;
	}
	
	/**
	 * Returns the adapter's own list, so flags set through the check boxes are visible to the
	 * caller.
	 */
	public List<Email_Message> getValues() {
		return values;
	}

	static class ViewHolder {
		private TextView tv_item_send_message_email_title;
		private TextView tv_item_send_message_email;
		private RelativeLayout relayout_item_send_message_email;
		private RelativeLayout relayout_item_send_message_email_title;
		private CheckBox cb_item_send_message_email;
	}

}
