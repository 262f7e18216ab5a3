/*
 * Drives the main activity and the screens it opens under Robolectric to check the start-up
 * notice, the event message, the Support screen's notice, Q&A list and dial button, and the
 * Settings screen's switches and alarm window. Each test clicks real views and then reads either
 * the fragment returned by shown(...) or the next activity the shadow recorded. Whether the notice
 * appears is shared state kept on app: startHome stores today's day of month so home shows first.
 * waitHome and joinWorkers both end by idling the main looper, so runnables posted by background
 * loads take effect before any assertion. waitHome is static, so other test classes reuse it.
 */
package com.garsabex.srincare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ViewFlipper;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Issue 7, jobs 1-3 and issue 19: the notice, the event message, Support (notice, Q&A, call) and Settings. */
@RunWith(RobolectricTestRunner.class)
public class NoticeSupportSettingsTest extends AppTest {

	/**
	 * True only when the ImageView is visible and has a drawable, so a waitFor on it passes once
	 * an image has actually been applied, not merely once the view exists. A missing id gives a
	 * NullPointerException, and an id that is not an ImageView gives a ClassCastException.
	 */
	static boolean hasImage(View v, int nId) {
		ImageView img = (ImageView) v.findViewById(nId);
		return img.getVisibility() == View.VISIBLE && img.getDrawable() != null;
	}

	/** Waits until home has loaded its banner and shopping list, before the user moves on. */
	static void waitHome(Activity_Main main) {
		// Home counts as loaded when the menu fragment shows and its event ViewFlipper has started
		// flipping. The instanceof check comes first, so getView is never read from some other
		// fragment.
		waitFor(() -> shown(main) instanceof fragment_menu
				&& ((ViewFlipper) shown(main).getView().findViewById(R.id.viewFlipper_event)).isFlipping());
		// Runs whatever the loads posted to the main thread after flipping began, so callers see a
		// settled home screen.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the worker threads that the class started, then runs what they posted. */
	static void joinWorkers(Class<?> cls) throws InterruptedException {
		// Matches live threads whose class is nested in cls (binary name "cls$..."), for example
		// Activity_QA$1, and joins each one. A plain Thread running a lambda has class Thread and
		// is not matched. getAllStackTraces lists only threads alive at the call, so threads that
		// have already ended are skipped rather than waited for.
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getClass().getName().startsWith(cls.getName() + "$"))
				t.join();
		// After the joins, whatever the workers posted is still queued on the main looper; idling
		// runs it so list contents are in place.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The main screen at home: the notice is hidden for today, as its check box does. */
	Activity_Main startHome() {
		// Storing today's day is what ticking the notice's check box does, as the first test
		// checks, so the main screen opens on home rather than on the notice.
		app.SetNotificationNoMessageDay(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
		Activity_Main main = startMain();
		waitHome(main);
		return main;
	}

	@Test
	public void noticeAtStartHidesForTodayAndShowsFromSupportWithTheEventMessage() {
		// Without the day that startHome stores, the main activity opens on the notice fragment.
		Activity_Main main = startMain();
		waitFor(() -> shown(main) instanceof fragment_notification);
		View v = shown(main).getView();
		// The notice text is compared verbatim, including the newline between its two lines.
		assertEquals("시험 서버 공지사항입니다.\n주문은 평일 오후 3시까지 출고됩니다.", text(v, R.id.fragment_notification_textView_Notification));
		// Images are polled, because hasImage stays false until a drawable is set on a visible
		// view.
		waitFor(() -> hasImage(v, R.id.fragment_notification_textView_Img1) && hasImage(v, R.id.fragment_notification_textView_Img2));
		// While the notice shows, the bottom menu bar is GONE.
		assertEquals(View.GONE, main.findViewById(R.id.menu_bottom).getVisibility());
		((CheckBox) v.findViewById(R.id.fragment_notification_chk_NoShowMessage)).setChecked(true);
		// Closing with the box ticked stores the day; after the switch to home, the assertion
		// requires it to equal today.
		v.findViewById(R.id.fragment_notification_close).performClick();
		waitFor(() -> shown(main) instanceof fragment_menu);
		assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_MONTH), app.GetNotificationNoMessageDay());

		Activity_Main again = open(Activity_Main.class, null);	// hidden for today: home first
		waitHome(again);
		again.findViewById(R.id.btn_support).performClick();
		waitFor(() -> shown(again) instanceof fragment_support);
		shown(again).getView().findViewById(R.id.fragment_support_btn_notify).performClick();
		// The Support notice button starts Activity_Notification. waitStarted returns the recorded
		// intent, open builds the activity from it, and its text must equal notice 0 held by app.
		Activity_Notification notice = open(Activity_Notification.class, waitStarted(again, Activity_Notification.class));
		assertEquals(app.GetNotification(0), text(notice.getWindow().getDecorView(), R.id.fragment_notification_textView_Notification));

		// The event button sits in the custom title bar, so it is looked up through
		// R.id.custom_title.
		again.findViewById(R.id.custom_title).findViewById(R.id.btn_event).performClick();
		Activity_Event_Msg event = open(Activity_Event_Msg.class, waitStarted(again, Activity_Event_Msg.class));
		View e = event.getWindow().getDecorView();
		assertEquals("이번 달 행사 안내\n홍삼 진액을 할인 가격에 만나보세요.", text(e, R.id.activity_event_msg_textView_Notification));
		waitFor(() -> hasImage(e, R.id.activity_event_msg_textView_Img1));
		// This event message has a single image, so the second slot is GONE rather than visible
		// and empty.
		assertEquals(View.GONE, e.findViewById(R.id.activity_event_msg_textView_Img2).getVisibility());
	}

	@Test
	public void supportListsTheQuestionsAndDialsTheManager() {
		// startHome skips the notice, so the Support button can be reached at once.
		Activity_Main main = startHome();
		main.findViewById(R.id.btn_support).performClick();
		waitFor(() -> shown(main) instanceof fragment_support);
		View v = shown(main).getView();
		v.findViewById(R.id.fragment_support_btn_Q_A).performClick();
		Activity_QA qa = open(Activity_QA.class, waitStarted(main, Activity_QA.class));
		ListView list = (ListView) qa.findViewById(R.id.activity_q_a_listview);
		// The adapter appears only after the Q&A load; waiting for a count of 3 avoids reading a
		// half-filled list.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		// getView with a null convertView inflates a fresh row for item 0, so its text can be read
		// without laying out the ListView.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Q : 배송은 얼마나 걸리나요?", text(row, R.id.list_row_q_a_question));
		assertEquals("A : 출고 후 보통 2일에서 3일 걸립니다.", text(row, R.id.list_row_q_a_answer));

		// The call button starts no screen of the app; the shadow records the dial intent, which
		// getNextStartedActivity returns.
		v.findViewById(R.id.fragment_support_btn_call).performClick();
		Intent dial = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// ACTION_DIAL only fills in the dialer, so the test checks the action and the tel: URI,
		// not a placed call.
		assertEquals("tel:010-0000-0000", dial.getDataString());
	}

	@Test
	public void qaResumedWhileItLoadsListsEachQuestionOnce() throws Exception {
		ActivityController<Activity_QA> qa;
		// Both loads stay open only while this block holds the lock; the test relies on the server
		// needing that lock to answer.
		synchronized (server.lock()) {	// the first load and the one the resume starts overlap
			// setup() runs create, start and resume, which begins the first load; pause().resume()
			// begins a second load while the first is held.
			qa = Robolectric.buildActivity(Activity_QA.class).setup().pause().resume();
			waitFor(() -> waiting() >= 2);	// both loads under way
		}
		// Both load threads are joined and their posts run before the rows are counted.
		joinWorkers(Activity_QA.class);
		// Three rows means the second load replaced the first load's rows rather than adding to
		// them; six would mean every question was listed twice.
		assertEquals(3, ((ListView) qa.get().findViewById(R.id.activity_q_a_listview)).getCount());
	}

	@Test
	public void settingsSwitchesAndTheAlarmWindowPersist() {
		Activity_Main main = startHome();
		// The menu button opens the drawer that holds the settings entry.
		main.findViewById(R.id.custom_title).findViewById(R.id.btn_menu).performClick();
		main.findViewById(R.id.menu_layout_settings).performClick();
		waitFor(() -> shown(main) instanceof fragment_settings);
		View v = shown(main).getView();
		// Clicking toggles each box, so the false assertions below imply that both start switched
		// on.
		v.findViewById(R.id.fragment_settings_chk_auto_login).performClick();
		v.findViewById(R.id.fragment_settings_chk_push_alarm).performClick();
		// The start-time text opens a TimePickerDialog, which Robolectric exposes as the latest
		// dialog.
		v.findViewById(R.id.fragmet_settings_txt_start_time).performClick();
		TimePickerDialog dlg = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// 13:05 shows as "오후 01 : 05": a 12-hour clock with zero-padded hours and spaces around
		// the colon.
		dlg.updateTime(13, 5);
		dlg.getButton(Dialog.BUTTON_POSITIVE).performClick();
		assertEquals("오후 01 : 05", text(v, R.id.fragmet_settings_txt_start_time));
		assertFalse(app.IsAutoLogin());
		assertFalse(app.IsPushAlarm());

		// A fresh main activity reads the settings again, so these assertions show the values
		// outlived the first fragment.
		Activity_Main again = open(Activity_Main.class, null);
		waitHome(again);
		again.findViewById(R.id.menu_layout_settings).performClick();
		waitFor(() -> shown(again) instanceof fragment_settings);
		View w = shown(again).getView();
		assertFalse(((CheckBox) w.findViewById(R.id.fragment_settings_chk_auto_login)).isChecked());
		assertFalse(((CheckBox) w.findViewById(R.id.fragment_settings_chk_push_alarm)).isChecked());
		assertTrue(((CheckBox) w.findViewById(R.id.fragment_settings_chk_alarm_time)).isChecked());
		assertEquals("오후 01 : 05", text(w, R.id.fragmet_settings_txt_start_time));
		// The stop time, which the test never touched, shows 22:00 in the same 12-hour form.
		assertEquals("오후 10 : 00", text(w, R.id.fragmet_settings_txt_stop_time));
		// Compared in minutes since midnight: 13 * 60 + 5 = 785.
		assertEquals(13 * 60 + 5, app.GetAlarmStartHour() * 60 + app.GetAlarmStartMin());
	}
}
