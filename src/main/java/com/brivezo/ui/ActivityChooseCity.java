/*
 * Lets the user pick a city from the server's list, or the GPS-matched city shown above it, then
 * saves the pick and returns RESULT_OK. The list is queried once in onCreate. The GPS line is
 * refreshed when that list arrives and again on every GPS_LOCATED broadcast, because
 * LocationHelper matches against the adapter's data. The receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.brivezo.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivezo.app.ActivityBaseCommonTitle;
import com.brivezo.app.MovieApp;
import com.brivezo.core.Preferences;
import com.brivezo.model.Area;
import com.brivezo.model.City;
import com.brivezo.model.helper.LocationHelper;
import com.brivezo.net.query.Query;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.brivezo.util.TextUtil;
import com.brivezo.util.ViewUtil;
import com.brivezo.widget.adapter.AdapterBase;
import com.brivezo.yinhe.R;

import java.util.List;

/**
 * 选择城市：顶部为GPS定位城市，下面为开通的城市
 */
public class ActivityChooseCity extends ActivityBaseCommonTitle implements AdapterView.OnItemClickListener {

	/**
	 * Action of the broadcast that triggers a refresh of the GPS city line.
	 */
	private static final String ACTION_GPS_LOCATED = "com.brivezo.android.action.GPS_LOCATED";

	private TextView tvGpsCity;
	private AdapterCity mAdapter;

	private final BroadcastReceiver mGpsReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refreshGPSCity();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_city);

		mAdapter = new AdapterCity(mContext);
		initView();

		IntentFilter filter = new IntentFilter(ACTION_GPS_LOCATED);
		// RECEIVER_NOT_EXPORTED exists from API 33, and with it the receiver only takes this app's
		// broadcasts. Older releases use the two-argument form.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(mGpsReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mGpsReceiver, filter);
		}

		sendQueryCitys();
	}

	private void initView() {
		tvGpsCity = (TextView) findViewById(R.id.tv_gps_city);
		tvGpsCity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag is the City set by refreshGPSCity. It is null while still locating, so
				// the tap is ignored. A city with an empty id is shown but cannot be chosen.
				City city = (City) v.getTag();
				if (city == null) {
					return;
				}
				if (TextUtil.isEmpty(city.getCityId())) {
					toastShort("该城市暂未开通");
					return;
				}
				chooseCity(city);
			}
		});

		ListView lv = (ListView) findViewById(R.id.lv_city);
		lv.setAdapter(mAdapter);
		lv.setOnItemClickListener(this);
	}

	private void sendQueryCitys() {
		Query.CityQuery.queryCitys(mContext, new SimpleRespondListener<List<City>>() {
			@Override
			public void onSuccess(List<City> citys) {
				mAdapter.setData(citys);
				refreshGPSCity();
			}
		});
	}

	private void refreshGPSCity() {
		// Reruns whenever the list or the location changes. A null result keeps the placeholder
		// text and leaves a null tag.
		City city = LocationHelper.getGPSCity(mContext, mAdapter.getData());
		tvGpsCity.setTag(city);
		tvGpsCity.setText(city == null ? "正在定位..." : city.getCityName());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		City city = mAdapter.getItem(position);
		if (city != null) {
			chooseCity(city);
		}
	}

	private void chooseCity(City city) {
		// Only the city's id and name are saved as the selected Area.
		Preferences.saveSelectedArea(new Area().setCityId(city.getCityId()).setCityName(city.getCityName()));
		MovieApp.sSelectedCityChanged = true;
		performBack(Activity.RESULT_OK, null);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mGpsReceiver);
		super.onDestroy();
	}

	private static class AdapterCity extends AdapterBase<City> {

		AdapterCity(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup viewGroup) {
			// Rows are reused. The inflated item layout's root is cast straight to TextView, so it
			// must be one.
			if (convertView == null) {
				convertView = ViewUtil.inflate(mContext, R.layout.item_choose_city);
			}
			((TextView) convertView).setText(getItem(position).getCityName());
			return convertView;
		}
	}
}
