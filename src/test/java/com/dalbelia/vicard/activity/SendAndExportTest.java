/*
 * Covers moving cards between the app and the contacts provider, and sending mail or texts to
 * chosen cards. ExportCardInfosActivity runs in export or import mode according to its flag extra.
 * Each test fills one side, checks every row, confirms, and reads the other side back. The list
 * loads asynchronously, so tests wait for its adapter, and one test holds a database transaction
 * open to press OK before loading ends. The send tests start SendEmailAndMessageActivtiy with card
 * ids and inspect the intent it starts.
 */
package com.dalbelia.vicard.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.widget.ListView;

import com.dalbelia.vicard.ProgramTest;
import com.dalbelia.vicard.model.CardModel;
import com.dalbelia.vicard.utils.SqilteOpera;
import com.dalbelia.vicard.utils.SqliteHelperUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.lang.reflect.Field;
import java.util.List;

import host.contacts.ContactsStandIn;

public class SendAndExportTest extends ProgramTest {

	@Before
	public void contactsProvider() {
		// A provider of ContactsStandIn is registered under ContactsContract.AUTHORITY before each
		// test, so the app's contacts queries and inserts reach it.
		Robolectric.setupContentProvider(ContactsStandIn.class, ContactsContract.AUTHORITY);
	}

	/** Opens export or import, waits for its list, and confirms with every row checked. */
	private static void exchange(String flag) throws Exception {
		ExportCardInfosActivity screen = start(ExportCardInfosActivity.class, new Intent().putExtra("flag", flag));
		ListView list = (ListView) screen.findViewById(R.id.listview_export_card_infos_cardmodels);
		// Both waits are needed: the adapter is set only once loading ends, and the main screen is
		// started only after the copy finishes.
		waitUntil(() -> list.getAdapter() != null);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		}
		screen.findViewById(R.id.btn_export_card_infos_ok).performClick();
		waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
		// After an exchange the main screen is opened with index 1; the default of 0 makes a
		// missing extra fail.
		assertEquals(1, next(screen, PersonalMainActivity.class).getIntent().getIntExtra("index", 0));
	}

	private static List<String> column(Uri uri, String column) {
		List<String> values = new ArrayList<String>();
		// A null projection returns all of the provider's columns; each value is read as a string,
		// in the provider's row order.
		Cursor cursor = app().getContentResolver().query(uri, null, null, null, null);
		while (cursor.moveToNext()) {
			values.add(cursor.getString(cursor.getColumnIndex(column)));
		}
		cursor.close();
		return values;
	}

	@Test
	public void exportedCardsBecomeContactsWithTheirNumbersAndMail() throws Exception {
		storeCard("Alice", "工程师", "甲公司", "13800000001", "a@b.example");
		storeCard("Bob", "经理", "乙公司", "13800000002", "b@b.example");
		exchange("export");
		assertEquals(List.of("Alice", "Bob"), column(ContactsContract.Contacts.CONTENT_URI, ContactsContract.Contacts.DISPLAY_NAME));
		assertEquals(List.of("13800000001", "13800000002"), column(Phone.CONTENT_URI, Phone.NUMBER));
		assertEquals(List.of("a@b.example", "b@b.example"), column(Email.CONTENT_URI, Email.DATA));
	}

	@Test
	public void okWhileTheListIsStillLoadingAsksForAChoice() throws Exception {
		storeCard("Alice", "", "", "13800000001", "");
		// Reflection reaches the private static helper of SqliteHelperUtils, so the transaction is
		// opened on the same database the activity reads.
		Field helper = SqliteHelperUtils.class.getDeclaredField("sqlitehelper");
		helper.setAccessible(true);
		SQLiteDatabase database = ((SQLiteOpenHelper) helper.get(null)).getWritableDatabase();
		database.beginTransaction(); // holds the list's query back until it ends
		ExportCardInfosActivity screen = start(ExportCardInfosActivity.class, new Intent().putExtra("flag", "export"));
		// Pressed while the query waits, OK finds no checked row and toasts choosedata. Ending the
		// transaction then lets loading finish, and the last wait keeps that work from outliving
		// the test.
		screen.findViewById(R.id.btn_export_card_infos_ok).performClick();
		database.endTransaction();
		assertEquals(screen.getString(R.string.choosedata), ShadowToast.getTextOfLatestToast());
		ListView list = (ListView) screen.findViewById(R.id.listview_export_card_infos_cardmodels);
		waitUntil(() -> list.getAdapter() != null);
	}

	@Test
	public void anImportedContactBecomesACardWithItsFields() throws Exception {
		// A raw contact is created with no values. Its id is the last path segment of the returned
		// Uri, and each data row below links to it through RAW_CONTACT_ID.
		long id = Long.parseLong(app().getContentResolver().insert(RawContacts.CONTENT_URI, new ContentValues()).getLastPathSegment());
		String[][] rows = { { StructuredName.CONTENT_ITEM_TYPE, StructuredName.DISPLAY_NAME, "李四" },
				{ Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, "13900000009" }, { Email.CONTENT_ITEM_TYPE, Email.DATA, "l@b.example" },
				{ Organization.CONTENT_ITEM_TYPE, Organization.COMPANY, "丙公司" } };
		for (String[] row : rows) {
			ContentValues values = new ContentValues();
			values.put(Data.RAW_CONTACT_ID, id);
			values.put(Data.MIMETYPE, row[0]);
			values.put(row[1], row[2]);
			// Phone rows are marked TYPE_MOBILE, and the import is expected to store them as the
			// card's mobile phone.
			if (row[0].equals(Phone.CONTENT_ITEM_TYPE)) {
				values.put(Phone.TYPE, Phone.TYPE_MOBILE);
			}
			app().getContentResolver().insert(Data.CONTENT_URI, values);
		}
		exchange("import");
		List<CardModel> cards = SqilteOpera.selectCardInfos(app());
		assertEquals(1, cards.size());
		assertEquals("李四", cards.get(0).getUserName());
		assertEquals("13900000009", cards.get(0).getMobilePhone());
		assertEquals("l@b.example", cards.get(0).getEmail());
		assertEquals("丙公司", cards.get(0).getCompany());
	}

	@Test
	public void theMailGoesToTheCheckedAddressesOnly() throws Exception {
		// Alice holds two addresses separated by a space, so the send list shows one row per
		// address: three rows for two cards.
		storeCard("Alice", "", "", "", "a@b.example a2@b.example");
		storeCard("Bob", "", "", "", "b@b.example");
		ArrayList<String> ids = new ArrayList<String>();
		for (CardModel card : SqilteOpera.selectCardInfos(app())) {
			ids.add(String.valueOf(card.getCard_id()));
		}
		SendEmailAndMessageActivtiy send = start(SendEmailAndMessageActivtiy.class,
				new Intent().putStringArrayListExtra("selected_card_ids", ids).putExtra("flag", "email"));
		ListView list = (ListView) send.findViewById(R.id.list_send_email_message);
		assertEquals(3, list.getAdapter().getCount());
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		send.findViewById(R.id.btn_send_email_ok).performClick();
		Intent mail = shadowOf(send).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertArrayEquals(new String[] { "a@b.example", "b@b.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertAMailAppTakes(mail);
	}

	@Test
	public void aTextMessageWithNoNumberCheckedIsRefused() {
		storeCard("Alice", "", "", "1111", "");
		SendEmailAndMessageActivtiy send = start(SendEmailAndMessageActivtiy.class, new Intent().putStringArrayListExtra("selected_card_ids",
				new ArrayList<String>(List.of(String.valueOf(SqilteOpera.selectCardInfos(app()).get(0).getCard_id())))).putExtra("flag", "message"));
		// OK is pressed with nothing checked, so a toast asks for a choice and no activity is
		// started.
		send.findViewById(R.id.btn_send_email_ok).performClick();
		assertEquals(send.getString(R.string.choosedata), ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(send).getNextStartedActivity());
	}
}
