/*
 * Turns planting-type models into their display names and hands that string list to CityAdapter.
 */
package com.eldato.ymapp.adapter;

import android.content.Context;

import com.eldato.ymapp.model.PlantTypeModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Popup list of planting ways: the city rows with their names, the chosen one highlighted.
 */
public class GrowWayAdapter extends CityAdapter {

	public GrowWayAdapter(Context context, List<PlantTypeModel> mlist) {
		super(context, names(mlist));
	}

	/**
	 * Static because it runs inside the super call, before the object exists; the names keep the
	 * models' order.
	 */
	private static List<String> names(List<PlantTypeModel> mlist) {
		List<String> names = new ArrayList<String>();
		for (PlantTypeModel model : mlist) {
			names.add(model.getPlanName());
		}
		return names;
	}
}
