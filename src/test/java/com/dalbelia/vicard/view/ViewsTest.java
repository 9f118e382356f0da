/*
 * Checks the custom views through the screens that use them: cancelling an action sheet,
 * SlideListView's slid row and the buttons it uncovers, MyLetterListView's letter strip moving the
 * list, and RoundProgressBar's drawing at and beyond its maximum.
 */
package com.dalbelia.vicard.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbelia.vicard.ProgramTest;
import com.dalbelia.vicard.activity.GroupManageActivity;
import com.dalbelia.vicard.activity.PersonalMainActivity;
import com.dalbelia.vicard.activity.R;
import com.dalbelia.vicard.activity.ViCardDetailedInformation;
import com.dalbelia.vicard.utils.SqilteOpera;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class ViewsTest extends ProgramTest {

	@Test
	public void anActionSheetsCancelReportsNothing() {
		storeCard("张三", "", "", "13800000001", "");
		PersonalMainActivity main = start(PersonalMainActivity.class, new Intent());
		((ListView) main.findViewById(R.id.list_vicard_personal_show_infomations)).performItemClick(null, 1, 1);
		ViCardDetailedInformation details = next(main, ViCardDetailedInformation.class);
		details.findViewById(R.id.iv_search_personal_detailedInfos_cell_phone).performClick();
		// Cancel must close the sheet and start no dial activity.
		tapInDialog(details.getString(R.string.cancel));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(details).getNextStartedActivity());
	}

	@Test
	public void aRowDraggedSidewaysUncoversButtonsThatWork() {
		SqilteOpera.insertGroupNames(app(), "同事");
		SqilteOpera.insertGroupNames(app(), "朋友");
		GroupManageActivity manage = start(GroupManageActivity.class, new Intent());
		SlideListView list = (SlideListView) manage.findViewById(R.id.list_group_manage_groupnames);
		View row = slideRow(list, 1);
		assertTrue(list.isSlided);
		assertEquals(3, list.getSlidePosition());
		int width = list.getWidth();
		// The row is scrolled by a quarter of the list width, truncated to an int; with a width of
		// 480 that is 120 pixels.
		assertEquals((int) (width * 0.25), row.getScrollX());
		// the rename button, now on screen
		float y = row.getTop() + row.getHeight() / 2f;
		// x at 80% of the width lies in the rightmost quarter that the slide uncovered. A down and
		// an up at one point with no move make a tap, and idle lets the click run.
		touch(list, MotionEvent.ACTION_DOWN, width * 0.8f, y);
		touch(list, MotionEvent.ACTION_UP, width * 0.8f, y);
		idle();
		assertEquals(manage.getString(R.string.modify_group),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_group_title)).getText().toString());
	}

	@Test
	public void theLetterStripMovesTheListToTheLetterTouched() {
		for (String name : new String[] { "Alice", "Bob", "Carol", "Dan", "Eve", "Frank", "Gina", "Zoe" }) {
			storeCard(name, "", "", "1", "");
		}
		PersonalMainActivity main = start(PersonalMainActivity.class, new Intent());
		MyLetterListView strip = (MyLetterListView) main.findViewById(R.id.vicard_personal_cityLetterListView);
		// y at 26.5/27 of the height is the middle of the last of 27 equal cells. The list must
		// move to Zoe, the eighth card, at position 7 plus headers.
		touch(strip, MotionEvent.ACTION_DOWN, strip.getWidth() / 2f, strip.getHeight() * 26.5f / 27);
		ListView list = (ListView) main.findViewById(R.id.list_vicard_personal_show_infomations);
		assertEquals(7 + list.getHeaderViewsCount(), list.getSelectedItemPosition());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theRingsProgressStopsAtItsMax() {
		// Native graphics mode makes the canvas really draw, so sameAs compares actual pixels.
		assertTrue(ring(150).sameAs(ring(100)));
		assertFalse(ring(50).sameAs(ring(100)));
	}

	private static Bitmap ring(int progress) {
		RoundProgressBar ring = new RoundProgressBar(app());
		// The ring is laid out at 100x100, the bitmap's size, so it has bounds to draw in.
		ring.layout(0, 0, 100, 100);
		ring.setProgress(progress);
		Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		ring.draw(new Canvas(bitmap));
		return bitmap;
	}
}
