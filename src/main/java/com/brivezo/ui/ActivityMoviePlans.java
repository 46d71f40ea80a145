/*
 * Shows one tab and one FragmentMoviePlan page for each plan date of a Movie at a Cinema, both
 * passed as extras. Dates are queried once in onCreate, and each page gets the movie, the cinema
 * and its own date as arguments. Two listeners keep the tabs and the pager in step: a page swipe
 * checks the matching radio button, and a check moves the pager to that index.
 */
package com.brivezo.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brivezo.app.ActivityBaseCommonTitle;
import com.brivezo.model.Cinema;
import com.brivezo.model.movie.Movie;
import com.brivezo.net.query.Query;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.brivezo.util.CollectionUtil;
import com.brivezo.widget.adapter.VpContentFragmentAdapter;
import com.brivezo.yinhe.R;

import java.util.List;

/**
 * 某影院某部影片的排期：每个日期一页 {@link FragmentMoviePlan}
 */
public class ActivityMoviePlans extends ActivityBaseCommonTitle implements
	RadioGroup.OnCheckedChangeListener {

	private Movie mMovie;
	private Cinema mCinema;

	private RadioGroup rgDates;
	private TextView tvTip;
	private ViewPager vpPlans;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_movie_plans);

		mMovie = (Movie) getIntent().getSerializableExtra("extra_data");
		mCinema = (Cinema) getIntent().getSerializableExtra("extra_cinema");

		initView();
		sendQueryPlanDates();
	}

	private void initView() {
		rgDates = (RadioGroup) findViewById(R.id.rg_dates);
		tvTip = (TextView) findViewById(R.id.tv_tip);
		vpPlans = (ViewPager) findViewById(R.id.vp_plans);

		tvTip.setText("正在查询影片的排期，请稍候...");
		rgDates.setOnCheckedChangeListener(this);
		// Checking an already checked button, or moving to the current page, fires nothing, so the
		// two listeners don't call each other in a loop.
		vpPlans.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				((RadioButton) rgDates.getChildAt(position)).setChecked(true);
			}
		});
	}

	private void sendQueryPlanDates() {
		Query.MovieQuery.queryPlanDates(mContext, mMovie.getMovieId(), mCinema.getCinemaId(),
				new SimpleRespondListener<List<String>>() {
					@Override
					public void onSuccess(List<String> dates) {
						showPlanDates(dates);
					}

					@Override
					public void onFailure(int status, String error, HttpResult result) {
						showPlanDates(null);
					}
				});
	}

	private void showPlanDates(List<String> dates) {
		// Null dates (after a failure) or an empty list leave the tip visible with the no-plans
		// text, and no tabs are added.
		if (CollectionUtil.isEmpty(dates)) {
			tvTip.setText("亲，该影片在本影院暂无排期");
			return;
		}
		tvTip.setVisibility(View.GONE);

		int size = dates.size();
		// Button i and page i share index i, which onCheckedChanged and onPageSelected both rely
		// on: dates a, b, c give three tabs and three pages.
		Fragment[] fragments = new Fragment[size];
		for (int i = 0; i < size; i++) {
			String date = dates.get(i);

			Bundle args = new Bundle();
			args.putSerializable(FragmentMoviePlan.KEY_MOVIE, mMovie);
			args.putSerializable(FragmentMoviePlan.KEY_CINEMA, mCinema);
			args.putString(FragmentMoviePlan.KEY_PLAN_DATE, date);
			fragments[i] = new FragmentMoviePlan();
			fragments[i].setArguments(args);

			// Buttons get no id here. RadioGroup assigns one when each is added, and
			// onCheckedChanged maps that id back to an index.
			RadioButton rb = new RadioButton(mContext);
			rb.setButtonDrawable(null);
			rb.setBackgroundResource(R.drawable.browse_bg_date_tab);
			rb.setTextColor(getResources().getColorStateList(R.color.browse_text_date_tab));
			rb.setGravity(Gravity.CENTER);
			rb.setPadding(dp2px(12), 0, dp2px(12), 0);
			rb.setText(date);
			rgDates.addView(rb, new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT,
					RadioGroup.LayoutParams.MATCH_PARENT));
		}

		// The adapter is set before the first tab is checked, so the resulting onCheckedChanged
		// can move the pager to page 0.
		vpPlans.setAdapter(new VpContentFragmentAdapter(getSupportFragmentManager(), fragments));
		((RadioButton) rgDates.getChildAt(0)).setChecked(true);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		int index = group.indexOfChild(group.findViewById(checkedId));
		// A cleared group reports -1, which matches no child and gives index -1, so the pager is
		// left alone.
		if (index >= 0) {
			vpPlans.setCurrentItem(index);
		}
	}
}
