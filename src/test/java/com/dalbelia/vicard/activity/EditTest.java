/*
 * Checks the card edit screen: the rows it lists and what the database holds after a save. The
 * tests use helpers inherited from ProgramTest to start a screen, follow it to the next one and
 * store cards beforehand. The edit screen is reached from a recognition result, from the details
 * screen and from a list row's edit button. rows and type read the edit list and replay a
 * tap-type-confirm round trip through EditActivity.
 */
package com.dalbelia.vicard.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.dalbelia.vicard.ProgramTest;
import com.dalbelia.vicard.model.CardModel;
import com.dalbelia.vicard.utils.SqilteOpera;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EditTest extends ProgramTest {

	/**
	 * Casts each adapter item to a String and keeps adapter order, so index 0 is the name row.
	 */
	private static List<String> rows(CardInfosEditActivity edit) {
		ListView list = (ListView) edit.findViewById(R.id.list_edit_card_detailedInfos);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.add((String) list.getAdapter().getItem(i));
		}
		return rows;
	}

	/** Taps the row showing text, types value in the field screen and comes back to the edit screen. */
	private static CardInfosEditActivity type(CardInfosEditActivity edit, String text, String value) {
		ListView list = (ListView) edit.findViewById(R.id.list_edit_card_detailedInfos);
		// The text must equal a row exactly; its index serves as both position and id of the
		// click.
		int row = rows(edit).indexOf(text);
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		// Confirming the field screen leads back to a new edit screen, so callers must carry on
		// with the returned activity, as the reassignments of edit below do.
		EditActivity field = next(edit, EditActivity.class);
		((EditText) field.findViewById(R.id.et_edit_value)).setText(value);
		field.findViewById(R.id.btn_edit_card).performClick();
		return next(field, CardInfosEditActivity.class);
	}

	@Test
	public void aRecognitionResultListsEveryLabel() throws Exception {
		File picture = pictureFile("card.jpg");
		Intent result = recognise(new Intent().putExtra("lpFileName", picture.getPath()).putExtra("byteDataType", 2)
				.putExtra("returntype", "withvalue"));
		CardInfosEditActivity edit = start(CardInfosEditActivity.class,
				new Intent().putExtra("RecogValue", result.getBundleExtra("GetRecogResult")));
		// Each label is listed, empty, with its row to add a value (but the first, the name).
		int[] labels = { R.string.position_department, R.string.mobilephone, R.string.workphone,
				R.string.fax, R.string.email, R.string.company, R.string.address, R.string.postcode, R.string.webpage };
		List<String> rows = rows(edit);
		assertEquals("", rows.get(0));
		for (int label : labels) {
			// A row's text is the add, label and info strings joined with nothing between; the
			// whole list is the failure message.
			assertTrue(rows.toString(), rows.contains(edit.getString(R.string.add) + edit.getString(label) + edit.getString(R.string.info)));
		}
	}

	@Test
	public void aValueChangedFromTheDetailsUpdatesTheSameCard() {
		storeCard("张三", "经理", "乙公司", "13800000001", "z@b.example");
		PersonalMainActivity main = start(PersonalMainActivity.class, new Intent());
		((ListView) main.findViewById(R.id.list_vicard_personal_show_infomations)).performItemClick(null, 1, 1);
		ViCardDetailedInformation details = next(main, ViCardDetailedInformation.class);
		details.findViewById(R.id.btn_search_personal_detailedInfos_edit).performClick();
		CardInfosEditActivity edit = type(next(details, CardInfosEditActivity.class), "张三", "张三丰");
		edit.findViewById(R.id.btn_edit_card_save).performClick();
		next(edit, PersonalMainActivity.class);
		List<CardModel> cards = SqilteOpera.selectCardInfos(app());
		// One card afterwards shows the edit replaced the stored card instead of adding one; the
		// unchanged mobile number shows untouched fields survive.
		assertEquals(1, cards.size());
		assertEquals("张三丰", cards.get(0).getUserName());
		assertEquals("13800000001", cards.get(0).getMobilePhone());
	}

	@Test
	public void theListRowsEditButtonSavesOntoThatCardAndAnAddedValueIsKept() {
		storeCard("Alice", "", "甲公司", "1", "");
		storeCard("Bob", "", "乙公司", "2", "");
		PersonalMainActivity main = start(PersonalMainActivity.class, new Intent());
		ListView list = (ListView) main.findViewById(R.id.list_vicard_personal_show_infomations);
		// Row 1 is Bob, the second card stored, so only his card should change.
		slideRow(list, 1).findViewById(R.id.imbtn_cell_edit).performClick();
		CardInfosEditActivity edit = next(main, CardInfosEditActivity.class);
		edit = type(edit, "Bob", "Robert");
		edit = type(edit, edit.getString(R.string.add) + edit.getString(R.string.mobilephone) + edit.getString(R.string.info), "3");
		edit.findViewById(R.id.btn_edit_card_save).performClick();
		next(edit, PersonalMainActivity.class);
		List<CardModel> cards = SqilteOpera.selectCardInfos(app());
		assertEquals(2, cards.size());
		assertEquals("Alice", cards.get(0).getUserName());
		assertEquals("Robert", cards.get(1).getUserName());
		// The added mobile value joins the existing one after a space: "2" plus "3" gives "2 3".
		assertEquals("2 3", cards.get(1).getMobilePhone());
	}

	@Test
	public void aCardStoredWithoutAPositionOpensToBeEditedFromTheListAndTheDetails() {
		// A null position must not stop the card from opening in the edit screen.
		storeCard("李四", null, "丙公司", "3", "");
		PersonalMainActivity main = start(PersonalMainActivity.class, new Intent());
		ListView list = (ListView) main.findViewById(R.id.list_vicard_personal_show_infomations);
		slideRow(list, 0).findViewById(R.id.imbtn_cell_edit).performClick();
		assertTrue(rows(next(main, CardInfosEditActivity.class)).contains("李四"));
		// Starts the list screen again so the second route, through the details screen, begins
		// from the list.
		main = start(PersonalMainActivity.class, new Intent());
		((ListView) main.findViewById(R.id.list_vicard_personal_show_infomations)).performItemClick(null, 1, 1);
		ViCardDetailedInformation details = next(main, ViCardDetailedInformation.class);
		details.findViewById(R.id.btn_search_personal_detailedInfos_edit).performClick();
		assertTrue(rows(next(details, CardInfosEditActivity.class)).contains("李四"));
	}
}
