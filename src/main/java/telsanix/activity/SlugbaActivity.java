/*
 * Runs a three-step picker, country then city then firm, in one list screen, and also loads tariff
 * and option settings from the server. onCreate chooses the starting step from the "curAct" extra
 * and the saved preferences, and records it in path and level. Each show method resets the header
 * and search text and starts a loader on its own thread. The item lists come from app.firms rows:
 * column 12 holds the country, 11 the city and 9 the firm name. filterAddresses keeps the last
 * list it was given, so each change to the search text filters that same list again.
 */
package telsanix.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import unnamed.SlugbaBackKeyListener;
import unnamed.SlugbaItemClickListener;
import unnamed.SlugbaCountryLoader;
import unnamed.SlugbaRegionLoader;
import unnamed.SlugbaFirmaLoader;
import unnamed.UpdateAddressLabelRunnable;

import telsanix.all.R;
import telsanix.all.myApp;

public class SlugbaActivity extends Activity implements TextWatcher {
	/**
	 * Set to the newest screen in onCreate and never cleared in this class.
	 */
	public static SlugbaActivity instance;
	/**
	 * The unfiltered list last given to filterAddresses; onTextChanged filters it again on each
	 * keystroke. It must hold Strings, because each item is cast.
	 */
	public ArrayList adresses;
	public myApp app;
	public Handler handler = new Handler();
	ProgressDialog loadingDialog;
	private SimpleAdapter adapter;
	private MultiAutoCompleteTextView searchView;
	private ListView listView;
	private TextView headerView;
	ArrayAdapter arrayAdapter = null;
	private int lastLength = 0;
	// levels passed through so far, used by the back button
	String path = "";

	/**
	 * The values compared against are "country", "region", "firm" and "firma"; onCreate replaces
	 * the default with the intent extra.
	 */
	public String level = "country" ;

	public String selectedCountry  = "", selectedCity = "";

	/**
	 * These static accessors let code outside the class reach the private views.
	 */
	public static MultiAutoCompleteTextView getSearchView(SlugbaActivity activity)
	{
		return activity.searchView;
	}

	public static TextView getHeaderView(SlugbaActivity activity)
	{
		return activity.headerView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.adress_activity);
		instance = this;

		app = (myApp) getApplication();

		searchView = (MultiAutoCompleteTextView) findViewById(R.id.autoCompleteTextViewSearch);
		searchView.addTextChangedListener(this);
		headerView = (TextView) findViewById(R.id.headerTextView);
		searchView.setHint("");

		// This is null when the intent has no "curAct" extra, and the check below treats null as
		// the country step.
		level = getIntent().getStringExtra("curAct");
		// The dialog is opened before any loader thread starts. The loaders dismiss it, or
		// onDestroy when the screen goes first.
		showLoadingDialog();

		// Without the lunch activity, the saved preferences cannot be read, so the picker starts
		// from the country list.
		if(level == null || app.lunchActivity == null){
			level = "country";
			showCountries();
			path += level;
			return;}
		// The level test runs first, so the preference is read only for another level. For
		// example, level "firm" with an empty saved country still opens the country list.
		if(level.equals("country") || app.lunchActivity.readPrefString("slugbacountry").equals("")){
			level = "country";
			showCountries();
			path += level;
			return;
		}

		// Reached only when a country is saved. With no saved city, any level shows that country's
		// cities but keeps its own level value, so level "firm" stays "firm" here.
		if(level.equals("region") || app.lunchActivity.readPrefString("slugbacity").equals("")){
			showCities(app.lunchActivity.readPrefString("slugbacountry"));
			path += level;
			return;
		}

		if(level.equals("firm")){
			path += level;
			if(!app.lunchActivity.readPrefString("slugbacity").equals("")){

				// Both preferences are non-empty here, so this shows the firms of the saved city.
				showFirms(app.lunchActivity.readPrefString("slugbacity"));
			}
			else{
				path += level;
				level = "region";
				showCities(app.lunchActivity.readPrefString("slugbacountry"));
			}

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The dialog may still be up if no loader has dismissed it yet; the null check covers a
		// dialog that was never made.
		dismissLoadingDialog();
	}

	/**
	 * Builds one row per kept item, with an empty "object" and the item as "street", and shows a
	 * new adapter. An empty filter keeps every item; otherwise the match is a case-insensitive
	 * substring. For example, ["Moscow","Omsk"] with filter "OM" keeps only "Omsk", because
	 * "moscow" has no "om". A null list gives an empty view.
	 */
	public final void filterAddresses(ArrayList adresses, String filterStr) {
		try {
			ArrayList<Map<String, String>> data = new ArrayList<Map<String, String>>();
			this.adresses = adresses;
			if (adresses != null) {
				for (int i = 0; i < adresses.size(); i++) {
					Map<String, String> row = new HashMap<String, String>();
					// A null filterStr throws here. The catch below prints the error and leaves
					// the list view as it was.
					if (filterStr.equals("")) {
						row.put("object", "");
						row.put("street", (String) adresses.get(i));
						data.add(row);
					} else {
						if (((String) adresses.get(i)).toLowerCase().contains(
								String.valueOf(filterStr).toLowerCase())
								|| ((String) adresses.get(i)).toLowerCase()
										.contains(
												String.valueOf(filterStr)
														.toLowerCase())) {
							row.put("object", "");
							row.put("street", (String) adresses.get(i));
							data.add(row);
						}
					}
				}
			}
			// "object" fills hystorytext1, which is always blank, and "street" fills hystorytext3.
			String[] from = { "object", "street" };
			int[] to = { R.id.hystorytext1, R.id.hystorytext3 };
			adapter = new SimpleAdapter(this, data, R.layout.historyitem, from,
					to);
			listView = (ListView) findViewById(R.id.AdresslistView);
			// Each call sets a new adapter, click listener and layout animation on the same
			// ListView.
			listView.setOnItemClickListener(new SlugbaItemClickListener(this));

			if (adapter.isEmpty());
			listView.setAdapter(adapter);
			LayoutAnimationController animation = AnimationUtils
					.loadLayoutAnimation(this,
							R.anim.layout_bottom_to_top_slide);

			listView.setLayoutAnimation(animation);
			registerForContextMenu(listView);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Tries each ';'-separated server in turn. The first one that does not answer
	 * "connectionerror" becomes app.serverName. The network requests run on a worker thread, and
	 * the options summary is posted back to the main screen.
	 */
	public final void loadOptions() {
		new Thread(() -> {
		// Servers are tried in list order with surrounding spaces trimmed; the first reply other
		// than "connectionerror" wins.
		String[] servers = app.serverAddresses.split(";");
		String result = null;
		for (int i = 0; i < servers.length; i++) {

			result = app.client.httpGet("http://" + servers[i].trim()
					+ "/clientService/getOptions.php?DBNAME=" + app.dbName);
			// If every server fails, result keeps the last "connectionerror", and nothing below
			// changes any setting.
			if (!result.equals("connectionerror")) {
				app.serverName = servers[i].trim();
				break;
			}

		}
		// TODO: сделать обработку ошибок при недоступности сервера
		if (result.equals("connectionerror")) {

		} else {

			// Records are split on '#' and fields on ';'. Four fields mean a tariff
			// (name;id;price), three mean an option with a price, and two mean an option with
			// price "0 руб". Records with any other field count leave their slot null or 0.
			String[] optionsArray = result.split("#");
			// Wipes every stored setting except city, phone, smsphone and point before the new
			// tariffs and options are saved.
			app.getDbHelper().deleteSetting(
					"name <> 'city' and name <> 'phone' and name <>'smsphone' and name <>'point'");
			String[] parsOption = null;
			// All eight arrays are sized by the record count and share index i, so each index is
			// filled in only the tariff arrays or only the option arrays.
			app.tarifNames = new String[optionsArray.length];
			app.tarifIds = new int[optionsArray.length];
			app.tarifPrices = new String[optionsArray.length];
			app.optionNames = new String[optionsArray.length];
			app.optionIds = new int[optionsArray.length];
			app.optionPrices = new String[optionsArray.length];
			app.tarifFlags = new String[optionsArray.length];
			app.optionFlags = new String[optionsArray.length];
			for (int i = 0; i < optionsArray.length; i++) {
				parsOption = optionsArray[i].split(";");
				if (parsOption.length == 4) {
					app.tarifNames[i] = parsOption[0];
					// A non-numeric id throws NumberFormatException, which nothing in the thread
					// catches, so optionsLoaded stays unset.
					app.tarifIds[i] = Integer.parseInt(parsOption[1]);
					app.tarifPrices[i] = parsOption[2];
					app.saveSetting("tarif", parsOption[0], parsOption[1],
							parsOption[2]);
					app.tarifFlags[i] = app.getOptionFlag(app.tarifIds[i]);
				} else if (parsOption.length == 2) {
					app.optionNames[i] = parsOption[0];
					app.optionIds[i] = Integer.parseInt(parsOption[1]);
					app.optionPrices[i] = "0 руб";
					app.saveSetting("option", parsOption[0], parsOption[1], "");
					app.optionFlags[i] = app.getOptionFlagCopy(app.optionIds[i]);
				} else if (parsOption.length == 3) {
					app.optionNames[i] = parsOption[0];
					app.optionIds[i] = Integer.parseInt(parsOption[1]);
					app.optionPrices[i] = parsOption[2];
					app.saveSetting("option", parsOption[0], parsOption[1], parsOption[2]);
					app.optionFlags[i] = app.getOptionFlagCopy(app.optionIds[i]);
				}
			}
			app.loadOptionsSummary();
			app.optionsLoaded = true;
			// The summary is rebuilt only when there are at least two records.
			if(optionsArray.length>1) app.buildOptionsSummary();
			// Runs on the main thread through this activity's handler, because the worker thread
			// must not touch views.
			if (app.mainActivity != null) handler.post(new UpdateAddressLabelRunnable(app));

		}
		}).start();
	}

	/**
	 * Обработчик нажатия кнопки НАЗАД.
	 */
	@Override
	public void onBackPressed() {


		// path holds "country" only when onCreate started at or fell back to the country step.
		// Otherwise back always closes the screen; for example, a start at "region" gives path
		// "region", and back calls finish.
		if(path.contains("country") &&  !level.equals("country")){
			if(level.equals("region")){
				showCountries();
			}
			else if(level.equals("firma")){
				// Goes back to the cities of the saved country, not of selectedCountry.
				showCities(app.lunchActivity.readPrefString("slugbacountry"));
			}

			else if(level.equals("country")){
				showCountries();
			}

			return;
		}
		finish();

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The whole current text is used as the filter, not just the changed part.
		int curLength = s.length();
		filterAddresses(adresses, s.toString());
		lastLength = curLength;

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	private void showCountries(){
		String label = getResources().getString(R.string.sel_country);
		headerView.setText(label);
		// Clearing the field calls onTextChanged, which filters the previous list again with ""
		// before the loader thread delivers new data.
		searchView.setText("");

		Thread countryLoader = new Thread(new SlugbaCountryLoader(this));
		countryLoader.start();
	}

	/**
	 * Collects the distinct cities of rows whose country matches, sorted. For example, rows (A,X),
	 * (B,X), (A,X), (C,Y) with country X give [A, B]. If app.firms is null, loadFirms runs first
	 * on the caller's thread.
	 */
	public final ArrayList getCities(String country) {
		ArrayList cities = new ArrayList();
		if (app.firms == null) {
			app.client.loadFirms(this);
		}
		try {
			for (int i = 0; i < app.firms.length; i++){
				if(app.firms[i][12].equals(country)
						&& !cities.contains(app.firms[i][11]))
					cities.add(app.firms[i][11]);
			}
			// An exception in the loop skips this sort, so a partial, unsorted list is returned.
			Collections.sort(cities);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return cities;
	}

	/**
	 * These static wrappers give outside code access to the private show methods.
	 */
	public static void showCitiesFor(SlugbaActivity activity, String country){
		activity.showCities(country);
	}
	private void showCities(String country){
		String label = getResources().getString(R.string.sel_city);
		headerView.setText(label);
		searchView.setText("");

		Thread regionLoader = new Thread(new SlugbaRegionLoader(this, country));
		regionLoader.start();

	}
	/**
	 * Returns the firm name of each row whose city matches, keeping duplicates. The sort sits
	 * outside the try, so it also runs on a partial list after an exception.
	 */
	public final ArrayList getFirms(String city) {
		ArrayList firmas = new ArrayList();
		try {
			if (app.firms == null) {
				app.client.loadFirms(this);
			}
			for (int i = 0; i < app.firms.length; i++) {
				if (app.firms[i][11].equals(city))
					firmas.add(app.firms[i][9]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		Collections.sort(firmas);
		return firmas;
	}
	public static void showFirmsFor(SlugbaActivity activity, String city){
		activity.showFirms(city);
	}
	/**
	 * Unlike the country and city steps, this leaves the header and search text unchanged.
	 */
	private void showFirms(String city){
		Thread firmaLoader = new Thread(new SlugbaFirmaLoader(this, city));
		firmaLoader.start();
	}

	/**
	 * Each call makes a new dialog and replaces the field, so dismissLoadingDialog only reaches
	 * the most recent one.
	 */
	public final void showLoadingDialog() {
		String message = getResources().getString(R.string.loading);
		loadingDialog = new ProgressDialog(this);
		loadingDialog.setMessage(message);
		// The dialog does not close on back or touch; key events go to the SlugbaBackKeyListener.
		loadingDialog.setCancelable(false);
		loadingDialog.onBackPressed();
		loadingDialog.setOnKeyListener(new SlugbaBackKeyListener(this));
		loadingDialog.show();
	}

	public final void dismissLoadingDialog() {
		if (loadingDialog != null)
			loadingDialog.dismiss();
	}
}
