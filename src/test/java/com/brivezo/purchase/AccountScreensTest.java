/*
 * Drives the account screen through Robolectric: the order and member card lists it loads from the
 * server, the screens its rows and buttons start, logout and the login it asks for, binding a card
 * through a cinema choice, and the member card detail. Each test logs in first. Where a test needs
 * an order, it creates one with the shared order helper before opening a screen. Because the
 * screens fill from server replies, the tests wait on list counts or texts rather than reading
 * them at once. The payment test relies on the account reloading both lists when it returns to the
 * foreground.
 */
package com.brivezo.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brivezo.app.MovieApp;
import com.brivezo.core.UserManager;
import com.brivezo.lib.payment.PayResult;
import com.brivezo.lib.payment.Payment;
import com.brivezo.model.Cinema;
import com.brivezo.model.MemberCard;
import com.brivezo.model.TicketOrder;
import com.brivezo.net.query.Query;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.brivezo.model.data.ExtraDataHelper;
import com.brivezo.ui.ActivityAccount;
import com.brivezo.ui.ActivityCinemas;
import com.brivezo.ui.ActivityCouponManager;
import com.brivezo.ui.ActivityLogin;
import com.brivezo.ui.ActivityMemberCardDetail;
import com.brivezo.ui.ActivityOrderDetail;
import com.brivezo.ui.ActivityPayOrderSuccess;
import com.brivezo.yinhe.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

public class AccountScreensTest extends PurchaseTestBase {

	/**
	 * Renders the row fresh from the adapter with no view to recycle, so it reads the text the
	 * adapter would show at that position even when the list has not laid out its children.
	 */
	private static String row(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	/**
	 * Class name of the activity the screen launched next, used right after clicks that start a
	 * screen at once.
	 */
	private static String startedScreen(Activity activity) {
		return nextStarted(activity).getComponent().getClassName();
	}

	@Test
	public void accountListsOrdersAndCardsAndReloadsThemAfterAPayment() {
		login();
		// Created before the screen opens, so the first load already finds one unpaid order; two
		// seats at 55.00 come to 110.00.
		TicketOrder order = order("1_1,1_2");
		ActivityController<ActivityAccount> controller = Robolectric.buildActivity(ActivityAccount.class).setup();
		ActivityAccount account = controller.get();
		ListView orders = account.findViewById(R.id.lv_orders);
		ListView cards = account.findViewById(R.id.lv_cards);
		// Both lists fill from server replies: one order is the one just made, and one card is the
		// user's card 8800001, holding 200.00.
		assertTrue(waitFor(() -> orders.getCount() == 1 && cards.getCount() == 1));
		assertEquals(PHONE, ((TextView) account.findViewById(R.id.tv_user_name)).getText().toString());
		assertEquals("未支付", row(orders, 0, R.id.tv_order_status));
		assertEquals("余额：￥200.00", row(cards, 0, R.id.tv_balance));

		// Row and button clicks start their screens synchronously, so each check reads the launch
		// that this click caused.
		shadowOf(orders).performItemClick(0);
		assertEquals(ActivityOrderDetail.class.getName(), startedScreen(account));
		shadowOf(cards).performItemClick(0);
		assertEquals(ActivityMemberCardDetail.class.getName(), startedScreen(account));
		account.findViewById(R.id.btn_coupon).performClick();
		assertEquals(ActivityCouponManager.class.getName(), startedScreen(account));

		// paid by card while the account waits behind the purchase screens
		controller.pause().stop();
		// The one-element array lets the anonymous listener set a flag that the lambda below
		// reads, since captured locals must be effectively final.
		boolean[] paid = new boolean[1];
		Query.OrderQuery.confirm(account, order.getOrderId(), Payment.VIP_CARD, "8800001", "888888",
				new SimpleRespondListener<PayResult>() {
					@Override
					public void onSuccess(PayResult result) {
						paid[0] = true;
					}
				});
		assertTrue(waitFor(() -> paid[0]));
		// The success screen is opened as it would be after a real payment, so the resume below
		// meets the state that screen leaves behind.
		open(ActivityPayOrderSuccess.class, ExtraDataHelper.createPayOrderExtra(order));
		controller.restart().resume();
		// 200.00 less the 110.00 order leaves 90.00, and the status reads paid; both show only if
		// the resume reloaded the two lists from the server.
		assertTrue(waitFor(() -> "已支付".equals(row(orders, 0, R.id.tv_order_status))
				&& "余额：￥90.00".equals(row(cards, 0, R.id.tv_balance))));
	}

	@Test
	public void accountAsksForALoginAndLogoutLeavesItLoggedOut() {
		login();
		ActivityAccount account = launch(ActivityAccount.class);
		// Logout finishes the screen and clears the login state before the click returns.
		account.findViewById(R.id.btn_logout).performClick();
		assertTrue(account.isFinishing());
		assertFalse(UserManager.isLogin());
		UserManager.init(RuntimeEnvironment.getApplication()); // as the next start of the app
		assertFalse(UserManager.isLogin());

		// Opened while logged out, the account starts the login screen during setup instead of
		// loading its lists.
		ActivityController<ActivityAccount> controller = Robolectric.buildActivity(ActivityAccount.class).setup();
		assertEquals(ActivityLogin.class.getName(), startedScreen(controller.get()));
		controller.pause().resume(); // back from the login screen, still logged out
		// Resuming without a login makes the account finish itself instead of showing an empty
		// account.
		assertTrue(controller.get().isFinishing());
	}

	@Test
	public void bindingACardAsksForItsCinemaWhenTheAppNeedsOne() {
		// Static app state that makes binding ask for a cinema; it is set before the screen opens.
		MovieApp.sNeedCinemaWhenBindMembercard = true;
		login();
		ActivityAccount account = launch(ActivityAccount.class);
		ListView cards = account.findViewById(R.id.lv_cards);
		// Waits for the existing card so that the new one lands at position 1.
		assertTrue(waitFor(() -> cards.getCount() == 1));
		((EditText) account.findViewById(R.id.edt_card_no)).setText("8800002");
		((EditText) account.findViewById(R.id.edt_card_password)).setText("666666");
		account.findViewById(R.id.btn_bind).performClick();

		// The bind click starts the cinema list for a result, with a boolean under
		// EXTRA_CHOOSE_CINEMA; the same key carries the chosen Cinema back.
		ShadowActivity.IntentForResult choose = shadowOf(account).getNextStartedActivityForResult();
		assertEquals(ActivityCinemas.class.getName(), choose.intent.getComponent().getClassName());
		assertTrue(choose.intent.getBooleanExtra(ActivityCinemas.EXTRA_CHOOSE_CINEMA, false));
		Cinema cinema = new Cinema();
		cinema.setCinemaId("2001");
		// Returning RESULT_OK with cinema 2001 lets the bind go on with the card number and
		// password typed above, and the list then holds two cards.
		shadowOf(account).receiveResult(choose.intent, Activity.RESULT_OK,
				new Intent().putExtra(ActivityCinemas.EXTRA_CHOOSE_CINEMA, cinema));
		assertTrue(waitFor(() -> cards.getCount() == 2));
		assertEquals("卡号：8800002", row(cards, 1, R.id.tv_card_no));
	}

	@Test
	public void memberCardDetailShowsTheCardWithItsBalanceFromTheServer() {
		login();
		// With 0.00 in the extra, the 200.00 awaited below can only come from the server reply,
		// while the card number shows at once from the extra.
		MemberCard card = new MemberCard();
		card.setCardNo("8800001");
		card.setBalance("0.00");
		ActivityMemberCardDetail detail = open(ActivityMemberCardDetail.class, card);
		assertEquals("卡号：8800001", text(detail, R.id.tv_card_no));
		assertTrue(waitFor(() -> "余额：￥200.00".equals(text(detail, R.id.tv_balance))));
		assertEquals("影院：东方影城（王府井店）", text(detail, R.id.tv_cinema_name));
	}
}
