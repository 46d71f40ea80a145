/*
 * Lists the showtimes of one movie at one cinema on one date and opens seat selection for the one
 * tapped. The movie, cinema and date come from the arguments in onCreate. onResume queries when
 * the list is empty, and a pull-to-refresh queries again. Success and failure both go through
 * handlePlanResult, which keeps plans starting more than 20 minutes ahead, sorts them by start
 * time and hands them to ListViewHelper. A tap needs a logged-in user and passes the plan, movie
 * and cinema on to the seat screen.
 */
package com.brivezo.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.brivezo.adapter.AdapterTicketPlan;
import com.brivezo.app.FragmentBase;
import com.brivezo.core.UserManager;
import com.brivezo.improver.prl.IOnRefreshListener;
import com.brivezo.improver.prl.ListViewHelper;
import com.brivezo.improver.prl.PRListView;
import com.brivezo.model.Cinema;
import com.brivezo.model.data.ChooseSeatExtra;
import com.brivezo.model.data.ExtraDataHelper;
import com.brivezo.model.movie.Movie;
import com.brivezo.model.movie.MoviePlan;
import com.brivezo.model.movie.Plan;
import com.brivezo.net.query.Query;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.TextUtil;
import com.brivezo.util.TimeUtil;
import com.brivezo.yinhe.R;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * 某影院某部影片的场次
 */

public class FragmentMoviePlan extends FragmentBase implements IOnRefreshListener, AdapterView.OnItemClickListener{
	
	public static final String KEY_MOVIE = "key_movie";
	public static final String KEY_CINEMA = "key_cinema";
	public static final String KEY_PLAN_DATE = "key_plan_date";
	
	private Movie mMovie;
	private Cinema mCinema;
	private String planDate;
	
	private PRListView lv;
	private AdapterTicketPlan mAdapter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The adapter is made here, before onCreateView, so initView can bind it; being a field,
        // it and its rows outlive a recreated view.
        mAdapter = new AdapterTicketPlan(activity);
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle bundle = getArguments();
		if(bundle != null){
			mMovie = (Movie) bundle.getSerializable(KEY_MOVIE);
			mCinema = (Cinema) bundle.getSerializable(KEY_CINEMA);
			planDate = bundle.getString(KEY_PLAN_DATE);
			// A missing or empty date falls back to today's date in yyyy-MM-dd form; without an
			// arguments bundle all three fields stay null.
			if(TextUtil.isEmpty(planDate)){
				planDate = TimeUtil.formatTime(System.currentTimeMillis(), "yyyy-MM-dd");
			}
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.layout_simple_pr_list, container, false);
		initView(contentView);
		return contentView;
	}
	
	private void initView(View contentView){
		lv = (PRListView) contentView.findViewById(R.id.lv);
		lv.setAdapter(mAdapter);
		lv.setLoadingTip("正在查询影片的场次，请稍候...");
		lv.setNoDataTip("亲，还没获取到影片上映的场次\n请您下拉刷新试试吧～");
		lv.setOnItemClickListener(this);
		lv.setIOnRefreshListener(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Queries only while nothing is listed, so returning to a filled list shows the rows
		// already held, while an empty result is fetched again on every resume.
		if(mAdapter.isEmpty()){
			lv.showLoadingProgress();
			sendQueryPlans();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(!UserManager.checkLogin(mContext))
			return ;
		// List positions include header rows, so subtracting getHeaderViewsCount gives the adapter
		// index.
		Plan plan = mAdapter.getItem(position - lv.getHeaderViewsCount());
		ChooseSeatExtra data = ExtraDataHelper.createChooseSeatExtra(plan, mMovie, mCinema);
		ActivityCtrl.gotoChooseSeat(mContext, data);
	}
	
	private void sendQueryPlans(){
		Query.MovieQuery.queryPlans(mContext, 
				mMovie.getMovieId(), 
				mCinema.getCinemaId(), 
				planDate,
				new SimpleRespondListener<MoviePlan>(){

					@Override
					public void onSuccess(MoviePlan data) {
						handlePlanResult(data);
					}
					
					@Override
					public void onFailure(int status, String error, HttpResult result) {
						// A failed request is handled like a response with no plans, so
						// ListViewHelper receives an empty list.
						handlePlanResult(null);
					}
					
				});
	}
	
	private void handlePlanResult(MoviePlan data){
		List<Plan> results = new ArrayList<Plan>();
		if(data != null){
			List<Plan> ps = data.getPlanInfo();
			
			// filter those buyable plans
			int size = CollectionUtil.size(ps);
			for (int i = 0; i < size; i++) {
				Plan plan = ps.get(i);
				if(isPlanBuyable(plan.getStarttimeLong())){
					results.add(plan);
				}
			}
			
			// sort 按开始时间升序排列
			CollectionUtil.sort(results, new Comparator<Plan>() {

				@Override
				public int compare(Plan lPlan, Plan rPlan) {
					long lPlanTimeLong = lPlan.getStarttimeLong();
					long rPlanTimeLong = rPlan.getStarttimeLong();
					// Compares instead of subtracting, since the difference of two long times cast
					// to int could overflow and flip the order.
					return (lPlanTimeLong < rPlanTimeLong) ? -1
							: ((lPlanTimeLong > rPlanTimeLong) ? 1 : 0);
				}
			});
		}
		ListViewHelper.handleResult(mContext, lv, mAdapter, results);
	}

    /**
     * 判断场次在目前的时间是否可购买（距开场超过20分钟）.
     * @param planTimeLong 场次时间（毫秒）
     */
	private boolean isPlanBuyable(long planTimeLong) {
		long nowl = System.currentTimeMillis();
		// 20 * 60 * 1000 is 1,200,000 ms; a plan 25 minutes away gives 1,500,000 and is buyable,
		// while one exactly 20 minutes away is not, as the test is strict.
		return (planTimeLong - nowl) > 20 * 60 * 1000;
	}

    @Override
    public void onRefresh() {
        sendQueryPlans();
    }

    @Override
    public void loadMore() {

    }
	
}
