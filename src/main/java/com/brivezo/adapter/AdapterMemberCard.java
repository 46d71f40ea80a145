/*
 * Fills each member card row with the card number, the cinema name and the balance, with fixed
 * labels before the number and the balance. Recycled rows are reused, but their views are looked
 * up again on every bind because no holder is kept.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivezo.model.MemberCard;
import com.brivezo.util.ViewUtil;
import com.brivezo.widget.adapter.AdapterBase;
import com.brivezo.yinhe.R;

/**
 * 用户绑定的会员卡
 */
public class AdapterMemberCard extends AdapterBase<MemberCard> {

	public AdapterMemberCard(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		if (convertView == null) {
			convertView = ViewUtil.inflate(mContext, R.layout.adapter_purchase_member_card);
		}
		TextView tvCardNo = (TextView) convertView.findViewById(R.id.tv_card_no);
		TextView tvCinemaName = (TextView) convertView.findViewById(R.id.tv_cinema_name);
		TextView tvBalance = (TextView) convertView.findViewById(R.id.tv_balance);

		MemberCard card = getItem(position);
		tvCardNo.setText("卡号：" + card.getCardNo());
		tvCinemaName.setText(card.getCinemaName());
		tvBalance.setText("余额：￥" + card.getBalance());
		return convertView;
	}
}
