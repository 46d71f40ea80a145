/*
 * Shows an order and lets the user pay it with a member card or ALIPAY. onCreate first fills the
 * order block from the intent extra. queryDetail then replaces mExtra with the server's order and
 * configures PaymentLayout from the returned pay config. The member-card choice hands off to
 * ActivityPayByMemberCard with mExtra. ALIPAY confirms the order here and passes the PayResult to
 * PayHelper, and onPayFinished then opens the returned address. showOrderInfo is the shared filler
 * that the detail, member-card and success screens also call on their own layouts.
 */
package com.brivezo.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brivezo.app.ActivityBaseCommonTitle;
import com.brivezo.lib.payment.IOnPayListener;
import com.brivezo.lib.payment.PayHelper;
import com.brivezo.lib.payment.PayResult;
import com.brivezo.lib.payment.Payment;
import com.brivezo.model.PayConfig;
import com.brivezo.model.TicketOrder;
import com.brivezo.model.data.ExtraDataHelper;
import com.brivezo.model.data.PayOrderExtra;
import com.brivezo.model.helper.ModelHelper;
import com.brivezo.net.query.Query;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.brivezo.util.Progress;
import com.brivezo.widget.PaymentLayout;
import com.brivezo.yinhe.R;

import java.util.Map;

/**
 * 支付订单：显示订单，选择支付方式（会员卡/支付宝）
 */
public class ActivityPayOrder extends ActivityBaseCommonTitle implements View.OnClickListener,
	IOnPayListener {

	/**
	 * This is replaced when the detail query returns an order, so later payments use the server's
	 * copy rather than the one from the intent.
	 */
	private PayOrderExtra mExtra;

	private PaymentLayout layPayment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_order);

		mExtra = (PayOrderExtra) getIntent().getSerializableExtra(ExtraDataHelper.EXTRA_KEY);
		initView();
		// The intent data is shown first, so the screen is filled while the detail query is still
		// running.
		showOrderInfo(this, mExtra);

		sendQueryOrderDetail();
	}

	private void initView() {
		layPayment = (PaymentLayout) findViewById(R.id.lay_payment);
		findViewById(R.id.btn_pay).setOnClickListener(this);
	}

	/**
	 * 显示订单信息（layout_purchase_order_info）
	 */
	static void showOrderInfo(Activity activity, PayOrderExtra extra) {
		((TextView) activity.findViewById(R.id.tv_movie_name)).setText(extra.getMovieName());
		((TextView) activity.findViewById(R.id.tv_cinema_name)).setText(extra.getCinemaName());
		((TextView) activity.findViewById(R.id.tv_hall_name)).setText(extra.getHallName() + "  "
				+ extra.getScreenType() + "  " + extra.getLanguage());
		((TextView) activity.findViewById(R.id.tv_plan_time)).setText(extra.getPlanTime());
		((TextView) activity.findViewById(R.id.tv_seats)).setText(extra.getCount() + "张  "
				+ ModelHelper.convertSeatInfo(extra.getSeatInfo()));
		((TextView) activity.findViewById(R.id.tv_mobile)).setText("手机号：" + extra.getMobile());
		((TextView) activity.findViewById(R.id.tv_order_id)).setText("订单号：" + extra.getOrderId());
		((TextView) activity.findViewById(R.id.tv_money)).setText("金额：￥" + extra.getOrderMoney());
	}

	private void sendQueryOrderDetail() {
		Progress.showProgress(mContext);
		Query.OrderQuery.queryDetail(mContext, mExtra.getOrderId(), new SimpleRespondListener<Map<String, Object>>() {
			@Override
			public void onSuccess(Map<String, Object> data) {
				Progress.dismissProgress();
				// Either map entry may be missing; each is applied only when present, so a partial
				// answer updates just its own part.
				TicketOrder order = (TicketOrder) data.get(Query.OrderQuery.KEY_ORDER);
				PayConfig payConfig = (PayConfig) data.get(Query.OrderQuery.KEY_PAY_CONFIG);
				if (order != null) {
					mExtra = ExtraDataHelper.createPayOrderExtra(order);
					showOrderInfo(ActivityPayOrder.this, mExtra);
				}
				if (payConfig != null) {
					layPayment.configPayment(payConfig);
				}
			}

			@Override
			public void onFailure(int status, String error, HttpResult result) {
				Progress.dismissProgress();
				toastShort(error);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_pay:
			performPay();
			break;

		default:
			break;
		}
	}

	private void performPay() {
		Payment payment = layPayment.getCheckedPayment();
		// The member-card path opens its own screen and does not confirm here; only ALIPAY is
		// confirmed on this screen.
		if (payment == Payment.VIP_CARD) {
			ActivityCtrl.gotoPayByMembercard(mContext, mExtra);
		} else if (payment == Payment.ALIPAY) {
			sendConfirmAlipay();
		} else {
			// Any other value from getCheckedPayment ends in this toast and sends nothing.
			toastShort("请选择支付方式");
		}
	}

	private void sendConfirmAlipay() {
		Progress.showProgress(mContext);
		// ALIPAY needs no card number or password, so both are null, unlike the member-card
		// confirm.
		Query.OrderQuery.confirm(mContext, mExtra.getOrderId(), Payment.ALIPAY, null, null, new SimpleRespondListener<PayResult>() {
			@Override
			public void onSuccess(PayResult payResult) {
				Progress.dismissProgress();
				new PayHelper(ActivityPayOrder.this).pay(Payment.ALIPAY, payResult, ActivityPayOrder.this);
			}

			@Override
			public void onFailure(int status, String error, HttpResult result) {
				Progress.dismissProgress();
				toastShort(error);
			}
		});
	}

	/**
	 * 网页支付成功时message为支付地址，打开该地址支付
	 */
	@Override
	public void onPayFinished(Payment payment, boolean success, String message) {
		// The payment argument is ignored. On success the message is parsed as a URI, and
		// ACTION_VIEW lets the system pick the app that opens it.
		if (success) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(message)));
		} else {
			toastShort("支付失败");
		}
	}
}
