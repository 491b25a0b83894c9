// Stand-in for the com.codeslap.dateslider library (not served by any registry): MonthYearDateSlider, shown as
// the plain DateSlider dialog.
package com.codeslap.dateslider;

import android.content.Context;

import java.util.Calendar;

public class MonthYearDateSlider extends DateSlider {
	public MonthYearDateSlider(Context context, OnDateSetListener listener, Calendar calendar) {
		super(context, listener, calendar);
	}
}
