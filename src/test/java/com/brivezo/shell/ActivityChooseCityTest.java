/*
 * Checks how the city chooser uses the GPS location. Before locating, the GPS entry cannot be
 * picked. A located city the server serves is picked and returned as the result, and one it does
 * not serve is only shown.
 */
package com.brivezo.shell;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.brivezo.app.MovieApp;
import com.brivezo.ui.ActivityChooseCity;
import com.brivezo.yinhe.R;

import org.junit.Test;

public class ActivityChooseCityTest extends ShellTestBase {

	/** The GPS city shows on top once located (the GPS_LOCATED broadcast); a tap picks it and goes back. */
	@Test
	public void gpsCityOnTopIsPicked() {
		ActivityChooseCity choose = launch(ActivityChooseCity.class);
		ListView cities = (ListView) choose.findViewById(R.id.lv_city);
		TextView gps = (TextView) choose.findViewById(R.id.tv_gps_city);
		// Waits for the server's three cities so that the GPS checks run on a loaded list.
		assertTrue(waitFor(() -> cities.getAdapter().getCount() == 3));
		assertEquals("正在定位...", gps.getText().toString());
		// Tapping while the location is still pending does nothing.
		gps.performClick();
		assertFalse(choose.isFinishing());

		// locate supplies coordinates and a city name, and the GPS line shows that name right
		// after.
		locate(31.2, 121.47, "上海");
		assertEquals("上海", gps.getText().toString());
		gps.performClick();
		assertTrue(choose.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
		// Picking stores the server's id for the city as the selected city and raises the changed
		// flag.
		assertEquals("310100", MovieApp.getSelectedCityId());
		assertEquals("上海", MovieApp.getSelectedCityName());
		assertTrue(MovieApp.sSelectedCityChanged);
	}

	/** A located city the server does not serve (far from all of its cities) is shown but not picked. */
	@Test
	public void gpsCityNotServedIsRefused() {
		ActivityChooseCity choose = launch(ActivityChooseCity.class);
		ListView cities = (ListView) choose.findViewById(R.id.lv_city);
		assertTrue(waitFor(() -> cities.getAdapter().getCount() == 3));
		locate(30.66, 104.06, "成都");
		TextView gps = (TextView) choose.findViewById(R.id.tv_gps_city);
		assertEquals("成都", gps.getText().toString());
		gps.performClick();
		// The refusal comes as a toast, and no city becomes selected.
		assertEquals("该城市暂未开通", toast());
		assertFalse(choose.isFinishing());
		assertFalse(MovieApp.isSelectedCity());
	}
}
