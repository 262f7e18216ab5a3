/*
 * Walks the order flow from a filled basket through the three pages of Activity_Order. Page 1
 * covers totals, receiver, address surcharge and points; page 2 covers pay method and orderer;
 * page 3 covers bank transfer or card payment and the terms pages. orderFromBasket seeds two
 * basket rows, presses the basket's order button and builds Activity_Order from the recorded
 * intent. It keeps that intent in orderIntent so a finished order's result can be handed back to
 * the main activity. A card test calls toPage3, enterCard, chooseInstallment, confirm and okay,
 * each waiting on the page fragment or dialog that the step before it produced. Charges go through
 * a PayGateway registered on the server: PaidGateway approves them, and the test that registers it
 * puts a plain PayGateway back in finally.
 */
package com.garsabex.srincare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import com.torleren.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.PayGateway;

/** Issue 5: the order pages from the basket's order button, bank transfer, card payment, terms. */
@RunWith(RobolectricTestRunner.class)
public class OrderPaymentTest extends AppTest {

	/**
	 * Set by each orderFromBasket call, which overwrites it. The bank-transfer test replays it,
	 * together with the order's result, to the main activity.
	 */
	ShadowActivity.IntentForResult orderIntent;

	/** Two products in the basket (2 x 25,000 + 12,000 = 62,000); the basket's order button opens page 1. */
	Activity_Order orderFromBasket(Activity_Main main) {
		app.m_DBBasket.insert(101, 2, "홍삼 진액", 25000, 25000, 25000, 0);
		app.m_DBBasket.insert(202, 1, "수건 세트", 12000, 12000, 12000, 0);
		// The basket entry sits in the drawer's header view; see drawer.
		drawer(main, R.id.menu_layout_basket).performClick();
		// Waiting until both rows are in the basket adapter makes sure the order button sends the
		// whole basket.
		waitFor(() -> main.getFragmentManager().findFragmentById(R.id.container) instanceof fragment_basket
				&& ((fragment_basket) main.getFragmentManager().findFragmentById(R.id.container)).m_adapter.getCount() == 2);
		main.findViewById(R.id.fragment_basket_level_btnOrder).performClick();
		// The order activity is started for result, and the shadow records the intent instead of
		// launching anything.
		orderIntent = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Activity_Order.class.getName(), orderIntent.intent.getComponent().getClassName());
		Activity_Order order = open(Activity_Order.class, orderIntent.intent);
		// The total is filled in asynchronously, and the " 원" suffix shows it has been formatted.
		waitFor(() -> text(order, R.id.activity_order_txtTotalPrice).endsWith(" 원"));
		return order;
	}

	/** Registers a new member (1,000 points) through the app's client and starts the app logged in as it. */
	Activity_Main startNewMember() {
		// The current time in milliseconds modulo 10^8 gives up to eight digits, so each run
		// registers a new id. For example, 12345678 gives "order12345678"; substring(5) drops
		// "order", and the phone number becomes "01912345678".
		String strId = "order" + System.currentTimeMillis() % 100000000L;
		NetClient client = new NetClient(null);
		NET_BASE_PROTOCOL ack = client.RegMemberInfoV4("", "김주문", "019" + strId.substring(5), "", "서울특별시", "종로구",
				"세종로", "1번지", "order@example.com", strId, "pw1234", "", (byte) 1);
		client.Disconnect();
		assertEquals(3, ack.btSubProtocol);
		// Auto-login with the saved id and password, not phone login, lets Activity_Loading sign
		// in as the new member and then start the main activity.
		app.SetAutoLoginValue(true);
		app.SetPhoneLogin(false);
		app.SaveLoginAccount(strId, "pw1234");
		Activity_Loading loading = open(Activity_Loading.class, null);
		// Main is built from the very intent Loading started it with, so it gets the extras of a
		// real start.
		return open(Activity_Main.class, waitStarted(loading, Activity_Main.class));
	}

	static Fragment page(Activity_Order order) {
		// The fragment in order_container is the current page; tests compare its type to tell
		// which page shows.
		return order.getFragmentManager().findFragmentById(R.id.order_container);
	}

	/** Page 1's next button, then page 2's pay-method button; returns once page 3 shows. */
	static void toPage3(Activity_Order order, int nPayButton) {
		order.findViewById(R.id.activity_order_btnNext).performClick();
		waitFor(() -> page(order) instanceof fragment_order_page_2);
		// nPayButton chooses transfer or card; either one leads to page 3.
		order.findViewById(nPayButton).performClick();
		waitFor(() -> page(order) instanceof fragment_order_page_3);
	}

	/** Page 3's order button and OK in the Dlg_Bank_Info it shows; returns that dialog. */
	static Dlg_Bank_Info confirm(Activity_Order order) {
		// The bank-info dialog appears before any check. Failures such as unchecked terms or no
		// installment show up as alerts after OK, and callers dismiss them with okay.
		order.findViewById(R.id.activity_order_btnOrder).performClick();
		Dlg_Bank_Info dlg = (Dlg_Bank_Info) ShadowDialog.getLatestDialog();
		dlg.findViewById(R.id.dlg_bank_info_btnOK).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));	// the order is posted 100 ms later
		return dlg;
	}

	static void okay(String strMessage) {
		// Presses the positive button of the alert that waitDialog finds for this exact message,
		// so the flow can go on.
		waitDialog(strMessage).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	static void chooseInstallment(Activity_Order order) {
		// Touching the installment field opens a list alert, and item 0 is picked from it.
		touch(order.findViewById(R.id.activity_order_page3_edt_installment));
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
	}

	static void enterCard(Activity_Order order) {
		// ids and values are parallel: values[i] goes into the field ids[i]. Both arrays must keep
		// the same length, or the loop throws ArrayIndexOutOfBoundsException.
		int[] ids = { R.id.activity_order_page3_edt_card_1, R.id.activity_order_page3_edt_card_2,
				R.id.activity_order_page3_edt_card_3, R.id.activity_order_page3_edt_card_4, R.id.activity_order_page3_edt_card_month,
				R.id.activity_order_page3_edt_card_year, R.id.activity_order_page3_edt_pw, R.id.activity_order_page3_edt_private_number };
		String[] values = { "4111", "1111", "1111", "1234", "12", "30", "12", "900101" };
		for (int i = 0; i < ids.length; i++)
			((EditText) order.findViewById(ids[i])).setText(values[i]);
	}

	/** The gateway stand-in set to paid (the issuer approves), for the tests that need a charge. */
	static class PaidGateway extends PayGateway {
		/**
		 * Approving is the only change; the charges and bill keys the tests read are recorded by
		 * the base class.
		 */
		@Override
		protected boolean approves() {
			return true;
		}
	}

	/** An entry of the main screen's drawer. */
	static View drawer(Activity_Main main, int nId) {
		// Drawer entries are looked up inside header view 0 of nav_view.
		return ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(nId);
	}

	/** Picks the named entry of the address list the field opens, once the region API has sent it. */
	void pickAddr(Dialog dlg, int nField, int nStep, String strName) {
		// Step 0 lists provinces and step 1 districts, both from app.m_GetAddrArea. Waiting until
		// the name is present avoids opening a list that has not arrived yet.
		waitFor(() -> app.m_GetAddrArea.GetNameLists(nStep) != null
				&& Arrays.asList(app.m_GetAddrArea.GetNameLists(nStep)).contains(strName));
		touch(dlg.findViewById(nField));
		AlertDialog list = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// The item's position in the list equals the name's index in GetNameLists(nStep), so the
		// click picks that name.
		shadowOf(list).clickOnItem(Arrays.asList(app.m_GetAddrArea.GetNameLists(nStep)).indexOf(strName));
	}

	void setAddr(Activity_Order order, String strAddr1, String strAddr2, String strAddr3) {
		// The modify button opens the address dialog.
		order.findViewById(R.id.activity_order_btnModify).performClick();
		Dialog dlg = ShadowDialog.getLatestDialog();
		pickAddr(dlg, R.id.dlg_select_addr_edtAddr1, 0, strAddr1);
		pickAddr(dlg, R.id.dlg_select_addr_edtAddr2, 1, strAddr2);
		((EditText) dlg.findViewById(R.id.dlg_select_addr_edtAddr3)).setText(strAddr3);
		dlg.findViewById(R.id.dlg_select_addr_btnOK).performClick();
		// Waiting for the dialog to close makes sure OK accepted the address before the caller
		// reads the totals.
		waitFor(() -> !dlg.isShowing());
	}

	@Test
	public void pageOneShowsBasketReceiverJejuSurchargeAndPointsKeptOnAddressChange() {
		// The balance is read from the server before ordering, then expected on page 1 in "%,d 점"
		// form.
		int nPoint = server.points("tester");
		Activity_Order order = orderFromBasket(startMain());
		ListView list = order.findViewById(R.id.activity_order_listViewOrder);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("62,000 원", text(order, R.id.activity_order_txtTotalPrice));
		assertEquals("서울특별시 중구 세종대로 100번지", text(order, R.id.activity_order_txt_ship_adddr));
		assertEquals("홍길동", text(order, R.id.activity_order_edt_ship_name));
		assertEquals("010-1234-5678", text(order, R.id.activity_order_edt_ship_phone));
		waitFor(() -> text(order, R.id.activity_order_txt_my_point).equals(String.format("%,d 점", nPoint)));

		// Points: at most 25% of the products (15,500), rounded down to thousands.
		order.findViewById(R.id.activity_order_txt_use_point).performClick();
		Dialog point = ShadowDialog.getLatestDialog();
		assertEquals("15,500", text(point, R.id.dlg_point_txt_max_point));
		point.findViewById(R.id.dlg_point_btn_ok).performClick();	// left empty: no points
		assertFalse(point.isShowing());
		order.findViewById(R.id.activity_order_txt_use_point).performClick();
		point = ShadowDialog.getLatestDialog();
		((EditText) point.findViewById(R.id.dlg_point_edt_use_point)).setText("16000");
		point.findViewById(R.id.dlg_point_btn_ok).performClick();
		okay("포인트 사용은 최대 포인트 만큼 가능합니다.");
		((EditText) point.findViewById(R.id.dlg_point_edt_use_point)).setText("2750");
		point.findViewById(R.id.dlg_point_btn_ok).performClick();
		waitFor(() -> text(order, R.id.activity_order_txtTotalPrice).equals("60,000 원"));
		assertEquals("2,000 점", text(order, R.id.activity_order_txt_use_point));

		// A Jeju address adds the parcel row (3,000) and keeps the points deducted; another removes it.
		setAddr(order, "제주특별자치도", "제주시", "연동");
		// The third row is the parcel surcharge: 62,000 + 3,000 - 2,000 = 63,000.
		waitFor(() -> list.getAdapter().getCount() == 3);
		// The shown address ends with a space after its third part.
		assertEquals("제주특별자치도 제주시 연동 ", text(order, R.id.activity_order_txt_ship_adddr));
		assertEquals("63,000 원", text(order, R.id.activity_order_txtTotalPrice));
		// GetLastTotalPrice holds the same total as the text.
		assertEquals(63000, order.GetLastTotalPrice());
		setAddr(order, "서울특별시", "중구", "세종대로");
		// A mainland address removes the row again; the total returns to 60,000 and the 2,000
		// points stay applied.
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("60,000 원", text(order, R.id.activity_order_txtTotalPrice));
		assertEquals(2000, order.GetUsePoint());
	}

	@Test
	public void pageTwoTakesPayMethodAndOrdererForPageThree() {
		Activity_Order order = orderFromBasket(startMain());
		((EditText) order.findViewById(R.id.activity_order_edt_ship_name)).setText("이순신");
		order.findViewById(R.id.activity_order_btnNext).performClick();
		waitFor(() -> page(order) instanceof fragment_order_page_2);
		// The product line names the first product plus the number of others, so two rows read "외
		// 1 건".
		assertEquals("홍삼 진액외 1 건", text(order, R.id.activity_order_edt_ars_product));
		assertEquals("62,000 원", text(order, R.id.activity_order_edt_ars_price));
		// The orderer name defaults to the receiver typed on page 1.
		assertEquals("이순신", text(order, R.id.activity_order_edt_ars_name));
		((EditText) order.findViewById(R.id.activity_order_edt_ars_name)).setText("김주문");
		((EditText) order.findViewById(R.id.activity_order_edt_ars_phone)).setText("010-5555-6666");
		order.findViewById(R.id.activity_order_btn_transfer).performClick();
		waitFor(() -> page(order) instanceof fragment_order_page_3);
		// Values typed on page 2 carry over to page 3, as does the receiver from page 1.
		assertEquals("김주문", text(order, R.id.activity_order_edt_ars_name));
		assertEquals("010-5555-6666", text(order, R.id.activity_order_edt_ars_phone));
		assertEquals("이순신", text(order, R.id.activity_order_edt_ship_name));
		// Transfer labels the button "주문하기" and shows the cash-transfer layout in place of the
		// card layout.
		assertEquals("주문하기", text(order, R.id.activity_order_btnOrder));
		assertEquals(View.VISIBLE, order.findViewById(R.id.activity_order_layout_cash_transfer).getVisibility());
		assertEquals(View.GONE, order.findViewById(R.id.activity_order_layout_ars_card).getVisibility());

		// The pay-method button goes back to page 2 so the method can be changed.
		order.findViewById(R.id.activity_order_btn_paymethod).performClick();
		waitFor(() -> page(order) instanceof fragment_order_page_2);
		order.findViewById(R.id.activity_order_btn_ars_card).performClick();
		waitFor(() -> page(order) instanceof fragment_order_page_3);
		// Choosing card sets pay method 0 and the payment label "결제하기".
		assertEquals(0, order.GetPayMoethod());
		assertEquals("결제하기", text(order, R.id.activity_order_btnOrder));
		assertEquals(View.VISIBLE, order.findViewById(R.id.activity_order_layout_ars_card).getVisibility());
		assertEquals(View.GONE, order.findViewById(R.id.activity_order_layout_cash_transfer).getVisibility());
	}

	@Test
	public void bankTransferOrderEmptiesTheBasketAndOpensOrdersAwaitingDeposit() {
		Activity_Main main = startNewMember();
		Activity_Order order = orderFromBasket(main);
		// The new member holds only the 1,000 registration points.
		order.findViewById(R.id.activity_order_txt_use_point).performClick();	// 1,000 points: too few to use
		okay("10,000점 이상부터 사용가능합니다.");
		toPage3(order, R.id.activity_order_btn_transfer);
		// Page 3 shows the bank account number for the transfer.
		assertEquals("000-00-0000-000", text(order, R.id.activity_order_edt_bank_number));
		Dlg_Bank_Info dlg = confirm(order);
		// For a transfer the dialog shows the bank layout and hides the card one.
		assertEquals(View.VISIBLE, dlg.findViewById(R.id.dlg_bank_info_layout_bank).getVisibility());
		assertEquals(View.GONE, dlg.findViewById(R.id.dlg_bank_info_layout_ars).getVisibility());
		okay("주문이 성공적으로 접수되었습니다.");
		waitFor(() -> order.isFinishing());
		// A placed order empties the local basket.
		assertEquals(0, app.m_DBBasket.GetAllList().getCount());

		// Hands the order's result code and intent to the main activity as its activity result,
		// which then starts My Page.
		shadowOf(main).receiveResult(orderIntent.intent, shadowOf(order).getResultCode(), shadowOf(order).getResultIntent());
		Activity_MyPage myPage = open(Activity_MyPage.class, waitStarted(main, Activity_MyPage.class));
		// The deposit-pending button counts the single new order, because this member has no
		// earlier ones.
		waitFor(() -> text(myPage, R.id.fragment_mypage_order_btn_ready).equals("내입금대기(1)"));
		ListView list = myPage.findViewById(R.id.fragment_mypage_order_listview);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("홍삼 진액외 1 건", ((TextView) row.findViewById(R.id.list_row_desposit_ready_item_txt_order_contens)).getText().toString());
		assertEquals("62,000 원", ((TextView) row.findViewById(R.id.list_row_desposit_ready_item_txt_price)).getText().toString());
	}

	@Test
	public void cardIsCheckedThenDeclinedByTheUnpaidGateway() {
		Activity_Order order = orderFromBasket(startNewMember());
		toPage3(order, R.id.activity_order_btn_ars_card);
		enterCard(order);
		// Each confirm shows the dialog again. Each fix uncovers the next refusal: first the
		// terms, then the installment, then the gateway's decline.
		assertEquals(View.VISIBLE, confirm(order).findViewById(R.id.dlg_bank_info_layout_ars).getVisibility());
		okay("약관에 동의 하십시오.");
		order.findViewById(R.id.chk_terms_all).performClick();
		confirm(order);
		okay("카드 할부를 선택해주세요.");
		chooseInstallment(order);
		confirm(order);
		okay("카드 결제 등록 요청이 실패했습니다.\n\n - 카드 승인 거절");
		// A declined card keeps both basket rows and leaves the order screen open.
		assertEquals(2, app.m_DBBasket.GetAllList().getCount());
		assertFalse(order.isFinishing());
	}

	@Test
	public void paidCardIsChargedSavedOfferedAgainAndDeletedAsNewCard() {
		// Registering on the server changes the gateway used for charges; finally puts a plain
		// PayGateway back so later tests get declines again.
		PaidGateway gateway = new PaidGateway();
		gateway.register(server);
		try {
			Activity_Main main = startNewMember();
			Activity_Order order = orderFromBasket(main);
			toPage3(order, R.id.activity_order_btn_ars_card);
			enterCard(order);
			order.findViewById(R.id.chk_terms_all).performClick();
			((CheckBox) order.findViewById(R.id.chk_save_card_info)).setChecked(true);
			chooseInstallment(order);
			confirm(order);
			// Three alerts come in order: card saved, order received, payment done.
			okay("카드 정보가 정상적으로 저장이 되었습니다.");
			okay("주문이 성공적으로 접수되었습니다.\r\n\r\n카드 결제가 진행됩니다.");
			okay("카드 결제가 정상적으로 처리되었습니다.");
			waitFor(() -> order.isFinishing());
			// A paid order finishes with RESULT_PAY_FINISH for the main activity.
			assertEquals(Activity_Main.RESULT_PAY_FINISH, shadowOf(order).getResultCode());
			assertEquals(1, gateway.charges().size());
			// Each charge is recorded as "billKey|amount|name". The key is taken from the first
			// field, then the whole entry is checked against 62,000 and the product summary.
			String strBillKey = gateway.charges().get(0).split("\\|")[0];
			assertEquals(strBillKey + "|62000|홍삼 진액외 1 건", gateway.charges().get(0));

			// The next order offers the saved card and charges it again.
			Activity_Order again = orderFromBasket(main);
			toPage3(again, R.id.activity_order_btn_ars_card);
			// The saved card's panel appears once page 3 has fetched it.
			waitFor(() -> again.findViewById(R.id.activity_order_page3_layout_CardName).getVisibility() == View.VISIBLE);
			assertEquals("국민카드", text(again, R.id.activity_order_page3_edt_CardName));
			assertEquals("4111", text(again, R.id.activity_order_page3_edt_card_1));
			assertEquals("1234", text(again, R.id.activity_order_page3_edt_card_4));
			again.findViewById(R.id.chk_terms_all).performClick();
			// A saved card only fills in the numbers; the installment must still be chosen.
			chooseInstallment(again);
			confirm(again);
			okay("주문이 성공적으로 접수되었습니다.\r\n\r\n카드 결제가 진행됩니다.");
			okay("카드 결제가 정상적으로 처리되었습니다.");
			waitFor(() -> again.isFinishing());
			// Two identical entries with the same bill key show that the saved card was charged
			// again, not a new one.
			assertEquals(List.of(strBillKey + "|62000|홍삼 진액외 1 건", strBillKey + "|62000|홍삼 진액외 1 건"), gateway.charges());

			// "New card" deletes it from the server and the gateway.
			Activity_Order third = orderFromBasket(main);
			toPage3(third, R.id.activity_order_btn_ars_card);
			// Both the new-card button and the saved card's panel must be visible before the
			// click.
			waitFor(() -> third.findViewById(R.id.activity_order_page3_btn_new_card).getVisibility() == View.VISIBLE
					&& third.findViewById(R.id.activity_order_page3_layout_CardName).getVisibility() == View.VISIBLE);
			third.findViewById(R.id.activity_order_page3_btn_new_card).performClick();
			okay("카드 결제 정보가 정상적으로 삭제되었습니다.");
			assertEquals("", text(third, R.id.activity_order_page3_edt_card_1));
			// The removal is checked on both sides: the gateway no longer holds the key, and the
			// server's card info has an empty bill key.
			assertFalse(gateway.hasBillKey(strBillKey));
			NetClient client = new NetClient(null);
			assertEquals("", Utils.byteToKorString(client.GetCardInfo(app.GetLoginShopIdx()).btBillKey));
			client.Disconnect();
		} finally {
			new PayGateway().register(server);
		}
	}

	@Test
	public void termsComeFromTheWebServerAndTheDrawerShowsTheBankAccount() throws Exception {
		Activity_Main main = startMain();
		// The drawer's bank entry shows the same Dlg_Bank_Info with its bank layout visible.
		drawer(main, R.id.menu_layout_bank_info).performClick();
		Dlg_Bank_Info bank = (Dlg_Bank_Info) ShadowDialog.getLatestDialog();
		assertTrue(bank.isShowing());
		assertEquals(View.VISIBLE, bank.findViewById(R.id.dlg_bank_info_layout_bank).getVisibility());
		// Child 3 of the bank layout holds the account number, so this check depends on the
		// layout's child order.
		assertEquals("000-00-0000-000", ((TextView) ((ViewGroup) bank.findViewById(R.id.dlg_bank_info_layout_bank)).getChildAt(3)).getText().toString());
		assertEquals("확인", text(bank, R.id.dlg_bank_info_btnOK));
		bank.findViewById(R.id.dlg_bank_info_btnOK).performClick();
		assertFalse(bank.isShowing());

		Activity_Order order = orderFromBasket(main);
		toPage3(order, R.id.activity_order_btn_ars_card);
		int[] ids = { R.id.txt_terms_1, R.id.txt_terms_2, R.id.txt_terms_3 };
		for (int i = 0; i < 3; i++) {
			order.findViewById(ids[i]).performClick();
			Activity_Terms terms = open(Activity_Terms.class, waitStarted(order, Activity_Terms.class));
			WebView web = terms.findViewById(R.id.webview_terms);
			String strUrl = shadowOf(web).getLastLoadedUrl();
			// Each terms link loads terms_1 to terms_3 from the test server's HTTP port.
			assertEquals("http://127.0.0.1:" + server.httpPort() + "/srincare/private_terms/terms_" + (i + 1) + ".html", strUrl);
			// Robolectric's WebView only records the URL, so the page is fetched directly, and its
			// body must carry the matching heading.
			try (InputStream in = new URL(strUrl).openStream()) {
				assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>이용약관 " + (i + 1) + "</h1>"));
			}
			// The client's onPageFinished is called by hand, because no real page load takes place
			// to trigger it.
			shadowOf(web).getWebViewClient().onPageFinished(web, strUrl);
			terms.findViewById(R.id.btnOK).performClick();
			assertTrue(terms.isFinishing());
		}
	}
}
