/*
 * Shows a fixed list of ready-made views as pager pages, adding a view when its page comes into
 * range and removing it when the page leaves.
 */
package com.eldato.ymapp.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of a ViewPager, one view each: a seedling's pictures, the guide's pages.
 */
public class SlidesPagerAdapter extends PagerAdapter {

	private List<? extends View> list;

	public SlidesPagerAdapter(List<? extends View> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A view can have only one parent, so this works because destroyItem removes each view
		// before its page is made again.
		container.addView(list.get(position));
		return list.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
