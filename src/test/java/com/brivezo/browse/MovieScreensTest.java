/*
 * Checks the showing and coming movie lists, the movie detail screen with its trailer and buy
 * buttons, and the ad screen. It also holds package-level static helpers (movies, names, row, tap,
 * started) that CinemaScreensTest imports. A typical test launches a screen, lets movies() wait
 * for the server's rows to reach the PRListView, then clicks a row or a button. It then reads the
 * next started intent through started(). A @Before step saves Beijing as the selected area first,
 * so every list holds what the server has for that city.
 */
package com.brivezo.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivezo.AppTestBase;
import com.brivezo.app.VideoPalyerActivity;
import com.brivezo.core.Preferences;
import com.brivezo.improver.prl.PRListView;
import com.brivezo.model.Area;
import com.brivezo.model.movie.Movie;
import com.brivezo.ui.ActivityAd;
import com.brivezo.ui.ActivityCinemas;
import com.brivezo.ui.ActivityMovieDetail;
import com.brivezo.ui.ActivityMoviePrepares;
import com.brivezo.ui.ActivityMovies;
import com.brivezo.yinhe.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The movie screens: showing and coming lists, the detail with its trailer and buy button, the ad. */
public class MovieScreensTest extends AppTestBase {

	@Before
	public void selectBeijing() {
		// The area is saved before any screen is launched, so every screen that reads the selected
		// area sees city 110100.
		Preferences.saveSelectedArea(new Area().setCityId("110100").setCityName("北京"));
	}

	/** The list's movies once the server answered. */
	static List<Movie> movies(Activity activity) {
		PRListView lv = (PRListView) activity.findViewById(R.id.lv);
		int first = lv.getHeaderViewsCount();
		// The wait needs at least one row beyond the headers and footers. An empty answer
		// therefore fails the test here instead of returning an empty list.
		assertTrue(waitFor(() -> lv.getCount() > first + lv.getFooterViewsCount()));
		List<Movie> movies = new ArrayList<Movie>();
		// Positions run from the header count up to the count minus the footers, so only adapter
		// items are collected.
		for (int i = first; i < lv.getCount() - lv.getFooterViewsCount(); i++) {
			movies.add((Movie) lv.getItemAtPosition(i));
		}
		return movies;
	}

	static List<String> names(List<Movie> movies) {
		List<String> names = new ArrayList<String>();
		for (Movie movie : movies) {
			names.add(movie.getMovieName());
		}
		return names;
	}

	/** The view of the list's row at index (headers not counted), made by the list's adapter. */
	static View row(Activity activity, int index) {
		PRListView lv = (PRListView) activity.findViewById(R.id.lv);
		// A ListView with headers returns a wrapping adapter whose positions include the headers,
		// which is why the header count is added. Passing a null convertView asks for a fresh view
		// that is not on screen, so clicks on it reach only the listeners the adapter itself
		// attached.
		return lv.getAdapter().getView(lv.getHeaderViewsCount() + index, null, lv);
	}

	static void tap(Activity activity, int index) {
		PRListView lv = (PRListView) activity.findViewById(R.id.lv);
		// The item click goes through the list's OnItemClickListener with a null view and id 0.
		// Listeners that read the clicked view or the id would not see real values.
		lv.performItemClick(null, lv.getHeaderViewsCount() + index, 0);
	}

	static Intent started(Activity activity, Class<?> expected) {
		// nextStarted consumes one intent, so each call checks the next screen that was opened, in
		// order.
		Intent intent = nextStarted(activity);
		assertNotNull(intent);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void showingMoviesOpenDetailAndBuyButtonOpensCinemas() {
		ActivityMovies activity = launch(ActivityMovies.class);
		// The showing list must hold these three movies in the server's order for the selected
		// city.
		assertEquals(Arrays.asList("星际归途", "长河落日", "小熊的夏天"), names(movies(activity)));

		// The buy button on row 1 opens the cinema list for that row's movie, passed under
		// ActivityCinemas.EXTRA_MOVIE; row 1 is movie "2".
		row(activity, 1).findViewById(R.id.btn_buy).performClick();
		Intent cinemas = started(activity, ActivityCinemas.class);
		assertEquals("2", ((Movie) cinemas.getSerializableExtra(ActivityCinemas.EXTRA_MOVIE)).getMovieId());

		// Tapping the row itself, not its button, opens the detail screen with the same movie
		// under "extra_data".
		tap(activity, 1);
		Intent detail = started(activity, ActivityMovieDetail.class);
		assertEquals("长河落日", ((Movie) detail.getSerializableExtra("extra_data")).getMovieName());
	}

	@Test
	public void comingMoviesHaveNoBuyButtonAndOpenDetail() {
		ActivityMoviePrepares activity = launch(ActivityMoviePrepares.class);
		assertEquals(Arrays.asList("雾城疑案"), names(movies(activity)));
		// Rows of the coming list keep the buy button but hide it with GONE.
		assertEquals(View.GONE, row(activity, 0).findViewById(R.id.btn_buy).getVisibility());

		tap(activity, 0);
		Intent detail = started(activity, ActivityMovieDetail.class);
		assertEquals("4", ((Movie) detail.getSerializableExtra("extra_data")).getMovieId());
	}

	@Test
	public void detailShowsMoviePlaysTrailerAndBuysOnlyWithFlag() {
		Movie movie = new Movie();
		movie.setMovieId("1");
		movie.setMovieName("星际归途");
		movie.setScore("8.6");
		movie.setDescription("简介");
		// The poster and trailer addresses point at the local server's port 18090. The poster has
		// to load from there before its drawable is set, hence the wait.
		movie.setMoviePoster("http://127.0.0.1:18090/poster/1.png");
		movie.setTrailerUrl("http://127.0.0.1:18090/trailer/1.mp4");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityMovieDetail.class)
				.putExtra("extra_data", movie);

		ActivityMovieDetail detail = launch(ActivityMovieDetail.class, intent);
		assertEquals("星际归途", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("评分：8.6", ((TextView) detail.findViewById(R.id.tv_score)).getText().toString());
		assertEquals("简介", ((TextView) detail.findViewById(R.id.tv_description)).getText().toString());
		ImageView poster = (ImageView) detail.findViewById(R.id.iv_poster);
		assertTrue(waitFor(() -> poster.getDrawable() != null));
		// The buy button stays hidden unless the intent carries the "extra_show_buy_ticket" flag.
		assertEquals(View.GONE, detail.findViewById(R.id.btn_buy).getVisibility());

		detail.findViewById(R.id.btn_trailer).performClick();
		// The trailer button hands the movie's trailer URL to the player under EXTRA_VIDEO_URI.
		assertEquals(movie.getTrailerUrl(),
				started(detail, VideoPalyerActivity.class).getStringExtra(VideoPalyerActivity.EXTRA_VIDEO_URI));

		// putExtra changes the same Intent object, so this second launch gets the movie plus the
		// flag set to true.
		ActivityMovieDetail buying = launch(ActivityMovieDetail.class, intent.putExtra("extra_show_buy_ticket", true));
		buying.findViewById(R.id.btn_buy).performClick();
		Intent cinemas = started(buying, ActivityCinemas.class);
		assertEquals("1", ((Movie) cinemas.getSerializableExtra(ActivityCinemas.EXTRA_MOVIE)).getMovieId());
	}

	@Test
	public void adShowsTitleAndImage() {
		ActivityAd ad = launch(ActivityAd.class);
		assertEquals("精彩活动", ((TextView) ad.findViewById(R.id.tv_ad_title)).getText().toString());
		// The ad image is checked without waiting, so its drawable must be set as soon as launch
		// returns.
		assertNotNull(((ImageView) ad.findViewById(R.id.iv_ad)).getDrawable());
	}
}
