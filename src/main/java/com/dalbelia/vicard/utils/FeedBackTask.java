/*
 * Sends the user's feedback text, plus optional contact text, to a feedback web service on a
 * background thread. The server address comes from the preference "feedbackServer", which defaults
 * to an empty string. doInBackground stores the status returned by CallFeedBackWebService.post in
 * a field, and onPostExecute reads it on the UI thread. A status of 0 shows a thank-you toast and
 * replaces the current activity with AboutActivity; any other value shows a failure toast and
 * keeps the screen.
 */
package com.dalbelia.vicard.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalbelia.vicard.activity.AboutActivity;
import com.dalbelia.vicard.activity.R;

public class FeedBackTask extends AsyncTask<String, String, String>{
	
	private Context context;
	/**
	 * Starts at 1 so the result counts as a failure until the post call overwrites it.
	 */
	private int responeFeedbackFlag=1;
	private EditText ET_contect_way_words;
	private EditText ET_yourfeedback_words;
	/**
	 * Field named after the Activity class; calls such as Activity.finish() go to this instance,
	 * not a static method.
	 */
	private Activity Activity;
	
	public FeedBackTask(Context context,EditText ET_yourfeedback_words, EditText ET_contect_way_words,Activity Activity){
		this.context=context;
		this.ET_contect_way_words=ET_contect_way_words;
		this.ET_yourfeedback_words=ET_yourfeedback_words;
		this.Activity=Activity;
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// 0 means the feedback was accepted by the service
		if(responeFeedbackFlag == 0){
			// A custom centred toast built from the shared toast_layout, so the message is set on
			// its inner text view instead of through makeText.
			Toast toast = new Toast(context);
			View layout = LayoutInflater.from(context).inflate(R.layout.toast_layout, null);
			TextView text = (TextView) layout.findViewById(R.id.showToastInformation);
			text.setText(context.getString(R.string.thank_you));
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.setView(layout);
			toast.show();
			// Finishing before starting AboutActivity swaps the screen instead of stacking another
			// one.
			Intent intent = new Intent(context,AboutActivity.class);
			Activity.finish();
			Activity.startActivity(intent);
			Activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}else{
			Toast toast = new Toast(context);
			View layout = LayoutInflater.from(context).inflate(R.layout.toast_layout, null);
			TextView text = (TextView) layout.findViewById(R.id.showToastInformation);
			text.setText(context.getString(R.string.feedback_failed));
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.setView(layout);
			toast.show();
		}
	}

	@Override
	protected String doInBackground(String... params) {
		String server = SharedPreferencesHelper.getString(context, "feedbackServer", "");
		// A blank contact field is sent as an explicit empty string.
		if(ET_contect_way_words.getText().length() > 0){
			responeFeedbackFlag = CallFeedBackWebService.post(context.getString(R.string.app_name), 
					ET_yourfeedback_words.getText().toString(), ET_contect_way_words.getText().toString(), server);
		}else{
			responeFeedbackFlag = CallFeedBackWebService.post(context.getString(R.string.app_name), 
					ET_yourfeedback_words.getText().toString(), "", server);
		}
		// Returns null because the outcome reaches onPostExecute only through responeFeedbackFlag.
		return null;
	}

}
