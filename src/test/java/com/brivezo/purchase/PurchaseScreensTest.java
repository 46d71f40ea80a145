/*
 * Drives the buying path through Robolectric. Seat choice creates an order, the pay screen picks a
 * payment, member card payment settles the order on the server, and the success and order detail
 * screens show the result. Each test logs in and usually creates an unpaid order through
 * PurchaseTestBase, then opens the screen with that order as its extra. It then checks both the
 * screen and the server's order status and card balance. Prices follow the plan at 55.00 a seat
 * and the user's single card 8800001, which holds 200.00.
 */
package com.brivezo.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.brivezo.app.MovieApp;
import com.brivezo.core.Preferences;
import com.brivezo.core.UserManager;
import com.brivezo.lib.payment.Payment;
import com.brivezo.model.Cinema;
import com.brivezo.model.TicketOrder;
import com.brivezo.model.data.ExtraDataHelper;
import com.brivezo.model.data.PayOrderExtra;
import com.brivezo.model.movie.Movie;
import com.brivezo.ui.ActivityChooseSeat;
import com.brivezo.ui.ActivityOrderDetail;
import com.brivezo.ui.ActivityPayByMemberCard;
import com.brivezo.ui.ActivityPayOrder;
import com.brivezo.ui.ActivityPayOrderSuccess;
import com.brivezo.widget.PaymentLayout;
import com.brivezo.yinhe.R;

import org.junit.Test;

public class PurchaseScreensTest extends PurchaseTestBase {

	/**
	 * Opens seat choice for the same movie 1 and cinema 1001 as plan(), and waits for the seat
	 * grid to load so callers can click cells by index.
	 */
	private static ActivityChooseSeat openChooseSeat() {
		Movie movie = new Movie();
		movie.setMovieId("1");
		Cinema cinema = new Cinema();
		cinema.setCinemaId("1001");
		ActivityChooseSeat screen = open(ActivityChooseSeat.class, ExtraDataHelper.createChooseSeatExtra(plan(), movie, cinema));
		assertTrue(waitFor(() -> ((GridView) screen.findViewById(R.id.gv_seats)).getCount() > 0));
		return screen;
	}

	@Test
	public void chooseSeatOrdersThePickedSeatsForTheTradePhone() {
		login();
		ActivityChooseSeat screen = openChooseSeat();
		GridView seats = screen.findViewById(R.id.gv_seats);
		// Cells 0 and 1 are row 1, seats 1 and 2, which go to the server as 1_1,1_2.
		shadowOf(seats).performItemClick(0);
		shadowOf(seats).performItemClick(1);
		assertEquals("已选：1排1座1排2座", text(screen, R.id.tv_selected_seats));
		((EditText) screen.findViewById(R.id.edt_phone)).setText("13900000000");
		screen.findViewById(R.id.btn_commit).performClick();

		// The order is created on the server before the pay screen starts, so the launch has to be
		// awaited.
		Intent next = started(screen);
		assertEquals(ActivityPayOrder.class.getName(), next.getComponent().getClassName());
		PayOrderExtra order = (PayOrderExtra) next.getSerializableExtra(ExtraDataHelper.EXTRA_KEY);
		assertEquals("1_1,1_2", order.getSeatInfo());
		assertEquals("13900000000", order.getMobile());
		// Two seats at 55.00 make 110.00, and status 0 on the server means the order is still
		// unpaid.
		assertEquals("110.00", order.getOrderMoney());
		assertEquals("0", server.orderStatus(order.getOrderId()));
		// Committing stores the typed phone as the last trade phone and records the order's
		// creation time.
		assertEquals("13900000000", UserManager.getLastTradePhone());
		assertTrue(Preferences.getOrderCreateTime(order.getOrderId()) > 0);
	}

	@Test
	public void chooseSeatRefusesMoreSeatsThanTheMaximumAndAWrongPhone() {
		login();
		ActivityChooseSeat screen = openChooseSeat();
		GridView seats = screen.findViewById(R.id.gv_seats);
		// The loop clicks sMaxSeatSelectedCount + 1 cells; with the maximum at 4, as the toast and
		// the four selected seats assume, the fifth click is refused and seats 1 to 4 stay
		// selected.
		for (int i = 0; i <= MovieApp.sMaxSeatSelectedCount; i++) {
			shadowOf(seats).performItemClick(i);
		}
		assertEquals("最多只能选择4个座位", toast());
		assertEquals("已选：1排1座1排2座1排3座1排4座", text(screen, R.id.tv_selected_seats));

		((EditText) screen.findViewById(R.id.edt_phone)).setText("23800000000");
		// An invalid phone is refused with a toast, and the last trade phone keeps its earlier
		// value.
		screen.findViewById(R.id.btn_commit).performClick();
		assertEquals(screen.getString(R.string.msg_wrong_phone_number), toast());
		assertEquals(PHONE, UserManager.getLastTradePhone());
	}

	@Test
	public void payOrderShowsTheOrderAndSendsMemberCardPaymentToTheCardScreen() {
		login();
		TicketOrder order = order("1_1,1_2");
		ActivityPayOrder screen = open(ActivityPayOrder.class, ExtraDataHelper.createPayOrderExtra(order));
		PaymentLayout payments = screen.findViewById(R.id.lay_payment);
		// The three payment options load from the server, and the member card is checked by
		// default.
		assertTrue(waitFor(() -> payments.getChildCount() == 3));
		// Seat count and seats come from the order extra, and 2 × 55.00 gives 110.00.
		assertEquals("2张  1排1座1排2座", text(screen, R.id.tv_seats));
		assertEquals("金额：￥110.00", text(screen, R.id.tv_money));
		assertEquals(Payment.VIP_CARD, payments.getCheckedPayment());

		screen.findViewById(R.id.btn_pay).performClick();
		// Nothing is paid here: the click hands the same order id to the card screen
		// synchronously.
		Intent next = nextStarted(screen);
		assertEquals(ActivityPayByMemberCard.class.getName(), next.getComponent().getClassName());
		assertEquals(order.getOrderId(), ((PayOrderExtra) next.getSerializableExtra(ExtraDataHelper.EXTRA_KEY)).getOrderId());
	}

	@Test
	public void alipayOpensThePaymentPageAndLeavesTheOrderUnpaid() {
		login();
		TicketOrder order = order("1_1");
		ActivityPayOrder screen = open(ActivityPayOrder.class, ExtraDataHelper.createPayOrderExtra(order));
		PaymentLayout payments = screen.findViewById(R.id.lay_payment);
		assertTrue(waitFor(() -> payments.getChildCount() == 3));
		// Child 2 is the Alipay option, and clicking it makes it the checked payment.
		payments.getChildAt(2).performClick();
		assertEquals(Payment.ALIPAY, payments.getCheckedPayment());

		screen.findViewById(R.id.btn_pay).performClick();
		// Alipay opens the server's pay page for this order in a view intent; the launch is
		// asynchronous, so it is awaited.
		Intent next = started(screen);
		assertEquals(Intent.ACTION_VIEW, next.getAction());
		assertEquals("http://127.0.0.1:18090/pay?order_id=" + order.getOrderId(), next.getDataString());
		// Opening the page alone leaves the order at status 0.
		assertEquals("0", server.orderStatus(order.getOrderId()));
	}

	@Test
	public void memberCardPaysTheOrderAndTheSuccessScreenShowsIt() {
		login();
		TicketOrder order = order("1_1,1_2");
		ActivityPayByMemberCard screen = open(ActivityPayByMemberCard.class, ExtraDataHelper.createPayOrderExtra(order));
		// The card list loads from the server, and its only card is preselected and shown with its
		// balance.
		assertTrue(waitFor(() -> ((ListView) screen.findViewById(R.id.lv_cards)).getCount() == 1));
		assertEquals("使用会员卡：8800001（余额￥200.00）", text(screen, R.id.tv_selected_card));
		((EditText) screen.findViewById(R.id.edt_card_password)).setText("888888");
		screen.findViewById(R.id.btn_pay).performClick();

		// A correct password and enough balance pay the order: the card goes from 200.00 to 90.00
		// after 110.00, the order turns to status 1, and the card screen finishes.
		Intent next = started(screen);
		assertEquals(ActivityPayOrderSuccess.class.getName(), next.getComponent().getClassName());
		assertTrue(screen.isFinishing());
		assertEquals("1", server.orderStatus(order.getOrderId()));
		assertEquals("90.00", server.cardBalance("8800001"));

		// The intent the card screen sent is launched unchanged, so the success screen reads the
		// order from it.
		ActivityPayOrderSuccess success = launch(ActivityPayOrderSuccess.class, next);
		assertEquals("订单号：" + order.getOrderId(), text(success, R.id.tv_order_id));
		// Static flags that mark the order and card lists for reloading.
		assertTrue(MovieApp.sRefreshOrderList && MovieApp.sRefreshMembercardList);
	}

	@Test
	public void memberCardRefusesAWrongPasswordAndTooSmallABalance() {
		login();
		TicketOrder order = order("1_1,1_2,1_3,1_4"); // 220.00, the card holds 200.00
		ActivityPayByMemberCard screen = open(ActivityPayByMemberCard.class, ExtraDataHelper.createPayOrderExtra(order));
		assertTrue(waitFor(() -> ((ListView) screen.findViewById(R.id.lv_cards)).getCount() == 1));
		EditText password = screen.findViewById(R.id.edt_card_password);

		// The wrong password is reported ahead of the short balance, which would also fail this
		// order.
		password.setText("000000");
		screen.findViewById(R.id.btn_pay).performClick();
		assertTrue(waitFor(() -> "会员卡密码错误".equals(toast())));
		password.setText("888888");
		screen.findViewById(R.id.btn_pay).performClick();
		// With the right password, 220.00 against a balance of 200.00 fails on balance.
		assertTrue(waitFor(() -> "会员卡余额不足".equals(toast())));

		// Neither refusal starts a screen, changes the order's status or touches the card balance.
		assertNull(nextStarted(screen));
		assertEquals("0", server.orderStatus(order.getOrderId()));
		assertEquals("200.00", server.cardBalance("8800001"));
	}

	@Test
	public void orderDetailOffersPaymentWhenUnpaidAndShowsTheQrCodeWhenPaid() {
		login();
		TicketOrder order = order("1_1");
		ActivityOrderDetail unpaid = open(ActivityOrderDetail.class, order);
		assertEquals("订单状态：未支付", text(unpaid, R.id.tv_order_status));
		unpaid.findViewById(R.id.btn_pay).performClick();
		assertEquals(ActivityPayOrder.class.getName(), nextStarted(unpaid).getComponent().getClassName());

		// Both the server and the local order are marked paid, because the status text is read
		// from the extra at once while the QR code loads later.
		server.markPaid(order.getOrderId());
		order.setOrderStatus("1");
		ActivityOrderDetail paid = open(ActivityOrderDetail.class, order);
		assertEquals("订单状态：已支付", text(paid, R.id.tv_order_status));
		assertEquals(View.GONE, paid.findViewById(R.id.btn_pay).getVisibility());
		ImageView qrcode = paid.findViewById(R.id.iv_qrcode);
		// The QR code image arrives asynchronously, so the test waits for a drawable.
		assertTrue(waitFor(() -> qrcode.getDrawable() != null));
	}
}
