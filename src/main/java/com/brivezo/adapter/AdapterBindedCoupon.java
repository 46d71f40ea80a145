/*
 * Fills each coupon row with the coupon's name and its end time after a fixed prefix, reusing
 * recycled rows. The check box follows one flag fixed at construction, so a list built for picking
 * coupons shows it on every row and any other list hides it on every row.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brivezo.model.Coupon;
import com.brivezo.util.ViewUtil;
import com.brivezo.widget.adapter.AdapterBase;
import com.brivezo.yinhe.R;

/**
 * 已绑定的优惠券/兑换券：名称、有效期
 */
public class AdapterBindedCoupon extends AdapterBase<Coupon> {

    /** 是否显示选择框（选择优惠券时） */
    private boolean mShowCheckBox;

    public AdapterBindedCoupon(Context context, boolean showCheckBox) {
        super(context);
        mShowCheckBox = showCheckBox;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // A new row inflates the layout once and keeps its three views in the tag. A recycled row
        // reads them back, so it skips the lookups.
        ViewHolder holder;
        if (convertView == null) {
            convertView = ViewUtil.inflate(mContext, R.layout.item_binded_coupon);
            holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_coupon_name);
            holder.tvEndTime = (TextView) convertView.findViewById(R.id.tv_coupon_end_time);
            holder.chkCoupon = (CheckBox) convertView.findViewById(R.id.chk_coupon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Coupon coupon = getItem(position);
        holder.tvName.setText(coupon.getCouponName());
        holder.tvEndTime.setText("有效期至：" + coupon.getEndTime());
        holder.chkCoupon.setVisibility(mShowCheckBox ? View.VISIBLE : View.GONE);
        return convertView;
    }

    private static class ViewHolder {
        TextView tvName;
        TextView tvEndTime;
        CheckBox chkCoupon;
    }
}
