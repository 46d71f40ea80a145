/*
 * Exercises the pull-to-refresh list views by sending them MotionEvents built in touch() and
 * advancing Robolectric's main looper, briefly through settle() or for longer through idleFor. The
 * coupon tests work through ActivityCouponManager, and through ListViewHelper.handlePagedResult
 * with two-coupon pages that page() fetches. The header-image tests wrap twelve rows in a
 * stretchable header, built in a bare activity by showWithHeaderImage. Assertions read the
 * pull-state label, visible tip texts, adapter and row counts, page numbers and listener call
 * counters. The down and time fields are shared by all touch() calls, so every gesture must begin
 * with ACTION_DOWN.
 */
package com.brivezo.improver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivezo.AppTestBase;
import com.brivezo.adapter.AdapterBindedCoupon;
import com.brivezo.improver.prl.IOnRefreshListener;
import com.brivezo.improver.prl.ListViewHelper;
import com.brivezo.improver.prl.PRHeaderImageListView;
import com.brivezo.improver.prl.PRMHeaderImageListView;
import com.brivezo.improver.prl.PRMListView;
import com.brivezo.improver.prl.PullMode;
import com.brivezo.model.Coupon;
import com.brivezo.net.query.Query;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.brivezo.ui.ActivityCouponManager;
import com.brivezo.util.ViewUtil;
import com.brivezo.yinhe.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Pull-to-refresh lists: the coupon screen, paging through ListViewHelper, and a header-image list. */
public class PullRefreshListTest extends AppTestBase {

	/**
	 * down is the current gesture's start time and time is the last event's time. touch() resets
	 * both on ACTION_DOWN and then adds 1000 ms for each event.
	 */
	private long down, time;

	@Test
	public void aUserPullRefreshesTheCouponScreen() {
		login();
		ActivityCouponManager activity = launch(ActivityCouponManager.class);
		PRMListView lv = activity.findViewById(R.id.lv);
		// The logged-in user has three bound coupons. settle() then lets the first layout pass
		// finish before any touch arrives.
		assertTrue(waitFor(() -> rows(lv) == 3));
		settle();
		// The first row object is kept so a refresh can be detected by identity: a reloaded page
		// puts a different object at that position.
		Object first = lv.getItemAtPosition(lv.getHeaderViewsCount());

		// Half the header height says pull; letting go there only closes the header.
		int h = activity.getResources().getDimensionPixelSize(R.dimen.lib_prl_header_pull_size);
		touch(lv, MotionEvent.ACTION_DOWN, 10);
		touch(lv, MotionEvent.ACTION_MOVE, 10 + h);
		assertEquals("下拉刷新", label(lv));
		touch(lv, MotionEvent.ACTION_UP, 10 + h);
		assertEquals("刷新完成", label(lv));

		// Past the header height says release; letting go refreshes the first page in place.
		touch(lv, MotionEvent.ACTION_DOWN, 10);
		touch(lv, MotionEvent.ACTION_MOVE, 10 + h);
		// The drag reaches 3h in two moves, first to h and then to 3h, which takes the label from
		// pull to release.
		touch(lv, MotionEvent.ACTION_MOVE, 10 + 3 * h);
		assertEquals("松开立即刷新", label(lv));
		touch(lv, MotionEvent.ACTION_UP, 10 + 3 * h);
		assertEquals("正在刷新…", label(lv));
		assertTrue(waitFor(() -> lv.getItemAtPosition(lv.getHeaderViewsCount()) != first));
		// The 500 ms advance lets the header finish closing after the new page arrives, so the
		// label reads complete again and the row count stays 3.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals("刷新完成", label(lv));
		assertEquals(3, rows(lv));
	}

	@Test
	public void couponScreenWithoutNetworkTipsToOpenTheSettings() {
		Context app = RuntimeEnvironment.getApplication();
		// With no active network the screen shows its network tip instead of asking the server.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		ActivityCouponManager activity = launch(ActivityCouponManager.class);
		PRMListView lv = activity.findViewById(R.id.lv);
		assertTrue(waitFor(() -> shown(lv, R.id.tip, "网络不可用，点击设置网络")));
		// The touches go to the tip's parent, which handles the tap. A down and up at the same y,
		// 1000 ms apart, is a tap and must start the system settings screen.
		View tip = (View) lv.findViewById(R.id.tip).getParent();
		touch(tip, MotionEvent.ACTION_DOWN, 5);
		touch(tip, MotionEvent.ACTION_UP, 5);
		assertEquals(Settings.ACTION_SETTINGS, nextStarted(activity).getAction());
	}

	@Test
	public void pagesLoadOnScrollToTheEndAndAnEmptyPageShowsTheTip() {
		login();
		// A bare activity hosts the inflated list, so only ListViewHelper and the listener below
		// drive paging.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PRMListView lv = (PRMListView) ViewUtil.inflate(activity, R.layout.layout_simple_prm_list);
		activity.setContentView(lv);
		AdapterBindedCoupon adapter = new AdapterBindedCoupon(activity, false);
		lv.setAdapter(adapter);
		// The counter is a one-element array so the anonymous listener can increment it.
		int[] loads = new int[1];
		lv.setIOnRefreshListener(new IOnRefreshListener() {
			@Override
			public void onRefresh() {
			}

			@Override
			public void loadMore() {
				loads[0]++;
				// Each loadMore fetches the list's current page through page(), as the screens do.
				page(lv, adapter);
			}
		});

		page(lv, adapter);
		assertTrue(waitFor(() -> adapter.getCount() == 2));
		settle();
		assertTrue(lv.isHasMore());
		assertTrue(shown(lv, R.id.pull_to_refresh_text, "正在加载更多…"));
		// The server holds three coupons and pages are two long. The full first page leaves
		// hasMore true and the page number at 2, with the load-more footer shown.
		assertEquals(2, lv.getPageNo());

		// The user pushes the last row up; the list stops at its end and the next page loads.
		int y = lv.getChildAt(lv.getChildCount() - 2).getBottom() - 1;
		touch(lv, MotionEvent.ACTION_DOWN, y);
		touch(lv, MotionEvent.ACTION_MOVE, y - 50);
		touch(lv, MotionEvent.ACTION_UP, y - 50);
		assertEquals(1, loads[0]);
		assertTrue(waitFor(() -> adapter.getCount() == 3));
		settle();
		assertTrue(shown(lv, R.id.tv_coupon_name, "10元观影代金券"));
		assertTrue(shown(lv, R.id.tv_coupon_name, "爆米花套餐半价券"));
		// The second page brings only one coupon, fewer than the page size, so hasMore turns
		// false, the footer text hides and the page number becomes 3.
		assertFalse(lv.isHasMore());
		assertFalse(lv.findViewById(R.id.pull_to_refresh_text).isShown());
		assertEquals(3, lv.getPageNo());

		// An empty first page replaces the rows with the no-data tip.
		ListViewHelper.handlePagedResult(activity, lv, adapter, new ArrayList<Coupon>(), lv.getInitialPageNo(), 2);
		settle();
		assertTrue(adapter.isEmpty());
		assertTrue(shown(lv, R.id.tip, "暂无数据，下拉刷新试试吧～"));
		assertFalse(lv.findViewById(R.id.pull_to_refresh_text).isShown());
	}

	/** A refresh whose page arrives within its minimum time still ends after it, so the next pull refreshes again. */
	@Test
	public void aHeaderImageListRefreshesAgainAfterAQuickRefresh() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PRHeaderImageListView lv = new PRHeaderImageListView(activity);
		// The layout params are kept so the test can read the image height that the list changes
		// while stretching.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 100);
		int[] refreshes = new int[1];
		showWithHeaderImage(activity, lv, lp, new IOnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshes[0]++;
			}

			@Override
			public void loadMore() {
			}
		});

		// Each pull stretches the image 100 px, past the 60 px that starts a refresh.
		for (int i = 1; i <= 2; i++) {
			touch(lv, MotionEvent.ACTION_DOWN, 10);
			// The finger travels 200 px, from 10 to 210, which stretches the image by 100 px.
			touch(lv, MotionEvent.ACTION_MOVE, 210);
			settle();
			touch(lv, MotionEvent.ACTION_UP, 210);
			// The count must equal the pass number. A second pull refreshes again only if the
			// first refresh ended after onRefreshComplete and the 500 ms wait.
			assertEquals(i, refreshes[0]);
			settle();
			lv.onRefreshComplete();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		}

		// A pull that a parent takes over (cancelled) shrinks back as well.
		touch(lv, MotionEvent.ACTION_DOWN, 10);
		touch(lv, MotionEvent.ACTION_MOVE, 210);
		settle();
		// Mid-pull the image is 200 px high: its 100 px plus the 100 px stretch.
		assertEquals(200, lp.height);
		touch(lv, MotionEvent.ACTION_CANCEL, 210);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// After ACTION_CANCEL and 500 ms the image is back at its 100 px height.
		assertEquals(100, lp.height);
	}

	/** After a pull and its page, the image scrolls off while its shrink is still queued; the list still scrolls on to its end and loads the next page. */
	@Test
	public void aHeaderImageListScrollsOnToItsEndAfterARefresh() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PRMHeaderImageListView lv = new PRMHeaderImageListView(activity);
		// hasMore is set so that reaching the end can call loadMore.
		lv.setHasMore(true);
		int[] loads = new int[1];
		showWithHeaderImage(activity, lv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 150), new IOnRefreshListener() {
			@Override
			public void onRefresh() {
			}

			@Override
			public void loadMore() {
				loads[0]++;
			}
		});

		// A full pull and refresh runs first, so the later drags begin while the image's shrink
		// may still be queued.
		touch(lv, MotionEvent.ACTION_DOWN, 10);
		touch(lv, MotionEvent.ACTION_MOVE, 210);
		settle();
		touch(lv, MotionEvent.ACTION_UP, 210);
		settle();
		lv.onRefreshComplete();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

		// Drag after drag up, each lifted with the image scrolled off, until the end shows.
		for (int i = 0; i < 6 && lv.getLastVisiblePosition() < lv.getCount() - 1; i++) {
			touch(lv, MotionEvent.ACTION_DOWN, 400);
			touch(lv, MotionEvent.ACTION_MOVE, 350);
			touch(lv, MotionEvent.ACTION_MOVE, 200);
			touch(lv, MotionEvent.ACTION_UP, 200);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		}
		assertEquals(lv.getCount() - 1, lv.getLastVisiblePosition());
		// loadMore must have run exactly once for the whole scroll to the end.
		assertEquals(1, loads[0]);
	}

	/** At the end of an auto-loading list, pushing up loads the next page through the list's idle scroll, never through a footer pull. */
	@Test
	public void anAutoLoadingListOffersNoFooterPull() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		List<PullMode> pulls = new ArrayList<>();
		// The subclass records every pull callback, so the test can prove that none fired.
		PRMListView lv = new PRMListView(activity) {
			@Override
			public void onPullToRefresh(PullMode mode) {
				pulls.add(mode);
			}

			@Override
			public void onReleaseToRefresh(PullMode mode) {
				pulls.add(mode);
			}
		};
		lv.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[] { "a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l" }));
		lv.setHasMore(true);
		int[] loads = new int[1];
		lv.setIOnRefreshListener(new IOnRefreshListener() {
			@Override
			public void onRefresh() {
			}

			@Override
			public void loadMore() {
				loads[0]++;
			}
		});
		activity.setContentView(lv);
		settle();
		// Row 11 is the last of the twelve, so the list starts at its end.
		lv.setSelection(11);
		settle();

		int h = activity.getResources().getDimensionPixelSize(R.dimen.lib_prl_header_pull_size);
		touch(lv, MotionEvent.ACTION_DOWN, 400);
		touch(lv, MotionEvent.ACTION_MOVE, 400 - h);
		// The drag goes up by 3h, the distance that shows the release label on a header pull.
		touch(lv, MotionEvent.ACTION_MOVE, 400 - 3 * h);
		touch(lv, MotionEvent.ACTION_UP, 400 - 3 * h);
		// The list springs back from its end, then its idle scroll loads (and lets images load again).
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		// No pull callbacks fired, and the single load came from the idle scroll.
		assertEquals("[]", pulls.toString());
		assertEquals(1, loads[0]);
	}

	/** Twelve rows under a header whose image the list stretches, shown as the activity's content. */
	private static void showWithHeaderImage(Activity activity, PRHeaderImageListView lv, LinearLayout.LayoutParams lp, IOnRefreshListener listener) {
		LinearLayout header = new LinearLayout(activity);
		View image = new View(activity);
		// The same layout params go on the image and into setHeaderView, so the list changes
		// exactly the height that the tests read.
		header.addView(image, lp);
		lv.addHeaderView(header);
		lv.setHeaderView(header, image, lp);
		lv.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[] { "a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l" }));
		lv.setIOnRefreshListener(listener);
		// settle() after setContentView lets the rows lay out before the first touch.
		activity.setContentView(lv);
		settle();
	}

	private static void page(PRMListView lv, AdapterBindedCoupon adapter) {
		// The page number is read when the request is made and again when its answer arrives. A
		// failure passes null data to handlePagedResult, so both outcomes end the load.
		Query.CouponQuery.binded(lv.getContext(), lv.getPageNo(), 2, new SimpleRespondListener<List<Coupon>>() {
			@Override
			public void onSuccess(List<Coupon> data) {
				ListViewHelper.handlePagedResult(lv.getContext(), lv, adapter, data, lv.getPageNo(), 2);
			}

			@Override
			public void onFailure(int status, String error, HttpResult result) {
				ListViewHelper.handlePagedResult(lv.getContext(), lv, adapter, null, lv.getPageNo(), 2);
			}
		});
	}

	private static void settle() {
		// 100 ms of looper time runs the posted work and short animations that the tests wait on.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** One finger event, a second after the last, so lifting it never flings. */
	private void touch(View v, int action, float y) {
		if (action == MotionEvent.ACTION_DOWN) {
			// Every gesture shares one start time, and each event is stamped 1000 ms after the
			// previous one.
			down = time = SystemClock.uptimeMillis();
		}
		time += 1000;
		// x is fixed at 20 px and the meta state is 0. Only y varies between events.
		MotionEvent ev = MotionEvent.obtain(down, time, action, 20, y, 0);
		v.dispatchTouchEvent(ev);
		// The event goes back to the pool only after dispatch returns.
		ev.recycle();
	}

	private static int rows(PRMListView lv) {
		// Headers and footers are subtracted, so an empty adapter gives 0 whatever the list shows
		// around it.
		return lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	private static String label(PRMListView lv) {
		return ((TextView) lv.findViewById(R.id.tv_pull_state)).getText().toString();
	}

	/** Whether a shown text view with the id among the list's children has the text. */
	private static boolean shown(PRMListView lv, int id, String text) {
		// Only attached children are searched, so a row scrolled off screen does not count.
		// isShown also requires every ancestor to be visible.
		for (int i = 0; i < lv.getChildCount(); i++) {
			TextView tv = lv.getChildAt(i).findViewById(id);
			if (tv != null && tv.isShown() && text.equals(tv.getText().toString())) {
				return true;
			}
		}
		return false;
	}
}
