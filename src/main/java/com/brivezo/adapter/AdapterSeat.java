/*
 * Shows seat codes as cells and colors the ones in the selected list differently. The selected
 * list is the adapter's own mutable list. Callers get it, edit it, then call notifyDataSetChanged
 * to repaint.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivezo.model.helper.ModelHelper;
import com.brivezo.util.ViewUtil;
import com.brivezo.widget.adapter.AdapterBase;
import com.brivezo.yinhe.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 可选座位（"行_列"），选中的座位以另一种底色显示
 */
public class AdapterSeat extends AdapterBase<String> {

	/** 选中的座位，按选择顺序 */
	private List<String> mSelectedSeats = new ArrayList<String>();

	public AdapterSeat(Context context) {
		super(context);
	}

	/** 选中的座位（可直接修改，修改后调用notifyDataSetChanged） */
	public List<String> getSelectedSeats() {
		return mSelectedSeats;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		if (convertView == null) {
			convertView = ViewUtil.inflate(mContext, R.layout.adapter_purchase_seat);
		}
		TextView tvSeat = (TextView) convertView.findViewById(R.id.tv_seat);

		String seat = getItem(position);
		tvSeat.setText(ModelHelper.convertSeatInfo(seat));
		// The check uses String equality, so a code listed twice still gives one color. The lookup
		// is linear in the number of selected seats.
		tvSeat.setBackgroundColor(getColor(mSelectedSeats.contains(seat)
				? R.color.purchase_seat_selected : R.color.purchase_seat_free));
		return convertView;
	}
}
