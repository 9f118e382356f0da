/*
 * Shows one stored business card, chosen by an id in the launching intent, and lets the user
 * switch between the card image, a field list and a note list, edit or delete the card, call, text
 * or email it, and add text or image notes. Each onStart reloads the card row from SQLite into
 * selectedCardModel and flattens its space-separated fields into the label/value list contains.
 * findView then binds, sizes and wires the views and restores the tab saved under showNoteInfos.
 * Notes are reloaded by posting to the static handler. The action sheet callbacks read the shared
 * Type and phones fields that createActionSheet sets.
 */
package com.dalbelia.vicard.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalbelia.vicard.adapter.BeiZhuAdapter;
import com.dalbelia.vicard.adapter.ViCardDetailsInfosAdapter;
import com.dalbelia.vicard.model.BeiZhuModel;
import com.dalbelia.vicard.model.CardModel;
import com.dalbelia.vicard.utils.AndroidSqliteUtils;
import com.dalbelia.vicard.utils.FileUtils;
import com.dalbelia.vicard.utils.SharedPreferencesHelper;
import com.dalbelia.vicard.utils.SqilteOpera;
import com.dalbelia.vicard.utils.SqliteHelperUtils;
import com.dalbelia.vicard.view.ActionSheet;
import com.dalbelia.vicard.view.DeleteDialog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 类介绍：名片详细信息界面，可进行编辑、打电话、发短信、发邮件、删除名片及添加备注等操作<br>
 * 类名称：ViCardDetailedInformation<br>
 * */
public class ViCardDetailedInformation extends Activity implements
		View.OnClickListener, ActionSheet.MenuItemClickListener {
	/**
	 * Every view field below stays null until findView runs; findView, called at the end of each
	 * onStart, looks all of them up again and reapplies their sizes and listeners.
	 */
	private RelativeLayout layout_search_personal_detailedInfos;
	private ImageView iv_search_personal_detailedInfos_back;
	private TextView tv_search_personal_detailedInfos_title;
	private Button btn_search_personal_detailedInfos_edit;
	private TextView tv_search_personal_detailedInfos_userName;
	private TextView tv_search_personal_detailedInfos_position;
	private TextView tv_search_personal_detailedInfos_company;
	private RelativeLayout layout_search_personal_detailedInfos_01;
	private Button btn_search_personal_detailedInfos_vicard;
	private Button btn_search_personal_detailedInfos_details;
	private Button btn_search_personal_detailedInfos_beizhu;
	private ImageView iv_search_personal_detailedInfos_pic;
	private ImageView iv_search_personal_detailedInfos_cell_phone;
	private ImageView iv_search_personal_detailedInfos_cell_messege;
	private ImageView iv_search_personal_detailedInfos_cell_email;
	private ImageView iv_search_personal_detailedInfos_cell_delete;
	private RelativeLayout layout_search_personal_detailedInfos_tab_info;
	private RelativeLayout layout_search_personal_detailedInfos_vicard;
	private ListView list_search_personal_detailedInfos;
	private RelativeLayout layout_search_personal_detailedInfos_beizhu;
	private Button btn_search_personal_detailedInfos_addtextnote;
	private Button btn_search_personal_detailedInfos_addimagenote;
	private ListView list_search_personal_detailedInfos_beizhu;
	/**
	 * 名片图片的解码参数
	 * */
	private BitmapFactory.Options opts = new BitmapFactory.Options();
	/**
	 * 选中名片的信息数据以字段形式全部存放于list中，
	 * 方便对选中名片详细信息的展示和编辑。(通过list把根据数据库查询到的相对应的一维动态数组全部存储到list里面)
	 * */
	private List<String> contains = new ArrayList<String>();
	/**
	 * 屏幕宽
	 * */
	private int width;
	/**
	 * 屏幕高
	 * */
	private int height;
	/**
	 * 数据库操作
	 * */
	private SqliteHelperUtils sqliteHelperUtils;
	/**
	 * 数据库中相对应名片表的位置，用于查询具体名片字段。
	 * */
	private int selectedCardModel_Id = 0;
	/**
	 * 选择的名片信息
	 * */
	private CardModel selectedCardModel;
	/**
	 * 查询名片的游标索引。运作规则：在onStart()方法的时候初始化，查询数据库。
	 * */
	private Cursor cursor;
	/**
	 * 名片的详细信息
	 * */
	private String[] detailLabels = new String[] { "移动电话", "工作电话", "传真",
			"电子邮件", "公司", "地址", "邮编", "网页" };
	/**
	 * 详细信息组装成字符串放在里面
	 * */
	private List<String> showCardDetailsInfos = new ArrayList<String>();
	/**
	 * Feeds the field list; findView builds it from selectedCardModel and the label list
	 * showCardDetailsInfos, so a new one replaces it on each onStart.
	 */
	private ViCardDetailsInfosAdapter adapter;
	/**
	 * 备注集合，用于展示所有备注
	 * */
	private List<BeiZhuModel> beimodels;
	/**
	 * Replaced both in findView and in each handler message; the long-click delete dialog receives
	 * whichever instance the field holds at that moment.
	 */
	private BeiZhuAdapter beiZhuAdapter;
	/**
	 * File the camera app is told to write to; it is set just before the capture request (request
	 * code 1) and read back in onActivityResult when that request returns.
	 */
	private String takePicturePath;
	/**
	 * Last decoded note image, shared by both image-note paths in onActivityResult; each path
	 * recycles the previous bitmap before decoding a new one, and the camera path assigns it from
	 * a worker thread.
	 */
	private Bitmap bitmap;
	/**
	 * Path of the latest compressed JPEG saved for an image note, rebuilt from CameraActivity.path
	 * and a new picture name on each save and handed to SqilteOpera.createBeiZhu.
	 */
	private String zipPicPath = "";
	/**
	 * 触发Type在onItemClick(int itemPosition)方法里面具体细分
	 * */
	private int Type = 0;
	/**
	 * Public and static, so it is reachable without an instance and points to the handler of the
	 * most recently created instance. Messages carry no data; any message reloads the notes for
	 * selectedCardModel_Id and shows the note list.
	 */
	public static Handler handler;
	/**
	 * 选择框中显示的电话号码或电子邮箱地址
	 * */
	private String[] phones;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView below, because window features cannot be requested once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);// 显示和设置屏幕全屏展示
		// Screen size is read once here; width and height drive every layout fraction in findView
		// and are also passed to both adapters and the delete dialogs.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		setContentView(R.layout.activtiy_vicard_detailed_infomation);
		width = dm.widthPixels;
		height = dm.heightPixels;
		// The no-argument Handler constructor binds to the looper of the creating thread, here the
		// main thread, so handleMessage runs on the UI thread even when the camera worker thread
		// in onActivityResult sends the message.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// beimodels must already hold a list, which findView assigns, before any message
				// arrives; the old list is cleared and then replaced by a fresh query result
				// rather than refilled.
				beimodels.clear();
				beimodels = SqilteOpera.selectBeiZhuInfos(
						getApplicationContext(), selectedCardModel_Id);
				// A new adapter is built instead of notifying the old one, because the list object
				// itself has just been replaced.
				beiZhuAdapter = new BeiZhuAdapter(getApplicationContext(),
						beimodels, width, height);
				list_search_personal_detailedInfos_beizhu
						.setAdapter(beiZhuAdapter);
				list_search_personal_detailedInfos_beizhu
						.setVisibility(View.VISIBLE);
				System.out.println("处理结束");
			}
		};

	}

	/**
	 * 功能作用：这个阶段里数据无论如何第一次都需要重新加载，把基础数据加载完毕<br>
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// A new model and emptied lists on every start, so returning from another screen shows the
		// card as it now is in the database, without entries from the previous start.
		selectedCardModel = new CardModel();
		showCardDetailsInfos.clear();
		contains.clear();
		// showCardDetailsInfos starts with the eight labels of detailLabels in order; the edit
		// branch of onClick uses it to tell label entries in contains apart from values.
		for (int i = 0; i < detailLabels.length; i++) {
			showCardDetailsInfos.add(detailLabels[i]);
		}
		// With no extra the id is 0, and card 0 is then queried.
		selectedCardModel_Id = this.getIntent().getIntExtra(
				"selectedCardModel_Id", 0);
		// 初始化展示界面
		if (sqliteHelperUtils == null) {
			sqliteHelperUtils = new SqliteHelperUtils(getApplicationContext(),
					"vicard", 2);
		}
		String[] params = new String[] { String.valueOf(selectedCardModel_Id) };
		cursor = sqliteHelperUtils.queryData(
				AndroidSqliteUtils.selectcardsDetailsInfo, params);
		// If several rows come back, each overwrites the same fields, so the last row's values are
		// kept; with no rows nothing, not even the card id, is set on the new model.
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				selectedCardModel.setCard_id(selectedCardModel_Id);
				selectedCardModel.setUserName(cursor.getString(cursor
						.getColumnIndex("person_name")));
				selectedCardModel.setPosition(cursor.getString(cursor
						.getColumnIndex("person_position")));
				selectedCardModel.setCompany(cursor.getString(cursor
						.getColumnIndex("person_company")));
				selectedCardModel.setCompany_address(cursor.getString(cursor
						.getColumnIndex("company_address")));
				selectedCardModel.setCompany_postcode(cursor.getString(cursor
						.getColumnIndex("company_postcode")));
				selectedCardModel.setEmail(cursor.getString(cursor
						.getColumnIndex("email_content")));
				selectedCardModel.setMobilePhone(cursor.getString(cursor
						.getColumnIndex("phone_mobilephone")));
				selectedCardModel.setWorkPhone(cursor.getString(cursor
						.getColumnIndex("phone_workphone")));
				selectedCardModel.setFax(cursor.getString(cursor
						.getColumnIndex("fax_content")));
				selectedCardModel.setWebpage(cursor.getString(cursor
						.getColumnIndex("webpage_urlstr")));
				selectedCardModel.setBytes(cursor.getBlob(cursor
						.getColumnIndex("card_picBytes")));

			}
		}
		// Closed as soon as the row is copied out; later code reads only selectedCardModel.
		cursor.close();
		String[] mobilephones;
		String[] workphones;
		String[] faxs;
		String[] emails;
		String[] companys;
		String[] addresss;
		String[] postcodes;
		String[] webpages;
		// mobilephones,workphone,fax,email,company,address,postcode,webpage,
		contains.add(this.getString(R.string.mobilephone));
		if (selectedCardModel.getMobilePhone() == null) {
			mobilephones = new String[] { "" };
		} else {
			mobilephones = selectedCardModel.getMobilePhone().split(" ");
		}
		for (int i = 0; i < mobilephones.length; i++)
			contains.add(mobilephones[i]);
		contains.add(this.getString(R.string.workphone));
		if (selectedCardModel.getWorkPhone() == null) {
			workphones = new String[] { "" };
		} else {
			workphones = selectedCardModel.getWorkPhone().split(" ");
		}
		for (int i = 0; i < workphones.length; i++)
			contains.add(workphones[i]);
		contains.add(this.getString(R.string.fax));
		if (selectedCardModel.getFax() == null) {
			faxs = new String[] { "" };
		} else {
			faxs = selectedCardModel.getFax().split(" ");
		}
		for (int i = 0; i < faxs.length; i++)
			contains.add(faxs[i]);
		contains.add(this.getString(R.string.email));
		if (selectedCardModel.getEmail() == null) {
			emails = new String[] { "" };
		} else {
			emails = selectedCardModel.getEmail().split(" ");
		}
		for (int i = 0; i < emails.length; i++)
			contains.add(emails[i]);
		contains.add(this.getString(R.string.company));
		if (selectedCardModel.getCompany() == null) {
			companys = new String[] { "" };
		} else {
			companys = selectedCardModel.getCompany().split(" ");
		}
		for (int i = 0; i < companys.length; i++)
			contains.add(companys[i]);
		contains.add(this.getString(R.string.address));
		if (selectedCardModel.getCompany_address() == null) {
			addresss = new String[] { "" };
		} else {
			addresss = selectedCardModel.getCompany_address().split(" ");
		}
		for (int i = 0; i < addresss.length; i++)
			contains.add(addresss[i]);
		contains.add(this.getString(R.string.postcode));
		if (selectedCardModel.getCompany_postcode() == null) {
			postcodes = new String[] { "" };
		} else {
			postcodes = selectedCardModel.getCompany_postcode().split(" ");
		}
		for (int i = 0; i < postcodes.length; i++)
			contains.add(postcodes[i]);
		contains.add(this.getString(R.string.webpage));
		if (selectedCardModel.getWebpage() == null) {
			webpages = new String[] { "" };
		} else {
			webpages = selectedCardModel.getWebpage().split(" ");
		}
		for (int i = 0; i < webpages.length; i++)
			contains.add(webpages[i]);
		// The model built in this call keeps a reference to this same list, which the edit branch
		// of onClick walks later.
		selectedCardModel.setContains(contains);
		// Must run after the model is filled, since findView copies name, position, company and
		// image bytes into the views and hands the model to the adapter.
		findView();
	}

	/**
	 * Looks up every view, sizes it as a fraction of the screen, attaches listeners, loads the
	 * notes and restores the saved tab. Sizes in the comments below are worked for a 1080 x 1920
	 * screen.
	 */
	private void findView() {
		iv_search_personal_detailedInfos_back = (ImageView) this
				.findViewById(R.id.iv_search_personal_detailedInfos_back);
		layout_search_personal_detailedInfos = (RelativeLayout) this
				.findViewById(R.id.layout_search_personal_detailedInfos);
		tv_search_personal_detailedInfos_title = (TextView) this
				.findViewById(R.id.tv_search_personal_detailedInfos_title);
		btn_search_personal_detailedInfos_edit = (Button) this
				.findViewById(R.id.btn_search_personal_detailedInfos_edit);
		tv_search_personal_detailedInfos_userName = (TextView) this
				.findViewById(R.id.tv_search_personal_detailedInfos_userName);
		tv_search_personal_detailedInfos_position = (TextView) this
				.findViewById(R.id.tv_search_personal_detailedInfos_position);
		tv_search_personal_detailedInfos_company = (TextView) this
				.findViewById(R.id.tv_search_personal_detailedInfos_company);
		layout_search_personal_detailedInfos_01 = (RelativeLayout) this
				.findViewById(R.id.layout_search_personal_detailedInfos_01);
		btn_search_personal_detailedInfos_vicard = (Button) this
				.findViewById(R.id.btn_search_personal_detailedInfos_vicard);
		btn_search_personal_detailedInfos_details = (Button) this
				.findViewById(R.id.btn_search_personal_detailedInfos_details);
		btn_search_personal_detailedInfos_beizhu = (Button) this
				.findViewById(R.id.btn_search_personal_detailedInfos_beizhu);
		iv_search_personal_detailedInfos_pic = (ImageView) this
				.findViewById(R.id.iv_search_personal_detailedInfos_pic);
		iv_search_personal_detailedInfos_cell_phone = (ImageView) this
				.findViewById(R.id.iv_search_personal_detailedInfos_cell_phone);
		iv_search_personal_detailedInfos_cell_messege = (ImageView) this
				.findViewById(R.id.iv_search_personal_detailedInfos_cell_messege);
		iv_search_personal_detailedInfos_cell_email = (ImageView) this
				.findViewById(R.id.iv_search_personal_detailedInfos_cell_email);
		iv_search_personal_detailedInfos_cell_delete = (ImageView) this
				.findViewById(R.id.iv_search_personal_detailedInfos_cell_delete);
		layout_search_personal_detailedInfos_tab_info = (RelativeLayout) this
				.findViewById(R.id.layout_search_personal_detailedInfos_tab_info);
		layout_search_personal_detailedInfos_vicard = (RelativeLayout) this
				.findViewById(R.id.layout_search_personal_detailedInfos_vicard);
		list_search_personal_detailedInfos = (ListView) this
				.findViewById(R.id.list_search_personal_detailedInfos);
		layout_search_personal_detailedInfos_beizhu = (RelativeLayout) this
				.findViewById(R.id.layout_search_personal_detailedInfos_beizhu);
		btn_search_personal_detailedInfos_addtextnote = (Button) this
				.findViewById(R.id.btn_search_personal_detailedInfos_addtextnote);
		// Both add-note listeners are set again further down with their layout params; the later
		// call replaces this one with the same listener.
		btn_search_personal_detailedInfos_addtextnote.setOnClickListener(this);
		btn_search_personal_detailedInfos_addimagenote = (Button) this
				.findViewById(R.id.btn_search_personal_detailedInfos_addimagenote);
		btn_search_personal_detailedInfos_addimagenote
				.setOnClickListener(this);
		list_search_personal_detailedInfos_beizhu = (ListView) this
				.findViewById(R.id.list_search_personal_detailedInfos_beizhu);
		// 加载备注信息
		beimodels = SqilteOpera.selectBeiZhuInfos(getApplicationContext(),
				selectedCardModel_Id);
		beiZhuAdapter = new BeiZhuAdapter(getApplicationContext(), beimodels,
				width, height);
		// Top bar: full width by 6% of the height, for example 1080 x 115 (1920 x 0.06 = 115.2,
		// truncated by the int cast).
		RelativeLayout.LayoutParams param_search_personal_detailedInfos = new RelativeLayout.LayoutParams(
				width, (int) (height * 0.06));
		param_search_personal_detailedInfos.topMargin = 0;
		layout_search_personal_detailedInfos
				.setLayoutParams(param_search_personal_detailedInfos);

		// Back icon: 20% wide by 3.5% high with a 2% left margin, about 216 x 67 placed 21 px in.
		RelativeLayout.LayoutParams param_search_personal_detailedInfos_back = new RelativeLayout.LayoutParams(
				(int) (width * 0.2), (int) (height * 0.035));
		param_search_personal_detailedInfos_back.leftMargin = (int) (width * 0.02);
		param_search_personal_detailedInfos_back
				.addRule(RelativeLayout.CENTER_VERTICAL);
		iv_search_personal_detailedInfos_back
				.setLayoutParams(param_search_personal_detailedInfos_back);
		iv_search_personal_detailedInfos_back.setOnClickListener(this);

		RelativeLayout.LayoutParams param_search_personal_detailedInfos_title = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		param_search_personal_detailedInfos_title
				.addRule(RelativeLayout.CENTER_IN_PARENT);
		tv_search_personal_detailedInfos_title
				.setLayoutParams(param_search_personal_detailedInfos_title);
		tv_search_personal_detailedInfos_title.setText(selectedCardModel
				.getUserName());

		// Edit button: 20% wide at an 80% left margin, so on 1080 px it spans 864 to 1080 and ends
		// at the right edge.
		RelativeLayout.LayoutParams param_search_personal_detailedInfos_edit = new RelativeLayout.LayoutParams(
				(int) (width * 0.2), (int) (height * 0.04));
		param_search_personal_detailedInfos_edit.leftMargin = (int) (width * 0.8);
		param_search_personal_detailedInfos_edit
				.addRule(RelativeLayout.CENTER_VERTICAL);
		btn_search_personal_detailedInfos_edit
				.setLayoutParams(param_search_personal_detailedInfos_edit);
		btn_search_personal_detailedInfos_edit.setOnClickListener(this);

		// Content area is given the full screen size and shifted down by the same 6% that the top
		// bar is high.
		RelativeLayout.LayoutParams param_search_personal_detailedInfos_01 = new RelativeLayout.LayoutParams(
				width, height);
		param_search_personal_detailedInfos_01.topMargin = (int) (height * 0.06);
		layout_search_personal_detailedInfos_01
				.setLayoutParams(param_search_personal_detailedInfos_01);

		// Name, position and company stack vertically through BELOW rules with a shared 5% left
		// margin; only the name has a top margin.
		RelativeLayout.LayoutParams param_search_personal_detailedInfos_userName = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		param_search_personal_detailedInfos_userName.topMargin = ((int) (height * 0.05));
		param_search_personal_detailedInfos_userName.leftMargin = ((int) (width * 0.05));
		tv_search_personal_detailedInfos_userName
				.setLayoutParams(param_search_personal_detailedInfos_userName);
		tv_search_personal_detailedInfos_userName
				.setText(selectedCardModel.getUserName());
		RelativeLayout.LayoutParams param_search_personal_detailedInfos_position = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		param_search_personal_detailedInfos_position
				.addRule(RelativeLayout.BELOW,
						R.id.tv_search_personal_detailedInfos_userName);
		param_search_personal_detailedInfos_position.leftMargin = (int) (width * 0.05);
		tv_search_personal_detailedInfos_position
				.setLayoutParams(param_search_personal_detailedInfos_position);
		tv_search_personal_detailedInfos_position
				.setText(selectedCardModel.getPosition());
		RelativeLayout.LayoutParams param_search_personal_detailedInfos_company = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		param_search_personal_detailedInfos_company
				.addRule(RelativeLayout.BELOW,
						R.id.tv_search_personal_detailedInfos_position);
		param_search_personal_detailedInfos_company.leftMargin = (int) (width * 0.05);
		tv_search_personal_detailedInfos_company
				.setLayoutParams(param_search_personal_detailedInfos_company);
		tv_search_personal_detailedInfos_company
				.setText(selectedCardModel.getCompany());

		// Three tabs, each 30% wide and 5% high at 20% from the top, chained with RIGHT_OF after a
		// 5% left margin: 54 + 3 x 324 = 1026 px on a 1080 px screen.
		RelativeLayout.LayoutParams param_search_personal_detailedInfos_vicard = new RelativeLayout.LayoutParams(
				(int) (width * 0.3), (int) (height * 0.05));
		param_search_personal_detailedInfos_vicard.topMargin = ((int) (height * 0.2));
		param_search_personal_detailedInfos_vicard.leftMargin = ((int) (width * 0.05));
		btn_search_personal_detailedInfos_vicard
				.setLayoutParams(param_search_personal_detailedInfos_vicard);
		btn_search_personal_detailedInfos_vicard.setOnClickListener(this);

		RelativeLayout.LayoutParams param_search_personal_detailedInfos_details = new RelativeLayout.LayoutParams(
				(int) (width * 0.3), (int) (height * 0.05));
		param_search_personal_detailedInfos_details.topMargin = (int) (height * 0.2);
		param_search_personal_detailedInfos_details
				.addRule(RelativeLayout.RIGHT_OF,
						R.id.btn_search_personal_detailedInfos_vicard);
		btn_search_personal_detailedInfos_details
				.setLayoutParams(param_search_personal_detailedInfos_details);
		btn_search_personal_detailedInfos_details.setOnClickListener(this);

		RelativeLayout.LayoutParams param_search_personal_detailedInfos_beizhu = new RelativeLayout.LayoutParams(
				(int) (width * 0.3), (int) (height * 0.05));
		param_search_personal_detailedInfos_beizhu.topMargin = (int) (height * 0.2);
		param_search_personal_detailedInfos_beizhu
				.addRule(RelativeLayout.RIGHT_OF,
						R.id.btn_search_personal_detailedInfos_details);
		btn_search_personal_detailedInfos_beizhu
				.setLayoutParams(param_search_personal_detailedInfos_beizhu);
		btn_search_personal_detailedInfos_beizhu.setOnClickListener(this);

		// Card image: 90% by 40%, centred at 32% from the top, e.g. 972 x 768 starting 614 px
		// down.
		RelativeLayout.LayoutParams param_search_personal_detailedInfos_pic = new RelativeLayout.LayoutParams(
				(int) (width * 0.9), (int) (height * 0.4));
		param_search_personal_detailedInfos_pic.topMargin = (int) (height * 0.32);
		param_search_personal_detailedInfos_pic
				.addRule(RelativeLayout.CENTER_HORIZONTAL);
		iv_search_personal_detailedInfos_pic
				.setLayoutParams(param_search_personal_detailedInfos_pic);
		// The stored blob is decoded whole at full size and must be present, since its length is
		// read for the call; inPurgeable and inInputShareable let the decoder drop pixel memory
		// and keep a reference to the input array.
		opts.inJustDecodeBounds = false;
		opts.inPurgeable = true;
		opts.inInputShareable = true;
		iv_search_personal_detailedInfos_pic
				.setImageBitmap(BitmapFactory.decodeByteArray(
						selectedCardModel.getBytes(), 0,
						selectedCardModel.getBytes().length, opts));
		iv_search_personal_detailedInfos_pic.setOnClickListener(this);

		// Bottom action bar: full width by 10% high, pinned to the parent's bottom.
		RelativeLayout.LayoutParams param_search_personal_detailedInfos_tab_info = new RelativeLayout.LayoutParams(
				width, (int) (height * 0.1));
		param_search_personal_detailedInfos_tab_info
				.addRule(RelativeLayout.CENTER_HORIZONTAL);
		param_search_personal_detailedInfos_tab_info
				.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		layout_search_personal_detailedInfos_tab_info
				.setLayoutParams(param_search_personal_detailedInfos_tab_info);

		// The four action icons keep their own size and sit on fixed left margins of 10%, 30%, 55%
		// and 78% of the width, i.e. 108, 324, 594 and 842 px on 1080.
		RelativeLayout.LayoutParams param_search_personal_detailedInfos_cell_phone = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		param_search_personal_detailedInfos_cell_phone
				.addRule(RelativeLayout.CENTER_VERTICAL);
		param_search_personal_detailedInfos_cell_phone.leftMargin = ((int) (width * 0.1));
		iv_search_personal_detailedInfos_cell_phone
				.setLayoutParams(param_search_personal_detailedInfos_cell_phone);
		iv_search_personal_detailedInfos_cell_phone.setOnClickListener(this);

		RelativeLayout.LayoutParams param_search_personal_detailedInfos_cell_messege = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		param_search_personal_detailedInfos_cell_messege
				.addRule(RelativeLayout.CENTER_VERTICAL);
		param_search_personal_detailedInfos_cell_messege.leftMargin = ((int) (width * 0.3));
		iv_search_personal_detailedInfos_cell_messege
				.setLayoutParams(param_search_personal_detailedInfos_cell_messege);
		iv_search_personal_detailedInfos_cell_messege.setOnClickListener(this);

		RelativeLayout.LayoutParams param_search_personal_detailedInfos_cell_email = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		param_search_personal_detailedInfos_cell_email
				.addRule(RelativeLayout.CENTER_VERTICAL);
		param_search_personal_detailedInfos_cell_email.leftMargin = ((int) (width * 0.55));
		iv_search_personal_detailedInfos_cell_email
				.setLayoutParams(param_search_personal_detailedInfos_cell_email);
		iv_search_personal_detailedInfos_cell_email.setOnClickListener(this);

		RelativeLayout.LayoutParams param_search_personal_detailedInfos_cell_delete = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		param_search_personal_detailedInfos_cell_delete
				.addRule(RelativeLayout.CENTER_VERTICAL);
		param_search_personal_detailedInfos_cell_delete.leftMargin = ((int) (width * 0.78));
		iv_search_personal_detailedInfos_cell_delete
				.setLayoutParams(param_search_personal_detailedInfos_cell_delete);
		iv_search_personal_detailedInfos_cell_delete.setOnClickListener(this);

		// Field list fills the parent from the same 32% offset as the card image, so both share
		// one area and the tab logic shows one of them at a time.
		RelativeLayout.LayoutParams param_list_search_personal_detailedInfos = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		param_list_search_personal_detailedInfos
				.addRule(RelativeLayout.CENTER_HORIZONTAL);
		param_list_search_personal_detailedInfos.topMargin = ((int) (height * 0.32));
		list_search_personal_detailedInfos
				.setLayoutParams(param_list_search_personal_detailedInfos);
		// The adapter gets this activity, the freshly loaded model and the label list built in
		// onStart.
		adapter = new ViCardDetailsInfosAdapter(this, selectedCardModel, width,
				height, showCardDetailsInfos);
		list_search_personal_detailedInfos.setAdapter(adapter);
		// Note toolbar has the same 10% height and bottom pinning as the action bar; it is made
		// visible only on the note tab.
		RelativeLayout.LayoutParams param_search_personal_detailedInfos_beizhu2 = new RelativeLayout.LayoutParams(
				width, (int) (height * 0.1));
		param_search_personal_detailedInfos_beizhu2
				.addRule(RelativeLayout.CENTER_HORIZONTAL);
		param_search_personal_detailedInfos_beizhu2
				.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layout_search_personal_detailedInfos_beizhu
				.setLayoutParams(param_search_personal_detailedInfos_beizhu2);
		// The two add-note buttons split the toolbar in half, 540 x 192 px each on 1080 x 1920.
		RelativeLayout.LayoutParams param_btn_search_personal_detailedInfos_addtextnote = new RelativeLayout.LayoutParams(
				(int) (width * 0.5), (int) (height * 0.1));
		param_btn_search_personal_detailedInfos_addtextnote
				.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		btn_search_personal_detailedInfos_addtextnote
				.setLayoutParams(param_btn_search_personal_detailedInfos_addtextnote);
		btn_search_personal_detailedInfos_addtextnote.setOnClickListener(this);
		RelativeLayout.LayoutParams param_btn_search_personal_detailedInfos_addimagenote = new RelativeLayout.LayoutParams(
				(int) (width * 0.5), (int) (height * 0.1));
		param_btn_search_personal_detailedInfos_addimagenote
				.addRule(RelativeLayout.CENTER_HORIZONTAL);
		param_btn_search_personal_detailedInfos_addimagenote
				.addRule(RelativeLayout.RIGHT_OF,
						R.id.btn_search_personal_detailedInfos_addtextnote);
		btn_search_personal_detailedInfos_addimagenote
				.setLayoutParams(param_btn_search_personal_detailedInfos_addimagenote);
		btn_search_personal_detailedInfos_addimagenote
				.setOnClickListener(this);
		RelativeLayout.LayoutParams param_list_search_personal_detailedInfos_beizhu = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		// Notes list starts 35% down and is 55% tall; 0.35 + 0.55 = 0.90, leaving the last 10%,
		// the note toolbar's height.
		param_list_search_personal_detailedInfos_beizhu.topMargin = ((int) (height * 0.35));
		param_list_search_personal_detailedInfos_beizhu.height = ((int) (height * 0.55));
		list_search_personal_detailedInfos_beizhu
				.setLayoutParams(param_list_search_personal_detailedInfos_beizhu);
		// Rows map to beimodels in reverse: row p uses index size - p - 1, so row 0 is the last
		// note and taps on the last row, index 0, are ignored. A note with non-empty text opens
		// the text-note editor with the note itself; otherwise one with non-empty image bytes
		// opens the image-note screen with its index. Example: with 5 notes, row 1 opens index 3.
		list_search_personal_detailedInfos_beizhu
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (position != (beimodels.size() - 1)) {
							if (beimodels
									.get(beimodels.size() - position - 1) != null
									&& beimodels
											.get(beimodels.size() - position - 1)
											.getBeizhuText() != null
									&& !beimodels
											.get(beimodels.size() - position - 1)
											.getBeizhuText().equals("")) {
								Intent intent = new Intent(
										ViCardDetailedInformation.this,
										CreateBeiZhuTextActivtiy.class);
								intent.putExtra("selectedCardModel_Id",
										selectedCardModel_Id);
								intent.putExtra(
										"BeiZhuModel",
										(Serializable) beimodels.get(beimodels
												.size() - position - 1));
								// Each branch finishes this screen before starting the next, so
								// this activity does not stay in the back stack.
								finish();
								startActivity(intent);
								overridePendingTransition(
										R.anim.push_right_in,
										R.anim.push_right_out);

							} else if (beimodels
									.get(beimodels.size() - position - 1) != null
									&& beimodels
											.get(beimodels.size() - position - 1)
											.getBeizhuByte() != null
									&& beimodels
											.get(beimodels.size() - position - 1)
											.getBeizhuByte().length > 0) {
								Intent intent = new Intent(
										ViCardDetailedInformation.this,
										CreateBeiZhuImageActivity.class);
								intent.putExtra("selectedCardModel_Id",
										selectedCardModel_Id);
								intent.putExtra("position",
										beimodels.size() - position - 1);

								finish();
								startActivity(intent);
								overridePendingTransition(
										R.anim.push_right_in,
										R.anim.push_right_out);
							}
						}
					}
				});
		// Long press uses the same reverse mapping and skips the same last row, passing the note
		// id, list, card id and current adapter to the delete dialog; returning true consumes the
		// long press for every row, so no click follows it.
		list_search_personal_detailedInfos_beizhu
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						if (position != (beimodels.size() - 1))
							new DeleteDialog(ViCardDetailedInformation.this)
									.createDeleteBeiZhuDialog(
											width,
											height,
											beimodels
													.get(beimodels.size()
															- position - 1)
													.getBeizhu_id(),
											list_search_personal_detailedInfos_beizhu,
											selectedCardModel_Id,
											beiZhuAdapter);
						return true;
					}
				});
		// 查询判断是否展示详细信息或者是备注信息
		switch (SharedPreferencesHelper.getInt(getApplicationContext(),
				"showNoteInfos", 0)) {
		case 1:
			btn_search_personal_detailedInfos_vicard
					.setBackgroundResource(R.drawable.btn_carddetailsinfos_normal_left);
			btn_search_personal_detailedInfos_vicard.setTextColor(Color.rgb(7,
					119, 195));
			btn_search_personal_detailedInfos_details
					.setBackgroundResource(R.drawable.btn_carddetailsinfos_normal_middle);
			btn_search_personal_detailedInfos_details.setTextColor(Color.rgb(7,
					119, 195));
			btn_search_personal_detailedInfos_beizhu
					.setBackgroundResource(R.drawable.btn_carddetailsinfos_selected_right);
			btn_search_personal_detailedInfos_beizhu.setTextColor(Color.WHITE);
			layout_search_personal_detailedInfos_vicard.setVisibility(View.GONE);
			list_search_personal_detailedInfos.setVisibility(View.GONE);
			layout_search_personal_detailedInfos_beizhu
					.setVisibility(View.VISIBLE);
			Message mesg = new Message();
			handler.sendMessage(mesg);
			break;
		case 0:
		default:
			break;
		}
	}

	/**
	 * One listener for every clickable view, dispatched on view id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The target depends on the detailsInfoBack preference: exactly "PersonalMainActivity"
		// goes there, any other value, including none, goes to the search screen.
		case R.id.iv_search_personal_detailedInfos_back:
			if (SharedPreferencesHelper.getString(getApplicationContext(),
					"detailsInfoBack", "").equals("PersonalMainActivity")) {
				Intent intent = new Intent(ViCardDetailedInformation.this,
						PersonalMainActivity.class);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			} else {
				Intent intent = new Intent(ViCardDetailedInformation.this,
						ViCardInfosSearchActivity.class);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}
			break;
		case R.id.btn_search_personal_detailedInfos_edit:
			// Builds a fresh key/value model for the editor: the name first, then one position
			// entry per part, then the detail values.
			String tempKey = "";
			CardModel tempCardModel = new CardModel();
			tempCardModel.getKeys().add(this.getString(R.string.userName));
			tempCardModel.getValues().add(selectedCardModel.getUserName());
			// A null position (a contact imported without a title) becomes a single "", as the
			// detail fields in onStart do. Each space-separated part becomes its own
			// position/department entry.
			String[] positions = selectedCardModel.getPosition() == null ? new String[] { "" }
					: selectedCardModel.getPosition().split(" ");
			for (int i = 0; i < positions.length; i++) {
				tempCardModel.getKeys().add(
						this.getString(R.string.position_department));
				tempCardModel.getValues().add(positions[i]);
			}
			// Walks contains in order: an entry found in showCardDetailsInfos becomes the current
			// key, any other entry is added as a value under the most recent key, and values
			// before any match get the empty key. Example: [L1, "a", "b", L2, ""] gives (L1, a),
			// (L1, b), (L2, "") when L1 and L2 are in showCardDetailsInfos.
			for (int i = 0; i < selectedCardModel.getContains().size(); i++) {
				if (showCardDetailsInfos.contains(selectedCardModel
						.getContains().get(i))) {
					tempKey = selectedCardModel.getContains().get(i);
				} else {
					tempCardModel.getKeys().add(tempKey);
					tempCardModel.getValues().add(
							selectedCardModel.getContains().get(i));
				}
			}
			Intent intent = new Intent(ViCardDetailedInformation.this,
					CardInfosEditActivity.class);
			intent.putExtra("selectedCardModel_Id", selectedCardModel_Id);
			intent.putExtra("selectedCardModel", tempCardModel);
			// The flag tells the editor which screen opened it; showNoteInfos is reset so this
			// screen next opens without the note tab restored.
			SharedPreferencesHelper.putString(getApplicationContext(), "flag",
					"ViCardDetailedInformation");
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			SharedPreferencesHelper.putInt(getApplicationContext(),
					"showNoteInfos", 0);
			break;
		// The three tab cases share one pattern: the tapped button gets its selected background
		// and white text, the others their normal background and the shared unselected colour, one
		// content area is shown and the rest hidden, and showNoteInfos records 1 only for the note
		// tab so findView can restore it.
		case R.id.btn_search_personal_detailedInfos_vicard:
			btn_search_personal_detailedInfos_vicard
					.setBackgroundResource(R.drawable.btn_carddetailsinfos_selected_left);
			btn_search_personal_detailedInfos_vicard.setTextColor(Color.WHITE);
			btn_search_personal_detailedInfos_details
					.setBackgroundResource(R.drawable.btn_carddetailsinfos_normal_middle);
			btn_search_personal_detailedInfos_details.setTextColor(Color.rgb(7,
					119, 195));
			btn_search_personal_detailedInfos_beizhu
					.setBackgroundResource(R.drawable.btn_carddetailsinfos_normal_right);
			btn_search_personal_detailedInfos_beizhu.setTextColor(Color.rgb(7,
					119, 195));
			layout_search_personal_detailedInfos_vicard
					.setVisibility(View.VISIBLE);
			list_search_personal_detailedInfos.setVisibility(View.GONE);
			layout_search_personal_detailedInfos_beizhu.setVisibility(View.GONE);
			list_search_personal_detailedInfos_beizhu.setVisibility(View.GONE);
			SharedPreferencesHelper.putInt(getApplicationContext(),
					"showNoteInfos", 0);
			break;
		case R.id.btn_search_personal_detailedInfos_details:
			btn_search_personal_detailedInfos_vicard
					.setBackgroundResource(R.drawable.btn_carddetailsinfos_normal_left);
			btn_search_personal_detailedInfos_vicard.setTextColor(Color.rgb(7,
					119, 195));
			btn_search_personal_detailedInfos_details
					.setBackgroundResource(R.drawable.btn_carddetailsinfos_selected_middle);
			btn_search_personal_detailedInfos_details.setTextColor(Color.WHITE);
			btn_search_personal_detailedInfos_beizhu
					.setBackgroundResource(R.drawable.btn_carddetailsinfos_normal_right);
			btn_search_personal_detailedInfos_beizhu.setTextColor(Color.rgb(7,
					119, 195));
			layout_search_personal_detailedInfos_vicard.setVisibility(View.GONE);
			list_search_personal_detailedInfos.setVisibility(View.VISIBLE);
			layout_search_personal_detailedInfos_beizhu.setVisibility(View.GONE);
			list_search_personal_detailedInfos_beizhu.setVisibility(View.GONE);
			SharedPreferencesHelper.putInt(getApplicationContext(),
					"showNoteInfos", 0);
			break;
		case R.id.btn_search_personal_detailedInfos_beizhu:
			btn_search_personal_detailedInfos_vicard
					.setBackgroundResource(R.drawable.btn_carddetailsinfos_normal_left);
			btn_search_personal_detailedInfos_vicard.setTextColor(Color.rgb(7,
					119, 195));
			btn_search_personal_detailedInfos_details
					.setBackgroundResource(R.drawable.btn_carddetailsinfos_normal_middle);
			btn_search_personal_detailedInfos_details.setTextColor(Color.rgb(7,
					119, 195));
			btn_search_personal_detailedInfos_beizhu
					.setBackgroundResource(R.drawable.btn_carddetailsinfos_selected_right);
			btn_search_personal_detailedInfos_beizhu.setTextColor(Color.WHITE);
			layout_search_personal_detailedInfos_vicard.setVisibility(View.GONE);
			list_search_personal_detailedInfos.setVisibility(View.GONE);
			layout_search_personal_detailedInfos_beizhu
					.setVisibility(View.VISIBLE);
			// 展示备注
			Message mesg = new Message();
			handler.sendMessage(mesg);
			SharedPreferencesHelper.putInt(getApplicationContext(),
					"showNoteInfos", 1);
			break;
		// Tapping the card image opens the image-note screen with the card id and the whole model
		// as extras.
		case R.id.iv_search_personal_detailedInfos_pic:
			Intent intent3 = new Intent(ViCardDetailedInformation.this,
					CreateBeiZhuImageActivity.class);
			intent3.putExtra("selectedCardModel_Id", selectedCardModel_Id);
			intent3.putExtra("cardInfos", selectedCardModel);
			finish();
			startActivity(intent3);
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		case R.id.iv_search_personal_detailedInfos_cell_phone:
			// 弹出号码选择框，选中后拨打电话
			Type = 0;
			createActionSheet();
			break;
		case R.id.iv_search_personal_detailedInfos_cell_messege:
			// 弹出号码选择框，选中后发送短信
			Type = 1;
			createActionSheet();
			break;
		case R.id.iv_search_personal_detailedInfos_cell_email:
			Type = 2;
			createActionSheet();
			break;
		// The delete dialog receives a one-element list holding this card.
		case R.id.iv_search_personal_detailedInfos_cell_delete:
			// 点击删除图片，弹出确定对话框
			List<CardModel> cardInfos = new ArrayList<CardModel>();
			cardInfos.add(selectedCardModel);
			new DeleteDialog(this).createDeleteSimpleCardInfosDialog(width,
					height, cardInfos);
			break;
		// Adding a text note opens the editor with only the card id and no existing note.
		case R.id.btn_search_personal_detailedInfos_addtextnote:
			Intent intent2 = new Intent(ViCardDetailedInformation.this,
					CreateBeiZhuTextActivtiy.class);
			intent2.putExtra("selectedCardModel_Id", selectedCardModel_Id);
			finish();
			startActivity(intent2);
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		case R.id.btn_search_personal_detailedInfos_addimagenote:
			// Type 3 turns the sheet into a choice between camera and gallery.
			Type = 3;
			createActionSheet();
			break;
		default:
			break;
		}
	}

	/**
	 * Back with repeat count 0 navigates like the back icon. The method returns true for every
	 * key, including repeated back presses, so no key event reaches the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			if (SharedPreferencesHelper.getString(getApplicationContext(),
					"detailsInfoBack", "").equals("PersonalMainActivity")) {
				Intent intent = new Intent(ViCardDetailedInformation.this,
						PersonalMainActivity.class);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			} else {
				Intent intent = new Intent(ViCardDetailedInformation.this,
						ViCardInfosSearchActivity.class);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}
		}
		return true;
	}

	/**
	 * 功能作用：创建信息选择框<br>
	 */
	private void createActionSheet() {
		// The theme is applied before the ActionSheet is constructed with this context.
		setTheme(R.style.ActionSheetStyleIOS7);
		ActionSheet menuView = new ActionSheet(this);
		menuView.setCancelButtonTitle(this.getString(R.string.cancel));
		// Types 0 to 2 rebuild the shared phones array, which onItemClick indexes by the chosen
		// row, so the rows shown and phones come from the same call.
		switch (Type) {
		case 0:
			// For calls, phones holds mobile parts, then work parts, then fax parts. A null or
			// empty field adds nothing, unlike onStart where it adds one empty entry. Example:
			// mobile "111 222", work "333" and no fax give phones = [111, 222, 333], with work
			// starting at offset 2.
			String[] mobilePhones;
			if (selectedCardModel.getMobilePhone() != null
					&& !selectedCardModel.getMobilePhone().equals("")) {
				mobilePhones = selectedCardModel.getMobilePhone().split(" ");
			} else {
				mobilePhones = new String[0];
			}
			String[] workPhones;
			if (selectedCardModel.getWorkPhone() != null
					&& !selectedCardModel.getWorkPhone().equals("")) {
				workPhones = selectedCardModel.getWorkPhone().split(" ");
			} else {
				workPhones = new String[0];
			}
			String[] faxs;
			if (selectedCardModel.getFax() != null
					&& !selectedCardModel.getFax().equals("")) {
				faxs = selectedCardModel.getFax().split(" ");
			} else {
				faxs = new String[0];
			}
			phones = new String[mobilePhones.length + workPhones.length
					+ faxs.length];
			// With all three fields empty the sheet gets no items and a no-data toast is shown;
			// showMenu below is still reached.
			if (phones.length > 0) {
				for (int i = 0; i < mobilePhones.length; i++) {
					phones[i] = mobilePhones[i];
				}
				for (int i = 0; i < workPhones.length; i++) {
					phones[i + mobilePhones.length] = workPhones[i];
				}
				for (int i = 0; i < faxs.length; i++) {
					phones[i + mobilePhones.length + workPhones.length] = faxs[i];
				}
				menuView.addItems(phones);
			} else {
				Toast.makeText(this, this.getString(R.string.no_data),
						Toast.LENGTH_SHORT).show();
			}
			break;
		// For messages the work phone is left out: mobile parts come first and fax parts start at
		// offset mobilePhones2.length.
		case 1:
			String[] mobilePhones2;
			if (selectedCardModel.getMobilePhone() != null
					&& !selectedCardModel.getMobilePhone().equals("")) {
				mobilePhones2 = selectedCardModel.getMobilePhone().split(" ");
			} else {
				mobilePhones2 = new String[0];
			}
			String[] faxs2;
			if (selectedCardModel.getFax() != null
					&& !selectedCardModel.getFax().equals("")) {
				faxs2 = selectedCardModel.getFax().split(" ");
			} else {
				faxs2 = new String[0];
			}
			phones = new String[mobilePhones2.length + faxs2.length];
			if (phones.length > 0) {
				for (int i = 0; i < mobilePhones2.length; i++) {
					phones[i] = mobilePhones2[i];
				}
				for (int i = 0; i < faxs2.length; i++) {
					phones[i + mobilePhones2.length] = faxs2[i];
				}
				menuView.addItems(phones);
			} else {
				Toast.makeText(this, this.getString(R.string.no_data),
						Toast.LENGTH_SHORT).show();
			}
			break;
		// Addresses are the space-separated parts of the email field; when it is null or empty
		// only the toast is shown.
		case 2:
			if (selectedCardModel.getEmail() != null
					&& !selectedCardModel.getEmail().equals("")) {
				phones = new String[selectedCardModel.getEmail().split(" ").length];
				for (int i = 0; i < selectedCardModel.getEmail().split(" ").length; i++) {
					phones[i] = selectedCardModel.getEmail().split(" ")[i];
				}
				menuView.addItems(phones);
			} else {
				Toast.makeText(this, this.getString(R.string.no_data),
						Toast.LENGTH_SHORT).show();
			}
			break;
		// Two fixed rows, index 0 camera and index 1 gallery, matching the cases in onItemClick.
		case 3:
			menuView.addItems(this.getString(R.string.takepicture),
					this.getString(R.string.chooserpicture));
			break;
		default:
			break;
		}
		// The sheet closes on an outside touch and reports picks to onItemClick of this activity.
		menuView.setItemClickListener(this);
		menuView.setCancelableOnTouchMenuOutside(true);
		menuView.showMenu();
	}

	/**
	 * Handles a pick from the sheet using the Type set by the latest createActionSheet call; for
	 * types 0 to 2 itemPosition indexes phones.
	 */
	@Override
	public void onItemClick(int itemPosition) {
		switch (Type) {
		case 0:
			Intent intent = new Intent();
			// ACTION_DIAL opens the dialer with the number filled in and leaves placing the call
			// to the user.
			intent.setAction(Intent.ACTION_DIAL);
			intent.setData(Uri.parse("tel:" + phones[itemPosition]));
			startActivity(intent);
			break;
		case 1:
			// 使用ACTION_SENDTO向选中的号码发送短信
			Intent sendIntent = new Intent("android.intent.action.SENDTO",
					Uri.parse("smsto:" + phones[itemPosition]));
			// The smsto: URI carries the chosen number as the recipient.
			startActivity(sendIntent);
			break;
		case 2:
			// 调用邮件应用向选中的地址发送邮件
			Intent email = new Intent(android.content.Intent.ACTION_SENDTO);
			// mailto: 只交给邮件应用
			email.setData(Uri.parse("mailto:"));
			// 邮件接收者
			String emailReciver[] = { phones[itemPosition] };
			// 邮件主题
			String emailSubject = "汇卡名片发送";
			// 邮件内容
			String emailBody = emailSubject.toString();
			// The recipient goes in EXTRA_EMAIL as a one-element array; subject and body carry the
			// same fixed text.
			email.putExtra(android.content.Intent.EXTRA_EMAIL, emailReciver);
			email.putExtra(android.content.Intent.EXTRA_SUBJECT, emailSubject);
			email.putExtra(android.content.Intent.EXTRA_TEXT, emailBody);
			// The chooser makes the user pick the mail app every time.
			startActivity(Intent.createChooser(email, "请选择邮件发送软件"));
			break;
		case 3:
			switch (itemPosition) {
			case 0:// 拍照获取图片，显示到界面，并保存路径
				// The output path is fixed before the camera starts and kept in takePicturePath,
				// because the request-code-1 branch of onActivityResult reads the photo from that
				// file, not from the returned intent.
				takePicturePath = (CameraActivity.path
						+ CameraActivity.pictureName() + ".jpg").toString();
				Intent takePictureFromCameraIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				takePictureFromCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(takePicturePath)));
				startActivityForResult(takePictureFromCameraIntent, 1);
				break;
			case 1:// 从相册选择图片
				showFileChooser();
				break;
			default:
				// Any row other than the two options shows a cancel toast.
				Toast.makeText(this, "取消", Toast.LENGTH_SHORT).show();
				break;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 功能作用：来自相册获取图片<br>
	 */
	private void showFileChooser() {
		// On the mIsKitKat branch the request is wrapped in a chooser, and a missing handler shows
		// a toast; the other branch starts the same GET_CONTENT request directly. Both use request
		// code 2.
		if (FileUtils.mIsKitKat) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			try {
				startActivityForResult(Intent.createChooser(intent, "请选择一张图片"),
						2);
			} catch (ActivityNotFoundException ex) {
				Toast.makeText(ViCardDetailedInformation.this, "请安装文件管理器",
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Intent innerIntentX = new Intent(Intent.ACTION_GET_CONTENT);
			innerIntentX.addCategory(Intent.CATEGORY_OPENABLE);
			innerIntentX.setType("image/*");
			startActivityForResult(innerIntentX, 2);
		}
	}

	/**
	 * Request 2 (gallery) is handled on the main thread and request 1 (camera) on a new thread;
	 * both end by saving a JPEG, storing a note for the card and posting to handler. Other request
	 * codes and non-OK results do nothing.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && requestCode == 2) {
			Uri uri = data.getData();
			// The resolved path must end in exactly ".jpg" or ".jpeg", case-sensitive, with its
			// last dot after the first character; /sdcard/a.jpg passes, while a.JPG or a.png gets
			// the choose-right-picture toast.
			String selectPath = FileUtils.getPath(getApplicationContext(), uri);
			if (selectPath.lastIndexOf(".") > 0
					&& (selectPath
							.substring(selectPath.lastIndexOf("."),
									selectPath.length()).equals(".jpg") || selectPath
							.substring(selectPath.lastIndexOf("."),
									selectPath.length()).equals(".jpeg"))) {
				// The previous bitmap is recycled before the field is reused, freeing its pixel
				// memory.
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle(); // 回收图片所占的内存
					bitmap = null;
				}
				// The file's bytes are read through FileUtils.Stream2Byte and decoded at full size
				// before any scaling.
				bitmap = BitmapFactory.decodeByteArray(
						FileUtils.Stream2Byte(selectPath), 0,
						FileUtils.Stream2Byte(selectPath).length);
				// Images wider than 2048 px are scaled to exactly 2048 wide with the aspect ratio
				// kept: 4096 x 3072 becomes 2048 x (3072 * 2048 / 4096) = 2048 x 1536. The local
				// height hides the screen-height field inside this block.
				if (bitmap.getWidth() > 2048) {
					int height = bitmap.getHeight() * 2048 / bitmap.getWidth();
					bitmap = zoomBitmap(bitmap, 2048, height);
				}

				// The folder is created on demand, and CameraActivity.pictureName gives each save
				// a new file name.
				File dir = new File(CameraActivity.path);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				zipPicPath = (CameraActivity.path
						+ CameraActivity.pictureName() + ".jpg").toString();
				// A write failure is only printed; the note is still stored with the path
				// afterwards.
				try {
					BufferedOutputStream bos = new BufferedOutputStream(
							new FileOutputStream(zipPicPath));
					bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos); // 将Bitmap压缩成JPEG编码，质量为80
					bos.flush();
					bos.close();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				// The note is stored with null text and the image path, then the message makes the
				// handler reload the note list.
				SqilteOpera.createBeiZhu(getApplicationContext(), null,
						zipPicPath, selectedCardModel_Id);
				Message mesg = new Message();
				handler.sendMessage(mesg);
			} else {
				Toast.makeText(getApplicationContext(),
						this.getString(R.string.choose_right_picture),
						Toast.LENGTH_SHORT).show();
			}
		} else if (resultCode == RESULT_OK && requestCode == 1) {
			// Decoding, scaling and writing run on a worker thread; only the handler message
			// brings the update back to the main thread.
			new Thread() {
				@Override
				public void run() {
					if (bitmap != null && !bitmap.isRecycled()) {
						bitmap.recycle(); // 回收图片所占的内存
						bitmap = null;
					}
					bitmap = BitmapFactory.decodeByteArray(
							FileUtils.Stream2Byte(takePicturePath), 0,
							FileUtils.Stream2Byte(takePicturePath).length);
					// Only photos at least 2048 wide and 1536 high are scaled, by 0.625 on both
					// axes: 2048 x 1536 becomes 1280 x 960 and 4096 x 3072 becomes 2560 x 1920.
					// Smaller photos are saved at their own size.
					if (bitmap.getWidth() >= 2048
							&& bitmap.getHeight() >= 1536) {
						Matrix matrix = new Matrix();
						matrix.postScale(0.625f, 0.625f); // 长和宽缩小的比例
						bitmap = Bitmap.createBitmap(bitmap, 0, 0,
								bitmap.getWidth(), bitmap.getHeight(), matrix,
								true);
					}
					// From here the steps mirror the gallery branch: new file, JPEG at quality 80,
					// note insert, handler message.
					File dir = new File(CameraActivity.path);
					if (!dir.exists()) {
						dir.mkdirs();
					}
					zipPicPath = (CameraActivity.path
							+ CameraActivity.pictureName() + ".jpg").toString();
					try {
						BufferedOutputStream bos = new BufferedOutputStream(
								new FileOutputStream(zipPicPath));
						bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos); // 将Bitmap压缩成JPEG编码，质量为80
						bos.flush();
						bos.close();
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					SqilteOpera.createBeiZhu(getApplicationContext(), null,
							zipPicPath, selectedCardModel_Id);
					Message mesg = new Message();
					handler.sendMessage(mesg);
				}
			}.start();
		}
	}

	/**
	 * Queries the media store for images sorted by _ID descending and returns the DATA column of
	 * the first row, the image with the highest id, or null when the query yields nothing.
	 */
	protected String getLatestImage() {
		String latestImage = null;
		String[] items = { MediaStore.Images.ImageColumns._ID,
				MediaStore.Images.ImageColumns.DATA };
		Cursor cursor = managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				items, null, null, MediaStore.Images.ImageColumns._ID + " desc");
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			cursor.moveToFirst();
			if (!cursor.isAfterLast())
				latestImage = cursor.getString(1);
		}
		return latestImage;
	}

	/**
	 * Scales to exactly width x height with a separate factor per axis, so a source of another
	 * aspect ratio is stretched; 4000 x 3000 to 2048 x 1536 uses 0.512 on both axes. The result
	 * comes from Bitmap.createBitmap with filtering on.
	 */
	public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		Matrix matrix = new Matrix();
		float scaleWidht = ((float) width / w);
		float scaleHeight = ((float) height / h);
		matrix.reset();
		matrix.postScale(scaleWidht, scaleHeight);
		Bitmap newbmp = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);

		return newbmp;
	}
}
