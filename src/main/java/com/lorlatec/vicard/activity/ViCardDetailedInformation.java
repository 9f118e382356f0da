/*
 * Shows one stored business card. onCreate reads the card's fields and its front and back pictures
 * from the local database, using the id in the launching intent. It sizes the header, a swipeable
 * picture pager and the detail rows from the screen metrics, and the rows dial, mail or open a
 * page when tapped. A popup menu leads to editing, remarks, deletion, contact export, groups and
 * sharing, and most of these finish this screen before starting the next one. Picking a back
 * picture from the gallery or camera stores it and rebuilds the pager. The static menu list and
 * save-state icon are shared with the static refreshSaveItem.
 */
package com.lorlatec.vicard.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlatec.vicard.adapter.CardInfoAdapter2;
import com.lorlatec.vicard.dialog.ConfirmDeleteDialog;
import com.lorlatec.vicard.model.CardModel;
import com.lorlatec.vicard.model.InfoItem;
import com.lorlatec.vicard.utils.AppConfig;
import com.lorlatec.vicard.utils.AsyncSaver;
import com.lorlatec.vicard.utils.CardDatabase;
import com.lorlatec.vicard.utils.Constants;
import com.lorlatec.vicard.utils.ExportTask;
import com.lorlatec.vicard.utils.FileUtils2;
import com.lorlatec.vicard.utils.PrefUtils;
import com.lorlatec.vicard.view.ActionPopup;
import com.lorlatec.vicard.view.CustomScrollView;
import com.lorlatec.vicard.view.ZoomImageView;
import com.polites.GestureImageView;
import com.dalbelia.vicard.activity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles both its own clicks (menu, back, remark) and page changes of the picture pager, so the
 * dot indicator follows the visible page.
 */
public class ViCardDetailedInformation extends Activity implements
        ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * Static so the static refreshSaveItem can show it; it holds the view bound by the latest
     * bindViews call.
     */
    private static ImageView saveStateIcon;
    /**
     * Set to false in onCreate and not changed anywhere else in this class.
     */
    public static boolean isActive = false;
    private ImageView addMainButton;
    private RelativeLayout addButtonLayout;
    private ImageView moreInfoButton;
    private ListView infoListView;

    /**
     * Resolved by name in loadResourceIds; addInfoRows passes these to getString to label each
     * detail row.
     */
    private int mobilePhoneLabelId;
    private int workPhoneLabelId;
    private int faxLabelId;
    private int webpageLabelId;
    private int emailLabelId;
    private int companyLabelId;
    private int addressLabelId;
    private int positionLabelId;
    private int userNameLabelId;
    private int postcodeLabelId;
    private ViewPager imagePager;
    /**
     * Filled by the pager adapter as pages are created, so destroyItem can remove the same view it
     * added; its length equals the number of pictures.
     */
    private ImageView[] pageViews;
    /**
     * One indicator dot per picture page; updateDots highlights the entry at the selected index.
     */
    private ImageView[] dotViews;
    private ViewGroup dotContainer;

    private Bitmap frontBitmap;
    private Bitmap backBitmap;
    /**
     * Front picture first, then the back picture when one exists; the pager reads its pages and
     * count from this array.
     */
    private Bitmap[] pageBitmaps;

    ActionPopup actionMenu;
    private int screenWidth;
    private int screenHeight;

    private ImageView menuButton;
    private ImageView backButton;
    private ImageView remarkIcon;
    private ZoomImageView zoomImageView;

    private RelativeLayout titleLayout;
    private RelativeLayout viewGroupLayout;
    private LinearLayout simpleSearchLayout;
    private LinearLayout remarkLayout;
    private LinearLayout saveLayout;
    private LinearLayout nameLayout;
    private LinearLayout postLayout;
    private LinearLayout companyLayout;

    private AsyncSaver dbHelper;
    private Cursor cursor;

    private TextView userNameLabel;
    private TextView postLabel;
    private TextView companyLabel;
    private TextView userNameValue;
    private TextView postValue;
    private TextView companyValue;
    private TextView remarkText;
    private TextView saveContentText;
    /**
     * Filled from the database cursor in onCreate before any view work; bindViews and
     * buildInfoItems both read it.
     */
    private CardModel cardModel = new CardModel();
    /**
     * Request codes that tell onActivityResult whether the back picture came from the camera
     * screen or the gallery picker.
     */
    private final int cameraRequestCode = 5;
    private final int galleryRequestCode = 4;
    private CheckBox saveCheckBox;

    /**
     * Shared by both picture decodes in bindViews.
     */
    private BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
    /**
     * labels, values and valueRects are parallel lists that addInfoRows appends to together; the
     * edit menu action hands all three to the edit screen.
     */
    private List<String> labels = new ArrayList<>();
    private List<String> values = new ArrayList<>();
    private List<String> phoneValues = new ArrayList<>();
    /**
     * Each entry holds up to four integers parsed from a field's spot string, or all zeros when
     * the field has none.
     */
    private List<int[]> valueRects = new ArrayList<>();

    /**
     * Stays 0 when the launching intent carries no id.
     */
    private int cardId = 0;
    private CardInfoAdapter2 infoAdapter = null;
    /**
     * Passed unchanged to every ExportTask this screen starts.
     */
    private boolean exportAllowed = true;
    private CustomScrollView scrollView;
    /**
     * Rows shown in the detail list. Only fields given a nonzero icon get a row here, and the icon
     * decides what a tap does.
     */
    private List<InfoItem> infoItems = new ArrayList<>();

    /**
     * Order matters: index 0 opens the gallery and index 1 the camera screen in the add-button
     * dialog.
     */
    private String[] pickOptions = {"选择名片图像", "拍摄名片图像"};
    Intent nextIntent;

    private int enterAnim;
    private int exitAnim;

    public static boolean isRunning = true;
    /**
     * Static and rebuilt in onCreate. Index 3 is the contact-sync entry that refreshSaveItem
     * replaces, and the positions match the switch in onClick.
     */
    private static List<InfoItem> menuItems = new ArrayList<>();

    /**
     * Turns a portrait bitmap into landscape by rotating it 270 degrees. For example, 600x1000
     * becomes 1000x600. Square or already wide bitmaps are returned as they are.
     */
    private Bitmap rotateToLandscape(Bitmap bitmap) {
        if (bitmap.getWidth() < bitmap.getHeight()) {
            Matrix matrix = new Matrix();
            matrix.setRotate(270);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
        }

        return bitmap;
    }

    /**
     * Joins the "==" separated parts with four spaces after each part. For example, "A==B" gives
     * "A    B    ", and "" or null (a card stored without that field) gives "    ".
     */
    public static String formatValue(String src) {
        String res = "";
        String[] strs = src == null ? new String[] { "" } : src.split("==");
        for (int i = 0; i < strs.length; i++) {
            res += strs[i] + "    ";
        }

        return res;
    }

    /**
     * Swaps the menu entry at index 3 for the update-to-contacts label and shows the save-state
     * icon, or only shows a toast when saving to contacts is off. It needs onCreate to have run
     * first, so menuItems has at least four entries and saveStateIcon is bound; otherwise
     * remove(3) or setVisibility throws.
     */
    public static void refreshSaveItem(Context context)
    {
        if (AppConfig.saveContactEnabled) {
            menuItems.remove(3);
            menuItems.add(3, new InfoItem(context, "更新至通讯录", R.drawable.save_content));
            saveStateIcon.setVisibility(View.VISIBLE);
        } else {
            Toast.makeText(context, R.string.openSaveToMobilePermission, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sets the list's height to the sum of its rows' measured heights, so every row is laid out at
     * once instead of the list scrolling on its own. Each row is measured at most screenWidth wide
     * with no height limit. An adapter with no rows gives a height of 0, and a list with no
     * adapter is left untouched.
     */
    private void fitListHeight(ListView lv) {
        // Get list adapter
        ListAdapter listAdapter = lv.getAdapter();
        if (listAdapter != null) {

            // Width measure spec
            int widthMS = View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.AT_MOST);

            // Calc total height
            int totalHeight = 0;
            for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
                View listItem = listAdapter.getView(i, null, lv);
                listItem.measure(widthMS, View.MeasureSpec.UNSPECIFIED);
                totalHeight += listItem.getMeasuredHeight();
            }

            ViewGroup.LayoutParams lp = lv.getLayoutParams();
            lp.height = totalHeight;
            lv.setLayoutParams(lp);
        }
    }

    /**
     * Appends one label, value and rect per "=="-separated part of valueStr. For example, a mobile
     * field of "138==139" adds two labels, two values and, because its icon is nonzero, two list
     * rows. An empty or null value still adds one blank label/value pair with a zero rect, so
     * every field keeps a place in the parallel lists. Fields passed with icon 0 (name, position,
     * company) get labels and values but no list row.
     */
    private void addInfoRows(String valueStr, int labelId,
                             int itemResId, String spotStr, List<InfoItem> aNewItems,
                             List<String> aPhoneValues) {
        if (valueStr == null || valueStr.equals("")) {
            labels.add(getString(labelId));
            String value = "";
            values.add(value);
            valueRects.add(new int[]{0, 0, 0, 0});
        } else {
            for (int i = 0; i < valueStr.split("==").length; i++) {
                labels.add(getString(labelId));
                values.add(valueStr.split("==")[i]);

                // A nonzero icon is what makes a part appear as a tappable row in infoItems.
                if (itemResId != 0) {
                    aNewItems.add(new InfoItem(getApplicationContext(),
                            valueStr.split("==")[i], itemResId));
                } else if (itemResId == R.drawable.mobile) {
                    aPhoneValues.add(valueStr.split("==")[i]);
                }
            }

            // Each "=="-separated spot part is split on spaces into at most four integers, so "10
            // 20 110 40" becomes {10,20,110,40} and a shorter part leaves the remaining slots at
            // 0. A part with more than four numbers overruns the array, and non-numeric text
            // throws NumberFormatException. Here the number of rects added follows spotStr's part
            // count.
            if (spotStr != null && !spotStr.equals("")) {
                for (int j = 0; j < spotStr.split("==").length; j++) {
                    int[] spotLocation = {0, 0, 0, 0};
                    String locationStr = spotStr.split("==")[j];
                    for (int k = 0; k < locationStr.split(" ").length; k++) {
                        spotLocation[k] = Integer.valueOf(locationStr.split(" ")[k]);
                    }
                    valueRects.add(spotLocation);
                }
            } else {
                // Without spot data, each value part gets its own zero rect.
                for (int i = 0; i < valueStr.split("==").length; i++) {
                    valueRects.add(new int[]{0, 0, 0, 0});
                }
            }
        }
    }

    /**
     * Clears the row list and phone list before rebuilding, but not labels, values or valueRects,
     * which grow on every call. onCreate calls it once. The call order below sets both the order
     * of the rows on screen and the order of the parallel lists sent to the edit screen.
     */
    private void buildInfoItems()
    {
        infoItems.clear();
        phoneValues.clear();

        addInfoRows(cardModel.getPersonName(), userNameLabelId, 0, cardModel.getPersonNameSpot(), infoItems, phoneValues);
        addInfoRows(cardModel.getPosition(), positionLabelId, 0, cardModel.getPositionSpot(), infoItems, phoneValues);
        addInfoRows(cardModel.getMobilePhone(), mobilePhoneLabelId, R.drawable.mobile, cardModel.getMobilePhoneSpot(), infoItems, phoneValues);
        addInfoRows(cardModel.getCompany(), companyLabelId, 0, cardModel.getCompanySpot(), infoItems, phoneValues);
        addInfoRows(cardModel.getWorkPhone(), workPhoneLabelId, R.drawable.mobile, cardModel.getWorkPhoneSpot(), infoItems, phoneValues);
        addInfoRows(cardModel.getFax(), faxLabelId, R.drawable.mobile, cardModel.getFaxSpot(), infoItems, phoneValues);
        if (phoneValues.size() > 0) {
            for (int i = 0; i < phoneValues.size(); i++) {
                infoItems.add(new InfoItem(getApplicationContext(), phoneValues.get(i),
                        R.drawable.mobile));
            }
        }
        // Address, email, webpage and postcode rows come after the phone rows. Of these, the email
        // and URL icons get tap actions in the item click listener.
        addInfoRows(cardModel.getAddress(), addressLabelId, R.drawable.address, cardModel.getAddressSpot(), infoItems, phoneValues);
        addInfoRows(cardModel.getEmail(), emailLabelId, R.drawable.detail_email, cardModel.getEmailSpot(), infoItems, phoneValues);
        addInfoRows(cardModel.getWebpage(), webpageLabelId, R.drawable.url, cardModel.getWebpageSpot(), infoItems, phoneValues);
        addInfoRows(cardModel.getPostcode(), postcodeLabelId, R.drawable.postcode, cardModel.getPostcodeSpot(), infoItems, phoneValues);
    }

    /**
     * Looks up resource ids by name at run time; getIdentifier returns 0 for a name it cannot
     * find. The transition ids go to overridePendingTransition, and the label ids go to getString
     * in addInfoRows.
     */
    private void loadResourceIds()
    {
        enterAnim = getResources().getIdentifier("push_right_in", "anim", getPackageName());
        exitAnim = getResources().getIdentifier("push_right_out", "anim", getPackageName());
        getResources().getIdentifier("btn_carddetailsinfos_normal_left", "drawable", getPackageName());
        getResources().getIdentifier("btn_carddetailsinfos_normal_middle", "drawable", getPackageName());
        getResources().getIdentifier("btn_carddetailsinfos_selected_right", "drawable", getPackageName());
        getResources().getIdentifier("ActionSheetStyleIOS7", "style", getPackageName());
        getResources().getIdentifier("choose_right_picture", "string", getPackageName());
        getResources().getIdentifier("chooserpicture", "string", getPackageName());
        getResources().getIdentifier("takepicture", "string", getPackageName());
        getResources().getIdentifier("no_data", "string", getPackageName());
        getResources().getIdentifier("cancel", "string", getPackageName());

        positionLabelId = getResources().getIdentifier("position_department", "string", getPackageName());
        userNameLabelId = getResources().getIdentifier("userName", "string", getPackageName());
        mobilePhoneLabelId = getResources().getIdentifier("mobilephone", "string", getPackageName());
        workPhoneLabelId = getResources().getIdentifier("workphone", "string", getPackageName());
        faxLabelId = getResources().getIdentifier("fax", "string", getPackageName());
        webpageLabelId = getResources().getIdentifier("webpage", "string", getPackageName());
        emailLabelId = getResources().getIdentifier("email", "string", getPackageName());
        companyLabelId = getResources().getIdentifier("company", "string", getPackageName());
        addressLabelId = getResources().getIdentifier("address", "string", getPackageName());
        postcodeLabelId = getResources().getIdentifier("postcode", "string", getPackageName());
    }

    /**
     * Sets the filled dot at index and the empty dot everywhere else; index must lie within
     * dotViews.
     */
    private void updateDots(int index)
    {
        for (int i = 0; i < dotViews.length; i++) {
            if (i == index) {
                dotViews[i].setBackgroundResource(R.drawable.iv_dot);
            } else {
                dotViews[i].setBackgroundResource(R.drawable.iv_dot_no);
            }
        }
    }

    /**
     * Binds every view, decodes the card pictures and sizes the layout from screenWidth and
     * screenHeight. It must run after those sizes and cardModel are set in onCreate, and before
     * setupImagePager, which reads the decoded bitmaps and the dot container.
     */
    private void bindViews()
    {
        dotContainer = (ViewGroup) findViewById(R.id.viewGroup);
        imagePager = (ViewPager) findViewById(R.id.id_viewpager);
        viewGroupLayout = (RelativeLayout) findViewById(R.id.layout_viewgroup);

        addMainButton = (ImageView) findViewById(R.id.bt_add_main);
        addButtonLayout = (RelativeLayout) findViewById(R.id.layout_bt_add_main);
        moreInfoButton = (ImageView) findViewById(R.id.more_vicard_infos);
        moreInfoButton.setOnClickListener(this);
        infoListView = (ListView) findViewById(R.id.listview_personal_info);
        companyLabel = (TextView) findViewById(R.id.tv_personal_usercompany);
        postLabel = (TextView) findViewById(R.id.tv_personal_userpost);
        userNameLabel = (TextView) findViewById(R.id.tv_personal_username);
        companyValue = (TextView) findViewById(R.id.tv_personal_usercompany_show);
        postValue = (TextView) findViewById(R.id.tv_personal_userpost_show);
        userNameValue = (TextView) findViewById(R.id.tv_personal_username_show);
        nameLayout = (LinearLayout) findViewById(R.id.layout_name);
        postLayout = (LinearLayout) findViewById(R.id.layout_post);
        companyLayout = (LinearLayout) findViewById(R.id.layout_company);
        remarkIcon = (ImageView) findViewById(R.id.im_add_beizhu);
        remarkText = (TextView) findViewById(R.id.tv_add_beizhu);
        saveContentText = (TextView) findViewById(R.id.tv_save_content);
        saveCheckBox = (CheckBox) findViewById(R.id.im_save_content);
        saveLayout = (LinearLayout) findViewById(R.id.ln_save_to_content);
        scrollView = (CustomScrollView) findViewById(R.id.scrollview_detailedInfos);
        simpleSearchLayout = (LinearLayout) findViewById(R.id.layout_search_personal_detailedInfos_simple);
        titleLayout = (RelativeLayout) findViewById(R.id.layout_search_personal_detailedInfos);
        menuButton = (ImageView) findViewById(R.id.iv_search_personal_detailedInfos_menu);
        backButton = (ImageView) findViewById(R.id.iv_search_personal_detailedInfos_back);
        zoomImageView = (ZoomImageView) findViewById(R.id.iv_serch_person_detailedInfos_pic);
        remarkLayout = (LinearLayout) findViewById(R.id.ln_vicard_beizhu);
        saveStateIcon = (ImageView)findViewById(R.id.im_save_content_state);

        remarkLayout.setOnClickListener(this);

        // When the strKey string equals "release", the three header labels get a fixed RGB color;
        // otherwise they use the orange color resource.
        if (this.getString(R.string.strKey).equals("release")) {
            userNameLabel.setTextColor(Color.rgb(233, 72, 48));
            postLabel.setTextColor(Color.rgb(233, 72, 48));
            companyLabel.setTextColor(Color.rgb(233, 72, 48));
        } else {
            userNameLabel.setTextColor(getResources().getColor(R.color.orange));
            postLabel.setTextColor(getResources().getColor(R.color.orange));
            companyLabel.setTextColor(getResources().getColor(R.color.orange));
        }

        // Both decodes use decodeOptions, and the back picture is decoded only when bytes exist.
        // Any exception thrown while decoding is caught and ignored here.
        try {
            decodeOptions.inJustDecodeBounds = false;
            decodeOptions.inPurgeable = true;
            decodeOptions.inInputShareable = true;
            frontBitmap = BitmapFactory.decodeByteArray(cardModel.getPicBytes(), 0, cardModel.getPicBytes().length, decodeOptions);

            byte[] backArray = cardModel.getBackPicBytes();
            if (backArray != null && backArray.length > 0) {
                backBitmap = BitmapFactory.decodeByteArray(backArray, 0, backArray.length, decodeOptions);
                backBitmap = rotateToLandscape(backBitmap);
            }
        } catch (Exception e) {

        }

        // Sizes below are fractions of the screen. For example, on a 1080x1920 screen the title
        // bar is 1080 wide and (int)(1920*0.08) = 153 high.
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                screenWidth, (int) (screenHeight * 0.08));
        param.topMargin = 0;
        titleLayout.setLayoutParams(param);

        param = new RelativeLayout.LayoutParams(
                (int) (screenHeight * 0.06), (int) (screenHeight * 0.08));
        param.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
                RelativeLayout.TRUE);
        param.rightMargin = (int) (screenWidth * 0.03);
        menuButton.setLayoutParams(param);
        menuButton.setOnClickListener(this);

        param = new RelativeLayout.LayoutParams(
                (int) (screenHeight * 0.08), (int) (screenHeight * 0.08));
        param.addRule(RelativeLayout.CENTER_VERTICAL);
        backButton.setLayoutParams(param);
        backButton.setOnClickListener(this);

        param = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
        param.addRule(RelativeLayout.BELOW, R.id.layout_search_personal_detailedInfos);
        scrollView.setLayoutParams(param);

        // The front picture is turned to landscape the same way as rotateToLandscape, before its
        // size is used for the layout height below.
        if (frontBitmap.getWidth() < frontBitmap.getHeight()) {
            Matrix matrix = new Matrix();
            matrix.setRotate(270);
            frontBitmap = Bitmap.createBitmap(frontBitmap, 0, 0,
                    frontBitmap.getWidth(), frontBitmap.getHeight(),
                    matrix, false);
        }

        // Scales the picture height to the full screen width while keeping its aspect ratio. For
        // example, a 1000x600 picture on a 1080-wide screen gives 600*1080/1000 = 648. The float
        // cast makes the product float arithmetic before the int truncation.
        int layoutHeight = (int) ((float)frontBitmap.getHeight() * screenWidth / frontBitmap.getWidth());
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
                screenWidth, layoutHeight);
        frameParams.setMargins(0, 0, 0, 0);
        frameParams.topMargin = (int) (screenHeight * 0.02);
        frameParams.bottomMargin = (int) (screenHeight * 0.02);
        zoomImageView.setLayoutParams(frameParams);
        // The same params object is given to the zoom view, the pager and its container, so all
        // three share one size and one set of margins.
        imagePager.setLayoutParams(frameParams);
        viewGroupLayout.setLayoutParams(frameParams);

        param = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
                RelativeLayout.TRUE);
        param.addRule(RelativeLayout.CENTER_HORIZONTAL,
                RelativeLayout.TRUE);
        param.bottomMargin = (int) (screenHeight * 0.02);
        dotContainer.setLayoutParams(param);

        // The add button is square, sized at 15% of the picture height; with the 648 example that
        // is 97 pixels, pinned to the bottom-right corner.
        frameParams = new FrameLayout.LayoutParams(
                (int) (layoutHeight * 0.15), (int) (layoutHeight * 0.15));
        frameParams.rightMargin = (int) (screenWidth * 0.02);
        frameParams.bottomMargin = (int) (screenHeight * 0.03);
        frameParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        addButtonLayout.setLayoutParams(frameParams);

        param = new RelativeLayout.LayoutParams(screenWidth,
                (int) (screenHeight * 0.04));
        nameLayout.setLayoutParams(param);

        LinearLayout.LayoutParams linearParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                (int) (screenHeight * 0.04));
        linearParam.leftMargin = (int) (screenWidth * 0.03);
        linearParam.gravity = Gravity.CENTER_VERTICAL;
        userNameLabel.setLayoutParams(linearParam);
        userNameLabel.setGravity(Gravity.CENTER_VERTICAL);

        linearParam = new LinearLayout.LayoutParams(
                (int) (screenWidth * 0.5), (int) (screenHeight * 0.04));
        linearParam.gravity = Gravity.CENTER_VERTICAL;
        linearParam.leftMargin = (int) (screenWidth * 0.01);
        userNameValue.setLayoutParams(linearParam);
        userNameValue.setGravity(Gravity.CENTER_VERTICAL);
        userNameValue.setText(cardModel.getPersonName());

        linearParam = new LinearLayout.LayoutParams(
                (int) (screenWidth * 0.04), (int) (screenWidth * 0.04));
        linearParam.gravity = Gravity.CENTER_VERTICAL|Gravity.RIGHT;
        linearParam.leftMargin = (int) (screenWidth * 0.30);
        saveStateIcon.setLayoutParams(linearParam);

        param = new RelativeLayout.LayoutParams(screenWidth,
                (int) (screenHeight * 0.04));
        param.addRule(RelativeLayout.BELOW, R.id.layout_name);
        postLayout.setLayoutParams(param);

        linearParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                (int) (screenHeight * 0.04));
        linearParam.leftMargin = (int) (screenWidth * 0.03);
        postLabel.setLayoutParams(linearParam);
        postLabel.setGravity(Gravity.CENTER_VERTICAL);

        linearParam = new LinearLayout.LayoutParams(
                (int) (screenWidth * 0.8), (int) (screenHeight * 0.04));
        linearParam.leftMargin = (int) (screenWidth * 0.01);
        postValue.setLayoutParams(linearParam);
        postValue.setGravity(Gravity.CENTER_VERTICAL);
        postValue.setText(ViCardDetailedInformation
                .formatValue(cardModel.getPosition()));

        linearParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                (int) (screenHeight * 0.04));
        linearParam.leftMargin = (int) (screenWidth * 0.03);
        companyLabel.setLayoutParams(linearParam);
        companyLabel.setGravity(Gravity.CENTER_VERTICAL);

        linearParam = new LinearLayout.LayoutParams(
                (int) (screenWidth * 0.7), (int) (screenHeight * 0.04));
        linearParam.leftMargin = (int) (screenWidth * 0.01);
        companyValue.setLayoutParams(linearParam);
        companyValue.setGravity(Gravity.CENTER_VERTICAL);
        companyValue.setText(ViCardDetailedInformation.formatValue(cardModel
                .getCompany()));

        linearParam = new LinearLayout.LayoutParams(screenWidth,
                (int) (screenHeight * 0.05));
        moreInfoButton.setLayoutParams(linearParam);

        linearParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                (int) (screenHeight * 0.05));
        linearParam.gravity = Gravity.CENTER_HORIZONTAL;
        linearParam.topMargin = (int) (screenHeight * 0.02);
        remarkLayout.setLayoutParams(linearParam);

        linearParam = new LinearLayout.LayoutParams(
                (int) (screenHeight * 0.03), (int) (screenHeight * 0.03));
        linearParam.gravity = Gravity.CENTER_VERTICAL;
        remarkIcon.setLayoutParams(linearParam);

        linearParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                (int) (screenHeight * 0.05));
        linearParam.leftMargin = (int) (screenWidth * 0.01);
        remarkText.setLayoutParams(linearParam);
        remarkText.setGravity(Gravity.CENTER_VERTICAL);

        linearParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                (int) (screenHeight * 0.05));
        linearParam.gravity = Gravity.CENTER_HORIZONTAL;
        saveLayout.setLayoutParams(linearParam);

        linearParam = new LinearLayout.LayoutParams(
                (int) (screenHeight * 0.05), (int) (screenHeight * 0.05));
        linearParam.gravity = Gravity.CENTER_VERTICAL;
        saveCheckBox.setLayoutParams(linearParam);

        linearParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                (int) (screenHeight * 0.05));
        saveContentText.setLayoutParams(linearParam);
        saveContentText.setGravity(Gravity.CENTER_VERTICAL);

        // 同步到通讯录
        if (PrefUtils.getBoolean(getApplicationContext(), "IsSaveContact", false)) {
            // The saved preference is applied before the checked-change listener is attached
            // further down, so restoring the state does not start an export.
            saveCheckBox.setChecked(true);
        }

        // Offers the two pickOptions. Each choice starts a screen for a result that
        // onActivityResult stores as the back picture.
        addMainButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ViCardDetailedInformation.this);
                builder.setItems(pickOptions, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0: {
                                Intent pickIntent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                startActivityForResult(pickIntent, galleryRequestCode);
                            }
                            break;
                            case 1: {
                                Intent cameraIntent = new Intent(ViCardDetailedInformation.this, CameraActivity.class);
                                cameraIntent.putExtra("IntentDetaileInfos", true);
                                startActivityForResult(cameraIntent, cameraRequestCode);
                            }
                            break;
                            default:
                                break;
                        }
                    }
                });
                builder.create();
                builder.show();
            }
        });

        // Checking the box exports this card with ExportTask; unchecking it does nothing.
        saveCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    List<CardModel> models = new ArrayList<>();
                    models.add(cardModel);

                    new ExportTask(getApplicationContext(), "export", models, exportAllowed, cardId)
                            .execute("");
                }
            }
        });
    }

    /**
     * Rebuilds the dots and the pager adapter from frontBitmap and backBitmap. onActivityResult
     * can call it again, which is why the old dots are removed first. One picture gives one page
     * and one dot; with a back picture there are two, front first.
     */
    private void setupImagePager()
    {
        dotContainer.removeAllViews();

        // 保存要显示的位图数据
        if (backBitmap != null) {
            pageBitmaps = new Bitmap[2];
            pageBitmaps[0] = frontBitmap;
            pageBitmaps[1] = backBitmap;
        } else {
            pageBitmaps = new Bitmap[1];
            pageBitmaps[0] = frontBitmap;
        }

        // 创建ViewPager索引页
        pageViews = new ImageView[pageBitmaps.length];

        // 添加底下索引圆点图片
        dotViews = new ImageView[pageBitmaps.length];
        for (int i = 0; i < dotViews.length; i++) {
            dotViews[i] = new ImageView(this);
            // Each dot is 10x10 pixels with 5 pixels on each side, and only the first dot starts
            // out filled to match the first page.
            RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(10, 10);
            dotViews[i].setLayoutParams(rlParams);
            if (i == 0) {
                dotViews[i].setBackgroundResource(R.drawable.iv_dot);
            } else {
                dotViews[i].setBackgroundResource(R.drawable.iv_dot_no);
            }
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(10, 10);
            LinearLayout.LayoutParams linlp = new LinearLayout.LayoutParams(lp);
            linlp.leftMargin = 5;
            linlp.rightMargin = 5;
            dotContainer.addView(dotViews[i], linlp);
        }

        imagePager.setOnPageChangeListener(this);
        // Each page is created on demand as a GestureImageView showing the matching bitmap and is
        // stored in pageViews so destroyItem removes the same view. A page matches its key by
        // identity because instantiateItem returns the view itself.
        imagePager.setAdapter(new PagerAdapter() {
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(pageViews[position]);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                GestureImageView gestureImageView = new GestureImageView(getApplicationContext());
                gestureImageView.setImageBitmap(pageBitmaps[position]);
                container.addView(gestureImageView);
                pageViews[position] = gestureImageView;
                return gestureImageView;
            }

            @Override
            public int getCount() {
                return pageBitmaps.length;
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }
        });
    }

    /**
     * Reports RESULT_OK to the caller, closes this screen and applies the transition resolved in
     * loadResourceIds.
     */
    private void finishWithResult()
    {
        setResult(RESULT_OK);
        finish();
        overridePendingTransition(enterAnim, exitAnim);
    }

    // 发送识别状态广播
    public void sendRecogStatusBroadcast() {
        Intent intent = new Intent("android.intent.action.RECOG_STATUS_BROADCAST");
        intent.putExtra("name", "ViCardDetailedInformation");
        sendBroadcast(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The camera screen returns a file path in the "lpFileName" extra. The decoded bitmap is
        // written as the back picture for cardId, with the bytes and the id as the two SQL
        // arguments; this path is not rotated.
        if ((requestCode == cameraRequestCode) && (resultCode == RESULT_OK)) {
            if (data != null) {
                backBitmap = FileUtils2.decodeBitmap(data.getStringExtra("lpFileName"));
                Object[] saveArray = new Object[]{FileUtils2.bitmapToBytes(backBitmap), String.valueOf(cardId)};
                dbHelper.execSql(Constants.UPDATE_BACK_PICTURE, saveArray);
            }
        } else if ((requestCode == galleryRequestCode) && (resultCode == RESULT_OK) && (data != null)) {
            Uri uri = data.getData();
            String picturePath = FileUtils2.getPathFromUri(getApplicationContext(), uri);
            backBitmap = FileUtils2.decodeBitmap(picturePath);
            backBitmap = rotateToLandscape(backBitmap);
            Object[] saveArray = {FileUtils2.bitmapToBytes(backBitmap), String.valueOf(cardId)};
            dbHelper.execSql(Constants.UPDATE_BACK_PICTURE, saveArray);
        }

        // Rebuilds the pager whenever a back picture is held, so a newly stored one shows up as a
        // second page at once.
        if (backBitmap != null) {
            setupImagePager();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // The popup's index follows the order of menuItems built in onCreate: 0 edit, 1 remark, 2
        // delete, 3 contact export, 4 group, 5 share.
        if (v == menuButton) {
            actionMenu = new ActionPopup(this, new ActionPopup.ActionListener() {
                @Override
                public void onItemSelected(int index) {
                    switch (index) {
                        case 0: {
                            // Sends a fresh model carrying the parallel label, value and rect
                            // lists along with the id, front picture and contact id. It goes as a
                            // Serializable extra, and "flag" is set to this screen's name before
                            // leaving.
                            final CardModel newModel = new CardModel();
                            newModel.setLabels(labels);
                            newModel.setValues(values);
                            newModel.setValueRects(valueRects);
                            newModel.setId(cardId);
                            newModel.setPicBytes(cardModel.getPicBytes());
                            newModel.setContactId(cardModel.getContactId());

                            nextIntent = new Intent(ViCardDetailedInformation.this, CardInfosEditActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("selectedCardModel", newModel);
                            nextIntent.putExtras(bundle);

                            PrefUtils.putString(getApplicationContext(), "flag", "ViCardDetailedInformation");
                            finish();
                            overridePendingTransition(enterAnim, exitAnim);
                            startActivity(nextIntent);
                        }
                        break;
                        case 1: {
                            nextIntent = new Intent(ViCardDetailedInformation.this, BeiZhuActivity.class);
                            nextIntent.putExtra("selectedCardModel_Id", cardId);
                            finish();
                            overridePendingTransition(enterAnim, exitAnim);
                            startActivity(nextIntent);
                        }
                        break;
                        case 2: {
                            final List<CardModel> models = new ArrayList<>();
                            models.add(cardModel);

                            // Nothing changes until the user confirms. Then the card is marked
                            // deleted, passed to CardDatabase.deleteCards, and the screen finishes
                            // with RESULT_OK so the caller can react.
                            ConfirmDeleteDialog deleteDialog = new ConfirmDeleteDialog();
                            deleteDialog.show(getFragmentManager(), "delete_dialog");
                            deleteDialog.setConfirmListener(new ConfirmDeleteDialog.ConfirmListener() {
                                @Override
                                public void onConfirm(View contentView) {
                                    models.get(0).setDeleted(true);
                                    CardDatabase.deleteCards(getApplicationContext(), models);
                                    finishWithResult();
                                }
                            });
                        }
                        break;
                        case 3: {
                            // Runs the same export as the save check box, but with this activity
                            // as the context instead of the application context.
                            List<CardModel> models = new ArrayList<>();
                            models.add(cardModel);
                            new ExportTask(ViCardDetailedInformation.this, "export", models, exportAllowed, cardId)
                                    .execute("");
                        }
                        break;
                        case 4: {
                            // Passes both the id and the whole card model to the group screen.
                            nextIntent = new Intent(ViCardDetailedInformation.this, AddGroupActivity.class);
                            nextIntent.putExtra("isDetailedInfo", true);
                            nextIntent.putExtra("selectedCardModel_Id", cardId);
                            nextIntent.putExtra("selectedCardModel", cardModel);
                            finish();
                            startActivity(nextIntent);
                            overridePendingTransition(enterAnim, exitAnim);
                            break;
                        }
                        case 5:
                            // Builds plain share text: the name, then each further field passed
                            // through formatShareValue, one field per line.
                            String contactInfo = cardModel.getPersonName() + "\n"
                                    + FileUtils2.formatShareValue(cardModel.getPosition())
                                    + "\n"
                                    + FileUtils2.formatShareValue(cardModel.getCompany()) + "\n"
                                    + FileUtils2.formatShareValue(cardModel.getPostcode()) + "\n"
                                    + FileUtils2.formatShareValue(cardModel.getMobilePhone()) + "\n"
                                    + FileUtils2.formatShareValue(cardModel.getWorkPhone()) + "\n"
                                    + FileUtils2.formatShareValue(cardModel.getFax()) + "\n"
                                    + FileUtils2.formatShareValue(cardModel.getAddress()) + "\n"
                                    + FileUtils2.formatShareValue(cardModel.getWebpage());
                            nextIntent = new Intent();
                            nextIntent.setAction(Intent.ACTION_SEND);
                            nextIntent.putExtra(Intent.EXTRA_TEXT, contactInfo);
                            nextIntent.setType("text/plain");
                            startActivity(Intent.createChooser(nextIntent, "分享到...."));
                            break;
                        default:
                            break;
                    }

                    // Runs after every choice. For the choices that already called finish, it
                    // still closes the popup window.
                    actionMenu.dismiss();
                }
            }, menuItems, screenWidth, screenHeight);

            actionMenu.showAt(v);
        } else if (v == backButton) {
            finishWithResult();
        } else if (v == moreInfoButton) {

        } else if (v == remarkLayout) {
            // Same destination as the remark menu entry, but the transition is applied after
            // startActivity rather than before.
            Intent remarkIntent = new Intent(this, BeiZhuActivity.class);
            remarkIntent.putExtra("selectedCardModel_Id", cardId);
            finish();
            startActivity(remarkIntent);
            overridePendingTransition(enterAnim, exitAnim);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both window calls come before setContentView, which the no-title window feature
        // requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int activity_vicard_detailedInfomationId = getResources().getIdentifier(
                "activtiy_vicard_detailed_infomation", "layout", getPackageName());

        setContentView(activity_vicard_detailedInfomationId);

        // Screen sizes must be stored before bindViews, which derives every layout size from them.
        isActive = false;
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        loadResourceIds();
        isRunning = true;
        // menuItems is static, so it is emptied to drop entries added by an earlier instance
        // before this card's six entries are added.
        menuItems.clear();

        cardId = getIntent().getIntExtra("selectedCardModel_Id", 0);
        if (dbHelper == null) {
            dbHelper = new AsyncSaver(getApplicationContext(), "vicard", 7);
        }

        String[] cardIdArray = {String.valueOf(cardId)};
        // If several rows come back, each one overwrites the same model, so the last row wins.
        // With no rows, the model keeps its defaults.
        cursor = dbHelper.query(Constants.QUERY_CARD_BY_ID, cardIdArray);
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                cardModel.setId(cardId);
                cardModel.setPersonName(cursor.getString(cursor.getColumnIndex("person_name")));
                cardModel.setPosition(cursor.getString(cursor.getColumnIndex("person_position")));
                cardModel.setCompany(cursor.getString(cursor.getColumnIndex("person_company")));
                cardModel.setAddress(cursor.getString(cursor.getColumnIndex("company_address")));
                cardModel.setPostcode(cursor.getString(cursor.getColumnIndex("company_postcode")));
                cardModel.setEmail(cursor.getString(cursor.getColumnIndex("email_content")));
                cardModel.setMobilePhone(cursor.getString(cursor.getColumnIndex("phone_mobilephone")));
                cardModel.setWorkPhone(cursor.getString(cursor.getColumnIndex("phone_workphone")));
                cardModel.setFax(cursor.getString(cursor.getColumnIndex("fax_content")));
                cardModel.setWebpage(cursor.getString(cursor.getColumnIndex("webpage_urlstr")));
                cardModel.setPicBytes(cursor.getBlob(cursor.getColumnIndex("card_picBytes")));
                cardModel.setContactId(cursor.getInt(cursor.getColumnIndex("card_contact_id")));
                cardModel.setPersonNameSpot(cursor.getString(cursor.getColumnIndex("person_name_spot")));
                cardModel.setPositionSpot(cursor.getString(cursor.getColumnIndex("person_position_spot")));
                cardModel.setCompanySpot(cursor.getString(cursor.getColumnIndex("company_name_spot")));
                cardModel.setAddressSpot(cursor.getString(cursor.getColumnIndex("company_address_spot")));
                cardModel.setPostcodeSpot(cursor.getString(cursor.getColumnIndex("company_postcode_spot")));
                cardModel.setWebpageSpot(cursor.getString(cursor.getColumnIndex("webpage_url_spot")));
                cardModel.setMobilePhoneSpot(cursor.getString(cursor.getColumnIndex("phone_mobile_spot")));
                cardModel.setWorkPhoneSpot(cursor.getString(cursor.getColumnIndex("phone_work_spot")));
                cardModel.setEmailSpot(cursor.getString(cursor.getColumnIndex("email_content_spot")));
                cardModel.setFaxSpot(cursor.getString(cursor.getColumnIndex("fax_content_spot")));
            }

        }
        cursor.close();

        // The back picture is read by a separate query; bindViews decodes it only when the blob is
        // non-empty.
        cursor = dbHelper.query(Constants.QUERY_BACK_PICTURE, cardIdArray);
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                byte[] result = cursor.getBlob(cursor.getColumnIndex("card_picBytes_background"));
                cardModel.setBackPicBytes(result);
            }

        }
        cursor.close();

        menuItems.add(new InfoItem(this, "编辑", R.drawable.edit));
        menuItems.add(new InfoItem(this, "添加备注", R.drawable.beizhu));
        menuItems.add(new InfoItem(this, "删除", R.drawable.del));
        // A card already linked to a contact (contact id above 0) gets the update label at index
        // 3; otherwise it gets the sync label.
        if (cardModel.getContactId() > 0) {
            menuItems.add(new InfoItem(this, "更新至通讯录", R.drawable.save_content));
        } else {
            menuItems.add(new InfoItem(this, "同步至通讯录", R.drawable.save_content));
        }
        menuItems.add(new InfoItem(this, "群组", R.drawable.sortname));
        menuItems.add(new InfoItem(this, "分享", R.drawable.fenxiang));

        // Order matters: bindViews decodes the pictures used by setupImagePager, and
        // buildInfoItems fills the rows the adapter below displays.
        bindViews();
        buildInfoItems();
        setupImagePager();

        infoAdapter = new CardInfoAdapter2(getApplicationContext(),
                infoItems, screenWidth, screenHeight);
        infoListView.setAdapter(infoAdapter);
        infoListView.setFocusable(false);
        // Run after setAdapter, since fitListHeight measures rows through the list's adapter.
        fitListHeight(infoListView);

        // The saved-state icon is shown only for cards already linked to a contact.
        if (cardModel.getContactId() <=0 ) {
            saveStateIcon.setVisibility(View.GONE);
        }

        // 监听单个条目点击事件
        infoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The row's icon picks the action. Work phone and fax rows carry the mobile icon
                // too, so they dial as well, while rows with other icons ignore taps.
                if (infoItems.get(position).getIconId() == R.drawable.mobile) {
                    // 手机执行打电话功能
                    try {
                        Intent callIntent = new Intent();
                        callIntent.setAction(Intent.ACTION_DIAL);//调用Android系统自带的拨号程序
                        // Opens the dialer prefilled with the row text rather than placing the
                        // call. If no app can handle it, the toast is shown instead.
                        callIntent.setData(Uri.parse("tel:"
                                + infoItems.get(position).getText()));//用intent启动拨打电话
                        startActivity(callIntent);
                    } catch (Exception e) {
                        Toast.makeText(ViCardDetailedInformation.this, "该设备没有拨打电话功能!", Toast.LENGTH_SHORT).show();
                    }
                } else if (infoItems.get(position).getIconId() == R.drawable.detail_email) {
                    // 执行发送邮件功能
                    Intent email = new Intent(Intent.ACTION_SENDTO);
                    email.setData(Uri.parse("mailto:"));
                    String contactinfo = "汇卡名片发送".toString();
                    // Replaces the bare mailto set above with the row's address, and adds a fixed
                    // subject and body.
                    email.setData(Uri.parse("mailto:"
                            + infoItems.get(position).getText()));
                    email.putExtra(Intent.EXTRA_SUBJECT, "汇卡名片发送");
                    email.putExtra(Intent.EXTRA_TEXT, contactinfo);
                    startActivity(Intent.createChooser(email,
                            "请选择邮件发送软件"));
                } else if (infoItems.get(position).getIconId() == R.drawable.url) {
                    // 浏览网页
                    Intent intent = new Intent();
                    intent.setData(Uri.parse("http://"
                            + infoItems.get(position).getText()));
                    intent.setAction(Intent.ACTION_VIEW);
                    startActivity(intent); //启动浏览器
                }
            }
        });
    }

    @Override
    public void onPageSelected(int position) {
        // The modulo keeps the dot index within the page count; with two pages, positions 0 and 1
        // map to themselves.
        int pageIndex = position % pageViews.length;
        updateDots(pageIndex);
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    // 当滑动状态改变时调用
    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycles both decoded pictures when the screen is destroyed; pageBitmaps holds these
        // same bitmaps.
        if (frontBitmap != null) {
            frontBitmap.recycle();
            frontBitmap = null;
        }

        if (backBitmap != null) {
            backBitmap.recycle();
            backBitmap = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event finishes with a result, so auto-repeats are ignored. Every
        // key event returns true, so none reaches the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getRepeatCount() == 0)) {
            finishWithResult();
        }

        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
