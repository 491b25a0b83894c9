/*
 * Writes a caption, a line break, the full month name and the year into the when field; the pick
 * is only displayed, not stored.
 */
package unnamed;

import com.codeslap.dateslider.DateSlider;

import java.util.Calendar;

import telsanix.activity.MainActivity;

public final class MonthYearSetListener implements DateSlider.OnDateSetListener
{
	final MainActivity activity;
	
	public MonthYearSetListener(MainActivity activityparam)
	{
		activity = activityparam;
	}

	@Override
	public final void onDateSet(DateSlider view, Calendar date)
	{
		activity.kogdaText.setText(String.format("The chosen date:%n%tB %tY", date, date));
	}
}
