/*
 * Drives the member registration and edit screens end to end through Robolectric against a live
 * server and the region list service. The static helpers build unique accounts, seed members
 * through the app's network client, walk the two-step region dialog and log in through the
 * launcher. Each test then chains activities by hand: it reads the intent a screen started, opens
 * the target with it, and feeds results back with receiveResult. Many steps wait on asynchronous
 * replies with waitFor or waitDialog, so checks run only after the server or region lists have
 * answered.
 */
package com.garsabex.srincare;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.torleren.utils.CheckText;
import com.torleren.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Issue 6: registration (with address, recommender and consent), address-3 input and editing member info. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest extends AppTest {

	/**
	 * Seeds the counter between 30,000,000 and 79,999,999 for a non-negative nanoTime, so every
	 * value has eight digits and separate runs against the same server rarely reuse an account.
	 */
	private static int s_nNext = (int) (System.nanoTime() % 50_000_000L) + 30_000_000;

	/** A login ID and a phone number ("010-xxxx-xxxx") no other member has: { id, phone }. */
	static String[] newMember() {
		// The post-increment gives each call in one run its own number, e.g. 30000123 then
		// 30000124.
		int n = s_nNext++;
		// With n = 30000123 this gives the ID "u30000123" and the formatted phone built from the
		// eleven digits "01030000123".
		return new String[] { "u" + n, CheckText.makePhoneNumber("010" + n) };
	}

	/** Registers a member (password pw1234, address 서울특별시 중구 세종대로) through the app's own client: { id, phone }. */
	static String[] seedMember(String strUser, String strRecommenderId) {
		String[] m = newMember();
		// Each seeded member uses its own connection, closed right after the single request.
		NetClient client = new NetClient(null);
		// Empty strings fill the fields the seed doesn't need, and the address parts match what
		// later tests read back.
		NET_BASE_PROTOCOL res = client.RegMemberInfoV4("", strUser, m[1], "", "서울특별시", "중구", "세종대로", "",
				m[0] + "@example.com", m[0], "pw1234", strRecommenderId, (byte) 1);
		client.Disconnect();
		// Fails the test unless the reply's sub-protocol is 3, the value this test takes as a
		// successful registration.
		assertEquals(3, res.btSubProtocol);
		return m;
	}

	/** Once the region list of the step has arrived, touches the dialog's field, picks item nItem and returns the list shown. */
	static CharSequence[] pick(Dialog dlg, int nField, int nStep, int nItem) {
		OpenApi_Get_Addr_Area api = ((myApplication) RuntimeEnvironment.getApplication()).m_GetAddrArea;
		// Touching the field earlier could open the list before that step's regions have arrived.
		waitFor(() -> api.GetCount(nStep) > 0);
		touch(dlg.findViewById(nField));
		AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
		// The items are read before the click, because the click closes the list.
		CharSequence[] items = shadowOf(list).getItems();
		shadowOf(list).clickOnItem(nItem);
		return items;
	}

	/** In the address dialog just opened: region nTop, its district nSub, then the street; confirms. */
	static void pickAddress(int nTop, int nSub, String strStreet) {
		Dialog dlg = ShadowDialog.getLatestDialog();
		// Step 0 lists the top regions, and choosing one makes step 1 list its districts.
		pick(dlg, R.id.dlg_select_addr_edtAddr1, 0, nTop);
		pick(dlg, R.id.dlg_select_addr_edtAddr2, 1, nSub);
		((EditText) dlg.findViewById(R.id.dlg_select_addr_edtAddr3)).setText(strStreet);
		dlg.findViewById(R.id.dlg_select_addr_btnOK).performClick();
	}

	/** Logs in with the given account through the launcher as a saved login and returns the main screen. */
	static Activity_Main logIn(String strID, String strPW) {
		myApplication app = (myApplication) RuntimeEnvironment.getApplication();
		// An automatic saved login without phone login lets the launcher go straight to the main
		// screen.
		app.SetAutoLoginValue(true);
		app.SetPhoneLogin(false);
		app.SaveLoginAccount(strID, strPW);
		Activity_Loading loading = open(Activity_Loading.class, null);
		return open(Activity_Main.class, waitStarted(loading, Activity_Main.class));
	}

	private static void setText(Activity a, int nId, String strText) {
		((EditText) a.findViewById(nId)).setText(strText);
	}

	private static Activity_Reg openReg(int nType) {
		return open(Activity_Reg.class, new Intent().putExtra(Activity_Reg.REG_TYPE, nType));
	}

	/** The register button asks first; confirms it. */
	private static void register(Activity_Reg reg) {
		reg.findViewById(R.id.activity_reg_btnReg).performClick();
		// Registration goes ahead only after this confirmation dialog's positive button.
		waitDialog("가입하겠습니까 ?").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void joinFromLoginRegistersWithRecommenderFromContactsAndLogsTheNewMemberIn() {
		String[] friend = seedMember("추천인", "");
		String[] me = newMember();
		Activity_Loading loading = open(Activity_Loading.class, null);
		waitStarted(loading, Activity_Login.class);
		// The launcher starts the login screen for a result, so its intent is kept to hand the
		// result back later.
		ShadowActivity.IntentForResult loginStart = shadowOf(loading).getNextStartedActivityForResult();
		Activity_Login login = open(Activity_Login.class, loginStart.intent);

		login.findViewById(R.id.activity_login_btnReg).performClick();
		waitStarted(login, Activity_Reg.class);
		ShadowActivity.IntentForResult regStart = shadowOf(login).getNextStartedActivityForResult();
		assertEquals(Activity_Reg.TYPE_REG, regStart.intent.getIntExtra(Activity_Reg.REG_TYPE, 0));
		Activity_Reg reg = open(Activity_Reg.class, regStart.intent);

		reg.findViewById(R.id.activity_reg_btn_Agree).performClick();
		Activity_Reg_Agree agree = open(Activity_Reg_Agree.class, waitStarted(reg, Activity_Reg_Agree.class));
		assertTrue(text(agree, R.id.activity_reg_agree_text).startsWith("1.개인정보의 수집 항목 및 수집 방법"));
		agree.findViewById(R.id.activity_reg_agree_btnOK).performClick();
		assertTrue(agree.isFinishing());

		setText(reg, R.id.activity_reg_edtUser, "새회원");
		// The phone is typed without dashes, as a user would enter it.
		setText(reg, R.id.activity_reg_edtPhone, me[1].replace("-", ""));
		setText(reg, R.id.activity_reg_edtID, me[0]);
		setText(reg, R.id.activity_reg_edtPW, "pw5678");
		reg.<android.widget.CheckBox>findViewById(R.id.activity_reg_chk_Agree).setChecked(true);
		register(reg);
		// Registering without an address is refused with a prompt, and the phone field must not
		// keep focus afterwards.
		waitDialog("주소를 입력하십시요").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertFalse(reg.findViewById(R.id.activity_reg_edtPhone).isFocused());

		touch(reg.findViewById(R.id.activity_reg_edtAddr1));
		pickAddress(0, 1, "세종대로");
		// The trailing space comes from the empty fourth address part that is still joined in.
		assertEquals("서울특별시 중구 세종대로 ", text(reg, R.id.activity_reg_edtAddr1));

		touch(reg.findViewById(R.id.activity_reg_edt_recommender));
		// Drains the plain started-activity entry, because the contact picker is read from the
		// for-result queue.
		shadowOf(reg).getNextStartedActivity();
		ShadowActivity.IntentForResult pickStart = shadowOf(reg).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pickStart.intent.getAction());
		assertEquals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, pickStart.intent.getData());
		Uri contact = Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, "7");
		RoboCursor cursor = new RoboCursor();
		// The single row holds a name and the seeded friend's phone, which the screen reads from
		// the picked contact.
		cursor.setResults(new Object[][] { { "추천인", friend[1] } });
		shadowOf(app.getContentResolver()).setCursor(contact, cursor);
		shadowOf(reg).receiveResult(pickStart.intent, Activity.RESULT_OK, new Intent().setData(contact));
		reg.findViewById(R.id.activity_reg_btn_recommander_confirm).performClick();
		waitDialog("추천인이 확인 되었습니다.").getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		register(reg);
		waitDialog("정상적으로 가입이 되었습니다. ").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(reg::isFinishing);
		// The registration screen finishes with result code 2, and that is forwarded to login so
		// it can finish and pass its own result to the launcher.
		assertEquals(2, shadowOf(reg).getResultCode());
		shadowOf(login).receiveResult(regStart.intent, 2, shadowOf(reg).getResultIntent());
		assertTrue(login.isFinishing());
		shadowOf(loading).receiveResult(loginStart.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		waitStarted(loading, Activity_Main.class);
		assertEquals("새회원", app.GetUserName());
	}

	@Test
	public void recommenderMustBeKnownAndConfirmedBeforeRegistering() {
		String[] friend = seedMember("추천인", "");
		Activity_Reg reg = openReg(Activity_Reg.TYPE_REG);
		reg.findViewById(R.id.activity_reg_rdo_ID).performClick();
		EditText edtRecommender = reg.findViewById(R.id.activity_reg_edt_recommender);
		// An ID no member has must be rejected, and the field is cleared afterwards.
		edtRecommender.setText("nobody" + friend[0]);
		reg.findViewById(R.id.activity_reg_btn_recommander_confirm).performClick();
		waitDialog("추천인이 등록되어 있지 않습니다.").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("", edtRecommender.getText().toString());

		edtRecommender.setText(friend[0]);
		// A known recommender that was typed but not confirmed still blocks registration.
		reg.findViewById(R.id.activity_reg_btnReg).performClick();
		waitDialog("추천인 확인 요청해주세요.");
	}

	@Test
	public void addressDialogListsRegionsFromTheRegionApi() {
		Activity_Reg reg = openReg(Activity_Reg.TYPE_REG);
		touch(reg.findViewById(R.id.activity_reg_edtAddr1));
		Dialog dlg = ShadowDialog.getLatestDialog();
		assertArrayEquals(new String[] { "서울특별시", "부산광역시", "인천광역시", "대전광역시", "경기도", "제주특별자치도" },
				pick(dlg, R.id.dlg_select_addr_edtAddr1, 0, 5));
		assertArrayEquals(new String[] { "제주시", "서귀포시" }, pick(dlg, R.id.dlg_select_addr_edtAddr2, 1, 1));

		dlg.findViewById(R.id.dlg_select_addr_btnOK).performClick();	// street missing
		waitDialog("주소를 입력해주세요.").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The warning leaves the address dialog open so the street can still be entered.
		assertTrue(dlg.isShowing());

		((EditText) dlg.findViewById(R.id.dlg_select_addr_edtAddr3)).setText("중문동");
		((EditText) dlg.findViewById(R.id.dlg_select_addr_edtAddr4)).setText("1번지");
		dlg.findViewById(R.id.dlg_select_addr_btnOK).performClick();
		assertFalse(dlg.isShowing());
		// All four parts are joined with single spaces.
		assertEquals("제주특별자치도 서귀포시 중문동 1번지", text(reg, R.id.activity_reg_edtAddr1));
	}

	@Test
	public void directInputButtonFillsAddress3InsteadOfRegistering() {
		Activity_Reg reg = openReg(Activity_Reg.TYPE_REG);
		reg.findViewById(R.id.activity_reg_btn_input_addr3).performClick();
		Dialog dlg = ShadowDialog.getLatestDialog();
		assertTrue(dlg instanceof Dlg_Input);
		assertEquals("주소를 입력하십시요", ((TextView) dlg.findViewById(R.id.dlg_input_txtTitle)).getText().toString());
		((EditText) dlg.findViewById(R.id.dlg_input_edtInput)).setText("테헤란로 1길");
		dlg.findViewById(R.id.dlg_input_btnOK).performClick();
		assertFalse(dlg.isShowing());
		assertEquals("테헤란로 1길", text(reg, R.id.activity_reg_edtAddr3));
		// The direct-input button only opens the input dialog and never asks to register.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());	// no "가입하겠습니까 ?"
	}

	@Test
	public void myPageEditButtonOpensModifyModeWhichSavesTheChangesShownOnReturn() {
		String[] me = seedMember("수정전", "");
		Activity_MyPage page = MyPageTest.openMyPage(logIn(me[0], "pw1234"), R.id.mypage_btn_info);
		waitFor(() -> text(page, R.id.fragment_mypage_info_txt_name).equals("수정전"));

		page.findViewById(R.id.fragment_mypage_info_btn_modify).performClick();
		Activity_Reg reg = open(Activity_Reg.class, waitStarted(page, Activity_Reg.class));
		waitFor(() -> text(reg, R.id.activity_reg_edtUser).equals("수정전"));
		assertEquals(me[0], text(reg, R.id.activity_reg_edtID));
		assertEquals(me[1], text(reg, R.id.activity_reg_edtPhone));
		assertEquals("서울특별시", text(reg, R.id.activity_reg_edtAddr1));
		// In modify mode the login ID is locked and the button shows the apply label.
		assertFalse(reg.findViewById(R.id.activity_reg_edtID).isEnabled());
		assertEquals("적용하기", text(reg, R.id.activity_reg_btnReg));

		setText(reg, R.id.activity_reg_edtUser, "수정후");	// the loaded address is kept without picking it again
		setText(reg, R.id.activity_reg_edtEMail, "new@example.com");
		// Pausing and resuming must not reload the member and overwrite the unsaved edits.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(reg);	// e.g. the contact picker covers it
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(reg);
		// Waits until any dialog has closed, so a loading dialog from a reload would show up as
		// the edits being lost.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());	// a reload would show its loading dialog
		assertEquals("수정후", text(reg, R.id.activity_reg_edtUser));
		reg.findViewById(R.id.activity_reg_btnReg).performClick();
		waitDialog("정상적으로 수정 되었습니다. ");
		reg.findViewById(R.id.btn_menu).performClick();
		assertTrue(reg.isFinishing());

		InstrumentationRegistry.getInstrumentation().callActivityOnPause(page);	// the edit screen covers My Page, then is closed
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(page);
		// My Page reloads on resume, which shows the saved name, e-mail and the unchanged address
		// and phone.
		waitFor(() -> text(page, R.id.fragment_mypage_info_txt_name).equals("수정후"));
		assertEquals("new@example.com", text(page, R.id.fragment_mypage_info_txt_email));
		assertEquals("서울특별시 중구 세종대로", text(page, R.id.fragment_mypage_info_txt_addr));
		assertEquals(me[1], text(page, R.id.fragment_mypage_info_txt_phone));
	}

	@Test
	public void districtAndTownListsOfTheAddressFieldsGiveThePartsRegistered() {
		String[] me = newMember();
		Activity_Reg reg = openReg(Activity_Reg.TYPE_REG);
		touch(reg.findViewById(R.id.activity_reg_edtAddr1));
		// The first district is picked here, so the district field is then changed on the screen
		// itself.
		pickAddress(0, 0, "세종대로");	// 서울특별시 종로구
		touch(reg.findViewById(R.id.activity_reg_edtAddr2));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);	// 중구, whose towns are asked for
		// Choosing a district asks for its towns at step 2, and the town list can be opened only
		// once they arrive.
		waitFor(() -> app.m_GetAddrArea.GetCount(2) > 0);
		touch(reg.findViewById(R.id.activity_reg_edtAddr3));
		AlertDialog towns = ShadowAlertDialog.getLatestAlertDialog();
		assertArrayEquals(new String[] { "명동" }, shadowOf(towns).getItems());
		shadowOf(towns).clickOnItem(0);
		assertEquals("명동", text(reg, R.id.activity_reg_edtAddr3));

		setText(reg, R.id.activity_reg_edtUser, "새회원");
		setText(reg, R.id.activity_reg_edtPhone, me[1]);
		setText(reg, R.id.activity_reg_edtID, me[0]);
		setText(reg, R.id.activity_reg_edtPW, "pw5678");
		reg.<android.widget.CheckBox>findViewById(R.id.activity_reg_chk_Agree).setChecked(true);
		register(reg);
		waitDialog("정상적으로 가입이 되었습니다. ");
		NetClient client = new NetClient(null);
		// The stored record is checked on the server: the login reply's index identifies the
		// member for GetMemberInfo.
		int nIdx = client.Login_Account(me[0], "pw5678").nShopIdx;
		client.Disconnect();
		client = new NetClient(null);
		NET_MEMBER_INFO_V3 info = client.GetMemberInfo(nIdx);
		client.Disconnect();
		assertEquals("중구", Utils.byteToKorString(info.btAddr2));
		assertEquals("명동", Utils.byteToKorString(info.btAddr3));
	}

	@Test
	public void regionListsKeepTheirStepWhenAskedTogetherAndTheTopLevelIsListedOnce() {
		OpenApi_Get_Addr_Area api = app.m_GetAddrArea;
		// Two requests for different steps are queued back to back, so each reply must land in its
		// own step's list.
		api.Get_Addr_Area(3, 0);
		api.Get_Addr_Area(1, 39);	// asked before the first request has run
		waitFor(() -> api.GetCount(3) == 6 && api.GetCount(1) == 2);
		api.Get_Addr_Area(0, 0);
		waitFor(() -> api.GetCount(0) == 6 && api.GetCount(3) >= 6);
		// Asking for step 0 must not add to step 3's list, which stays at 6 even after the >= 6
		// wait.
		assertEquals(6, api.GetCount(3));
	}
}
