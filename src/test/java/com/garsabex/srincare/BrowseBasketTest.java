/*
 * Drives the shop screens end to end under Robolectric against the local servers that AppTest
 * starts. It covers the home banners and featured slots, the category list, the product list and
 * detail, the basket and the inquiry message. Helpers open the main screen past its start-up
 * notice, pick a category from the bottom bar, open the product screen and press dialog buttons.
 * Each helper waits by idling the main looper until the worker threads have filled the views. Some
 * tests hold the server's lock, or point the app at a socket that drops the connection, to force
 * overlapping or failed loads.
 */
package com.garsabex.srincare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Issue 4: home banners and featured products, categories, product list and detail, basket, inquiry. */
@RunWith(RobolectricTestRunner.class)
public class BrowseBasketTest extends AppTest {

	/** The row at the adapter position, scrolled into view and laid out. */
	static View row(ListView list, int nPos) {
		// A one-element array lets the lambda hand the found row out.
		View[] v = new View[1];
		waitFor(() -> {
			// A ListView only has child views for rows on screen, so an off-screen position is
			// selected first. The loop then waits for layout to create that row's view.
			if (nPos < list.getFirstVisiblePosition() || nPos > list.getLastVisiblePosition())
				list.setSelection(nPos);
			// The child index counts from the first visible row. Example: position 5, with the
			// list starting at 3, is child 2.
			return (v[0] = list.getChildAt(nPos - list.getFirstVisiblePosition())) != null;
		});
		return v[0];
	}

	/** The main screen with the start-up notice closed, as the user leaves it. */
	Activity_Main mainScreen() {
		Activity_Main main = startMain();
		waitFor(() -> shown(main) != null);
		// The notice may be shown first. Closing it lets the main screen move on to the home
		// screen.
		if (shown(main) instanceof fragment_notification)
			shown(main).getView().findViewById(R.id.fragment_notification_close).performClick();
		// Waits for the home worker, so every test starts from a fully filled home screen.
		home(main);
		return main;
	}

	/** The home screen once its worker has filled the last featured slot (the fifth). */
	static View home(Activity_Main main) {
		waitFor(() -> shown(main) instanceof fragment_menu);
		View home = shown(main).getView();
		// Polling the text keeps the tests from reading the featured slots while the worker is
		// still writing them.
		waitFor(() -> "보습 크림".equals(text(home, R.id.fragment_menu_shopping_txt_5)));
		return home;
	}

	/** Bottom bar "product", then the named category: returns the product screen's request. */
	static ShadowActivity.IntentForResult pickCategory(Activity_Main main, String strName) {
		// The bottom button is pressed only when the category screen is not already shown, so
		// repeated calls do not reopen it.
		if (!(shown(main) instanceof fragment_category))
			main.findViewById(R.id.btn_product).performClick();
		waitFor(() -> shown(main) instanceof fragment_category);
		ListView list = shown(main).getView().findViewById(R.id.fragment_category_listViewCategory);
		// Each row is scrolled in before it is read, since the list can be longer than the screen.
		// Clicking a matching name starts the product screen for a result.
		for (int i = 0; i < list.getCount(); i++)
			if (strName.equals(text(row(list, i), R.id.list_row_category_txtName)))
				row(list, i).findViewById(R.id.list_row_category_txtName).performClick();
		// Gives the request the main screen made; a test later feeds the product screen's result
		// back under this intent.
		ShadowActivity.IntentForResult req = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Activity_Product.class.getName(), req.intent.getComponent().getClassName());
		return req;
	}

	static Activity_Product products(Intent intent) {
		// The product screen is built on its own, not through the main screen, so its result
		// reaches main only when a test passes it on.
		Activity_Product product = open(Activity_Product.class, intent);
		ListView list = product.findViewById(R.id.listViewProduct);
		// Waits for both an adapter and at least one laid-out row; both appear only after the
		// worker's reply.
		waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
		return product;
	}

	/** Presses a button of the newest alert dialog and runs what the dialog posts. */
	static void press(int nWhich) {
		// The click may post work to the main looper, so idling runs that work before the next
		// assertion.
		ShadowAlertDialog.getLatestAlertDialog().getButton(nWhich).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps a basket row's modify button and then one entry of the dialog it opens. */
	static void modify(ListView list, int nPos, int nEntry) {
		row(list, nPos).findViewById(R.id.list_row_basket_level_btnModify).performClick();
		// getLatestDialog is the modify dialog the row just opened, and nEntry is the id of one of
		// its entries.
		ShadowDialog.getLatestDialog().findViewById(nEntry).performClick();
	}

	/** Horizontal runs of exactly this colour on the row of the bitmap that has most of it. */
	static int runs(Bitmap bmp, int nColor) {
		// Keeps the run count of the single pixel row with the most pixels of the colour; on a tie
		// the earlier row wins.
		int nBest = 0, nRuns = 0;
		for (int y = 0; y < bmp.getHeight(); y++) {
			int nCount = 0, n = 0;
			for (int x = 0; x < bmp.getWidth(); x++)
				if (bmp.getPixel(x, y) == nColor) {
					nCount++;
					// A run starts at the left edge or after a pixel of another colour. Example:
					// the colour at x 3, 4, 5 and 9 gives a count of 4 and 2 runs.
					if (x == 0 || bmp.getPixel(x - 1, y) != nColor)
						n++;
				}
			if (nCount > nBest) {
				nBest = nCount;
				nRuns = n;
			}
		}
		return nRuns;
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)	// draws the banner's dots into a real bitmap
	public void homeShowsBannersWithDotsAndFeaturedProductsThatOpenTheProductScreen() {
		// Setting the hint on a fragment that has no view yet must not throw. That fragment is
		// never attached.
		new fragment_menu().setUserVisibleHint(true);	// as a pager may, before the view is made
		Activity_Main main = mainScreen();
		View home = home(main);
		ViewFlipperIndicator flipper = home.findViewById(R.id.viewFlipper_event);
		// Two children means two banners. Slot 6 below stays invisible because only five products
		// are featured.
		assertEquals(2, flipper.getChildCount());
		assertEquals("홍삼 진액", text(home, R.id.fragment_menu_shopping_txt_1));
		assertEquals("수건 세트", text(home, R.id.fragment_menu_shopping_txt_4));
		assertEquals(View.INVISIBLE, home.findViewById(R.id.fragment_menu_shopping_btn_6).getVisibility());

		// One dot per banner: the page on show in the "current" colour, the other in grey.
		Bitmap bmp = Bitmap.createBitmap(flipper.getWidth(), flipper.getHeight(), Bitmap.Config.ARGB_8888);
		flipper.draw(new Canvas(bmp));
		// With two pages, one run of each colour on the widest pixel row means exactly one dot in
		// each colour.
		int nCurrent = main.getResources().getColor(R.color.login_title_bg), nNormal = main.getResources().getColor(android.R.color.darker_gray);
		assertEquals(1, runs(bmp, nCurrent));
		assertEquals(1, runs(bmp, nNormal));

		// The events screen shows the same banners, each with its message.
		home.findViewById(R.id.fragment_menu_btn_event).performClick();
		// Waits first for the fragment, then for the child count, since the events screen fills
		// its flipper only after loading.
		waitFor(() -> shown(main) instanceof fragment_event);
		ViewFlipperIndicator events = shown(main).getView().findViewById(R.id.viewFlipper2);
		waitFor(() -> events.getChildCount() == 2);
		// Each banner page is a LinearLayout whose first child holds that banner's message.
		assertEquals("신규 가입 시 1000 포인트 적립", ((TextView) ((LinearLayout) events.getChildAt(0)).getChildAt(0)).getText().toString());
		assertEquals("추천인 등록 시 500 포인트 적립", ((TextView) ((LinearLayout) events.getChildAt(1)).getChildAt(0)).getText().toString());

		// Back home, the second featured product opens the product screen on that product.
		((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.menu_layout_home).performClick();
		home(main).findViewById(R.id.fragment_menu_shopping_btn_2).performClick();
		ShadowActivity.IntentForResult req = shadowOf(main).getNextStartedActivityForResult();
		// Category and product ids travel as extras. The product screen scrolls to Product_ID,
		// which is why the test then waits for first visible position 1.
		assertEquals(1, req.intent.getIntExtra("Category_ID", 0));
		assertEquals(102, req.intent.getIntExtra("Product_ID", 0));
		Activity_Product product = products(req.intent);
		ListView list = product.findViewById(R.id.listViewProduct);
		waitFor(() -> list.getFirstVisiblePosition() == 1);
		assertEquals("녹차 세트", text(row(list, 1), R.id.list_row_product_txtProduct));

		// Its bottom bar names the menu to show: support, not the basket.
		product.findViewById(R.id.btn_support).performClick();
		// Hands the product screen's result back to main as the framework would, since the two
		// activities were built separately.
		shadowOf(main).receiveResult(req.intent, shadowOf(product).getResultCode(), shadowOf(product).getResultIntent());
		// Main swaps its container when it gets the result; waiting for the support fragment
		// checks that swap.
		waitFor(() -> shown(main) instanceof fragment_support);
	}

	@Test
	public void categoryListsProductsInTheCacheAndTheImageOpensTheDetail() {
		Activity_Main main = mainScreen();
		Activity_Product product = products(pickCategory(main, "건강식품").intent);
		ListView list = product.findViewById(R.id.listViewProduct);
		assertEquals(3, list.getCount());
		View row = row(list, 0);
		assertEquals("홍삼 진액", text(row, R.id.list_row_product_txtProduct));
		assertEquals("매일 마시는 홍삼 진액 30포", text(row, R.id.list_row_product_txtDesc));
		assertEquals("소비자 가격 : 25,000 원", text(row, R.id.list_row_product_txtPrice_Consumer_1));
		assertEquals("재고 : 100 개", text(row, R.id.list_row_product_txtInventory));
		assertEquals("제품코드 : 1001", text(row, R.id.list_row_product_txtCode));
		// The product picture is saved under its product id in the app's files directory before
		// the row shows it.
		assertTrue(new File(app.getFilesDir(), "Product_101.png").length() > 0);
		ImageView image = row.findViewById(R.id.list_row_product_list_image);
		// The row's drawable appears only after the loader has decoded the saved file.
		waitFor(() -> image.getDrawable() != null);

		// Every product read is handed on to the app's product cache (the count dialog reads it).
		assertEquals(3, app.GetProductCount());
		// 102 is the second product; its two prices come from separate fields of the cached entry.
		assertEquals(18000, app.GetProductInfoByID(102).nPrice);
		assertEquals(15000, app.GetProductInfoByID(102).nPrice_2);

		image.performClick();
		// Clicking the row image starts the detail screen with a plain start, not for a result.
		Intent intent = shadowOf(product).getNextStartedActivity();
		assertEquals(Activity_Product_Detail.class.getName(), intent.getComponent().getClassName());
		Activity_Product_Detail detail = open(Activity_Product_Detail.class, intent);
		// Detail views are read through the decor view because the text helper takes a View.
		View screen = detail.getWindow().getDecorView();
		ImageView img1 = screen.findViewById(R.id.activity_product_detail_ImgView1), img2 = screen.findViewById(R.id.activity_product_detail_ImgView2);
		waitFor(() -> img1.getDrawable() != null && img2.getDrawable() != null);
		assertEquals("홍삼 진액", text(screen, R.id.activity_product_detail_txtProduct));
		assertEquals("6년근 홍삼으로 만든 진액입니다.", text(screen, R.id.activity_product_detail_txtDesc1));
		assertEquals("보관: 직사광선을 피해 서늘한 곳", text(screen, R.id.activity_product_detail_txtDesc3));
		// With three descriptions present, the fourth text view is hidden rather than shown empty.
		assertEquals(View.GONE, screen.findViewById(R.id.activity_product_detail_txtDesc4).getVisibility());
	}

	@Test
	public void productsResumedWhileTheyLoadAreListedOnce() throws Exception {
		ActivityController<Activity_Product> product;
		// Holding the server's lock keeps both replies back, so the load from setup and the load
		// started by resume are pending at the same time.
		synchronized (server.lock()) {	// the first load and the one the resume starts overlap
			product = Robolectric.buildActivity(Activity_Product.class, new Intent().putExtra("Category_ID", 1)).setup().pause().resume();
			// waiting counts server threads blocked on that lock, so a count of two means both
			// requests have arrived.
			waitFor(() -> waiting() >= 2);	// both loads under way
		}
		// The lock is released by now, and the product screen's workers are joined so that both
		// replies are handled before counting.
		NoticeSupportSettingsTest.joinWorkers(Activity_Product.class);
		// Three rows, the category's product count, shows the overlapping loads did not list the
		// products twice.
		assertEquals(3, ((ListView) product.get().findViewById(R.id.listViewProduct)).getCount());
	}

	@Test
	public void aDetailWhoseConnectionDropsClosesItsLoadingDialog() throws Exception {
		// Port 0 picks a free loopback port, which then replaces the app's server port for this
		// test.
		try (ServerSocket dropping = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {	// takes the request, then hangs up
			System.setProperty("srincare.server.port", String.valueOf(dropping.getLocalPort()));
			new Thread(() -> {
				// Reads part of the request, then the try block closes the socket, ending the
				// connection with no reply.
				try (Socket s = dropping.accept()) { s.getInputStream().readNBytes(26); } catch (IOException e) { }
			}).start();
			open(Activity_Product_Detail.class, new Intent().putExtra("Product_ID", 101));
			// The dialog is taken right after the screen opens, while the request is still out.
			Dialog loading = ShadowDialog.getLatestDialog();	// shown while it loads
			// Passes only if that dialog closes after the drop; a dialog left showing times the
			// wait out.
			waitFor(() -> !loading.isShowing());
		}
	}

	@Test
	public void aRecycledCategoryRowTakesThePlainStyleBack() {
		// A plain Activity is enough to inflate the adapter's rows.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Adapter_List_Item_Category_Info adapter = new Adapter_List_Item_Category_Info(activity, null);
		for (int nSeq = 0; nSeq < 2; nSeq++) {
			Item_Category_Info item = new Item_Category_Info();
			// Row 0 gets the starred look; the test checks that row 1, drawn into the same view,
			// loses it.
			item.m_nSeq = nSeq;
			adapter.AddItem(item);
		}
		// Passing row 0's view as convertView makes the adapter reuse it for row 1.
		View row = adapter.getView(1, adapter.getView(0, null, null), null);	// the starred row's view, reused
		assertNull(row.findViewById(R.id.list_row_category_txtStar).getBackground());
		assertEquals(activity.getResources().getColor(R.color.text_dark), ((TextView) row.findViewById(R.id.list_row_category_txtName)).getCurrentTextColor());
	}

	@Test
	public void rowsGoToTheBasketWhichChangesCountsAndRemovesItems() {
		Activity_Main main = mainScreen();
		ShadowActivity.IntentForResult req = pickCategory(main, "건강식품");
		Activity_Product product = products(req.intent);
		ListView list = product.findViewById(R.id.listViewProduct);

		// Count 3 of the first product, then "add to basket" and keep shopping.
		row(list, 0).findViewById(R.id.list_row_product_edtCount).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		waitFor(() -> "75,000 원".equals(text(row(list, 0), R.id.list_row_product_edt_Order_Price)));
		row(list, 0).findViewById(R.id.list_row_product_layout_basket).performClick();
		// The negative button means keep shopping, so the screen stays open and its basket counter
		// shows one item.
		press(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("장바구니(1)", text(product.getWindow().getDecorView(), R.id.btn_basket_count));

		// One of the second product, "buy now": the main screen shows the basket.
		row(list, 1).findViewById(R.id.list_row_product_layout_basket).performClick();
		// The positive button means buy now: the product screen finishes with a result that main
		// then applies.
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(product.isFinishing());
		shadowOf(main).receiveResult(req.intent, shadowOf(product).getResultCode(), shadowOf(product).getResultIntent());
		waitFor(() -> shown(main) instanceof fragment_basket);
		View basket = shown(main).getView();
		ListView items = basket.findViewById(R.id.fragment_basket_level_listViewOrder);
		// The total of 93,000 is 75,000 plus one of the second product at 18,000.
		waitFor(() -> items.getCount() == 2 && "93,000 원".equals(text(basket, R.id.fragment_basket_level_txtTotalPrice)));
		assertEquals("홍삼 진액", text(row(items, 0), R.id.list_row_basket_level_txtProduct));
		assertEquals("3  개", text(row(items, 0), R.id.list_row_basket_level_txtCount));
		assertEquals("18,000 원", text(row(items, 1), R.id.list_row_basket_level_txtPrice));

		// The second item's count becomes 2.
		modify(items, 1, R.id.txtChangeCount);
		Dialog count = ShadowDialog.getLatestDialog();
		((Spinner) count.findViewById(R.id.dlg_input_count_spinner)).setSelection(1);
		count.findViewById(R.id.dlg_notification_btnOk).performClick();
		waitFor(() -> "111,000 원".equals(text(basket, R.id.fragment_basket_level_txtTotalPrice)));
		assertEquals("36,000 원", text(row(items, 1), R.id.list_row_basket_level_txtPrice));
		// The second basket record in the database holds the new count too, not only the list row.
		assertTrue(app.m_DBBasket.GetAllList().moveToPosition(1));
		assertEquals(2, app.m_DBBasket.GetIntItem(SQL_Basket.COL_COUNT));

		// Both items removed: the basket shows none.
		modify(items, 0, R.id.txtDelete);
		waitFor(() -> "36,000 원".equals(text(basket, R.id.fragment_basket_level_txtTotalPrice)));
		assertEquals("녹차 세트", text(row(items, 0), R.id.list_row_basket_level_txtProduct));
		modify(items, 0, R.id.txtDelete);
		waitFor(() -> "0 원".equals(text(basket, R.id.fragment_basket_level_txtTotalPrice)));
		assertEquals(0, items.getCount());
		// The database rows are removed as well, not only the list rows.
		assertEquals(0, app.m_DBBasket.GetAllList().getCount());
	}

	@Test
	public void inquiryOpensTheSmsAppToTheManager() {
		Activity_Product product = products(pickCategory(mainScreen(), "생활용품").intent);
		row(product.findViewById(R.id.listViewProduct), 0).findViewById(R.id.list_row_product_layout_Inquiry).performClick();
		press(AlertDialog.BUTTON_POSITIVE);
		Intent sms = shadowOf(product).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:010-0000-0000", sms.getDataString());
		assertEquals("주방 세제 \r\n제품 문의 합니다.", sms.getStringExtra("sms_body"));

		// checkActivities makes startActivity throw when no activity matches the intent, so the
		// second inquiry must catch that failure.
		shadowOf(app).checkActivities(true);	// a phone with no messaging app: the inquiry must not crash
		row(product.findViewById(R.id.listViewProduct), 0).findViewById(R.id.list_row_product_layout_Inquiry).performClick();
		press(AlertDialog.BUTTON_POSITIVE);
	}

	@Test
	public void soldOutIsRefusedAndMissingProductsOrImagesShowNothing() {
		Activity_Main main = mainScreen();
		Activity_Product product = products(pickCategory(main, "건강식품").intent);
		ListView list = product.findViewById(R.id.listViewProduct);
		// Row 2 is the third product, which is refused with the not-for-sale message; tapping its
		// basket button adds nothing to the database.
		row(list, 2).findViewById(R.id.list_row_product_layout_basket).performClick();
		waitDialog("선택하신 제품은 현재 판매하지 않습니다.");
		assertEquals(0, app.m_DBBasket.GetAllList().getCount());

		// One description and one image: the other texts and the second image area are hidden.
		row(list, 1).findViewById(R.id.list_row_product_list_image).performClick();
		Activity_Product_Detail detail = open(Activity_Product_Detail.class, shadowOf(product).getNextStartedActivity());
		View screen = detail.getWindow().getDecorView();
		// Waits until the second image area is hidden, then checks the rest of the loaded detail.
		waitFor(() -> screen.findViewById(R.id.activity_product_detail_layout_img2).getVisibility() == View.GONE);
		assertEquals("국산 녹차 잎으로 만든 티백입니다.", text(screen, R.id.activity_product_detail_txtDesc1));
		assertEquals(View.GONE, screen.findViewById(R.id.activity_product_detail_txtDesc2).getVisibility());
		waitFor(() -> ((ImageView) screen.findViewById(R.id.activity_product_detail_ImgView1)).getDrawable() != null);

		// A category without products lists none and closes its loading dialog.
		product.findViewById(R.id.btn_menu).performClick();
		Activity_Product empty = open(Activity_Product.class, pickCategory(main, "빈 분류").intent);
		ListView none = empty.findViewById(R.id.listViewProduct);
		// A finished load for an empty category still sets an adapter and dismisses its dialog.
		waitFor(() -> none.getAdapter() != null && !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, none.getCount());
	}

	@Test
	public void basketDropsItemsOlderThanThreeDays() {
		// insert returns the new row id, which is used below to age each row.
		long lKept = app.m_DBBasket.insert(101, 1, "홍삼 진액", 25000, 25000, 25000, 0);
		long lOld = app.m_DBBasket.insert(102, 2, "녹차 세트", 18000, 18000, 18000, 0);
		String strAge = String.format("update %s set %s = ? where %s = ?", SQL_Basket.TABLE_NAME, SQL_Basket.COL_TIME, SQL_Basket.COL_ID);
		SQLiteDatabase db = app.openOrCreateDatabase(SQL_Basket.DB_NAME, 0, null);
		// Times are in seconds, and 3 × 86400 is three days. The kept row lands 7200 s inside the
		// limit and the other 7200 s past it.
		long lCut = System.currentTimeMillis() / 1000 - 3 * 86400;	// two hours either side of the cut
		db.execSQL(strAge, new Object[] { lCut + 7200, lKept });
		db.execSQL(strAge, new Object[] { lCut - 7200, lOld });
		// Closed before the app opens the same database file.
		db.close();

		Activity_Main main = mainScreen();
		main.findViewById(R.id.btn_basket).performClick();
		waitFor(() -> shown(main) instanceof fragment_basket);
		View basket = shown(main).getView();
		ListView items = basket.findViewById(R.id.fragment_basket_level_listViewOrder);
		waitFor(() -> items.getCount() == 1 && "25,000 원".equals(text(basket, R.id.fragment_basket_level_txtTotalPrice)));
		assertEquals("홍삼 진액", text(row(items, 0), R.id.list_row_basket_level_txtProduct));
		// The expired row is deleted from the database, not only left out of the list.
		assertEquals(1, app.m_DBBasket.GetAllList().getCount());
	}
}
