/*
 * Lists the movies showing at the Cinema passed as extra_data in a pull-to-refresh list, and opens
 * a movie's plans on tap. The query runs on resume while the adapter is empty, and again on every
 * pull-down. Success and failure both go through ListViewHelper.handleResult, with a null list on
 * failure.
 */
package com.brivezo.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.brivezo.adapter.AdapterMovie;
import com.brivezo.app.ActivityBaseCommonTitle;
import com.brivezo.improver.prl.IOnRefreshListener;
import com.brivezo.improver.prl.ListViewHelper;
import com.brivezo.improver.prl.PRListView;
import com.brivezo.model.Cinema;
import com.brivezo.model.movie.Movie;
import com.brivezo.net.query.Query;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.brivezo.yinhe.R;

import java.util.List;

/**
 * 某影院正在上映的影片
 */
public class ActivityCinemaMovie extends ActivityBaseCommonTitle implements IOnRefreshListener,
	AdapterView.OnItemClickListener {

	private AdapterMovie mAdapter;

	private PRListView lv;
	private Cinema mCinema;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_simple_pr_list);

		mCinema = (Cinema) getIntent().getSerializableExtra("extra_data");
		mAdapter = new AdapterMovie(this, false);
		initView();
	}

	private void initView() {
		lv = (PRListView) findViewById(R.id.lv);
		lv.setAdapter(mAdapter);

		lv.setLoadingTip("正在查询影院的影片，请稍候...");
		lv.setNoDataTip("亲，目前还没获取到影院上映的影片\n下拉刷新试试吧～");

		lv.setOnItemClickListener(this);
		lv.setIOnRefreshListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A filled list is kept across resumes; only an empty one shows the loading state and
		// queries again.
		if (mAdapter.isEmpty()) {
			lv.showLoadingProgress();
			sendQueryMovies();
		}
	}

	private void sendQueryMovies() {
		Query.MovieQuery.queryMovieInCinema(mContext, mCinema.getCinemaId(), new SimpleRespondListener<List<Movie>>() {
			@Override
			public void onSuccess(List<Movie> movies) {
				ListViewHelper.handleResult(mContext, lv, mAdapter, movies);
			}

			@Override
			public void onFailure(int status, String error, HttpResult result) {
				ListViewHelper.handleResult(mContext, lv, mAdapter, null);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Row positions include the list's header views, so those are subtracted first: with one
		// header, position 1 is movie 0.
		Movie movie = mAdapter.getItem(position - lv.getHeaderViewsCount());
		ActivityCtrl.gotoPlans(mContext, movie, mCinema);
	}

	@Override
	public void onRefresh() {
		sendQueryMovies();
	}

	/**
	 * Nothing more is loaded, so one query fills the whole list.
	 */
	@Override
	public void loadMore() {
	}
}
