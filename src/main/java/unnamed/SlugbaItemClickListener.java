/*
 * Handles taps in the service picker as a drill-down steered by the activity's level field: a
 * country tap loads its cities, a region tap loads its firms, and a firma tap saves the choice and
 * closes the screen. Saving first resets several preferences, then finds the tapped name in the
 * app's firms table to apply that row and store its id, city, dispatcher phone and SMS order
 * number. When location is enabled and an app key is set, a separate thread syncs with the server.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import telsanix.activity.MainActivity;
import telsanix.activity.SlugbaActivity;
import telsanix.all.R;

public final class SlugbaItemClickListener implements AdapterView.OnItemClickListener {
	
	final SlugbaActivity activity;

	public SlugbaItemClickListener(SlugbaActivity activity) {
		this.activity = activity;
	}



	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		// The name comes from the tapped row's hystorytext3 view, not from the adapter, so every
		// item layout must contain that view.
		String name = ((TextView)view.findViewById(R.id.hystorytext3)).getText().toString();
		if (activity.level.equals("country")) {
			activity.selectedCountry = name;
			activity.showCitiesFor(activity, name);
		}
		// This check is separate from the country one, so level is read again after showCitiesFor
		// returns.
		if (activity.level.equals("region")) {
			activity.showLoadingDialog();
			activity.selectedCity = name;
			activity.showFirmsFor(activity, name);
		} else if (activity.level.equals("firma")) {
			int ind = 0;
			// Empty selections are skipped, so the values saved earlier for country and city stay
			// in place.
			if (!activity.selectedCountry.equals("")) {
				activity.app.lunchActivity.writePrefString("slugbacountry", activity.selectedCountry);
			}
			if (!activity.selectedCity.equals("")) {
				activity.app.lunchActivity.writePrefString("regionname", activity.selectedCity);
			}
			// These keys are reset before the lookup, so if no row matches they stay empty or 0.
			activity.app.lunchActivity.writePrefString("slugbaind", "");
			activity.app.lunchActivity.writePrefString("tiptaxometra", "0");
			activity.app.lunchActivity.writePrefString("phone_disp", "");
			activity.app.lunchActivity.writePrefString("granica", "0");
			activity.app.lunchActivity.writePrefString("sms_zakaz_nomer", "");
			activity.app.lunchActivity.writePrefString("slugbaname", name);

			if (activity.app.firms != null) {
				// The first row whose column 9 equals the tapped name and whose column 11 equals
				// the stored regionname wins; regionname is the city just saved, or the earlier
				// value when none was chosen.
				while (ind < activity.app.firms.length) {

					// row: [9] service name, [10] id, [11] city, [13] dispatcher phone, [14] SMS order number
					if (activity.app.firms[ind][9].equals(name) && activity.app.firms[ind][11].equals(activity.app.lunchActivity.readPrefString("regionname"))) {
						activity.app.applySlugba(activity.app.firms[ind]);
						if (activity.app.lunchActivity != null) {
							activity.app.lunchActivity.writePrefInt("slugbaind", ind);
							activity.app.lunchActivity.writePrefString("slugbaid", activity.app.firms[ind][10]);
							activity.app.lunchActivity.writePrefString("slugbacity", activity.app.firms[ind][11]);
							// Rows can have fewer than 15 columns; columns 13 and 14 are read only
							// when present, and otherwise an empty string is stored.
							if(activity.app.firms[ind].length>13) {
								activity.app.lunchActivity.writePrefString("phone_disp", activity.app.firms[ind][13]);
							}else {
								activity.app.lunchActivity.writePrefString("phone_disp","");
							}
							if(activity.app.firms[ind].length>14) {
								activity.app.lunchActivity.writePrefString("sms_zakaz_nomer", activity.app.firms[ind][14]);
							}else {
								activity.app.lunchActivity.writePrefString("sms_zakaz_nomer","");
							}
							activity.app.lunchActivity.writePrefString("granica", "0");
							// The sync thread starts only when mainActivity exists, location is
							// enabled and appKey is not empty.
							if (activity.app.mainActivity != null && MainActivity.instance.locationEnabled && activity.app.appKey.equals("") == false) {
								Thread thread = new SlugbaSyncThread(this);
								thread.start();
							}
						}
						break;
					}
					ind++;
				}
				// While the app is loading, options are not reloaded and the current serverLink is
				// kept.
				if (activity.app.isLoading == false) {
					activity.loadOptions();
					activity.app.serverLink = new ServerLink(activity.app, true);
				}
			}
			// The screen closes after every firma tap, even when firms is null or no row matched.
			activity.finish();
		}
	}
}
