/*
 * Reuses the nursery adapter's rows, passing null as its third argument, and hides the delete view
 * on every row it returns.
 */
package com.eldato.ymapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.eldato.R;
import com.eldato.ymapp.model.MyNurseryModel;

import java.util.List;

/**
 * Another member's nurseries: the rows of MyNurseryAdapter without the delete action.
 */
public class UserAdapter extends MyNurseryAdapter {

	public UserAdapter(Context context, List<MyNurseryModel> nurseryList) {
		super(nurseryList, context, null);
	}

	/**
	 * A null list keeps the current rows, but the view is still refreshed.
	 */
	public void setDataChange(List<MyNurseryModel> nurseryList) {
		setDateChange(nurseryList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// Set on every call rather than once, so a recycled row never shows the delete view,
		// whatever state it comes back in.
		view.findViewById(R.id.delete).setVisibility(View.GONE);
		return view;
	}
}
