/*
 * Checks the launch chain, which runs from the splash screen to the guide pages on first start and
 * then to the main screen on the trade tab. A start after the guide is finished goes from the
 * splash straight to main, while backing out of the splash leaves the next start still guided.
 * afterSplash builds a fresh splash activity and idles the main looper two seconds so its delayed
 * hand-off runs. It then returns the intent the splash started.
 */
package com.eldato.ymapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.eldato.R;
import com.eldato.ymapp.fragment.TradeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StartChainTest {

	@Test
	public void firstStartGuidesIntoTheTradeTabLaterStartsGoStraightToMain() {
		Intent guide = afterSplash();
		assertEquals(GuidingPictureActivity.class.getName(), guide.getComponent().getClassName());

		Activity guiding = Robolectric.buildActivity(GuidingPictureActivity.class, guide).setup().get();
		ViewPager pager = (ViewPager) guiding.findViewById(R.id.guide_pager_id);
		// Jumps to the last guide page without animation, where the start button is expected to be
		// visible.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
		shownButton(pager).performClick();
		Intent main = shadowOf(guiding).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertTrue(guiding.isFinishing());

		MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		// Idling the main looper lets pending fragment transactions commit before the shown
		// fragment is looked up.
		ShadowLooper.idleMainLooper();
		Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.maintab_frame_id);
		assertTrue(shown instanceof TradeFragment && shown.isVisible());
		assertTrue(shown.getView().findViewById(R.id.trad_listView_id).isShown());

		// A second splash now leads straight to MainActivity, so finishing the guide is remembered
		// beyond the activities that were built.
		assertEquals(MainActivity.class.getName(), afterSplash().getComponent().getClassName());
	}

	@Test
	public void backOnTheSplashOpensNothingAndTheNextStartStillGuides() {
		ActivityController<WelComeActivity> splash = Robolectric.buildActivity(WelComeActivity.class).setup();
		splash.get().onBackPressed();
		assertTrue(splash.get().isFinishing());
		// The splash is torn down before its delay passes. Idling afterwards proves that the
		// destroyed splash starts nothing.
		splash.pause().stop().destroy();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertNull(shadowOf(splash.get()).getNextStartedActivity());

		// Backing out never reached the guide's start button, so the next launch still routes to
		// the guide.
		assertEquals(GuidingPictureActivity.class.getName(), afterSplash().getComponent().getClassName());
	}

	private static Intent afterSplash() {
		Activity welcome = Robolectric.buildActivity(WelComeActivity.class).setup().get();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertTrue(welcome.isFinishing());
		return shadowOf(welcome).getNextStartedActivity();
	}

	/**
	 * Each guide page view carries its own start button. The first visible one is returned, and
	 * the test fails if no page shows one.
	 */
	private static View shownButton(ViewGroup pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			View button = pager.getChildAt(i).findViewById(R.id.guide_start_but_id);
			if (button.getVisibility() == View.VISIBLE) {
				return button;
			}
		}
		throw new AssertionError("no start button on the guide");
	}
}
