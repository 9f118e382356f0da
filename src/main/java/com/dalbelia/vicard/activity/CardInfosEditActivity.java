/*
 * Shows a business card's fields as an editable list and saves them to the local store. Fields
 * come either from recognition results in a Bundle or from a serialized CardModel. In the first
 * case each space-joined value is split into its own key/value row; in the second the grouped
 * arrays person, company, phone, fax, email and webpage are rebuilt from the model's rows. Tapping
 * a row finishes this screen and opens EditActivity with the model and row index. A "flag" string
 * in shared preferences decides where cancel and back lead, and whether save updates a record by
 * id or inserts one with the stored image path.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalbelia.vicard.adapter.EditCardInfosAdapter;
import com.dalbelia.vicard.model.CardModel;
import com.dalbelia.vicard.utils.SharedPreferencesHelper;
import com.dalbelia.vicard.utils.SqilteOpera;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CardInfosEditActivity extends Activity implements View.OnClickListener {
	/**
	 * Header bar holding the cancel button, title and save button; sized in findView to full width
	 * and 6% of screen height.
	 */
	private RelativeLayout layout_edit_card_detailedInfos;
	private Button btn_edit_card_cancel;
	private Button btn_edit_card_save;
	private TextView tv_edit_card;
	private ListView list_edit_card_detailedInfos;
	/**
	 * Screen size in pixels; onCreate sets it before findView, since every layout size below is
	 * computed from it.
	 */
	private int width;
	private int height;
	private EditCardInfosAdapter editCardInfosAdapter;
	/**
	 * Row index of the last tapped list item, taken from the click's id and passed to EditActivity
	 * as "position".
	 */
	private int selectedposition;
	//保存修改后的数据
	private String[] person = new String[3];
	/**
	 * Company name, address and postcode, in that order.
	 */
	private String[] company = new String[3];
	/**
	 * Mobile number at index 0, work number at index 1.
	 */
	private String[] phone = new String[2];
	private String[] fax = new String[1];
	private String[] email = new String[1];
	private String[] webpage = new String[1];
	/**
	 * Filled only on save, in the order person, company, email, fax, phone, webpage; both the
	 * update and the insert call receive this same order.
	 */
	private List<String[]> param = new ArrayList<String[]>(7);
	/**
	 * Record id from the intent, 0 when the extra is absent; forwarded to EditActivity and
	 * ViCardDetailedInformation and used as the update key on save.
	 */
	private int selectedCardModel_Id = 0;
	
	private CardModel selectedCardModel;
	private Bundle bundle;
	/**
	 * Builds the card model and the grouped arrays from the intent, then binds the list; the
	 * unchecked cast covers reading the raw list of recognition results.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		
		// The no-title feature has to be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		    
		final DisplayMetrics dm = new DisplayMetrics();   
	    getWindowManager().getDefaultDisplay().getMetrics(dm);
		setContentView(R.layout.activity_cards_infos_edit);
		width = dm.widthPixels;// 获取当前屏幕的宽度
		height = dm.heightPixels;// 获取当前屏幕的高度
		// Runs after width and height are set; called earlier, every size it computes would be
		// zero.
		findView();
		
		Intent intent=this.getIntent();
		
		selectedCardModel_Id = intent.getIntExtra("selectedCardModel_Id", 0);
		
		bundle=intent.getBundleExtra("RecogValue");
		
		// A "RecogValue" bundle marks fresh recognition output; without it the model is expected
		// as the "selectedCardModel" extra.
		if(bundle!=null){
			selectedCardModel=new CardModel();
			// 识别结果从Bundle中取出
			ArrayList<ArrayList<HashMap<String, String>>> list = (ArrayList) bundle
					.getParcelableArrayList("list");
			HashMap<String, String> map;
			// Only the first inner list is read; each map gives a field label under "Name",
			// matched against string resources, and its text under "Val".
			ArrayList<HashMap<String, String>> normalList = list.get(0);
			for (int i = 0; i < normalList.size(); i++) {
				map = normalList.get(i);
				// 获取版面识别后的名称
				if (map.get("Name").equals(getString(R.string.userName))) {
					if (person[0] != null&&!person[0].equals("")) {
						person[0] += " ";
						person[0] += map.get("Val");
					} else
						person[0] = map.get("Val");

				} else if (map.get("Name").equals(getString(R.string.position_department))) {
					if (person[1] != null&&!person[1].equals("")) {
						person[1] += " ";
						person[1] += map.get("Val");
					} else
						person[1] = map.get("Val");

				} else if (map.get("Name").equals(getString(R.string.company))) {
					if (company[0] != null&&!company[0].equals("")) {
						company[0] += " ";
						company[0] += map.get("Val");
					} else
						company[0] = map.get("Val");
					// 再加入到person中
					if (person[2] != null&&!person[2].equals("")) {
						person[2] += " ";
						person[2] += map.get("Val");
					} else
						person[2] = map.get("Val");
				}  else if (map.get("Name").equals(getString(R.string.mobilephone1))) {
					if (phone[0] != null&&!phone[0].equals("")) {
						phone[0] += " ";
						phone[0] += map.get("Val");
					} else
						phone[0] = map.get("Val");
				} else if (map.get("Name").equals(getString(R.string.workphone1))) {
					if (phone[1] != null&&!phone[1].equals("")) {
						phone[1] += " ";
						phone[1] += map.get("Val");
					} else
						phone[1] = map.get("Val");
				} else if (map.get("Name").equals(getString(R.string.fax))) {
					if (fax[0] != null&&!fax[0].equals("")) {
						fax[0] += " ";
						fax[0] += map.get("Val");
					} else
						fax[0] = map.get("Val");
				} else if (map.get("Name").equals(getString(R.string.email1))) {
					if (email[0] != null&&!email[0].equals("")) {
						email[0] += " ";
						email[0] += map.get("Val");
					} else
						email[0] = map.get("Val");
				}  else if (map.get("Name").equals(getString(R.string.webpage1))) {
					if (webpage[0] != null&&!webpage[0].equals("")) {
						webpage[0] += " ";
						webpage[0] += map.get("Val");
					} else
						webpage[0] = map.get("Val");
				} else if (map.get("Name").equals(getString(R.string.postcode))) {
					if (company[2] != null&&!company[2].equals("")) {
						company[2] += " ";
						company[2] += map.get("Val");
					} else
						company[2] = map.get("Val");
				} else if (map.get("Name")
						.equals(getString(R.string.address))) {
					if (company[1] != null&&!company[1].equals("")) {
						company[1] += " ";
						company[1] += map.get("Val");
					} else
						company[1] = map.get("Val");
				}
			}
			//多个元素分离
				String[] person_name = person[0].split(" "); 
				String[] person_position = person[1].split(" ");
				String[] mobilePhone = phone[0].split(" ");
				String[] workPhone = phone[1].split(" ");
				String[] faxs = fax[0].split(" ");
				String[] emails = email[0].split(" ");
				String[] company_name = company[0].split(" ");
				String[] company_address = company[1].split(" ");
				String[] company_postcode = company[2].split(" ");
				String[] webpages = webpage[0].split(" ");
				
				// Rows are appended in a fixed order: name, position, mobile, work, fax, email,
				// company, address, postcode, webpage. Keys and values grow together, so the same
				// index in both lists describes one row.
				for(int i =0; i < person_name.length;i++){
					selectedCardModel.getKeys().add(getString(R.string.userName));
					selectedCardModel.getValues().add(person_name[i]); 
				}
				for(int i =0; i < person_position.length;i++){
					selectedCardModel.getKeys().add(getString(R.string.position_department));
					selectedCardModel.getValues().add(person_position[i]); 
				}
				for(int i =0; i < mobilePhone.length;i++){
					selectedCardModel.getKeys().add(getString(R.string.mobilephone));
					selectedCardModel.getValues().add(mobilePhone[i]); 
				}
				for(int i =0; i < workPhone.length;i++){
					selectedCardModel.getKeys().add(getString(R.string.workphone));
					selectedCardModel.getValues().add(workPhone[i]); 
				}
				for(int i =0; i < faxs.length;i++){
					selectedCardModel.getKeys().add(getString(R.string.fax));
					selectedCardModel.getValues().add(faxs[i]); 
				}
				for(int i =0; i < emails.length;i++){
					selectedCardModel.getKeys().add(getString(R.string.email));
					selectedCardModel.getValues().add(emails[i]); 
				}
				for(int i =0; i < company_name.length;i++){
					selectedCardModel.getKeys().add(getString(R.string.company));
					selectedCardModel.getValues().add(company_name[i]); 
				}
				for(int i =0; i < company_address.length;i++){
					selectedCardModel.getKeys().add(getString(R.string.address));
					selectedCardModel.getValues().add(company_address[i]); 
				}
				for(int i =0; i < company_postcode.length;i++){
					selectedCardModel.getKeys().add(getString(R.string.postcode));
					selectedCardModel.getValues().add(company_postcode[i]); 
				}
				for(int i =0; i < webpages.length;i++){
					selectedCardModel.getKeys().add(getString(R.string.webpage));
					selectedCardModel.getValues().add(webpages[i]); 
				}
		}else{
			// The model may come back from EditActivity; its rows are folded into the arrays with
			// the same space joining used above.
			selectedCardModel=(CardModel) intent.getSerializableExtra("selectedCardModel");
			for(int i=0;i<selectedCardModel.getValues().size();i++)
			{
				// Name values are appended without the blank check used by the other fields.
				if(selectedCardModel.getKeys().get(i).equals(getString(R.string.userName))){
					if(person[0]!=null&&!person[0].equals(""))
					{
						person[0]+=" ";
						person[0]+=selectedCardModel.getValues().get(i);
					}
					else
					{
						person[0]=selectedCardModel.getValues().get(i);
					}
				}
				else if(selectedCardModel.getKeys().get(i).equals(getString(R.string.position_department))){
					if(person[1]!=null&&!person[1].equals(""))
					{
						// Once a field has text, values of "" or " " are skipped, so empty added
						// rows leave no stray spaces. For example, position rows "Sales", "",
						// "Manager" give "Sales Manager".
						if(!selectedCardModel.getValues().get(i).equals("") && !selectedCardModel.getValues().get(i).equals(" ")){
							person[1]+=" ";
							person[1]+=selectedCardModel.getValues().get(i);
						}	
					}else
					{
						person[1]=selectedCardModel.getValues().get(i);
					}
				}
				else if(selectedCardModel.getKeys().get(i).equals(getString(R.string.company))){
					if(person[2]!=null&&!person[2].equals(""))
					{
						if(!selectedCardModel.getValues().get(i).equals("") && !selectedCardModel.getValues().get(i).equals(" ")){
							person[2]+=" ";
							person[2]+=selectedCardModel.getValues().get(i);
						}
						
					}else
					{
						person[2]=selectedCardModel.getValues().get(i);
					}
					if(company[0]!=null&&!company[0].equals(""))
					{
						if(!selectedCardModel.getValues().get(i).equals("") && !selectedCardModel.getValues().get(i).equals(" ")){
							company[0]+=" ";
							company[0]+=selectedCardModel.getValues().get(i);
						}
					}else
					{
						company[0]=selectedCardModel.getValues().get(i);
					}
				}
				else if(selectedCardModel.getKeys().get(i).equals(getString(R.string.mobilephone))){
					if(phone[0]!=null&&!phone[0].equals(""))
					{
						if(!selectedCardModel.getValues().get(i).equals("") && !selectedCardModel.getValues().get(i).equals(" ")){
							phone[0]+=" ";
							phone[0]+=selectedCardModel.getValues().get(i);
						}
					}else
					{
						phone[0]=selectedCardModel.getValues().get(i);
					}
				}
				else if(selectedCardModel.getKeys().get(i).equals(getString(R.string.workphone))){
					if(phone[1]!=null&&!phone[1].equals(""))
					{
						if(!selectedCardModel.getValues().get(i).equals("") && !selectedCardModel.getValues().get(i).equals(" ")){
							phone[1]+=" ";
							phone[1]+=selectedCardModel.getValues().get(i);
						}
					}else
					{
						phone[1]=selectedCardModel.getValues().get(i);
					}
				}
				else if(selectedCardModel.getKeys().get(i).equals(getString(R.string.fax))){
					if(fax[0]!=null&&!fax[0].equals(""))
					{
						if(!selectedCardModel.getValues().get(i).equals("") && !selectedCardModel.getValues().get(i).equals(" ")){
							fax[0]+=" ";
							fax[0]+=selectedCardModel.getValues().get(i);
						}	
					}else
					{
						fax[0]=selectedCardModel.getValues().get(i);
					}
				}
				else if(selectedCardModel.getKeys().get(i).equals(getString(R.string.email))){
					if(email[0]!=null&&!email[0].equals(""))
					{
						if(!selectedCardModel.getValues().get(i).equals("") && !selectedCardModel.getValues().get(i).equals(" ")){
							email[0]+=" ";
							email[0]+=selectedCardModel.getValues().get(i);
						}	
					}else
					{
						email[0]=selectedCardModel.getValues().get(i);
					}
				}
				else if(selectedCardModel.getKeys().get(i).equals(getString(R.string.webpage))){
					if(webpage[0]!=null&&!webpage[0].equals(""))
					{
						if(!selectedCardModel.getValues().get(i).equals("") && !selectedCardModel.getValues().get(i).equals(" ")){
							webpage[0]+=" ";
							webpage[0]+=selectedCardModel.getValues().get(i);
						}	
					}else
					{
						webpage[0]=selectedCardModel.getValues().get(i);
					}
				}
				else if(selectedCardModel.getKeys().get(i).equals(getString(R.string.postcode))){
					if(company[2]!=null&&!company[2].equals(""))
					{
						if(!selectedCardModel.getValues().get(i).equals("") && !selectedCardModel.getValues().get(i).equals(" ")){
							company[2]+=" ";
							company[2]+=selectedCardModel.getValues().get(i);
						}	
					}else
					{
						company[2]=selectedCardModel.getValues().get(i);
					}
				}
				else if(selectedCardModel.getKeys().get(i).equals(getString(R.string.address))){
					if(company[1]!=null&&!company[1].equals(""))
					{
						if(!selectedCardModel.getValues().get(i).equals("") && !selectedCardModel.getValues().get(i).equals(" ")){
							company[1]+=" ";
							company[1]+=selectedCardModel.getValues().get(i);
						}	
					}else
					{
						company[1]=selectedCardModel.getValues().get(i);
					}
				}
			}
		}
		// The adapter gets the model and screen size. The click handler reads the model back
		// through the adapter's selectedCardModel field, so what it sends on is the adapter's
		// copy.
		editCardInfosAdapter=new EditCardInfosAdapter(selectedCardModel, getApplicationContext(), width, height);
		list_edit_card_detailedInfos.setAdapter(editCardInfosAdapter);
		list_edit_card_detailedInfos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long position) {
				selectedposition=(int)position;
				System.out.println("position:"+position);
				// A row whose key equals the "add" label plus the previous row's key plus the
				// "info" label is a placeholder for adding another value of that field. The index
				// > 0 test keeps the previous-row lookup from reaching index -1.
				if(selectedposition>0&&editCardInfosAdapter.selectedCardModel.getKeys().get(selectedposition).equals(getString(R.string.add)+editCardInfosAdapter.selectedCardModel.getKeys().get(selectedposition-1)+getString(R.string.info)))
				{
					Intent intent=new Intent(CardInfosEditActivity.this,EditActivity.class);
					intent.putExtra("flag", "tv_item_edit_infos_add");
					intent.putExtra("selectedCardModel", editCardInfosAdapter.selectedCardModel);
					intent.putExtra("position", selectedposition);
					intent.putExtra("selectedCardModel_Id", selectedCardModel_Id);
					// Both branches finish this screen before starting EditActivity and differ
					// only in the "flag" extra; returning here needs a new launch of this
					// activity.
					CardInfosEditActivity.this.finish();
					startActivity(intent);
					overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
				}else
				{
					Intent intent=new Intent(CardInfosEditActivity.this,EditActivity.class);
					intent.putExtra("flag", "tv_item_edit_infos_value");
					intent.putExtra("selectedCardModel", editCardInfosAdapter.selectedCardModel);
					intent.putExtra("position", selectedposition);
					intent.putExtra("selectedCardModel_Id", selectedCardModel_Id);
					CardInfosEditActivity.this.finish();
					startActivity(intent);
					overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
				}
			}
		});
		
	}
	/**
	 * Finds the views and sizes them as fractions of the screen. On a 1080x1920 screen the bar is
	 * 1080x115, cancel is 216 wide at left margin 10, save is 216 wide at left margin 853, and the
	 * list is pushed down 115 pixels.
	 */
	private void findView() {
		layout_edit_card_detailedInfos =(RelativeLayout) findViewById(R.id.layout_edit_card_detailedInfos);
		btn_edit_card_cancel=(Button) findViewById(R.id.btn_edit_card_cancel) ;
		btn_edit_card_save=(Button) findViewById(R.id.btn_edit_card_save) ;
		tv_edit_card=(TextView) findViewById(R.id.tv_edit_card);	
		list_edit_card_detailedInfos=(ListView) findViewById(R.id.list_edit_card_detailedInfos);	
		RelativeLayout.LayoutParams btn_rl_param=new RelativeLayout.LayoutParams(width,(int) (height*0.06));
		btn_rl_param.topMargin=0;
		layout_edit_card_detailedInfos.setLayoutParams(btn_rl_param);
		
		
		RelativeLayout.LayoutParams btn_cancel_param=new RelativeLayout.LayoutParams((int)(width*0.2),(int) (height*0.06));
		btn_cancel_param.leftMargin=(int)(width*0.01);	
		btn_cancel_param.addRule(RelativeLayout.CENTER_VERTICAL);
		btn_edit_card_cancel.setLayoutParams(btn_cancel_param);
		btn_edit_card_cancel.setOnClickListener(this);
		
		RelativeLayout.LayoutParams btn_save_param=new RelativeLayout.LayoutParams((int)(width*0.20),(int) (height*0.06));	
		// 79% plus the 20% width puts the save button's right edge at 99% of the screen, matching
		// the 1% margin on the cancel side.
		btn_save_param.leftMargin=(int)(width*0.79);		
		btn_save_param.addRule(RelativeLayout.CENTER_VERTICAL);
		btn_edit_card_save.setLayoutParams(btn_save_param);	
		btn_edit_card_save.setOnClickListener(this);
		
		RelativeLayout.LayoutParams info_tv_param=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		info_tv_param.addRule(RelativeLayout.CENTER_IN_PARENT);
		tv_edit_card.setLayoutParams(info_tv_param);
		
		// The list takes the full screen height even though it starts 6% down, so its bottom
		// reaches past the screen edge.
		RelativeLayout.LayoutParams list_info_param=new RelativeLayout.LayoutParams(width,height);
		list_info_param.topMargin=(int)(height*0.06);
		list_edit_card_detailedInfos.setLayoutParams(list_info_param);
		
	}
	@Override
	public void onClick(View v) {
		// The "flag" preference is read on every click with "" as default; a value matching no
		// branch leaves the screen open and does nothing.
		switch (v.getId()) {
		case R.id.btn_edit_card_cancel:
			if(SharedPreferencesHelper.getString(getApplicationContext(), "flag", "").equals("CameraActivity")){
				Intent intent=new Intent(this,CameraActivity.class);
				startActivity(intent);
				CardInfosEditActivity.this.finish();
				CardInfosEditActivity.this.overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
			}else if(SharedPreferencesHelper.getString(getApplicationContext(), "flag", "").equals("ViCardDetailedInformation")){
				Intent intent=new Intent(this,ViCardDetailedInformation.class);
				intent.putExtra("selectedCardModel_Id", selectedCardModel_Id);
				CardInfosEditActivity.this.finish();
				startActivity(intent);
				CardInfosEditActivity.this.overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
			}else if(SharedPreferencesHelper.getString(getApplicationContext(), "flag", "").equals("PersonalMainActivityImportRecog")){
				Intent intent=new Intent(this,PersonalMainActivity.class);
				CardInfosEditActivity.this.finish();
				startActivity(intent);
				CardInfosEditActivity.this.overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
			}
			break;
		case R.id.btn_edit_card_save:
			// Coming from the detail screen, the existing record is updated by
			// selectedCardModel_Id.
			if(SharedPreferencesHelper.getString(getApplicationContext(), "flag", "").equals("ViCardDetailedInformation")){
				param.add(person);
				param.add(company);
				param.add(email);
				param.add(fax);
				param.add(phone);
				param.add(webpage);
				
				System.out.println("\u66f4\u65b0\u7a0b\u5e8f");
				SqilteOpera.updateRecogResult(param, getApplicationContext(), selectedCardModel_Id);
				Intent intent=new Intent(this,PersonalMainActivity.class);
				startActivity(intent);
				CardInfosEditActivity.this.finish();
				CardInfosEditActivity.this.overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
				
			}else if((SharedPreferencesHelper.getString(getApplicationContext(), "flag", "").equals("CameraActivity")||SharedPreferencesHelper.getString(getApplicationContext(), "flag", "").equals("PersonalMainActivityImportRecog"))&&!SharedPreferencesHelper.getString(getApplicationContext(), "selectPath", "").equals("")){
				param.add(person);
				param.add(company);
				param.add(email);
				param.add(fax);
				param.add(phone);
				param.add(webpage);
				SqilteOpera.insertRecogResult(param, getApplicationContext(), SharedPreferencesHelper.getString(getApplicationContext(), "selectPath", ""),null);
				Intent intent=new Intent(this,PersonalMainActivity.class);
				startActivity(intent);
				CardInfosEditActivity.this.finish();
				CardInfosEditActivity.this.overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back press with no repeat follows the same routes as the cancel button; auto-repeated
		// back events while the key is held run no branch.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if(SharedPreferencesHelper.getString(getApplicationContext(), "flag", "").equals("CameraActivity")){
				Intent intent=new Intent(this,CameraActivity.class);
				startActivity(intent);
				CardInfosEditActivity.this.finish();
				CardInfosEditActivity.this.overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
			}else if(SharedPreferencesHelper.getString(getApplicationContext(), "flag", "").equals("ViCardDetailedInformation")){
				Intent intent=new Intent(this,ViCardDetailedInformation.class);
				intent.putExtra("selectedCardModel_Id", selectedCardModel_Id);
				CardInfosEditActivity.this.finish();
				startActivity(intent);
				CardInfosEditActivity.this.overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
			}else if(SharedPreferencesHelper.getString(getApplicationContext(), "flag", "").equals("PersonalMainActivityImportRecog")){
				Intent intent=new Intent(this,PersonalMainActivity.class);
				CardInfosEditActivity.this.finish();
				startActivity(intent);
				CardInfosEditActivity.this.overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
			}
			}
		// Back is always consumed, so the default back handling never runs; other keys get the
		// default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
