/*
 * Helpers for the purchase tests that turn asynchronous query callbacks into plain return values:
 * each stores the reply in a one-element array and waits until it is set. plan() fetches
 * tomorrow's plans, and order() books seats on that plan for the login phone. Because order()
 * queries the plan each time, it needs a logged-in user and a plan reply on every call. open() and
 * started() wrap launching a screen with an extra and waiting for the next screen it starts.
 */
package com.brivezo.purchase;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.brivezo.AppTestBase;
import com.brivezo.model.TicketOrder;
import com.brivezo.model.movie.MoviePlan;
import com.brivezo.model.movie.Plan;
import com.brivezo.model.data.ExtraDataHelper;
import com.brivezo.net.query.Query;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleRespondListener;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.robolectric.RuntimeEnvironment;

/** What the purchase screens' tests share: a plan and orders from the stand-in server, screens opened with an extra. */
abstract class PurchaseTestBase extends AppTestBase {

	/** Tomorrow's first plan of movie 1 at cinema 1001 (55.00 a seat), as the server answers it. */
	static Plan plan() {
		final Plan[] plan = new Plan[1];
		// Now plus 86400000 ms, which is one day, formatted in the JVM's default time zone.
		String tomorrow = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L));
		Query.MovieQuery.queryPlans(RuntimeEnvironment.getApplication(), "1", "1001", tomorrow,
				new SimpleRespondListener<MoviePlan>() {
					@Override
					public void onSuccess(MoviePlan p) {
						// Only the first plan of the reply is kept.
						plan[0] = p.getPlanInfo().get(0);
					}
				});
		// If no reply sets the slot, the wait fails and the assertion stops the test instead of
		// returning null.
		assertTrue(waitFor(() -> plan[0] != null));
		return plan[0];
	}

	/** An unpaid order of the logged-in user for these seats of {@link #plan()}. */
	static TicketOrder order(String seats) {
		final TicketOrder[] order = new TicketOrder[1];
		// Each order calls plan() again, so every order costs a plan query first.
		Query.OrderQuery.add(RuntimeEnvironment.getApplication(), plan().getQid(), seats, PHONE,
				new SimpleRespondListener<TicketOrder>() {
					@Override
					public void onSuccess(TicketOrder o) {
						order[0] = o;
					}

					@Override
					public void onFailure(int status, String error, HttpResult result) {
						// A refused order raises the server's error text instead of leaving the
						// slot empty.
						throw new AssertionError(error);
					}
				});
		assertTrue(waitFor(() -> order[0] != null));
		return order[0];
	}

	static <T extends Activity> T open(Class<T> screen, Serializable extra) {
		// Puts the model under ExtraDataHelper.EXTRA_KEY, the key these screens read their input
		// from.
		return launch(screen, new Intent(RuntimeEnvironment.getApplication(), screen)
				.putExtra(ExtraDataHelper.EXTRA_KEY, extra));
	}

	/** The next activity the screen starts, once it has started one. */
	static Intent started(Activity activity) {
		// Needed where the launch follows a server reply; peeking leaves the intent in place for
		// nextStarted to return.
		assertTrue(waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null));
		return nextStarted(activity);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
