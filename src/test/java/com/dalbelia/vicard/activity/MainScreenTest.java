/*
 * Exercises PersonalMainActivity, the card list: sorting by name or by company with section
 * letters, the group drop-down, the sliding row buttons that dial, text and mail, multi-choice
 * delete, and adding a card from a gallery picture. Cards are stored before the activity starts.
 * Results are read from HorizontalSlideAdapter.cardInfos, a static list the adapter shares, or
 * from rows the adapter builds. Action sheets are answered with tapInDialog, and started
 * activities are inspected through the activity's shadow.
 */
package com.dalbelia.vicard.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbelia.vicard.ProgramTest;
import com.dalbelia.vicard.adapter.HorizontalSlideAdapter;
import com.dalbelia.vicard.model.CardModel;
import com.dalbelia.vicard.utils.SqilteOpera;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import dalbelia.BusinessCard.android.BuCardBean;

public class MainScreenTest extends ProgramTest {

	/**
	 * Reads the names in display order from the adapter's static list, so the result reflects
	 * whichever activity filled that list last.
	 */
	private static List<String> names() {
		List<String> names = new ArrayList<String>();
		for (CardModel card : HorizontalSlideAdapter.cardInfos) {
			names.add(card.getUserName());
		}
		return names;
	}

	/** The section letter each row shows, "" where the row continues the section above. */
	private static List<String> letters(PersonalMainActivity main) {
		// Each row is built fresh through getView, offset by the header count, so no layout is
		// needed and off-screen rows count too. This relies on cardInfos and the adapter sharing
		// length and order.
		ListView list = (ListView) main.findViewById(R.id.list_vicard_personal_show_infomations);
		List<String> letters = new ArrayList<String>();
		for (int i = 0; i < HorizontalSlideAdapter.cardInfos.size(); i++) {
			TextView letter = (TextView) list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list).findViewById(R.id.tv_NameSort);
			letters.add(letter.getVisibility() == View.VISIBLE ? letter.getText().toString() : "");
		}
		return letters;
	}

	@Test
	public void theListShowsTheCardsByNameWithTheirLetters() {
		storeCard("张三", "经理", "乙公司", "13800000001", "z@b.example");
		storeCard("Alice", "工程师", "甲公司", "13800000002", "a@b.example");
		storeCard("Amy", "设计", "丙公司", "13800000003", "amy@b.example");
		storeCard("7up", "", "", "", "");
		PersonalMainActivity main = start(PersonalMainActivity.class, new Intent());
		// A name starting with a digit comes first under #, the Latin names follow, and 张三 is
		// filed under Z. Amy shares Alice's letter, so her letter view is hidden and reads as
		// empty.
		assertEquals(List.of("7up", "Alice", "Amy", "张三"), names());
		assertEquals(List.of("#", "A", "", "Z"), letters(main));
	}

	@Test
	public void theSortSheetSortsByCompanyAndKeepsTheChoice() {
		storeCard("张三", "经理", "乙公司", "1", "");
		storeCard("Alice", "工程师", "甲公司", "2", "");
		PersonalMainActivity main = start(PersonalMainActivity.class, new Intent());
		main.findViewById(R.id.iv_vicard_personal_add).performClick();
		// The add button opens an action sheet; choosing changeSort and then company switches the
		// order.
		tapInDialog(main.getString(R.string.changeSort));
		tapInDialog(main.getString(R.string.company));
		assertEquals(List.of("Alice", "张三"), names());
		// Sorted by company, 甲公司 comes before 乙公司, so Alice is first, with letters J and Y. A
		// fresh start shows the same letters, so the choice outlives the activity.
		assertEquals(List.of("J", "Y"), letters(start(PersonalMainActivity.class, new Intent())));
	}

	@Test
	public void theGroupDropDownShowsOnlyTheCardsOfTheGroup() {
		storeCard("Alice", "", "", "1", "");
		storeCard("Bob", "", "", "2", "");
		SqilteOpera.insertGroupNames(app(), "朋友");
		List<CardModel> bob = SqilteOpera.selectCardInfos(app()).subList(1, 2);
		// subList(1, 2) is Bob alone in storing order; moving him to group id 2 and then filtering
		// by 朋友 yields Bob, which ties that id to the group.
		SqilteOpera.updateCardGroupId(app(), bob, 2);
		PersonalMainActivity main = start(PersonalMainActivity.class, new Intent());
		main.findViewById(R.id.tv_vicard_personal_all).performClick();
		ListView groups = (ListView) main.findViewById(R.id.list_vicard_personal_show_infomation);
		assertEquals(View.VISIBLE, groups.getVisibility());
		// all, not grouped, 朋友, manage groups
		assertEquals(4, groups.getAdapter().getCount());
		// The row for position 2 is built first because the click below passes no view, so the
		// listener works from the position alone.
		groups.getAdapter().getView(2, null, groups);
		groups.performItemClick(null, 2, 2);
		assertEquals(List.of("Bob"), names());
		assertEquals("朋友", ((TextView) main.findViewById(R.id.tv_vicard_personal_all)).getText().toString());
	}

	@Test
	public void aRowsButtonsDialTextAndMailItsCard() {
		storeCard("Alice", "", "", "1111", "a@b.example");
		storeCard("Bob", "", "", "2222 3333", "b@b.example");
		PersonalMainActivity main = start(PersonalMainActivity.class, new Intent());
		ListView list = (ListView) main.findViewById(R.id.list_vicard_personal_show_infomations);
		// Sliding row 1 uncovers Bob's buttons; holding still afterwards must neither close the
		// row nor enter multi-choice mode.
		View bob = slideRow(list, 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // well past a long press
		assertTrue(bob.getScrollX() > 0);
		assertFalse(HorizontalSlideAdapter.isClickMulChooser);
		bob.findViewById(R.id.imbtn_cell_call).performClick();
		// Bob's phone field holds two numbers separated by a space, so each action asks which one
		// to use: picking 3333 dials tel:3333 and picking 2222 texts smsto:2222.
		tapInDialog("3333");
		assertEquals(Uri.parse("tel:3333"), shadowOf(main).getNextStartedActivity().getData());
		bob.findViewById(R.id.imbtn_cell_massage).performClick();
		tapInDialog("2222");
		assertEquals(Uri.parse("smsto:2222"), shadowOf(main).getNextStartedActivity().getData());
		bob.findViewById(R.id.imbtn_cell_email).performClick();
		tapInDialog("b@b.example");
		// Mail is sent through a chooser, so the address sits in the wrapped EXTRA_INTENT.
		Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("b@b.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
	}

	@Test
	public void theChosenCardsAreDeleted() {
		storeCard("Alice", "", "", "1", "");
		storeCard("Bob", "", "", "2", "");
		storeCard("Carol", "", "", "3", "");
		PersonalMainActivity main = start(PersonalMainActivity.class, new Intent());
		ListView list = (ListView) main.findViewById(R.id.list_vicard_personal_show_infomations);
		// Idling lets the list lay out, so its child views exist before the touch.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		touch(list, MotionEvent.ACTION_DOWN, 10, list.getChildAt(2).getTop() + 10); // a long press, without a slide
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(HorizontalSlideAdapter.isClickMulChooser);
		// Checking cards 0 and 2 (Alice and Carol) and confirming the delete must leave only Bob,
		// both on screen and in the database.
		HorizontalSlideAdapter.cardInfos.get(0).setChecked(true);
		HorizontalSlideAdapter.cardInfos.get(2).setChecked(true);
		main.findViewById(R.id.iv_tab_cell_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete_ok).performClick();
		assertEquals(List.of("Bob"), names());
		assertEquals(1, SqilteOpera.selectCardInfos(app()).size());
	}

	@Test
	public void aGalleryPictureIsRecognisedAndOpensTheEditScreen() throws Exception {
		// The gallery answer carries this file's Uri. The app must pass the file's path to
		// BuCardBean as lpFileName, and the recognition result must open CardInfosEditActivity
		// with a RecogValue bundle.
		File picture = pictureFile("card.jpg");
		PersonalMainActivity main = start(PersonalMainActivity.class, new Intent());
		main.findViewById(R.id.iv_vicard_personal_add).performClick();
		tapInDialog(main.getString(R.string.chooserpicture));
		Intent gallery = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		shadowOf(main).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		Intent recognition = shadowOf(main).getNextStartedActivity();
		assertEquals(BuCardBean.class.getName(), recognition.getComponent().getClassName());
		assertEquals(picture.getPath(), recognition.getStringExtra("lpFileName"));
		shadowOf(main).receiveResult(recognition, Activity.RESULT_OK, recognise(recognition));
		CardInfosEditActivity edit = next(main, CardInfosEditActivity.class);
		assertNotNull(edit.getIntent().getBundleExtra("RecogValue"));
	}
}
