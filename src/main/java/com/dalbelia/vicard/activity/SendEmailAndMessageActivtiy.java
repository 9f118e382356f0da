/*
 * Lists the email addresses, or the mobile and fax numbers, of the cards whose ids arrive in the
 * intent. The user ticks entries and the ticked ones go to a mail or SMS app. onCreate sizes the
 * views from the screen. onStart rebuilds the values list with one entry per address, and a
 * parallel title list holding the card's user name on that card's first entry and null on the
 * rest, then creates a new adapter. Item clicks flip a checkbox together with the entry's checked
 * flag, and the OK button reads those flags. The "flag" extra ("email" or "message") picks the
 * mode; any other value or none leaves the list empty.
 */
package com.dalbelia.vicard.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.Toast;

import com.dalbelia.vicard.adapter.SendMessageAndEmailAdapter;
import com.dalbelia.vicard.model.CardModel;
import com.dalbelia.vicard.model.Email_Message;
import com.dalbelia.vicard.utils.SqilteOpera;

import java.util.ArrayList;
import java.util.List;

public class SendEmailAndMessageActivtiy extends Activity implements OnClickListener {

	// 设置分辨率
	private int width, height;

	// 管理页面
	private RelativeLayout rlayout_send_email_message;
	private Button btn_send_email_ok, btn_send_email_back;

	// 选中数据
	private List<String> selected_card_ids = new ArrayList<String>();
	private List<CardModel> selectedCardModels = new ArrayList<CardModel>();

	// 列表
	private ListView list_send_email_message;
	/**
	 * Recreated on every onStart; onClick reads the ticked state from its entries rather than from
	 * the row views.
	 */
	private SendMessageAndEmailAdapter adapter;

	// 变量标签
	private String flag = "";

	// 数据存储
	private List<Email_Message> values = new ArrayList<Email_Message>();
	/**
	 * Parallel to values by index: title.get(i) labels values.get(i), or is null when the row
	 * belongs to the same card as the one above.
	 */
	private List<String> title = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 设置无标题窗口无状态栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Fullscreen only; unlike the other screens, this one does not keep the screen on.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// 获取分辨率
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// 加载布局
		setContentView(R.layout.activity_send_email_message);
		// Width and height are set before findView, which multiplies them into every LayoutParams.
		width = dm.widthPixels;
		height = dm.heightPixels;
		findView();
	}

	@Override
	protected void onStart() {
		super.onStart();
		Intent intent = getIntent();

		// 传递参数
		selected_card_ids = intent.getStringArrayListExtra("selected_card_ids");
		// Extras are read again on every onStart, so the list always reflects the intent that
		// started this screen.
		flag = intent.getStringExtra("flag");

		// onStart runs again when the user returns from the mail or SMS app; without these clears
		// the same entries would be appended a second time.
		values.clear();
		title.clear();

		selectedCardModels.clear();
		// This replaces the list object, so the clear above only matters for the old instance.
		selectedCardModels = SqilteOpera.selectCardInfosByCardId(getApplicationContext(), selected_card_ids);

		if (flag != null && flag.equals("email")) {// 1、邮件
			for (int i = 0; i < selectedCardModels.size(); i++) {
				boolean isChange = true;
				if (selectedCardModels.get(i).getEmail() != null && !selectedCardModels.get(i).getEmail().equals("")) {
					for (int y = 0; y < selectedCardModels.get(i).getEmail().split(" ").length; y++) {
						Email_Message email_message = new Email_Message();
						email_message.setContent(selectedCardModels.get(i).getEmail().split(" ")[y]);
						values.add(email_message);
						if (isChange) {
							title.add(selectedCardModels.get(i).getUserName());
							isChange = false;
						} else {
							title.add(null);
						}
					}
				}
			}
		} else if (flag != null && flag.equals("message")) {// 2、短信
			// Mobile numbers come first, with the name on the first of them; fax numbers follow
			// and always get a null title. A card with faxes but no mobile number therefore shows
			// no name row at all.
			for (int i = 0; i < selectedCardModels.size(); i++) {
				boolean isChange = true;
				if (selectedCardModels.get(i).getMobilePhone() != null && !selectedCardModels.get(i).getMobilePhone().equals("")) {
					for (int y = 0; y < selectedCardModels.get(i).getMobilePhone().split(" ").length; y++) {
						Email_Message email_message = new Email_Message();
						email_message.setContent(selectedCardModels.get(i).getMobilePhone().split(" ")[y]);
						values.add(email_message);
						if (isChange) {
							title.add(selectedCardModels.get(i).getUserName());
							isChange = false;
						} else {
							title.add(null);
						}
					}
				}

				if (selectedCardModels.get(i).getFax() != null && !selectedCardModels.get(i).getFax().equals("")) {
					for (int y = 0; y < selectedCardModels.get(i).getFax().split(" ").length; y++) {
						Email_Message email_message = new Email_Message();
						email_message.setContent(selectedCardModels.get(i).getFax().split(" ")[y]);
						values.add(email_message);
						title.add(null);
					}
				}
			}
		}

		// A fresh adapter on each onStart means every entry starts unticked again.
		adapter = new SendMessageAndEmailAdapter(getApplicationContext(), title, values, width, height);
		list_send_email_message.setAdapter(adapter);
	}

	private void findView() {
		rlayout_send_email_message = (RelativeLayout) findViewById(R.id.rlayout_send_email_message);
		btn_send_email_ok = (Button) findViewById(R.id.btn_send_email_ok);
		btn_send_email_back = (Button) findViewById(R.id.btn_send_email_back);

		list_send_email_message = (ListView) findViewById(R.id.list_send_email_message);

		// 设置控件位置和大小
		LayoutParams rlayout_send_email_messageParams = new LayoutParams(width, (int) (height * 0.06));
		rlayout_send_email_messageParams.topMargin = 0;
		rlayout_send_email_message.setLayoutParams(rlayout_send_email_messageParams);

		LayoutParams btn_send_email_okParams = new LayoutParams((int) (width * 0.22), (int) (height * 0.04));
		btn_send_email_okParams.leftMargin = (int) (width * 0.8);
		btn_send_email_okParams.addRule(RelativeLayout.CENTER_VERTICAL);
		btn_send_email_ok.setLayoutParams(btn_send_email_okParams);
		btn_send_email_ok.setOnClickListener(this);

		LayoutParams btn_send_email_backParams = new LayoutParams((int) (width * 0.2), (int) (height * 0.035));
		btn_send_email_backParams.leftMargin = (int) (width * 0.02);
		btn_send_email_backParams.addRule(RelativeLayout.CENTER_VERTICAL);
		btn_send_email_back.setLayoutParams(btn_send_email_backParams);
		btn_send_email_back.setOnClickListener(this);

		LayoutParams list_send_email_messageParams = new LayoutParams(width, (int) (height * 0.94));
		list_send_email_messageParams.topMargin = (int) (height * 0.06);
		list_send_email_messageParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		list_send_email_message.setLayoutParams(list_send_email_messageParams);
		list_send_email_message.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
				// The click position is used directly as the index into the adapter's entries.
				System.out.println("position:" + position);
				// Both the visible checkbox and the entry's flag are flipped, because the OK
				// button sends only entries whose flag is set; changing the checkbox alone would
				// send nothing.
				CheckBox cb = (CheckBox) view.findViewById(R.id.cb_item_send_message_email);
				if (cb.isChecked()) {
					cb.setChecked(false);
					adapter.getValues().get(position).setChecked(false);
				} else {
					cb.setChecked(true);
					adapter.getValues().get(position).setChecked(true);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.btn_send_email_ok:
			// With nothing ticked, the mail chooser still opens, with an empty recipient list.
			if (flag != null && flag.equals("email")) {

				// The recipients are the checked addresses alone, in list order.
				List<String> emailReciver = new ArrayList<String>();
				for (int i = 0; i < values.size(); i++) {
					if (adapter.getValues().get(i).isChecked())
						emailReciver.add(adapter.getValues().get(i).getContent());
				}

				// ACTION_SENDTO with a bare "mailto:" URI limits the choice to email apps; the
				// recipients travel in EXTRA_EMAIL instead of the URI.
				Intent email = new Intent(android.content.Intent.ACTION_SENDTO);
				email.setData(Uri.parse("mailto:"));

				String emailSubject = "汇卡名片发送";
				// The body is the same text as the subject.
				String emailBody = emailSubject.toString();

				email.putExtra(android.content.Intent.EXTRA_EMAIL, emailReciver.toArray(new String[0]));
				email.putExtra(android.content.Intent.EXTRA_SUBJECT, emailSubject);
				email.putExtra(android.content.Intent.EXTRA_TEXT, emailBody);
				startActivity(Intent.createChooser(email, "请选择邮件发送软件"));

			} else if (flag != null && flag.equals("message")) {
				// Ticked numbers are joined with ";" in list order, for example "111" and "222"
				// give "smsto:111;222".
				String numbers = "";
				for (int i = 0; i < adapter.getValues().size(); i++) {
					if (adapter.getValues().get(i).isChecked()) {
						if (numbers.equals("")) {
							numbers = adapter.getValues().get(i).getContent();
						} else {
							numbers = numbers + ";" + adapter.getValues().get(i).getContent();
						}
					}
				}
				System.out.println("numbers:" + numbers);
				// numbers starts as "" and is never null, so the empty check is what decides
				// between opening the SMS app and showing the toast.
				if (numbers != null && !numbers.equals("")) {
					Intent sendIntent = new Intent(android.content.Intent.ACTION_SENDTO, Uri.parse("smsto:" + numbers));
					startActivity(sendIntent);
				} else {
					Toast.makeText(getApplicationContext(), getString(R.string.choosedata), Toast.LENGTH_SHORT).show();
				}
			}
			break;

		case R.id.btn_send_email_back:
			// The back button opens PersonalMainActivity and then finishes, the same route the
			// back key takes below.
			intent = new Intent(this, PersonalMainActivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 监听手机返回键
		Intent intent = null;
		// A repeat count of 0 makes a held back key act once. Back is always consumed; other keys
		// get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			intent = new Intent(this, PersonalMainActivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
