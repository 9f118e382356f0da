package com.dalbelia.vicard.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbelia.vicard.ProgramTest;
import com.dalbelia.vicard.model.BeiZhuModel;
import com.dalbelia.vicard.utils.SqilteOpera;
import com.dalbelia.vicard.view.MyGallery;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DetailsTest extends ProgramTest {

	private static ViCardDetailedInformation details() {
		storeCard("张三", "经理", "乙公司", "13800000001 13800000002", "z@b.example");
		PersonalMainActivity main = start(PersonalMainActivity.class, new Intent());
		ListView list = (ListView) main.findViewById(R.id.list_vicard_personal_show_infomations);
		list.performItemClick(null, 1, 1);
		return next(main, ViCardDetailedInformation.class);
	}

	private static List<String> notes(ViCardDetailedInformation details) {
		ListView list = (ListView) details.findViewById(R.id.list_search_personal_detailedInfos_beizhu);
		List<String> notes = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			BeiZhuModel note = (BeiZhuModel) list.getAdapter().getItem(i);
			notes.add(note.getBeizhuText() != null ? note.getBeizhuText() : "image " + note.getBeizhuByte().length);
		}
		return notes;
	}

	@Test
	public void theDetailsShowTheFieldsAndThePicture() {
		ViCardDetailedInformation details = details();
		assertEquals("张三", ((TextView) details.findViewById(R.id.tv_search_personal_detailedInfos_userName)).getText().toString());
		ImageView picture = (ImageView) details.findViewById(R.id.iv_search_personal_detailedInfos_pic);
		assertEquals(40, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
		details.findViewById(R.id.btn_search_personal_detailedInfos_details).performClick();
		ListView fields = (ListView) details.findViewById(R.id.list_search_personal_detailedInfos);
		List<Object> shown = new ArrayList<Object>();
		for (int i = 0; i < fields.getAdapter().getCount(); i++) {
			shown.add(fields.getAdapter().getItem(i));
		}
		assertTrue(shown.toString(), shown.containsAll(List.of("移动电话", "13800000001", "13800000002", "电子邮件", "z@b.example", "公司", "乙公司")));
	}

	@Test
	public void aTextNoteAddedShowsInTheNotesTab() {
		ViCardDetailedInformation details = details();
		details.findViewById(R.id.btn_search_personal_detailedInfos_beizhu).performClick();
		details.findViewById(R.id.btn_search_personal_detailedInfos_addtextnote).performClick();
		CreateBeiZhuTextActivtiy note = next(details, CreateBeiZhuTextActivtiy.class);
		((EditText) note.findViewById(R.id.et_create_beizhu_textnote_edit)).setText("周五回电");
		note.findViewById(R.id.btn_create_beizhu_textnote_save).performClick();
		details = next(note, ViCardDetailedInformation.class);
		idle();
		assertTrue(notes(details).toString(), notes(details).contains("周五回电"));
		// the note opens to be changed
		ListView list = (ListView) details.findViewById(R.id.list_search_personal_detailedInfos_beizhu);
		list.performItemClick(null, 0, 0);
		ActivityController<CreateBeiZhuTextActivtiy> opened = Robolectric.buildActivity(CreateBeiZhuTextActivtiy.class,
				shadowOf(details).getNextStartedActivity()).setup();
		EditText text = (EditText) opened.get().findViewById(R.id.et_create_beizhu_textnote_edit);
		assertEquals("周五回电", text.getText().toString());
		// a change not yet saved outlasts leaving the app and coming back
		text.setText("周五下午回电");
		opened.pause().stop().restart().start().resume();
		assertEquals("周五下午回电", text.getText().toString());
	}

	@Test
	public void anImageNoteFromAPictureShowsAndADeletedNoteGoes() throws Exception {
		File picture = pictureFile("note.jpg");
		ViCardDetailedInformation details = details();
		details.findViewById(R.id.btn_search_personal_detailedInfos_beizhu).performClick();
		details.findViewById(R.id.btn_search_personal_detailedInfos_addimagenote).performClick();
		tapInDialog(details.getString(R.string.chooserpicture));
		Intent gallery = shadowOf(details).getNextStartedActivity();
		shadowOf(details).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		idle();
		List<String> notes = notes(details);
		assertEquals(notes.toString(), 2, notes.size());
		assertTrue(notes.toString(), notes.get(1).startsWith("image "));

		// the image note opens full screen
		ListView list = (ListView) details.findViewById(R.id.list_search_personal_detailedInfos_beizhu);
		list.performItemClick(null, 0, 0);
		CreateBeiZhuImageActivity image = next(details, CreateBeiZhuImageActivity.class);
		MyGallery pictures = (MyGallery) image.findViewById(R.id.mygallery);
		assertEquals(32, ((BitmapDrawable) ((ImageView) pictures.getAdapter().getView(0, null, pictures)).getDrawable()).getBitmap().getWidth());
		// two fingers spread apart enlarge the picture past the screen's width
		MotionEvent.PointerProperties[] fingers = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		fingers[1].id = 1;
		MotionEvent.PointerCoords one = new MotionEvent.PointerCoords(), two = new MotionEvent.PointerCoords();
		one.x = 100;
		two.x = 200;
		one.y = two.y = 300;
		long now = SystemClock.uptimeMillis();
		pictures.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, fingers, new MotionEvent.PointerCoords[] { one }, 0, 0, 1, 1, 0, 0, 0, 0));
		pictures.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, fingers,
				new MotionEvent.PointerCoords[] { one, two }, 0, 0, 1, 1, 0, 0, 0, 0));
		two.x = 400;
		pictures.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 2, fingers, new MotionEvent.PointerCoords[] { one, two }, 0, 0, 1, 1, 0, 0, 0, 0));
		assertTrue(pictures.getSelectedView().getLayoutParams().width > image.getResources().getDisplayMetrics().widthPixels);

		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete_ok).performClick();
		idle();
		assertEquals(List.of(details.getString(R.string.addCardinfos)), notes(details));
	}

	@Test
	public void aCardDeletedFromTheDetailsIsGone() {
		ViCardDetailedInformation details = details();
		details.findViewById(R.id.iv_search_personal_detailedInfos_cell_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete_ok).performClick();
		next(details, PersonalMainActivity.class);
		assertEquals(0, SqilteOpera.selectCardInfos(app()).size());
	}

	@Test
	public void callTextAndMailCarryTheChosenNumberOrAddress() throws Exception {
		ViCardDetailedInformation details = details();
		details.findViewById(R.id.iv_search_personal_detailedInfos_cell_phone).performClick();
		tapInDialog("13800000002");
		assertEquals(Uri.parse("tel:13800000002"), shadowOf(details).getNextStartedActivity().getData());
		details.findViewById(R.id.iv_search_personal_detailedInfos_cell_messege).performClick();
		tapInDialog("13800000001");
		assertEquals(Uri.parse("smsto:13800000001"), shadowOf(details).getNextStartedActivity().getData());
		details.findViewById(R.id.iv_search_personal_detailedInfos_cell_email).performClick();
		tapInDialog("z@b.example");
		Intent mail = shadowOf(details).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertNotNull(mail);
		assertArrayEquals(new String[] { "z@b.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertAMailAppTakes(mail);
	}
}
