/*
 * Shows the same address-confirmation screen as the map-kit activity but draws no map itself.
 * onCreate picks a locale from the "language" preference, sets the direction header and disables
 * the order button. The Ready, edit, history and back handlers follow the same routing and
 * address-clearing rules as the other activity. While resumed, a Timer runs
 * MyLocationGoogleTimerTask every 10 seconds. refresh reloads app.taxiPositions and posts
 * MyLocationGoogleRunnable to the main-thread handler, and loadPoints walks the same
 * "(lon,lat);flag" entry format.
 */
package telsanix.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.MyLocationGoogleTimerTask;
import unnamed.MyLocationGoogleRunnable;

import telsanix.all.R;
import telsanix.all.myApp;

public class MapMyLocationChangeActivityGoogle extends FragmentActivity {

	/**
	 * Static pointer to the most recently created instance, assigned in onCreate.
	 */
	public static MapMyLocationChangeActivityGoogle instance;
	public TextView searchText;
	public Button orderButton;
	private LinearLayout searchLayout;
	myApp app;
	Timer timer;
	TimerTask timerTask;
	/**
	 * Created on the main thread with the activity, so posted runnables run on the UI thread.
	 */
	public Handler handler = new Handler();
	private Locale locale;
	private int defaultZoom = 7;
	private float zoomLevel = 17f;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.otkuda_activity_google);

		instance = this;

		try {
			getSupportFragmentManager();
		} catch (Exception e) {
			e.printStackTrace();
		}

		app = (myApp) this.getApplication();

		// A non-empty preference selects the first available locale whose language code equals it,
		// for example the first "de" locale. An empty value, or one with no match, keeps the
		// device default.
		String language = app.lunchActivity.readPrefString("language");
		Locale selectedLocale = Locale.getDefault();

		Locale[] possibleLocales = Locale.getAvailableLocales();

		if (!language.equals("")) {
			for (int i = 0; i < possibleLocales.length; i++) {
				Locale locale = possibleLocales[i];
				if (locale.getLanguage().equals(language)) {
					selectedLocale = locale;
					break;
				}
			}
		}
		locale = selectedLocale;

		searchText = (TextView) this.findViewById(R.id.searchTextView);
		orderButton = (Button) findViewById(R.id.buttonMakeOrder);
		searchLayout = (LinearLayout) findViewById(R.id.searchLayout);

		orderButton.setEnabled(false);

		TextView headerText = (TextView) findViewById(R.id.headerTextView);
		if (app.addressDirection.equals("kuda"))
			headerText.setText(this.getResources().getString(R.string.kuda));
		else
			headerText.setText(this.getResources().getString(R.string.otkuda));
	}

	public void buttonReadyOnClick(View view) {

		if (this.app.addressDirection.equals("otkuda")) {
			if (!this.app.fromDom.equals("")) {
				this.app.showEntranceDialog(this);

			} else if (this.app.fromStreet.contains("улица")
					|| this.app.fromStreet.contains("переулок")
					|| this.app.fromStreet.contains("проспект")
					|| this.app.fromStreet.contains("вулиця")
					|| this.app.fromStreet.contains("провулок")) {
				// Переход к вводу дома
				Intent intent = new Intent(this, DomActivity.class);
				startActivity(intent);

			} else {
				// Переход к lunchActivity
				this.app.fullAddress = this.app.shortAdres(
						this.app.fromStreet, this.app.fromDom,
						this.app.fromKorpus, this.app.fromStroenie, "");
				this.app.saveHistory(this.app.fromStreet, this.app.fromDom,
						this.app.fromRegion, this.app.fromCity, this.app.fromPodezd, "",
						this.app.fullAddress, this.app.fromIdStreet,
						this.app.fromOrgId);
				Intent intent = new Intent(this, lunchActivity.class);
				startActivity(intent);

				// Finishing after the start removes this screen from the back stack.
				this.finish();
			}
		} else {
			if (app.toDom.equals("")
					&& (app.toStreet.contains("улица")
							|| app.toStreet.contains("переулок")
							|| app.toStreet.contains("проспект")
							|| app.toStreet.contains("вулиця") || app.toStreet
								.contains("провулок"))) {
				Intent intent = new Intent(this, DomActivity.class);
				startActivity(intent);

			} else {
				this.app.fullAddress = this.app.shortAdres(
						this.app.toStreet, this.app.toDom, this.app.toKorpus,
						this.app.toStroenie, "");
				this.app.saveHistory(this.app.toStreet, this.app.toDom,
						this.app.toRegion, this.app.toCity, this.app.toPodezd, "",
						this.app.fullAddress, this.app.toIdStreet,
						this.app.toOrgId);
				Intent intent = new Intent(this, lunchActivity.class);
				startActivity(intent);

				this.finish();
			}
		}
	}

	public void editOnClick(View view) {
		Intent intent = new Intent(this, AdressActivity.class);
		intent.putExtra("street", searchText.getText().toString());
		startActivity(intent);
	}

	public void historyOnClick(View v) {
		Intent intentHistory = new Intent(this, AdressActivity.class);
		startActivity(intentHistory);
	}

	public void backOnClick(View view) {
		// This calls the base back handling directly and bypasses this class's override, so the
		// clearing below is repeated here.
		super.onBackPressed();

		if ("otkuda".equals(app.addressDirection)) {
			app.setFromAddress("", "", "");
		} else if ("kuda".equals(app.addressDirection)) {
			app.setToAddress("", "", "");
		}
		this.finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		if ("otkuda".equals(app.addressDirection)) {
			app.setFromAddress("", "", "");
		} else if ("kuda".equals(app.addressDirection)) {
			app.setToAddress("", "", "");
		}
	}

	/**
	 * The menu is cleared and its submenu added again each time it is prepared; picking an entry
	 * only reaches the default handler.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Without the clear, each preparation would add another submenu on top of the one from
		// onCreateOptionsMenu.
		menu.clear();
		SubMenu submenu = menu.addSubMenu(this.getResources().getString(R.string.switch_map));
		submenu.add(0, 111, 0, app.mapNames[0]);
		submenu.add(0, 222, 0, app.mapNames[1]); 
		submenu.add(0, 333, 0, app.mapNames[2]);

		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		SubMenu submenu = menu.addSubMenu(this.getResources().getString(R.string.switch_map));
		submenu.add(0, 111, 0, app.mapNames[0]);
		submenu.add(0, 222, 0, app.mapNames[1]); 
		submenu.add(0, 333, 0, app.mapNames[2]);
		
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
	
	public void onClickButtonZoomIn(View v) {
	}
	
	public void onClickButtonZoomOut(View v) {
	}
	
	public void onClickFindMe(View v) {
	}
	
	public final void refresh() {
		app.client.refreshTaxis();

		// Unlike the map-kit activity, nothing is posted when the list is empty.
		if ((app.taxiPositions != null) && (app.taxiPositions.length > 0))
			handler.post(new MyLocationGoogleRunnable(this));
	}

	public final void loadPoints() {
		try {

			// A number that fails to parse, or a null array, throws and ends the loop at that
			// entry; the exception is only printed.
			for (int i = 0; i < app.taxiPositions.length; i++) {
				String entry = app.taxiPositions[i];
				String[] elems = entry.split(";");
				String coord = elems[0];
				if (coord.trim().length() > 0) {
					coord = coord.replace("(", "");
					coord = coord.replace(")", "");
					String[] gps = coord.split(",");
					if (gps.length == 2) {
						Double.parseDouble(gps[1]);
						Double.parseDouble(gps[0]);
					}
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// A new Timer is created on every resume because a cancelled Timer cannot schedule again.
		// The task starts immediately and repeats every 10000 ms.
		timer = new Timer();
		timerTask = new MyLocationGoogleTimerTask(this);
		timer.schedule(timerTask, 0, 10000);
	}

	@Override
	public void onPause() {
		super.onPause();
		// timer and timerTask are set together in onResume, so one check covers both
		// cancellations.
		if (timerTask != null) {
			timerTask.cancel();
			timer.cancel();
		}
	}
}
