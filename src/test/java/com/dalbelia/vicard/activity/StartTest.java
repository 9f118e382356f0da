/*
 * Covers the launch screens. WelcomeActivity opens the main screen by itself after a wait, and on
 * a first tap it opens LoginActivity, but only once. LoginActivity's role popup selects company
 * login, which opens ManagerMainActivtiy, and its about button opens AboutActivity.
 */
package com.dalbelia.vicard.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.PopupWindow;

import com.dalbelia.vicard.ProgramTest;

import org.junit.Test;

public class StartTest extends ProgramTest {

	@Test
	public void theSplashOpensTheMainScreen() throws Exception {
		WelcomeActivity welcome = start(WelcomeActivity.class, new Intent());
		// The splash starts the next screen only after a delay, so the test polls until some
		// activity has been started.
		waitUntil(() -> shadowOf(welcome).peekNextStartedActivity() != null);
		next(welcome, PersonalMainActivity.class);
	}

	@Test
	public void aFirstTapOpensLoginOnlyOnce() throws Exception {
		WelcomeActivity welcome = start(WelcomeActivity.class, new Intent());
		welcome.findViewById(R.id.layout_welcome).performClick();
		Thread.sleep(1500); // well over the splash's own wait
		idle();
		next(welcome, LoginActivity.class);
		// Once Login has opened, nothing else is started, so the splash's timer does not also open
		// the main screen.
		assertEquals(null, shadowOf(welcome).getNextStartedActivity());
		WelcomeActivity again = start(WelcomeActivity.class, new Intent());
		again.findViewById(R.id.layout_welcome).performClick();
		// the splash's own wait may have opened the main screen meanwhile; Login is not opened
		for (Intent started; (started = shadowOf(again).getNextStartedActivity()) != null;) {
			assertEquals(PersonalMainActivity.class.getName(), started.getComponent().getClassName());
		}
	}

	@Test
	public void aCompanyUserLogsInToTheCompanyScreen() {
		LoginActivity login = start(LoginActivity.class, new Intent());
		login.findViewById(R.id.imbtn_register).performClick();
		PopupWindow first = shadowOf(app()).getLatestPopupWindow();
		// A second tap on the register button must dismiss the first popup; a new popup then
		// becomes the latest one.
		login.findViewById(R.id.imbtn_register).performClick();
		assertFalse(first.isShowing());
		PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
		// With the company user chosen in the popup, logging in by ID card opens the manager
		// screen.
		popup.getContentView().findViewById(R.id.iv_user_company).performClick();
		login.findViewById(R.id.btn_loginByIdCard).performClick();
		next(login, ManagerMainActivtiy.class);
		LoginActivity again = start(LoginActivity.class, new Intent());
		again.findViewById(R.id.imbtn_about).performClick();
		next(again, AboutActivity.class);
	}
}
