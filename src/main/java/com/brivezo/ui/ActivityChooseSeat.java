/*
 * Loads the free seats of one plan into a grid and lets the user toggle up to
 * MovieApp.sMaxSeatSelectedCount of them. It then creates an order with those seats and a trade
 * phone. The adapter's selected-seat list is the shared state: taps edit it, showSelectedSeats and
 * getSeatInfo read it, and performAddOrder sends it joined by commas. After a successful order,
 * its creation time is saved and the pay screen opens.
 */
package com.brivezo.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.brivezo.adapter.AdapterSeat;
import com.brivezo.app.ActivityBaseCommonTitle;
import com.brivezo.app.MovieApp;
import com.brivezo.core.Preferences;
import com.brivezo.core.UserManager;
import com.brivezo.model.TicketOrder;
import com.brivezo.model.data.ChooseSeatExtra;
import com.brivezo.model.data.ExtraDataHelper;
import com.brivezo.model.helper.ModelHelper;
import com.brivezo.net.query.Query;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.brivezo.util.Progress;
import com.brivezo.util.VerifyUtil;
import com.brivezo.yinhe.R;

import java.util.List;

/**
 * 选座：选择空闲座位、填写交易手机号后下单
 */
public class ActivityChooseSeat extends ActivityBaseCommonTitle implements View.OnClickListener,
	AdapterView.OnItemClickListener {

	private ChooseSeatExtra mExtra;
	private AdapterSeat mAdapter;

	private GridView gvSeats;
	private TextView tvSeatTip, tvSelectedSeats;
	private EditText edtPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_seat);

		// Expects a ChooseSeatExtra under EXTRA_KEY. initView reads it immediately, so a missing
		// extra fails at start.
		mExtra = (ChooseSeatExtra) getIntent().getSerializableExtra(ExtraDataHelper.EXTRA_KEY);
		mAdapter = new AdapterSeat(mContext);
		initView();

		sendQuerySeats();
	}

	private void initView() {
		((TextView) findViewById(R.id.tv_movie_name)).setText(mExtra.getMovieName());
		((TextView) findViewById(R.id.tv_cinema_name)).setText(mExtra.getCinemaName());
		((TextView) findViewById(R.id.tv_hall_name)).setText(mExtra.getHallName() + "  "
				+ mExtra.getScreenType() + "  " + mExtra.getLanguage());
		((TextView) findViewById(R.id.tv_plan_time)).setText(mExtra.getPlanTime());

		tvSeatTip = (TextView) findViewById(R.id.tv_seat_tip);
		tvSeatTip.setText("正在查询座位，请稍候...");

		gvSeats = (GridView) findViewById(R.id.gv_seats);
		// The tip is the grid's empty view. It shows the loading text until seats arrive, then
		// either the no-seats text or the error message.
		gvSeats.setEmptyView(tvSeatTip);
		gvSeats.setAdapter(mAdapter);
		gvSeats.setOnItemClickListener(this);

		tvSelectedSeats = (TextView) findViewById(R.id.tv_selected_seats);
		showSelectedSeats();

		edtPhone = (EditText) findViewById(R.id.edt_phone);
		// Prefilled with the last phone that performAddOrder saved.
		edtPhone.setText(UserManager.getLastTradePhone());

		findViewById(R.id.btn_commit).setOnClickListener(this);
	}

	private void sendQuerySeats() {
		Query.SeatQuery.querySeats(mContext, mExtra.getPlanId(), new SimpleRespondListener<List<String>>() {
			@Override
			public void onSuccess(List<String> seats) {
				// Set before the data, so that an empty seat list leaves the empty view reading
				// that no seats are left.
				tvSeatTip.setText("该场次已没有可选的座位");
				mAdapter.setData(seats);
			}

			@Override
			public void onFailure(int status, String error, HttpResult result) {
				tvSeatTip.setText(error);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Tapping a selected seat always removes it, even at the limit. A new seat is refused once
		// the count reaches the limit: with a limit of 4 and 4 chosen, a fifth tap only shows the
		// toast and nothing is redrawn.
		String seat = mAdapter.getItem(position);
		List<String> selectedSeats = mAdapter.getSelectedSeats();
		if (selectedSeats.contains(seat)) {
			selectedSeats.remove(seat);
		} else if (selectedSeats.size() >= MovieApp.sMaxSeatSelectedCount) {
			toastShort("最多只能选择" + MovieApp.sMaxSeatSelectedCount + "个座位");
			return;
		} else {
			selectedSeats.add(seat);
		}
		mAdapter.notifyDataSetChanged();
		showSelectedSeats();
	}

	private void showSelectedSeats() {
		List<String> selectedSeats = mAdapter.getSelectedSeats();
		if (selectedSeats.isEmpty()) {
			tvSelectedSeats.setText("请选择座位");
		} else {
			tvSelectedSeats.setText("已选：" + ModelHelper.convertSeatInfo(getSeatInfo()));
		}
	}

	/** 选中的座位，格式"行_列,行_列" */
	private String getSeatInfo() {
		// Seats are joined in the order they were added, e.g. 3_5 then 3_6 gives 3_5,3_6.
		return TextUtils.join(",", mAdapter.getSelectedSeats());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_commit:
			performAddOrder();
			break;

		default:
			break;
		}
	}

	private void performAddOrder() {
		// Seats are checked before the phone. The phone is saved as the last trade phone before
		// the request, so it is kept even if ordering fails.
		if (mAdapter.getSelectedSeats().isEmpty()) {
			toastShort("请选择座位");
			return;
		}
		if (!VerifyUtil.isPhoneEnable(mContext, edtPhone)) {
			return;
		}

		String phone = edtPhone.getText().toString();
		UserManager.saveTradePhone(phone);

		Progress.showProgress(mContext);
		Query.OrderQuery.add(mContext, mExtra.getPlanId(), getSeatInfo(), phone, new SimpleRespondListener<TicketOrder>() {
			@Override
			public void onSuccess(TicketOrder order) {
				Progress.dismissProgress();
				// The creation time is stored per order id, using the device clock.
				Preferences.saveOrderCreateTime(order.getOrderId(), System.currentTimeMillis());
				ActivityCtrl.gotoPayOrder(mContext, order);
			}

			@Override
			public void onFailure(int status, String error, HttpResult result) {
				Progress.dismissProgress();
				toastShort(error);
			}
		});
	}
}
