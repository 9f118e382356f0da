/*
 * Binds a list of business cards to a sliding list view and runs the per-card actions on it. The
 * constructor builds a section-header index from the chosen sort key, and getView sizes every row
 * from the given width and height. getView shows a header above each row whose key differs from
 * the row before it. Five slide-out buttons route through onClick, which resolves the card index
 * from the list's slide position. Call, SMS and email build an ActionSheet and finish in
 * onItemClick, while group and edit open another activity. The static cardInfos list, its checked
 * flags, Type, tempPosition and the phone list are shared state between these steps.
 */
package com.dalbelia.vicard.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalbelia.vicard.activity.AddGroupActivity;
import com.dalbelia.vicard.activity.CardInfosEditActivity;
import com.dalbelia.vicard.activity.R;
import com.dalbelia.vicard.model.CardModel;
import com.dalbelia.vicard.utils.AndroidSqliteUtils;
import com.dalbelia.vicard.utils.CharAbbreviate;
import com.dalbelia.vicard.utils.SharedPreferencesHelper;
import com.dalbelia.vicard.utils.SqliteHelperUtils;
import com.dalbelia.vicard.view.ActionSheet;
import com.dalbelia.vicard.view.SlideListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as list adapter, click listener for the row buttons and item listener for the ActionSheet
 * it opens, so one instance carries the state between a button tap and the sheet choice.
 */
public class HorizontalSlideAdapter extends BaseAdapter implements
		View.OnClickListener, ActionSheet.MenuItemClickListener {

	private Context context;
	/**
	 * Static, so it is shared by every adapter instance; set true when multi-choice mode is
	 * entered and false when it is left through the toggle.
	 */
	public static boolean isClickMulChooser = false;

	public boolean mLockOnTouch = false;
	private Animation showTabAnimation;
	public Animation hiddenTabAnimation;
	private Animation showCheckAnimation;
	private Animation hiddenCheckAnimation;
	private ShowCheckOnclickImpl mShowCheckOnclickImpl;
	/**
	 * Screen width in pixels, read once from the activity's default display in the constructor.
	 */
	private int mScreenWidth;
	private LinearLayout.LayoutParams mParams;
	/**
	 * Multi-choice mode flag; getView reads it to show or hide each row's checkbox, so a change
	 * only appears after notifyDataSetChanged.
	 */
	public boolean isMulChooser = false;
	/**
	 * Reassigned on every getView call, so after a bind it refers to the holder of the row bound
	 * last.
	 */
	public ViewHolder holder = null;
	private TextView tv_vicard_personal_mulchoose;
	private RelativeLayout layout_vicard_personal_tab_info;
	/**
	 * Maps each sort key to the index of the first card that carries it, filled once in the
	 * constructor.
	 */
	public HashMap<String, Integer> alphaIndexer;
	private boolean isHiddenListView;
	private Context application;
	private int width = 0;
	private int height = 0;
	// 创建BitmapFactory.Options对象
	private BitmapFactory.Options opts = new BitmapFactory.Options();
	/**
	 * Same length as the card list; holds the sort key at each index where a new group starts and
	 * null elsewhere.
	 */
	private String[] sections;
	private TextView overlay; // 对话框首字母textview
	private CharAbbreviate cabbreviate = new CharAbbreviate();// 汉字转拼音
	/**
	 * Also picks which key getView compares to decide where headers go, so it must match the order
	 * of cardModels.
	 */
	private int sortIndex = 0; // 排序条件。 0:姓名排序， 1：职务排序， 2：公司排序. 3:创建时间排序

	/**
	 * Static and replaced by every constructor call, so all instances and all code reading it see
	 * the list passed in last.
	 */
	public static List<CardModel> cardInfos;

	/**
	 * Card index that onClick, createActionSheet, selectData and onItemClick all act on; it keeps
	 * its old value when the slide position is 1 or less.
	 */
	private int tempPosition = 0;
	/**
	 * 0 selects phone numbers, 1 SMS numbers and 2 email addresses; createActionSheet builds the
	 * sheet from it and onItemClick later reads it again.
	 */
	private int Type = 0;// 拨号 ，短信， 邮件
	/**
	 * Guards the one-time removal of the overlay view from the window manager in the group action.
	 */
	private boolean isreMoveView = true;
	private SlideListView list_vicard_personal_show_infomations;
	/**
	 * Values shown in the current ActionSheet; onItemClick indexes it by the tapped item, so it
	 * must not change between showing the sheet and the tap.
	 */
	private List<String> phone = new ArrayList<String>();

	/* 详细信息列表中需要显示的标签 */
	private String[] detailLabels = new String[] { "移动电话", "工作电话", "传真",
			"电子邮件", "公司", "地址", "邮编", "网页" };
	/**
	 * Filled from detailLabels by selectData; the edit action treats any entry of contains found
	 * here as a key, not a value.
	 */
	private List<String> showCardDetailsInfos = new ArrayList<String>();
	/**
	 * Label-then-values sequence built by selectData for one card, appended to on each call.
	 */
	private List<String> contains = new ArrayList<String>();

	// 构造函数，初始化数据集合
	public HorizontalSlideAdapter(boolean isreMoveView, Context context,
			Context application, List<CardModel> cardModels, int width,
			int height, TextView tv_vicard_personal_mulchoose,
			final RelativeLayout layout_vicard_personal_tab_info, int sortIndex,
			TextView overlay, SlideListView mList) {
		// Whether the overlay view is still attached and must be removed before leaving for the
		// group page.
		this.isreMoveView = isreMoveView;
		this.application = application;
		this.context = context;
		this.overlay = overlay;
		this.sortIndex = sortIndex;
		list_vicard_personal_show_infomations = mList;
		showTabAnimation = AnimationUtils.loadAnimation(context,
				R.anim.anim_show_tab);

		hiddenTabAnimation = AnimationUtils.loadAnimation(context,
				R.anim.anim_hidden_tab);

		showCheckAnimation = AnimationUtils.loadAnimation(context,
				R.anim.anim_checkbox_visible);

		hiddenCheckAnimation = AnimationUtils.loadAnimation(context,
				R.anim.anim_checkbox_hidden);

		// 获取屏幕兼容数据
		Display display = ((Activity) context).getWindowManager()
				.getDefaultDisplay();

		// Pixel width of the display; mParams gives a layout of that full width and parent height.
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		mScreenWidth = dm.widthPixels;
		mParams = new LinearLayout.LayoutParams(mScreenWidth,
				LinearLayout.LayoutParams.MATCH_PARENT);
		mShowCheckOnclickImpl = new ShowCheckOnclickImpl();
		this.width = width;
		this.height = height;
		cardInfos = cardModels;

		this.tv_vicard_personal_mulchoose = tv_vicard_personal_mulchoose;

		this.layout_vicard_personal_tab_info = layout_vicard_personal_tab_info;

		// 对listView的首字母进行处理
		alphaIndexer = new HashMap<String, Integer>();
		// Each index whose key differs from the previous card's key starts a section. The first
		// card is compared with " ", so it starts one unless its key is a single space. Example
		// with name keys [A, A, B]: alphaIndexer becomes {A=0, B=2} and sections becomes [A, null,
		// B].
		sections = new String[cardModels.size()];
		for (int i = 0; i < cardModels.size(); i++) {
			String currentStr = "";
			String previewStr = "";
			// 获取listView首字母的string
			String temp = "";
			// Case 3 groups by creation time string; any other value falls back to the name key,
			// as getView does.
			switch (sortIndex) {
			case 0:
				currentStr = cardModels.get(i).getNameSort();
				previewStr = (i - 1) >= 0 ? cardModels.get(i - 1).getNameSort()
						: " ";
				break;
			case 1:
				currentStr = cardModels.get(i).getPositionSort();
				previewStr = (i - 1) >= 0 ? cardModels.get(i - 1)
						.getPositionSort() : " ";
				break;
			case 2:
				currentStr = cardModels.get(i).getCompanySort();
				previewStr = (i - 1) >= 0 ? cardModels.get(i - 1)
						.getCompanySort() : " ";
				break;
			case 3:
				currentStr = cardModels.get(i).getCreateTime();
				previewStr = (i - 1) >= 0 ? cardModels.get(i - 1)
						.getCreateTime() : " ";
				break;
			default:
				currentStr = cardModels.get(i).getNameSort();
				previewStr = (i - 1) >= 0 ? cardModels.get(i - 1).getNameSort()
						: " ";
				break;
			}

			// 如果首字母不相等的话，把首字母添加到字母集合中
			if (!previewStr.equals(currentStr)) {
				switch (sortIndex) {
				case 0:
					temp = cardModels.get(i).getNameSort();
					// 把该首字母所在的位置放到字母集合中
					alphaIndexer.put(temp, i);
					sections[i] = temp;
					break;
				case 1:
					temp = cardModels.get(i).getPositionSort();
					alphaIndexer.put(temp, i);
					sections[i] = temp;
					break;
				case 2:
					temp = cardModels.get(i).getCompanySort();
					alphaIndexer.put(temp, i);
					sections[i] = temp;
					break;
				case 3:
					temp = cardModels.get(i).getCreateTime();
					alphaIndexer.put(temp, i);
					sections[i] = temp;
					break;
				default:
					temp = cardModels.get(i).getNameSort();
					alphaIndexer.put(temp, i);
					sections[i] = temp;
					break;
				}
			}
		}

		// 显示动画
		showTabAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				// The tab bar is only made visible once the show animation ends; the hide listener
				// below does the reverse with GONE.
				layout_vicard_personal_tab_info.setVisibility(View.VISIBLE);
			}
		});

		// 消失动画
		hiddenTabAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				layout_vicard_personal_tab_info.setVisibility(View.GONE);
			}
		});

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Layout sizes and listeners are set only when a row is inflated; recycled rows keep them
		// and only get their data rebound below.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.item_horizontal_slide_listview, null);
			holder.vicard_company = (TextView) convertView
					.findViewById(R.id.item_text_company); // 公司
			holder.item_text_name = (TextView) convertView
					.findViewById(R.id.item_text_name);// 名字
			holder.item_text_department = (TextView) convertView
					.findViewById(R.id.item_text_department);// 部门

			holder.iv_vicard_picture = (ImageView) convertView
					.findViewById(R.id.iv_vicard_picture);// 名片图片

			// 打电话
			holder.imbtn_cell_call = (ImageView) convertView
					.findViewById(R.id.imbtn_cell_call);
			// All five action buttons send their clicks to this adapter's onClick, which tells
			// them apart by view id.
			holder.imbtn_cell_call.setOnClickListener(this);
			// 发信息
			holder.imbtn_cell_massage = (ImageView) convertView
					.findViewById(R.id.imbtn_cell_massage);
			// 邮箱
			holder.imbtn_cell_email = (ImageView) convertView
					.findViewById(R.id.imbtn_cell_email);
			// 分组
			holder.imbtn_cell_group = (ImageView) convertView
					.findViewById(R.id.imbtn_cell_group);
			holder.imbtn_cell_group.setOnClickListener(this);
			holder.imbtn_cell_edit = (ImageView) convertView
					.findViewById(R.id.imbtn_cell_edit);
			holder.layout_total_cell = (RelativeLayout) convertView
					.findViewById(R.id.layout_total_cell);
			holder.layout_total = (RelativeLayout) convertView
					.findViewById(R.id.layout_total);

			holder.cb_vicard_infos = (CheckBox) convertView
					.findViewById(R.id.cb_vicard_infos);/* 是否复选框 */
			holder.tv_NameSort = (TextView) convertView
					.findViewById(R.id.tv_NameSort);/* 分组标题 */

			// The header strip is twice the given width, so it spans both the card area and the
			// button strip to its right.
			LinearLayout.LayoutParams LinearParams = new LinearLayout.LayoutParams(
					width * 2, LinearLayout.LayoutParams.WRAP_CONTENT);
			holder.tv_NameSort.setLayoutParams(LinearParams);
			holder.tv_NameSort.setBackgroundColor(Color.rgb(242, 242, 242));

			// 设置图片资源
			RelativeLayout.LayoutParams iv_vicard_picture_Params = new RelativeLayout.LayoutParams(
					(int) (width * 0.24), (int) (width * 0.18));
			iv_vicard_picture_Params.topMargin = (int) (width * 0.029);
			iv_vicard_picture_Params.leftMargin = (int) (width * 0.03);
			holder.iv_vicard_picture
					.setLayoutParams(iv_vicard_picture_Params);

			// 设置姓名信息
			RelativeLayout.LayoutParams item_text_name_Params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			item_text_name_Params.topMargin = (int) (width * 0.02);
			item_text_name_Params.leftMargin = (int) (width * 0.3);
			holder.item_text_name.setLayoutParams(item_text_name_Params);

			// 设置部门信息
			RelativeLayout.LayoutParams item_text_department_Params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			item_text_department_Params.topMargin = (int) (height * 0.055);
			item_text_department_Params.leftMargin = (int) (width * 0.3);
			holder.item_text_department
					.setLayoutParams(item_text_department_Params);

			// 设置单位信息
			RelativeLayout.LayoutParams iv_company_Params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			iv_company_Params.topMargin = (int) (height * 0.09);
			iv_company_Params.leftMargin = (int) (width * 0.3);
			holder.vicard_company.setLayoutParams(iv_company_Params);

			// 打电话
			RelativeLayout.LayoutParams imbtn_cell_call_Params = new RelativeLayout.LayoutParams(
					(int) (width * 0.08), (int) (height * 0.055));
			imbtn_cell_call_Params.leftMargin = (int) (width * 0.08);
			imbtn_cell_call_Params.addRule(RelativeLayout.CENTER_VERTICAL);
			holder.imbtn_cell_call.setLayoutParams(imbtn_cell_call_Params);
			// 发短信
			RelativeLayout.LayoutParams imbtn_cell_massage_Params = new RelativeLayout.LayoutParams(
					(int) (width * 0.08), (int) (height * 0.055));
			imbtn_cell_massage_Params.leftMargin = (int) (width * 0.23);
			imbtn_cell_massage_Params.addRule(RelativeLayout.CENTER_VERTICAL);
			holder.imbtn_cell_massage.setLayoutParams(imbtn_cell_massage_Params);
			holder.imbtn_cell_massage.setOnClickListener(this);
			// 发邮箱
			RelativeLayout.LayoutParams imbtn_cell_email_Params = new RelativeLayout.LayoutParams(
					(int) (width * 0.08), (int) (height * 0.055));
			imbtn_cell_email_Params.leftMargin = (int) (width * 0.39);
			imbtn_cell_email_Params.addRule(RelativeLayout.CENTER_VERTICAL);
			holder.imbtn_cell_email.setLayoutParams(imbtn_cell_email_Params);
			holder.imbtn_cell_email.setOnClickListener(this);
			// 分组
			RelativeLayout.LayoutParams imbtn_cell_group_Params = new RelativeLayout.LayoutParams(
					(int) (width *  0.08), (int) (height * 0.055));
			imbtn_cell_group_Params.leftMargin = (int) (width * 0.55);
			imbtn_cell_group_Params.addRule(RelativeLayout.CENTER_VERTICAL);
			holder.imbtn_cell_group.setLayoutParams(imbtn_cell_group_Params);
			// 编辑
			RelativeLayout.LayoutParams imbtn_cell_edit_Params = new RelativeLayout.LayoutParams(
					(int) (width * 0.08), (int) (height * 0.055));
			imbtn_cell_edit_Params.leftMargin = (int) (width * 0.71);
			imbtn_cell_edit_Params.addRule(RelativeLayout.CENTER_VERTICAL);
			holder.imbtn_cell_edit.setLayoutParams(imbtn_cell_edit_Params);
			holder.imbtn_cell_edit.setOnClickListener(this);

			// The card area takes the full given width at 0.13 of the height. The button strip of
			// 0.9 width is placed right of it, so the strip lies past the visible width of the
			// row.
			RelativeLayout.LayoutParams layout_total_Params = new RelativeLayout.LayoutParams(
					width, (int) (height * 0.13));
			holder.layout_total.setLayoutParams(layout_total_Params);

			RelativeLayout.LayoutParams layout_total_cell_Params = new RelativeLayout.LayoutParams(
					(int) (width * 0.9), (int) (height * 0.13));
			layout_total_cell_Params.addRule(RelativeLayout.RIGHT_OF,
					R.id.layout_total);
			holder.layout_total_cell.setLayoutParams(layout_total_cell_Params);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Checkbox visibility is reapplied on every bind, because recycled rows keep the state of
		// the card they last showed.
		if (isMulChooser) {
			holder.cb_vicard_infos.setVisibility(View.VISIBLE);
		} else {
			holder.cb_vicard_infos.setVisibility(View.GONE);
		}

		// Replaced on every getView call. A long press scrolls back any slid row, switches the
		// toggle text to cancel, shows the tab bar and enters multi-choice mode, like the toggle's
		// enter branch.
		list_vicard_personal_show_infomations
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> arg0,
							View arg1, int arg2, long arg3) {
						if (list_vicard_personal_show_infomations.isSlided) {
							list_vicard_personal_show_infomations.scrollBack();
						}
						isClickMulChooser = true;
						tv_vicard_personal_mulchoose.setText(context
								.getString(R.string.cancel));

						layout_vicard_personal_tab_info
								.startAnimation(showTabAnimation);
						isMulChooser = true;

						notifyDataSetChanged();
						return true;
					}
				});

		// 标志点击的位置
		holder.cb_vicard_infos
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					// The listener is replaced on each bind so that it writes to the card at this
					// call's position, not to the card the recycled row showed before.
					@Override
					public void onCheckedChanged(CompoundButton arg0,
							boolean isChecked) {
						System.out.println("位置:" + position + "--是否選中:"
								+ isChecked);
						// Writes the checked state into the shared card model, which outlives the
						// row and is read back by setChecked below on the next bind.
						cardInfos.get(position).setChecked(isChecked);
						notifyDataSetChanged();
					}
				});

		// 根据位置获得对应的选中状态
		holder.cb_vicard_infos.setChecked(cardInfos.get(position).isChecked());
		// The toggle view is outside the rows, so this only re-sets the same listener on it from
		// every bind.
		holder.mulchoose = tv_vicard_personal_mulchoose;
		holder.mulchoose.setOnClickListener(mShowCheckOnclickImpl);

		// 设置配置支持图片的回收
		opts.inJustDecodeBounds = false;
		// inSampleSize 4 decodes the picture at a quarter of its width and height, one sixteenth
		// of the pixels. Decoding runs on every bind, recycled rows included.
		opts.inPurgeable = true;
		opts.inInputShareable = true;
		opts.inSampleSize = 4;

		holder.iv_vicard_picture.setImageBitmap(BitmapFactory
				.decodeByteArray(cardInfos.get(position).getBytes(), 0,
						cardInfos.get(position).getBytes().length, opts));
		holder.item_text_name.setText(cardInfos.get(position).getUserName());
		holder.item_text_department.setText(cardInfos.get(position)
				.getDepartment());
		holder.vicard_company.setText(cardInfos.get(position).getCompany());

		// Repeats the constructor's key comparison for this row alone, so headers follow the
		// current cardInfos order and sortIndex.
		String currentStr = "";
		String previewStr = "";

		// 获取listView首字母的string
		switch (sortIndex) {
		case 0:
			currentStr = cardInfos.get(position).getNameSort();
			previewStr = (position - 1) >= 0 ? cardInfos.get(position - 1)
					.getNameSort() : " ";
			break;
		case 1:
			currentStr = cardInfos.get(position).getPositionSort();
			previewStr = (position - 1) >= 0 ? cardInfos.get(position - 1)
					.getPositionSort() : " ";
			break;
		case 2:
			currentStr = cardInfos.get(position).getCompanySort();
			previewStr = (position - 1) >= 0 ? cardInfos.get(position - 1)
					.getCompanySort() : " ";
			break;
		case 3:
			currentStr = cardInfos.get(position).getCreateTime();
			previewStr = (position - 1) >= 0 ? cardInfos.get(position - 1)
					.getCreateTime() : " ";
			break;
		default:
			currentStr = cardInfos.get(position).getNameSort();
			previewStr = (position - 1) >= 0 ? cardInfos.get(position - 1)
					.getNameSort() : " ";
			break;
		}

		// 第一次进行判断显示
		if (!previewStr.equals(currentStr)) {
			// A header row is made taller, 0.16 of the height against 0.13 otherwise. This leaves
			// room for the key strip above the card. Example: height 1280 gives 204 pixels with a
			// header and 166 without.
			holder.tv_NameSort.setVisibility(View.VISIBLE);
			holder.tv_NameSort.setText(currentStr);

			// 手动给listView布局，重置条目的高度
			AbsListView.LayoutParams AbsParams = new AbsListView.LayoutParams(
					width, (int) (height * 0.16));
			convertView.setLayoutParams(AbsParams);
		} else {
			holder.tv_NameSort.setVisibility(View.GONE);
			// 手动给listView布局，重置条目的高度
			AbsListView.LayoutParams AbsParams = new AbsListView.LayoutParams(
					width, (int) (height * 0.13));
			convertView.setLayoutParams(AbsParams);
		}
		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		// Only defers to BaseAdapter, which makes the list call getView again for the visible
		// rows.
		super.notifyDataSetChanged();

	}

	@Override
	public int getCount() {
		// The count follows the static list, so any instance reflects the list set by the latest
		// constructor.
		return cardInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return cardInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row index, not the card's database id.
		return position;
	}

	/**
	 * Caches the row's child views in the row's tag so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		private TextView vicard_company;// 显示公司字段
		private ImageView iv_vicard_picture;// 名片图片
		private ImageView imbtn_cell_call;
		private ImageView imbtn_cell_massage;
		private ImageView imbtn_cell_email;
		private ImageView imbtn_cell_group;
		private ImageView imbtn_cell_edit;
		private RelativeLayout layout_total_cell;
		private RelativeLayout layout_total;
		private TextView mulchoose;
		private TextView item_text_name;// 姓名
		private TextView item_text_department; // 职位

		public CheckBox cb_vicard_infos;
		private TextView tv_NameSort;
	}

	@Override
	public void onClick(View v) {
		// 单独处理编辑和分组的 问题
		if (list_vicard_personal_show_infomations.getSlidePosition() > 1) {
			// The card index is the list's slide position minus two. Example: slide position 5
			// acts on card 3; at 1 or below tempPosition keeps the value from the previous click.
			tempPosition = list_vicard_personal_show_infomations
					.getSlidePosition() - 2;
		}
		// Call, SMS and email only record Type and open a sheet; the chosen entry is handled later
		// in onItemClick.
		switch (v.getId()) {
		case R.id.imbtn_cell_call:
			// 打电话
			Type = 0;
			createActionSheet();
			break;

		case R.id.imbtn_cell_massage:// 短信 发送短信
			Type = 1;
			createActionSheet();
			break;

		case R.id.imbtn_cell_email:// 发邮件
			Type = 2;
			createActionSheet();
			break;

		case R.id.imbtn_cell_group:// 分组

			// Clears every checked flag, so only the card from this row is marked checked when the
			// group page opens.
			for (int i = 0; i < cardInfos.size(); i++) {
				cardInfos.get(i).setChecked(false);
			}

			// The current activity is finished before AddGroupActivity starts, with a right-push
			// transition.
			cardInfos.get(tempPosition).setChecked(true);
			Intent intent_shareWithGroup = new Intent(context,
					AddGroupActivity.class);

			((Activity) context).finish();
			((Activity) context).overridePendingTransition(
					R.anim.push_right_in, R.anim.push_right_out);
			// 点击进入群组页面，就要把动画视图去除
			if (isreMoveView) {

				// Done once per adapter, guarded by isreMoveView. Removing an already removed
				// overlay from the window manager throws IllegalArgumentException.
				WindowManager vm = (WindowManager) context
						.getSystemService(Context.WINDOW_SERVICE);
				vm.removeView(overlay);
				isreMoveView = false;
			}

			context.startActivity(intent_shareWithGroup);

			break;

		case R.id.imbtn_cell_edit:// 编辑

			// The flag preference is written before the details load and the edit page opens.
			SharedPreferencesHelper.putString(application, "flag",
					"ViCardDetailedInformation");
			this.selectData(context);// 查询名片详细信息

			// The edit model starts with the user name. It then gets one position_department entry
			// per space-separated piece of the position, then key/value pairs taken from contains.
			String tempKey = "";
			CardModel tempCardModel = new CardModel();
			tempCardModel.getKeys().add(context.getString(R.string.userName));
			tempCardModel.getValues().add(
					cardInfos.get(tempPosition).getUserName());

			// One position_department entry per space-separated piece of the position; a null
			// position gives one "".
			String[] positions = cardInfos.get(tempPosition).getPosition() == null ? new String[] { "" }
					: cardInfos.get(tempPosition).getPosition().split(" ");
			for (int i = 0; i < positions.length; i++) {
				tempCardModel.getKeys().add(
						context.getString(R.string.position_department));
				tempCardModel.getValues().add(positions[i]);
			}

			// Walks contains in order. An entry found in showCardDetailsInfos becomes the current
			// key, and each other entry is added under the key last seen. Example: [L1, "a", "b",
			// L2, ""] with L1 and L2 in the label list gives (L1,"a"), (L1,"b"), (L2,""). Entries
			// before any label get the key "".
			for (int i = 0; i < cardInfos.get(tempPosition).getContains()
					.size(); i++) {
				if (showCardDetailsInfos.contains(cardInfos
						.get(tempPosition).getContains().get(i))) {
					tempKey = cardInfos.get(tempPosition).getContains().get(i);
				} else {
					tempCardModel.getKeys().add(tempKey);
					tempCardModel.getValues().add(
							cardInfos.get(tempPosition).getContains().get(i));
				}
			}

			// The card id and the built key/value model go to the edit page as extras, and the
			// current activity is finished after starting it.
			Intent intent = new Intent(context, CardInfosEditActivity.class);
			intent.putExtra("selectedCardModel_Id", cardInfos
					.get(tempPosition).getCard_id());
			intent.putExtra("selectedCardModel", tempCardModel);
			context.startActivity(intent);
			((Activity) context).finish();
			((Activity) context).overridePendingTransition(
					R.anim.push_right_in, R.anim.push_right_out);
			// showNoteInfos is reset to 0 each time the edit page is opened.
			SharedPreferencesHelper.putInt(context, "showNoteInfos", 0);
			break;

		default:
			break;
		}
	}

	/** 查询出名片的详细信息 */
	private void selectData(Context context) {
		// Appends the fixed labels that the edit action uses to tell keys from values in contains.
		for (int i = 0; i < detailLabels.length; i++) {
			showCardDetailsInfos.add(detailLabels[i]);
		}
		// Opens the vicard database with version 2 and selects detail rows for this card's id.
		SqliteHelperUtils changeToCallog = new SqliteHelperUtils(context,
				"vicard", 2);
		Cursor mCursor = changeToCallog.queryData(
				AndroidSqliteUtils.selectcardsDetailsInfo,
				new String[] { String.valueOf(cardInfos.get(tempPosition)
						.getCard_id()) });
		// Each row overwrites the card's fields, so with several rows the last one's values stay.
		if (mCursor.getCount() > 0) {
			while (mCursor.moveToNext()) {
				cardInfos.get(tempPosition).setUserName(
						mCursor.getString(mCursor
								.getColumnIndex("person_name")));
				cardInfos.get(tempPosition).setPosition(
						mCursor.getString(mCursor
								.getColumnIndex("person_position")));
				cardInfos.get(tempPosition).setCompany(
						mCursor.getString(mCursor
								.getColumnIndex("person_company")));
				cardInfos.get(tempPosition).setCompany_address(
						mCursor.getString(mCursor
								.getColumnIndex("company_address")));
				cardInfos.get(tempPosition).setCompany_postcode(
						mCursor.getString(mCursor
								.getColumnIndex("company_postcode")));
				cardInfos.get(tempPosition).setEmail(
						mCursor.getString(mCursor
								.getColumnIndex("email_content")));
				cardInfos.get(tempPosition).setMobilePhone(
						mCursor.getString(mCursor
								.getColumnIndex("phone_mobilephone")));
				cardInfos.get(tempPosition)
						.setWorkPhone(
								mCursor.getString(mCursor
										.getColumnIndex("phone_workphone")));
				cardInfos.get(tempPosition).setFax(
						mCursor.getString(mCursor
								.getColumnIndex("fax_content")));
				cardInfos.get(tempPosition).setWebpage(
						mCursor.getString(mCursor
								.getColumnIndex("webpage_urlstr")));
				cardInfos.get(tempPosition)
						.setBytes(
								mCursor.getBlob(mCursor
										.getColumnIndex("card_picBytes")));
			}
		}
		// The cursor is closed after the loop, also when it had no rows.
		mCursor.close();

		// 开始添加需要显示的内容数据了
		contains.add(context.getString(R.string.mobilephone));
		// 移动电话
		String[] mobilephones;
		// Each field adds its label and then its space-separated pieces. A null field gives one ""
		// piece, so every label is followed by at least one value. Example: "138 139" adds two
		// values after the mobile label.
		if (cardInfos.get(tempPosition).getMobilePhone() == null) {
			mobilephones = new String[] { "" };
		} else {
			mobilephones = cardInfos.get(tempPosition).getMobilePhone()
					.split(" ");
		}

		for (int i = 0; i < mobilephones.length; i++) {
			contains.add(mobilephones[i]);
		}
		// 工作电话
		contains.add(context.getString(R.string.workphone));
		String[] workphones;
		if (cardInfos.get(tempPosition).getWorkPhone() == null) {
			workphones = new String[] { "" };
		} else {
			workphones = cardInfos.get(tempPosition).getWorkPhone().split(" ");
		}
		for (int i = 0; i < workphones.length; i++) {
			contains.add(workphones[i]);
		}

		// 传真
		contains.add(context.getString(R.string.fax));
		String[] faxs;
		if (cardInfos.get(tempPosition).getFax() == null) {
			faxs = new String[] { "" };
		} else {
			faxs = cardInfos.get(tempPosition).getFax().split(" ");
		}
		for (int i = 0; i < faxs.length; i++) {
			contains.add(faxs[i]);
		}

		// 电子邮件
		contains.add(context.getString(R.string.email));
		String[] emails;
		if (cardInfos.get(tempPosition).getEmail() == null) {
			emails = new String[] { "" };
		} else {
			emails = cardInfos.get(tempPosition).getEmail().split(" ");
		}
		for (int i = 0; i < emails.length; i++) {
			contains.add(emails[i]);
		}

		// 公司
		contains.add(context.getString(R.string.company));
		String[] companys;
		if (cardInfos.get(tempPosition).getCompany() == null) {
			companys = new String[] { "" };
		} else {
			companys = cardInfos.get(tempPosition).getCompany().split(" ");
		}
		for (int i = 0; i < companys.length; i++) {
			contains.add(companys[i]);
		}

		// 地址
		contains.add(context.getString(R.string.address));
		String[] addresss;
		if (cardInfos.get(tempPosition).getCompany_address() == null) {
			addresss = new String[] { "" };
		} else {
			addresss = cardInfos.get(tempPosition).getCompany_address()
					.split(" ");
		}
		for (int i = 0; i < addresss.length; i++) {
			contains.add(addresss[i]);
		}

		// 邮编
		contains.add(context.getString(R.string.postcode));
		String[] postcodes;
		if (cardInfos.get(tempPosition).getCompany_postcode() == null) {
			postcodes = new String[] { "" };
		} else {
			postcodes = cardInfos.get(tempPosition).getCompany_postcode()
					.split(" ");
		}
		for (int i = 0; i < postcodes.length; i++) {
			contains.add(postcodes[i]);
		}

		// 网页
		contains.add(context.getString(R.string.webpage));
		String[] webpages;
		if (cardInfos.get(tempPosition).getWebpage() == null) {
			webpages = new String[] { "" };
		} else {
			webpages = cardInfos.get(tempPosition).getWebpage().split(" ");
		}
		for (int i = 0; i < webpages.length; i++) {
			contains.add(webpages[i]);
		}
		// The card now holds the label/value sequence that the edit action walks.
		cardInfos.get(tempPosition).setContains(contains);
	}

	// 发短信息
	public void sendSmsWithNumber(Context mContext, String number) {
		// 调用系统发短信
		Intent sendIntent = new Intent(Intent.ACTION_SENDTO,
				Uri.parse("smsto:" + number));
		// ACTION_SENDTO with an smsto: URI opens a messaging app addressed to the number.
		mContext.startActivity(sendIntent);
	}

	/**
	 * Fills the shared phone list for the current Type and adds it as sheet items. The sheet is
	 * shown in every case, and this adapter receives the item taps.
	 */
	private void createActionSheet() {
		context.setTheme(com.dalbelia.vicard.activity.R.style.ActionSheetStyleIOS7);
		ActionSheet menuView = new ActionSheet(context);
		menuView.setCancelButtonTitle(context.getString(R.string.cancel));

		switch (Type) {
		case 0:// 拨号

			// Phone numbers are gathered from the mobile, work and fax fields in that order. Each
			// is split on single spaces, and work is skipped when null or empty. A mobile value of
			// "" still adds one blank entry, since splitting "" yields [""].
			phone.clear();
			if (cardInfos.get(tempPosition).getMobilePhone() != null) {
				for (int i = 0; i < cardInfos.get(tempPosition)
						.getMobilePhone().split(" ").length; i++) {
					phone.add(cardInfos.get(tempPosition).getMobilePhone()
							.split(" ")[i]);
				}

			}

			if (cardInfos.get(tempPosition).getWorkPhone() != null
					&& !cardInfos.get(tempPosition).getWorkPhone()
							.equals("")) {
				for (int i = 0; i < cardInfos.get(tempPosition).getWorkPhone()
						.split(" ").length; i++) {
					phone.add(cardInfos.get(tempPosition).getWorkPhone()
							.split(" ")[i]);
				}
			}

			if (cardInfos.get(tempPosition).getFax() != null) {
				for (int i = 0; i < cardInfos.get(tempPosition).getFax().split(
						" ").length; i++) {
					phone.add(cardInfos.get(tempPosition).getFax().split(" ")[i]);
				}
			}
			// The list is copied into an array only when it is non-empty. Example: mobile null,
			// work "" and fax null leave it empty, which shows the no_data toast.
			if (phone.size() > 0) {
				String[] totalPhone = new String[phone.size()];
				for (int i = 0; i < phone.size(); i++) {
					totalPhone[i] = phone.get(i);
				}
				menuView.addItems(totalPhone);
			} else {
				// Duration 0 is Toast.LENGTH_SHORT. showMenu still runs after this toast.
				Toast.makeText(context, context.getString(R.string.no_data), 0)
						.show();
			}
			break;
		case 1:// 发短信
			// SMS offers the mobile and fax pieces only; the work phone is not included.
			phone.clear();
			if (cardInfos.get(tempPosition).getMobilePhone() != null) {
				for (int i = 0; i < cardInfos.get(tempPosition)
						.getMobilePhone().split(" ").length; i++) {
					phone.add(cardInfos.get(tempPosition).getMobilePhone()
							.split(" ")[i]);
				}

			}

			if (cardInfos.get(tempPosition).getFax() != null) {
				for (int i = 0; i < cardInfos.get(tempPosition).getFax().split(
						" ").length; i++) {
					phone.add(cardInfos.get(tempPosition).getFax().split(" ")[i]);
				}
			}

			if (phone.size() > 0) {
				String[] totalPhone = new String[phone.size()];
				for (int i = 0; i < phone.size(); i++) {
					totalPhone[i] = phone.get(i);
				}
				menuView.addItems(totalPhone);
			} else {
				Toast.makeText(context, context.getString(R.string.no_data), 0)
						.show();
			}
			break;
		case 2:// 发邮件
			// The shared phone list also holds the email addresses for Type 2.
			phone.clear();
			if (cardInfos.get(tempPosition).getEmail() != null) {
				for (int i = 0; i < cardInfos.get(tempPosition).getEmail()
						.split(" ").length; i++) {
					phone.add(cardInfos.get(tempPosition).getEmail()
							.split(" ")[i]);
				}

			}

			if (phone.size() > 0) {
				String[] totalPhone = new String[phone.size()];
				for (int i = 0; i < phone.size(); i++) {
					totalPhone[i] = phone.get(i);
				}
				menuView.addItems(totalPhone);
			} else {
				Toast.makeText(context, context.getString(R.string.no_data), 0)
						.show();
			}
			break;
		}

		// Outside taps are allowed to dismiss the sheet.
		menuView.setItemClickListener(this);
		menuView.setCancelableOnTouchMenuOutside(true);
		menuView.showMenu();
	}

	/**
	 * Maps the tapped sheet index back into the phone list built by createActionSheet. Type
	 * decides whether it dials, opens SMS or composes an email.
	 */
	@Override
	public void onItemClick(int itemPosition) {
		switch (Type) {
		case 0:// 拨打电话
			Intent intents = new Intent();
			intents.setAction(Intent.ACTION_DIAL);
			intents.setData(Uri.parse("tel:" + phone.get(itemPosition)));
			context.startActivity(intents);
			break;

		case 1:
			sendSmsWithNumber(context, phone.get(itemPosition));
			break;
		case 2:

			// A mailto: URI with ACTION_SENDTO limits the handlers to email apps. The address goes
			// in EXTRA_EMAIL, and the subject doubles as the body.
			Intent email = new Intent(Intent.ACTION_SENDTO);
			// mailto: 只交给邮件应用
			email.setData(Uri.parse("mailto:"));
			String[] emailReciver = { phone.get(itemPosition) };
			String emailSubject = "汇卡名片发送";
			String emailBody = emailSubject.toString();
			// 设置邮件地址
			email.putExtra(Intent.EXTRA_EMAIL, emailReciver);
			// 设置邮件标题
			email.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
			// 设置发送的内容
			email.putExtra(Intent.EXTRA_TEXT, emailBody);
			// 调用系统的邮件系统
			context.startActivity(Intent.createChooser(email, "请选择邮件发送软件"));
			break;

		}
	}

	/**
	 * Handles the multi-choice toggle text: each tap switches between multi-choice mode and normal
	 * mode.
	 */
	private class ShowCheckOnclickImpl implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Set true first, then reset to false in the leave branch, so it ends true only after
			// entering the mode.
			isClickMulChooser = true;
			if (isMulChooser) {
				tv_vicard_personal_mulchoose.setText(context
						.getString(R.string.mulChooser));
				layout_vicard_personal_tab_info
						.startAnimation(hiddenTabAnimation);
				isMulChooser = false;
				isClickMulChooser = false;
				// Leaving the mode clears every checked flag, so no selection carries over to the
				// next time the mode is entered.
				for (int i = 0; i < cardInfos.size(); i++) {
					if (cardInfos.get(i).isChecked()) {
						cardInfos.get(i).setChecked(false);
					}
				}
				notifyDataSetChanged();
			} else {
				// Entering the mode first scrolls back any slid row, so its action buttons close
				// before checkboxes appear.
				if (list_vicard_personal_show_infomations.isSlided) {
					list_vicard_personal_show_infomations.scrollBack();
				}
				tv_vicard_personal_mulchoose.setText(context
						.getString(R.string.cancel));

				layout_vicard_personal_tab_info
						.startAnimation(showTabAnimation);
				isMulChooser = true;

				notifyDataSetChanged();
			}
		}
	}

}
