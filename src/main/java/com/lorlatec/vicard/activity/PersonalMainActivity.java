package com.lorlatec.vicard.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlatec.vicard.SwipeMenuList.SwipeMenu;
import com.lorlatec.vicard.SwipeMenuList.SwipeMenuCreator;
import com.lorlatec.vicard.SwipeMenuList.SwipeMenuItem;
import com.lorlatec.vicard.SwipeMenuList.SwipeMenuListView;
import com.lorlatec.vicard.adapter.CardListAdapter;
import com.lorlatec.vicard.adapter.SettingsAdapter;
import com.lorlatec.vicard.dialog.ConfirmDeleteDialog;
import com.lorlatec.vicard.dialog.SortDialog;
import com.lorlatec.vicard.model.CardModel;
import com.lorlatec.vicard.model.ImageItem;
import com.lorlatec.vicard.model.InfoItem;
import com.lorlatec.vicard.utils.AppConfig;
import com.lorlatec.vicard.utils.ActivityStack;
import com.lorlatec.vicard.utils.AsyncSaver;
import com.lorlatec.vicard.utils.CardDatabase;
import com.lorlatec.vicard.utils.CardHolder;
import com.lorlatec.vicard.utils.CardSorter;
import com.lorlatec.vicard.utils.ExportTask;
import com.lorlatec.vicard.utils.FileUtils;
import com.lorlatec.vicard.utils.FileUtils2;
import com.lorlatec.vicard.utils.PrefUtils;
import com.lorlatec.vicard.utils.ProgressTask;
import com.lorlatec.vicard.utils.SaveTask;
import com.lorlatec.vicard.view.ActionPopup;
import com.lorlatec.vicard.view.ActionSheetDialog;
import com.lorlatec.vicard.view.ClearEditText;
import com.lorlatec.vicard.view.CustomViewPager;
import com.lorlatec.vicard.view.MyLetterListView;
import com.lorlatec.vicard.view.RoundProgressBar;
import com.dalbelia.vicard.activity.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import kernel.BusinessCard.android.BusinessCardAPI;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class PersonalMainActivity extends Activity implements View.OnClickListener,
		ActionSheetDialog.OnActionSheetItemListener, EasyPermissions.PermissionCallbacks {

	/**
	 * -1 means no recognition batch is under way. At higher values, onKeyDown deletes images from
	 * this index on, and onResume queues placeholders for those after it.
	 */
	public static int recogStartIndex = -1;
	/**
	 * Set to null at several points, so readers must check it before use.
	 */
	public static List<ImageItem> recogImages = new ArrayList<ImageItem>();
	public CardListAdapter cardAdapter;
	public static boolean isImportRecog = false;
	public static boolean isRecognizing = false;
	public static boolean isDefaultEnabled = true;
	public static double screenInches;
	public static List<CardModel> allCards = new ArrayList<CardModel>();
	private int pushInAnim, pushOutAnim;
	private SwipeMenuListView cardListView;
	private ImageView vicardTabIcon, meTabIcon;
	private int vicardTabPressed, settingTabPressed, vicardTabNormal, settingTabNormal;
	private ImageView messageIcon, groupIcon, shareIcon, deleteIcon, clearSaveIcon;
	private int messageId, groupId, shareId, deleteId, confirmHint;
	private SwipeMenuItem messageMenuItem, shareMenuItem, deleteMenuItem, phoneMenuItem;
	private DisplayMetrics displayMetrics = new DisplayMetrics();
	private int screenWidth, screenHeight;
	private CustomViewPager tabPager;
	private RelativeLayout bottomMenuLayout, titleLayout, sortNameLayout, settingTitleLayout, selectMenuLayout,
			cardInfosLayout, saveToastLayout;
	private ActionPopup popupMenu;
	private ImageView multiChooseIcon, tapicButton, sortIcon;
	private int allString, tapicId, multiChooseId;
	private LinearLayout bottomTabLayout;
	private RoundProgressBar progressBar;
	private android.graphics.Bitmap pickedBitmap;
	private TextView sortNameView, settingTitleText, selectAllView, cancelSelectView, letterHintView, sortNameText,
			saveAllView, progressText;
	private MyLetterListView letterListView;
	private Dialog progressDialog;
	private ClearEditText searchEditText;
	private ImageButton searchButton;
	private View cardPageView, mePageView;
	private String pickedImagePath = "";
	private SaveTask saveTask;
	private int cancelString, chooseRightPictureHint, changeSortId, chooseDataHint, cancelStringId;
	private ListView settingsListView;
	private SettingsAdapter settingsAdapter;
	private List<String> settingsItems = new ArrayList<String>();
	private byte[] pendingBytes;
	private String[] columnTitles = new String[3];
	private int columnIndex = 0;
	private List<CardModel> newCards = new ArrayList<CardModel>();
	static final String[] cameraPermissions = new String[] { Manifest.permission.CAMERA,
			Manifest.permission.READ_PHONE_STATE };

	private final int permissionRequestCode = 123,
			floderRequestCode = 100,
			cameraRequestCode = 101,
			editRequestCode = 102,
			detailRequestCode = 103;

	public List<CardModel> cards = new ArrayList<CardModel>();

	List<String> phoneNumbers = new ArrayList<>();

	private int menuMode = 0;
	public Animation hideTabAnim, showTabAnim;
	private List<InfoItem> menuItems = new ArrayList<InfoItem>();

	public static void showSavePermissionToast(Context context) {
		Toast.makeText(context, R.string.openSaveToMobilePermission, Toast.LENGTH_SHORT).show();
	}

	/**
	 * A new batch is read only when none is running (index at -1). recogImages is nulled first, so
	 * a result that arrives during a batch leaves it null.
	 */
	private void loadRecogIntent(Intent data) {
		recogImages = null;
		isImportRecog = false;
		if (recogStartIndex <= -1) {

			BusinessCardAPI bucardapi = new BusinessCardAPI();
			// Releases the recognition engine before the next batch list is taken in.
			bucardapi.FreeBusinessCard();

			Bundle bundle = data.getExtras();
			recogImages = (List<ImageItem>) bundle.getSerializable("recogImgslist");
			isImportRecog = bundle.getBoolean("IsImportRecorg", false);

		}
	}

	private void filterCards(String criteria) {
		List<CardModel> filtered = new ArrayList<CardModel>();
		// An empty query shows cards itself, not a copy, so the sort below reorders cards.
		if (TextUtils.isEmpty(criteria)) {
			filtered = cards;
		} else {
			filtered.clear();
			for (CardModel cardModel : cards) {
				// The match is a case-sensitive substring test on name, company and job title.
				// None of the three may be null.
				if (cardModel.getName().contains(criteria) || cardModel.getCompany().contains(criteria)
						|| cardModel.getJobTitle().contains(criteria)) {
					filtered.add(cardModel);
				}
			}
		}
		List<CardModel> sortedResult;
		// sortIndex 3, also the default, means newest date first with the letter bar hidden. Other
		// values go through CardSorter with the letter bar shown.
		if (PrefUtils.getInt(getApplicationContext(), "sortIndex", 3) != 3) {
			sortedResult = sortCards(PrefUtils.getInt(getApplicationContext(), "sortIndex", 3), filtered);
			letterListView.setVisibility(View.VISIBLE);
		} else {
			sortedResult = sortByDate(filtered);
			letterListView.setVisibility(View.GONE);
		}
		cardAdapter.cardList = sortedResult;
		cardAdapter.notifyDataSetChanged();
	}

	private void showActionSheet(int whichCard) {
		// The theme is set before the dialog is built so the sheet takes the iOS7 style.
		this.setTheme(getResources().getIdentifier("ActionSheetStyleIOS7", "style", getPackageName()));
		ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this);
		actionSheetDialog.setCancelTitle(getString(cancelStringId));

		// Modes 0 and 1 list phone numbers. Mode 4 lists photo, gallery and sort options, and
		// onActionSheetItem has no case for it.
		if (menuMode == 0) {
			loadPhoneOptions(menuMode, whichCard, actionSheetDialog);
		} else if (menuMode == 1) {
			loadPhoneOptions(menuMode, whichCard, actionSheetDialog);
		} else if (menuMode == 4) {
			int photoId = getResources().getIdentifier("takepicture", "string", getPackageName());
			int pictureId = getResources().getIdentifier("chooserpicture", "string", getPackageName());

			changeSortId = getResources().getIdentifier("changeSort", "string", getPackageName());
			actionSheetDialog.addItems(getString(photoId), getString(pictureId), getString(changeSortId));
		}
		actionSheetDialog.setOnItemListener(PersonalMainActivity.this);
		actionSheetDialog.setCancelOnTouchOutside(true);
		actionSheetDialog.show();
	}

	private void initSettingsMenu() {
		int feedBackId = getResources().getIdentifier("feedback", "string", getPackageName());
		int aboutId = getResources().getIdentifier("about", "string", getPackageName());
		int listviewId = getResources().getIdentifier("listview_personal_manage", "id", getPackageName());
		settingsListView = (ListView) mePageView.findViewById(listviewId);
		settingTitleLayout = (RelativeLayout) mePageView.findViewById(R.id.setting_title);
		settingTitleText = (TextView) mePageView.findViewById(R.id.setting_title_tv);
		RelativeLayout.LayoutParams layoutParams_setting_title = new RelativeLayout.LayoutParams(screenWidth,
				(int) (screenHeight * 0.08));
		layoutParams_setting_title.topMargin = 0;
		settingTitleLayout.setLayoutParams(layoutParams_setting_title);
		RelativeLayout.LayoutParams layoutParams_setting_title_text = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, (int) (screenHeight * 0.08));
		layoutParams_setting_title_text.addRule(RelativeLayout.CENTER_IN_PARENT);
		settingTitleText.setLayoutParams(layoutParams_setting_title_text);
		settingTitleText.setGravity(Gravity.CENTER);
		settingsItems.clear();
		settingsItems.add("设置");
		settingsItems.add(getString(feedBackId));
		settingsItems.add(getString(aboutId));
		settingsAdapter = new SettingsAdapter(getApplicationContext(), settingsItems, screenWidth, screenHeight);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth,
				(int) (screenHeight * 0.92));
		layoutParams.topMargin = (int) (screenHeight * 0.1);
		settingsListView.setLayoutParams(layoutParams);
		settingsListView.setAdapter(settingsAdapter);
		settingsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions match the order items are added: settings, feedback, about.
				Intent intent = null;
				if (position == 1) {
					intent = new Intent(PersonalMainActivity.this, FeedBackActivity.class);
					startActivity(intent);
					overridePendingTransition(pushInAnim, pushOutAnim);
				}
				if (position == 0) {
					intent = new Intent(PersonalMainActivity.this, SettingActivity.class);
					startActivity(intent);
					overridePendingTransition(pushInAnim, pushOutAnim);
				}
				if (position == 2) {
					intent = new Intent(PersonalMainActivity.this, AboutActivity.class);
					startActivity(intent);
					overridePendingTransition(pushInAnim, pushOutAnim);
				}
			}
		});
	}

	private void initCardListView() {

		int letterViewId = getResources().getIdentifier("vicard_personal_cityLetterListView", "id", getPackageName());
		int selectMenuId = getResources().getIdentifier("layout_menu_personal_01", "id", getPackageName());
		int letterHintViewId = getResources().getIdentifier("show_alpha", "id", getPackageName());
		multiChooseId = getResources().getIdentifier("tv_vicard_personal_mulchoose", "id", getPackageName());
		int cardInfosLayoutId = getResources().getIdentifier("layout_vicard_personal_show_infomations", "id",
				getPackageName());
		letterListView = (MyLetterListView) cardPageView.findViewById(letterViewId);
		cardListView = (SwipeMenuListView) cardPageView.findViewById(R.id.swipe_listview);
		sortNameView = (TextView) cardPageView.findViewById(R.id.tv_vicard_personal_sortname);
		searchEditText = (ClearEditText) cardPageView.findViewById(R.id.et_vicardinfos_search);
		letterHintView = (TextView) cardPageView.findViewById(letterHintViewId);
		sortNameLayout = (RelativeLayout) cardPageView.findViewById(R.id.rlayout_vicard_sortname);
		saveAllView = (TextView) cardPageView.findViewById(R.id.tv_save_all_cards);
		clearSaveIcon = (ImageView) cardPageView.findViewById(R.id.im_save_clean);
		saveToastLayout = (RelativeLayout) cardPageView.findViewById(R.id.rl_toast_save_cards);
		sortIcon = (ImageView) cardPageView.findViewById(R.id.im_vicard_sortname);
		sortNameText = (TextView) cardPageView.findViewById(R.id.tv_vicard_sortname);
		selectMenuLayout = (RelativeLayout) cardPageView.findViewById(selectMenuId);
		titleLayout = (RelativeLayout) cardPageView.findViewById(R.id.layout_vicard_personal_title);
		multiChooseIcon = (ImageView) cardPageView.findViewById(multiChooseId);
		cardInfosLayout = (RelativeLayout) cardPageView.findViewById(cardInfosLayoutId);
		selectAllView = (TextView) cardPageView.findViewById(R.id.tv_vicard_personal_seleteall);
		cancelSelectView = (TextView) cardPageView.findViewById(R.id.tv_vicard_me_personal_cancel_selete);
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				int btParam = 0;
				// Above 5.5 inches each swipe button loses 2% of screen height. Example:
				// screenHeight 1920 gives 249 - 38 = 211 px per side.
				if (screenInches > 5.5) {
					btParam = (int) (screenHeight * 0.02);
				}

				// PhoneItem
				phoneMenuItem = new SwipeMenuItem(getApplicationContext());
				phoneMenuItem.setIcon(R.drawable.mobile_btn);
				phoneMenuItem.setWidth((int) (screenHeight * 0.13) - btParam);
				phoneMenuItem.setHeight((int) (screenHeight * 0.13) - btParam);
				// set a icon
				menu.addMenuItem(phoneMenuItem);

				// MessageItem
				messageMenuItem = new SwipeMenuItem(getApplicationContext());
				messageMenuItem.setIcon(R.drawable.message_btn);
				messageMenuItem.setWidth((int) (screenHeight * 0.13) - btParam);
				messageMenuItem.setHeight((int) (screenHeight * 0.13) - btParam);
				// set a icon
				menu.addMenuItem(messageMenuItem);

				// ShareItem
				shareMenuItem = new SwipeMenuItem(getApplicationContext());
				shareMenuItem.setIcon(R.drawable.share_btn);
				shareMenuItem.setWidth((int) (screenHeight * 0.13) - btParam);
				shareMenuItem.setHeight((int) (screenHeight * 0.13) - btParam);
				// set a icon
				menu.addMenuItem(shareMenuItem);

				// DeleteItem
				deleteMenuItem = new SwipeMenuItem(getApplicationContext());
				deleteMenuItem.setIcon(R.drawable.delte_btn);
				deleteMenuItem.setWidth((int) (screenHeight * 0.13) - btParam);
				deleteMenuItem.setHeight((int) (screenHeight * 0.13) - btParam);
				// set a icon
				menu.addMenuItem(deleteMenuItem);

			}
		};

		cardListView.setMenuCreator(creator);

		// touch cardItem
		cardListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// In multi-select a tap only toggles the row's checkbox and tint (translucent
				// light blue) and opens nothing.
				if (CardListAdapter.isMultiSelect) {
					CheckBox cb = (CheckBox) view.findViewById(R.id.cb_vicard_infos);
					RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.layout_total);
					if (!cb.isChecked()) {
						cb.setChecked(true);
						layout.setBackgroundColor(Color.argb(80, 232, 246, 255));
					} else {
						cb.setChecked(false);
						layout.setBackgroundResource(R.drawable.bg_vicard_person_infomation);
					}

				} else {
					// Unsaved cards open in the editor with their fields split into lists. Saved
					// cards open the detail screen by id only.
					if (cardAdapter.cardList.get(position).isUnsaved()) {
						ArrayList<String> dataList = new ArrayList<String>();
						ArrayList<String> phoneNumberList = new ArrayList<String>();

						ArrayList<String> normalDataList = new ArrayList<String>();

						AppConfig.splitCardFields(cardAdapter.cardList.get(position), dataList, phoneNumberList,
								normalDataList);

						CardModel cardModel = new CardModel();
						cardModel.setDataList(dataList);
						cardModel.setPhoneList(phoneNumberList);
						cardModel.setNormalDataList(normalDataList);
						cardModel.setId(cardAdapter.cardList.get(position).getId());
						cardModel.setImageData(cardAdapter.cardList.get(position).getImageData());
						cardModel.setImagePath(cardAdapter.cardList.get(position).getImagePath());
						Intent intent = new Intent(PersonalMainActivity.this, CardInfosEditActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("selectedCardModel", cardModel);
						intent.putExtras(bundle);

						// "flag" tells the edit screen which screen opened it.
						PrefUtils.putString(getApplicationContext(), "flag", "PersonalMainActivity");

						startActivityForResult(intent, editRequestCode);
					} else {
						Intent intent = new Intent(getApplicationContext(), ViCardDetailedInformation.class);
						intent.putExtra("selectedCardModel_Id", cardAdapter.cardList.get(position).getId());
						startActivityForResult(intent, detailRequestCode);
					}
					overridePendingTransition(pushInAnim, pushOutAnim);
				}
			}
		});

		// long time click listener
		cardListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				CardListAdapter.isMultiSelect = true;
				bottomMenuLayout.startAnimation(showTabAnim);
				// Setting the adapter again redraws every row, so checkboxes appear for
				// multi-select.
				cardListView.setAdapter(cardAdapter);
				return true;
			}
		});

		// swipe menu item listener
		cardListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(final int position, final SwipeMenu menu, int index) {
				cardListView.closeMenu();
				// Indexes follow the order buttons are added in the creator: 0 phone, 1 message, 2
				// share, 3 delete.
				switch (index) {
				case 0:
					menuMode = 0;
					showActionSheet(position);
					break;
				case 1:
					menuMode = 1;
					showActionSheet(position);
					break;
				case 2:
					// Marks only this row, and shareCards sends every selected card.
					CardListAdapter.cardList.get(position).setSelected(true);
					shareCards();
					break;
				case 3:
					final ConfirmDeleteDialog confirmDeleteDialog = new ConfirmDeleteDialog();
					confirmDeleteDialog.show(getFragmentManager(), "delete_dialog");
					confirmDeleteDialog.setConfirmListener(new ConfirmDeleteDialog.ConfirmListener() {

						@Override
						public void onConfirm(View view) {
							List<CardModel> cards_ = new ArrayList<CardModel>();
							cards_.clear();
							// The row is marked selected before the adapter list is handed to
							// CardDatabase.deleteCards.
							CardListAdapter.cardList.get(position).setSelected(true);

							CardDatabase.deleteCards(getApplicationContext(), CardListAdapter.cardList);
							CardListAdapter.cardList.remove(position);
							for (CardModel cModel : CardListAdapter.cardList) {
								cards_.add(cModel);
							}
							setCards(cards_);
							// Message 200 with arg1 left at 0 rebuilds the adapter from cards and
							// hides the save bar.
							Message msg = new Message();
							msg.what = 200;
							uiHandler.sendMessage(msg);
							CardListAdapter.isMultiSelect = false;
							CardListAdapter.cardList.clear();
							cardAdapter.cardList = cards_;
							cardAdapter.setAllChecked(false);
							cardListView.setAdapter(cardAdapter);
						}
					});

				default:
					break;
				}
				return true;
			}
		});

		// monitor keyboard hidden or show
		cardPageView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
					int oldRight, int oldBottom) {

				// Both bottoms must be non-zero, which skips the first layout pass. A height
				// change, such as the keyboard opening, sets the card area to the new bottom minus
				// 10% of the old one. Example: 1800 to 1000 gives 1000 - 180 = 820 px.
				if (bottom > 0 && oldBottom > 0) {
					if (oldBottom != bottom) {
						RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth,
								(int) (bottom - oldBottom * 0.10));
						layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
						cardInfosLayout.setLayoutParams(layoutParams);
					}
				}

			}
		});

		RelativeLayout.LayoutParams letterViewParams = new RelativeLayout.LayoutParams((int) (screenWidth * 0.04),
				(int) (screenHeight * 0.75));
		letterViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		letterViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		letterViewParams.topMargin = (int) (screenHeight * 0.15);
		letterListView.setLayoutParams(letterViewParams);

		letterListView.setTextView(letterHintView);
		letterListView.setOnTouchingLetterChangedListener(new LetterTouchListener());

		RelativeLayout.LayoutParams letterHintViewParams = new RelativeLayout.LayoutParams((int) (screenWidth * 0.25),
				(int) (screenWidth * 0.25));
		letterHintViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		letterHintView.setLayoutParams(letterHintViewParams);
		letterHintView.setGravity(Gravity.CENTER);
		letterHintView.setTextSize(40);
		letterHintView.setVisibility(View.GONE);

		RelativeLayout.LayoutParams sortParams = new RelativeLayout.LayoutParams(screenWidth, (int) (screenHeight * 0.06));
		sortParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		sortParams.topMargin = (int) (screenHeight * 0.09);
		sortNameLayout.setLayoutParams(sortParams);
		sortNameLayout.setOnClickListener(this);

		RelativeLayout.LayoutParams saveTipParams = new RelativeLayout.LayoutParams(screenWidth, (int) (screenHeight * 0.06));
		saveTipParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		saveTipParams.topMargin = (int) (screenHeight * 0.08);
		saveToastLayout.setLayoutParams(saveTipParams);
		saveToastLayout.setOnClickListener(this);

		RelativeLayout.LayoutParams saveParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		saveParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		saveParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		saveParams.leftMargin = (int) (screenWidth * 0.03);
		saveAllView.setLayoutParams(saveParams);
		saveAllView.setGravity(Gravity.CENTER_VERTICAL);

		RelativeLayout.LayoutParams saveCleanParams = new RelativeLayout.LayoutParams(
				(int) (screenHeight * 0.03), (int) (screenHeight * 0.03));
		saveCleanParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		saveCleanParams.rightMargin = (int) (screenWidth * 0.045);
		saveCleanParams.addRule(RelativeLayout.CENTER_VERTICAL);
		clearSaveIcon.setLayoutParams(saveCleanParams);
		clearSaveIcon.setOnClickListener(this);

		RelativeLayout.LayoutParams sortIconParams = new RelativeLayout.LayoutParams((int) (screenHeight * 0.04),
				(int) (screenHeight * 0.04));
		sortIconParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		sortIconParams.leftMargin = (int) (screenHeight * 0.02);
		sortIcon.setLayoutParams(sortIconParams);

		RelativeLayout.LayoutParams sortNameViewParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, (int) (screenHeight * 0.06));
		sortNameViewParams.leftMargin = (int) (screenHeight * 0.08);
		sortNameText.setLayoutParams(sortNameViewParams);
		sortNameText.setGravity(Gravity.CENTER_VERTICAL);

		RelativeLayout.LayoutParams cardInfosLayoutParams = new RelativeLayout.LayoutParams(screenWidth,
				(int) (screenHeight * 0.90));
		cardInfosLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		cardInfosLayout.setLayoutParams(cardInfosLayoutParams);

		RelativeLayout.LayoutParams clearEditParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		clearEditParams.topMargin = (int) (screenHeight * 0.15);

		RelativeLayout.LayoutParams multiChooseIconParams = new RelativeLayout.LayoutParams((int) (screenHeight * 0.08),
				(int) (screenHeight * 0.08));
		multiChooseIconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		multiChooseIconParams.addRule(RelativeLayout.CENTER_VERTICAL);
		multiChooseIcon.setLayoutParams(multiChooseIconParams);
		multiChooseIcon.setOnClickListener(this);

		RelativeLayout.LayoutParams selectMenuLayoutParams = new RelativeLayout.LayoutParams(screenWidth,
				(int) (screenHeight * 0.08));
		selectMenuLayoutParams.topMargin = 0;
		selectMenuLayout.setLayoutParams(selectMenuLayoutParams);
		titleLayout.setLayoutParams(selectMenuLayoutParams);

		searchButton = (ImageButton) cardPageView.findViewById(R.id.iv_vicard_personal_search);
		RelativeLayout.LayoutParams searchParams = new RelativeLayout.LayoutParams((int) (screenWidth * 0.08),
				(int) (screenWidth * 0.08));
		searchParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		searchParams.rightMargin = (int) (screenWidth * 0.14);
		searchParams.addRule(RelativeLayout.CENTER_VERTICAL);
		searchButton.setLayoutParams(searchParams);
		searchButton.setOnClickListener(this);
		searchButton.setVisibility(View.VISIBLE);

		RelativeLayout.LayoutParams sortNameParams = new RelativeLayout.LayoutParams((int) (screenWidth * 0.7),
				(int) (screenHeight * 0.08));
		sortNameParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		sortNameParams.leftMargin = (int) (screenWidth * 0.02);
		sortNameView.setLayoutParams(sortNameParams);
		sortNameView.setGravity(Gravity.CENTER_VERTICAL);
		sortNameView.setOnClickListener(this);
		sortNameView.setText(
				PrefUtils.getString(getApplicationContext(), "chooseredItem", getString(allString)));

		RelativeLayout.LayoutParams editSearchParams = new RelativeLayout.LayoutParams((int) (screenWidth * 0.7),
				(int) (screenHeight * 0.04));
		editSearchParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		editSearchParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		editSearchParams.rightMargin = (int) (screenHeight * 0.085);
		searchEditText.setLayoutParams(editSearchParams);
		searchEditText.setVisibility(View.GONE);
		searchEditText.setText("");
		searchEditText.setOnClearItemListener(new ClearEditText.OnClearListener() {

			@Override
			public void onClear() {
				searchButton.setVisibility(View.VISIBLE);
				AppConfig.hideKeyboard(PersonalMainActivity.this);
				RelativeLayout.LayoutParams sortNameParams = new RelativeLayout.LayoutParams((int) (screenWidth * 0.7),
						(int) (screenHeight * 0.08));
				sortNameParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
				sortNameParams.leftMargin = (int) (screenWidth * 0.02);
				sortNameView.setLayoutParams(sortNameParams);
				sortNameView.setGravity(Gravity.CENTER_VERTICAL);
			}
		});

		searchEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				filterCards(s.toString());

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		RelativeLayout.LayoutParams selectParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				(int) (screenHeight * 0.08));
		selectParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		selectParams.leftMargin = (int) (screenWidth * 0.03);
		selectAllView.setLayoutParams(selectParams);
		selectAllView.setGravity(Gravity.CENTER_VERTICAL);
		selectAllView.setOnClickListener(this);

		RelativeLayout.LayoutParams cancelSelectParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				(int) (screenHeight * 0.08));
		cancelSelectParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		cancelSelectParams.rightMargin = (int) (screenWidth * 0.03);
		cancelSelectView.setLayoutParams(cancelSelectParams);
		cancelSelectView.setGravity(Gravity.CENTER_VERTICAL);
		cancelSelectView.setOnClickListener(this);

	}

	private void initTabs() {

		vicardTabPressed = getResources().getIdentifier("tab_me_pressed", "drawable", getPackageName());
		settingTabNormal = getResources().getIdentifier("tab_setting_nomal", "drawable", getPackageName());
		vicardTabNormal = getResources().getIdentifier("tab_vicard_nomal", "drawable", getPackageName());
		settingTabPressed = getResources().getIdentifier("tab_setting_pressed", "drawable", getPackageName());
		cancelString = getResources().getIdentifier("noFoundProgram", "string", getPackageName());
		chooseRightPictureHint = getResources().getIdentifier("choose_right_picture", "string", getPackageName());
		confirmHint = getResources().getIdentifier("confirm", "string", getPackageName());

		getResources().getIdentifier("mulChooser", "string", getPackageName());

		cancelStringId = getResources().getIdentifier("cancel", "string", getPackageName());
		chooseDataHint = getResources().getIdentifier("choosedata", "string", getPackageName());
		shareId = getResources().getIdentifier("iv_tab_cell_share", "id", getPackageName());
		messageId = getResources().getIdentifier("iv_tab_cell_messege", "id", getPackageName());
		groupId = getResources().getIdentifier("iv_tab_cell_group", "id", getPackageName());
		deleteId = getResources().getIdentifier("iv_tab_cell_delete", "id", getPackageName());
		int tabPagerId = getResources().getIdentifier("tabpager_personal", "id", getPackageName());
		int menuId = getResources().getIdentifier("layout_menu_personal", "id", getPackageName());
		tapicId = getResources().getIdentifier("iv_vicard_personal_tapic", "id", getPackageName());
		int vicardTabId = getResources().getIdentifier("iv_vicard_personal", "id", getPackageName());
		int mepageTabId = getResources().getIdentifier("iv_vicard_me_personal", "id", getPackageName());
		int bottomMenuTabId = getResources().getIdentifier("layout_vicard_personal_tab_info", "id", getPackageName());
		shareIcon = (ImageView) findViewById(shareId);
		shareIcon.setOnClickListener(this);
		messageIcon = (ImageView) findViewById(messageId);
		messageIcon.setOnClickListener(this);
		groupIcon = (ImageView) findViewById(groupId);
		groupIcon.setOnClickListener(this);
		deleteIcon = (ImageView) findViewById(deleteId);
		deleteIcon.setOnClickListener(this);
		TextView groupTextView = (TextView) findViewById(R.id.tv__tab_cell_group);
		TextView messageTextView = (TextView) findViewById(R.id.tv__tab_cell_messege);
		TextView shareTextView = (TextView) findViewById(R.id.tv__tab_cell_share);
		TextView delTextView = (TextView) findViewById(R.id.tv__tab_cell_delete);

		tabPager = (CustomViewPager) findViewById(tabPagerId);
		bottomMenuLayout = (RelativeLayout) findViewById(menuId);
		tapicButton = (ImageView) findViewById(tapicId);

		vicardTabIcon = (ImageView) findViewById(vicardTabId);
		meTabIcon = (ImageView) findViewById(mepageTabId);
		bottomTabLayout = (LinearLayout) findViewById(bottomMenuTabId);
		vicardTabIcon.setOnClickListener(new TabClickListener(0));
		meTabIcon.setOnClickListener(new TabClickListener(1));

		RelativeLayout.LayoutParams bottomLayoutParams = new RelativeLayout.LayoutParams(screenWidth,
				(int) (screenHeight * 0.10));
		bottomLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
		bottomMenuLayout.setLayoutParams(bottomLayoutParams);

		RelativeLayout.LayoutParams vicardTabParams = new RelativeLayout.LayoutParams((int) (screenHeight * 0.06),
				(int) (screenHeight * 0.06));
		vicardTabParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
		vicardTabParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
		vicardTabParams.leftMargin = (int) (screenWidth * 0.15);
		vicardTabIcon.setLayoutParams(vicardTabParams);

		RelativeLayout.LayoutParams tabIconCameraParams = new RelativeLayout.LayoutParams((int) (screenHeight * 0.08),
				(int) (screenHeight * 0.08));
		tabIconCameraParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
		tabIconCameraParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
		tapicButton.setLayoutParams(tabIconCameraParams);
		tapicButton.setOnClickListener(this);

		RelativeLayout.LayoutParams tabIconMeParams = new RelativeLayout.LayoutParams((int) (screenHeight * 0.06),
				(int) (screenHeight * 0.06));
		tabIconMeParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
		tabIconMeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
		tabIconMeParams.rightMargin = (int) (screenWidth * 0.15);
		meTabIcon.setLayoutParams(tabIconMeParams);

		RelativeLayout.LayoutParams bottomMenuParams = new RelativeLayout.LayoutParams(screenWidth,
				(int) (screenHeight * 0.10));
		bottomMenuParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		bottomMenuParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
		bottomTabLayout.setLayoutParams(bottomMenuParams);

		ViewGroup.LayoutParams shareMenuParams = new FrameLayout.LayoutParams((int) (screenWidth * 0.25),
				(int) (screenWidth * 0.25));
		((FrameLayout.LayoutParams) shareMenuParams).gravity = Gravity.CENTER_VERTICAL;
		shareIcon.setLayoutParams((FrameLayout.LayoutParams) shareMenuParams);
		shareIcon.setOnClickListener(this);

		ViewGroup.LayoutParams shareTextViewParams = new FrameLayout.LayoutParams((int) (screenWidth * 0.25),
				FrameLayout.LayoutParams.WRAP_CONTENT);
		((FrameLayout.LayoutParams) shareTextViewParams).topMargin = (int) (screenWidth * 0.1);
		shareTextView.setLayoutParams((FrameLayout.LayoutParams) shareTextViewParams);
		shareTextView.setTextColor(Color.GRAY);
		shareTextView.setGravity(Gravity.CENTER_HORIZONTAL);

		ViewGroup.LayoutParams messageMenuParams = new FrameLayout.LayoutParams((int) (screenWidth * 0.25),
				(int) (screenWidth * 0.25));
		((FrameLayout.LayoutParams) messageMenuParams).gravity = Gravity.CENTER_VERTICAL;
		messageIcon.setLayoutParams((FrameLayout.LayoutParams) messageMenuParams);
		messageIcon.setOnClickListener(this);

		ViewGroup.LayoutParams messageTextViewParams = new FrameLayout.LayoutParams((int) (screenWidth * 0.25),
				FrameLayout.LayoutParams.WRAP_CONTENT);
		((FrameLayout.LayoutParams) messageTextViewParams).topMargin = (int) (screenWidth * 0.1);
		messageTextView.setLayoutParams((FrameLayout.LayoutParams) messageTextViewParams);
		messageTextView.setTextColor(Color.GRAY);
		messageTextView.setGravity(Gravity.CENTER_HORIZONTAL);

		ViewGroup.LayoutParams addGroupMenuParams = new FrameLayout.LayoutParams((int) (screenWidth * 0.25),
				(int) (screenWidth * 0.25));
		((FrameLayout.LayoutParams) addGroupMenuParams).gravity = Gravity.CENTER_VERTICAL;
		groupIcon.setLayoutParams((FrameLayout.LayoutParams) addGroupMenuParams);
		groupIcon.setOnClickListener(this);

		ViewGroup.LayoutParams groupTextViewParams = new FrameLayout.LayoutParams((int) (screenWidth * 0.25),
				FrameLayout.LayoutParams.WRAP_CONTENT);
		((FrameLayout.LayoutParams) groupTextViewParams).topMargin = (int) (screenWidth * 0.1);
		groupTextView.setLayoutParams((FrameLayout.LayoutParams) groupTextViewParams);
		groupTextView.setTextColor(Color.GRAY);
		groupTextView.setGravity(Gravity.CENTER_HORIZONTAL);

		ViewGroup.LayoutParams deleteMenuParams = new FrameLayout.LayoutParams((int) (screenWidth * 0.25),
				(int) (screenWidth * 0.25));
		((FrameLayout.LayoutParams) deleteMenuParams).gravity = Gravity.CENTER_VERTICAL;
		deleteIcon.setLayoutParams((FrameLayout.LayoutParams) deleteMenuParams);
		deleteIcon.setOnClickListener(this);

		ViewGroup.LayoutParams delTextViewParams = new FrameLayout.LayoutParams((int) (screenWidth * 0.25),
				FrameLayout.LayoutParams.WRAP_CONTENT);
		((FrameLayout.LayoutParams) delTextViewParams).topMargin = (int) (screenWidth * 0.1);
		delTextView.setLayoutParams((FrameLayout.LayoutParams) delTextViewParams);
		delTextView.setTextColor(Color.GRAY);
		delTextView.setGravity(Gravity.CENTER_HORIZONTAL);

	}

	private void openAddGroup() {

		CardListAdapter.isMultiSelect = false;

		cardListView.setAdapter(cardAdapter);
		bottomTabLayout.startAnimation(hideTabAnim);
		Intent intent = new Intent(this, AddGroupActivity.class);
		overridePendingTransition(pushInAnim, pushOutAnim);
		startActivity(intent);

	}

	public List<CardModel> sortCards(int sortType, List<CardModel> cards) {
		CardSorter cardSorter = new CardSorter();
		cards = cardSorter.sort(cards, sortType, this);
		return cards;
	}

	void showCardListLayout() {
		// With the save bar shown, the sort row, letter bar and list move down 5% of screen height
		// and the letter bar is 5% shorter. hideCardListLayout undoes this.
		saveToastLayout.setVisibility(View.VISIBLE);

		RelativeLayout.LayoutParams letterViewParams = new RelativeLayout.LayoutParams((int) (screenWidth * 0.04),
				(int) (screenHeight * 0.7));
		letterViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		letterViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		letterViewParams.topMargin = (int) (screenHeight * 0.2);
		letterListView.setLayoutParams(letterViewParams);

		RelativeLayout.LayoutParams sortParams = new RelativeLayout.LayoutParams(screenWidth, (int) (screenHeight * 0.06));
		sortParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		sortParams.topMargin = (int) (screenHeight * 0.14);
		sortNameLayout.setLayoutParams(sortParams);

		RelativeLayout.LayoutParams cardInfosLayoutParams = new RelativeLayout.LayoutParams(screenWidth,
				(int) (screenHeight * 0.9));
		cardInfosLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		cardInfosLayout.setLayoutParams(cardInfosLayoutParams);

		RelativeLayout.LayoutParams clearEditParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		clearEditParams.topMargin = (int) (screenHeight * 0.2);
		cardListView.setLayoutParams(clearEditParams);

	}

	@Override
	public void onActionSheetItem(int whichItem) {
		switch (menuMode) {
		case 0:// call

			try {
				Intent intent10 = new Intent();
				intent10.setAction(Intent.ACTION_DIAL);
				// whichItem is an index into phoneNumbers as filled by loadPhoneOptions for the
				// same menuMode.
				intent10.setData(Uri.parse("tel:" + phoneNumbers.get(whichItem)));
				startActivity(intent10);
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), "该设备没有打电话的功能!", Toast.LENGTH_SHORT).show();
			}

			break;
		case 1:// sms
			try {
				Intent intent__ = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneNumbers.get(whichItem)));
				startActivity(intent__);
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), "该设备没有发送短信的功能!", Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Fills phoneNumbers with every number of the card. Fields hold several values joined by "==",
	 * so "a==b" gives two entries. Type 0 (call) also takes the telephone field, type 1 (SMS)
	 * skips it.
	 */
	void loadPhoneOptions(int type, int cardModelPosition, ActionSheetDialog actionSheet) {
		int i;
		phoneNumbers.clear();
		if (CardListAdapter.cardList.get(cardModelPosition).getMobile() != null
				&& !CardListAdapter.cardList.get(cardModelPosition).getMobile().equals("")) {
			for (i = 0; i < CardListAdapter.cardList.get(cardModelPosition).getMobile()
					.split("==").length; i++) {
				phoneNumbers.add(CardListAdapter.cardList.get(cardModelPosition).getMobile()
						.split("==")[i]);
			}
		}
		if (type == 0) {
			if (CardListAdapter.cardList.get(cardModelPosition).getTelephone() != null
					&& !CardListAdapter.cardList.get(cardModelPosition).getTelephone().equals("")) {

				for (i = 0; i < CardListAdapter.cardList.get(cardModelPosition).getTelephone()
						.split("==").length; i++) {
					phoneNumbers.add(CardListAdapter.cardList.get(cardModelPosition).getTelephone()
							.split("==")[i]);
				}
			}
		}
		if (CardListAdapter.cardList.get(cardModelPosition).getOtherPhone() != null
				&& !CardListAdapter.cardList.get(cardModelPosition).getOtherPhone().equals("")) {

			for (i = 0; i < CardListAdapter.cardList.get(cardModelPosition).getOtherPhone()
					.split("==").length; i++) {
				phoneNumbers.add(CardListAdapter.cardList.get(cardModelPosition).getOtherPhone()
						.split("==")[i]);
			}
		}
		// The item order here matches phoneNumbers, which onActionSheetItem indexes by whichItem.
		// With no numbers only a toast appears and the sheet still opens empty.
		if (phoneNumbers.size() > 0) {
			String ph[] = new String[phoneNumbers.size()];
			for (i = 0; i < phoneNumbers.size(); i++) {
				ph[i] = phoneNumbers.get(i);
			}
			actionSheet.addItems(ph);
		} else {
			Toast.makeText(getApplicationContext(),
					getString(R.string.no_data), Toast.LENGTH_SHORT)
					.show();
		}

	}

	public void showProgressDialog(View view, int whichPage) {
		progressDialog = new Dialog(this, R.style.CustomDialog);
		LayoutInflater inflater = LayoutInflater.from(getApplicationContext());

		View view1 = inflater.inflate(R.layout.progress_dialog, null);

		progressDialog.setContentView(view1);
		progressBar = (RoundProgressBar) view1.findViewById(R.id.roundProgressBar2);
		progressBar.dialog = progressDialog;
		progressText = (TextView) view1.findViewById(R.id.tv_show_saving);
		// Cannot be dismissed by the user, so it stays until closed in code.
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(false);
		RelativeLayout.LayoutParams tipParams = new RelativeLayout.LayoutParams((int) (screenWidth * 0.8),
				(int) (screenWidth * 0.1));
		tipParams.topMargin = (int) (screenWidth * 0.03);
		tipParams.leftMargin = (int) (screenWidth * 0.03);
		progressText.setLayoutParams(tipParams);
		progressText.setTextSize(18);

		// Page 0 shows the recognizing text and page 2 the contacts-sync text. Other values keep
		// the layout's own text.
		if (whichPage == 0) {
			progressText.setText("识别中...");
		} else if (whichPage == 2) {
			progressText.setText("同步通讯录...");
		}

		RelativeLayout.LayoutParams bgParams = new RelativeLayout.LayoutParams((int) (screenWidth * 0.40),
				(int) (screenWidth * 0.40));
		bgParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		bgParams.topMargin = (int) (screenWidth * 0.15);
		progressBar.setLayoutParams(bgParams);
	}

	public void setCards(List<CardModel> cards) {

		this.cards = cards;
	}

	/**
	 * Format 0 gives "yyyy-MM-dd HH:mm:ss" and any other value gives "yyyy-MM-dd", each part
	 * zero-padded. Time.month counts from 0, hence the +1: month index 2 becomes "03".
	 */
	public String currentTimestamp(int formatType) {

		String year, month, monthDay, hour, minute, second, timeStamp;

		Time t = new Time();
		t.setToNow();
		year = t.year + "";
		month = (t.month + 1) + "";
		monthDay = t.monthDay + "";
		hour = t.hour + "";
		minute = t.minute + "";
		second = t.second + "";
		if (t.month + 1 < 10) {
			timeStamp = year + "-0" + month;
		} else {
			timeStamp = year + "-" + month;
		}
		if (t.monthDay < 10) {
			timeStamp = timeStamp + "-0" + monthDay;
		} else {
			timeStamp = timeStamp + "-" + monthDay;
		}
		if (formatType == 0) {
			if (t.hour < 10) {
				timeStamp = timeStamp + " 0" + hour;
			} else {
				timeStamp = timeStamp + " " + hour;
			}
			if (t.minute < 10) {
				timeStamp = timeStamp + ":0" + minute;
			} else {
				timeStamp = timeStamp + ":" + minute;
			}
			if (t.second < 10) {
				timeStamp = timeStamp + ":0" + second;
			} else {
				timeStamp = timeStamp + ":" + second;
			}
		}
		return timeStamp;
	}

	public List<CardModel> sortByDate(List<CardModel> models) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		GregorianCalendar previous = new GregorianCalendar();
		GregorianCalendar next = new GregorianCalendar();
		// Sorts in place, newest day first, by swapping whenever a later card is newer. The
		// caller's list is reordered and also returned. A createTime that cannot be parsed skips
		// that pair.
		for (int i = 0; i < models.size(); i++) {
			for (int j = i + 1; j < models.size(); j++) {
				try {
					// The pattern has no time part, but parse() reads only the leading date.
					// "yyyy-MM-dd HH:mm:ss" values therefore compare by day only, and cards from
					// the same day are not ordered by time.
					previous.setTime(sdf.parse(models.get(i).getCreateTime()));
					next.setTime(sdf.parse(models.get(j).getCreateTime()));
					if (next.getTimeInMillis() - previous
							.getTimeInMillis() > 0) {
						CardModel temp = new CardModel();
						// Remove and re-insert at j and then at i swaps the two cards. The list
						// size never changes between the steps.
						temp = models.get(j);
						models.remove(j);
						models.add(j, models.get(i));
						models.remove(i);
						models.add(i, temp);
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}
		return models;
	}

	void hideCardListLayout() {

		saveToastLayout.setVisibility(View.GONE);
		RelativeLayout.LayoutParams letterViewParams = new RelativeLayout.LayoutParams((int) (screenWidth * 0.04),
				(int) (screenHeight * 0.75));
		letterViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		letterViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		letterViewParams.topMargin = (int) (screenHeight * 0.15);
		letterListView.setLayoutParams(letterViewParams);

		RelativeLayout.LayoutParams sortParams = new RelativeLayout.LayoutParams(screenWidth, (int) (screenHeight * 0.06));
		sortParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		sortParams.topMargin = (int) (screenHeight * 0.09);
		sortNameLayout.setLayoutParams(sortParams);

		RelativeLayout.LayoutParams cardInfosLayoutParams = new RelativeLayout.LayoutParams(screenWidth,
				(int) (screenHeight * 0.9));
		cardInfosLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		cardInfosLayout.setLayoutParams(cardInfosLayoutParams);

		RelativeLayout.LayoutParams clearEditParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		clearEditParams.topMargin = (int) (screenHeight * 0.15);
		cardListView.setLayoutParams(clearEditParams);

	}

	private class LetterTouchListener implements MyLetterListView.OnTouchingLetterChangedListener {

		@Override
		public void onLetterChanged(String s) {
			Integer position = 0;
			// A letter with no card in letterIndexMap leaves the list where it is.
			if ((position = cardAdapter.letterIndexMap.get(s)) != null) {
				cardListView.setSelection(position);
			}

		}
	}

	public class TabClickListener implements View.OnClickListener {
		private int tabIndex = 0;

		public TabClickListener(int index) {
			tabIndex = index;
		}

		@Override
		public void onClick(View v) {

			if (isRecognizing) {
				Toast.makeText(getApplicationContext(), "正在识别中，请稍候.........", Toast.LENGTH_LONG).show();

			} else {
				tabPager.setCurrentItem(tabIndex);
				// The tab index is stored so onStart selects the same page next time.
				PrefUtils.putInt(PersonalMainActivity.this, "index", tabIndex);
				if (tabIndex == 1) {
					meTabIcon.setBackgroundResource(settingTabPressed);
					vicardTabIcon.setBackgroundResource(vicardTabNormal);
				} else if (tabIndex == 0) {
					vicardTabIcon.setBackgroundResource(vicardTabPressed);
					meTabIcon.setBackgroundResource(settingTabNormal);
				}
			}

		}

	}

	/**
	 * Returns 1 if at least one card is unsaved and 0 otherwise, not a count. Callers use the
	 * value to show or hide the save bar.
	 */
	public int countSelected(List<CardModel> modelList) {
		int count = 0;
		for (CardModel model : modelList) {
			if (model.isUnsaved())
				count = 1;
		}
		return count;
	}

	public void sendRecogBroadcast() {
		Intent intent_Recog_Broadcast = new Intent("android.intent.action.RECOG_STATUS_BROADCAST");
		intent_Recog_Broadcast.putExtra("name", "PersonalMainActivity");
		sendBroadcast(intent_Recog_Broadcast);
	}

	void shareCards() {
		String cardsString = "";
		for (int i = 0; i < CardListAdapter.cardList.size(); i++) {
			if (CardListAdapter.cardList.get(i).isSelected()) {
				cardsString = cardsString
						+ CardListAdapter.cardList.get(i).getName() + "\n"
						+ FileUtils2.formatValue(CardListAdapter.cardList.get(i).getCompany())
						+ "\n"
						+ FileUtils2.formatValue(CardListAdapter.cardList.get(i).getJobTitle())
						+ "\n"
						+ FileUtils2.formatValue(CardListAdapter.cardList.get(i).getDepartment())
						+ "\n"
						+ FileUtils2.formatValue(CardListAdapter.cardList.get(i).getMobile())
						+ "\n"
						+ FileUtils2.formatValue(CardListAdapter.cardList.get(i).getTelephone())
						+ "\n"
						+ FileUtils2.formatValue(CardListAdapter.cardList.get(i).getOtherPhone())
						+ "\n"
						+ FileUtils2.formatValue(CardListAdapter.cardList.get(i).getEmail())
						+ "\n"
						+ FileUtils2.formatValue(CardListAdapter.cardList.get(i).getAddress() + "\n");
			}
		}
		Intent intentShare = new Intent();
		intentShare.setAction(android.content.Intent.ACTION_SEND);
		intentShare.putExtra(android.content.Intent.EXTRA_TEXT, cardsString);
		intentShare.setType("text/plain");
		startActivity(Intent.createChooser(intentShare, "分享到...."));
		// Sharing ends multi-select and hides the menu whether or not the chooser completes.
		CardListAdapter.isMultiSelect = false;
		cardListView.setAdapter(cardAdapter);
		bottomTabLayout.startAnimation(hideTabAnim);
	}

	/**
	 * 123 must equal permissionRequestCode. EasyPermissions then calls this method again once the
	 * camera permissions are granted.
	 */
	@AfterPermissionGranted(123)
	void checkCameraPermission() {
		if (EasyPermissions.hasPermissions(this, cameraPermissions)) {
			openCamera();
		} else {
			EasyPermissions.requestPermissions(this, "需要相机权限",
					permissionRequestCode, cameraPermissions);
		}
	}

	void openCamera() {
		PrefUtils.putInt(PersonalMainActivity.this, "index", 0);

		CardListAdapter.isMultiSelect = false;
		startActivityForResult(new Intent(this, CameraActivity.class), cameraRequestCode);
		overridePendingTransition(pushInAnim, pushOutAnim);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK && requestCode == 10) {

			Uri uri = data.getData();
			String pathDeepSDcard = FileUtils2.getPathFromUri(getApplicationContext(), uri);
			// Needs a dot after the first character, and the extension must be exactly lowercase
			// ".jpg" or ".jpeg". Anything else gets the "choose right picture" hint.
			if (pathDeepSDcard.lastIndexOf(".") > 0) {
				if (pathDeepSDcard.substring(pathDeepSDcard.lastIndexOf("."), pathDeepSDcard.length())
						.equals(".jpg")
						|| pathDeepSDcard.substring(
								pathDeepSDcard.lastIndexOf("."), pathDeepSDcard.length()).equals(".jpeg")) {
					int degree = 0;
					Matrix matrix = new Matrix();
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = false;
					// Decodes at half width and half height, a quarter of the pixels. Example:
					// 4000x3000 decodes as 2000x1500.
					options.inSampleSize = 2;
					pickedBitmap = BitmapFactory.decodeFile(pathDeepSDcard, options);

					if (pickedBitmap == null) {
						Toast.makeText(getApplicationContext(), "图片损坏或格式不正确!", Toast.LENGTH_SHORT).show();
					} else {
						// A portrait or square bitmap gets a 270 degree rotation. The matrix is
						// used only in the large-image branch below.
						if (pickedBitmap.getWidth() <= pickedBitmap.getHeight()) {
							degree = 270;
							matrix.postRotate(degree);
						}
						// Checked on the decoded, unrotated size, so a portrait 800x1200 bitmap
						// fails and keeps its original path. Images that pass are re-encoded as
						// JPEG at quality 80 under CameraActivity.imageDir.
						if (pickedBitmap.getWidth() >= 1024 && pickedBitmap.getHeight() >= 768) {
							// On this one device model the bitmap is saved unrotated.
							if (!Build.MODEL.equals("GT-N7102")) {
								try {
									pickedBitmap = android.graphics.Bitmap.createBitmap(pickedBitmap, 0, 0, pickedBitmap.getWidth(),
											pickedBitmap.getHeight(), matrix, true);
								} catch (Exception e) {
									System.gc();
									pickedBitmap = android.graphics.Bitmap.createBitmap(pickedBitmap, 0, 0, pickedBitmap.getWidth(),
											pickedBitmap.getHeight(), matrix, true);
								}

							}
							File file = new File(CameraActivity.imageDir);
							if (!file.exists()) {
								file.mkdirs();
							}
							pickedImagePath = CameraActivity.imageDir
									+ CameraActivity.getTimeStamp() + ".jpg";
							BufferedOutputStream bos;
							try {
								bos = new BufferedOutputStream(new FileOutputStream(pickedImagePath));
								pickedBitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG,
										80, bos);
								bos.flush();
								bos.close();
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							pickedImagePath = pathDeepSDcard;
						}

						// The bitmap is released before the recognizer starts. Only the file path
						// goes on to it.
						if (pickedBitmap != null) {
							if (!pickedBitmap.isRecycled()) {
								pickedBitmap.recycle();
								System.gc();
							}
							pickedBitmap = null;
						}
						try {
							// Recognition runs in an external activity reached by this action, and
							// its result returns as request code 8. When nothing handles the
							// intent, the catch shows the "not found" text.
							Intent intent = new Intent("kernel.vicard");
							Bundle bundle = new Bundle();
							bundle.putString("cls",
									"checkauto.com.BucardRunner");

							bundle.putString("lpFileName", pickedImagePath);
							bundle.putInt("byteDataType", 2);
							bundle.putString("returntype", "withvalue");
							intent.putExtras(bundle);
							startActivityForResult(intent, 8);
						} catch (Exception e) {
							Toast.makeText(
									getApplicationContext(), getString(cancelString)
											+ "kernel.bucard", Toast.LENGTH_SHORT)
									.show();
						}
					}
				} else {
					Toast.makeText(getApplicationContext(), getString(chooseRightPictureHint), Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(getApplicationContext(), getString(chooseRightPictureHint), Toast.LENGTH_SHORT).show();
			}
		} else if (resultCode == Activity.RESULT_OK && requestCode == 8) {
			Bundle bundle = data.getBundleExtra("GetRecogResult");
			Intent intent = new Intent(PersonalMainActivity.this, CardInfosEditActivity.class);

			PrefUtils.putString(getApplicationContext(), "flag", "PersonalMainActivityImportRecog");
			// The edit screen gets the picked path with its extension replaced. Example:
			// "/x/abc.jpg" becomes "/x/abc_cut.jpg". The path must contain a dot.
			PrefUtils.putString(getApplicationContext(), "selectPath",
					pickedImagePath.substring(0, pickedImagePath.lastIndexOf(".")) + "_cut.jpg");
			intent.putExtra("RecogValue", bundle);
			// This screen is finished before the edit screen opens, so the edit screen has to
			// start a new instance to come back.
			PersonalMainActivity.this.finish();
			startActivity(intent);
			overridePendingTransition(pushInAnim, pushOutAnim);
		} else if (requestCode == 1000) {
			PrefUtils.putInt(PersonalMainActivity.this, "index", 0);
			CardListAdapter.isMultiSelect = false;
			startActivityForResult(new Intent(this, CameraActivity.class), cameraRequestCode);
			overridePendingTransition(pushInAnim, pushOutAnim);
		} else if (requestCode == 16061) {
			if (EasyPermissions.hasPermissions(this, cameraPermissions)) {
				openCamera();
			}
		} else if (resultCode == Activity.RESULT_OK && requestCode == 100) {
			if (data != null) {
				loadRecogIntent(data);
			}
		} else if (resultCode == Activity.RESULT_OK && requestCode == 101) {
			if (data != null) {
				loadRecogIntent(data);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onClick(View v) {

		new Intent();
		new ArrayList<String>();
		// While recognition runs, every click here only shows a wait message.
		if (isRecognizing) {
			Toast.makeText(getApplicationContext(), "正在识别中，请稍候.........",
					Toast.LENGTH_LONG).show();
		} else if (v.getId() == tapicId) {
			checkCameraPermission();
		} else if (v.getId() == R.id.iv_vicard_personal_search) {
			searchButton.setVisibility(View.GONE);
			searchEditText.setVisibility(View.VISIBLE);
			// The sort name narrows to 15% of the width to make room for the search field. onClear
			// restores 70%.
			RelativeLayout.LayoutParams sortNameParams = new RelativeLayout.LayoutParams((int) (screenWidth * 0.15),
					(int) (screenHeight * 0.08));
			sortNameParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			sortNameParams.leftMargin = (int) (screenWidth * 0.02);
			sortNameView.setLayoutParams(sortNameParams);

		} else if (v.getId() == deleteId) {
			// The selection is taken before the dialog, so confirming deletes the cards that were
			// selected when the button was pressed.
			final List<CardModel> selectedCards = new ArrayList<CardModel>();
			boolean isChoosed = false;
			for (int i = 0; i < CardListAdapter.cardList.size(); i++) {
				if (CardListAdapter.cardList.get(i).isSelected()) {
					selectedCards.add(CardListAdapter.cardList.get(i));
					isChoosed = true;
				}
			}

			if (isChoosed) {
				final ConfirmDeleteDialog confirmDeleteDialog = new ConfirmDeleteDialog();
				confirmDeleteDialog.show(getFragmentManager(), "delete_dialog");
				confirmDeleteDialog.setConfirmListener(new ConfirmDeleteDialog.ConfirmListener() {

					@Override
					public void onConfirm(View view) {

						List<CardModel> cards_ = new ArrayList<CardModel>();

						CardDatabase.deleteCards(getApplicationContext(), selectedCards);

						// Keeps only unselected cards, then countSelected decides whether the save
						// bar stays.
						for (CardModel cModel : CardListAdapter.cardList) {
							if (!cModel.isSelected()) {
								cards_.add(cModel);
							}
						}
						setCards(cards_);
						int result = countSelected(cards_);
						if (result == 0) {
							hideCardListLayout();
						} else {
							showCardListLayout();
						}

						CardListAdapter.isMultiSelect = false;
						CardListAdapter.cardList.clear();
						cardAdapter.cardList = cards_;
						cardAdapter.setAllChecked(false);
						cardListView.setAdapter(cardAdapter);
						bottomTabLayout.startAnimation(hideTabAnim);
					}
				});

			} else {
				Toast.makeText(getApplicationContext(), getString(chooseDataHint), Toast.LENGTH_SHORT).show();
			}
		} else if (v.getId() == shareId) {
			boolean isChoosed = false;
			for (int i = 0; i < CardListAdapter.cardList.size(); i++) {
				if (CardListAdapter.cardList.get(i).isSelected()) {
					isChoosed = true;
				}
			}
			if (isChoosed) {
				shareCards();
			} else {
				Toast.makeText(getApplicationContext(), getString(chooseDataHint), Toast.LENGTH_SHORT).show();
			}
		} else if (v.getId() == messageId) {
			new ArrayList<CardModel>();
			boolean isChoosed = false;
			for (int i = 0; i < CardListAdapter.cardList.size(); i++) {
				if (CardListAdapter.cardList.get(i).isSelected()) {
					isChoosed = true;
				}
			}

			if (isChoosed) {
				try {
					new ExportTask(this, "export", CardListAdapter.cardList, bottomTabLayout, cardAdapter, cardListView,
							progressBar).execute("");

				} catch (Exception e) {
				}
			} else {
				Toast.makeText(getApplicationContext(), getString(chooseDataHint), Toast.LENGTH_SHORT).show();
			}
		} else if (v.getId() == groupId) {
			boolean isChoosed = false;
			for (int i = 0; i < CardListAdapter.cardList.size(); i++) {
				if (CardListAdapter.cardList.get(i).isSelected()) {
					isChoosed = true;
				}
			}

			if (isChoosed) {
				openAddGroup();

			} else {
				Toast.makeText(getApplicationContext(), getString(chooseDataHint), Toast.LENGTH_SHORT).show();
			}

		} else if (v.getId() == R.id.tv_vicard_personal_seleteall) {

			// The current label tells which way to toggle, so the label and the check state have
			// to change together.
			if (selectAllView.getText().equals(getString(R.string.seleteall))) {
				selectAllView.setText(getString(R.string.noseleteall));
				cardAdapter.setAllChecked(true);
				cardListView.setAdapter(cardAdapter);
			} else {
				selectAllView.setText(getString(R.string.seleteall));
				cardAdapter.setAllChecked(false);
				cardListView.setAdapter(cardAdapter);
			}
		} else if (v.getId() == R.id.tv_vicard_me_personal_cancel_selete) {
			CardListAdapter.isMultiSelect = false;
			cardAdapter.setAllChecked(false);
			cardListView.setAdapter(cardAdapter);
			bottomMenuLayout.startAnimation(hideTabAnim);
		} else if (v.getId() == multiChooseId) {

			popupMenu = new ActionPopup(PersonalMainActivity.this, new ActionPopup.ActionListener() {

				@Override
				public void onActionSelected(int position) {

					// Positions follow the order menuItems is filled in onStart: multi-select,
					// import, sort.
					switch (position) {
					case 0:
						CardListAdapter.isMultiSelect = true;
						bottomMenuLayout.startAnimation(showTabAnim);
						cardListView.setAdapter(cardAdapter);
						break;
					case 1:
						Intent intent = new Intent(PersonalMainActivity.this, FloderActivity.class);
						startActivityForResult(intent, floderRequestCode);
						overridePendingTransition(pushInAnim, pushOutAnim);
						break;
					case 2:
						final SortDialog sd = new SortDialog();
						sd.setSortIndex(PrefUtils.getInt(
								getApplicationContext(), "sortIndex", 3));
						sd.show(getFragmentManager(), "sortdialog");
						sd.setSortListener(new SortDialog.SortListener() {

							@Override
							public void onSortSelected(int sortIndex) {
								PrefUtils.putInt(
										getApplicationContext(), "sortIndex",
										sortIndex);
								if (sortIndex != 3) {
									letterListView.setVisibility(View.VISIBLE);
									// Sorts CardListAdapter.cardList, and sortByDate does so in
									// place, before a fresh adapter is built around the result.
									cards = sortCards(
											PrefUtils.getInt(getApplicationContext(),
													"sortIndex", 3),
											CardListAdapter.cardList);
								} else {
									letterListView.setVisibility(View.GONE);
									cards = sortByDate(CardListAdapter.cardList);
								}

								cardAdapter = new CardListAdapter(PersonalMainActivity.this, cards, screenWidth,
										screenHeight,
										PrefUtils.getInt(getApplicationContext(), "sortIndex", 3));
								cardListView.setAdapter(cardAdapter);
							}
						});
						break;

					default:
						break;
					}
					popupMenu.dismiss();
				}
			}, menuItems, screenWidth, screenHeight);
			popupMenu.showAt(v);

		} else if (v == sortNameLayout) {
			if (!CardListAdapter.isMultiSelect) {
				startActivity(new Intent(this, GroupManageActivity.class));
				this.overridePendingTransition(pushInAnim, pushOutAnim);
			}
		} else if (v == sortNameView) {
		} else if (v == clearSaveIcon) {

			hideCardListLayout();

		} else if (v == saveToastLayout) {

			final ConfirmDeleteDialog confirmDeleteDialog = new ConfirmDeleteDialog();
			confirmDeleteDialog.setSaveMode(true);
			confirmDeleteDialog.show(getFragmentManager(), "delete_dialog");
			confirmDeleteDialog.setConfirmListener(new ConfirmDeleteDialog.ConfirmListener() {

				@Override
				public void onConfirm(View view) {

					final List<CardModel> selectedCards = new ArrayList<CardModel>();
					for (CardModel cModel : CardListAdapter.cardList) {
						if (cModel.isUnsaved()) {
							selectedCards.add(cModel);
						}
					}
					// With nothing unsaved the bar is hidden and no task starts.
					if (selectedCards.size() <= 0) {
						hideCardListLayout();
					} else {

						showProgressDialog(view, 1);

						progressDialog.show();
						progressBar.setMax(selectedCards.size());
						@SuppressWarnings("rawtypes")
						final ProgressTask progressTask = new ProgressTask<CardModel>(selectedCards);
						progressTask.setCallback(new ProgressTask.ProgressCallback<Void, Integer, Void>() {

							@Override
							public void onPreExecute() {
							}

							@SuppressWarnings({ "unchecked", "rawtypes" })
							@Override
							public Void doInBackground(List<CardModel> input, Void... params) {

								for (int i = 0; i < input.size(); i++) {
									// Progress is published as i + 1 before card i is saved, so
									// the bar runs 1..n against setMax(n).
									progressTask.publish(i + 1);
									int cmId = input.get(i).getId();
									CardDatabase.saveCardById(getApplicationContext(), cmId);
								}

								return null;
							}

							@Override
							public void onPostExecute(Void re) {
								hideCardListLayout();
								CardModel cm;
								// After saving, every card in the list is marked saved, not just
								// those collected above.
								for (int i = 0; i < CardListAdapter.cardList.size(); i++) {
									cm = CardListAdapter.cardList.get(i);
									cm.setUnsaved(false);
									CardListAdapter.cardList.set(i, cm);
								}
								cardListView.setAdapter(cardAdapter);
							}

							@Override
							public void onProgressUpdate(Integer... count) {
								progressBar.setProgress(count[0]);
							}

							@Override
							public void onCancelled() {
							}

							@Override
							public void onError(Exception e) {
							}
						});
						progressTask.execute();
					}
				}
			});
		}
	}

	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
				// arg1 equal to recogImages.size() means every queued image has been handled, so
				// the list is reloaded from the database.
				if (msg.arg1 == recogImages.size()) {
					CardHolder.cardList.clear();
					CardHolder.cardList = CardDatabase.getAllCards(getApplicationContext());
				}

				if (PrefUtils.getInt(getApplicationContext(),
						"sortIndex", 3) != 3) {
					CardHolder.cardList = sortCards(
							PrefUtils.getInt(getApplicationContext(),
									"sortIndex", 3),
							CardHolder.cardList);
					letterListView.setVisibility(View.VISIBLE);
				} else {
					CardHolder.cardList = sortByDate(CardHolder.cardList);
					letterListView.setVisibility(View.GONE);
				}
				CardListAdapter.cardList = CardHolder.cardList;
				cardListView.setAdapter(cardAdapter);

				// Progress is updated only while the dialog is showing and arg1 is in range.
				// Otherwise the batch statics are cleared.
				if (msg.arg1 <= recogImages.size()
						&& progressDialog.isShowing()) {
					progressBar.setProgress(msg.arg1);
				} else {
					recogImages = null;
					CardHolder.cardList = null;
					allCards = null;
				}

				break;
			// No break: 101 shares the handling of 200.
			case 101:

			case 200:
				if (PrefUtils.getInt(getApplicationContext(), "sortIndex", 3) != 3) {
					letterListView.setVisibility(View.VISIBLE);
				} else {
					letterListView.setVisibility(View.GONE);
				}
				// arg1 of 1 means unsaved cards exist and the save bar is shown. Messages built
				// without arg1 carry 0 and hide it.
				if (msg.arg1 == 1) {
					showCardListLayout();
				} else {
					hideCardListLayout();
				}
				cardAdapter = new CardListAdapter(PersonalMainActivity.this, cards, screenWidth, screenHeight,
						PrefUtils.getInt(getApplicationContext(), "sortIndex", 3));
				cardListView.setAdapter(cardAdapter);

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;

		// Diagonal in inches from pixel size over dpi. Example: 1080x1920 px at 440 dpi gives 2.45
		// and 4.36 inches, so sqrt(6.03 + 19.04) ≈ 5.0.
		double x = Math.pow(displayMetrics.widthPixels / displayMetrics.xdpi, 2);
		double y = Math.pow(displayMetrics.heightPixels / displayMetrics.ydpi, 2);
		screenInches = Math.sqrt(x + y);

		int personalMainId = getResources().getIdentifier("activtiy_personal_main", "layout", getPackageName());
		pushInAnim = getResources().getIdentifier("push_right_in", "anim", getPackageName());
		pushOutAnim = getResources().getIdentifier("push_right_out", "anim", getPackageName());
		setContentView(personalMainId);
		getResources().getIdentifier("cb_vicard_infos", "id", getPackageName());
		int userId = getResources().getIdentifier("userName", "string", getPackageName());
		int companyId = getResources().getIdentifier("company", "string", getPackageName());
		int timeId = getResources().getIdentifier("time", "string", getPackageName());
		allString = getResources().getIdentifier("all", "string", getPackageName());
		columnTitles[0] = getString(userId);
		columnTitles[1] = getString(companyId);
		columnTitles[2] = getString(timeId);
		// These statics outlive the activity, so they are reset when it is created.
		recogImages = null;
		recogStartIndex = -1;
		CardListAdapter.isMultiSelect = false;
		initTabs();
		LayoutInflater inflater = LayoutInflater.from(this);
		int activity_vicard_personal_main = getResources().getIdentifier("activity_vicard_personal_main", "layout",
				getPackageName());
		int activity_me_personal_main = getResources().getIdentifier("activity_me_personal_main", "layout",
				getPackageName());
		cardPageView = inflater.inflate(activity_vicard_personal_main, null);
		mePageView = inflater.inflate(activity_me_personal_main, null);

		final ArrayList<View> pages = new ArrayList<View>();
		pages.add(cardPageView);
		pages.add(mePageView);

		PagerAdapter pagerAdaper = new PagerAdapter() {

			@Override
			public int getCount() {

				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {

				// instantiateItem returns the page view itself, so identity is the match.
				return arg0 == arg1;
			}

			@Override
			public void startUpdate(View container) {
			}

			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(pages.get(position));
				return pages.get(position);
			}

			@Override
			public void destroyItem(View container, int position,
					Object object) {
				((ViewPager) container).removeView(pages.get(position));
			}

			@Override
			public void finishUpdate(View arg0) {

			}

			@Override
			public void restoreState(Parcelable arg0, ClassLoader arg1) {

			}

			@Override
			public Parcelable saveState() {

				return null;
			}
		};
		tabPager.setAdapter(pagerAdaper);
		isImportRecog = false;

		// Built here without showing, so progressDialog and progressBar are set before any handler
		// message uses them.
		showProgressDialog(cardPageView, 0);
		// The camera screen is closed once this screen takes over.
		ActivityStack.getInstance().finishActivity(CameraActivity.class);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		cardAdapter = null;
		// The batch flag is cleared so a new instance does not start a batch by itself.
		PrefUtils.putBoolean(getApplicationContext(), "intent_isBatch",
				false);
	}

	private boolean exitPressed = false;
	private Timer exitTimer = new Timer();

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent e) {

		if ((keyCode == KeyEvent.KEYCODE_BACK) && e.getRepeatCount() == 0) {

			// Back first leaves multi-select before it counts toward exit.
			if (CardListAdapter.isMultiSelect) {
				CardListAdapter.isMultiSelect = false;
				cardAdapter.setAllChecked(false);
				cardListView.setAdapter(cardAdapter);
				bottomTabLayout.startAnimation(hideTabAnim);
			} else if (!exitPressed) {
				exitPressed = true;
				// Back must be pressed twice within 2000 ms to exit. The timer thread clears the
				// flag after that.
				Toast.makeText(getBaseContext(), "再按一次退出", 2000).show();
				TimerTask task = new TimerTask() {

					@Override
					public void run() {

						exitPressed = false;

					}
				};

				exitTimer.schedule(task, 2000);

			} else {
				PersonalMainActivity.isImportRecog = false;
				PersonalMainActivity.isRecognizing = false;

				// On exit, recognition images not yet handled are deleted from recogStartIndex on.
				if (recogStartIndex != -1) {
					for (int i = recogStartIndex; i < recogImages.size(); i++) {
						FileUtils.deleteFile(recogImages.get(i).getPath());
					}
				}
				recogStartIndex = -1;
				CardListAdapter.isMultiSelect = false;
				CardListAdapter.cardList.clear();
				this.finish();
			}

		}
		// Every key, not only back, is reported as handled.
		return true;
	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {

		// Only a permanent denial leads to the system settings dialog. A plain denial does
		// nothing.
		if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
			new AppSettingsDialog.Builder(this).setRationale("没有该权限，此应用程序可能无法正常工作。打开应用设置界面以修改应用权限")
					.setTitle("必需权限")
					.build()
					.show();
		} else if (!EasyPermissions.hasPermissions(this, cameraPermissions)) {
		}
	}

	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Forwards results so EasyPermissions can run the annotated method or the denied callback.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);

	}

	@Override
	protected void onResume() {
		super.onResume();

		// The batch path runs when the batch flag is set or a batch is already under way
		// (recogStartIndex above -1).
		if (PrefUtils.getBoolean(getApplicationContext(), "intent_isBatch",
				false) || recogStartIndex > -1) {

			// The flag is cleared at once so the batch path runs only once per request.
			PrefUtils.putBoolean(getApplicationContext(), "intent_isBatch",
					false);
			// Rebuilds the list only when no recognition is running and images are queued.
			// Otherwise it reuses allCards or reloads from the database.
			if (!isRecognizing && recogImages != null) {
				if (recogImages.size() > 0) {
					showCardListLayout();
					// The progress dialog opens only at the start of a batch. A resumed batch
					// (index above -1) reuses the one already shown.
					if (recogStartIndex <= -1) {

						showProgressDialog(cardPageView, 0);

						progressDialog.show();

						progressBar.setMax(recogImages.size());
					}
				} else {

					hideCardListLayout();
				}

				if (PrefUtils.getString(getApplicationContext(), "chooseredItem", getString(allString))
						.equals(getString(allString))) {
					cards = CardDatabase.getAllCards(getApplicationContext());
				} else {
					cards = CardDatabase.getCardsByGroup(getApplicationContext(),
							PrefUtils.getString(getApplicationContext(), "chooseredItem", getString(allString)));
				}
				newCards.clear();
				// queue the not yet recognized images as placeholder cards
				for (int i = recogImages.size() - 1; i > recogStartIndex; i--) {
					CardModel cardModel = new CardModel();
					cardModel.setRecognized(true);
					cardModel.setSourcePath(recogImages.get(i).getPath());
					pendingBytes = null;
					cardModel.setImageData(pendingBytes);
					// Format 1 stamps the date only, so sortByDate cannot order these placeholders
					// within a day.
					cardModel.setCreateTime(currentTimestamp(1));
					newCards.add(cardModel);
				}
				// Placeholders go in front of the stored cards and are then re-sorted with them
				// under the current sort setting.
				cards.addAll(0, newCards);
				if (PrefUtils.getInt(getApplicationContext(), "sortIndex", 3) != 3) {
					cards = sortCards(PrefUtils.getInt(getApplicationContext(), "sortIndex", 3), cards);
					letterListView.setVisibility(View.VISIBLE);
				} else {
					cards = sortByDate(cards);
					letterListView.setVisibility(View.GONE);
				}
				cardAdapter = new CardListAdapter(PersonalMainActivity.this, cards, screenWidth, screenHeight,
						PrefUtils.getInt(getApplicationContext(), "sortIndex", 3));
				cardListView.setAdapter(cardAdapter);
				// allCards keeps a separate list with the same card objects, so later sorting of
				// cards does not reorder it. The resume path with recogImages set redisplays it.
				allCards.clear();
				for (int i = 0; i < cards.size(); i++) {
					CardModel cardModel = cards.get(i);
					allCards.add(cardModel);
				}
				// SaveTask gets the merged list and the handler. Message 100 reports progress in
				// arg1, counted against recogImages.size().
				saveTask = new SaveTask(this, false, cards, uiHandler);
				saveTask.start();

			} else {
				showCardListLayout();
				if (recogImages == null) {
					if (PrefUtils.getString(getApplicationContext(), "chooseredItem", getString(allString))
							.equals(getString(allString))) {
						cards = CardDatabase.getAllCards(getApplicationContext());
					} else {
						cards = CardDatabase.getCardsByGroup(getApplicationContext(),
								PrefUtils.getString(getApplicationContext(), "chooseredItem", getString(allString)));
					}
					if (PrefUtils.getInt(getApplicationContext(), "sortIndex", 3) != 3) {
						cards = sortCards(PrefUtils.getInt(getApplicationContext(), "sortIndex", 3), allCards);
						letterListView.setVisibility(View.VISIBLE);
					} else {
						cards = sortByDate(allCards);
						letterListView.setVisibility(View.GONE);
					}
					recogStartIndex = -1;
					cardAdapter = new CardListAdapter(getApplicationContext(), cards, screenWidth, screenHeight,
							PrefUtils.getInt(getApplicationContext(), "sortIndex", 3));
					cardListView.setAdapter(cardAdapter);
				} else {
					cardAdapter.cardList = allCards;
					cardAdapter.notifyDataSetChanged();
				}
			}
		} else {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			// Loads and sorts cards off the main thread. The result goes to the handler as message
			// 101, with arg1 set to 1 when any card is unsaved.
			new Thread(new Runnable() {

				@Override
				public void run() {

					if (PrefUtils.getString(getApplicationContext(), "chooseredItem", getString(allString))
							.equals(getString(allString))) {
						cards = CardDatabase.getAllCards(getApplicationContext());
					} else {
						cards = CardDatabase.getCardsByGroup(getApplicationContext(),
								PrefUtils.getString(getApplicationContext(), "chooseredItem", getString(allString)));
					}
					if (PrefUtils.getInt(getApplicationContext(), "sortIndex", 3) != 3) {
						cards = sortCards(PrefUtils.getInt(getApplicationContext(), "sortIndex", 3), cards);
					} else {
						cards = sortByDate(cards);
					}

					int isSelected = countSelected(cards);
					Message msg = new Message();
					msg.arg1 = isSelected;
					msg.what = 101;
					uiHandler.sendMessage(msg);
				}
			}).start();

		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		int hiddenTabAnimId = getResources().getIdentifier("anim_hidden_tab", "anim", getPackageName());
		showTabAnim = AnimationUtils.loadAnimation(this, getResources().getIdentifier("anim_show_tab", "anim",
				getPackageName()));
		hideTabAnim = AnimationUtils.loadAnimation(this, hiddenTabAnimId);
		// The listeners set the final visibility. Which view ran the animation does not matter.
		hideTabAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			// After hideTabAnim, bottomMenuLayout and selectMenuLayout show, bottomTabLayout and
			// titleLayout hide, and the select-all label resets.
			@Override
			public void onAnimationEnd(Animation animation) {
				bottomMenuLayout.setVisibility(View.VISIBLE);
				bottomTabLayout.setVisibility(View.GONE);
				titleLayout.setVisibility(View.GONE);
				selectAllView.setText(R.string.seleteall);
				selectMenuLayout.setVisibility(View.VISIBLE);
			}
		});

		showTabAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			// showTabAnim sets the opposite visibility of hideTabAnim.
			@Override
			public void onAnimationEnd(Animation animation) {

				bottomMenuLayout.setVisibility(View.GONE);
				bottomTabLayout.setVisibility(View.VISIBLE);
				titleLayout.setVisibility(View.VISIBLE);
				selectMenuLayout.setVisibility(View.GONE);
			}
		});

		// Default data is seeded only on the first start.
		if (PrefUtils.getBoolean(getApplicationContext(), "isFirstUseProgram",
				true)) {
			CardDatabase.initDefaultData(getApplicationContext());
			PrefUtils.putBoolean(getApplicationContext(), "isFirstUseProgram",
					false);
		}
		new AsyncSaver(getApplicationContext(), "vicard", 7);
		cards.clear();
		menuItems.clear();
		menuItems.add(new InfoItem(getApplicationContext(), "多选", R.drawable.mulit));
		menuItems.add(new InfoItem(getApplicationContext(), "导入识别", R.drawable.import_rec));
		menuItems.add(new InfoItem(getApplicationContext(), "排序", R.drawable.sort_type));
		// Views and listeners are set up again on every start, after the animations they use are
		// loaded.
		initCardListView();
		initSettingsMenu();

		tabPager.setCurrentItem(PrefUtils.getInt(this, "index", 0));
		if (PrefUtils.getInt(PersonalMainActivity.this, "index", 0) == 1) {
			meTabIcon.setBackgroundResource(settingTabPressed);
			vicardTabIcon.setBackgroundResource(vicardTabNormal);
		} else if (PrefUtils.getInt(PersonalMainActivity.this, "index", 0) == 0) {
			vicardTabIcon.setBackgroundResource(vicardTabPressed);
			meTabIcon.setBackgroundResource(settingTabNormal);
		}

	}

	@Override
	protected void onStop() {
		// Stops the batch save when the screen is no longer visible.
		if (saveTask != null) {
			saveTask.stop();
		}
		super.onStop();
	}

}
