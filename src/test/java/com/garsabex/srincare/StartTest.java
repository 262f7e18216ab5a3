/*
 * Checks the launcher's start-up path with no reachable server. The server address is pointed at a
 * closed local port, and every permission but SMS is granted in advance. The test then answers the
 * SMS permission request and waits for the connection-failure dialog. Confirming that dialog must
 * finish the launcher.
 */
package com.garsabex.srincare;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** The launcher starts, asks for the SMS permission, and with no server listening shows its connection-failure dialog. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherShowsConnectionFailureWithoutServer() throws Exception {
		int nDeadPort;
		// Binding to port 0 gets a free port, and closing the socket right away leaves nothing
		// listening there.
		try (ServerSocket sock = new ServerSocket(0)) { nDeadPort = sock.getLocalPort(); }
		System.setProperty("srincare.server.host", "127.0.0.1");
		System.setProperty("srincare.server.port", String.valueOf(nDeadPort));
		// With these granted beforehand, the launcher's only permission request is for SMS.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);

		ActivityController<Activity_Loading> controller = Robolectric.buildActivity(Activity_Loading.class).setup();
		assertNotNull(controller.get().findViewById(R.id.textVer));
		ShadowActivity.PermissionsRequest ask = shadowOf(controller.get()).getLastRequestedPermission();
		assertArrayEquals(new String[] { Manifest.permission.RECEIVE_SMS }, ask.requestedPermissions);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECEIVE_SMS);
		// The grant is delivered by hand, since Robolectric shows no permission dialog to answer.
		controller.get().onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[] { PackageManager.PERMISSION_GRANTED });

		AlertDialog dlg = null;
		// Allows the connection attempt up to 100 rounds of 50 ms, about 5 seconds, and idles the
		// main looper each round so the posted dialog can appear.
		for (int i = 0; i < 100 && dlg == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			dlg = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		}
		assertNotNull(dlg);
		assertEquals("서버에 연결 실패하였습니다", shadowOf(dlg).getMessage().toString());
		dlg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(controller.get().isFinishing());
	}
}
