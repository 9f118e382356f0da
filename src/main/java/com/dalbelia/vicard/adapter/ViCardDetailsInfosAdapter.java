/*
 * Lists a card's entries, showing those found in showCardDetailsInfos as headers and the rest as
 * values. Tapping a value walks up the list to the nearest entry matching one of the titles loaded
 * in the constructor. That title decides the action kind, stored in Type, while the tapped row
 * goes in tempPosition. A one-item ActionSheet then calls onItemClick, which reads both fields to
 * dial, compose an email or open a web page. Both fields are shared by all rows and describe the
 * last tapped value.
 */
package com.dalbelia.vicard.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalbelia.vicard.activity.R;
import com.dalbelia.vicard.model.CardModel;
import com.dalbelia.vicard.view.ActionSheet;
import com.dalbelia.vicard.view.ActionSheet.MenuItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class ViCardDetailsInfosAdapter extends BaseAdapter implements
		MenuItemClickListener {

	private Context context;
	private CardModel cardModel;
	private ViewHolder holder;
	private int width;
	private int height;
	/**
	 * Card entries equal to any string here render as header rows instead of value rows.
	 */
	private List<String> showCardDetailsInfos = new ArrayList<String>();
	/**
	 * Only membership is used, to find which section a tapped value belongs to.
	 */
	private List<String> titles = new ArrayList<String>();
	/**
	 * 0 dials, 1 writes an email, 2 opens a web page; read by onItemClick.
	 */
	private int Type = 0;
	private int tempPosition = 0;

	public ViCardDetailsInfosAdapter(Context context, CardModel cardModel,
			int width, int height, List<String> showCardDetailsInfos) {
		this.context = context;
		this.cardModel = cardModel;
		this.width = width;
		this.height = height;
		this.showCardDetailsInfos = showCardDetailsInfos;
		titles.add(context.getString(R.string.mobilephone));
		titles.add(context.getString(R.string.workphone));
		titles.add(context.getString(R.string.fax));
		titles.add(context.getString(R.string.email));
		titles.add(context.getString(R.string.webpage));
		titles.add(context.getString(R.string.company));
		titles.add(context.getString(R.string.address));
		titles.add(context.getString(R.string.postcode));
	}

	@Override
	public int getCount() {

		return cardModel.getContains().size();
	}

	@Override
	public Object getItem(int position) {
		return cardModel.getContains().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.item_card_details_infos, null);
			holder.tv_cardDetailsInfos_key = (TextView) convertView
					.findViewById(R.id.tv_cardDetailsInfos_key);
			holder.tv_cardDetailsInfos_value = (TextView) convertView
					.findViewById(R.id.tv_cardDetailsInfos_value);
			holder.layout_cardDetailsInfos_key = (RelativeLayout) convertView
					.findViewById(R.id.layout_cardDetailsInfos_key);
			// Header text is 3% of the height tall and value text 6%, both indented 5% of the
			// width.
			RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
					width, (int) (0.03 * height));
			params1.leftMargin = (int) (width * 0.05);
			params1.topMargin = (int) (height * 0.022);
			holder.tv_cardDetailsInfos_key.setLayoutParams(params1);
			RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
					width, (int) (0.06 * height));
			params2.leftMargin = (int) (width * 0.05);
			params2.topMargin = (int) (height * 0.03);
			holder.tv_cardDetailsInfos_value.setLayoutParams(params2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both views are hidden first, so a recycled row keeps no visibility from its earlier item
		// before the branch below picks one.
		holder.layout_cardDetailsInfos_key.setVisibility(View.GONE);
		holder.tv_cardDetailsInfos_value.setVisibility(View.GONE);
		if (showCardDetailsInfos.contains(cardModel.getContains().get(position))) {
			holder.tv_cardDetailsInfos_key.setText(cardModel.getContains()
					.get(position));
			holder.layout_cardDetailsInfos_key.setVisibility(View.VISIBLE);
			holder.tv_cardDetailsInfos_value.setVisibility(View.GONE);
		} else {
			holder.layout_cardDetailsInfos_key.setVisibility(View.GONE);
			holder.tv_cardDetailsInfos_value.setText(cardModel.getContains()
					.get(position));
			holder.tv_cardDetailsInfos_value.setVisibility(View.VISIBLE);
		}
		// Replaced on every bind because it captures this call's position. It sits on the value
		// view, so header rows, whose value view is gone, take no taps.
		holder.tv_cardDetailsInfos_value
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						String type = "";
						tempPosition = position;
						// Steps up i rows from the tapped one and stops at the first title. For a
						// value two rows below the mobile title, i reaches 2 and type becomes that
						// title.
						for (int i = 0; i < cardModel.getContains().size(); i++) {
							if (titles.contains(cardModel.getContains().get(
									position - i))) {
								type = cardModel.getContains().get(position - i);
								break;
							}
						}
						// Company, address and postcode sections match no branch, nor does an
						// empty type when no title was found, so those taps open nothing.
						if (type.equals(context
								.getString(R.string.mobilephone))) {
							// 创建ActionSheet
							createActionSheet(cardModel.getContains().get(
									position));
							// Type is assigned after createActionSheet returns; onItemClick reads
							// it only once an item of the shown menu is tapped.
							Type = 0;
						} else if (type.equals(context
								.getString(R.string.workphone))) {
							// 创建ActionSheet
							createActionSheet(cardModel.getContains().get(
									position));
							Type = 0;
						} else if (type.equals(context
								.getString(R.string.email))) {
							// 创建ActionSheet
							createActionSheet(cardModel.getContains().get(
									position));
							Type = 1;
						} else if (type.equals(context.getString(R.string.fax))) {
							// 创建ActionSheet
							createActionSheet(cardModel.getContains().get(
									position));
							Type = 0;
						} else if (type.equals(context
								.getString(R.string.webpage))) {
							// 创建ActionSheet
							createActionSheet(cardModel.getContains().get(
									position));
							Type = 2;
						}
					}
				});
		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	static class ViewHolder {
		private TextView tv_cardDetailsInfos_key;
		private TextView tv_cardDetailsInfos_value;
		private RelativeLayout layout_cardDetailsInfos_key;
	}

	private void createActionSheet(String content) {
		context.setTheme(R.style.ActionSheetStyleIOS7);
		ActionSheet menuView = new ActionSheet(context);
		menuView.setCancelButtonTitle(context.getString(R.string.cancel));
		switch (Type) {
		case 0:
			menuView.addItems(content);
			break;
		case 1:
			menuView.addItems(content);
			break;
		case 2:
			menuView.addItems(content);
			break;
		default:
			break;
		}
		menuView.setItemClickListener(this);
		menuView.setCancelableOnTouchMenuOutside(true);
		menuView.showMenu();
	}

	/**
	 * itemPosition is not read; the target comes from Type and tempPosition.
	 */
	@Override
	public void onItemClick(int itemPosition) {
		switch (Type) {
		case 0:
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_DIAL);
			intent.setData(Uri.parse("tel:"
					+ cardModel.getContains().get(tempPosition)));
			context.startActivity(intent);
			break;
		case 1:
			// A mailto: URI with no address keeps the chooser to email apps. The recipient goes in
			// EXTRA_EMAIL as a one-element array, and the subject is also used as the body.
			Intent email = new Intent(Intent.ACTION_SENDTO);
			email.setData(Uri.parse("mailto:"));
			String emailReciver[] = { cardModel.getContains().get(tempPosition) };
			String emailSubject = "汇卡名片发送";
			// 取得邮件编辑文本
			String emailBody = emailSubject.toString();
			email.putExtra(Intent.EXTRA_EMAIL, emailReciver);
			email.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
			email.putExtra(Intent.EXTRA_TEXT, emailBody);
			context.startActivity(Intent.createChooser(email, "请选择邮件发送软件"));
			break;
		case 2:
			// Without an available network, a toast is shown and no page opens.
			if (isNetworkConnected(context)) {
				Intent intent1 = new Intent();
				//判断是否包含http://或https://
				if(cardModel.getContains().get(tempPosition).toString().trim().contains("http://")
						|| cardModel.getContains().get(tempPosition).toString().trim().contains("https://")){
					intent1.setData(Uri
							.parse(cardModel.getContains().get(tempPosition)
									.toString().trim()));
				}else{
					intent1.setData(Uri
							.parse("http://"+cardModel.getContains().get(tempPosition)
									.toString().trim()));
				}
				
				intent1.setAction(Intent.ACTION_VIEW);
				context.startActivity(intent1);
			} else {
				Toast.makeText(context,
						context.getString(R.string.please_contect_netWork),
						Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	// 判断是否有网络
	public boolean isNetworkConnected(Context context) {
		// False for a null context or when no network is active; otherwise, whether the active
		// network reports itself available.
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}
}
