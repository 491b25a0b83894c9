package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import telsanix.activity.MainActivity;
import telsanix.activity.SlugbaActivity;
import telsanix.all.R;

/**
 * Drives the three-step picker: country, then region, then service; the level field selects the
 * step.
 */
public final class SlugbaItemClickListener implements AdapterView.OnItemClickListener {
	
	final SlugbaActivity activity;

	public SlugbaItemClickListener(SlugbaActivity activity) {
		this.activity = activity;
	}



	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		String name = ((TextView)view.findViewById(R.id.hystorytext3)).getText().toString();
		// Not else-if with the next check, so a level change inside showCitiesFor could also
		// trigger the region branch.
		if (activity.level.equals("country")) {
			activity.selectedCountry = name;
			activity.showCitiesFor(activity, name);
		}
		if (activity.level.equals("region")) {
			activity.showLoadingDialog();
			activity.selectedCity = name;
			activity.showRegionsFor(activity, name);
		} else if (activity.level.equals("firma")) {
			// Resets service-specific prefs first so nothing from the previous service survives if
			// no row matches.
			int ind = 0;
			if (!activity.selectedCountry.equals("")) {
				activity.app.prefs.putString("slugbacountry", activity.selectedCountry);
			}
			if (!activity.selectedCity.equals("")) {
				activity.app.prefs.putString("regionname", activity.selectedCity);
			}
			activity.app.prefs.putString("slugbaind", "");
			activity.app.prefs.putString("tiptaxometra", "0");
			activity.app.prefs.putString("phone_disp", "");
			activity.app.prefs.putString("granica", "0");
			activity.app.prefs.putString("sms_zakaz_nomer", "");
			activity.app.prefs.putString("slugbaname", name);

			if (activity.app.slugbaRows != null) {
				while (ind < activity.app.slugbaRows.length) {

					// row: [9] service name, [10] id, [11] city, [13] dispatcher phone, [14] SMS order number
					if (activity.app.slugbaRows[ind][9].equals(name) && activity.app.slugbaRows[ind][11].equals(activity.app.prefs.getString("regionname"))) {
						activity.app.applySlugba(activity.app.slugbaRows[ind]);
						if (activity.app.prefs != null) {
							activity.app.prefs.putInt("slugbaind", ind);
							activity.app.prefs.putString("slugbaid", activity.app.slugbaRows[ind][10]);
							activity.app.prefs.putString("slugbacity", activity.app.slugbaRows[ind][11]);
							// Rows may be shorter; missing phone or SMS columns become empty
							// strings rather than throwing.
							if(activity.app.slugbaRows[ind].length>13) {
								activity.app.prefs.putString("phone_disp", activity.app.slugbaRows[ind][13]);
							}else {
								activity.app.prefs.putString("phone_disp","");
							}
							if(activity.app.slugbaRows[ind].length>14) {
								activity.app.prefs.putString("sms_zakaz_nomer", activity.app.slugbaRows[ind][14]);
							}else {
								activity.app.prefs.putString("sms_zakaz_nomer","");
							}
							activity.app.prefs.putString("granica", "0");
							// Syncs only with a session, location enabled and a non-empty service
							// key, on a background thread to keep the UI responsive.
							if (activity.app.currentSession != null && MainActivity.instance.locationEnabled && activity.app.slugbaKey.equals("") == false) {
								Thread thread = new SlugbaSyncThread(this);
								thread.start();
							}
						}
						// Stops at the first match; later duplicates are ignored.
						break;
					}
					ind++;
				}
				// Options reload and a new server link are skipped while the app is busy.
				if (activity.app.busy == false) {
					activity.loadOptions();
					activity.app.pendingServerLink = new ServerLink(activity.app, true);
				}
			}
			activity.finish();
		}
	}
}
