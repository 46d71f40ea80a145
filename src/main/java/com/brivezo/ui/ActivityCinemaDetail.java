/*
 * Shows a cinema's name, address and phone from the Cinema passed as extra_data. The same object
 * is handed on to the map or to the cinema's movie list.
 */
package com.brivezo.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brivezo.app.ActivityBaseCommonTitle;
import com.brivezo.model.Cinema;
import com.brivezo.yinhe.R;

/**
 * 影院详情：名称、地址、电话，查看地图与影院影片
 */
public class ActivityCinemaDetail extends ActivityBaseCommonTitle implements View.OnClickListener {

	private Cinema mCinema;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cinema_detail);

		// The extra must be present, because initView dereferences it right away.
		mCinema = (Cinema) getIntent().getSerializableExtra("extra_data");
		initView();
	}

	private void initView() {
		((TextView) findViewById(R.id.tv_name)).setText(mCinema.getCinemaName());
		((TextView) findViewById(R.id.tv_address)).setText("地址：" + mCinema.getCinemaAddress());
		((TextView) findViewById(R.id.tv_tel)).setText("电话：" + mCinema.getCinemaTel());

		findViewById(R.id.btn_map).setOnClickListener(this);
		findViewById(R.id.btn_movies).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both buttons hand the same Cinema object on through ActivityCtrl; other ids are ignored.
		switch (v.getId()) {
		case R.id.btn_map:
			ActivityCtrl.gotoCinemaMap(mContext, mCinema);
			break;

		case R.id.btn_movies:
			ActivityCtrl.gotoCinemaMovies(mContext, mCinema);
			break;

		default:
			break;
		}
	}
}
