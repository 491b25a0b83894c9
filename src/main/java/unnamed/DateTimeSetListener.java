/*
 * Accepts a picked date and time only when validateOrderTime approves it. It then stores the
 * Calendar and writes display and preorder strings with the minutes rounded down to a multiple of
 * five.
 */
package unnamed;

import com.codeslap.dateslider.DateSlider;

import java.util.Calendar;

import telsanix.activity.MainActivity;

public final class DateTimeSetListener implements DateSlider.OnDateSetListener
{
	final MainActivity activity;
	
	public DateTimeSetListener(MainActivity activityparam)
	{
		activity = activityparam;
	}

	@Override
	public final void onDateSet(DateSlider view, Calendar date)
	{
		if (activity.validateOrderTime(date))
		{
			// The stored Calendar keeps the unrounded minute, and only the two strings use the
			// rounded value: minute 17 becomes 15, and minute 4 becomes 00.
			activity.app.orderCalendar = date;
			// Округляем минуты вниз до кратного 5
			int min = date.get(Calendar.MINUTE) / 5 * 5;
			activity.kogdaText.setText(String.format("%te %tB %tY %tH:%02d", date, date, date, date, min));
			activity.app.preorderTime = String.format("%tY-%tm-%te %tH:%02d", date, date, date, date, min);
		}
	}
}
