/*
 * Pays an order with a member card. The screen loads the user's cards, lets a tap pick one, and on
 * the pay button sends the card number and password to confirm the order. The returned PayResult
 * goes to PayHelper with VIP_CARD. onPayFinished then either opens the success screen and closes
 * this one, or shows the failure. mSelectedCard links the card list, the label and performPay, and
 * it stays null until cards arrive or a row is tapped.
 */
package com.brivezo.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brivezo.adapter.AdapterMemberCard;
import com.brivezo.app.ActivityBaseCommonTitle;
import com.brivezo.lib.payment.IOnPayListener;
import com.brivezo.lib.payment.PayHelper;
import com.brivezo.lib.payment.PayResult;
import com.brivezo.lib.payment.Payment;
import com.brivezo.model.MemberCard;
import com.brivezo.model.data.ExtraDataHelper;
import com.brivezo.model.data.PayOrderExtra;
import com.brivezo.net.query.Query;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.Progress;
import com.brivezo.util.VerifyUtil;
import com.brivezo.yinhe.R;

import java.util.List;

/**
 * 会员卡支付：选择会员卡，输入密码支付
 */
public class ActivityPayByMemberCard extends ActivityBaseCommonTitle implements View.OnClickListener,
	AdapterView.OnItemClickListener, IOnPayListener {

	/**
	 * Order data from the intent: its order id goes with the payment, and the whole extra is
	 * passed on to the success screen.
	 */
	private PayOrderExtra mExtra;
	private AdapterMemberCard mAdapter;
	private MemberCard mSelectedCard;

	private TextView tvSelectedCard;
	private EditText edtCardPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_by_member_card);

		mExtra = (PayOrderExtra) getIntent().getSerializableExtra(ExtraDataHelper.EXTRA_KEY);
		mAdapter = new AdapterMemberCard(mContext);
		initView();
		ActivityPayOrder.showOrderInfo(this, mExtra);

		// The query starts after initView, so tvSelectedCard already exists when the callback
		// selects the first card.
		sendQueryMemberCards();
	}

	private void initView() {
		ListView lv = (ListView) findViewById(R.id.lv_cards);
		lv.setEmptyView(findViewById(R.id.tv_cards_empty));
		lv.setAdapter(mAdapter);
		lv.setOnItemClickListener(this);

		tvSelectedCard = (TextView) findViewById(R.id.tv_selected_card);
		edtCardPassword = (EditText) findViewById(R.id.edt_card_password);
		findViewById(R.id.btn_pay).setOnClickListener(this);
	}

	private void sendQueryMemberCards() {
		Query.MemberQuery.query(mContext, new SimpleRespondListener<List<MemberCard>>() {
			@Override
			public void onSuccess(List<MemberCard> cards) {
				mAdapter.setData(cards);
				// 默认选中第一张卡
				if (!CollectionUtil.isEmpty(cards)) {
					// cards.get(0) is reached only when the list is non-null and non-empty, which
					// CollectionUtil.isEmpty checks.
					selectCard(cards.get(0));
				}
			}

			@Override
			public void onFailure(int status, String error, HttpResult result) {
				toastShort(error);
			}
		});
	}

	/**
	 * Records the card that performPay will charge and shows its number and balance; card 8801
	 * with balance 50 reads 使用会员卡：8801（余额￥50）.
	 */
	private void selectCard(MemberCard card) {
		mSelectedCard = card;
		tvSelectedCard.setText("使用会员卡：" + card.getCardNo() + "（余额￥" + card.getBalance() + "）");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// No header views are added to this list, so position indexes the adapter directly.
		selectCard(mAdapter.getItem(position));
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
		// The checks run in order: a card must be chosen first, then VerifyUtil returning true for
		// the password field stops the payment.
		if (mSelectedCard == null) {
			toastShort("请选择会员卡");
			return;
		}
		if (VerifyUtil.isPasswordEmpty(mContext, edtCardPassword, "请输入会员卡密码")) {
			return;
		}

		// The progress dialog is dismissed in both callbacks before PayHelper runs or the error
		// toast appears.
		Progress.showProgress(mContext);
		Query.OrderQuery.confirm(mContext, mExtra.getOrderId(), Payment.VIP_CARD, mSelectedCard.getCardNo(),
				edtCardPassword.getText().toString(), new SimpleRespondListener<PayResult>() {
			@Override
			public void onSuccess(PayResult payResult) {
				Progress.dismissProgress();
				new PayHelper(ActivityPayByMemberCard.this).pay(Payment.VIP_CARD, payResult, ActivityPayByMemberCard.this);
			}

			@Override
			public void onFailure(int status, String error, HttpResult result) {
				Progress.dismissProgress();
				toastShort(error);
			}
		});
	}

	@Override
	public void onPayFinished(Payment payment, boolean success, String message) {
		// On failure, a null or empty message falls back to 支付失败; any other message is shown as it
		// is.
		if (success) {
			ActivityCtrl.gotoPayOrderSuccess(mContext, mExtra);
			// finish removes this screen, so pressing back on the success screen does not return
			// to the paid form.
			finish();
		} else {
			toastShort(TextUtils.isEmpty(message) ? "支付失败" : message);
		}
	}
}
