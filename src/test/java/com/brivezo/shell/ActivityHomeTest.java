/*
 * Drives the home screen end to end under Robolectric: the first-start city choice and upgrade
 * prompt, each menu row and the poster, the double back press, and a city change made from the
 * cinemas screen. Screens are moved by hand through their controllers (pause, stop, restart,
 * resume) in the order Android would, and each next screen is built from the intent the previous
 * one started, so the tests follow the same hand-offs as a user tapping through. Results that
 * arrive after a screen is set up are checked through waitFor rather than read directly.
 */
package com.brivezo.shell;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivezo.app.MovieApp;
import com.brivezo.model.Cinema;
import com.brivezo.model.movie.Movie;
import com.brivezo.ui.*;
import com.brivezo.yinhe.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class ActivityHomeTest extends ShellTestBase {

	/** A first start asks for a city; once picked, Home shows it and the first poster; the upgrade dialog offers 1.1. */
	@Test
	public void firstStartChoosesCityThenShowsItAndPoster() {
		ActivityController<ActivityHome> ctl = Robolectric.buildActivity(ActivityHome.class).setup();
		ActivityHome home = ctl.get();
		// With no city saved, setting up Home starts the city chooser at once; that intent is
		// taken here and used to build the chooser.
		Intent next = nextStarted(home);
		assertEquals(ActivityChooseCity.class.getName(), next.getComponent().getClassName());

		ActivityChooseCity choose = launch(ActivityChooseCity.class, next);
		ListView cities = (ListView) choose.findViewById(R.id.lv_city);
		assertTrue(waitFor(() -> cities.getAdapter().getCount() == 3));
		// Index 0 is the city that Home later shows as 北京 (Beijing).
		cities.performItemClick(null, 0, 0);
		assertTrue(choose.isFinishing());
		// The chooser raises the shared flag that tells Home to reload; it must be cleared again
		// once Home resumes.
		assertTrue(MovieApp.sSelectedCityChanged);

		// Pausing and resuming Home is the return from the chooser; Home picks up the new city
		// here and clears the flag, as asserted below.
		ctl.pause().resume();
		assertEquals("北京", ((TextView) home.findViewById(R.id.tv_city)).getText().toString());
		ImageView poster = (ImageView) home.findViewById(R.id.iv_poster0);
		assertTrue(waitFor(() -> poster.getDrawable() != null));
		assertEquals("1", ((Movie) poster.getTag()).getMovieId());
		assertFalse(MovieApp.sSelectedCityChanged);

		// The prompt's title reads "new version found 1.1" and appears only some time after Home
		// is up, hence the wait.
		assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本 1.1", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the main looper's queued tasks so whatever the positive button posts has run before
		// the started intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent view = nextStarted(home);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The positive button opens the 1.1 APK download as a plain VIEW intent on its URL.
		assertTrue(view.getDataString().endsWith("/download/app-1.1.apk"));
	}

	/** With a city saved each row reaches its screen, the poster opens its movie, and back twice exits. */
	@Test
	public void buttonsReachScreensAndBackTwiceExits() {
		// A saved city means Home starts nothing on its own, unlike the first test.
		selectCity("310100", "上海");
		ActivityHome home = launch(ActivityHome.class);
		assertNull(nextStarted(home));
		assertEquals("上海", ((TextView) home.findViewById(R.id.tv_city)).getText().toString());

		// rows and screens are parallel arrays: clicking rows[i] must start screens[i];
		// performClick returns true only when the row has a click listener.
		int[] rows = { R.id.lay_city, R.id.lay_login, R.id.lay_buy, R.id.lay_prepare, R.id.lay_cinema, R.id.lay_account };
		Class<?>[] screens = { ActivityChooseCity.class, ActivityLogin.class, ActivityMovies.class,
				ActivityMoviePrepares.class, ActivityCinemas.class, ActivityAccount.class };
		for (int i = 0; i < rows.length; i++) {
			assertTrue(home.findViewById(rows[i]).performClick());
			assertEquals(screens[i].getName(), started(home));
		}

		ImageView poster = (ImageView) home.findViewById(R.id.iv_poster0);
		// The tag carries the Movie the poster opens, so the test waits until it is set before
		// clicking.
		assertTrue(waitFor(() -> poster.getTag() != null));
		poster.performClick();
		Intent detail = nextStarted(home);
		assertEquals(ActivityMovieDetail.class.getName(), detail.getComponent().getClassName());
		// The detail screen gets the whole Movie as a serializable extra, plus a flag to show its
		// buy-ticket button.
		assertEquals("1", ((Movie) detail.getSerializableExtra("extra_data")).getMovieId());
		assertTrue(detail.getBooleanExtra("extra_show_buy_ticket", false));

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press only shows the "press back again to exit" toast; the second,
		// straight after, finishes Home.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertFalse(home.isFinishing());
		assertEquals("再按一次返回退出程序", toast());
		home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(home.isFinishing());
	}

	/** A city changed from the cinemas screen reloads the cinemas, then Home's movie once Home is back. */
	@Test
	public void cityChangedFromCinemasReachesHome() {
		// Starts in 广州 (Guangzhou), whose first poster is movie 2, so the later switch to 北京
		// (Beijing) shows up as a change to movie 1.
		selectCity("440100", "广州");
		ActivityController<ActivityHome> home = Robolectric.buildActivity(ActivityHome.class).setup();
		ImageView poster = (ImageView) home.get().findViewById(R.id.iv_poster0);
		assertTrue(waitFor(() -> poster.getTag() != null));
		assertEquals("2", ((Movie) poster.getTag()).getMovieId());

		home.get().findViewById(R.id.lay_cinema).performClick();
		// Home is paused and stopped by hand, as when the cinemas screen covers it, so the later
		// restart runs Home's return path.
		home.pause().stop();
		ActivityController<ActivityCinemas> cinemas = Robolectric.buildActivity(ActivityCinemas.class, nextStarted(home.get())).setup();
		ListView lv = (ListView) cinemas.get().findViewById(R.id.lv);
		// Header rows come first, so the first cinema sits at the header count; count > first + 1
		// needs at least one cinema plus the footer row.
		int first = lv.getHeaderViewsCount();
		assertTrue(waitFor(() -> lv.getCount() > first + 1 && "3001".equals(((Cinema) lv.getItemAtPosition(first)).getCinemaId())));
		lv.getAdapter().getView(lv.getCount() - 1, null, lv).performClick(); // footer_cinemas, 切换城市
		cinemas.pause().stop();
		ActivityChooseCity choose = launch(ActivityChooseCity.class, nextStarted(cinemas.get()));
		ListView cities = (ListView) choose.findViewById(R.id.lv_city);
		assertTrue(waitFor(() -> cities.getAdapter().getCount() == 3));
		cities.performItemClick(null, 0, 0);

		// Returning to the cinemas screen reloads its list for the new city, whose cinema ids
		// start with 100.
		cinemas.restart().resume();
		assertTrue(waitFor(() -> lv.getCount() > first + 2 && ((Cinema) lv.getItemAtPosition(first)).getCinemaId().startsWith("100")));
		cinemas.pause().stop();
		// Home, stopped the whole time, must still see a change made from the cinemas screen once
		// restarted: the city label and a reload to movie 1.
		home.restart().resume();
		assertEquals("北京", ((TextView) home.get().findViewById(R.id.tv_city)).getText().toString());
		assertTrue(waitFor(() -> "1".equals(((Movie) poster.getTag()).getMovieId())));
	}
}
