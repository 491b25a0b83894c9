// Stand-in for the com.codeslap.dateslider library (not served by any registry): a dialog with a
// date picker, a 24-hour time picker and an OK button (id android.R.id.button1) that hands the
// picked Calendar to the listener and closes the dialog.
package com.codeslap.dateslider;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TimePicker;

import java.util.Calendar;

public class DateSlider extends Dialog {
	public interface OnDateSetListener {
		void onDateSet(DateSlider view, Calendar selectedDate);
	}

	private final DatePicker datePicker;
	private final TimePicker timePicker;

	public DateSlider(Context context, final OnDateSetListener listener, final Calendar calendar) {
		super(context);
		datePicker = new DatePicker(context);
		timePicker = new TimePicker(context);
		timePicker.setIs24HourView(true);
		Button ok = new Button(context);
		ok.setId(android.R.id.button1);
		ok.setText(android.R.string.ok);
		ok.setOnClickListener(v -> {
			Calendar picked = (Calendar) calendar.clone();
			picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), timePicker.getHour(), timePicker.getMinute(), 0);
			listener.onDateSet(this, picked);
			dismiss();
		});
		LinearLayout box = new LinearLayout(context);
		box.setOrientation(LinearLayout.VERTICAL);
		box.addView(datePicker);
		box.addView(timePicker);
		box.addView(ok);
		ScrollView scroll = new ScrollView(context);
		scroll.addView(box);
		setContentView(scroll);
		setTime(calendar);
	}

	/** Shows this date and time in the pickers. */
	public void setTime(Calendar time) {
		datePicker.updateDate(time.get(Calendar.YEAR), time.get(Calendar.MONTH), time.get(Calendar.DAY_OF_MONTH));
		timePicker.setHour(time.get(Calendar.HOUR_OF_DAY));
		timePicker.setMinute(time.get(Calendar.MINUTE));
	}
}
