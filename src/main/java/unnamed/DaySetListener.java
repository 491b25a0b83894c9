/*
 * Shows the picked date in the when field as a caption, a line break, then day, full month name
 * and year; the pick is not stored.
 */
package unnamed;

import com.codeslap.dateslider.DateSlider;

import java.util.Calendar;

import telsanix.activity.MainActivity;

public final class DaySetListener implements DateSlider.OnDateSetListener
{
	final MainActivity activity;
	
	public DaySetListener(MainActivity activityparam)
	{
		activity = activityparam;
	}

	@Override
	public final void onDateSet(DateSlider view, Calendar date)
	{
		activity.kogdaText.setText(String.format("The chosen date:%n%te. %tB %tY", date, date, date));
	}

}
