package com.dalbelia.vicard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.content.ComponentName;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.dalbelia.vicard.utils.SqilteOpera;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import dalbelia.BusinessCard.android.BuCardBean;
import dalbelia.BusinessCard.android.RecogService;

/**
 * What the tests share: a new database for each test (the program keeps its database helper in
 * statics, as one process has one), cards stored as the program stores them, and screens started.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ProgramTest {

	@Before
	public void newDatabase() throws Exception {
		for (String[] holder : new String[][] { { "com.dalbelia.vicard.utils.SqliteHelperUtils", "sqlitehelper" },
				{ "com.dalbelia.vicard.utils.SqilteOpera", "sqliteHelperUtils" } }) {
			Field field = Class.forName(holder[0]).getDeclaredField(holder[1]);
			field.setAccessible(true);
			field.set(null, null);
		}
		SqilteOpera.noGroupOpera(app());
	}

	protected static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** A JPEG picture of the given size. */
	protected static byte[] jpeg(int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.GRAY);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	/** A JPEG picture file in the app's cache, as a gallery or a camera leaves one. */
	protected static File pictureFile(String name) throws IOException {
		File picture = new File(app().getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(picture);
		out.write(jpeg(64, 48));
		out.close();
		return picture;
	}

	/** Stores a card the way a recognised card is saved. */
	protected static void storeCard(String name, String position, String company, String mobile, String email) {
		SqilteOpera.insertRecogResult(Arrays.asList(new String[] { name, position, company },
				new String[] { company, "", "" }, new String[] { email }, new String[] { "" },
				new String[] { mobile, "" }, new String[] { "" }), app(), null, jpeg(40, 30));
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Starts the screen that activity started last, as Android would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity activity, Class<T> expected) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		org.junit.Assert.assertEquals(expected.getName(), intent.getComponent().getClassName());
		return start(expected, intent);
	}

	/** Taps the view showing text in the dialog shown last, an ActionSheet or the program's own. */
	protected static void tapInDialog(String text) {
		ArrayList<View> found = new ArrayList<View>();
		ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
		idle();
	}

	/** Starts the recognition screen, doing the host's part of binding its service. */
	protected static BuCardBean startRecognition(Intent intent) {
		RecogService service = Robolectric.buildService(RecogService.class).create().get();
		shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), RecogService.class), service.onBind(intent));
		return start(BuCardBean.class, intent);
	}

	/** Recognises a picture through the recognition screen. */
	protected static Intent recognise(Intent intent) throws Exception {
		BuCardBean bean = startRecognition(intent);
		waitUntil(bean::isFinishing);
		org.junit.Assert.assertEquals(Activity.RESULT_OK, shadowOf(bean).getResultCode());
		return shadowOf(bean).getResultIntent();
	}

	/** Lets the main looper run, as the host does, until done holds, for ten seconds at most. */
	protected static void waitUntil(BooleanSupplier done) throws InterruptedException {
		for (int wait = 0; wait < 200 && !done.getAsBoolean(); wait++) {
			Thread.sleep(50);
			idle();
		}
	}

	/** Touches view at (x, y), as a finger would. */
	protected static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/** Slides the list's row at index, past its headers, open, as a finger does before it taps a button of the row; gives the row. */
	protected static View slideRow(ListView list, int index) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		View row = list.getChildAt(index + list.getHeaderViewsCount());
		float y = row.getTop() + row.getHeight() / 2f;
		touch(list, MotionEvent.ACTION_DOWN, list.getWidth() * 0.95f, y);
		touch(list, MotionEvent.ACTION_MOVE, list.getWidth() * 0.5f, y);
		touch(list, MotionEvent.ACTION_MOVE, list.getWidth() * 0.05f, y);
		touch(list, MotionEvent.ACTION_UP, list.getWidth() * 0.05f, y);
		return row;
	}

	/** Asserts that a mail app, as a phone has one (it takes mailto: addresses), answers mail. */
	protected static void assertAMailAppTakes(Intent mail) throws Exception {
		ComponentName mailApp = new ComponentName("org.example.mail", "org.example.mail.Compose");
		ShadowPackageManager packages = shadowOf(app().getPackageManager());
		packages.addActivityIfNotPresent(mailApp);
		IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("mailto");
		packages.addIntentFilterForActivity(mailApp, filter);
		org.junit.Assert.assertNotNull(mail.resolveActivity(app().getPackageManager()));
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
