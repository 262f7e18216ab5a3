/*
 * Covers the background push service, the payment SMS receiver on order page 3, back-key exit and
 * logout. It also checks how main, My Page, order and order-detail screens cope with being left,
 * reopened or cut off while their server loads are pending. Push tests set the alarm window
 * relative to the current hour and make the process look backgrounded, then read what
 * Svs_Push_Check posts from the shadow NotificationManager. holdServer sets the
 * srincare.server.port property to a local gate that parks each connection on a latch and later
 * pipes it to the real test server, so a screen can be left while its request waits. Crash tests
 * replace the default uncaught exception handler to catch failures on background threads and put
 * the original back in finally.
 */
package com.garsabex.srincare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 7, jobs 4-6 and issues 11-12 and 16: the push service, the payment SMS on order page 3, navigation (also away from loading screens), logout and exit. */
@RunWith(RobolectricTestRunner.class)
public class PushSmsExitTest extends AppTest {

	private Activity_Main startHome() {
		app.SetNotificationNoMessageDay(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
		Activity_Main main = startMain();
		NoticeSupportSettingsTest.waitHome(main);
		return main;
	}

	/** The push window from nFrom to nTo hours after now (negative: before). */
	private void pushWindow(int nFrom, int nTo) {
		Calendar cal = Calendar.getInstance();
		int nHour = cal.get(Calendar.HOUR_OF_DAY), nMin = cal.get(Calendar.MINUTE);
		// Adding 24 before % 24 keeps negative offsets within 0..23. At 00:30 with nFrom -1, (0 +
		// 24 - 1) % 24 = 23, so the window starts at 23:30; both ends use the current minute.
		app.SetAlarmTime((nHour + 24 + nFrom) % 24, nMin, (nHour + 24 + nTo) % 24, nMin);
	}

	/** The app's process runs in the background with its service, and the basket holds a product. */
	private void backgroundWithBasket() {
		ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
		info.processName = app.getPackageName();
		info.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE;
		// The shadow ActivityManager reports this single process at service importance, so the app
		// appears to run in the background rather than the foreground.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(info));
		// One basket row, for the basket reminder to report.
		app.m_DBBasket.insert(101, 1, "홍삼 진액", 25000, 25000, 25000, 0);
	}

	private NotificationManager notifications() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void pushServicePostsNoticeOrdersAndBasketReminderThatOpenTheApp() throws Exception {
		// nanoTime makes the notice text unique, so a notice left over from an earlier test cannot
		// match.
		String strNotice = "푸시 공지 " + System.nanoTime();
		server.setPushNotice(strNotice, "teal.png");
		ORDER_ITEM_V2 item = new ORDER_ITEM_V2();
		item.nProductID = 101;
		item.btCount = 1;
		// Places an order for member 1, so an order notice is waiting.
		new NetClient(null).SetOrderProduct(1, 0, "서울특별시 중구", "홍길동", "010-1234-5678",
				"P7-" + System.nanoTime(), (byte) 1, 0, new ORDER_ITEM_V2[] { item });
		// The window runs from an hour ago to an hour ahead, so now falls inside it.
		pushWindow(-1, 1);
		backgroundWithBasket();
		Activity_Main main = startHome();
		Intent svc = shadowOf(main).getNextStartedService();
		assertEquals(Svs_Push_Check.class.getName(), svc.getComponent().getClassName());
		// The service is started for member 1 through the "MeberID" extra.
		assertEquals(1, svc.getIntExtra("MeberID", -1));

		// The service is built from that same intent; startCommand(0, 1) runs onStartCommand with
		// flags 0 and start id 1.
		ServiceController<Svs_Push_Check> service = Robolectric.buildService(Svs_Push_Check.class, svc).create().startCommand(0, 1);
		try {
			NotificationManager nm = notifications();
			// Notifications 0, 1 and 2 hold the notice, the basket reminder and the order notice,
			// and all three must appear.
			waitFor(() -> shadowOf(nm).getNotification(0) != null && shadowOf(nm).getNotification(1) != null
					&& shadowOf(nm).getNotification(2) != null);
			Notification notice = shadowOf(nm).getNotification(0);
			assertEquals(strNotice, notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
			// A picture extra shows that the notice's image was attached.
			assertNotNull(notice.extras.get(Notification.EXTRA_PICTURE));
			assertEquals("장바구니에 제품이 담겨있습니다.\r\n주문해주세요~",
					shadowOf(nm).getNotification(1).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
			assertTrue(shadowOf(nm).getNotification(2).extras.getCharSequence(Notification.EXTRA_TEXT).toString().startsWith("주문 "));

			// Sending the notice's PendingIntent opens the loading screen.
			notice.contentIntent.send();
			assertEquals(Activity_Loading.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		} finally {
			// Tears the service down even when an assertion fails.
			service.destroy();
		}
	}

	@Test
	public void pushStaysQuietWhenSwitchedOffOrOutsideTheWindow() throws Exception {
		backgroundWithBasket();
		// No start command is sent; each tick is run by hand on its own thread through
		// TimerAction.
		Svs_Push_Check service = Robolectric.buildService(Svs_Push_Check.class).create().get();
		for (int i = 0; i < 2; i++) {
			app.SetPushAlarm(i != 0);	// off inside the window, then on outside it
			// With i = 0 the window is -1..+1 with push off; with i = 1 it is +1..+2 with push on,
			// so now lies outside it.
			pushWindow(i == 0 ? -1 : 1, i == 0 ? 1 : 2);
			Thread tick = new Thread(service.new TimerAction(service));
			tick.start();
			// Waiting until the thread ends makes sure the tick finished before notifications are
			// checked.
			waitFor(() -> !tick.isAlive());
			assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
		}
		// PrevChkTime in the "VIT" preferences is still unset (0) after both ticks.
		assertEquals(0L, app.getSharedPreferences("VIT", Context.MODE_PRIVATE).getLong("PrevChkTime", 0L));
	}

	/** An SMS-DELIVER PDU from 01012345678 with a UCS-2 text. */
	private static byte[] smsPdu(String strText) {
		// The text becomes UTF-16 big-endian bytes. The last header byte is the body length in
		// bytes, so a 20-character text gives 40.
		byte[] body = strText.getBytes(StandardCharsets.UTF_16BE);
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		pdu.writeBytes(new byte[] { 0x00, 0x04, 0x0B, (byte) 0x81, 0x10, 0x10, 0x32, 0x54, 0x76, (byte) 0xF8, 0x00, 0x08,
				0x52, 0x10, 0x21, 0x41, 0x00, 0x00, 0x23, (byte) body.length });
		pdu.writeBytes(body);
		return pdu.toByteArray();
	}

	private static Intent sms(String strText) {
		// Builds the intent form of an incoming SMS: a "pdus" array plus the "3gpp" format.
		Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
		intent.putExtra("pdus", new Object[] { smsPdu(strText) });
		intent.putExtra("format", "3gpp");
		return intent;
	}

	/** Delivers the SMS as the system does: to each receiver the manifest registers for it. */
	private void receive(String strText) throws Exception {
		Intent intent = sms(strText);
		// Asks the package manager which receivers are declared for this action, so a missing
		// manifest entry fails here.
		List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
		assertEquals(ReceiveSMS.class.getName(), receivers.get(0).activityInfo.name);
		for (ResolveInfo info : receivers)
			((BroadcastReceiver) Class.forName(info.activityInfo.name).getDeclaredConstructor().newInstance()).onReceive(app, intent);
	}

	@Test
	public void paymentSmsOnOrderPage3AsksAndDialsTheSender() throws Exception {
		OrderPaymentTest orders = new OrderPaymentTest();
		// This instance is not created by the test runner, so pointAtServer is called by hand
		// before its helpers are used.
		orders.pointAtServer();
		Activity_Order order = orders.orderFromBasket(startHome());
		OrderPaymentTest.toPage3(order, R.id.activity_order_btn_ars_card);
		// Clears what page 3 has already started, so the next started activity read below is the
		// dial.
		shadowOf(order).clearNextStartedActivities();

		// A message without the payment wording raises no alert.
		receive("안녕하세요 [케이지코리아] 회원님");
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		receive("카드 [케이지코리아] 결제 안내 13,000원");
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		assertEquals(app.getPackageName(), sent.get(sent.size() - 1).getPackage());	// relayed to this app only
		// The prompt quotes the bracketed sender part and the amount; the positive button dials.
		OrderPaymentTest.okay("[케이지코리아] 결제 안내 13,000원를 받았습니다. \r\n전화 연결 하시겠습니까?");
		shadowOf(Looper.getMainLooper()).idle();
		Intent dial = shadowOf(order).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The number dialed is the SMS sender from the PDU.
		assertEquals("tel:01012345678", dial.getDataString());
	}

	private static void back(Activity_Main main) {
		// Calls onKeyDown directly with a BACK down event, so the activity's own back handling
		// runs without key dispatch.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/** Points the app at a gate that holds each new server connection until the latch is released, then joins it to the server. */
	private static ServerSocket holdServer(CountDownLatch release) throws IOException {
		// Port 0 picks any free port; the socket is bound to loopback with a backlog of 50.
		ServerSocket gate = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		System.setProperty("srincare.server.port", String.valueOf(gate.getLocalPort()));
		new Thread(() -> {
			try {
				for (;;) {
					// Each accepted connection waits on its own thread, so the accept loop keeps
					// taking new ones.
					Socket client = gate.accept();
					new Thread(() -> {
						try {
							release.await();
							// Once released, the thread connects to the real server and starts one
							// pipe for each direction.
							Socket upstream = new Socket("127.0.0.1", server.tcpPort());
							pipe(client, upstream);
							pipe(upstream, client);
						} catch (Exception e) { }
					}).start();
				}
			} catch (IOException closed) { }
		}).start();
		return gate;
	}

	private static void pipe(Socket from, Socket to) {
		new Thread(() -> {
			// Copies until the source closes, then half-closes the target, so the far side sees
			// end of stream while replies can still flow back.
			try { from.getInputStream().transferTo(to.getOutputStream()); to.shutdownOutput(); } catch (IOException e) { }
		}).start();
	}

	@Test
	public void leavingHomeAndEventsWhileTheyLoadDoesNotCrash() throws Exception {
		app.SetNotificationNoMessageDay(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
		app.SetAutoLoginValue(true);
		app.SaveLoginAccount("tester", "test1234");
		// The login through Loading happens before any gate exists, so it reaches the real server.
		Intent mainStart = waitStarted(open(Activity_Loading.class, null), Activity_Main.class);
		Throwable[] crash = new Throwable[1];
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		// Exceptions that kill background threads are recorded here for the assertion below.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash[0] = e);
		CountDownLatch release = new CountDownLatch(1);
		try (ServerSocket gate = holdServer(release)) {
			// setup starts home's banner load, which waits at the gate.
			ActivityController<Activity_Main> c = Robolectric.buildActivity(Activity_Main.class, mainStart).setup();
			Activity_Main main = c.get();
			waitFor(() -> shown(main) instanceof fragment_menu);
			// Keeps the first home view's banner, so its load can be checked after the view is
			// replaced.
			ViewFlipperIndicator firstBanner = shown(main).getView().findViewById(R.id.viewFlipper_event);
			main.findViewById(R.id.fragment_menu_btn_event).performClick();
			waitFor(() -> shown(main) instanceof fragment_event);
			// The events screen's loading dialog, which must close once its load is released.
			Dialog eventsLoading = ShadowDialog.getLatestDialog();
			main.findViewById(R.id.menu_layout_home).performClick();	// home again while its first load waits
			waitFor(() -> shown(main) instanceof fragment_menu);
			ViewFlipperIndicator banner = shown(main).getView().findViewById(R.id.viewFlipper_event);
			main.findViewById(R.id.btn_product).performClick();
			waitFor(() -> shown(main) instanceof fragment_category);
			c.pause().stop().destroy();	// and the user leaves the app

			release.countDown();	// the three loads go on after their screens are gone
			// && binds tighter than ||: the wait ends on a crash, or once the two banners hold 4
			// views together and the events dialog has closed.
			waitFor(() -> crash[0] != null || firstBanner.getChildCount() + banner.getChildCount() == 4 && !eventsLoading.isShowing());
			assertNull(crash[0]);
			assertEquals(2, banner.getChildCount());	// each load fills the banner of its own view
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(handler);
		}
	}

	@Test
	public void orderScreensLeftOrReopenedWhileLoadingOrOffline() throws Exception {
		// startMain signs in as tester against the real server.
		startMain();
		ORDER_ITEM_V2 item = new ORDER_ITEM_V2();
		item.nProductID = 201;
		item.btCount = 3;
		String strOrder = "P16-" + System.nanoTime();
		NetClient client = new NetClient(null);
		// Places an order for tester's shop with product 201 in quantity 3; the details screen
		// shows it later.
		client.SetOrderProduct(app.GetLoginShopIdx(), 0, "서울특별시 중구", "홍길동", "010-1234-5678", strOrder, (byte) 0, 0,
				new ORDER_ITEM_V2[] { item });
		client.Disconnect();
		app.m_DBBasket.insert(101, 1, "홍삼 진액", 25000, 25000, 25000, 0);
		app.SetMyPoint(0);	// the cached balance, until the server's comes
		// My Page opens on the deposit-pending orders.
		app.SetMyPageInit(Activity_MyPage.MENU_ORDER_READY);
		Throwable[] crash = new Throwable[1];
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash[0] = e);
		CountDownLatch[] held = { new CountDownLatch(1), new CountDownLatch(1), new CountDownLatch(1) };
		ServerSocket[] gates = new ServerSocket[3];	// one a screen, each released once its screen is left or reopened
		try {
			// Each holdServer call replaces the port property, so each screen's connections go to
			// its own gate.
			gates[0] = holdServer(held[0]);
			Activity_MyPage page = open(Activity_MyPage.class, null);
			Dialog ordersLoading = ShadowDialog.getLatestDialog();
			// Switches to points before the orders load returns.
			page.findViewById(R.id.mypage_btn_point).performClick();	// leaves the orders
			// Applies the switch right away, so the orders fragment is gone by the time its load
			// ends.
			page.getSupportFragmentManager().executePendingTransactions();
			held[0].countDown();
			gates[1] = holdServer(held[1]);
			Activity_Order order = open(Activity_Order.class, null);
			TextView myPoint = order.findViewById(R.id.activity_order_txt_my_point);
			order.findViewById(R.id.activity_order_btnNext).performClick();	// leaves page 1
			// Page 2 replaces page 1 right away, before page 1's point load is released.
			order.getFragmentManager().executePendingTransactions();
			held[1].countDown();
			gates[2] = holdServer(held[2]);
			ActivityController<Activity_Order_Info> details = Robolectric.buildActivity(Activity_Order_Info.class,
					new Intent().putExtra("OrderNumber", strOrder)).setup();
			details.pause().resume();	// back to it before its first load ends
			held[2].countDown();

			// The point text that page 1's view must show, built from the server's balance.
			String strPoint = String.format("%,d 점", server.points("tester"));
			// The wait needs the orders dialog closed, page 1's point view showing the server
			// balance even though that page is gone, and the details price filled in.
			waitFor(() -> crash[0] != null || !ordersLoading.isShowing() && myPoint.getText().toString().equals(strPoint)
					&& text(details.get(), R.id.activity_order_info_txt_price).length() > 0);
			// Binding to port 0 and closing at once leaves a port with nothing listening, so the
			// next connections are refused.
			try (ServerSocket down = new ServerSocket(0)) {
				System.setProperty("srincare.server.port", String.valueOf(down.getLocalPort()));
			}
			order.findViewById(R.id.activity_order_btn_ars_card).performClick();	// page 3 finds the server down
			order.getFragmentManager().executePendingTransactions();
			Thread.sleep(300);	// page 3's request and both loads of the details have ended
			shadowOf(Looper.getMainLooper()).idle();
			assertNull(crash[0]);
			// One row means the second detail load did not add a duplicate of the single item.
			assertEquals(1, ((ListView) details.get().findViewById(R.id.activity_order_info_listview)).getAdapter().getCount());
			assertEquals("27,000원", text(details.get(), R.id.activity_order_info_txt_price));
		} finally {
			// Closing each gate ends its accept loop.
			for (ServerSocket gate : gates)
				if (gate != null) gate.close();
			Thread.setDefaultUncaughtExceptionHandler(handler);
		}
	}

	@Test
	public void drawerAndBottomBarSwitchScreensLogoutAndBackExit() {
		Activity_Main main = startHome();
		main.findViewById(R.id.btn_product).performClick();
		// The bottom bar's product button switches to the category screen.
		waitFor(() -> shown(main) instanceof fragment_category);
		main.findViewById(R.id.custom_title).findViewById(R.id.btn_menu).performClick();
		main.findViewById(R.id.menu_layout_basket).performClick();
		waitFor(() -> shown(main) instanceof fragment_basket);
		back(main);	// a sub-screen goes home first
		NoticeSupportSettingsTest.waitHome(main);
		back(main);
		// At home the first back only shows a toast; the second finishes the activity.
		assertEquals("Back 버튼을 한번 더 누르시면 종료됩니다.", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		back(main);
		assertTrue(main.isFinishing());

		Activity_Main again = open(Activity_Main.class, null);
		NoticeSupportSettingsTest.waitHome(again);
		// With a basket item, back at home asks a question instead of showing the toast.
		app.m_DBBasket.insert(101, 1, "홍삼 진액", 25000, 25000, 25000, 0);
		back(again);
		AlertDialog dlg = waitDialog("장바구니에 제품이 담겨있습니다. \r\n\r\n주문안하시고 종료하시겠습니까?.");
		// The negative answer goes to the basket instead of exiting.
		dlg.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		waitFor(() -> shown(again) instanceof fragment_basket);
		assertFalse(again.isFinishing());

		// Logout clears auto-login and finishes the main activity.
		again.findViewById(R.id.menu_layout_logout).performClick();
		assertFalse(app.IsAutoLogin());
		assertTrue(again.isFinishing());
	}
}
