/*
 * Shows the personal user's two-page screen: a ViewPager whose first page lists the cards of the
 * chosen group with a letter index, and whose second page is a settings list. onCreate builds the
 * pager, tabs and lists, and onStart reloads the cards and the group drop-down from SqilteOpera
 * each time the screen becomes visible. Cards are sorted by the "sortIndex" preference, either by
 * first letter of name, position or company, or by creation day. Picking a gallery picture runs
 * recognition in BuCardBean and forwards its result to CardInfosEditActivity. Multi-choose state
 * and the selected cards live in HorizontalSlideAdapter's static fields, which this screen reads
 * and resets. Every navigation goes through leaveTo, which finishes this activity.
 */
package com.dalbelia.vicard.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalbelia.vicard.adapter.GroupManagementAdapter;
import com.dalbelia.vicard.adapter.HorizontalSlideAdapter;
import com.dalbelia.vicard.adapter.PersonalManageCenterAdapter;
import com.dalbelia.vicard.model.CardModel;
import com.dalbelia.vicard.model.GroupModel;
import com.dalbelia.vicard.utils.CharAbbreviate;
import com.dalbelia.vicard.utils.FileUtils;
import com.dalbelia.vicard.utils.SharedPreferencesHelper;
import com.dalbelia.vicard.utils.SqilteOpera;
import com.dalbelia.vicard.view.ActionSheet;
import com.dalbelia.vicard.view.DeleteDialog;
import com.dalbelia.vicard.view.MyLetterListView;
import com.dalbelia.vicard.view.SlideListView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import dalbelia.BusinessCard.android.BuCardBean;

/**
 * 个人用户的主界面: the card list of the chosen group on the first page, the personal centre on the
 * second.
 */
public class PersonalMainActivity extends Activity implements View.OnClickListener,
		ActionSheet.MenuItemClickListener {

	/**
	 * Slide-in animations applied by leaveTo after each finish.
	 */
	private int pushInAnim = R.anim.push_right_in, pushOutAnim = R.anim.push_right_out;
	private SlideListView cardListView;
	private ListView groupListView;
	private ImageView vicardTabIcon, meTabIcon;
	private ImageView messageIcon, groupIcon, emailIcon, deleteIcon;
	private ImageView addIcon, triangleIcon, searchIcon, tapicButton;
	private DisplayMetrics displayMetrics = new DisplayMetrics();
	private int screenWidth, screenHeight;
	private ViewPager tabPager;
	private RelativeLayout bottomTabLayout;
	private TextView groupNameView, multiChooseView, overlay;
	private MyLetterListView letterListView;
	private View cardPageView, mePageView;
	private ListView settingsListView;
	private List<String> settingsItems = new ArrayList<String>();
	/**
	 * Path handed to the recognition engine; set in the gallery branch and read again when the
	 * recognition result returns, so both results must reach the same activity instance.
	 */
	private String pickedImagePath = "";
	private android.graphics.Bitmap pickedBitmap;
	private CharAbbreviate charAbbreviate = new CharAbbreviate();

	/**
	 * Request codes that onActivityResult uses to tell a gallery pick (10) from a recognition
	 * result (8).
	 */
	private final int galleryRequestCode = 10, recogRequestCode = 8;

	/**
	 * The sorted list last shown, replaced on each showCards call.
	 */
	public List<CardModel> cards = new ArrayList<CardModel>();

	/** 0: the add sheet (take picture, choose picture, change sort); 1: the sort sheet. */
	private int menuMode = 0;

	/**
	 * Builds a new sheet on each call, so switching menuMode and calling again shows the other
	 * menu.
	 */
	private void showActionSheet() {
		// The theme is set before the sheet is built so the sheet takes the iOS7 style.
		setTheme(R.style.ActionSheetStyleIOS7);
		ActionSheet actionSheet = new ActionSheet(this);
		actionSheet.setCancelButtonTitle(getString(R.string.cancel));
		if (menuMode == 0) {
			actionSheet.addItems(getString(R.string.takepicture), getString(R.string.chooserpicture),
					getString(R.string.changeSort));
		} else {
			actionSheet.addItems(getString(R.string.userName), getString(R.string.position),
					getString(R.string.company), getString(R.string.time));
		}
		actionSheet.setItemClickListener(PersonalMainActivity.this);
		actionSheet.setCancelableOnTouchMenuOutside(true);
		actionSheet.showMenu();
	}

	private void initSettingsMenu() {
		settingsListView = (ListView) mePageView.findViewById(R.id.listview_personal_manage);
		settingsItems.clear();
		settingsItems.add(getString(R.string.import_system_linkman));
		settingsItems.add(getString(R.string.export_card));
		settingsItems.add(getString(R.string.about));
		settingsItems.add(getString(R.string.contact_us));
		// The adapter gets the screen size, and positions in the click handler follow the order of
		// settingsItems.
		settingsListView.setAdapter(new PersonalManageCenterAdapter(this, settingsItems, screenWidth, screenHeight));
		settingsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions match the order items are added: import, export, about, contact us.
				Intent intent = null;
				if (position == 0) {
					intent = new Intent(PersonalMainActivity.this, ExportCardInfosActivity.class);
					intent.putExtra("flag", "import");
				}
				if (position == 1) {
					intent = new Intent(PersonalMainActivity.this, ExportCardInfosActivity.class);
					intent.putExtra("flag", "export");
				}
				if (position == 2) {
					intent = new Intent(PersonalMainActivity.this, AboutActivity.class);
				}
				if (position == 3) {
					intent = new Intent(PersonalMainActivity.this, ContactUsActivity.class);
				}
				// Both import and export open the same screen, told apart by the "flag" extra.
				leaveTo(intent);
			}
		});
	}

	private void initCardListView() {
		letterListView = (MyLetterListView) cardPageView.findViewById(R.id.vicard_personal_cityLetterListView);
		cardListView = (SlideListView) cardPageView.findViewById(R.id.list_vicard_personal_show_infomations);
		groupListView = (ListView) cardPageView.findViewById(R.id.list_vicard_personal_show_infomation);
		groupNameView = (TextView) cardPageView.findViewById(R.id.tv_vicard_personal_all);
		multiChooseView = (TextView) cardPageView.findViewById(R.id.tv_vicard_personal_mulchoose);
		addIcon = (ImageView) cardPageView.findViewById(R.id.iv_vicard_personal_add);
		triangleIcon = (ImageView) cardPageView.findViewById(R.id.iv_vicard_personal_triangle);
		searchIcon = (ImageView) cardPageView.findViewById(R.id.iv_vicard_search);
		tapicButton = (ImageView) cardPageView.findViewById(R.id.iv_vicard_personal_takepic);
		addIcon.setOnClickListener(this);
		triangleIcon.setOnClickListener(this);
		groupNameView.setOnClickListener(this);
		searchIcon.setOnClickListener(this);
		tapicButton.setOnClickListener(this);

		// Pull-to-refresh and pull-to-load are both off, since the whole list is loaded at once in
		// showCards.
		cardListView.setPullLoadEnable(false);
		cardListView.setPullRefreshEnable(false);
		// The row's buttons are 0.9 of the width, to the right of the row.
		cardListView.initSlideMode(SlideListView.MOD_RIGHT, (int) (screenWidth * 0.9));

		// touch cardItem
		cardListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// In multi-choose a tap only toggles the row's checkbox and opens nothing.
				if (HorizontalSlideAdapter.isClickMulChooser) {
					// The tapped row's own checkbox is toggled, so the row layout must contain
					// cb_vicard_infos.
					CheckBox cb = (CheckBox) view.findViewById(R.id.cb_vicard_infos);
					cb.setChecked(!cb.isChecked());
				} else {
					CardModel card = (CardModel) parent.getItemAtPosition(position);
					// Stored so the detail screen knows which screen to return to.
					SharedPreferencesHelper.putString(getApplicationContext(), "detailsInfoBack", "PersonalMainActivity");
					Intent intent = new Intent(getApplicationContext(), ViCardDetailedInformation.class);
					intent.putExtra("selectedCardModel_Id", card.getCard_id());
					leaveTo(intent);
				}
			}
		});

		// Touching a letter on the strip jumps the list to that letter's first card.
		letterListView.setOnTouchingLetterChangedListener(new LetterTouchListener());

		// The letter shown while the letter strip is touched floats over the screen.
		overlay = (TextView) LayoutInflater.from(this).inflate(R.layout.overlay, null);
		overlay.setVisibility(View.INVISIBLE);
		WindowManager.LayoutParams overlayParams = new WindowManager.LayoutParams(
				(int) (screenWidth * 0.25), (int) (screenWidth * 0.25), WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		// The overlay is added straight to the window manager, outside the layout, so it must be
		// removed by hand before the activity goes away; removeOverlay does this.
		getWindowManager().addView(overlay, overlayParams);
		letterListView.setTextView(overlay);
	}

	private void initTabs() {
		tabPager = (ViewPager) findViewById(R.id.tabpager_personal);
		vicardTabIcon = (ImageView) findViewById(R.id.iv_vicard_personal);
		meTabIcon = (ImageView) findViewById(R.id.iv_vicard_me_personal);
		bottomTabLayout = (RelativeLayout) findViewById(R.id.layout_vicard_personal_tab_info);
		emailIcon = (ImageView) findViewById(R.id.iv_tab_cell_email);
		emailIcon.setOnClickListener(this);
		messageIcon = (ImageView) findViewById(R.id.iv_tab_cell_messege);
		messageIcon.setOnClickListener(this);
		groupIcon = (ImageView) findViewById(R.id.iv_tab_cell_group);
		groupIcon.setOnClickListener(this);
		deleteIcon = (ImageView) findViewById(R.id.iv_tab_cell_delete);
		deleteIcon.setOnClickListener(this);
		vicardTabIcon.setOnClickListener(new TabClickListener(0));
		meTabIcon.setOnClickListener(new TabClickListener(1));
		// Swiping between pages updates the tab icons just as tapping a tab does.
		tabPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showTab(position);
			}
		});
	}

	/**
	 * Any index other than 0 or 1 leaves both icons as they are.
	 */
	private void showTab(int tabIndex) {
		if (tabIndex == 1) {
			meTabIcon.setImageResource(R.drawable.tab_me_pressed);
			vicardTabIcon.setImageResource(R.drawable.tab_vicard_nomal);
		} else if (tabIndex == 0) {
			vicardTabIcon.setImageResource(R.drawable.tab_vicard_pressed);
			meTabIcon.setImageResource(R.drawable.tab_me_nomal);
		}
	}

	/**
	 * Fills the name, position and company sort keys of every card with their first letters, then
	 * sorts by the key of sortIndex: 0 name, 1 position, 2 company.
	 */
	public List<CardModel> changeSortType(final int sortIndex, List<CardModel> cards) {
		// Keys for all three fields are filled each time, whatever the sort, so they stay current
		// after edits; the list is sorted in place and the same object is returned.
		for (CardModel card : cards) {
			card.setNameSort(charAbbreviate.getFirstLetter(card.getUserName()));
			card.setPositionSort(charAbbreviate.getFirstLetter(card.getDepartment()));
			card.setCompanySort(charAbbreviate.getFirstLetter(card.getCompany()));
		}
		Collections.sort(cards, new Comparator<CardModel>() {
			@Override
			public int compare(CardModel a, CardModel b) {
				return sortKey(sortIndex, a).compareTo(sortKey(sortIndex, b));
			}
		});
		return cards;
	}

	/**
	 * Any sortIndex other than 1 or 2 falls back to the name key, so 0 and also 3 both sort by
	 * name here.
	 */
	private static String sortKey(int sortIndex, CardModel card) {
		if (sortIndex == 1) {
			return card.getPositionSort();
		}
		return sortIndex == 2 ? card.getCompanySort() : card.getNameSort();
	}

	public void setCardModels(List<CardModel> cards) {
		this.cards = cards;
	}

	/**
	 * Sorts newest first by creation day, comparing only year, month and day. For each i, any
	 * later card with a newer day is swapped into position i, so position i ends up holding the
	 * newest of the rest. Example with A older than B: list [A, B]; i=0, j=1, B is newer,
	 * remove(1) gives [A], add(1, A) gives [A, A], remove(0) gives [A], add(0, B) gives [B, A].
	 * Cards of the same day are never swapped. A pair with an unparsable date is skipped and keeps
	 * its order.
	 */
	public List<CardModel> sortCreateTime(List<CardModel> models) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		GregorianCalendar previous = new GregorianCalendar();
		GregorianCalendar next = new GregorianCalendar();
		for (int i = 0; i < models.size(); i++) {
			for (int j = i + 1; j < models.size(); j++) {
				try {
					previous.setTime(sdf.parse(models.get(i).getCreateTime()));
					next.setTime(sdf.parse(models.get(j).getCreateTime()));
					if (next.getTimeInMillis() - previous
							.getTimeInMillis() > 0) {
						CardModel temp = models.get(j);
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

	/** Sorts cards by the stored sortIndex and shows them. */
	private void showCards(List<CardModel> cards) {
		// Index 3 is the fourth sort sheet item, time; the letter strip is hidden then because
		// cards are no longer grouped by letter.
		int sortIndex = SharedPreferencesHelper.getInt(getApplicationContext(), "sortIndex", 0);
		if (sortIndex != 3) {
			letterListView.setVisibility(View.VISIBLE);
			cards = changeSortType(sortIndex, cards);
		} else {
			letterListView.setVisibility(View.GONE);
			cards = sortCreateTime(cards);
		}
		setCardModels(cards);
		// A new adapter is built on each call, so the multi-choose views and the overlay are
		// handed over again every time.
		cardListView.setAdapter(new HorizontalSlideAdapter(true, this, getApplicationContext(), cards, screenWidth,
				screenHeight, multiChooseView, bottomTabLayout, sortIndex, overlay, cardListView));
	}

	private HorizontalSlideAdapter currentAdapter() {
		// The list wraps the adapter set in showCards, so this unwraps it. It only works once
		// showCards has run.
		return (HorizontalSlideAdapter) ((HeaderViewListAdapter) cardListView.getAdapter()).getWrappedAdapter();
	}

	private class LetterTouchListener implements MyLetterListView.OnTouchingLetterChangedListener {

		@Override
		public void onTouchingLetterChanged(String s) {
			// alphaIndexer maps a letter to the position of its first card among the data rows.
			Integer position = 0;
			// A letter with no card leaves the list where it is.
			if ((position = currentAdapter().alphaIndexer.get(s)) != null) {
				// The header row count is added because setSelection counts header rows: a letter
				// at data position 5 with one header selects row 6.
				cardListView.setSelection(position + cardListView.getHeaderViewsCount());
			}

		}
	}

	/**
	 * Each tab icon gets its own listener carrying the page index it opens.
	 */
	public class TabClickListener implements View.OnClickListener {
		private int tabIndex = 0;

		public TabClickListener(int index) {
			tabIndex = index;
		}

		@Override
		public void onClick(View v) {
			tabPager.setCurrentItem(tabIndex);
			showTab(tabIndex);
		}

	}

	void openCamera() {
		// Multi-choose is turned off before leaving, since the flag is static and would otherwise
		// carry over to the next screen that reads it.
		HorizontalSlideAdapter.isClickMulChooser = false;
		leaveTo(new Intent(this, CameraActivity.class));
	}

	/** Opens another screen in place of this one. */
	private void leaveTo(Intent intent) {
		removeOverlay();
		startActivity(intent);
		finish();
		overridePendingTransition(pushInAnim, pushOutAnim);
	}

	private void removeOverlay() {
		// The parent check lets both leaveTo and onDestroy call this without removing the overlay
		// twice.
		if (overlay != null && overlay.getParent() != null) {
			getWindowManager().removeView(overlay);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK && requestCode == galleryRequestCode) {

			// FileUtils turns the content Uri into a file path so the extension can be checked and
			// the file decoded.
			Uri uri = data.getData();
			String pathDeepSDcard = FileUtils.getPath(getApplicationContext(), uri);
			// The extension test is case sensitive: only paths ending in lowercase ".jpg" or
			// ".jpeg" pass, and a name with no dot after its first character shows the same toast.
			if (pathDeepSDcard.lastIndexOf(".") > 0) {
				if (pathDeepSDcard.substring(pathDeepSDcard.lastIndexOf("."), pathDeepSDcard.length())
						.equals(".jpg")
						|| pathDeepSDcard.substring(
								pathDeepSDcard.lastIndexOf("."), pathDeepSDcard.length()).equals(".jpeg")) {
					int degree = 0;
					Matrix matrix = new Matrix();
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = false;
					// Decodes at half width and height, so a 2048x1536 file becomes a 1024x768
					// bitmap, which just passes the size check below.
					options.inSampleSize = 2;
					pickedBitmap = BitmapFactory.decodeFile(pathDeepSDcard, options);

					if (pickedBitmap == null) {
						Toast.makeText(getApplicationContext(), "图片损坏或格式不正确!", Toast.LENGTH_SHORT).show();
					} else {
						// Portrait and square bitmaps get a 270 degree turn in the matrix, but the
						// matrix is only applied inside the size branch below.
						if (pickedBitmap.getWidth() <= pickedBitmap.getHeight()) {
							degree = 270;
							matrix.postRotate(degree);
						}
						// Checked on the decoded, unrotated size, so a portrait 800x1200 bitmap
						// fails and keeps its original path. Images that pass are re-encoded as
						// JPEG at quality 80 under CameraActivity.path.
						if (pickedBitmap.getWidth() >= 1024 && pickedBitmap.getHeight() >= 768) {
							// On the one device model named here the bitmap is not rotated, yet it
							// is still re-encoded and saved.
							if (!Build.MODEL.equals("GT-N7102")) {
								try {
									pickedBitmap = android.graphics.Bitmap.createBitmap(pickedBitmap, 0, 0, pickedBitmap.getWidth(),
											pickedBitmap.getHeight(), matrix, true);
								} catch (Exception e) {
									// If creating the rotated copy throws an Exception, garbage
									// collection is requested and the copy is tried once more; a
									// second failure is not caught.
									System.gc();
									pickedBitmap = android.graphics.Bitmap.createBitmap(pickedBitmap, 0, 0, pickedBitmap.getWidth(),
											pickedBitmap.getHeight(), matrix, true);
								}

							}
							File file = new File(CameraActivity.path);
							if (!file.exists()) {
								file.mkdirs();
							}
							// The picture gets a new name from CameraActivity.pictureName under
							// CameraActivity.path, the directory created just above.
							pickedImagePath = CameraActivity.path
									+ CameraActivity.pictureName() + ".jpg";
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

						// The bitmap is freed before recognition starts, since from here on only
						// the file path is passed on.
						if (pickedBitmap != null) {
							if (!pickedBitmap.isRecycled()) {
								pickedBitmap.recycle();
								System.gc();
							}
							pickedBitmap = null;
						}
						// Recognition runs in BuCardBean, and its result returns as request
						// code 8.
						Intent intent = new Intent(this, BuCardBean.class);
						Bundle bundle = new Bundle();
						// The file path, byteDataType 2 and return type "withvalue" are passed to
						// BuCardBean as extras in one bundle.
						bundle.putString("lpFileName", pickedImagePath);
						bundle.putInt("byteDataType", 2);
						bundle.putString("returntype", "withvalue");
						intent.putExtras(bundle);
						startActivityForResult(intent, recogRequestCode);
					}
				} else {
					Toast.makeText(getApplicationContext(), getString(R.string.choose_right_picture), Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(getApplicationContext(), getString(R.string.choose_right_picture), Toast.LENGTH_SHORT).show();
			}
		} else if (resultCode == Activity.RESULT_OK && requestCode == recogRequestCode) {
			// The result bundle from the engine is passed on unchanged as the "RecogValue" extra.
			Bundle bundle = data.getBundleExtra("GetRecogResult");
			Intent intent = new Intent(PersonalMainActivity.this, CardInfosEditActivity.class);

			// Preferences record that the edit screen was opened from this screen's import and
			// recognition path.
			SharedPreferencesHelper.putString(getApplicationContext(), "flag", "PersonalMainActivityImportRecog");
			// The edit screen saves the picture the engine wrote when there is one, else the
			// picked picture.
			String recognised = pickedImagePath + ".jpg";
			SharedPreferencesHelper.putString(getApplicationContext(), "selectPath",
					new File(recognised).exists() ? recognised : pickedImagePath);
			intent.putExtra("RecogValue", bundle);
			leaveTo(intent);
		}
		// The superclass is called for every result, including the cancelled ones that are ignored
		// above.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_vicard_personal_takepic:
			openCamera();
			break;
		case R.id.iv_vicard_search:
			leaveTo(new Intent(this, ViCardInfosSearchActivity.class));
			break;
		case R.id.iv_vicard_personal_add:
			menuMode = 0;
			showActionSheet();
			break;
		case R.id.iv_vicard_personal_triangle:
		case R.id.tv_vicard_personal_all:
			// The arrow and the group name both show or hide the group drop-down.
			groupListView.setVisibility(groupListView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			break;
		case R.id.iv_tab_cell_email:
		case R.id.iv_tab_cell_messege:
			// Email and message share this path: the ids of checked cards are collected from the
			// adapter's static list and sent as strings, and "flag" tells the target which one was
			// chosen.
			ArrayList<String> selectedCardIds = new ArrayList<String>();
			for (CardModel card : HorizontalSlideAdapter.cardInfos) {
				if (card.isChecked()) {
					selectedCardIds.add(String.valueOf(card.getCard_id()));
				}
			}
			// With nothing checked a toast is shown and the screen stays.
			if (selectedCardIds.isEmpty()) {
				Toast.makeText(getApplicationContext(), getString(R.string.choosedata), Toast.LENGTH_SHORT).show();
				break;
			}
			Intent intent = new Intent(this, SendEmailAndMessageActivtiy.class);
			intent.putStringArrayListExtra("selected_card_ids", selectedCardIds);
			intent.putExtra("flag", v.getId() == R.id.iv_tab_cell_email ? "email" : "message");
			leaveTo(intent);
			break;
		case R.id.iv_tab_cell_group:
			if (!isAnyChecked()) {
				Toast.makeText(getApplicationContext(), getString(R.string.choosedata), Toast.LENGTH_SHORT).show();
				break;
			}
			// Multi-choose is cleared first, while the checked flags stay on the cards in the
			// static list.
			HorizontalSlideAdapter.isClickMulChooser = false;
			leaveTo(new Intent(this, AddGroupActivity.class));
			break;
		case R.id.iv_tab_cell_delete:
			if (!isAnyChecked()) {
				Toast.makeText(getApplicationContext(), getString(R.string.choosedata), Toast.LENGTH_SHORT).show();
				break;
			}
			// The dialog receives the list, adapter and multi-choose views, so it can work on the
			// checked cards and update this screen itself.
			new DeleteDialog(this, letterListView).createDeleteDialog(true, this, getApplicationContext(),
					screenWidth, screenHeight, HorizontalSlideAdapter.cardInfos, multiChooseView, bottomTabLayout,
					overlay, cardListView, currentAdapter());
			break;
		default:
			break;
		}
	}

	/**
	 * True as soon as one card in HorizontalSlideAdapter.cardInfos is checked; an empty list gives
	 * false.
	 */
	private boolean isAnyChecked() {
		for (CardModel card : HorizontalSlideAdapter.cardInfos) {
			if (card.isChecked()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onItemClick(int itemPosition) {
		// Add sheet positions: 0 camera, 1 gallery, 2 open the sort sheet.
		if (menuMode == 0) {
			switch (itemPosition) {
			case 0:
				openCamera();
				break;
			case 1:
				// The gallery result comes back through onActivityResult as galleryRequestCode.
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				startActivityForResult(intent, galleryRequestCode);
				break;
			case 2:
				// The sheet is reopened in sort mode; menuMode stays 1 until the add icon sets it
				// back to 0.
				menuMode = 1;
				showActionSheet();
				break;
			default:
				break;
			}
		} else {
			// The sort sheet lists name, position, company and time in the order of sortIndex.
			SharedPreferencesHelper.putInt(getApplicationContext(), "sortIndex", itemPosition);
			// A copy is sorted, so the new order is shown through a new adapter without reordering
			// the static list in place.
			showCards(new ArrayList<CardModel>(HorizontalSlideAdapter.cardInfos));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Screen size is read before any view is built, because the list, overlay and adapters are
		// sized from it.
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;

		setContentView(R.layout.activtiy_personal_main);
		// Every new card goes into group 1, "not grouped", which must exist before any card is
		// saved.
		SqilteOpera.noGroupOpera(getApplicationContext());
		// The static multi-choose flag is reset so the new screen opens in normal mode.
		HorizontalSlideAdapter.isClickMulChooser = false;
		initTabs();
		LayoutInflater inflater = LayoutInflater.from(this);
		cardPageView = inflater.inflate(R.layout.activity_vicard_personal_main, null);
		mePageView = inflater.inflate(R.layout.activity_me_personal_main, null);

		final ArrayList<View> pages = new ArrayList<View>();
		pages.add(cardPageView);
		pages.add(mePageView);

		// Both pages are inflated once and kept in the list; the pager only adds and removes these
		// same views, and it saves no state.
		PagerAdapter pagerAdaper = new PagerAdapter() {

			@Override
			public int getCount() {

				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {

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
		// These depend on cardPageView and mePageView, so they must run after the pages are
		// inflated.
		initCardListView();
		initSettingsMenu();
		// About, Contact us and Export come back with index 1, the personal centre.
		int index = getIntent().getIntExtra("index", 0);
		tabPager.setCurrentItem(index);
		showTab(index);
	}

	@Override
	protected void onStart() {
		super.onStart();
		String all = getString(R.string.all);
		// The last chosen group name, read from preferences, defaults to "all", which loads every
		// card instead of one group's cards.
		String group = SharedPreferencesHelper.getString(getApplicationContext(), "chooseredItem", all);
		groupNameView.setText(group);
		showCards(group.equals(all) ? SqilteOpera.selectCardInfos(getApplicationContext())
				: SqilteOpera.selectCardInfos(getApplicationContext(), group));

		// The drop-down: all cards, not grouped, the stored groups, then group management.
		List<GroupModel> groups = new ArrayList<GroupModel>();
		GroupModel allGroup = new GroupModel();
		allGroup.setGroup_name(all);
		groups.add(allGroup);
		GroupModel notGrouped = new GroupModel();
		// The not-grouped entry uses group id 1; the "all" and "manage" entries get no id.
		notGrouped.setGroup_id(1);
		notGrouped.setGroup_name(getString(R.string.Not_grouped));
		groups.add(notGrouped);
		groups.addAll(SqilteOpera.selectGroupNames(getApplicationContext()));
		GroupModel manageGroup = new GroupModel();
		manageGroup.setGroup_name(getString(R.string.Manage_grouped));
		groups.add(manageGroup);
		// currentAdapter is read here, so showCards must have run first in this method.
		groupListView.setAdapter(new GroupManagementAdapter(this, groups, screenWidth, screenHeight, groupListView,
				groupNameView, overlay, cardListView, currentAdapter(), multiChooseView, bottomTabLayout,
				letterListView));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The overlay is removed here as well, for exits that did not go through leaveTo, such as
		// the second back press.
		removeOverlay();
	}

	/**
	 * Set by the first back press and cleared 2000 ms later by a timer thread, so a second press
	 * within that time finishes the activity.
	 */
	private boolean exitPressed = false;
	private Timer exitTimer = new Timer();

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent e) {

		// Key repeats from holding back are ignored, so only separate presses count.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && e.getRepeatCount() == 0) {

			// Back first leaves multi-choose before it counts toward exit.
			if (HorizontalSlideAdapter.isClickMulChooser) {
				multiChooseView.performClick();
			} else if (!exitPressed) {
				exitPressed = true;
				Toast.makeText(getBaseContext(), "再按一次退出", Toast.LENGTH_SHORT).show();
				TimerTask task = new TimerTask() {

					@Override
					public void run() {

						exitPressed = false;

					}
				};

				exitTimer.schedule(task, 2000);

			} else {
				this.finish();
			}

		}
		// Returning true for every key, back or not, keeps the activity's default key handling
		// from running.
		return true;
	}
}
