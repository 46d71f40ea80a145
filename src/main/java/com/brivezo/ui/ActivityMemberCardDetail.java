/*
 * Shows the number, cinema and balance of the MemberCard passed under EXTRA_KEY. It then reloads
 * all cards and redraws from the one with the same number.
 */
package com.brivezo.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.brivezo.app.ActivityBaseCommonTitle;
import com.brivezo.model.MemberCard;
import com.brivezo.model.data.ExtraDataHelper;
import com.brivezo.net.query.Query;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.brivezo.util.CollectionUtil;
import com.brivezo.yinhe.R;

import java.util.List;

/**
 * 会员卡详情：卡号、影院、余额
 */
public class ActivityMemberCardDetail extends ActivityBaseCommonTitle {

	private MemberCard mCard;

	private TextView tvCardNo, tvCinemaName, tvBalance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member_card_detail);

		mCard = (MemberCard) getIntent().getSerializableExtra(ExtraDataHelper.EXTRA_KEY);
		tvCardNo = (TextView) findViewById(R.id.tv_card_no);
		tvCinemaName = (TextView) findViewById(R.id.tv_cinema_name);
		tvBalance = (TextView) findViewById(R.id.tv_balance);
		showCard();

		sendQueryMemberCards();
	}

	private void showCard() {
		tvCardNo.setText("卡号：" + mCard.getCardNo());
		tvCinemaName.setText("影院：" + mCard.getCinemaName());
		// The balance is printed as returned, after a yuan sign.
		tvBalance.setText("余额：￥" + mCard.getBalance());
	}

	/** 重新查询余额 */
	private void sendQueryMemberCards() {
		Query.MemberQuery.query(mContext, new SimpleRespondListener<List<MemberCard>>() {
			@Override
			public void onSuccess(List<MemberCard> cards) {
				// Cards are matched by card number, and the first match replaces mCard. With no
				// match the passed card stays on screen.
				int size = CollectionUtil.size(cards);
				for (int i = 0; i < size; i++) {
					MemberCard card = cards.get(i);
					if (mCard.getCardNo().equals(card.getCardNo())) {
						mCard = card;
						showCard();
						break;
					}
				}
			}
		});
	}
}
