/*
 * Lets the user pick a street or an object for the "from" or "to" address of the current address
 * step. On creation it loads the '#'-separated street list from preferences, sets the header from
 * app.addressDirection, and either puts the "street" extra into the search field or shows the
 * stored address history. Each edit of the field drives onTextChanged. It either filters the local
 * street list through showSearchResults or creates an AddressSuggestTask, and an emptied field
 * brings back the history. The list view switches between a history adapter and a search adapter,
 * and the click listener and context menu change with them. The public static getters give other
 * classes the current result list, the history list and the last text sent for suggestions.
 */
package telsanix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AddressSuggestTask;
import unnamed.AdressItemClickListener;
import unnamed.DeleteAdressHistoryTask;
import unnamed.DialogOkListener;
import unnamed.AdressHistoryItemClickListener;

import telsanix.all.R;
import telsanix.all.myApp;

public class AdressActivity extends Activity implements TextWatcher {

	private ListView listView;
	private MultiAutoCompleteTextView searchView;

	private SimpleAdapter searchAdapter;

	ArrayAdapter arrayAdapter = null;
	public Handler handler = new Handler();
	private ArrayList historyList;

	/**
	 * One entry per street from the "all_street" preference. onTextChanged splits each entry on
	 * ';' into the columns that showSearchResults reads.
	 */
	private String streets[];
	private ArrayList resultList;

	public myApp app;
	/**
	 * Set in onCreate, so it refers to the most recently created instance of this screen.
	 */
	public static AdressActivity instance;
	private int lastLength = 0;
	private String lastText = "";
	/**
	 * Filled only on the local-streets path of onTextChanged. It may still be null when the field
	 * is cleared, which works only because the "clear_list" branch of showSearchResults never
	 * reads the array.
	 */
	public String[][] searchData;

	public static ArrayList getResultList(AdressActivity activity) {
		return activity.resultList;
	}

	public static ArrayList getHistoryList(AdressActivity activity) {
		return activity.historyList;
	}

	public static String getLastText(AdressActivity activity) {
		return activity.lastText;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.kuda_activity2);
		instance = this;
		app = (myApp) getApplication();
		// Without lunchActivity the stored settings cannot be read, so the screen closes at once.
		if (app.lunchActivity == null) {
			this.finish();
			return;
		}
		// Every later lookup of app.lunchActivity in this class depends on the early return above.
		streets = app.lunchActivity.readPrefString("all_street").split("#");
		TextView headerTextView = (TextView) findViewById(R.id.headerTextView);
		searchView = (MultiAutoCompleteTextView) 
				findViewById(R.id.autoCompleteTextViewSearch);
		// The watcher is attached before setText below, so a prefilled street runs a search at
		// once, just as typing would.
		searchView.addTextChangedListener(this);
		listView = (ListView) findViewById(R.id.AdresslistView);
		if (app.addressDirection.equals("kuda")) {
			headerTextView.setText(getResources().getString(R.string.kuda));
		} else {
			headerTextView.setText(getResources().getString(R.string.otkuda));
		}
		String streetName = getIntent().getStringExtra("street");
		if (streetName == null || streetName.equals("")) {
			if (app.regionName.equals("Набережные Челны")) {
				searchView.setHint("Введите комплекс");
			}
			loadHistory();
		} else {
			try {
				// Only the part before the first comma becomes the search text. For example,
				// "Mira, 12" becomes "Mira".
				streetName = streetName.split(",")[0];
				searchView.setText(streetName);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		int minAutoCompleteWidth = myApp.getDisplayMetrics(this).widthPixels;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public final void showMessage(String title, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(title).setMessage(message).setCancelable(false)
				.setPositiveButton("ОК", new DialogOkListener(AdressActivity.this));
		builder.setInverseBackgroundForced(true);
		AlertDialog alert = builder.create();
		alert.show();
	}

	public void ImageViewSearhOnClick(View view) {
		// The typed text goes to the next screen through the shared app object, not as an intent
		// extra.
		app.addressLine = searchView.getText().toString();
		startActivity(new Intent(this, DetailAdressActivity.class));
	}

	public void favoriteOnClick(View view) {
		startActivity(new Intent(this, FavoriteActivity.class));
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// The delete entry is offered only while the list shows something other than search
		// results, that is, the history adapter.
		if (listView.getAdapter() != searchAdapter)
			menu.add(Menu.NONE, 1, Menu.NONE, R.string.menu_delete);
	}

	/** Deletes the history entry on the server, from the list and from the stored history. */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int position = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position;
		// The map is taken from the list before the thread starts, so the task gets the ids of the
		// removed row.
		HashMap map = (HashMap) historyList.remove(position);
		new Thread(new DeleteAdressHistoryTask(this, (String) map.get("id_adres"), (String) map.get("id_org"))).start();
		((SimpleAdapter) listView.getAdapter()).notifyDataSetChanged();
		try {
			JSONArray all = new JSONArray(app.lunchActivity.readPrefString("adress_history"));
			// Removing the same index from the stored array works because loadHistory builds
			// historyList in array order, one row per element.
			all.remove(position);
			app.lunchActivity.writePrefString("adress_history", all.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return true;
	}

	private void loadHistory() {
		{
			// History is shown only when the "approw" preference is non-empty. Otherwise the list
			// keeps whatever adapter it had.
			if (!app.lunchActivity.readPrefString("approw").equals("")) {
				String historyJson = "[]";
				if (app.lunchActivity != null)
					historyJson = app.lunchActivity.readPrefString("adress_history");
				historyList = new ArrayList();
				try {
					// A JSONException, such as a missing key, ends the loop. The rows read before
					// it stay in the list and are still shown.
					JSONArray array = new JSONArray(historyJson);
					int len = array.length();
					for (int i = 0; i < len; i++) {
						HashMap mapItem = new HashMap();
						JSONObject obj = array.getJSONObject(i);
						mapItem.put("id_org", obj.getString("id_org"));
						mapItem.put("id_adres", obj.getString("id_adres"));
						mapItem.put("region", obj.getString("region"));
						mapItem.put("city", obj.getString("city"));
						mapItem.put("street", obj.getString("street"));
						mapItem.put("dom", obj.getString("dom"));
						mapItem.put("podezd", obj.getString("podezd"));
						// The second line of each row is built from street, house and entrance
						// through myApp.getAdresSumm.
						mapItem.put("summary",
								myApp.getAdresSumm(obj.getString("street"),
										obj.getString("dom"),
										obj.getString("podezd")));
						historyList.add(mapItem);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String from[] = { "city", "summary" };
				int to[] = { R.id.hystorytext1, R.id.hystorytext3 };
				SimpleAdapter simpleAdapter = new SimpleAdapter(this,
						historyList, R.layout.historyitem, from, to);
				// History rows get their own click listener, which replaces the search listener
				// set in showSearchResults.
				listView.setOnItemClickListener(new AdressHistoryItemClickListener(
						AdressActivity.this));
				listView.setAdapter(simpleAdapter);
				final LayoutAnimationController controller = AnimationUtils
						.loadLayoutAnimation(this,
								R.anim.layout_bottom_to_top_slide);
				listView.setLayoutAnimation(controller);
				registerForContextMenu(listView);
			}
		}

	}

	/**
	 * Each row of strArray is laid out as [0] street, [1] idorg (empty for a plain street), [2]
	 * street2, [3] city, [4] region, with optional [5] idstreet and [6] point. Rows with fewer
	 * than five columns are skipped. The method always installs a new searchAdapter and the search
	 * click listener, even when nothing matches.
	 */
	public final void showSearchResults(String strArray[][], CharSequence searchStr) {
		HashMap mapItem;
		ArrayList<HashMap> items;
		String keys[];
		int ids[];
		items = new ArrayList<HashMap>();
		
		// The "clear_list" sentinel leaves items empty, so the list is blanked without reading
		// strArray.
		if (searchStr.equals("clear_list")) {}
		else if (searchStr.length() == 0) {
			for (int i = 0; i < strArray.length; i++) {
				if (strArray[i] != null && strArray[i].length >= 5) {
					mapItem = new HashMap();
					String street = getResources().getString(R.string.street);
					if (app.regionName.equals("Набережные Челны")) {
						street += "/комплекс";
					}
					String object = getResources().getString(R.string.object);
					// With an empty searchStr, contains("") is true for every row, so this branch
					// lists every row that is not null and has at least five columns.
					if (strArray[i][0].toLowerCase().contains(String.valueOf(searchStr).toLowerCase()) ||
						strArray[i][4].toLowerCase().contains(String.valueOf(searchStr).toLowerCase())) {
						if (strArray[i][1].equals("")) {
							mapItem.put("object", street);
						} else
							mapItem.put("object", object);
						mapItem.put("street", strArray[i][0]);
						mapItem.put("idorg", strArray[i][1]);
						mapItem.put("street2", strArray[i][2]);
						mapItem.put("city", strArray[i][3]);
						mapItem.put("region", strArray[i][4]);
						if (strArray[i].length > 5) {
							mapItem.put("idstreet", strArray[i][5]);
						}
						if (strArray[i].length > 6) {
							mapItem.put("point", strArray[i][6]);
						}
						items.add(mapItem);
					}
				}
			}
		} else {
			for (int i = 0; i < strArray.length; i++) {
				if (strArray[i].length >= 5) {
					mapItem = new HashMap();
					if (searchStr.length() > 0) {
						String street = getResources().getString(R.string.street);
						if (app.regionName.equals("Набережные Челны")) {
							street += "/комплекс";
						}
						String object = getResources().getString(R.string.object);
						// Only the street column is matched here, without regard to case. For
						// example, "mi" matches the row "Mira;12;…;City;Region", and because idorg
						// "12" is non-empty the row is labelled with the object string.
						if (strArray[i][0].toLowerCase().contains(String.valueOf(searchStr).toLowerCase())) { 
							if (strArray[i][1].equals("")) {
								mapItem.put("object", street);
							} else
								mapItem.put("object", object);
							mapItem.put("street", strArray[i][0]);
							mapItem.put("idorg", strArray[i][1]);
							mapItem.put("street2", strArray[i][2]);
							mapItem.put("city", strArray[i][3]);
							mapItem.put("region", strArray[i][4]);
							if (strArray[i].length > 5) {
								mapItem.put("idstreet", strArray[i][5]);
							}
							if (strArray[i].length > 6) {
								mapItem.put("point", strArray[i][6]);
							}
							items.add(mapItem);
						}
					}
				} else
					Log.d("adress", "not city");
			}
		}
		keys = new String[] { "object", "street" };
		ids = new int[] { R.id.hystorytext1, R.id.hystorytext3 };
		// resultList keeps the same order as the adapter, so the row at a clicked position can be
		// found in getResultList.
		resultList = items;
		searchAdapter = new SimpleAdapter(this, (ArrayList) items,
				R.layout.historyitem, keys, ids);
		listView.setOnItemClickListener(new AdressItemClickListener(AdressActivity.this));		
		searchAdapter.isEmpty();
		listView.setAdapter(searchAdapter);
		final LayoutAnimationController controller = AnimationUtils
				.loadLayoutAnimation(this,
						R.anim.layout_bottom_to_top_slide);
		listView.setLayoutAnimation(controller);
		registerForContextMenu(listView);
	}

	public void discardOnClick(View view) {
		searchView.setText("");
	}

	/**
	 * The map screen is chosen by the "maptype" preference. An empty value or the OSM string opens
	 * the OSM screen, "Google" opens the Google screen, and any other value opens the default
	 * screen.
	 */
	public void pointOnClick(View view) {
		Intent intent;
		String mapMy = getResources().getString(R.string.OSM);
		String mapType = app.lunchActivity.readPrefString("maptype");
		if (mapType.equals(mapMy) || mapType.equals("")) {
			intent = new Intent(this, MapMyLocationChangeActivityOSM.class);
		} else if (mapType.equals("Google")){
			intent = new Intent(this, MapMyLocationChangeActivityGoogle.class);
		} else {
			intent = new Intent(this, MapMyLocationChangeActivity.class);
		}
		startActivity(intent);
	}

	public void backOnClick(View view) {
		// After leaving the screen, the chosen address for the current direction is reset to empty
		// strings. The check compares addressDirection with the literals by reference.
		super.onBackPressed();
		if (app.addressDirection == "otkuda") {
			app.setFromAddress("", "", "");
		} else if (app.addressDirection == "kuda") {
			app.setToAddress("", "", "");
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (app.addressDirection == "otkuda") {
			app.setFromAddress("", "", "");
		} else if (app.addressDirection == "kuda") {
			app.setToAddress("", "", "");
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		int len = s.length();
		if (len > 0) {
			if (app.useLocalStreets) {
				String streets[] = this.streets;
				// The street list is parsed again on every edit, giving one row per "all_street"
				// entry.
				searchData = new String[this.streets.length][];
				for (int j = 0; j < streets.length; j++) {
					searchData[j] = streets[j].split(";");
				}
				if (searchData[0][0] != null) {
					showSearchResults(searchData, s);
				}
			} else {
				String adress = s.toString();
				Pattern p = Pattern.compile("\\d");
				Matcher m = p.matcher(adress);
				// A suggestion request is created only when the text has a digit anywhere or is
				// longer than two characters. For example, "5" and "abc" qualify, but "ab" does
				// not.
				if (m.find() || adress.length() > 2) {
					// lastText is recorded before the task is created and is exposed through
					// getLastText.
					lastText = adress;
					new AddressSuggestTask(app, searchView.getText().toString(), searchAdapter,  s);
				}
			}
		} else {
			// Clearing first blanks the list. loadHistory then puts the history adapter back, if
			// the "approw" preference allows it.
			showSearchResults(searchData, "clear_list");
			loadHistory();
		}
		lastLength = len;
	}

	@Override
	public void afterTextChanged(Editable s) {

	}
}
