/*
 * Stand-in for the Android device: the launcher does the host's part and no more. It starts the
 * stand-in cinema server, boots MovieApp and ActivityHome under Robolectric (on a first start the
 * app asks for a city first: the launcher picks the first city the server lists, as a user would),
 * and prints what the home screen shows. Run: see the README (Start).
 */

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivezo.model.City;
import com.brivezo.ui.ActivityChooseCity;
import com.brivezo.ui.ActivityHome;
import com.brivezo.yinhe.R;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.CinemaServer;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		CinemaServer server = new CinemaServer();
		server.start();
		try {
			ActivityController<ActivityHome> home = Robolectric.buildActivity(ActivityHome.class).setup();
			Intent next = shadowOf(home.get()).getNextStartedActivity();
			if (next != null && ActivityChooseCity.class.getName().equals(next.getComponent().getClassName())) {
				System.out.println("首次启动：选择城市");
				ActivityChooseCity choose = Robolectric.buildActivity(ActivityChooseCity.class, next).setup().get();
				final ListView cities = (ListView) choose.findViewById(R.id.lv_city);
				waitFor(() -> cities.getAdapter().getCount() > 0);
				cities.performItemClick(null, 0, 0);
				System.out.println("选择了: " + ((City) cities.getAdapter().getItem(0)).getCityName());
				home.pause().resume();
			}
			final ImageView poster = (ImageView) home.get().findViewById(R.id.iv_poster0);
			boolean loaded = waitFor(() -> poster.getDrawable() != null);
			TextView city = (TextView) home.get().findViewById(R.id.tv_city);
			System.out.println("首页城市: " + city.getText());
			System.out.println("首部热映影片海报: " + (loaded ? "已加载" : "未加载"));
		} finally {
			server.stop();
		}
	}

	/**
	 * On a device the main looper runs by itself; under Robolectric it must be idled, so this
	 * drains it and sleeps 50 ms per try, giving up after 200 tries (about 10 s).
	 */
	private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		return condition.getAsBoolean();
	}
}
