// Stand-in for the SlideDateTimePicker library's SlideDateTimeListener (not served by any registry).
package com.github.jjobes.slidedatetimepicker;

import java.util.Date;

/**
 * The library's listener also has an optional onDateTimeCancel, absent here.
 */
public abstract class SlideDateTimeListener {
	public abstract void onDateTimeSet(Date date);
}
