/*
 * Shows nursery search results through the navigation search adapter's rows and lets a caller swap
 * in a new result list.
 */
package com.eldato.ymapp.adapter;

import android.content.Context;

import com.eldato.ymapp.model.SearchNurseryByLikeModel;

import java.util.List;

/**
 * Nurseries whose name matches the search words.
 */
public class SearchNurseryByLikeAdapter extends NaviSearchAdapter {

	public SearchNurseryByLikeAdapter(Context context, List<SearchNurseryByLikeModel> list) {
		super(context, list);
	}

	/**
	 * A null list keeps the current rows, but the view is still refreshed.
	 */
	public void setDataChange(List<SearchNurseryByLikeModel> list) {
		if (list != null) {
			// The caller's list reference is stored, so later changes to that list show up after
			// the next refresh.
			this.list = list;
		}
		notifyDataSetChanged();
	}
}
