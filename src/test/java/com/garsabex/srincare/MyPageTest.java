/*
 * Checks My Page and the separate point, friend and order list screens, using members and orders
 * that are placed on the server before any screen opens. seedMember, logIn and pickAddress come
 * from RegistrationTest, and order places orders through NetClient. openMyPage goes from the main
 * screen to My Page and tab swaps fragments; row waits until a list's adapter reaches a row count
 * and then builds one row view to read. Tests that hold server.lock() leave requests unanswered
 * while tabs are left or screens resumed, and waiting() tells how many requests are held.
 */
package com.garsabex.srincare;

import static com.garsabex.srincare.RegistrationTest.logIn;
import static com.garsabex.srincare.RegistrationTest.pickAddress;
import static com.garsabex.srincare.RegistrationTest.seedMember;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.Signature;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Issue 6: My Page (my info and address, points, orders, friends and invitation) and the three list screens. */
@RunWith(RobolectricTestRunner.class)
public class MyPageTest extends AppTest {

	/** Places a bank-transfer order of one product for the member (setup through the app's own client); returns its number. */
	private static String order(String strId, int nProduct, int nCount) {
		// Logs the member in with the seeded password to get its shop index; the order is then
		// sent with that index.
		NetClient client = new NetClient(null);
		int nIdx = client.Login_Account(strId, "pw1234").nShopIdx;
		client.Disconnect();
		ORDER_ITEM_V2 item = new ORDER_ITEM_V2();
		item.nProductID = nProduct;
		// The count goes into a byte, so values above 127 would wrap to negative.
		item.btCount = (byte) nCount;
		// The order number is built from member and product, e.g. member "abc" and product 101
		// give "abc_101"; ordering the same product twice for one member would repeat it.
		String strNumber = strId + "_" + nProduct;
		client = new NetClient(null);
		// The order must be accepted with nResult 1; a refusal fails the setup before any screen
		// is opened.
		assertEquals(1, client.SetOrderProduct(nIdx, 0, "서울특별시 중구 세종대로", "받는이", "010-0000-0000", strNumber, (byte) 0, 0,
				new ORDER_ITEM_V2[] { item }).nResult);
		client.Disconnect();
		return strNumber;
	}

	/** Closes the notice the main screen opens with, opens My Page from the bottom bar and shows the tab. */
	static Activity_MyPage openMyPage(Activity_Main main, int nTab) {
		main.findViewById(R.id.fragment_notification_close).performClick();
		// Waits until the notice view is gone, so the bottom bar below it is reachable.
		waitFor(() -> main.findViewById(R.id.fragment_notification_close) == null);
		main.findViewById(R.id.btn_my_info).performClick();
		// waitStarted gives the intent the main screen used, and open builds My Page from it.
		Activity_MyPage page = open(Activity_MyPage.class, waitStarted(main, Activity_MyPage.class));
		tab(page, nTab);
		return page;
	}

	/** The row the list shows at nPos, once the list holds nCount rows. */
	private static View row(ListView list, int nCount, int nPos) {
		// Waiting on the exact count avoids reading a list that is still empty or still shows an
		// earlier load.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == nCount);
		// Asks the adapter for a new row view instead of one the list shows, so the view reflects
		// the data at this moment only.
		return list.getAdapter().getView(nPos, null, list);
	}

	@Test
	public void myInfoOpensFromDrawerAndBottomBarAndChangesMyAddress() {
		// The recommender has no recommender itself; its id becomes the recommender of the member
		// that logs in.
		String[] recommender = seedMember("추천한이", "");
		String[] me = seedMember("나회원", recommender[0]);
		Activity_Main main = logIn(me[0], "pw1234");
		NavigationView nav = main.findViewById(R.id.nav_view);
		// The drawer header must also start My Page; only the start is checked, and the screen
		// used below is the one opened from the bottom bar.
		nav.getHeaderView(0).findViewById(R.id.menu_layout_mypage).performClick();
		waitStarted(main, Activity_MyPage.class);
		Activity_MyPage page = openMyPage(main, R.id.mypage_btn_info);

		waitFor(() -> text(page, R.id.fragment_mypage_info_txt_name).equals("나회원"));
		assertEquals(me[1], text(page, R.id.fragment_mypage_info_txt_phone));
		assertEquals("서울특별시 중구 세종대로", text(page, R.id.fragment_mypage_info_txt_addr));
		assertEquals(me[0] + "@example.com", text(page, R.id.fragment_mypage_info_txt_email));
		assertEquals(recommender[0], text(page, R.id.fragment_mypage_info_txt_recommender));

		page.findViewById(R.id.fragment_mypage_info_btn_addr).performClick();
		pickAddress(5, 0, "노형동");
		waitDialog("정상적으로 수정되었습니다.").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Leaving the info tab and coming back rebuilds it, so the address asserted next is the
		// reloaded one, not what the picker put on screen.
		page.findViewById(R.id.mypage_btn_point).performClick();
		page.findViewById(R.id.mypage_btn_info).performClick();
		waitFor(() -> text(page, R.id.fragment_mypage_info_txt_addr).equals("제주특별자치도 제주시 노형동"));
	}

	@Test
	public void pointHistoryOfThreeMonthsWithTheBalance() {
		String[] me = seedMember("나회원", "");
		// A friend who names me as recommender adds the friend-join row that sits above my own
		// join row.
		seedMember("친구회원", me[0]);
		Activity_MyPage page = openMyPage(logIn(me[0], "pw1234"), R.id.mypage_btn_point);

		ListView list = page.findViewById(R.id.fragment_mypage_point_listview);
		View newest = row(list, 2, 0);
		assertEquals("친구 가입", text(newest, R.id.list_row_point_list_txt_state));
		assertEquals("500", text(newest, R.id.list_row_point_list_txt_point));
		assertEquals(View.VISIBLE, newest.findViewById(R.id.list_row_point_list_txt_name).getVisibility());
		assertEquals("가입", text(row(list, 2, 1), R.id.list_row_point_list_txt_state));
		// The total is shown with a thousands separator.
		assertEquals("누적 포인트 : 1,500", text(page, R.id.fragment_mypage_point_txt_point));
	}

	@Test
	public void ordersMineAwaitingDepositAndFriendsWithTheDetails() {
		String[] me = seedMember("나회원", "");
		String[] friend = seedMember("친구회원", me[0]);
		// Stays in the waiting-for-deposit state.
		String strWaiting = order(me[0], 101, 2);
		// State 1 is what the list shows as shipped.
		server.setOrderState(order(me[0], 202, 1), 1);
		String strFriends = order(friend[0], 201, 3);
		Activity_MyPage page = openMyPage(logIn(me[0], "pw1234"), R.id.mypage_btn_order);
		ListView list = page.findViewById(R.id.fragment_mypage_order_listview);

		// The later order, now shipped, is listed first.
		assertEquals("출고 완료", text(row(list, 2, 0), R.id.list_row_desposit_ready_item_txt_status));
		View mine = row(list, 2, 1);
		assertEquals(strWaiting, text(mine, R.id.list_row_desposit_ready_item_txt_order_numbrer));
		assertEquals("홍삼 진액", text(mine, R.id.list_row_desposit_ready_item_txt_order_contens));
		assertEquals("50,000 원", text(mine, R.id.list_row_desposit_ready_item_txt_price));
		assertEquals("입금 대기", text(mine, R.id.list_row_desposit_ready_item_txt_status));

		page.findViewById(R.id.fragment_mypage_order_btn_ready).performClick();
		// The button label carries the number of waiting orders, here 1.
		waitFor(() -> text(page, R.id.fragment_mypage_order_btn_ready).equals("내입금대기(1)"));
		assertEquals(strWaiting, text(row(list, 1, 0), R.id.list_row_desposit_ready_item_txt_order_numbrer));

		page.findViewById(R.id.fragment_mypage_order_btn_friend).performClick();
		// The row count is 1 both before and after this filter, so the wait is on the order number
		// instead of on the count.
		waitFor(() -> text(row(list, 1, 0), R.id.list_row_desposit_ready_item_txt_order_numbrer).equals(strFriends));
		View friends = row(list, 1, 0);
		assertEquals("친구회원", text(friends, R.id.list_row_desposit_ready_item_txt_recommender));
		assertEquals(View.VISIBLE, friends.findViewById(R.id.list_row_desposit_ready_item_layout_recommender).getVisibility());

		friends.findViewById(R.id.list_row_desposit_ready_item_btn_order_info).performClick();
		// The details screen gets the order number through the "OrderNumber" extra.
		Intent info = waitStarted(page, Activity_Order_Info.class);
		assertEquals(strFriends, info.getStringExtra("OrderNumber"));
		Activity_Order_Info details = open(Activity_Order_Info.class, info);
		// Waiting on the price ensures the details have loaded before the other fields are read.
		waitFor(() -> text(details, R.id.activity_order_info_txt_price).equals("27,000원"));
		assertEquals(strFriends, text(details, R.id.activity_order_info_txt_order_numbrer));
		assertEquals("입금 대기", text(details, R.id.activity_order_info_txt_state));
		assertEquals("현금 결제", text(details, R.id.activity_order_info_txt_pay_methord));
		View line = row(details.findViewById(R.id.activity_order_info_listview), 1, 0);
		assertEquals("주방 세제", text(line, R.id.list_row_order_list_txtProduct));
		assertEquals("3  개", text(line, R.id.list_row_order_list_txtCount));
	}

	@Test
	public void cancelAnOrderAwaitingDepositButNotOnceShipped() {
		String[] me = seedMember("나회원", "");
		order(me[0], 101, 1);
		String strSecond = order(me[0], 201, 1);
		Activity_MyPage page = openMyPage(logIn(me[0], "pw1234"), R.id.mypage_btn_order);
		ListView list = page.findViewById(R.id.fragment_mypage_order_listview);
		// Waits for the unfiltered list before switching filter, so the filter's load is the one
		// seen next.
		row(list, 2, 0);	// my orders first
		page.findViewById(R.id.fragment_mypage_order_btn_ready).performClick();
		waitFor(() -> text(page, R.id.fragment_mypage_order_btn_ready).equals("내입금대기(2)"));
		// Row 0 is the later order, since newer orders come first.
		View second = row(list, 2, 0);
		assertEquals(strSecond, text(second, R.id.list_row_desposit_ready_item_txt_order_numbrer));
		assertEquals(View.VISIBLE, second.findViewById(R.id.list_row_desposit_ready_item_btn_cancel).getVisibility());

		// The server now has this order as shipped while the list still shows it as waiting, so
		// cancelling it must be refused.
		server.setOrderState(strSecond, 1);	// shipped while the list is shown
		second.findViewById(R.id.list_row_desposit_ready_item_btn_cancel).performClick();
		// Confirms the cancel in the dialog that the cancel button opens.
		ShadowDialog.getLatestDialog().findViewById(R.id.txtDelete).performClick();
		waitDialog("주문 취소가 실패했습니다.").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// A refused cancel leaves both rows in place.
		assertEquals(2, list.getAdapter().getCount());

		// Row 1 is the earlier order, still waiting on the server, so this cancel succeeds.
		row(list, 2, 1).findViewById(R.id.list_row_desposit_ready_item_btn_cancel).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.txtDelete).performClick();
		waitDialog("주문 취소가 정상적으로 되었습니다.");
		assertEquals(strSecond, text(row(list, 1, 0), R.id.list_row_desposit_ready_item_txt_order_numbrer));
		page.findViewById(R.id.fragment_mypage_order_btn_my).performClick();
		// The unfiltered list is loaded again and shows the remaining order's shipped state from
		// the server.
		waitFor(() -> text(row(list, 1, 0), R.id.list_row_desposit_ready_item_txt_status).equals("출고 완료"));
	}

	@Test
	public void cancelRemovesTheCancelledRowAndShippedOrdersOfferNoCancel() {
		String[] me = seedMember("나회원", "");
		order(me[0], 101, 1);
		String strSecond = order(me[0], 201, 1);
		Activity_MyPage page = openMyPage(logIn(me[0], "pw1234"), R.id.mypage_btn_order);
		ListView list = page.findViewById(R.id.fragment_mypage_order_listview);
		row(list, 2, 0);
		page.findViewById(R.id.fragment_mypage_order_btn_ready).performClick();
		waitFor(() -> text(page, R.id.fragment_mypage_order_btn_ready).equals("내입금대기(2)"));
		// Cancels the earlier order, which is row 1.
		row(list, 2, 1).findViewById(R.id.list_row_desposit_ready_item_btn_cancel).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.txtDelete).performClick();
		// the other row's details are opened before the answer comes
		list.getAdapter().getView(0, null, list).findViewById(R.id.list_row_desposit_ready_item_btn_order_info).performClick();
		waitDialog("주문 취소가 정상적으로 되었습니다.");
		// Only the cancelled row is removed, though another row was used while the answer was
		// pending.
		assertEquals(strSecond, text(row(list, 1, 0), R.id.list_row_desposit_ready_item_txt_order_numbrer));

		server.setOrderState(strSecond, 1);
		View shipped = row(open(Activity_Order_list.class, null).findViewById(R.id.activity_order_list_listview), 1, 0);
		assertEquals("출고 완료", text(shipped, R.id.list_row_order_list_txtState));
		// A shipped order's row on the order list screen hides its cancel button.
		assertEquals(View.INVISIBLE, shipped.findViewById(R.id.list_row_order_list_btn_cancel).getVisibility());
	}

	@Test
	public void friendsWhoJoinedWithMeAndTheKakaoInvitation() {
		String[] me = seedMember("나회원", "");
		seedMember("친구회원", me[0]);
		Activity_MyPage page = openMyPage(logIn(me[0], "pw1234"), R.id.mypage_btn_friend);

		View friend = row(page.findViewById(R.id.fragment_mypage_friend_listview), 1, 0);
		assertEquals("친구회원", text(friend, R.id.list_row_friend_list_txt_name));
		// Only the prefix is checked, since the join date depends on when the member was seeded.
		assertTrue(text(friend, R.id.list_row_friend_list_txt_reg_date).startsWith("가입 날짜 : 20"));

		// Gives the package info a signature before the invitation is built.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[] { new Signature("3082") };	// a signed app's, as a device reports it
		page.findViewById(R.id.fragment_mypage_friend_btn_invitation).performClick();
		// The invitation is a text send aimed at one messenger package, carrying an image link
		// under Tag.WebUrl() and the store link.
		Intent invite = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, invite.getAction());
		assertEquals("com.kakao.talk", invite.getPackage());
		String strText = invite.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(strText.startsWith("스린케어에서 당신을 초대합니다.\n앱을 다운받을려면 클릭해주세요."));
		assertTrue(strText.contains(Tag.WebUrl() + "/srincare/invitation.png"));
		assertTrue(strText.contains("앱바로가기 : https://play.google.com/store/apps/details?id=com.garsabex.srincare"));
	}

	@Test
	public void orderPointAndFriendListScreensShowTheSameLists() {
		String[] me = seedMember("나회원", "");
		String[] friend = seedMember("친구회원", me[0]);
		order(me[0], 101, 2);
		order(friend[0], 201, 3);
		logIn(me[0], "pw1234");

		Activity_Point_list points = open(Activity_Point_list.class, null);
		View joined = row(points.findViewById(R.id.activity_point_list_listview), 2, 0);
		assertEquals("친구 가입", text(joined, R.id.list_row_point_list_txt_state));
		assertEquals(View.VISIBLE, joined.findViewById(R.id.list_row_point_list_txt_name).getVisibility());
		assertEquals("누적 포인트 : 1,500", text(points, R.id.activity_point_list_txt_point));

		Activity_Friend_list friends = open(Activity_Friend_list.class, null);
		assertEquals("친구회원", text(row(friends.findViewById(R.id.activity_friend_list_listview), 1, 0),
				R.id.list_row_friend_list_txt_name));

		Activity_Order_list orders = open(Activity_Order_list.class, null);
		ListView list = orders.findViewById(R.id.activity_order_list_listview);
		View mine = row(list, 1, 0);
		assertEquals("홍삼 진액", text(mine, R.id.list_row_order_list_txtProduct));
		assertEquals("50,000 원", text(mine, R.id.list_row_order_list_txtPrice));
		assertEquals("입금 대기", text(mine, R.id.list_row_order_list_txtState));
		orders.findViewById(R.id.activity_order_list_btn_friend).performClick();
		// As on My Page, the count stays 1 when the filter changes, so the wait is on the product
		// text.
		waitFor(() -> text(row(list, 1, 0), R.id.list_row_order_list_txtProduct).equals("주방 세제"));
		assertEquals("27,000 원", text(row(list, 1, 0), R.id.list_row_order_list_txtPrice));
	}

	/**
	 * Runs the fragment transaction at once, so the new tab's views can be found right after the
	 * click.
	 */
	private static void tab(Activity_MyPage page, int nTab) {
		page.findViewById(nTab).performClick();
		page.getSupportFragmentManager().executePendingTransactions();
	}

	@Test
	public void leavingTabsWhileTheyLoadOrSaveDoesNotCrash() {
		String[] me = seedMember("나회원", "");
		Activity_MyPage page = openMyPage(logIn(me[0], "pw1234"), R.id.mypage_btn_info);
		waitFor(() -> text(page, R.id.fragment_mypage_info_txt_name).equals("나회원"));
		// A one-element array, so the handler lambda can store the exception it receives.
		Throwable[] crash = new Throwable[1];
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		// Catches exceptions from any thread, including callbacks that arrive after their tab was
		// replaced.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash[0] = e);
		try {
			Dialog points, friends;
			TextView name;
			synchronized (server.lock()) {	// each tab's request waits while the next tab is chosen
				// Starts an address save from the info tab, which is then replaced while that save
				// waits for its answer.
				page.findViewById(R.id.fragment_mypage_info_btn_addr).performClick();
				pickAddress(5, 0, "노형동");
				tab(page, R.id.mypage_btn_point);
				// Keeps each tab's loading dialog, to check below that it closes once its reply
				// arrives after the tab is gone.
				points = ShadowDialog.getLatestDialog();
				tab(page, R.id.mypage_btn_friend);
				friends = ShadowDialog.getLatestDialog();
				tab(page, R.id.mypage_btn_info);
				// The info tab's name view, from the instance that the order tab replaces next.
				name = page.findViewById(R.id.fragment_mypage_info_txt_name);
				// At least four requests are held here: the address save and the point, friend and
				// info loads.
				waitFor(() -> waiting() >= 4);
				// The order tab is chosen while the replies are still held, so every earlier tab
				// is gone when they arrive.
				tab(page, R.id.mypage_btn_order);
			}
			// Ends on the first crash, or once both dialogs are closed and the name has been
			// filled into the replaced view.
			waitFor(() -> crash[0] != null || !points.isShowing() && !friends.isShowing() && name.length() > 0);
			assertNull(crash[0]);
			waitDialog("정상적으로 수정되었습니다.");	// told on My Page, though the info tab is gone
		} finally {
			// Puts the earlier handler back even when an assertion fails, so later tests keep
			// normal crash handling.
			Thread.setDefaultUncaughtExceptionHandler(handler);
		}
	}

	@Test
	public void aRejectedAddressChangeKeepsTheShownAddress() {
		String[] me = seedMember("나회원", "");
		Activity_MyPage page = openMyPage(logIn(me[0], "pw1234"), R.id.mypage_btn_info);
		waitFor(() -> text(page, R.id.fragment_mypage_info_txt_addr).equals("서울특별시 중구 세종대로"));
		app.SetLoginLevel(3, -1, 0);	// a member the server does not know
		page.findViewById(R.id.fragment_mypage_info_btn_addr).performClick();
		pickAddress(5, 0, "노형동");
		waitDialog("정보 수정이 실패했습니다.");
		// After the refused change the address is the one shown before, not the picked one.
		assertEquals("서울특별시 중구 세종대로", text(page, R.id.fragment_mypage_info_txt_addr));
	}

	@Test
	public void pointAndFriendListScreensKeepTheirRowsWhileAReloadWaits() {
		String[] me = seedMember("나회원", "");
		seedMember("친구회원", me[0]);
		logIn(me[0], "pw1234");
		Activity_Point_list points = open(Activity_Point_list.class, null);
		ListView pointList = points.findViewById(R.id.activity_point_list_listview);
		row(pointList, 2, 0);
		Activity_Friend_list friends = open(Activity_Friend_list.class, null);
		ListView friendList = friends.findViewById(R.id.activity_friend_list_listview);
		row(friendList, 1, 0);
		List<Dialog> loading = new ArrayList<>();
		synchronized (server.lock()) {	// the reloads on resuming wait for their replies
			for (Activity a : new Activity[] { points, friends }) {
				// Pausing and resuming starts each screen's reload.
				InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
				InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
				loading.add(ShadowDialog.getLatestDialog());
			}
			// Both reloads are held, so the row counts below are read while the answers are
			// pending.
			waitFor(() -> waiting() >= 2);
			assertEquals(2, pointList.getAdapter().getCount());	// the rows shown, not emptied meanwhile
			assertEquals(1, friendList.getAdapter().getCount());
		}
		// The server lock is released above, so the replies arrive and both loading dialogs must
		// close.
		waitFor(() -> loading.stream().noneMatch(Dialog::isShowing));
		// After the reload the point list again has its two rows, with the friend-join row first.
		assertEquals("친구 가입", text(row(pointList, 2, 0), R.id.list_row_point_list_txt_state));
	}
}
