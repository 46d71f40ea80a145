/*
 * Checks the cinema list screen in the three modes its intent selects. In plain browsing a tap
 * opens the cinema's detail. With EXTRA_MOVIE a tap opens that movie's plans at the cinema, and
 * with EXTRA_CHOOSE_CINEMA a tap returns the cinema as the result. The helpers open the screen,
 * wait for the city's two cinemas, and click by item index past the header views.
 */
package com.brivezo.shell;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.brivezo.model.Cinema;
import com.brivezo.model.movie.Movie;
import com.brivezo.ui.*;
import com.brivezo.yinhe.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ActivityCinemasTest extends ShellTestBase {

	private static ActivityCinemas open(Intent intent) {
		ActivityCinemas a = launch(ActivityCinemas.class, intent);
		ListView lv = (ListView) a.findViewById(R.id.lv);
		// Counts only cinema rows, since the adapter total also includes header and footer views.
		assertTrue(waitFor(() -> lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == 2));
		return a;
	}

	private static Cinema click(ActivityCinemas a, int item) {
		ListView lv = (ListView) a.findViewById(R.id.lv);
		// The index is shifted past the headers so that item 0 is the first cinema.
		int position = lv.getHeaderViewsCount() + item;
		// With a null view and id 0, the screen's item listener has only the position to go on.
		lv.performItemClick(null, position, 0);
		// Returns the cinema at that position so callers can compare it with what the screen
		// passed on.
		return (Cinema) lv.getAdapter().getItem(position);
	}

	private static Intent intent() {
		return new Intent(RuntimeEnvironment.getApplication(), ActivityCinemas.class);
	}

	/** Once located, the city's cinemas come nearest first; the footer opens ChooseCity; a tap opens the cinema. */
	@Test
	public void locatedCinemasSortedByDistance() {
		// Beijing is selected first so that the list loads its cinemas.
		selectCity("110100", "北京");
		locate(39.9335, 116.4549, "北京"); // 三里屯, next to cinema 1002
		ActivityCinemas a = open(intent());
		ListView lv = (ListView) a.findViewById(R.id.lv);
		Cinema first = (Cinema) lv.getAdapter().getItem(lv.getHeaderViewsCount());
		Cinema second = (Cinema) lv.getAdapter().getItem(lv.getHeaderViewsCount() + 1);
		// Located next to 1002, the list puts it ahead of 1001, with the smaller positive
		// distance.
		assertEquals("1002", first.getCinemaId());
		assertEquals("1001", second.getCinemaId());
		assertTrue(first.getDistanceMetres() > 0 && first.getDistanceMetres() < second.getDistanceMetres());

		int footer = lv.getHeaderViewsCount() + 2; // footer_cinemas, the first footer
		// The footer is clicked through its rendered view, because it is not a cinema item.
		lv.getAdapter().getView(footer, null, lv).performClick();
		assertEquals(ActivityChooseCity.class.getName(), started(a));

		Cinema cinema = click(a, 1);
		Intent detail = nextStarted(a);
		assertEquals(ActivityCinemaDetail.class.getName(), detail.getComponent().getClassName());
		// The detail screen receives the cinema under the extra_data key.
		assertEquals(cinema.getCinemaId(), ((Cinema) detail.getSerializableExtra("extra_data")).getCinemaId());
	}

	/** With a movie a tap opens its plans at the cinema; when choosing a cinema a tap returns it. */
	@Test
	public void movieAndChooseCinemaPaths() {
		selectCity("110100", "北京");
		Movie movie = new Movie();
		movie.setMovieId("1");
		ActivityCinemas a = open(intent().putExtra(ActivityCinemas.EXTRA_MOVIE, movie));
		Cinema cinema = click(a, 0);
		Intent plans = nextStarted(a);
		assertEquals(ActivityMoviePlans.class.getName(), plans.getComponent().getClassName());
		assertEquals("1", ((Movie) plans.getSerializableExtra("extra_data")).getMovieId());
		// The plans screen gets the movie under extra_data and the cinema under extra_cinema.
		assertEquals(cinema.getCinemaId(), ((Cinema) plans.getSerializableExtra("extra_cinema")).getCinemaId());

		// The same key holds a boolean flag in the request and carries the chosen Cinema in the
		// result.
		ActivityCinemas choose = open(intent().putExtra(ActivityCinemas.EXTRA_CHOOSE_CINEMA, true));
		cinema = click(choose, 1);
		assertTrue(choose.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
		Cinema chosen = (Cinema) shadowOf(choose).getResultIntent().getSerializableExtra(ActivityCinemas.EXTRA_CHOOSE_CINEMA);
		assertEquals(cinema.getCinemaId(), chosen.getCinemaId());
	}
}
