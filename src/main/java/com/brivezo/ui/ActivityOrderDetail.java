/*
 * Shows a ticket order from the intent and, depending on its status, either its QR code or a
 * button to pay it. The order is turned into a PayOrderExtra, so the shared order-info filler from
 * ActivityPayOrder writes the same views the payment screens use.
 */
package com.brivezo.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivezo.app.ActivityBaseCommonTitle;
import com.brivezo.model.TicketOrder;
import com.brivezo.model.data.ExtraDataHelper;
import com.brivezo.util.QRUtil;
import com.brivezo.yinhe.R;

/**
 * 订单详情：已支付显示二维码，未支付可去支付
 */
public class ActivityOrderDetail extends ActivityBaseCommonTitle implements View.OnClickListener {

	private TicketOrder mOrder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);

		// The intent must carry the order, because initView reads it straight away.
		mOrder = (TicketOrder) getIntent().getSerializableExtra(ExtraDataHelper.EXTRA_KEY);
		initView();
	}

	private void initView() {
		ActivityPayOrder.showOrderInfo(this, ExtraDataHelper.createPayOrderExtra(mOrder));

		TextView tvOrderStatus = (TextView) findViewById(R.id.tv_order_status);
		// Only the status string "1" counts as paid; any other value, including null, shows the
		// pay button instead.
		if ("1".equals(mOrder.getOrderStatus())) {
			tvOrderStatus.setText("订单状态：已支付");
			// The QR image view stays hidden when the paid order has no code.
			if (QRUtil.hasQrcode(mOrder)) {
				ImageView ivQrcode = (ImageView) findViewById(R.id.iv_qrcode);
				ivQrcode.setVisibility(View.VISIBLE);
				QRUtil.loadQrcodeImage(ivQrcode, mOrder);
			}
		} else {
			tvOrderStatus.setText("订单状态：未支付");
			View btnPay = findViewById(R.id.btn_pay);
			btnPay.setVisibility(View.VISIBLE);
			btnPay.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_pay:
			ActivityCtrl.gotoPayOrder(mContext, mOrder);
			break;

		default:
			break;
		}
	}
}
