/*
 * Hands the province names to the city adapter unchanged and adds no behaviour of its own.
 */
package com.eldato.ymapp.adapter;

import android.content.Context;

import java.util.List;

/**
 * Province popup of the publish screen: the city rows, with the chosen one highlighted.
 */
public class ProvinceAdapter extends CityAdapter {

	public ProvinceAdapter(Context context, List<String> mlist) {
		super(context, mlist);
	}
}
