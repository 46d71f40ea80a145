/*
 * Fills each cinema row with the cinema's name and address. When a distance is known it also shows
 * a distance label, which formatDistance turns from metres into short text. A distance of zero or
 * less hides that label. Rows are recycled through a holder kept in the view's tag.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivezo.model.Cinema;
import com.brivezo.util.ViewUtil;
import com.brivezo.widget.adapter.AdapterBase;
import com.brivezo.yinhe.R;

/**
 * 影院列表：名称、地址，已定位时显示距离
 */
public class AdapterCinema extends AdapterBase<Cinema> {

    public AdapterCinema(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = ViewUtil.inflate(mContext, R.layout.item_cinema);
            holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_cinema_name);
            holder.tvAddress = (TextView) convertView.findViewById(R.id.tv_cinema_address);
            holder.tvDistance = (TextView) convertView.findViewById(R.id.tv_cinema_distance);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Cinema cinema = getItem(position);
        holder.tvName.setText(cinema.getCinemaName());
        holder.tvAddress.setText(cinema.getCinemaAddress());
        // 0 until the user is located
        float distance = cinema.getDistanceMetres();
        // Visibility is set on both branches because a recycled row may still show the previous
        // cinema's distance.
        if (distance > 0) {
            holder.tvDistance.setVisibility(View.VISIBLE);
            holder.tvDistance.setText(formatDistance(distance));
        } else {
            holder.tvDistance.setVisibility(View.GONE);
        }
        return convertView;
    }

    /** 1000米以内显示米，否则显示公里(一位小数) */
    private String formatDistance(float metres) {
        // For example, 850.7 is cast to 850 and gives "850m". 1234 is divided to 1.234 and rounded
        // to one decimal, giving "1.2km".
        if (metres < 1000) {
            return (int) metres + "m";
        }
        return String.format("%.1fkm", metres / 1000);
    }

    private static class ViewHolder {
        TextView tvName;
        TextView tvAddress;
        TextView tvDistance;
    }
}
