/*
 * Shows the logged-in user's name, ticket orders and member cards, and binds a new card from the
 * number and password fields. onResume keeps the screen behind login, then loads each list when
 * its adapter is empty or a MovieApp refresh flag is set. A bind is either sent at once with an
 * empty cinema id, or ActivityCinemas is opened for a result first and the bind is sent with the
 * chosen cinema's id. A successful bind clears the fields and reloads the cards.
 */
package com.brivezo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brivezo.adapter.AdapterMemberCard;
import com.brivezo.adapter.AdapterOrder;
import com.brivezo.app.ActivityBaseCommonTitle;
import com.brivezo.app.MovieApp;
import com.brivezo.core.UserManager;
import com.brivezo.model.Cinema;
import com.brivezo.model.MemberCard;
import com.brivezo.model.TicketOrder;
import com.brivezo.net.query.Query;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.brivezo.util.Progress;
import com.brivezo.util.VerifyUtil;
import com.brivezo.yinhe.R;

import java.util.List;

/**
 * 我的账户：订单、会员卡（绑定）、优惠券、退出登录
 */
public class ActivityAccount extends ActivityBaseCommonTitle implements View.OnClickListener {

	/**
	 * Request code matched in onActivityResult to recognise the cinema picker's reply.
	 */
	private static final int REQUEST_CHOOSE_CINEMA = 1;

	private AdapterOrder mOrderAdapter;
	private AdapterMemberCard mCardAdapter;

	private TextView tvUserName;
	private EditText edtCardNo, edtCardPassword;

	/** 已跳转登录，返回时仍未登录则关闭 */
	private boolean loginRequested;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account);

		mOrderAdapter = new AdapterOrder(mContext);
		mCardAdapter = new AdapterMemberCard(mContext);
		initView();
	}

	private void initView() {
		tvUserName = (TextView) findViewById(R.id.tv_user_name);
		edtCardNo = (EditText) findViewById(R.id.edt_card_no);
		edtCardPassword = (EditText) findViewById(R.id.edt_card_password);

		ListView lvOrders = (ListView) findViewById(R.id.lv_orders);
		lvOrders.setEmptyView(findViewById(R.id.tv_orders_empty));
		lvOrders.setAdapter(mOrderAdapter);
		lvOrders.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ActivityCtrl.gotoOrderDetail(mContext, mOrderAdapter.getItem(position));
			}
		});

		ListView lvCards = (ListView) findViewById(R.id.lv_cards);
		lvCards.setEmptyView(findViewById(R.id.tv_cards_empty));
		lvCards.setAdapter(mCardAdapter);
		lvCards.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ActivityCtrl.gotoMemberCard(mContext, mCardAdapter.getItem(position));
			}
		});

		View btnCoupon = findViewById(R.id.btn_coupon);
		btnCoupon.setVisibility(MovieApp.sSupportCoupon ? View.VISIBLE : View.GONE);
		btnCoupon.setOnClickListener(this);
		findViewById(R.id.btn_logout).setOnClickListener(this);
		findViewById(R.id.btn_bind).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// On the first pass with no login, checkLogin returns false, the flag is set and nothing
		// loads. On the next resume, a user who is still logged out gets the screen closed instead
		// of another checkLogin call, so backing out of login leaves the account page.
		if (loginRequested && !UserManager.isLogin()) {
			finish();
			return;
		}
		if (!UserManager.checkLogin(mContext)) {
			loginRequested = true;
			return;
		}
		loginRequested = false;

		tvUserName.setText(UserManager.getUserName());

		// An empty adapter also triggers a query. The flag is cleared before the request is sent,
		// but a failed query leaves the adapter empty, so the next resume asks again anyway.
		if (mOrderAdapter.isEmpty() || MovieApp.sRefreshOrderList) {
			MovieApp.sRefreshOrderList = false;
			sendQueryOrders();
		}
		if (mCardAdapter.isEmpty() || MovieApp.sRefreshMembercardList) {
			MovieApp.sRefreshMembercardList = false;
			sendQueryMemberCards();
		}
	}

	private void sendQueryOrders() {
		Query.OrderQuery.query(mContext, new SimpleRespondListener<List<TicketOrder>>() {
			@Override
			public void onSuccess(List<TicketOrder> orders) {
				mOrderAdapter.setData(orders);
			}
		});
	}

	private void sendQueryMemberCards() {
		Query.MemberQuery.query(mContext, new SimpleRespondListener<List<MemberCard>>() {
			@Override
			public void onSuccess(List<MemberCard> cards) {
				mCardAdapter.setData(cards);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_coupon:
			ActivityCtrl.gotoSimple(mContext, ActivityCouponManager.class);
			break;

		case R.id.btn_logout:
			// Ends the session and closes the screen at once; the lists are not touched.
			UserManager.logout();
			finish();
			break;

		case R.id.btn_bind:
			performBindMemberCard();
			break;

		default:
			break;
		}
	}

	private void performBindMemberCard() {
		// The card number is only checked for being non-empty. The password check is given its own
		// prompt text and stops the bind when it reports the field empty.
		if (edtCardNo.length() == 0) {
			toastShort("请输入会员卡号");
			return;
		}
		if (VerifyUtil.isPasswordEmpty(mContext, edtCardPassword, "请输入会员卡密码")) {
			return;
		}

		// When this app flag is set, the bind waits for onActivityResult. Otherwise it goes out at
		// once with an empty cinema id.
		if (MovieApp.sNeedCinemaWhenBindMembercard) {
			// 先选择会员卡所属影院
			Intent intent = new Intent(mContext, ActivityCinemas.class);
			intent.putExtra(ActivityCinemas.EXTRA_CHOOSE_CINEMA, true);
			startActivityForResult(intent, REQUEST_CHOOSE_CINEMA);
		} else {
			sendBindMemberCard("");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or a missing Intent sends nothing. The fields are read only when the
		// bind is sent, so edits made while the picker was open are the ones used.
		if (requestCode == REQUEST_CHOOSE_CINEMA && resultCode == Activity.RESULT_OK && data != null) {
			Cinema cinema = (Cinema) data.getSerializableExtra(ActivityCinemas.EXTRA_CHOOSE_CINEMA);
			sendBindMemberCard(cinema.getCinemaId());
		}
	}

	private void sendBindMemberCard(String cinemaId) {
		Progress.showProgress(mContext);
		// The card number and password are read from the fields at send time, and the progress
		// dialog is dismissed in both callbacks.
		Query.MemberQuery.bind(mContext, edtCardNo.getText().toString(), edtCardPassword.getText().toString(),
				cinemaId, new SimpleRespondListener<Void>() {
			@Override
			public void onSuccess(Void t) {
				Progress.dismissProgress();
				toastShort("绑定成功");
				edtCardNo.setText("");
				edtCardPassword.setText("");
				// Reloads the card list so that the newly bound card appears.
				sendQueryMemberCards();
			}

			@Override
			public void onFailure(int status, String error, HttpResult result) {
				Progress.dismissProgress();
				toastShort(error);
			}
		});
	}
}
