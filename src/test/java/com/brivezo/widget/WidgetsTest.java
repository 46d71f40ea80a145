/*
 * Exercises the app's custom widgets on a bare Activity: the countdown button, the payment
 * chooser, the banner with its page indicator, the image pager, the star rating and the improved
 * list views. Time is driven through the paused main looper with idle, XML attributes are built
 * with attrs, and drawing is observed by handing views a Canvas or Drawable that records what it
 * is asked to draw instead of painting.
 */
package com.brivezo.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.brivezo.improver.lv.ExpandableListViewImprove;
import com.brivezo.improver.lv.ListViewImprove;
import com.brivezo.lib.payment.Payment;
import com.brivezo.lib.vpi.CirclePageIndicator;
import com.brivezo.model.PayConfig;
import com.brivezo.yinhe.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

	/**
	 * A fresh host Activity for every test, built in host() and used as each widget's Context.
	 */
	private Activity activity;

	@Before
	public void host() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void countDownButtonBlocksForItsXmlIntervalAndResets() {
		List<String> events = new ArrayList<>();
		// An interval of 4 s in steps of 2 s gives two ticks, 4 then 2, before the reset that
		// enables the button again.
		CountDownButton button = new CountDownButton(activity,
				attrs(R.attr.cdbIntervalSecond, "4", R.attr.cdbStepSecond, "2"));
		button.setICountDownListener(new CountDownButton.ICountDownListener() {
			@Override
			public void onCountDown(long secondLeft) {
				events.add(String.valueOf(secondLeft));
			}

			@Override
			public void onReset() {
				events.add("reset");
			}
		});
		button.countDown();
		// idle(0) runs only what is due now, enough for the button to disable itself; idle(4000)
		// then lets the whole interval pass.
		idle(0);
		assertFalse(button.isEnabled());
		idle(4000);
		assertEquals("[4, 2, reset]", events.toString());
		assertTrue(button.isEnabled());
	}

	@Test
	public void paymentLayoutKeepsOneChoiceAndTellsItsListener() {
		PaymentLayout layout = new PaymentLayout(activity);
		List<String> changes = new ArrayList<>();
		// Each change is logged as checked<-old, so the string below also fixes the order of the
		// calls.
		layout.setIPaymentLayoutListener((checked, old) -> changes.add(checked + "<-" + old));
		PayConfig config = new PayConfig();
		config.setAliPay(true);
		config.setMembercardPay(true);
		// With two payments enabled the member card comes first: child 0 is its row, child 1 the
		// divider, child 2 the Alipay row, and the first row starts checked.
		layout.configPayment(config);
		assertEquals(Payment.VIP_CARD, layout.getCheckedPayment());
		assertSame(layout.getChildAt(1), layout.getDividerView());

		View alipayRow = layout.getChildAt(2);
		alipayRow.performClick();
		assertEquals(Payment.ALIPAY, layout.getCheckedPayment());
		assertFalse(((CheckBox) layout.getChildAt(0).findViewById(R.id.chk_payment)).isChecked());
		// Clicking the checked row again clears the choice, so no payment at all is a reachable
		// state.
		alipayRow.performClick();
		assertNull(layout.getCheckedPayment());
		layout.check(Payment.VIP_CARD);
		assertEquals("[VIP_CARD<-null, ALIPAY<-VIP_CARD, null<-ALIPAY, VIP_CARD<-null]", changes.toString());

		// Configuring again rebuilds the rows: with only Alipay left there is a single child and
		// Alipay is checked.
		config.setMembercardPay(false);
		layout.configPayment(config);
		assertEquals(1, layout.getChildCount());
		assertEquals(Payment.ALIPAY, layout.getCheckedPayment());
	}

	@Test
	public void circleIndicatorFollowsTheBannerPager() {
		BannerLayout banner = new BannerLayout(activity);
		// Three plain-view pages; isViewFromObject matches because instantiateItem returns the
		// page view itself.
		banner.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return 3;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View page = new View(container.getContext());
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		CirclePageIndicator indicator = banner.findViewById(R.id.indicators);
		assertEquals(0, filledDot(indicator));
		// The indicator follows the pager even before the banner is on screen.
		banner.setCurrentItem(2);
		assertEquals(2, filledDot(indicator));

		// Shown on screen the banner turns its pages, wrapping after the last.
		activity.setContentView(banner);
		idle(0);
		// After attaching and idle(0) the filled dot is back at 0, so the turns below count from
		// page 0.
		assertEquals(0, filledDot(indicator));
		idle(3000);
		assertEquals(1, filledDot(indicator));
		// The screen's resume keeps one turn every 3000 ms.
		banner.resume();
		idle(3000);
		// One turn from page 1 gives 2; a second timer started by resume would have moved two
		// pages, wrapping past the last back to 0.
		assertEquals(2, filledDot(indicator));
	}

	@Test
	public void maskImageLayoutPagesItsAdaptersImagesAndFollowsItsData() {
		MaskImageLayout mask = new MaskImageLayout(activity);
		activity.setContentView(mask);
		MaskImageLayout.SimpleMaskAdapter adapter = new MaskImageLayout.SimpleMaskAdapter(
				Arrays.asList("http://127.0.0.1:1/a.png", "http://127.0.0.1:1/b.png", "http://127.0.0.1:1/c.png"));
		mask.setMaskAdapter(adapter);
		// showImage(2) picks the third image, c.png; idle(0) lets the pager settle on it before it
		// is read.
		mask.showImage(2);
		idle(0);
		assertEquals(2, mask.getCurrentIndex());
		assertEquals("http://127.0.0.1:1/c.png", mask.getCurrentImageUrl());

		// Cleared, the pager drops its pages and lays out again.
		adapter.clearData();
		int exactly = View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY);
		// An exact 320 by 320 measure forces the layout pass in which the emptied adapter is
		// picked up.
		mask.measure(exactly, exactly);
		assertEquals(0, mask.getImageSize());
	}

	/** Stars step by max / count, so a max of 5 over 5 stars still draws the half star of 2.5. */
	@Test
	public void gradeScoreViewDrawsHalfStarsWhateverItsStep() {
		GradeScoreView view = new GradeScoreView(activity,
				attrs(R.attr.scoreMax, "5", R.attr.scoreCount, "5", R.attr.score, "2.5"));
		List<String> drawn = new ArrayList<>();
		// The drawables are the full, half and empty stars, in that order; each logs its name when
		// drawn.
		view.setScoreDrawables(star("full", drawn), star("half", drawn), star("none", drawn));
		view.draw(new Canvas());
		assertEquals("[full, full, half, none, none]", drawn.toString());
	}

	@Test
	public void improvedListsTakeTheThemesListStyle() {
		// Each list's divider, non-null here, comes from the list style of the host's theme.
		assertNotNull(new ExpandableListViewImprove(activity).getDivider());
		assertNotNull(new ListViewImprove(activity).getDivider());
	}

	/** A 10 px star that notes its name when drawn. */
	private static Drawable star(String name, List<String> drawn) {
		// A fixed 10 px size lets the view lay out its stars; draw only records the name.
		return new ColorDrawable() {
			@Override
			public int getIntrinsicWidth() {
				return 10;
			}

			@Override
			public int getIntrinsicHeight() {
				return 10;
			}

			@Override
			public void draw(Canvas canvas) {
				drawn.add(name);
			}
		};
	}

	/** An attribute set as the layout inflater builds it: attribute id, value, id, value... */
	private static AttributeSet attrs(Object... pairs) {
		org.robolectric.android.AttributeSetBuilder builder = Robolectric.buildAttributeSet();
		// Pairs are read two at a time, so an odd count throws, and a non-Integer id or non-String
		// value fails its cast.
		for (int i = 0; i < pairs.length; i += 2) {
			builder.addAttribute((Integer) pairs[i], (String) pairs[i + 1]);
		}
		return builder.build();
	}

	private static void idle(long millis) {
		// Advances the paused main looper's clock by millis, running every task that falls due in
		// that time; 0 runs only what is due now.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** The index of the dot drawn in the fill colour. */
	private static int filledDot(CirclePageIndicator indicator) {
		List<Integer> colors = drawnColors(indicator);
		// Exactly three dots, one per page of the test adapter; indexOf gives -1 if none is white.
		assertEquals(3, colors.size());
		return colors.indexOf(Color.WHITE);
	}

	private static List<Integer> drawnColors(View view) {
		List<Integer> colors = new ArrayList<>();
		// This Canvas has no bitmap; the overrides record each circle's and path's paint colour in
		// draw order instead of drawing.
		view.draw(new Canvas() {
			@Override
			public void drawCircle(float cx, float cy, float radius, Paint paint) {
				colors.add(paint.getColor());
			}

			@Override
			public void drawPath(Path path, Paint paint) {
				colors.add(paint.getColor());
			}
		});
		return colors;
	}
}
