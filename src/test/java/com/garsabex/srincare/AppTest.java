package com.garsabex.srincare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.server.AddrApi;
import stubs.server.PayGateway;
import stubs.server.StubServer;

/**
 * Test helper: starts the stand-in servers on 127.0.0.1 once, points the app's settings at them,
 * and waits for the app's worker threads by idling the main looper.
 */
public abstract class AppTest {

	static final File DATA = new File("stubs/server/data");
	static StubServer server;

	protected myApplication app;

	@Before
	public void pointAtServer() {
		if (server == null) {
			server = new StubServer(DATA);
			new AddrApi(DATA).register(server);
			new PayGateway().register(server);
			server.start(0, 0);
		}
		System.setProperty("srincare.server.host", "127.0.0.1");
		System.setProperty("srincare.server.port", String.valueOf(server.tcpPort()));
		for (String strName : new String[] { "web", "web2", "addr", "pay" })
			System.setProperty("srincare." + strName + ".url", "http://127.0.0.1:" + server.httpPort());
		app = (myApplication) RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECEIVE_SMS);
	}

	/** Idles the main looper until the condition holds, failing after 15 s. */
	static void waitFor(BooleanSupplier cond) {
		for (int i = 0; i < 600; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean())
				return;
			try { Thread.sleep(25); } catch (InterruptedException e) { throw new RuntimeException(e); }
		}
		fail("timed out");
	}

	/** Stand-in server threads waiting for its held lock: the requests the app has sent meanwhile. */
	static long waiting() {
		return Thread.getAllStackTraces().keySet().stream()
				.filter(t -> t.getName().startsWith("stub-tcp-") && t.getState() == Thread.State.BLOCKED).count();
	}

	/** Waits for the activity to start another, checks its class and returns the intent. */
	static Intent waitStarted(Activity from, Class<?> cls) {
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(cls.getName(), started[0].getComponent().getClassName());
		return started[0];
	}

	static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The screen shown in Activity_Main's container. */
	static Fragment shown(Activity_Main main) {
		return main.getFragmentManager().findFragmentById(R.id.container);
	}

	static String text(View v, int nId) {
		return ((TextView) v.findViewById(nId)).getText().toString();
	}

	static String text(Activity a, int nId) {
		return ((TextView) a.findViewById(nId)).getText().toString();
	}

	static String text(Dialog dlg, int nId) {
		return ((TextView) dlg.findViewById(nId)).getText().toString();
	}

	/** A finger lifted on the view, as the app's touch listeners wait for. */
	static void touch(View v) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	/** The newest dialog that is showing, once one with the given message appears. */
	static AlertDialog waitDialog(String strMessage) {
		AlertDialog[] dlg = new AlertDialog[1];
		waitFor(() -> {
			dlg[0] = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
			return dlg[0] != null && dlg[0].isShowing() && strMessage.equals(String.valueOf(shadowOf(dlg[0]).getMessage()));
		});
		return dlg[0];
	}

	/** Starts the app with the saved login of the catalogue's member and returns the main screen it opens. */
	Activity_Main startMain() {
		app.SetAutoLoginValue(true);
		app.SetPhoneLogin(false);
		app.SaveLoginAccount("tester", "test1234");
		Activity_Loading loading = open(Activity_Loading.class, null);
		Activity_Main main = open(Activity_Main.class, waitStarted(loading, Activity_Main.class));
		assertNotNull(main);
		return main;
	}
}
