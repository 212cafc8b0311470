/*
 * Checks that clicking an option row posts a message with what 100 to the handler given to
 * OptionsAdapter. The message's data carries the row's index under "selIndex".
 */
package com.eldato.ymapp.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OptionsAdapterTest {

	@Test
	public void rowClickSendsItsIndexToTheHandler() {
		final List<Message> got = new ArrayList<Message>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// The message is copied because Android recycles the original after handleMessage
				// returns.
				got.add(Message.obtain(msg));
			}
		};
		OptionsAdapter adapter = new OptionsAdapter(RuntimeEnvironment.getApplication(), handler,
				new ArrayList<String>(Arrays.asList("发布日期：不限", "2016-05-01", "2016-05-02")));

		adapter.getView(2, null, null).performClick();
		// The click only posts the message, so the main looper is idled to deliver it before the
		// assertions.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(1, got.size());
		assertEquals(100, got.get(0).what);
		assertEquals(2, got.get(0).getData().getInt("selIndex"));
	}
}
