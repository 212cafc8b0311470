/*
 * Checks under Robolectric that PageAdapter gives the pager's fragments their user-visible hints
 * only once each is attached to the activity and has its view. Host sets the adapter in onCreate
 * with two Page fragments, and each Page records every hint it receives. The test idles the main
 * looper so the pager's queued work has run before the recorded hints are compared.
 */
package com.eldato.ymapp.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PageAdapterTest {

	/** Records each hint, and whether the page was attached with its view when it came. */
	public static class Page extends Fragment {
		/**
		 * One entry per setUserVisibleHint call, in the order the calls came.
		 */
		List<String> hints = new ArrayList<String>();

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
			// A bare view is enough, because the check in setUserVisibleHint only needs getView to
			// be non-null.
			return new View(getActivity());
		}

		@Override
		public void setUserVisibleHint(boolean visible) {
			super.setUserVisibleHint(visible);
			// Records "true" or "false", with " before attach" added when the activity or view is
			// still missing, so an early hint makes the expected lists differ.
			hints.add(visible + (getActivity() != null && getView() != null ? "" : " before attach"));
		}
	}

	/** Sets the adapter in onCreate, as the list screens do. */
	public static class Host extends FragmentActivity {
		Page first = new Page();
		Page second = new Page();
		ViewPager pager;

		@Override
		protected void onCreate(Bundle state) {
			super.onCreate(state);
			pager = new ViewPager(this);
			pager.setId(1);
			setContentView(pager);
			pager.setAdapter(new PageAdapter(getSupportFragmentManager(),
					new ArrayList<Fragment>(Arrays.asList(first, second))));
		}
	}

	@Test
	public void pagesGetTheirHintOnlyWhenAttachedWithTheirView() {
		Host host = Robolectric.buildActivity(Host.class).setup().get();
		// Idling runs the pager's pending work, so every hint that setup causes has arrived before
		// the assertions.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("true"), host.first.hints);
		// The second page is not current, so it must have received no hint at all, not even false.
		assertEquals(Arrays.asList(), host.second.hints);

		host.pager.setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		// Paging to item 1 must give the first page false and the second its first true, both
		// after attach.
		assertEquals(Arrays.asList("true", "false"), host.first.hints);
		assertEquals(Arrays.asList("true"), host.second.hints);
	}
}
