// Stand-in for the com.codeslap.dateslider library (not served by any registry): DateTimeSlider, shown as
// the plain DateSlider dialog.
package com.codeslap.dateslider;

import android.content.Context;

import java.util.Calendar;

public class DateTimeSlider extends DateSlider {
	public DateTimeSlider(Context context, OnDateSetListener listener, Calendar calendar) {
		super(context, listener, calendar);
	}
}
