/*
 * Puts one marker on the map for the Cinema passed as extra_data, at the point from
 * getCinemaGeoPointGcj, labelled with its name and address. MapActivity takes its layout from
 * initContentView.
 */
package com.brivezo.ui;

import android.os.Bundle;

import com.brivezo.app.MapActivity;
import com.brivezo.model.Cinema;
import com.brivezo.yinhe.R;

/**
 * 影院在地图上的位置
 */
public class ActivityCinemaMap extends MapActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Cinema cinema = (Cinema) getIntent().getSerializableExtra("extra_data");
		addMapMarker(cinema.getCinemaGeoPointGcj(), cinema.getCinemaName(), cinema.getCinemaAddress(), 0);
	}

	@Override
	protected int initContentView() {
		return R.layout.activity_cinema_map;
	}
}
