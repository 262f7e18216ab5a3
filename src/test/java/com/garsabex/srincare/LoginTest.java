/*
 * Drives the app's start through Robolectric: the loading screen shows the version, starts the
 * login screen for a result, and then goes on to the main screen or stops at a dialog. openLogin
 * and logIn hold the shared steps, and logIn hands the login result back to the loading activity
 * itself. Each test opens a new loading activity, and the last test changes the server's app
 * version only inside try/finally.
 */
package com.garsabex.srincare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The start against the stand-in server: version check, login, loading, the main screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTest {

	/**
	 * Takes the intent the loading screen used, so the login activity built from it can later
	 * return its result to that same caller.
	 */
	private Activity_Login openLogin(Activity_Loading loading) {
		waitStarted(loading, Activity_Login.class);
		ShadowActivity.IntentForResult login = shadowOf(loading).getNextStartedActivityForResult();
		// The loading screen must ask for the login with request code 1; any other code fails the
		// test here.
		assertEquals(1, login.requestCode);
		return open(Activity_Login.class, login.intent);
	}

	/**
	 * Logs in as "tester" with the given password; bKeep ticks the auto-login box, which the first
	 * test's second start depends on.
	 */
	private void logIn(Activity_Loading loading, String strPW, boolean bKeep) {
		Activity_Login login = openLogin(loading);
		((EditText) login.findViewById(R.id.activity_login_edtID)).setText("tester");
		((EditText) login.findViewById(R.id.activity_login_edtPW)).setText(strPW);
		((CheckBox) login.findViewById(R.id.activity_login_chkAutoLogin)).setChecked(bKeep);
		login.findViewById(R.id.activity_login_btnLogin).performClick();
		// The click must finish the login activity before this returns; only then are its result
		// code and intent set.
		assertTrue(login.isFinishing());
		// Robolectric passes no results between activities by itself, so the login's result code
		// and intent are delivered to the loading activity here; without this the loading screen
		// gets no result.
		shadowOf(loading).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
	}

	@Test
	public void loginLoadsTheShopAndTheNextStartUsesTheSavedLogin() {
		Activity_Loading loading = open(Activity_Loading.class, null);
		logIn(loading, "test1234", true);
		Intent main = waitStarted(loading, Activity_Main.class);
		assertEquals("Ver 1.0.0", ((TextView) loading.findViewById(R.id.textVer)).getText().toString());
		assertEquals("홍길동", app.GetUserName());
		assertTrue(app.GetCategoryCount() > 0);
		assertTrue(app.GetNotification(0).length() > 1);
		assertTrue(app.GetEventMsg().length() > 1);
		assertTrue(app.GetParcelServiceInfo().strAddr.length() > 1);
		open(Activity_Main.class, main);

		// A second loading activity in the same test; it finds the login saved by the first run
		// with bKeep true.
		Activity_Loading again = open(Activity_Loading.class, null);
		waitStarted(again, Activity_Main.class);	// first and only start: no login screen
	}

	@Test
	public void wrongPasswordIsRefusedAndReturnsToLogin() {
		Activity_Loading loading = open(Activity_Loading.class, null);
		logIn(loading, "test1234test1234test1234test1234", false);	// longer than the packet's 30-byte field
		AlertDialog dlg = waitDialog("패스워드가 일치하지 않습니다.");
		dlg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Dismissing the dialog must bring the login screen back, again with request code 1.
		openLogin(loading);
	}

	@Test
	public void newerServerVersionAsksForTheUpdate() {
		// 101 is above the 100 that the finally block restores, so the version check must ask for
		// the update.
		server.setAppVersion(101);
		try {
			Activity_Loading loading = open(Activity_Loading.class, null);
			AlertDialog dlg = waitDialog("앱이 업데이트 되었습니다.\r\n플레이 스토어로 이동합니다.");
			dlg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// The button finishes the loading screen, and its last started intent must open the
			// store page for this package.
			waitFor(() -> loading.isFinishing());
			assertEquals("market://details?id=com.garsabex.srincare", shadowOf(loading).getNextStartedActivity().getDataString());
		} finally {
			server.setAppVersion(100);
		}
	}
}
