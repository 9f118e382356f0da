/*
 * Shows a full-screen search over the stored cards. onCreate reads the screen size, and findView
 * sizes every view as a fraction of it; onCreate then loads all cards once and binds an adapter to
 * the result list, which starts empty. Each edit of the search field refills that same list in
 * place and refreshes the adapter. Tapping a result opens the detail screen for that card's id,
 * while the cancel button and Back both finish this screen and return to PersonalMainActivity.
 */
package com.dalbelia.vicard.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.dalbelia.vicard.adapter.SearchViCardInfosAdapter;
import com.dalbelia.vicard.model.CardModel;
import com.dalbelia.vicard.utils.SharedPreferencesHelper;
import com.dalbelia.vicard.utils.SqilteOpera;

import java.util.ArrayList;
import java.util.List;

public class ViCardInfosSearchActivity extends Activity implements View.OnClickListener{

	/**
	 * Screen size in pixels, read in onCreate before findView, which derives every view size from
	 * it.
	 */
	private int width;
	private int height;
	
	private EditText et_vicard_search_01;
	private Button btn_search_cancel;
	private ListView list_search_vicard_infomations;
	
	private RelativeLayout layout_search_personal;
	
	private SearchViCardInfosAdapter mySearchAdapter;
	
	/**
	 * All cards, read from the database once in onCreate; the filter reads this list but never
	 * changes it.
	 */
	private List<CardModel> cardModels;
	/**
	 * Current search results, handed to the adapter, so the list is cleared and refilled rather
	 * than replaced.
	 */
	private List<CardModel> tempCardModels = new ArrayList<CardModel>();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 让app全屏显示，不显示系统自带的状态栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow()
				.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		setContentView(R.layout.activtiy_vicard_search);
		// These must be set before findView runs; otherwise every computed size would be zero.
		width = dm.widthPixels;
		height = dm.heightPixels;
		findView();
		
		// Loading after the views are wired still works, because the watcher reads this list only
		// when the text changes.
		cardModels = SqilteOpera.selectCardInfos(getApplicationContext());
		
		tempCardModels.clear();
		// The adapter keeps this exact list object, which is why the watcher mutates it instead of
		// assigning a new one.
		mySearchAdapter=new SearchViCardInfosAdapter(getApplicationContext(), tempCardModels, width, height);
		list_search_vicard_infomations.setAdapter(mySearchAdapter);
	}
	
	
	private void findView(){
		layout_search_personal=(RelativeLayout) this.findViewById(R.id.layout_search_personal);
		et_vicard_search_01=(EditText) this.findViewById(R.id.et_vicard_search_01);
		btn_search_cancel=(Button) this.findViewById(R.id.btn_search_cancel);	
		list_search_vicard_infomations=(ListView) this.findViewById(R.id.list_search_vicard_infomations);
		
		
		// The header bar is 6% of screen height: on a 1080x1920 screen that is (int)115.2 = 115
		// px, and the list below gets (int)(1920*0.94) = 1804 px.
		RelativeLayout.LayoutParams layoutParams=new LayoutParams(width, (int) (height*0.06));
		layoutParams.topMargin=0;
		layout_search_personal.setLayoutParams(layoutParams);
		
		
		// The search field takes 78% of the width, starting 5% in, for example 842 px wide at 54
		// px on a 1080 px screen.
		layoutParams=new LayoutParams((int) (width*0.78), (int) (height*0.05));
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams.leftMargin=(int) (width*0.05);
		et_vicard_search_01.setLayoutParams(layoutParams);
		
		
		layoutParams=new LayoutParams((int) (width*0.2), (int) (height*0.04));
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams.leftMargin=(int) (width*0.85);
		btn_search_cancel.setLayoutParams(layoutParams);
		btn_search_cancel.setOnClickListener(this);
		
		
		et_vicard_search_01.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Matching is a case-sensitive substring test on user name, department or company,
				// so "an" matches "Zhang" but not "ZHANG". An empty query matches nothing, so
				// clearing the field empties the results instead of listing every card.
				tempCardModels.clear();
				for(int i=0;i<cardModels.size();i++){
					if(s!=null){
						if(s.toString().equals("")){
							continue;
						}else{
							if(cardModels.get(i).getUserName().contains(s.toString())||
									cardModels.get(i).getDepartment().contains(s.toString())||
									cardModels.get(i).getCompany().contains(s.toString())){
								tempCardModels.add(cardModels.get(i));
							}
						}
					}
				}
				// The adapter holds tempCardModels itself, so notifying it is enough to show the
				// new results.
				mySearchAdapter.notifyDataSetChanged();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		
		layoutParams=new LayoutParams(width, (int) (height*0.94));
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams.addRule(RelativeLayout.BELOW, R.id.layout_search_personal);
		list_search_vicard_infomations.setLayoutParams(layoutParams);
		list_search_vicard_infomations.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Records this screen under the key detailsInfoBack before leaving, for later
				// reads of that preference.
				SharedPreferencesHelper.putString(getApplicationContext(), "detailsInfoBack", "ViCardInfosSearchActivity");
				// The position indexes the filtered list, because that is the list the adapter
				// shows.
				CardModel selectedCardModel=tempCardModels.get(position);
				
				Intent intent=new Intent(ViCardInfosSearchActivity.this,ViCardDetailedInformation.class);
				intent.putExtra("selectedCardModel_Id", selectedCardModel.getCard_id());
				finish();
				startActivity(intent);
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
	}


	@Override
	public void onClick(View v) {
		// Only the cancel button registers this activity as its click listener.
		switch (v.getId()) {
		case R.id.btn_search_cancel:
			Intent intent =new Intent(ViCardInfosSearchActivity.this,PersonalMainActivity.class);
			finish();
			startActivity(intent);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;

		default:
			break;
		}
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Back goes to PersonalMainActivity rather than popping the stack, and auto-repeats of a
		// held key are ignored. Back is always consumed; other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent =new Intent(ViCardInfosSearchActivity.this,PersonalMainActivity.class);
			finish();
			startActivity(intent);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

}
