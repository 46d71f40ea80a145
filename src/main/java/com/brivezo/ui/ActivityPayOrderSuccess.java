/*
 * Shows the paid order from the intent in the shared order-info block. It then raises the MovieApp
 * flags that ask the order and member-card lists to reload.
 */
package com.brivezo.ui;

import android.os.Bundle;

import com.brivezo.app.ActivityBaseCommonTitle;
import com.brivezo.app.MovieApp;
import com.brivezo.model.data.ExtraDataHelper;
import com.brivezo.model.data.PayOrderExtra;
import com.brivezo.yinhe.R;

/**
 * 支付成功：显示所购影票
 */
public class ActivityPayOrderSuccess extends ActivityBaseCommonTitle {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_order_success);

		PayOrderExtra extra = (PayOrderExtra) getIntent().getSerializableExtra(ExtraDataHelper.EXTRA_KEY);
		ActivityPayOrder.showOrderInfo(this, extra);

		// 订单已支付、会员卡余额已变，返回账户时重新查询
		MovieApp.sRefreshOrderList = true;
		MovieApp.sRefreshMembercardList = true;
	}
}
