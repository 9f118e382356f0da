/*
 * Lists cards for the user to tick, then exports or imports the ticked ones through
 * ExportAndImportCardInfosTask. The intent's flag chooses the source: export reads saved cards
 * from SqilteOpera, and import reads phone contacts through ContactUtils. Loading runs on a
 * background thread that reports progress to the round progress bar and then posts message 100.
 * The handler then builds the adapter on the main thread and hides the bar. The OK button needs at
 * least one ticked row; the back key and the back button both return to PersonalMainActivity with
 * index 1.
 */
package com.dalbelia.vicard.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.dalbelia.vicard.adapter.ExportCardInfosAdapter;
import com.dalbelia.vicard.model.CardModel;
import com.dalbelia.vicard.utils.ContactUtils;
import com.dalbelia.vicard.utils.ExportAndImportCardInfosTask;
import com.dalbelia.vicard.utils.SqilteOpera;
import com.dalbelia.vicard.view.RoundProgressBar;

import java.util.ArrayList;
import java.util.List;

public class ExportCardInfosActivity extends Activity implements
		View.OnClickListener {

	private RelativeLayout relayout_export_card_infos;
	private Button btn_export_card_infos_back;
	private Button btn_export_card_infos_ok;
	private TextView tv_export_card_infos_export_card;
	private ListView listview_export_card_infos_cardmodels;
	/**
	 * The loader thread replaces this list as a whole. The handler reads it only after message
	 * 100, once the thread has assigned it.
	 */
	private List<CardModel> cardInfos = new ArrayList<CardModel>();
	private ExportCardInfosAdapter exportCardInfosAdapter;
	private String flag = "";// 判断是导入还是导出，export为导出，import为导入
	private RoundProgressBar roundProgressBar;

	// 屏幕分辨率
	private int width;
	private int height;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 去除信号栏
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 获取当前手机分辨率
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		setContentView(R.layout.activity_export_card_infos);
		width = dm.widthPixels;
		height = dm.heightPixels;
		// 获取是导入还是导出
		flag = getIntent().getStringExtra("flag");
		cardInfos.clear();
		findView();// 查找控件
		// 查询本地数据
		new Thread() {
			@Override
			public void run() {
				// With a null or unknown flag, neither source is queried and the list stays empty.
				// Message 100 is still sent, so the progress bar is still hidden.
				if (flag != null && flag.equals("export")) {// 导出
					cardInfos = SqilteOpera.selectCardInfos(
							getApplicationContext(), roundProgressBar);
				} else if (flag != null && flag.equals("import")) {// 导入
					cardInfos = ContactUtils.getContactInfo(
							ExportCardInfosActivity.this, roundProgressBar);
				}
				// The adapter must be set on the main thread, so the result goes back through the
				// handler instead of touching views here.
				Message mesg = new Message();
				mesg.what = 100;
				handler.sendMessage(mesg);
			}

		}.start();

	}

	// 加载完成后显示数据
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// 100 is the only message this handler acts on; any other is ignored.
			if (msg.what == 100) {
				exportCardInfosAdapter = new ExportCardInfosAdapter(
						getApplicationContext(), cardInfos, width, height);
				listview_export_card_infos_cardmodels
						.setAdapter(exportCardInfosAdapter);
				roundProgressBar.setVisibility(View.GONE);
			}
		};
	};

	private void findView() {
		relayout_export_card_infos = (RelativeLayout) findViewById(R.id.relayout_export_card_infos);
		btn_export_card_infos_back = (Button) findViewById(R.id.btn_export_card_infos_back);
		btn_export_card_infos_ok = (Button) findViewById(R.id.btn_export_card_infos_ok);
		btn_export_card_infos_ok.setOnClickListener(this);
		tv_export_card_infos_export_card = (TextView) findViewById(R.id.tv_export_card_infos_export_card);
		roundProgressBar = (RoundProgressBar) findViewById(R.id.roundProgressBar);
		if (flag != null && flag.equals("export")) {// 设置标题
			tv_export_card_infos_export_card
					.setText(getString(R.string.export_card));
		} else if (flag != null && flag.equals("import")) {// 设置标题
			tv_export_card_infos_export_card
					.setText(getString(R.string.import_card));
		}
		listview_export_card_infos_cardmodels = (ListView) findViewById(R.id.listview_export_card_infos_cardmodels);
		// 设置功能界布局
		LayoutParams params = new LayoutParams(width, (int) (height * 0.06));
		relayout_export_card_infos.setLayoutParams(params);
		// 设置返回布局
		LayoutParams params1 = new LayoutParams((int) (width * 0.2),
				(int) (height * 0.03));
		params1.addRule(RelativeLayout.CENTER_VERTICAL);
		params1.leftMargin = 0;
		btn_export_card_infos_back.setLayoutParams(params1);
		// 设置确定布局
		LayoutParams params2 = new LayoutParams((int) (width * 0.2),
				(int) (height * 0.03));
		params2.addRule(RelativeLayout.CENTER_VERTICAL);
		// The OK button's 80% left margin plus its 20% width puts it flush with the right edge,
		// while the back button sits at the left edge.
		params2.leftMargin = (int) (width * 0.8);
		btn_export_card_infos_ok.setLayoutParams(params2);
		btn_export_card_infos_back.setOnClickListener(this);
		// 设置导出模板列表布局
		LayoutParams params3 = new LayoutParams(width,
				(int) (height * 0.94));
		// The list fills the 94% of the height below the 6% bar.
		params3.topMargin = (int) (height * 0.06);
		listview_export_card_infos_cardmodels.setLayoutParams(params3);
		listview_export_card_infos_cardmodels
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// A row tap toggles both the on-screen check box and the checked state of
						// the matching model. The OK button reads the model state, not the views.
						CheckBox cb = (CheckBox) view
								.findViewById(R.id.cb_item_export_cardinfos);
						if (cb.isChecked()) {
							cb.setChecked(false);
							exportCardInfosAdapter.getCardmodels()
									.get(position).setChecked(false);
						} else {
							cb.setChecked(true);
							exportCardInfosAdapter.getCardmodels()
									.get(position).setChecked(true);
						}

					}
				});

		// The progress bar is a centred square whose sides are 20% of the width. On a 1080x1920
		// display that is 216x216 pixels.
		LayoutParams layoutparams = new RelativeLayout.LayoutParams(
				(int) (width * 0.2), (int) (width * 0.2));
		layoutparams.addRule(RelativeLayout.CENTER_IN_PARENT);
		roundProgressBar.setLayoutParams(layoutparams);
		roundProgressBar.setAlpha(50);
		roundProgressBar.setCricleColor(Color.rgb(182, 182, 182));
		roundProgressBar.setTextIsDisplayable(true);
		// Screens wider than 540 and taller than 960 pixels get text size 50 and ring width 15. A
		// 540x960 screen, or anything smaller in either direction, gets 25 and 10.
		if (width > 540 && height > 960) {
			roundProgressBar.setTextSize(50);
			roundProgressBar.setRoundWidth(15);
		} else {
			roundProgressBar.setTextSize(25);
			roundProgressBar.setRoundWidth(10);
		}
		roundProgressBar.setTextColor(Color.BLACK);
		roundProgressBar.setRoundProgressColor(Color.rgb(186, 226, 255));
		roundProgressBar.setProgress(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_export_card_infos_back:// 点击返回
			Intent intent1 = new Intent(ExportCardInfosActivity.this,
					PersonalMainActivity.class);
			intent1.putExtra("index", 1);
			finish();
			startActivity(intent1);
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		case R.id.btn_export_card_infos_ok:// 点击确定
			boolean isSelected = false;
			// At least one card must be checked before the task starts; otherwise (also while the
			// list is still loading) a toast asks for a selection.
			for (int i = 0; exportCardInfosAdapter != null && i < exportCardInfosAdapter.getCardmodels().size(); i++) {
				if (exportCardInfosAdapter.getCardmodels().get(i).isChecked()) {
					isSelected = true;
					break;
				}
			}
			if (isSelected) {
				// The progress is reset and the bar shown again, because the loader hid it. The
				// task receives the adapter's models, including their checked flags, and the same
				// bar.
				roundProgressBar.setProgress(0);
				roundProgressBar.setVisibility(View.VISIBLE);
				new ExportAndImportCardInfosTask(ExportCardInfosActivity.this,
						flag, exportCardInfosAdapter.getCardmodels(),
						roundProgressBar).execute("");
			} else {
				Toast.makeText(getApplicationContext(),
						getString(R.string.choosedata), Toast.LENGTH_SHORT)
						.show();
			}
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {// 判断用户是否点击返回键
			// Back returns to PersonalMainActivity with index 1, the same as the back button.
			// Back is always consumed; other keys get the default handling.
			Intent intent1 = new Intent(ExportCardInfosActivity.this,
					PersonalMainActivity.class);
			intent1.putExtra("index", 1);
			finish();
			startActivity(intent1);
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
