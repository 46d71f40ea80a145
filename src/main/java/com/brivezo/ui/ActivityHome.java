/*
 * Home hub: shows the selected city, the poster of the first showing movie that has one, an
 * optional time-limited banner, and tiles that open other screens. onCreate starts an upgrade
 * check and opens the city picker if no city is chosen yet. Each resume does three things in
 * order. First it honors a one-time forward request carried in the launching intent. Then it
 * updates the city label. Finally it reloads showing movies when none are held or the city-changed
 * flag is set. Back must be pressed twice within two seconds to exit.
 */
package com.brivezo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivezo.app.ActivityBase;
import com.brivezo.app.ActivityController;
import com.brivezo.app.MovieApp;
import com.brivezo.core.UpgradeManager;
import com.brivezo.model.movie.Movie;
import com.brivezo.net.query.Query;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.TimeUtil;
import com.brivezo.yinhe.R;

import java.util.List;

public class ActivityHome extends ActivityBase implements View.OnClickListener{

    /**
     * Key for the forwarded bundle of extras; also used for the movie handed to the detail screen.
     */
    public static final String EXTRA_DATA = "extra_data";
    /**
     * Serializable Class extra naming a screen to open once on resume.
     */
    public static final String EXTRA_FORWARD_ACTIVITY = "extra_forward_activity";

    private static final long CLICK_INTERVAL_EXIT = 2000L;

    private TextView tvCity;
    private ImageView ivPoster, ivHomeBanner;

    /**
     * Null until a query succeeds, so every resume keeps requesting movies until one does.
     */
    private List<Movie> showingMovies;

    /**
     * Starts at 0, so the first back press always shows the toast instead of exiting.
     */
    private long lastClickedBack;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_home);

	initView();
	UpgradeManager.update(this);
	if(!MovieApp.isSelectedCity()){
	    ActivityCtrl.gotoSimple(mContext, ActivityChooseCity.class);
	}
    }

    /**
     * True only inside the window given by the two literal timestamps, both ends inclusive.
     */
    private boolean showBanner() {
    	long begintime = TimeUtil.formatTime("2015-04-01 00:00:00", "yyyy-MM-dd HH:mm:ss");
    	long endtime = TimeUtil.formatTime("2015-04-30 23:59:59", "yyyy-MM-dd HH:mm:ss");
		long now = System.currentTimeMillis();
		return now >= begintime && now <= endtime;
	}
	private void initView() {
	tvCity = (TextView) findViewById(R.id.tv_city);
	ivPoster = (ImageView) findViewById(R.id.iv_poster0);
	ivHomeBanner = (ImageView)findViewById(R.id.home_banner);

	if (showBanner()) {
		ivHomeBanner.setVisibility(View.VISIBLE);

		ivHomeBanner.setOnClickListener(this);
		// The height keeps a 150:640 ratio to screen width, multiplied before dividing to keep
		// precision: for 1080 px, 162000 / 640 = 253.
		ivHomeBanner.getLayoutParams().height = getScreenWidth() * 150 / 640;
	}

	ivPoster.setOnClickListener(this);
	findViewById(R.id.lay_buy).setOnClickListener(this);
	findViewById(R.id.lay_cinema).setOnClickListener(this);
	findViewById(R.id.lay_account).setOnClickListener(this);
	findViewById(R.id.lay_prepare).setOnClickListener(this);
	findViewById(R.id.lay_city).setOnClickListener(this);
	findViewById(R.id.lay_login).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
	super.onResume();

	// Jump to other activity first: EXTRA_FORWARD_ACTIVITY
	Intent intent = getIntent();
	if(intent.hasExtra(EXTRA_FORWARD_ACTIVITY)){
	    Class<?> activityClass = (Class<?>) intent.getSerializableExtra(EXTRA_FORWARD_ACTIVITY);
	    Bundle extras = intent.getBundleExtra(EXTRA_DATA);

	    // avoid enter jump activity twice
	    intent.removeExtra(EXTRA_FORWARD_ACTIVITY);

	    if(null != activityClass){
		Intent itForward = new Intent(mContext, activityClass);
		if(null != extras){
		    itForward.putExtras(extras);
		}
		startActivity(itForward);
	    }
	}

	tvCity.setText(MovieApp.getSelectedCityName());
	refreshMovieIfNecessary();
    }

    private void refreshMovieIfNecessary(){
	if(CollectionUtil.isEmpty(showingMovies) || MovieApp.sSelectedCityChanged){
	    // The flag is cleared when the request is sent, not when it succeeds; a failed load still
	    // retries later through the empty-list check.
	    MovieApp.sSelectedCityChanged = false;
	    sendQueryShowingMovies();
	}
    }

    private void sendQueryShowingMovies() {
	Query.MovieQuery.queryMovieInCity(mContext, MovieApp.getSelectedCityId(), new SimpleRespondListener<List<Movie>>() {
	    @Override
	    public void onSuccess(List<Movie> movies) {
		showingMovies = movies;
		// Cleared first, so a city whose movies have no poster does not keep the previous city's
		// image and tag.
		ivPoster.setTag(null);
		ivPoster.setImageDrawable(null);

		if(!CollectionUtil.isEmpty(movies)){
		    // The first non-null movie with a poster wins; its Movie goes into the view tag for
		    // the click handler.
		    for(Movie movie : movies){
			if(null != movie && !TextUtils.isEmpty(movie.getMoviePoster())){
			    ivPoster.setTag(movie);
			    ImageLoader.getInstance().displayImage(movie.getMoviePoster(), ivPoster);
			    break;
			}
		    }
		}
	    }
	});
    }

    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.lay_city:
	    ActivityCtrl.gotoSimple(mContext, ActivityChooseCity.class);
	    break;

	case R.id.lay_login:
	    ActivityController.gotoActivityLogin(mContext);
	    break;

	case R.id.home_banner:
		ActivityCtrl.gotoSimple(mContext, ActivityAd.class);
	  	break;

	case R.id.iv_poster0:
	    // The tag is null when no poster was found, and then the tap does nothing.
	    Movie poster = (Movie) v.getTag();
	    if(null != poster){
	    	Intent intent = new Intent(mContext, ActivityMovieDetail.class);
	    	intent.putExtra(EXTRA_DATA, poster);
	    	intent.putExtra("extra_show_buy_ticket", true);
	    	startActivity(intent);
	    }
	    break;

	case R.id.lay_account:
		ActivityCtrl.gotoSimple(mContext, ActivityAccount.class);
	    break;

	case R.id.lay_buy:
	    ActivityCtrl.gotoSimple(mContext, ActivityMovies.class);
	    break;

	case R.id.lay_cinema:
	    ActivityCtrl.gotoSimple(mContext, ActivityCinemas.class);
	    break;

	case R.id.lay_prepare:
	    ActivityCtrl.gotoSimple(mContext, ActivityMoviePrepares.class);
	    break;

	default:
	    break;
	}
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	boolean handled = false;

	if(keyCode == KeyEvent.KEYCODE_BACK){
	    // Worked example: previous press at 10000 ms, next at 11500 ms, gap 1500 ≤ 2000, so the
	    // activity finishes. A press at 12500 ms instead shows the toast and restarts the window.
	    if(System.currentTimeMillis() - lastClickedBack > CLICK_INTERVAL_EXIT){
		toastShort("再按一次返回退出程序");
		lastClickedBack = System.currentTimeMillis();
	    }else{
		finish();
	    }
	    handled = true;
	}else{
	    // Other keys keep the default handling.
	    handled = super.onKeyDown(keyCode, event);
	}

	return handled;
    }
}
