/*
 * Drives the cinema screens under Robolectric and checks what each one shows and which screen it
 * opens next. Each test launches an activity with a Cinema in its intent extras, and for the plans
 * screen a Movie as well, then reads views by id and clicks them. MovieScreensTest.started checks
 * the intent that each click starts. The plans test also calls Query.MovieQuery.queryPlans itself,
 * so it can compare the server's raw plan list for a date with what the first date page lists.
 * Expected names, ids and plan availability come from the server's fixed data, and the test relies
 * on AppTestBase's login and waitFor.
 */
package com.brivezo.browse;

import static com.brivezo.browse.MovieScreensTest.movies;
import static com.brivezo.browse.MovieScreensTest.names;
import static com.brivezo.browse.MovieScreensTest.started;
import static com.brivezo.browse.MovieScreensTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MapView;
import com.brivezo.AppTestBase;
import com.brivezo.model.Cinema;
import com.brivezo.model.data.ChooseSeatExtra;
import com.brivezo.model.movie.Movie;
import com.brivezo.model.movie.MoviePlan;
import com.brivezo.model.movie.Plan;
import com.brivezo.net.query.Query;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.brivezo.ui.ActivityChooseSeat;
import com.brivezo.ui.ActivityCinemaDetail;
import com.brivezo.ui.ActivityCinemaMap;
import com.brivezo.ui.ActivityCinemaMovie;
import com.brivezo.ui.ActivityLogin;
import com.brivezo.ui.ActivityMoviePlans;
import com.brivezo.widget.adapter.VpContentFragmentAdapter;
import com.brivezo.yinhe.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The cinema screens: detail, map, the cinema's movies, and a movie's plans in a cinema. */
public class CinemaScreensTest extends AppTestBase {

	/**
	 * Only the id and name vary between calls; the address, phone and coordinates are always the
	 * same, and the detail and map tests assert those exact values, so a change here must be
	 * matched there.
	 */
	private static Cinema cinema(String id, String name) {
		Cinema cinema = new Cinema();
		cinema.setCinemaId(id);
		cinema.setCinemaName(name);
		cinema.setCinemaAddress("北京市东城区王府井大街138号5层");
		cinema.setCinemaTel("010-65128801");
		cinema.setLatitude(39.913954);
		cinema.setLongitude(116.410886);
		return cinema;
	}

	/**
	 * The cinema always goes under "extra_data". plans() then puts the movie under that same key,
	 * which replaces the cinema there, so on the plans screen the cinema travels only under
	 * "extra_cinema".
	 */
	private static Intent intent(Class<?> activity, Cinema cinema) {
		return new Intent(RuntimeEnvironment.getApplication(), activity).putExtra("extra_data", cinema);
	}

	@Test
	public void detailShowsCinemaAndOpensMapAndMovies() {
		ActivityCinemaDetail detail = launch(ActivityCinemaDetail.class,
				intent(ActivityCinemaDetail.class, cinema("1001", "东方影城（王府井店）")));
		// The detail screen puts a label before the address and the phone number, so the expected
		// texts include those prefixes and not only the raw cinema fields.
		assertEquals("东方影城（王府井店）", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("地址：北京市东城区王府井大街138号5层", ((TextView) detail.findViewById(R.id.tv_address)).getText().toString());
		assertEquals("电话：010-65128801", ((TextView) detail.findViewById(R.id.tv_tel)).getText().toString());

		// started() takes the next started intent and asserts its activity class, so each click
		// must be checked before the next one is made.
		detail.findViewById(R.id.btn_map).performClick();
		assertEquals("1001", ((Cinema) started(detail, ActivityCinemaMap.class).getSerializableExtra("extra_data")).getCinemaId());
		detail.findViewById(R.id.btn_movies).performClick();
		assertEquals("1001", ((Cinema) started(detail, ActivityCinemaMovie.class).getSerializableExtra("extra_data")).getCinemaId());
	}

	@Test
	public void mapMarksCinemaAndShowsItsNameOnMarkerClick() {
		ActivityCinemaMap activity = launch(ActivityCinemaMap.class,
				intent(ActivityCinemaMap.class, cinema("1001", "东方影城（王府井店）")));
		BaiduMap map = ((MapView) activity.findViewById(R.id.map)).getMap();
		// There must be exactly one marker, placed at the coordinates cinema() sets, within a
		// tolerance of 1e-9 degrees.
		assertEquals(1, map.getMarkers().size());
		Marker marker = map.getMarkers().get(0);
		assertEquals(39.913954, marker.getPosition().latitude, 1e-9);
		assertEquals(116.410886, marker.getPosition().longitude, 1e-9);

		// performMarkerClick must report the click as handled. The info window's view must be a
		// TextView holding the cinema name, anchored at the marker's own position.
		assertTrue(map.performMarkerClick(marker));
		assertEquals("东方影城（王府井店）", ((TextView) map.getInfoWindow().getView()).getText().toString());
		assertEquals(marker.getPosition(), map.getInfoWindow().getPosition());
	}

	@Test
	public void cinemaMoviesOpenPlansOfMovieInCinema() {
		ActivityCinemaMovie activity = launch(ActivityCinemaMovie.class,
				intent(ActivityCinemaMovie.class, cinema("1002", "东方影城（三里屯店）")));
		// Cinema 1002 lists only these two movies. tap() counts rows after the list headers, so
		// index 1 is the second movie, which the server gives id "3".
		assertEquals(Arrays.asList("星际归途", "小熊的夏天"), names(movies(activity)));

		tap(activity, 1);
		Intent plans = started(activity, ActivityMoviePlans.class);
		// The plans screen receives the movie under "extra_data" and the cinema separately under
		// "extra_cinema"; both must survive the hop.
		assertEquals("3", ((Movie) plans.getSerializableExtra("extra_data")).getMovieId());
		assertEquals("1002", ((Cinema) plans.getSerializableExtra("extra_cinema")).getCinemaId());
	}

	private static ActivityMoviePlans plans(String movieId, Cinema cinema) {
		Movie movie = new Movie();
		movie.setMovieId(movieId);
		movie.setMovieName("星际归途");
		return launch(ActivityMoviePlans.class,
				intent(ActivityMoviePlans.class, cinema).putExtra("extra_data", movie).putExtra("extra_cinema", cinema));
	}

	/** The plan list of the pager's page at index. */
	private static ListView page(ActivityMoviePlans activity, int index) {
		ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_plans);
		// The fragment's view must already exist. Fragment.getView() returns null for a page that
		// has not been created yet, and the cast chain would then throw.
		Fragment page = ((VpContentFragmentAdapter) pager.getAdapter()).getItem(index);
		return (ListView) page.getView().findViewById(R.id.lv);
	}

	private static List<Plan> plansOn(ListView lv) {
		List<Plan> plans = new ArrayList<Plan>();
		// Only adapter rows are read. For example, with 1 header, 5 plans and 1 footer, getCount()
		// is 7 and i runs from 1 to 5.
		for (int i = lv.getHeaderViewsCount(); i < lv.getCount() - lv.getFooterViewsCount(); i++) {
			plans.add((Plan) lv.getItemAtPosition(i));
		}
		return plans;
	}

	private static List<String> qids(List<Plan> plans) {
		// Plans are compared by qid, so two lists match when they name the same plans in the same
		// order, whichever Plan objects hold them.
		List<String> qids = new ArrayList<String>();
		for (Plan plan : plans) {
			qids.add(plan.getQid());
		}
		return qids;
	}

	@Test
	public void plansKeepBuyablePlansInOrderAndAskLoginBeforeSeats() {
		ActivityMoviePlans activity = plans("1", cinema("1001", "东方影城（王府井店）"));
		RadioGroup dates = (RadioGroup) activity.findViewById(R.id.rg_dates);
		// The test waits for at least two date buttons because it later switches to the second
		// date.
		assertTrue(waitFor(() -> dates.getChildCount() >= 2));
		RadioButton firstDate = (RadioButton) dates.getChildAt(0);
		assertTrue(firstDate.isChecked());

		// The server's first plan of the first date starts in 15 minutes (from now floored to 10): left out.
		final MoviePlan[] answer = new MoviePlan[1];
		// The checked button's text is passed as the date argument, so the raw answer covers
		// exactly the date of the first page.
		Query.MovieQuery.queryPlans(activity, "1", "1001", firstDate.getText().toString(),
				new SimpleRespondListener<MoviePlan>() {
					@Override
					public void onSuccess(MoviePlan data) {
						answer[0] = data;
					}
				});
		assertTrue(waitFor(() -> answer[0] != null));
		List<Plan> all = answer[0].getPlanInfo();
		// The first plan starts 15 minutes after now rounded down to 10 minutes, so it lies 5 to
		// 15 minutes ahead. The 20-minute bound leaves slack for the time the test itself takes.
		assertTrue(all.get(0).getStarttimeLong() - System.currentTimeMillis() <= 20 * 60 * 1000);
		ListView today = page(activity, 0);
		// The page must list every plan after the first, in the server's order. The list fills
		// asynchronously, which is why the comparison is polled.
		assertTrue(waitFor(() -> qids(plansOn(today)).equals(qids(all.subList(1, all.size())))));

		// Checking another date switches to that date's page, whose plans come in ascending order.
		RadioButton secondDate = (RadioButton) dates.getChildAt(1);
		secondDate.setChecked(true);
		// Checking a date button must move the pager to that date's index.
		assertEquals(1, ((ViewPager) activity.findViewById(R.id.vp_plans)).getCurrentItem());
		ListView lv = page(activity, 1);
		assertTrue(waitFor(() -> !plansOn(lv).isEmpty()));
		List<Plan> shown = plansOn(lv);
		for (int i = 0; i < shown.size(); i++) {
			// The date button's text must be the prefix of each plan's start time. The comparison
			// is strict, so two plans with equal start times would also fail.
			assertTrue(shown.get(i).getStarttime().startsWith(secondDate.getText().toString()));
			assertTrue(i == 0 || shown.get(i - 1).getStarttimeLong() < shown.get(i).getStarttimeLong());
		}

		// A tap asks for login first; once logged in it opens the seats of the tapped plan.
		lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
		started(activity, ActivityLogin.class);
		login();
		lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
		ChooseSeatExtra seat = (ChooseSeatExtra) started(activity, ActivityChooseSeat.class).getSerializableExtra("extra_data");
		Plan plan = shown.get(0);
		// The seat screen's extra combines the movie and cinema from the intent with the tapped
		// plan. Its planId must equal the plan's qid, and it also carries the plan's start time
		// and hall name.
		assertEquals(Arrays.asList("1", "星际归途", "1001", "东方影城（王府井店）", plan.getQid(), plan.getStarttime(), plan.getHallName()),
				Arrays.asList(seat.getMovieId(), seat.getMovieName(), seat.getCinemaId(), seat.getCinemaName(),
						seat.getPlanId(), seat.getPlanTime(), seat.getHallName()));

		// Movie 2 has no plans in cinema 1002.
		ActivityMoviePlans none = plans("2", cinema("1002", "东方影城（三里屯店）"));
		TextView tip = (TextView) none.findViewById(R.id.tv_tip);
		assertTrue(waitFor(() -> tip.getText().toString().contains("暂无排期")));
		// A movie with no plans gets no date buttons at all, and only the tip text explains the
		// empty screen.
		assertEquals(0, ((RadioGroup) none.findViewById(R.id.rg_dates)).getChildCount());
	}
}
