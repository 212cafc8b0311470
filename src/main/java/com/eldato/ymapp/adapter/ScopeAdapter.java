/*
 * Hands the scope names to the city adapter unchanged and adds no behaviour of its own.
 */
package com.eldato.ymapp.adapter;

import android.content.Context;

import java.util.List;

/**
 * Supply scope popup of the publish screen ("全国", provinces, "海外"): the city rows, with the
 * chosen one highlighted.
 */
public class ScopeAdapter extends CityAdapter {

	public ScopeAdapter(Context context, List<String> mlist) {
		super(context, mlist);
	}
}
