/*
 * Fills each row of a showtime list with start time, hall, language, screen type and price. Rows
 * are recycled through a holder kept in the view's tag, so each bind only sets text on the views
 * found when the row was first inflated.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivezo.model.movie.Plan;
import com.brivezo.util.TimeUtil;
import com.brivezo.util.ViewUtil;
import com.brivezo.widget.adapter.AdapterBase;
import com.brivezo.yinhe.R;

/**
 * 场次列表：开场时间、影厅、语言、放映类型、价格
 */
public class AdapterTicketPlan extends AdapterBase<Plan> {

    public AdapterTicketPlan(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // Every field is set on every bind, so a recycled row never keeps text from the plan it
        // showed before.
        ViewHolder holder;
        if (convertView == null) {
            convertView = ViewUtil.inflate(mContext, R.layout.item_ticket_plan);
            holder = new ViewHolder();
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_plan_time);
            holder.tvHall = (TextView) convertView.findViewById(R.id.tv_plan_hall);
            holder.tvLanguage = (TextView) convertView.findViewById(R.id.tv_plan_language);
            holder.tvScreenType = (TextView) convertView.findViewById(R.id.tv_plan_screen_type);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_plan_price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Plan plan = getItem(position);
        // The long start time is formatted with "HH:mm", a 24-hour clock with no date. Two
        // showings at 19:30 on different days therefore look the same.
        holder.tvTime.setText(TimeUtil.formatTime(plan.getStarttimeLong(), "HH:mm"));
        holder.tvHall.setText(plan.getHallName());
        holder.tvLanguage.setText(plan.getLanguage());
        holder.tvScreenType.setText(plan.getScreenType());
        holder.tvPrice.setText("¥" + plan.getPrice());
        return convertView;
    }

    private static class ViewHolder {
        TextView tvTime;
        TextView tvHall;
        TextView tvLanguage;
        TextView tvScreenType;
        TextView tvPrice;
    }
}
