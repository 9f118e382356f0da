/*
 * Lets the user review and correct a business card's recognized text lines beside the card image,
 * then saves the result to the card database and, if enabled, to the phone contacts. onCreate
 * builds a list of Line objects, either from a recognition result bundle or from a stored
 * CardModel. initViews decodes the image and sizes every view from the screen size, and an
 * EditCardAdapter shows the lines. Saving runs collectFields to fold the edited lines into
 * per-field arrays, bundles them in fieldGroups and either saves a new card or updates the stored
 * one. The "flag" preference string, naming the screen that opened this one, decides both the save
 * path and where cancel or back returns.
 */
package com.lorlatec.vicard.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLayoutChangeListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlatec.vicard.adapter.EditCardAdapter;
import com.lorlatec.vicard.model.CardModel;
import com.lorlatec.vicard.model.Line;
import com.lorlatec.vicard.utils.ActivityStack;
import com.lorlatec.vicard.utils.AppConfig;
import com.lorlatec.vicard.utils.AsyncSaver;
import com.lorlatec.vicard.utils.CardDatabase;
import com.lorlatec.vicard.utils.Constants;
import com.lorlatec.vicard.utils.ContactSaver;
import com.lorlatec.vicard.utils.FileUtils;
import com.lorlatec.vicard.utils.FileUtils2;
import com.lorlatec.vicard.utils.PrefUtils;
import com.lorlatec.vicard.view.ZoomImageView;
import com.dalbelia.vicard.activity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for both buttons; onClick tells them apart by the view ids kept in
 * cancelButtonId and saveButtonId.
 */
public class CardInfosEditActivity extends Activity implements OnClickListener{
	
	/**
	 * Id of the title bar layout, found by name in initResourceIds and used by initViews, so
	 * initResourceIds must run first.
	 */
	private int layoutId;
	private TextView titleView;
	private ImageView cancelButton;
	private int cancelButtonId;
	private Button saveButton;
	private int saveButtonId;
	private ZoomImageView picView;
	private int picId;
	private ListView listView;
	private CardModel cardModel;
	private Bundle recogBundle;
	private Intent intent;
	private int screenWidth;
	private int screenHeight;
	private EditCardAdapter adapter;
	private int userNameStringId;
	private int positionStringId;
	private int mobilePhoneStringId;
	private int workPhoneStringId;
	private int faxStringId;
	private int emailStringId;
	private int companyStringId;
	private int addressStringId;
	private int postcodeStringId;
	private int webpageStringId;
	private RelativeLayout listLayout;
	private ImageView divider;
	private RelativeLayout editLayout;
	/**
	 * Stays 0 for a fresh recognition result; only a stored CardModel sets it, and it is then used
	 * to update that card and to reopen its detail screen.
	 */
	private int cardId = 0;
	/**
	 * Parallel to values by index; cleared in onCreate, then replaced by the model's lists when a
	 * stored card is edited.
	 */
	public List<String> labels = new ArrayList<String>();
	public List<String> values = new ArrayList<String>();
	private List<int[]> positions = new ArrayList<int[]>();
	private List<Line> lines = new ArrayList<Line>();
	/**
	 * collectFields fills index 0 with the name, 1 with position/department and 2 with the
	 * company.
	 */
	private String[] nameFields = new String[3];
	/**
	 * collectFields fills index 1 with the address and 2 with the postcode.
	 */
	private String[] addressFields = new String[3];
	/**
	 * Index 0 holds mobile numbers, index 1 work phone numbers.
	 */
	private String[] phoneFields = new String[2];
	private String[] faxFields = new String[1];
	private String[] emailFields = new String[1];
	private String[] webFields = new String[1];
	//顺序对应name、position、company、address、postcode、email、fax、mobilephone、workphone、webpage
	private String[] allPositions = new String[10];
	/**
	 * Filled in onClick in a fixed order (name, address, email, fax, phone, web, positions) and
	 * passed whole to CardDatabase, so the order is part of the save contract.
	 */
	private List<String[]> fieldGroups = new ArrayList<String[]>(7);
	/**
	 * Raw card image bytes, read from the file at the "selectPath" preference or taken from the
	 * stored model; initViews decodes them and the contact save attaches them.
	 */
	private byte[] imageData;

	private int addStringId;
	private int infoStringId;

	private Bitmap cardBitmap;
	private Options decodeOptions = new Options();
	/**
	 * Height of the picture view; picScaledHeight is the full image height scaled to the screen
	 * width, which differs only for portrait images.
	 */
	private int picHeight;
	/**
	 * Height change threshold the layout listener uses to tell a soft keyboard from smaller layout
	 * shifts.
	 */
	private int navBarHeight;
	private int animInId;
	private int animOutId;
	/**
	 * Static and public so the state can be read without a reference to this activity; only the
	 * layout listener in onCreate writes it.
	 */
	public static boolean keyboardVisible = false;
	/**
	 * Taken from the recognition bundle and deleted on leaving when default handling is on, unless
	 * the screen was opened for an import recognition.
	 */
	private String lpFileName = "";
	/**
	 * Created lazily on the first contact link and then reused.
	 */
	private AsyncSaver asyncSaver;
	/**
	 * Contact id of the stored card; onClick updates that contact if it still exists, otherwise
	 * inserts a new one.
	 */
	private int modelFlag = 0;

	/**
	 * The joined text of each field as last built by collectFields; these are passed one by one to
	 * ContactSaver.
	 */
	private String nameText = "";
	private String positionText = "";
	private String companyText = "";
	private String postcodeText = "";
	private String mobileText = "";
	private String workPhoneText = "";
	private String faxText = "";
	private String emailText = "";
	private String addressText = "";
	private String webpageText = "";
	private int picScaledHeight;
	
	/**
	 * Looks up resources by name at runtime; getIdentifier returns 0 when a name is not found.
	 * Must run before the label comparisons in onCreate and before initViews.
	 */
	private void initResourceIds() {
		infoStringId = getResources().getIdentifier("info", "string", getPackageName());
		addStringId = getResources().getIdentifier("add", "string", getPackageName());
		workPhoneStringId = getResources().getIdentifier("workphone", "string", getPackageName());
		mobilePhoneStringId = getResources().getIdentifier("mobilephone", "string", getPackageName());
		emailStringId = getResources().getIdentifier("email", "string", getPackageName());
		userNameStringId = getResources().getIdentifier("userName", "string", getPackageName());
	    positionStringId = getResources().getIdentifier("position_department", "string", getPackageName());
	    companyStringId = getResources().getIdentifier("company", "string", getPackageName());
	    addressStringId = getResources().getIdentifier("address", "string", getPackageName());
	    webpageStringId = getResources().getIdentifier("webpage", "string", getPackageName());
	    faxStringId = getResources().getIdentifier("fax", "string", getPackageName());
	    postcodeStringId = getResources().getIdentifier("postcode", "string", getPackageName());
	    animInId = getResources().getIdentifier("push_right_in", "anim", getPackageName());
	    animOutId = getResources().getIdentifier("push_right_out", "anim", getPackageName());
	    layoutId = getResources().getIdentifier("layout_edit_card_detailedInfos", "id", getPackageName());
	}
	
	/**
	 * Adds the recognized line to the list; the three setters hand each property back to itself
	 * unchanged.
	 */
	private void addLine(Line line, List<Line> lines) {
		line.setLabel(line.getLabel());
		line.setValue(line.getValue());
		line.setPosition(line.getPosition());
		lines.add(line);
	}
	
	/**
	 * Needs imageData and the screen size set first. If the bytes cannot be decoded,
	 * decodeByteArray returns null and the getWidth call below throws.
	 */
	private void initViews() {
		editLayout = (RelativeLayout) findViewById(layoutId);
		cancelButtonId = getResources().getIdentifier("btn_edit_card_cancel", "id", getPackageName());
		cancelButton = (ImageView) findViewById(cancelButtonId);
		saveButtonId = getResources().getIdentifier("btn_edit_card_save", "id", getPackageName());
		saveButton = (Button) findViewById(saveButtonId);
		int titleID = getResources().getIdentifier("tv_edit_card", "id", getPackageName());
		titleView = (TextView) findViewById(titleID);
		int listId = getResources().getIdentifier("list_edit_card_detailedInfos", "id", getPackageName());
		listView = (ListView) findViewById(listId);
		picId = getResources().getIdentifier("im_vicard_infos_pic", "id", getPackageName());
		picView = (ZoomImageView) findViewById(picId);
		listLayout = (RelativeLayout) findViewById(R.id.rl_list_edit);
		divider = (ImageView) findViewById(R.id.im_devide);
		rootLayout = (RelativeLayout) findViewById(R.id.activity_cardinfo_edit_layout);
		
		decodeOptions.inJustDecodeBounds = false;
		decodeOptions.inPurgeable = true;
		decodeOptions.inInputShareable = true;
		cardBitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length, decodeOptions);
		int picW = cardBitmap.getWidth();
		int picH = cardBitmap.getHeight();
		//根据信息卡旋转图片尺寸，修改picView大小
        if(picW < picH) {
        	//旋转
        	picHeight = (int) (screenWidth * 0.5f);
        	// Portrait image: the view keeps half the screen width as height, while the scaled
        	// height is the full image at screen width, e.g. width 1080 and a 600x1000 image give
        	// 540 and 1800.
        	picScaledHeight = (int) (screenWidth * (float) picH / (float) picW);
        } else {
        	// Landscape or square image: the view height follows the aspect ratio, e.g. width 1080
        	// and a 1000x600 image give 648 for both heights.
        	picHeight = (int) (screenWidth * (float) picH / (float) picW);
        	picScaledHeight = picHeight;
        }
		// The list fills what remains of 92% of the screen below the picture, e.g. a 1920 screen
		// with picHeight 648 gives 1766 - 648 = 1118 pixels.
		RelativeLayout.LayoutParams llp = new LayoutParams(screenWidth, (int) (screenHeight * 0.92 - picHeight));
		llp.addRule(RelativeLayout.BELOW, picId);
		listLayout.setLayoutParams(llp);
		RelativeLayout.LayoutParams llp4listview = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		listView.setLayoutParams(llp4listview);
		// Title bar is 6% of the screen height; the cancel button below is a square of the same
		// size.
		LayoutParams llp1 = new LayoutParams(screenWidth, (int) (screenHeight * 0.06));
		llp1.topMargin = 0;
		editLayout.setLayoutParams(llp1);
		LayoutParams llp3 = new LayoutParams((int) (screenHeight * 0.06), (int) (screenHeight * 0.06));
		llp3.addRule(RelativeLayout.CENTER_VERTICAL);
		llp3.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		cancelButton.setLayoutParams(llp3);
		cancelButton.setOnClickListener(this);
		LayoutParams llp4 = new LayoutParams(LayoutParams.WRAP_CONTENT, (int) (screenHeight * 0.06));
		llp4.rightMargin = (int) (screenWidth * 0.03);
		llp4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		llp4.addRule(RelativeLayout.CENTER_VERTICAL);
		saveButton.setLayoutParams(llp4);
		saveButton.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		saveButton.setOnClickListener(this);
		LayoutParams llp5 = new LayoutParams(LayoutParams.WRAP_CONTENT, (int) (screenHeight * 0.06));
		llp5.addRule(RelativeLayout.CENTER_IN_PARENT);
		titleView.setLayoutParams(llp5);
		titleView.setGravity(Gravity.CENTER);
		//根据信息卡旋转图片尺寸,修改picView大小
        LayoutParams viewLP = new LayoutParams(screenWidth, picHeight);
        viewLP.setMargins(0, 0, 0, 0);
        // 8% top margin puts the picture just under the 6% title bar and the 2% divider, which
        // starts at 6% below.
        viewLP.topMargin = (int) (screenHeight * 0.08);
        picView.setLayoutParams(viewLP);
        int dH = (int) (screenHeight * 0.02);
        LayoutParams llp6 = new LayoutParams(screenWidth, dH);
        llp6.topMargin = (int) (screenHeight * 0.06);
        divider.setLayoutParams(llp6);
        picView.setImageBitmap(cardBitmap);
	}
	
	/**
	 * Walks the adapter's lines in order and matches each label against the localized field names,
	 * so lines with any other label are ignored. For most fields the first line fills an empty
	 * slot when it is the last line or the next line has a different label, even if blank;
	 * otherwise only a value that is not "" or " " is taken. Later lines are appended after "=="
	 * only when non-blank. Example: company lines "" then "Acme" give "Acme"; "A" then "B" give
	 * "A==B" with their positions joined the same way.
	 */
	private void collectFields() {
		for(int i = 0; i < adapter.getLines().size(); i++) {
    		Line line = adapter.getLines().get(i);
    		int[] position = line.getPosition();
    		// Each line's position array must hold at least four ints.
    		String _position = String.valueOf(position[0]) + " " + String.valueOf(position[1])+ " " + String.valueOf(position[2])+ " " + String.valueOf(position[3]);
    		// Name lines are appended unconditionally, blank values included, unlike the other
    		// fields.
    		if(line.getLabel().equals(getString(userNameStringId))){
    			if(nameFields[0] == null || nameFields[0].equals("")){
    				nameFields[0] = line.getValue();
    			} else {
					nameFields[0] = nameFields[0] + "==" + line.getValue();
				}
    			if(allPositions[0] == null || allPositions[0].equals("")){
    				allPositions[0] = _position;
    			} else {
					allPositions[0] = allPositions[0] + "==" + _position;
				}
    			nameText = nameFields[0].toString();
    		} else if(line.getLabel().equals(getString(positionStringId))){
    			if(nameFields[1] == null || nameFields[1].equals("")){
    				if(i + 1 == adapter.getLines().size() || !line.getLabel().equals(adapter.getLines().get(i+1).getLabel())) {
    					nameFields[1] = line.getValue();
    					allPositions[1] = _position;
    				} else if(!line.getValue().equals("") && !line.getValue().equals(" ")) {
						nameFields[1] = line.getValue();
						allPositions[1] = _position;
					}
    			} else {
    				if(!line.getValue().equals("") && !line.getValue().equals(" ")) {
    					nameFields[1] = nameFields[1] + "==" + line.getValue();
    					allPositions[1] = allPositions[1] + "==" + _position;
    				}
    			}
    			if(nameFields[1] != null) {
    				positionText = nameFields[1].toString();
    			}
    		} else if(line.getLabel().equals(getString(companyStringId))){
    			if(nameFields[2] == null || nameFields[2].equals("")){
    				if(i + 1 == adapter.getLines().size() || !line.getLabel().equals(adapter.getLines().get(i+1).getLabel())) {
    					nameFields[2] = line.getValue();
    					allPositions[2] = _position;
    				} else if(!line.getValue().equals("") && !line.getValue().equals(" ")) {
						nameFields[2] = line.getValue();
						allPositions[2] = _position;
					}
    			} else {
    				if(!line.getValue().equals("") && !line.getValue().equals(" ")) {
    					nameFields[2] = nameFields[2] + "==" + line.getValue();
    					allPositions[2] = allPositions[2] + "==" + _position;
    				}
    			}
    			if(nameFields[2] != null) {
    				companyText = nameFields[2].toString();
    			}
    		} else if(line.getLabel().equals(getString(mobilePhoneStringId))){
    			if(phoneFields[0] == null || phoneFields[0].equals("")){
    				if(i + 1 == adapter.getLines().size() || !line.getLabel().equals(adapter.getLines().get(i+1).getLabel())) {
    					allPositions[7] = _position;
    					phoneFields[0] = line.getValue();
    				} else if(!line.getValue().equals("") && !line.getValue().equals(" ")) {
    					allPositions[7] = _position;
						phoneFields[0] = line.getValue();
					}
    			} else {
    				if(!line.getValue().equals("") && !line.getValue().equals(" ")) {
    					phoneFields[0] = phoneFields[0] + "==" + line.getValue();
    					allPositions[7] = allPositions[7] + "==" + _position;
    				}
    			}
    			if(phoneFields[0] != null) {
    				mobileText = phoneFields[0].toString();
    			}
    		} else if(line.getLabel().equals(getString(workPhoneStringId))){
    			if(phoneFields[1] == null || phoneFields[1].equals("")){
    				if(i + 1 == adapter.getLines().size() || !line.getLabel().equals(adapter.getLines().get(i+1).getLabel())) {
    					phoneFields[1] = line.getValue();
    					allPositions[8] = _position;
    				} else if(!line.getValue().equals("") && !line.getValue().equals(" ")) {
						phoneFields[1] = line.getValue();
						allPositions[8] = _position;
					}
    			} else {
    				if(!line.getValue().equals("") && !line.getValue().equals(" ")) {
    					phoneFields[1] = phoneFields[1] + "==" + line.getValue();
    					allPositions[8] = allPositions[8] + "==" + _position;
    				}
    			}
    			if(phoneFields[1] != null) {
    				workPhoneText = phoneFields[1].toString();
    			}
    		} else if(line.getLabel().equals(getString(faxStringId))){
    			if(faxFields[0] == null || faxFields[0].equals("")){
    				if(i + 1 == adapter.getLines().size() || !line.getLabel().equals(adapter.getLines().get(i+1).getLabel())) {
    					faxFields[0] = line.getValue();
    					allPositions[6] = _position;
    				} else if(!line.getValue().equals("") && !line.getValue().equals(" ")) {
						faxFields[0] = line.getValue();
						allPositions[6] = _position;
					}
    			} else {
    				if(!line.getValue().equals("") && !line.getValue().equals(" ")) {
    					faxFields[0] = faxFields[0] + "==" + line.getValue();
    					allPositions[6] = allPositions[6] + "==" + _position;
    				}
    			}
    			if(faxFields[0] != null) {
    				faxText = faxFields[0].toString();
    			}
    		} else if(line.getLabel().equals(getString(emailStringId))){
    			if(emailFields[0] == null || emailFields[0].equals("")){
    				if(i + 1 == adapter.getLines().size() || !line.getLabel().equals(adapter.getLines().get(i+1).getLabel())) {
    					allPositions[5] = _position;
    					emailFields[0] = line.getValue();
    				} else if(!line.getValue().equals("") && !line.getValue().equals(" ")){
    					allPositions[5] = _position;
						emailFields[0] = line.getValue();
					}
    			} else {
    				if(!line.getValue().equals("") && !line.getValue().equals(" ")){
    					emailFields[0] = emailFields[0] + "==" + line.getValue();
    					allPositions[5] = allPositions[5] + "==" + _position;
    				}
    			}
    			if(emailFields[0] != null) {
    				emailText = emailFields[0].toString();
    			}
    		} else if(line.getLabel().equals(getString(webpageStringId))){
    			if(webFields[0] == null || webFields[0].equals("")){
    				if(i + 1 == adapter.getLines().size() || !line.getLabel().equals(adapter.getLines().get(i+1).getLabel())) {
    					webFields[0] = line.getValue();
    					allPositions[9] = _position;
    				} else if(!line.getValue().equals("") && !line.getValue().equals(" ")) {
						webFields[0] = line.getValue();
						allPositions[9] = _position;
					}
    			} else {
    				if(!line.getValue().equals("") && !line.getValue().equals(" ")) {
    					webFields[0] = webFields[0] + "==" + line.getValue();
						allPositions[9] = allPositions[9] + "==" + _position;
					}
    			}
    			if(webFields[0] != null) {
    				webpageText = webFields[0].toString();
    			}
    		} else if(line.getLabel().equals(getString(postcodeStringId))){
    			// Postcode checks only whether the line is the last in the list, not whether the
    			// next label differs: a blank postcode is taken only as the very last line.
    			if(addressFields[2] == null || addressFields[2].equals("")){
    				if(i < adapter.getLines().size() - 1){
    					if(!line.getValue().equals("") && !line.getValue().equals(" ")) {
    						allPositions[4] = _position;
							addressFields[2] = line.getValue();
						}
					} else {
						allPositions[4] = _position;
						addressFields[2] = line.getValue();
					}
    			} else {
    				if(!line.getValue().equals("") && !line.getValue().equals(" ")) {
    					addressFields[2] = addressFields[2] + "==" + line.getValue();
    					allPositions[4] = allPositions[4] + "==" + _position;
    				}
    			}
    			if(addressFields[2] != null) {
    				postcodeText = addressFields[2].toString();
    			}
    		} else if(line.getLabel().equals(getString(addressStringId))){
    			if(addressFields[1] == null || addressFields[1].equals("")){
    				if(i + 1 == adapter.getLines().size() || !line.getLabel().equals(adapter.getLines().get(i+1).getLabel())) {
    					addressFields[1] = line.getValue();
    					allPositions[3] = _position;
    				} else if(!line.getValue().equals("") && !line.getValue().equals(" ")) {
						addressFields[1] = line.getValue();
						allPositions[3] = _position;
					}
    			} else {
    				if(!line.getValue().equals("") && !line.getValue().equals(" ")) {
    					addressFields[1] = addressFields[1] + "==" + line.getValue();
						allPositions[3] = allPositions[3] + "==" + _position;
					}
    			}
    			if(addressFields[1] != null) {
    				addressText = addressFields[1].toString();
    			}
    		}
    	}
	}
	
	private RelativeLayout rootLayout;
	
	/**
	 * Reads the system navigation bar height from the platform "android" resources.
	 */
	private int getNavBarHeight() {
        Resources resources = this.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height",
                        "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        return height;
	}
	
	/**
	 * When default handling is on, first deletes the card image at "selectPath" and, unless this
	 * was an import recognition, the recognition file too. It then returns according to the "flag"
	 * preference; for any other flag value it neither navigates nor finishes.
	 */
	private void returnToPrevious() {
		AppConfig.hideSoftInput(CardInfosEditActivity.this);
		if(PersonalMainActivity.isDefaultEnabled){
    		if(!PrefUtils.getString(getApplicationContext(), "flag", "").equals("PersonalMainActivityImportRecog")) {
    			FileUtils.deleteFile(lpFileName);
    		}
    		FileUtils.deleteImage(PrefUtils.getString(getApplicationContext(), "selectPath", ""));
    	}
		if(PrefUtils.getString(getApplicationContext(), "flag", "").equals("CameraActivity")) {
			Intent intent1 = new Intent(CardInfosEditActivity.this, CameraActivity.class);
			startActivity(intent1);
			finish();
			overridePendingTransition(animInId, animOutId);
		} else if(PrefUtils.getString(getApplicationContext(), "flag", "").equals("ViCardDetailedInformation")){
			// The detail screen is reopened for the same card id it came from.
			Intent intent2 = new Intent(CardInfosEditActivity.this, ViCardDetailedInformation.class);
			intent2.putExtra("selectedCardModel_Id", cardId);
			finish();
			startActivity(intent2);
			overridePendingTransition(animInId, animOutId);
		} else if(PrefUtils.getString(getApplicationContext(), "flag", "").equals("PersonalMainActivityImportRecog")){
			setResult(Activity.RESULT_OK);
			finish();
			overridePendingTransition(animInId, animOutId);
		} else if(PrefUtils.getString(getApplicationContext(), "flag", "").equals("PersonalMainActivity")){
			setResult(Activity.RESULT_OK);
			finish();
			overridePendingTransition(animInId, animOutId);
		}
	}

	/**
	 * Cancel just leaves; save folds the edited lines into the field arrays and then stores them.
	 */
	public void onClick(View v) {
		if (v.getId() == cancelButtonId) {
			//返回按钮
			returnToPrevious();
		} else if(v.getId() == saveButtonId) {
			//保存
			//统计处理时间
	    	long start = System.currentTimeMillis();
	    	AppConfig.hideSoftInput(CardInfosEditActivity.this);
			collectFields();
			fieldGroups.add(nameFields);
			fieldGroups.add(addressFields);
			fieldGroups.add(emailFields);
			fieldGroups.add(faxFields);
			fieldGroups.add(phoneFields);
			fieldGroups.add(webFields);
			fieldGroups.add(allPositions);
			//存入数据库
			if(!PrefUtils.getString(getApplicationContext(), "flag", "").equals("PersonalMainActivity") && !PrefUtils.getString(getApplicationContext(), "flag", "").equals("ViCardDetailedInformation")) {
				// Only camera and import-recognition flags save here; any other flag falls through
				// with nothing saved.
				if(PrefUtils.getString(getApplicationContext(), "flag", "").equals("CameraActivity") || PrefUtils.getString(getApplicationContext(), "flag", "").equals("PersonalMainActivityImportRecog")) {
					if(PrefUtils.getBoolean(getApplicationContext(), "IsSaveContact", false)) {
						ContactSaver.insertContact(getApplicationContext(), nameText, positionText, companyText, postcodeText, mobileText, workPhoneText, faxText, emailText, addressText, webpageText, imageData);
					}
					// With no image path nothing is saved and the activity stays open.
					if(!PrefUtils.getString(getApplicationContext(), "selectPath", "").equals("")){
						// Without contact permission the card is still saved locally, but with the
						// contact flag passed as false.
						if(AppConfig.hasContactPermission) {
							CardDatabase.saveCard(fieldGroups, getApplicationContext(), PrefUtils.getString(getApplicationContext(), "selectPath", ""), imageData, false, PrefUtils.getBoolean(getApplicationContext(), "IsSaveContact", false));
						} else {
							//执行保存至本地，不存入联系人
							Toast.makeText(getApplicationContext(), R.string.openSaveToMobilePermission, Toast.LENGTH_SHORT).show();
							CardDatabase.saveCard(fieldGroups, getApplicationContext(), PrefUtils.getString(getApplicationContext(), "selectPath", ""), imageData, false, false);
						}
					} else {
						return;
					}
					// Same clean-up of temporary files as returnToPrevious, done only after a
					// successful save.
					if(PersonalMainActivity.isDefaultEnabled){
			    		if(!PrefUtils.getString(getApplicationContext(), "flag", "").equals("PersonalMainActivityImportRecog")) {
			    			FileUtils.deleteFile(lpFileName);
			    		}
			    		FileUtils.deleteImage(PrefUtils.getString(getApplicationContext(), "selectPath", ""));
			    	}
					setResult(Activity.RESULT_OK);
					finish();
					overridePendingTransition(animInId, animOutId);
				}
			} else {
				//保存至联系人
				if(PrefUtils.getBoolean(getApplicationContext(), "IsSaveContact", false)) {
					//如果是“保存至联系人”功能开着
					if(ContactSaver.getContactIds(getApplicationContext()).contains(modelFlag)) {
						//联系人已存在时更新联系人
						ContactSaver.updateContact(getApplicationContext(), cardModel.getContactId(), nameText, positionText, companyText, postcodeText, mobileText, workPhoneText, faxText, emailText, addressText, webpageText, imageData);
					} else {
						//插入新联系人
						ContactSaver.insertContact(getApplicationContext(), nameText, positionText, companyText, postcodeText, mobileText, workPhoneText, faxText, emailText, addressText, webpageText, imageData);
						//记录新联系人与名片的对应关系
						if(AppConfig.hasContactPermission) {
							// Kept in a field so later saves reuse the same saver.
							if(asyncSaver == null) {
								asyncSaver = new AsyncSaver(getApplicationContext(), "vicard", 7);
							}
							// Relies on insertContact having just run, so the last contact id is
							// the new contact; it is paired with the card id as a string.
							Object[] data = {ContactSaver.getLastContactId(getApplicationContext()), String.valueOf(cardId)};
							asyncSaver.execute(Constants.UPDATE_CONTACT_ID, data);
						} else {
							Toast.makeText(getApplicationContext(), R.string.openSaveToMobilePermission, Toast.LENGTH_SHORT).show();
						}
					}
				}
				
				//更新名片夹
				CardDatabase.updateCard(fieldGroups, getApplicationContext(), cardId);
				//返回详细资料界面
				if(PrefUtils.getString(getApplicationContext(), "flag", "").equals("ViCardDetailedInformation")) {
					// Editing from the detail screen reopens it for the same card; otherwise the
					// caller gets RESULT_OK.
					intent = new Intent(CardInfosEditActivity.this, ViCardDetailedInformation.class);
					intent.putExtra("selectedCardModel_Id", cardId);
					startActivity(intent);
				} else {
					intent = new Intent(CardInfosEditActivity.this, PersonalMainActivity.class);
					setResult(Activity.RESULT_OK);
				}
				finish();
				overridePendingTransition(animInId, animOutId);
			}
			//统计处理时间
        	long elapsed = System.currentTimeMillis() - start;
			
		}
	}
	
	/**
	 * Screen size must be read before initViews, and initResourceIds before the label matching,
	 * since both depend on them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		setContentView(getResources().getIdentifier("activity_cards_infos_edit", "layout", getPackageName()));
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		values.clear();
		labels.clear();
		
		// Closes any CameraActivity still in the app's activity stack, since cancel from a camera
		// flag starts a new one.
		ActivityStack.getInstance().finishActivity(CameraActivity.class);
		
		navBarHeight = getNavBarHeight();
		
		//初始化字符串等资源ID
		initResourceIds();
		
		intent = getIntent();
		// A "RecogValue" bundle marks a fresh recognition result; without it a stored CardModel is
		// expected in the intent.
		recogBundle = intent.getBundleExtra("RecogValue");
		//From recognition result
		if(recogBundle != null){
			lpFileName = recogBundle.getString("ReturnLPFileName");
			//获得卡片图片
			imageData = FileUtils2.readBytes(PrefUtils.getString(getApplicationContext(), "selectPath", ""));
			
			cardModel = new CardModel();
			
			// Keeps only lines whose label matches one of the ten known field names, in their
			// recognized order.
			List<Line> list = recogBundle.getParcelableArrayList("list");
			for(int i = 0; i < list.size(); i++){
				Line line = list.get(i);
				if(line.getLabel().equals(getString(userNameStringId))){
					addLine(line, lines);
				} else if(line.getLabel().equals(getString(positionStringId))){
					addLine(line, lines);
				} else if(line.getLabel().equals(getString(mobilePhoneStringId))){
					addLine(line, lines);
				} else if(line.getLabel().equals(getString(workPhoneStringId))){
					addLine(line, lines);
				} else if(line.getLabel().equals(getString(faxStringId))){
					addLine(line, lines);
				} else if(line.getLabel().equals(getString(emailStringId))){
					addLine(line, lines);
				} else if(line.getLabel().equals(getString(companyStringId))){
					addLine(line, lines);
				} else if(line.getLabel().equals(getString(addressStringId))){
					addLine(line, lines);
				} else if(line.getLabel().equals(getString(postcodeStringId))){
					addLine(line, lines);
				} else if(line.getLabel().equals(getString(webpageStringId))){
					addLine(line, lines);
				}
			}
		} else {
			//From the selected card model
			//载入界面数据
			cardModel = (CardModel) getIntent().getSerializableExtra("selectedCardModel");
			// Labels, values and positions are parallel lists; the loop runs over values, so the
			// other two must be at least as long.
			cardId = cardModel.getId();
			modelFlag = cardModel.getContactId();
			imageData = cardModel.getImageData();
			labels = cardModel.getLabels();
			values = cardModel.getValues();
			positions = cardModel.getPositions();
			for(int i = 0; i < values.size(); i++) {
				Line line = new Line();
				line.setLabel(labels.get(i));
				line.setValue(values.get(i));
				line.setPosition(positions.get(i));
				lines.add(line);
			}
		}
		//初始化控件
		initViews();
		
		// The adapter receives the picture view, bitmap and scaled height along with the lines.
		adapter = new EditCardAdapter(getApplicationContext(), screenWidth, screenHeight, lines, picView, cardBitmap, picScaledHeight);
		listView.setAdapter(adapter);
		
        // Detects the soft keyboard by the list's bottom edge moving more than the navigation bar
        // height, e.g. a bottom moving from 1700 to 900 with a 144 pixel bar counts as opening. A
        // bottom of zero is skipped, so the first layout pass is ignored.
        listLayout.addOnLayoutChangeListener(new OnLayoutChangeListener() {

			public void onLayoutChange(View v, int left, int top,
					int right, int bottom, int oldLeft, int oldTop,
					int oldRight, int oldBottom) {
				if(bottom !=0 && oldBottom !=0 && (oldBottom - bottom > navBarHeight)) {
					//软键盘打开
					divider.setVisibility(View.GONE);
					// With the keyboard open the divider is hidden, the picture shrinks to 10% of
					// the screen directly under the title bar, and the list takes 80%.
					LayoutParams picLP = new LayoutParams(screenWidth, (int) (screenHeight * 0.1));
					picLP.setMargins(0, 0, 0, 0);
					picLP.topMargin = (int) (screenHeight * 0.06);
					picView.setLayoutParams(picLP);
					LayoutParams llp = new LayoutParams(screenWidth, (int) (screenHeight * 0.8));
					llp.addRule(RelativeLayout.BELOW, picId);
					listLayout.setLayoutParams(llp);
					CardInfosEditActivity.keyboardVisible = true;
					adapter.notifyDataSetChanged();
				} else if (bottom !=0 && oldBottom !=0 && (bottom - oldBottom > navBarHeight)){
					//软键盘收起
					divider.setVisibility(View.VISIBLE);
					//picView恢复原大小
					LayoutParams picLP = new LayoutParams(screenWidth, picHeight);
					// Restores the same sizes and margins initViews set, then resets the picture
					// view.
					picLP.setMargins(0, 0, 0, 0);
					picLP.topMargin = (int) (screenHeight * 0.08);
					picView.setLayoutParams(picLP);
					LayoutParams llp = new LayoutParams(screenWidth, (int) (screenHeight * 0.92 - picHeight));
					llp.addRule(RelativeLayout.BELOW, picId);
					listLayout.setLayoutParams(llp);
					CardInfosEditActivity.keyboardVisible = false;
					adapter.notifyDataSetChanged();
					// Keyboard closed: the picture view is reset after getting back its full size.
					picView.reset();
				}
			}
		});
		
	}
	
	/**
	 * Frees the decoded card bitmap when the activity ends; the adapter was given the same bitmap.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(cardBitmap != null){
			cardBitmap.recycle();
			cardBitmap = null;
		}
	}
	
	/**
	 * Only the first back press event triggers returnToPrevious, so repeats from a held key are
	 * ignored. Returning true for every key code means no key reaches the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			//返回上一级
			returnToPrevious();
		}
		return true;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Hides the soft keyboard whenever the activity leaves the screen.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		AppConfig.hideSoftInput(CardInfosEditActivity.this);
	}
}
