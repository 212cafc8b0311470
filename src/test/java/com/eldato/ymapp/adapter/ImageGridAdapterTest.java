/*
 * Checks ImageGridAdapter's delete button on a grid capped at three cells. Deleting removes the
 * picture from the list the caller passed in and reports the position through the callback. The
 * list then ends with one add-button cell, and a delete never adds a second one. The delete
 * control is hidden on that add cell.
 */
package com.eldato.ymapp.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import com.eldato.R;
import com.eldato.ymapp.model.ImageInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageGridAdapterTest {

	private Context context;
	private List<Integer> removed = new ArrayList<Integer>();
	private ImageGridAdapter adapter;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		// The image loader is a process-wide singleton and cannot be initialised twice, so it is
		// set up only when that has not happened yet.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
		}
		// The callback records each deleted position in order, so the test can check both calls.
		adapter = new ImageGridAdapter(context, 3, new ImageGridAdapter.CallBackToChangeData() {
			@Override
			public void ToChangeData(int posstion) {
				removed.add(posstion);
			}
		});
	}

	private static ImageInfo picture(String path) {
		ImageInfo info = new ImageInfo();
		info.setSource_image(path);
		return info;
	}

	/**
	 * Every call builds a fresh row view with no convertView, so each check reflects the list's
	 * current contents.
	 */
	private View deleteOf(int position) {
		return adapter.getView(position, null, null).findViewById(R.id.tv_delete);
	}

	@Test
	public void deleteRemovesFromTheGivenListAndBringsBackTheAddCell() {
		List<ImageInfo> list = new ArrayList<ImageInfo>();
		ImageInfo a = picture("/sdcard/a.jpg"), b = picture("/sdcard/b.jpg"), c = picture("/sdcard/c.jpg");
		list.add(a);
		list.add(b);
		list.add(c);
		adapter.setList(list);

		// Deleting b from the full grid [a, b, c] leaves [a, c] and appends an add cell, so the
		// size stays at three.
		deleteOf(1).performClick();

		assertEquals(3, list.size());
		assertSame(a, list.get(0));
		assertSame(c, list.get(1));
		assertTrue(list.get(2).isAddButton());
		assertEquals(View.GONE, deleteOf(2).getVisibility());

		// with the add cell already there, no second one comes
		deleteOf(0).performClick();
		assertEquals(2, list.size());
		assertSame(c, list.get(0));
		assertTrue(list.get(1).isAddButton());
		assertEquals("[1, 0]", removed.toString());
	}
}
