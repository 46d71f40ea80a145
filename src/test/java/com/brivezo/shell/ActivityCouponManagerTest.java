package com.brivezo.shell;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.HeaderViewListAdapter;

import com.brivezo.improver.prl.PRMListView;
import com.brivezo.improver.prl.PullMode;
import com.brivezo.model.Coupon;
import com.brivezo.ui.ActivityCouponManager;
import com.brivezo.ui.ActivityLogin;
import com.brivezo.widget.adapter.AdapterBase;
import com.brivezo.yinhe.R;

import org.junit.Test;

public class ActivityCouponManagerTest extends ShellTestBase {

	/**
	 * The user's coupons come a page at a time: the short first page ends the paging, and a pull
	 * reloads page 1 in place. Without a login the server's expired answer leads to ActivityLogin.
	 */
	@Test
	public void couponsPageByPage() {
		ActivityCouponManager guest = launch(ActivityCouponManager.class);
		assertTrue(waitFor(() -> shadowOf(guest).peekNextStartedActivity() != null));
		assertEquals(ActivityLogin.class.getName(), started(guest));

		login();
		ActivityCouponManager a = launch(ActivityCouponManager.class);
		PRMListView lv = (PRMListView) a.findViewById(R.id.lv);
		@SuppressWarnings("unchecked")
		AdapterBase<Coupon> coupons = (AdapterBase<Coupon>) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		assertTrue(waitFor(() -> lv.getPageNo() == 2));
		assertEquals(3, coupons.getCount());
		assertEquals("5001", coupons.getItem(0).getCouponId());
		assertFalse(lv.isHasMore());

		lv.onRefreshing(PullMode.Header);
		assertEquals(1, lv.getPageNo());
		assertTrue(waitFor(() -> lv.getPageNo() == 2));
		assertEquals(3, coupons.getCount());
	}
}
