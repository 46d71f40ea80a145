/*
 * Fills each row of the user's order list. Each order is first turned into a PayOrderExtra by
 * ExtraDataHelper, and the row reads the movie, cinema, show time and seats from that object
 * rather than from the order itself. Views are looked up again on every bind.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivezo.model.TicketOrder;
import com.brivezo.model.data.ExtraDataHelper;
import com.brivezo.model.data.PayOrderExtra;
import com.brivezo.model.helper.ModelHelper;
import com.brivezo.util.ViewUtil;
import com.brivezo.widget.adapter.AdapterBase;
import com.brivezo.yinhe.R;

/**
 * 用户的订单
 */
public class AdapterOrder extends AdapterBase<TicketOrder> {

	public AdapterOrder(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		if (convertView == null) {
			convertView = ViewUtil.inflate(mContext, R.layout.adapter_purchase_order);
		}
		TextView tvMovieName = (TextView) convertView.findViewById(R.id.tv_movie_name);
		TextView tvOrderStatus = (TextView) convertView.findViewById(R.id.tv_order_status);
		TextView tvCinemaName = (TextView) convertView.findViewById(R.id.tv_cinema_name);
		TextView tvPlanTime = (TextView) convertView.findViewById(R.id.tv_plan_time);
		TextView tvSeats = (TextView) convertView.findViewById(R.id.tv_seats);

		// 订单中的影片、影院、场次都在plan中，PayOrderExtra已将其展开
		PayOrderExtra order = ExtraDataHelper.createPayOrderExtra(getItem(position));
		tvMovieName.setText(order.getMovieName());
		// Only the status string "1" shows as paid; any other value, null included, shows as
		// unpaid. Calling equals on the literal means a null status cannot cause a null
		// dereference.
		tvOrderStatus.setText("1".equals(order.getOrderStatus()) ? "已支付" : "未支付");
		tvCinemaName.setText(order.getCinemaName());
		tvPlanTime.setText(order.getPlanTime());
		tvSeats.setText(ModelHelper.convertSeatInfo(order.getSeatInfo()));
		return convertView;
	}
}
