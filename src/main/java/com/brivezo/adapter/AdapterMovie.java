/*
 * Fills each movie row with poster, name and score. When the flag given at construction is set, it
 * also shows a buy button that opens the cinemas for that movie through ActivityCtrl. Rows are
 * recycled through a holder kept in the view's tag.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivezo.model.movie.Movie;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.util.TextUtil;
import com.brivezo.util.ViewUtil;
import com.brivezo.widget.adapter.AdapterBase;
import com.brivezo.yinhe.R;

/**
 * 影片列表：海报、片名、评分，正在上映的影片带购票按钮
 */
public class AdapterMovie extends AdapterBase<Movie> {

	private final boolean showBuy;

	public AdapterMovie(Context context, boolean showBuy) {
		super(context);
		this.showBuy = showBuy;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = ViewUtil.inflate(mContext, R.layout.item_movie);
			holder = new ViewHolder();
			holder.ivPoster = (ImageView) convertView.findViewById(R.id.iv_poster);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvScore = (TextView) convertView.findViewById(R.id.tv_score);
			holder.btnBuy = (Button) convertView.findViewById(R.id.btn_buy);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Movie movie = getItem(position);
		loadImage(holder.ivPoster, movie.getMoviePoster());
		holder.tvName.setText(movie.getMovieName());
		// An empty score clears the text, so the row shows neither a bare label nor the old score
		// of a recycled row.
		holder.tvScore.setText(TextUtil.isEmpty(movie.getScore()) ? "" : "评分：" + movie.getScore());

		if (showBuy) {
			holder.btnBuy.setVisibility(View.VISIBLE);
			// A new listener is attached on every bind. This way a recycled button always opens
			// the movie of its current row, which is captured through the final local.
			holder.btnBuy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ActivityCtrl.gotoMovieCinemas(mContext, movie);
				}
			});
		} else {
			holder.btnBuy.setVisibility(View.GONE);
		}
		return convertView;
	}

	private static class ViewHolder {
		ImageView ivPoster;
		TextView tvName;
		TextView tvScore;
		Button btnBuy;
	}
}
