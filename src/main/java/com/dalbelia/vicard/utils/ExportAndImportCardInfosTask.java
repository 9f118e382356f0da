/*
 * Copies the checked cards in a background thread, either into the device contacts through
 * ContactUtils when the flag is "export", or into the local card database through SqilteOpera when
 * it is "import". With any other flag no card is touched. While it loops, it moves the round
 * progress bar to the share of the list handled so far. When it finishes, it hides the bar, swaps
 * the current screen for PersonalMainActivity and shows the success toast that matches the flag.
 * The context must be an Activity, because onPostExecute casts it to one.
 */
package com.dalbelia.vicard.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.dalbelia.vicard.activity.PersonalMainActivity;
import com.dalbelia.vicard.activity.R;
import com.dalbelia.vicard.model.CardModel;
import com.dalbelia.vicard.view.RoundProgressBar;

import java.util.ArrayList;
import java.util.List;

public class ExportAndImportCardInfosTask extends AsyncTask<String, String, String>{
	private RoundProgressBar roundProgressBar;
	private Context context;
	/**
	 * Only "export" and "import" trigger work; a null or other value skips the loop, but
	 * onPostExecute still leaves for the main screen without a toast.
	 */
	private String flag;
	private List<CardModel> cardModels;
	
	public ExportAndImportCardInfosTask(Context context,String flag,List<CardModel> cardModels,RoundProgressBar roundProgressBar){
		this.context=context;
		this.flag=flag;
		this.cardModels=cardModels;
		this.roundProgressBar=roundProgressBar;
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		roundProgressBar.setProgress(100);
		roundProgressBar.setVisibility(View.GONE);
		// The index extra of 1 is handed to PersonalMainActivity; finishing before starting
		// replaces this screen rather than stacking a new one on top.
		Intent intent=new Intent(context, PersonalMainActivity.class);
		intent.putExtra("index", 1);
		((Activity)context).finish();
		((Activity)context).startActivity(intent);
		((Activity)context).overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		if(flag!=null&&flag.equals("export")){
			Toast.makeText(context, context.getString(R.string.export_success), Toast.LENGTH_SHORT).show();
		}else if(flag!=null&&flag.equals("import")){
			Toast.makeText(context, context.getString(R.string.import_success), Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	@Override
	protected String doInBackground(String... params) {
		if(flag!=null&&flag.equals("export")){
			for(int i=0;i<cardModels.size();i++){
				// Integer percentage of cards visited, checked or not: with 3 cards it goes 33,
				// 66, 100; an empty list never enters the loop, so there is no division by zero.
				roundProgressBar.setProgress((i+1)*100/cardModels.size());
				if(cardModels.get(i).isChecked()){
					// Only checked cards are exported, and the card image bytes travel along as
					// the final argument.
					ContactUtils.addContact(context, cardModels.get(i).getUserName(), cardModels.get(i).getDepartment(), 
							cardModels.get(i).getCompany(), cardModels.get(i).getCompany_postcode(), cardModels.get(i).getMobilePhone(), 
							cardModels.get(i).getWorkPhone(), cardModels.get(i).getFax(), cardModels.get(i).getEmail(), 
							cardModels.get(i).getCompany_address(), cardModels.get(i).getWebpage(), cardModels.get(i).getBytes());
				}	
			}
		}else if(flag!=null&&flag.equals("import")){
			// This same empty string is passed as the file name for every imported card.
			String fileNames="";
			for(int i=0;i<cardModels.size();i++){
				roundProgressBar.setProgress((i+1)*100/cardModels.size());
				if(cardModels.get(i).isChecked()){
					List<String[]> param = new ArrayList<String[]>(7);
					String[] person = new String[3];
					String[] company = new String[3];
					String[] phone = new String[2];
					String[] fax = new String[1];
					String[] email = new String[1];
					String[] webpage = new String[1];
					
					person[0] = cardModels.get(i).getUserName();
					person[1] = cardModels.get(i).getDepartment();
					person[2] = cardModels.get(i).getCompany();
					
					company[0] = cardModels.get(i).getCompany();
					company[1] = cardModels.get(i).getCompany_address();
					company[2] = cardModels.get(i).getCompany_postcode();
					
					phone[0] = cardModels.get(i).getMobilePhone();
					phone[1] = cardModels.get(i).getWorkPhone();
					
					fax[0] = cardModels.get(i).getFax();
					
					email[0] = cardModels.get(i).getEmail();
					
					webpage[0] = cardModels.get(i).getWebpage();
					
					// The arrays are added in the order person, company, email, fax, phone,
					// webpage, and that is the order insertRecogResult receives them in.
					param.add(person);
					param.add(company);
					param.add(email);
					param.add(fax);
					param.add(phone);
					param.add(webpage);
					
					SqilteOpera.insertRecogResult(param, context, fileNames, cardModels.get(i).getBytes());
				}
				
			}
		}
		// The result string carries nothing; onPostExecute decides everything from the flag field.
		return "";
	}
	
}
