/*
 * Drives the group screens through Robolectric: the create, rename and delete dialogs of
 * GroupManageActivity, and the move of checked cards from the main list into a group through
 * AddGroupActivity. Each test acts through views and dialogs, then checks the stored result with
 * SqilteOpera, so the assertions rest on the database rather than on the screen. The helpers act
 * on the latest dialog, so each must run right after the click that opened it.
 */
package com.dalbelia.vicard.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dalbelia.vicard.ProgramTest;
import com.dalbelia.vicard.adapter.HorizontalSlideAdapter;
import com.dalbelia.vicard.model.CardModel;
import com.dalbelia.vicard.model.GroupModel;
import com.dalbelia.vicard.utils.SqilteOpera;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class GroupsTest extends ProgramTest {

	/**
	 * Collects the stored group names in the order selectGroupNames yields them; the list
	 * comparisons below depend on that order following creation.
	 */
	private static List<String> groups() {
		List<String> names = new ArrayList<String>();
		for (GroupModel group : SqilteOpera.selectGroupNames(app())) {
			names.add(group.getGroup_name());
		}
		return names;
	}

	/**
	 * A null name leaves the text field untouched, as for the delete confirmation, which has
	 * nothing to type; OK is pressed in both cases.
	 */
	private static void answerDialog(String name) {
		if (name != null) {
			((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_dialog_group_groupname)).setText(name);
		}
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_group_ok).performClick();
	}

	/** Slides the row of the group list at index open, also after the list was refilled, and taps a button of it. */
	private static void tapRowButton(ListView list, int index, int button) {
		View row = slideRow(list, index);
		// A positive horizontal scroll proves the slide uncovered the row's buttons before one of
		// them is tapped.
		assertTrue(row.getScrollX() > 0);
		row.findViewById(button).performClick();
	}

	@Test
	public void aGroupIsCreatedRenamedAndDeletedAndARepeatedNameRefused() {
		GroupManageActivity manage = start(GroupManageActivity.class, new Intent());
		manage.findViewById(R.id.btn_group_manage_create).performClick();
		answerDialog("同事");
		manage.findViewById(R.id.btn_group_manage_create).performClick();
		answerDialog("朋友");
		manage.findViewById(R.id.btn_group_manage_create).performClick();
		answerDialog("同事");
		assertEquals(manage.getString(R.string.same_group), ShadowToast.getTextOfLatestToast());
		// Clearing the toast record makes the next check see only a toast raised by the following
		// create.
		ShadowToast.reset();
		manage.findViewById(R.id.btn_group_manage_create).performClick();
		// The name of the built-in all entry is refused on create, just like an existing group.
		answerDialog(manage.getString(R.string.all));
		assertEquals(manage.getString(R.string.same_group), ShadowToast.getTextOfLatestToast());
		assertEquals(List.of("同事", "朋友"), groups());

		ListView list = (ListView) manage.findViewById(R.id.list_group_manage_groupnames);
		tapRowButton(list, 1, R.id.btn_activtiy_item_group_name_modify);
		// Renaming the second group to the all entry's name is accepted, as the next list check
		// shows.
		answerDialog(manage.getString(R.string.all));
		manage.findViewById(R.id.btn_group_manage_create).performClick();
		answerDialog("Tennis");
		assertEquals(List.of("同事", manage.getString(R.string.all), "Tennis"), groups());
		// Deleting row 0 removes the first group, which leaves the renamed group and Tennis.
		tapRowButton(list, 0, R.id.btn_activtiy_item_group_name_delete);
		answerDialog(null);
		assertEquals(List.of(manage.getString(R.string.all), "Tennis"), groups());
	}

	@Test
	public void theChosenCardsMoveIntoTheGroupAndAreListedUnderIt() {
		storeCard("Alice", "", "", "1", "");
		storeCard("Bob", "", "", "2", "");
		storeCard("Carol", "", "", "3", "");
		// 朋友 is inserted first so that it sits at picker position 2, after the create row and the
		// not-grouped row; the thirty filler groups follow it.
		SqilteOpera.insertGroupNames(app(), "朋友");
		for (int i = 1; i <= 30; i++) {
			SqilteOpera.insertGroupNames(app(), "组" + i);
		}
		PersonalMainActivity main = start(PersonalMainActivity.class, new Intent());
		ListView list = (ListView) main.findViewById(R.id.list_vicard_personal_show_infomations);
		// A long click on list position 1 switches the main list into multi-choice mode. Cards 0
		// and 2, which are Alice and Carol in name order, are then checked directly in the
		// adapter's shared list.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		HorizontalSlideAdapter.cardInfos.get(0).setChecked(true);
		HorizontalSlideAdapter.cardInfos.get(2).setChecked(true);
		main.findViewById(R.id.iv_tab_cell_group).performClick();
		AddGroupActivity add = next(main, AddGroupActivity.class);
		ListView groups = (ListView) add.findViewById(R.id.listview_add_group_data);
		// the create row, not grouped, 朋友
		groups.performItemClick(groups.getAdapter().getView(2, null, groups), 2, 2);
		// the list, longer than the screen, is laid out, scrolled down half a screen at a time and back: its rows are reused
		for (int by : new int[] { 0, 1, 1, 1, -1, -1, -1 }) {
			// The first step scrolls by 0 and only lets layout happen. The next three go down half
			// a screen each, and the last three come back up; each step idles the main looper 100
			// ms so the pending scroll work runs.
			groups.scrollListBy(by * groups.getHeight() / 2);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		// OK must keep the choice made before scrolling, so recycled rows must not lose or move
		// the check on 朋友.
		add.findViewById(R.id.btn_add_group_ok).performClick();
		next(add, PersonalMainActivity.class);
		List<String> names = new ArrayList<String>();
		for (CardModel card : SqilteOpera.selectCardInfos(app(), "朋友")) {
			names.add(card.getUserName());
		}
		assertEquals(List.of("Alice", "Carol"), names);
	}
}
