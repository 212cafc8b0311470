/*
 * Overrides only the height measure of ListView; width measuring is left to the parent class.
 */
package com.eldato.ymapp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that takes the height of all its rows, for a list inside a scroll view
 * (nurserydetails_activity_layout).
 */
public class NoScrollListView extends ListView {

	public NoScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with a huge size makes ListView measure every row and report their total height.
		// The shift by 2 keeps the size within the bits MeasureSpec leaves beside its two mode
		// bits.
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
