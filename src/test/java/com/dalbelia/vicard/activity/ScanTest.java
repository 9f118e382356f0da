/*
 * Runs the camera path end to end. CameraActivity takes a preview frame and hands it to
 * recognition; the recognised card is edited through CardInfosEditActivity and EditActivity,
 * saved, and then appears in the database and the main list. A Robolectric shadow replaces
 * Camera.takePicture so that the picture callback receives a fixed JPEG, which the test expects to
 * be stored as the card's image.
 */
package com.dalbelia.vicard.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;
import android.widget.ListView;

import com.dalbelia.vicard.ProgramTest;
import com.dalbelia.vicard.adapter.HorizontalSlideAdapter;
import com.dalbelia.vicard.model.CardModel;
import com.dalbelia.vicard.utils.SqilteOpera;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import java.util.List;

@Config(shadows = ScanTest.PictureCamera.class)
public class ScanTest extends ProgramTest {

	/**
	 * A 64x48 JPEG built once. PictureCamera passes it to every takePicture, and the saved card's
	 * bytes are compared with it.
	 */
	static final byte[] PICTURE = jpeg(64, 48);

	/** Robolectric's camera, taking a picture as a device would. */
	@Implements(Camera.class)
	public static class PictureCamera extends ShadowCamera {
		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback picture) {
			// Only the JPEG callback runs, synchronously and with a null camera; the shutter and
			// raw callbacks are never called.
			picture.onPictureTaken(PICTURE, null);
		}
	}

	@Test
	public void aScannedCardIsEditedSavedAndListed() throws Exception {
		CameraActivity camera = start(CameraActivity.class, new Intent());
		SurfaceView surface = (SurfaceView) camera.findViewById(R.id.surfaceView);
		SurfaceHolder holder = surface.getHolder();
		// The callbacks the activity registered on the fake holder are fired by hand with
		// surfaceCreated.
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		// 640*480*3/2 gives 460800 zero bytes. The activity must keep this very array, because
		// assertEquals on arrays compares references and not contents.
		byte[] frame = new byte[640 * 480 * 3 / 2];
		camera.onPreviewFrame(frame, null);
		camera.findViewById(R.id.iv_dalbelia_camera).performClick();
		assertEquals(frame, CameraActivity.recogBytes);

		Intent recognition = shadowOf(camera).getNextStartedActivity();
		// The default of -1 makes a missing byteDataType extra fail the check against 0.
		assertEquals(0, recognition.getIntExtra("byteDataType", -1));
		shadowOf(camera).receiveResult(recognition, Activity.RESULT_OK, recognise(recognition));
		CardInfosEditActivity edit = next(camera, CardInfosEditActivity.class);

		ListView rows = (ListView) edit.findViewById(R.id.list_edit_card_detailedInfos);
		// Row 0 opens the field editor; the value 王五 typed there must return to
		// CardInfosEditActivity and be saved with the card.
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		EditActivity field = next(edit, EditActivity.class);
		((EditText) field.findViewById(R.id.et_edit_value)).setText("王五");
		field.findViewById(R.id.btn_edit_card).performClick();
		edit = next(field, CardInfosEditActivity.class);
		edit.findViewById(R.id.btn_edit_card_save).performClick();
		next(edit, PersonalMainActivity.class);

		List<CardModel> cards = SqilteOpera.selectCardInfos(app());
		assertEquals(1, cards.size());
		assertEquals("王五", cards.get(0).getUserName());
		// The stored image is the camera's JPEG, not the preview frame that was sent to
		// recognition.
		assertArrayEquals(PICTURE, cards.get(0).getBytes());
		assertEquals("王五", HorizontalSlideAdapter.cardInfos.get(0).getUserName());
	}
}
