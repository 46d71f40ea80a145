/*
 * Shows the poster, name, score and description of the Movie passed as extra_data. The trailer
 * button plays getTrailerUrl in VideoPalyerActivity, and the optional buy button opens the cinemas
 * for this movie.
 */
package com.brivezo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivezo.app.ActivityBaseCommonTitle;
import com.brivezo.app.VideoPalyerActivity;
import com.brivezo.model.movie.Movie;
import com.brivezo.util.TextUtil;
import com.brivezo.yinhe.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 影片详情：海报、片名、评分、简介、预告片；传入 {@code extra_show_buy_ticket} 时可购票
 */
public class ActivityMovieDetail extends ActivityBaseCommonTitle implements View.OnClickListener {

	private Movie mMovie;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_movie_detail);

		mMovie = (Movie) getIntent().getSerializableExtra("extra_data");
		initView();
	}

	private void initView() {
		ImageView ivPoster = (ImageView) findViewById(R.id.iv_poster);
		// ImageLoader fetches and sets the poster asynchronously. In the text lines below, an
		// empty score leaves the line blank instead of showing a bare label.
		ImageLoader.getInstance().displayImage(mMovie.getMoviePoster(), ivPoster);

		((TextView) findViewById(R.id.tv_name)).setText(mMovie.getMovieName());
		((TextView) findViewById(R.id.tv_score)).setText(
				TextUtil.isEmpty(mMovie.getScore()) ? "" : "评分：" + mMovie.getScore());
		((TextView) findViewById(R.id.tv_description)).setText(mMovie.getDescription());

		findViewById(R.id.btn_trailer).setOnClickListener(this);

		// Without the extra, the buy button keeps the layout's visibility and gets no listener.
		if (getIntent().getBooleanExtra("extra_show_buy_ticket", false)) {
			View btnBuy = findViewById(R.id.btn_buy);
			btnBuy.setVisibility(View.VISIBLE);
			btnBuy.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_trailer:
			Intent intent = new Intent(mContext, VideoPalyerActivity.class);
			// The trailer URL is passed unchecked, so an empty one still starts the player.
			intent.putExtra(VideoPalyerActivity.EXTRA_VIDEO_URI, mMovie.getTrailerUrl());
			startActivity(intent);
			break;

		case R.id.btn_buy:
			ActivityCtrl.gotoMovieCinemas(mContext, mMovie);
			break;

		default:
			break;
		}
	}
}
