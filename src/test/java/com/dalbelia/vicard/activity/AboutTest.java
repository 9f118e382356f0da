package com.dalbelia.vicard.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbelia.vicard.ProgramTest;
import com.dalbelia.vicard.utils.SharedPreferencesHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import dalbelia.BusinessCard.android.BusinessCardAPI;

public class AboutTest extends ProgramTest {

	private static FeedBackActivity feedback() {
		AboutActivity about = start(AboutActivity.class, new Intent());
		ListView items = (ListView) about.findViewById(R.id.listview_about_data);
		items.performItemClick(null, 0, 0);
		return next(about, FeedBackActivity.class);
	}

	private static String toastText() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.showToastInformation)).getText().toString();
	}

	@Test
	public void feedbackReachesTheServiceAndIsThanked() throws Exception {
		File kept = File.createTempFile("feedback", ".txt");
		Process server = new ProcessBuilder("java", "stubs/feedback-server/FeedbackServer.java", "0", kept.getPath()).start();
		try {
			String port = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
			SharedPreferencesHelper.putString(app(), "feedbackServer", "http://127.0.0.1:" + port + "/emailServer/emailService?");
			FeedBackActivity feedback = feedback();
			((EditText) feedback.findViewById(R.id.ET_yourfeedback_words)).setText("识别很快");
			((EditText) feedback.findViewById(R.id.ET_contect_way_words)).setText("13800000000");
			feedback.findViewById(R.id.imgbtn_submit_feedback).performClick();
			waitUntil(() -> ShadowToast.getLatestToast() != null);
			assertEquals(feedback.getString(R.string.thank_you), toastText());
			next(feedback, AboutActivity.class);
			assertEquals(feedback.getString(R.string.app_name) + "\t识别很快\t13800000000\n",
					new String(Files.readAllBytes(kept.toPath()), StandardCharsets.UTF_8));
		} finally {
			server.destroy();
			kept.delete();
		}
	}

	@Test
	public void typingIntoAFullBoxKeepsItsTextAndLimit() {
		FeedBackActivity feedback = feedback();
		EditText contact = (EditText) feedback.findViewById(R.id.ET_contect_way_words);
		String full = "1234567890".repeat(7);
		contact.setText(full);
		contact.setSelection(10);
		contact.getText().insert(10, "abc");
		assertEquals(full, contact.getText().toString());
		assertEquals(10, contact.getSelectionStart());
		EditText words = (EditText) feedback.findViewById(R.id.ET_yourfeedback_words);
		words.setText("好".repeat(500));
		words.setSelection(250);
		words.getText().insert(250, "很好用");
		assertEquals("好".repeat(500), words.getText().toString());
	}

	@Test
	public void emptyFeedbackIsRefused() {
		FeedBackActivity feedback = feedback();
		feedback.findViewById(R.id.imgbtn_submit_feedback).performClick();
		assertEquals(feedback.getString(R.string.please_write_feedback), toastText());
		assertNull(shadowOf(feedback).getNextStartedActivity());
	}

	@Test
	public void theVersionScreenListsTheEnginesVersion() {
		VersionInfoActivity version = start(VersionInfoActivity.class, new Intent());
		ListView rows = (ListView) version.findViewById(R.id.listview_version_info_data);
		assertEquals(new BusinessCardAPI().ObtainVersionInfo(), rows.getAdapter().getItem(2));
	}

	@Test
	public void contactUsDialsAndWrites() throws Exception {
		ContactUsActivity contact = start(ContactUsActivity.class, new Intent());
		ListView rows = (ListView) contact.findViewById(R.id.listview_contact_us_data);
		rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
		Intent dial = shadowOf(contact).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals(Uri.parse("tel:10000000000"), dial.getData());
		rows.performItemClick(rows.getAdapter().getView(3, null, rows), 3, 3);
		Intent mail = shadowOf(contact).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertArrayEquals(new String[] { "service@company.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertAMailAppTakes(mail);
	}
}
