/*
 * Lists the cinemas of the selected city, nearest first, and sends a tapped cinema to one of three
 * places depending on how the screen was launched. onResume and pull-to-refresh both run the same
 * city query. On success, each cinema gets a distance from the user's last known location. One
 * result handler, shared by success and failure, then sorts by that distance, passes the list to
 * the list helper and shows or hides the footer. The launching intent decides whether a tap
 * returns the cinema to the caller, opens plans for a passed movie, or opens cinema details.
 */
package com.brivezo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.brivezo.adapter.AdapterCinema;
import com.brivezo.app.ActivityBaseCommonTitle;
import com.brivezo.app.MovieApp;
import com.brivezo.improver.prl.IOnRefreshListener;
import com.brivezo.improver.prl.ListViewHelper;
import com.brivezo.improver.prl.PRListView;
import com.brivezo.lib.map.GeoPoint;
import com.brivezo.lib.map.LocationUtils;
import com.brivezo.lib.map.MapLocationManager;
import com.brivezo.model.Cinema;
import com.brivezo.model.movie.Movie;
import com.brivezo.net.query.Query;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.ViewUtil;
import com.brivezo.yinhe.R;

import java.util.Comparator;
import java.util.List;

/**
 * Display cinemas in current city.
 * <p>
 * Optional pass {@code extra_movie} to identify whether cinema is choosed by movie plans
 * or only display in UI.
 */
public class ActivityCinemas extends ActivityBaseCommonTitle implements IOnRefreshListener,
	AdapterView.OnItemClickListener {

    /**
     * Serializable Movie extra; when present and no choice is requested, a tap opens this movie's
     * plans at the tapped cinema.
     */
    public static final String EXTRA_MOVIE = "extra_movie";
    /**
     * Serves twice: as a boolean extra in the launching intent, and as the key for the chosen
     * Cinema in the result intent.
     */
    public static final String EXTRA_CHOOSE_CINEMA = "extra_choose_cinema";

    private AdapterCinema mAdapter;

    private PRListView lv;
    private Movie mMovie;
    private View footer;
    /**
     * Read from the launching intent in onCreate; defaults to false when the extra is absent.
     */
    private boolean needChooseCinema;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.layout_simple_pr_list);

	mAdapter = new AdapterCinema(this);

	initView();
	Intent intent = getIntent();
	if(intent.hasExtra(EXTRA_MOVIE)){
		mMovie	 = (Movie) intent.getSerializableExtra(EXTRA_MOVIE);
	}
	needChooseCinema = intent.getBooleanExtra(EXTRA_CHOOSE_CINEMA, false);
    }

    private void initView() {
	lv = (PRListView) findViewById(R.id.lv);
	// The footer is added before setAdapter, which older ListView versions require.
	lv.addFooterView(initFooterView());

	lv.setAdapter(mAdapter);

	lv.setLoadingTip("正在查询影院列表，请稍候...");
	lv.setNoDataTip("亲，目前还没获取到影院列表\n下拉刷新试试吧～");

	lv.setOnItemClickListener(this);
	lv.setIOnRefreshListener(this);
    }

    private View initFooterView(){
	// Kept in a field so the result handler can hide it when the list is empty; tapping it opens
	// the city picker.
	footer = ViewUtil.inflate(mContext, R.layout.footer_cinemas);
	footer.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		    ActivityCtrl.gotoSimple(mContext, ActivityChooseCity.class);
		}
	    });
	return footer;
    }

	@Override
	protected void onResume() {
		super.onResume();
		// This screen only reads the city-changed flag; the home screen's movie refresh is what
		// clears it.
		if(mAdapter.isEmpty() || MovieApp.sSelectedCityChanged){
			lv.showLoadingProgress();
			sendQueryCinemaInCity();
		}
	}

	private void sendQueryCinemaInCity(){
		Query.CinemaQuery.queryCinemas(mContext, MovieApp.getSelectedCityId(), new SimpleRespondListener<List<Cinema>>() {
			@Override
			public void onSuccess(List<Cinema> cinemas) {
				// compute distance between cinemas and user
				GeoPoint referPt = MapLocationManager.getLocationPoint(mContext);
				// When no location is available, distances are left as the model holds them and
				// the sort below uses those values.
				if(null != referPt){
					int size = CollectionUtil.size(cinemas);
					for(int i = 0; i < size; i++){
						Cinema cinema = cinemas.get(i);
						float meter = LocationUtils.getDistanceMeter(referPt, cinema.getCinemaGeoPointGcj());
						cinema.setDistanceMetres(meter);
					}
				}

				handleCinemaResult(cinemas);
			}

			@Override
			public void onFailure(int status, String error, HttpResult result) {
				// Failure goes through the same handler with a null list, so the list state and
				// footer are updated on both outcomes.
				handleCinemaResult(null);
			}

			private void handleCinemaResult(List<Cinema> cinemas){
				// re-sort
				CollectionUtil.sort(cinemas, new Comparator<Cinema>() {
					@Override
					public int compare(Cinema lhs, Cinema rhs) {
						float lDistance = lhs.getDistanceMetres();
						float rDistance = rhs.getDistanceMetres();
						return Float.compare(lDistance, rDistance);
					}
				});
				ListViewHelper.handleResult(mContext, lv, mAdapter, cinemas);
				// Hide the city-picker footer when nothing is shown, so it does not sit alone
				// under the empty list.
				if(mAdapter.isEmpty()){
					footer.setVisibility(View.GONE);
				} else {
					footer.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List positions count header rows, so the header count is subtracted; with one header,
		// position 3 maps to adapter item 2.
		Cinema cinema = mAdapter.getItem(position - lv.getHeaderViewsCount());
		if (needChooseCinema) {
			Intent intent = new Intent();
			intent.putExtra(EXTRA_CHOOSE_CINEMA, cinema);
			// Choice mode: hand the cinema back to the caller with RESULT_OK instead of opening
			// another screen.
			performBack(Activity.RESULT_OK, intent);
		}else{
			if(null == mMovie){
				ActivityCtrl.gotoCinemaDetail(mContext, cinema);
			}else{
				ActivityCtrl.gotoPlans(mContext, mMovie, cinema);
			}
		}
	}

	@Override
	public void onRefresh() {
		sendQueryCinemaInCity();
	}

	/**
	 * No paging: the whole city list arrives in one response.
	 */
	@Override
	public void loadMore() {
    }

    
}
