/*
 * Runs BuCardBean on a test picture under Robolectric and checks what comes out: once the returned
 * rows, each a field label under "Name" and its text under "Val", and once the toast shown when
 * the result finds no taker.
 */
package dalbelia.BusinessCard.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dalbelia.vicard.ProgramTest;
import com.dalbelia.vicard.activity.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class RecognitionTest extends ProgramTest {

	@Test
	public void withoutALicenceEveryFieldComesBackNamedAndEmpty() throws Exception {
		File picture = pictureFile("card.jpg");
		Intent intent = new Intent(app(), BuCardBean.class).putExtra("lpFileName", picture.getPath())
				.putExtra("byteDataType", 2).putExtra("returntype", "withvalue");
		@SuppressWarnings("unchecked")
		ArrayList<HashMap<String, String>> rows = (ArrayList<HashMap<String, String>>) recognise(intent)
				.getBundleExtra("GetRecogResult").getParcelableArrayList("list").get(0);
		// Thirteen rows come back, but only the first ten are checked by name, so rows 10 to 12
		// are held only to an empty "Val" by the loop below.
		assertEquals(13, rows.size());
		int[] labels = { R.string.userName, R.string.position_department, R.string.company, R.string.mobilephone1,
				R.string.workphone1, R.string.fax, R.string.email1, R.string.webpage1, R.string.postcode, R.string.address };
		for (int k = 0; k < labels.length; k++) {
			assertEquals(app().getString(labels[k]), rows.get(k).get("Name"));
		}
		for (HashMap<String, String> row : rows) {
			assertEquals("", row.get("Val"));
		}
	}

	@Test
	public void aResultThatNoAppTakesIsToldOfOnTheScreen() throws Exception {
		// With activity checking on, Robolectric throws ActivityNotFoundException when no activity
		// matches a started intent, so the test waits for a toast instead of a delivered result.
		shadowOf(app()).checkActivities(true);
		startRecognition(new Intent(app(), BuCardBean.class).putExtra("lpFileName", pictureFile("card.jpg").getPath())
				.putExtra("byteDataType", 2));
		waitUntil(() -> ShadowToast.getLatestToast() != null);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("没有找到应用程序"));
	}
}
