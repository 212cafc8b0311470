// Stand-in for the SlideDateTimePicker library (not served by any registry): a dialog with a
// DatePicker and a TimePicker whose OK button gives the listener the chosen date and time.
package com.github.jjobes.slidedatetimepicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Shows the date and time pickers together in one plain alert dialog whose OK button reports the
 * chosen date and time; closing the dialog any other way calls no listener method, unlike the
 * library, which reports a cancel to its listener.
 */
public class SlideDateTimePicker {
	private static final String TAG = "SlideDateTimePicker";

	private final FragmentManager fragmentManager;
	private final SlideDateTimeListener listener;
	private final Date initialDate;

	private SlideDateTimePicker(Builder builder) {
		fragmentManager = builder.fragmentManager;
		listener = builder.listener;
		initialDate = builder.initialDate;
	}

	public void show() {
		PickerDialogFragment dialog = new PickerDialogFragment();
		dialog.listener = listener;
		dialog.initialDate = initialDate;
		dialog.show(fragmentManager, TAG);
	}

	public static class Builder {
		private final FragmentManager fragmentManager;
		private SlideDateTimeListener listener;
		private Date initialDate;

		public Builder(FragmentManager fragmentManager) {
			this.fragmentManager = fragmentManager;
		}

		public Builder setListener(SlideDateTimeListener listener) {
			this.listener = listener;
			return this;
		}

		public Builder setInitialDate(Date initialDate) {
			this.initialDate = initialDate;
			return this;
		}

		public SlideDateTimePicker build() {
			return new SlideDateTimePicker(this);
		}
	}

	public static class PickerDialogFragment extends DialogFragment {
		SlideDateTimeListener listener;
		Date initialDate = new Date();

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			Calendar c = Calendar.getInstance();
			c.setTime(initialDate);
			final DatePicker datePicker = new DatePicker(getActivity());
			datePicker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
			final TimePicker timePicker = new TimePicker(getActivity());
			timePicker.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
			timePicker.setCurrentMinute(c.get(Calendar.MINUTE));
			LinearLayout layout = new LinearLayout(getActivity());
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.addView(datePicker);
			layout.addView(timePicker);
			ScrollView scroll = new ScrollView(getActivity());
			scroll.addView(layout);
			return new AlertDialog.Builder(getActivity()).setView(scroll)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (listener != null)
								listener.onDateTimeSet(new GregorianCalendar(datePicker.getYear(), datePicker.getMonth(),
										datePicker.getDayOfMonth(), timePicker.getCurrentHour(),
										timePicker.getCurrentMinute()).getTime());
						}
					}).create();
		}
	}
}
