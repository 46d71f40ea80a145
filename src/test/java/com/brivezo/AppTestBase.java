/*
 * Base for Robolectric tests that run the app against a local CinemaServer. startServer gives each
 * test a new server. The after hook stops the server, sets the app's static singletons to null by
 * reflection and resets the MovieApp flags. The helpers launch activities, run the main looper
 * until async answers arrive, log in through the real query, and read the next started intent, the
 * current user and the latest toast text.
 */
package com.brivezo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.brivezo.app.MovieApp;
import com.brivezo.core.Configurators;
import com.brivezo.core.Preferences;
import com.brivezo.core.UserManager;
import com.brivezo.core.UserPreferences;
import com.brivezo.lib.map.MapLocationManager;
import com.brivezo.model.User;
import com.brivezo.net.cache.RequestCacheManager;
import com.brivezo.util.Progress;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.CinemaServer;

/**
 * Runs each test against a fresh stand-in server. Robolectric keeps static fields between tests
 * while it creates a new MovieApp for each, so the app's static caches are cleared after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected static final String PHONE = "13800000000";
	protected static final String PASSWORD = "123456";

	protected CinemaServer server;

	@Before
	public void startServer() throws Exception {
		server = new CinemaServer();
		server.start();
	}

	@After
	public void stopServerAndClearStatics() throws Exception {
		server.stop();
		clear(Preferences.class, "sSettingsPreferences", "sCommonPreferences");
		clear(UserPreferences.class, "sUserPreferences");
		clear(UserManager.class, "sUser");
		clear(Configurators.class, "sConfigPrefs");
		clear(RequestCacheManager.class, "sInstance", "sHelper", "sCacheConfigs");
		clear(Progress.class, "sProgressDialog");
		clear(MapLocationManager.class, "sInstance");
		MovieApp.sSelectedCityChanged = false;
		MovieApp.sRefreshOrderList = false;
		MovieApp.sRefreshMembercardList = false;
		// A cancelled list scroll never reports idle, so the image loader it paused stays paused.
		ImageLoader.getInstance().resume();
	}

	private static void clear(Class<?> c, String... names) throws Exception {
		for (String name : names) {
			Field f = c.getDeclaredField(name);
			f.setAccessible(true);
			// Static fields take a null target. Each named field must exist, or getDeclaredField
			// throws and the after hook fails.
			f.set(null, null);
		}
	}

	/** Runs the main looper until the condition holds (the app's requests answer on pool threads). */
	public static boolean waitFor(BooleanSupplier condition) {
		// At most 200 rounds of 25 ms, about 5 seconds. Each round drains the main looper, so
		// callbacks posted from worker threads run in between.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// A last idle runs callbacks posted during the final sleep, and the result is returned so
		// callers can assert on it.
		shadowOf(Looper.getMainLooper()).idle();
		return condition.getAsBoolean();
	}

	protected static <T extends Activity> T launch(Class<T> activity, Intent intent) {
		// setup drives the activity through create, start, resume and visible, so any query
		// started in onResume has already been sent.
		return Robolectric.buildActivity(activity, intent).setup().get();
	}

	protected static <T extends Activity> T launch(Class<T> activity) {
		return launch(activity, new Intent(RuntimeEnvironment.getApplication(), activity));
	}

	/** The next activity the given one started, or null. */
	protected static Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Logs the stand-in server's user in through the app's own login query. */
	protected static void login() {
		// An array holds the flag because a lambda can only capture effectively final locals.
		final boolean[] done = new boolean[1];
		com.brivezo.net.query.Query.UserQuery.login(RuntimeEnvironment.getApplication(), PHONE, PASSWORD,
				success -> done[0] = success);
		if (!waitFor(() -> done[0])) {
			throw new AssertionError("login failed");
		}
	}

	protected static User user() {
		return UserManager.sUser;
	}

	/** The text of the latest toast (ToastUtil shows it in a custom view). */
	protected static String toast() {
		Toast t = ShadowToast.getLatestToast();
		// null is returned only when no toast has been shown yet.
		return t == null ? null : ((TextView) t.getView().findViewById(android.R.id.message)).getText().toString();
	}
}
