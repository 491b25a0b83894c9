/*
 * Shows the picked time in the when field after a caption and line break, using %tR for 24-hour
 * hours and minutes; nothing is stored.
 */
package unnamed;

import com.codeslap.dateslider.DateSlider;

import java.util.Calendar;

import telsanix.activity.MainActivity;

public final class TimeSetListener implements DateSlider.OnDateSetListener
{
	final MainActivity activity;
	
	public TimeSetListener(MainActivity activityparam)
	{
		activity = activityparam;
	}

	@Override
	public final void onDateSet(DateSlider view, Calendar date)
	{
		activity.kogdaText.setText(String.format("The chosen time:%n%tR", date));
	}
}
