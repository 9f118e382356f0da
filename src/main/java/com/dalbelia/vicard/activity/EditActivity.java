/*
 * Edits one value in a CardModel's parallel key and value lists, or adds a new value after a
 * placeholder entry, then hands the model back to CardInfosEditActivity. The intent supplies a
 * flag that chooses edit or add mode, a list position, the model and its id. onStart reads these
 * and fills the key label and the value field. The save button and the back key run the same
 * update: they write or insert the entered value, remove placeholder keys, then finish and start
 * CardInfosEditActivity with the updated model and id.
 */
package com.dalbelia.vicard.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.dalbelia.vicard.model.CardModel;

public class EditActivity extends Activity implements View.OnClickListener {

	private RelativeLayout layout_edit;
	private Button btn_edit_card;
	private TextView tv_edit_key;
	private EditText ev_edit_value;
	private ImageView iv_edit_line;

	// 屏幕分辨率
	private int width;
	/**
	 * width and height hold the display size in pixels. findView sizes every view as a fraction of
	 * them, so they must be set before findView runs.
	 */
	private int height;

	/**
	 * Either "tv_item_edit_infos_value", which edits the value at position, or
	 * "tv_item_edit_infos_add", which inserts a new entry. Any other value leaves the fields
	 * empty, and saving then only strips placeholder rows.
	 */
	private String flag;
	private int position;
	/**
	 * Keys and values of this model are parallel lists indexed by position. Both handlers change
	 * them in place before passing the model on.
	 */
	private CardModel selectedModel;
	private int selectedCardModel_Id;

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
		setContentView(R.layout.activity_edit);
		width = dm.widthPixels;
		height = dm.heightPixels;
		findView();// 查找控件

	}

	@Override
	protected void onStart() {
		super.onStart();
		// The extras are read in onStart rather than onCreate, so the key label and value field
		// are filled again each time the activity becomes visible.
		Intent intent = getIntent();
		// 获取属性键值类型
		flag = intent.getStringExtra("flag");
		// 获取编辑位置
		position = intent.getIntExtra("position", 0);
		// 获取当前选中的推荐模板
		selectedModel = (CardModel) intent
				.getSerializableExtra("selectedCardModel");
		// 获取当前选中推荐模板ID
		selectedCardModel_Id = intent.getIntExtra("selectedCardModel_Id", 0);
		if (flag.equals("tv_item_edit_infos_value")) {// 编辑属性键值对
			// 设置key
			tv_edit_key
					.setText(selectedModel.getKeys().get(position));
			// 设置value
			ev_edit_value.setText(selectedModel.getValues()
					.get(position));
			System.out.println("修改字段值:"
					+ selectedModel.getValues().get(position));
			System.out.println("输出位置:" + position);
		} else if (flag.equals("tv_item_edit_infos_add")) {
			// A key equal to the add string, plus the previous key, plus the info string marks a
			// placeholder row. That row's label shows the previous key instead, since the new
			// entry copies it. Example: at position 3, the key is compared with add + keys[2] +
			// info.
			if (position > 0
					&& selectedModel
							.getKeys()
							.get(position)
							.equals(getString(R.string.add)
									+ selectedModel.getKeys().get(
											position - 1) + getString(R.string.info))) {
				tv_edit_key
						.setText(selectedModel.getKeys().get(position - 1));
			} else {

				// 设置key
				tv_edit_key
						.setText(selectedModel.getKeys().get(position));
			}

		}

	}

	private void findView() {
		layout_edit = (RelativeLayout) findViewById(R.id.layout_edit);
		btn_edit_card = (Button) findViewById(R.id.btn_edit_card);
		tv_edit_key = (TextView) findViewById(R.id.tv_edit_key);
		ev_edit_value = (EditText) findViewById(R.id.et_edit_value);
		iv_edit_line = (ImageView) findViewById(R.id.iv_edit_line);

		// 设置布局
		LayoutParams params = new LayoutParams(width, (int) (height * 0.06));
		layout_edit.setLayoutParams(params);
		// 设置保存按钮布局
		LayoutParams params1 = new LayoutParams((int) (width * 0.2),
				(int) (height * 0.035));
		params1.leftMargin = (int) (width * 0.02);
		params1.addRule(RelativeLayout.CENTER_VERTICAL);
		btn_edit_card.setLayoutParams(params1);
		btn_edit_card.setOnClickListener(this);
		// 设置key的布局
		LayoutParams params2 = new LayoutParams((int) (width * 0.25),
				(int) (height * 0.05));
		params2.topMargin = (int) (height * 0.07);
		params2.leftMargin = (int) (width * 0.02);
		tv_edit_key.setLayoutParams(params2);
		// The divider is 0.2% of the width, is placed to the right of the key label, and is then
		// hidden.
		LayoutParams params3 = new LayoutParams(
				(int) (width * 0.002), (int) (height * 0.05));
		params3.topMargin = (int) (height * 0.07);
		params3.addRule(RelativeLayout.RIGHT_OF, R.id.tv_edit_key);
		iv_edit_line.setLayoutParams(params3);
		iv_edit_line.setVisibility(View.GONE);
		// value
		LayoutParams params4 = new LayoutParams(
				(int) (width * 0.7), (int) (height * 0.05));
		params4.topMargin = (int) (height * 0.07);
		// The value field starts at 28% of the width, just past the key label's 2% margin plus its
		// 25% width, so the two sit side by side.
		params4.leftMargin = (int) (width * 0.28);
		ev_edit_value.setLayoutParams(params4);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_edit_card:// 编辑更新属性值
			if (flag.equals("tv_item_edit_infos_value")) {// 编辑属性键值对
				// The old value is removed before the edited text is inserted at the same index,
				// which keeps both lists the same length and aligned.
				if (ev_edit_value.getText().toString() != null) {
					selectedModel.getValues().remove(
							position);
					selectedModel.getValues().add(
							position,
							ev_edit_value.getText().toString());
				}
			} else if (flag.equals("tv_item_edit_infos_add")) {// 添加属性键值对
					// In add mode, an empty or single-space entry inserts nothing. Otherwise the
					// key at position - 1 is copied as the new key, and the key and value are both
					// inserted at position + 1, right after the placeholder, which the loop below
					// removes.
					if (ev_edit_value.getText().toString() != null
							&& !ev_edit_value.getText().toString()
									.equals("")
							&& !ev_edit_value.getText().toString()
									.equals(" ")) {
						selectedModel.getKeys().add(position + 1,
								selectedModel.getKeys().get(position - 1));
						selectedModel.getValues().add(position + 1,
								ev_edit_value.getText().toString());
					}
			}
			// Every row whose key equals add + previous key + info is removed from both lists, so
			// only real entries go back. After a removal i still advances, so the entry that moves
			// into index i is not checked again in this pass.
			for (int i = 0; i < selectedModel.getValues().size(); i++) {
				if (i > 0
						&& selectedModel
								.getKeys()
								.get(i)
								.equals(getString(R.string.add)
										+ selectedModel.getKeys().get(
												i - 1) + getString(R.string.info))) {
					selectedModel.getKeys().remove(i);
					selectedModel.getValues().remove(i);
				}
			}
			Intent intent = new Intent(EditActivity.this,
					CardInfosEditActivity.class);
			intent.putExtra("selectedCardModel", selectedModel);
			intent.putExtra("selectedCardModel_Id", selectedCardModel_Id);
			// finish runs before startActivity, so this screen leaves the back stack, and the
			// right-push animation plays on the switch.
			finish();
			startActivity(intent);
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {// 判断用户是否点击返回键

			// The back key repeats the save button's update and navigation, so leaving by back
			// also keeps the entered value.
			if (flag.equals("tv_item_edit_infos_value")) {// 编辑属性键值对
				if (ev_edit_value.getText().toString() != null) {
					selectedModel.getValues().remove(
							position);
					selectedModel.getValues().add(
							position,
							ev_edit_value.getText().toString());
				}
			} else if (flag.equals("tv_item_edit_infos_add")) {// 添加属性键值对
					if (ev_edit_value.getText().toString() != null
							&& !ev_edit_value.getText().toString()
									.equals("")
							&& !ev_edit_value.getText().toString()
									.equals(" ")) {
						selectedModel
								.getKeys()
								.add(position + 1,
										selectedModel.getKeys().get(
												position - 1));
						selectedModel.getValues().add(position + 1,
								ev_edit_value.getText().toString());
					}
			}
			for (int i = 0; i < selectedModel.getValues().size(); i++) {
				if (i > 0
						&& selectedModel
								.getKeys()
								.get(i)
								.equals(getString(R.string.add)
										+ selectedModel.getKeys().get(
												i - 1) + getString(R.string.info))) {
					selectedModel.getKeys().remove(i);
					selectedModel.getValues().remove(i);
				}
			}
			Intent intent = new Intent(EditActivity.this,
					CardInfosEditActivity.class);
			intent.putExtra("selectedCardModel", selectedModel);
			intent.putExtra("selectedCardModel_Id",
					selectedCardModel_Id);
			finish();
			startActivity(intent);
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
		}
		// Returning true for every key, not only back, means no key gets the default activity
		// handling.
		return true;
	}
}
