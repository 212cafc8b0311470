/*
 * Adds, detaches and re-attaches the pager's fragments in one shared transaction per pager update,
 * and passes the visible hint from page to page. The pager calls instantiateItem and destroyItem,
 * which open the transaction if needed, and then setPrimaryItem and finishUpdate. finishUpdate
 * commits the transaction and runs it at once, so the primary page is added and has its view by
 * the time showHint checks it.
 */
package com.eldato.ymapp.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Fragment pages of a ViewPager. The list pages load in setUserVisibleHint and use getActivity()
 * and their views there, so a page gets its hint only once it is added and its view is made.
 */
public class PageAdapter extends PagerAdapter {

	private FragmentManager fm;
	private List<Fragment> list;
	/**
	 * Opened lazily by instantiateItem or destroyItem, and null again after each finishUpdate.
	 */
	private FragmentTransaction transaction;
	/**
	 * The page the pager shows, and the page that was last told it is visible.
	 */
	private Fragment primary;
	private Fragment visible;

	public PageAdapter(FragmentManager fm, List<Fragment> list) {
		this.fm = fm;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if (transaction == null) {
			transaction = fm.beginTransaction();
		}
		Fragment fragment = list.get(position);
		// A page that scrolled out of range was only detached, so it is re-attached rather than
		// added a second time.
		if (fragment.isDetached()) {
			transaction.attach(fragment);
		} else {
			transaction.add(container.getId(), fragment);
		}
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (transaction == null) {
			transaction = fm.beginTransaction();
		}
		// Detaching keeps the fragment in the manager, so instantiateItem can re-attach it later.
		transaction.detach((Fragment) object);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		primary = (Fragment) object;
		showHint();
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		if (transaction != null) {
			transaction.commitAllowingStateLoss();
			transaction = null;
			// Runs the commit now rather than later, so showHint below sees the page as added with
			// its view.
			fm.executePendingTransactions();
		}
		showHint();
	}

	/**
	 * Moves the visible hint to the primary page once that page is added and has its view; until
	 * then the next populate of the pager tries again.
	 */
	private void showHint() {
		if (primary == null || primary == visible || !primary.isAdded() || primary.getView() == null) {
			return;
		}
		if (visible != null) {
			visible.setUserVisibleHint(false);
		}
		visible = primary;
		primary.setUserVisibleHint(true);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return ((Fragment) object).getView() == view;
	}
}
