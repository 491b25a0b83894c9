/*
 * Takes a house number for the street already chosen in the shared myApp object, for the pickup
 * ("otkuda") or destination ("kuda") direction. onCreate shows the street, prefixed by its city
 * when that city differs from app.regionName, and constructs a DomSearchThread for that street and
 * city. Typing refilters app.searchResults through showDomList. The search button stores the
 * house. A pickup then goes to the app's entrance dialog, while a destination builds fullAddress,
 * saves history and opens lunchActivity. Back returns to AdressActivity.
 */
package telsanix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.DomKeyListener;
import unnamed.DomCancelClickListener;
import unnamed.DomPodezdChoiceListener;
import unnamed.DomItemClickListener;
import unnamed.DomSearchThread;

import telsanix.all.R;
import telsanix.all.myApp;

/**
 * House-number entry screen. Typing filters app.searchResults by prefix into the list.
 */
public class DomActivity extends Activity implements TextWatcher {

	public Handler handler = new Handler();
	public myApp app;
	public static DomActivity instance = null;
	ArrayAdapter adapter = null;
	
	MultiAutoCompleteTextView searchView;
	private TextView streetView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.dom_activity);
		instance = this;

		app = (myApp) getApplication();
		
		streetView = (TextView) findViewById(R.id.textStreet);
		searchView = (MultiAutoCompleteTextView) findViewById(R.id.searchTextView);
		searchView.addTextChangedListener(this);
		
		String streetStr = getResources().getString(R.string.sokr_street);
		
		if (app.addressDirection.equals("otkuda")) {		
			// The street shows with only its abbreviation when its city is the region city; for
			// any other city the city name is put first.
			if(app.fromCity.equals(app.regionName)){			
				streetView.setText(streetStr+" "+app.fromStreet);
			}else{				
				streetView.setText(app.fromCity+" "+streetStr+" "+app.fromStreet);				
			}	
		}else if(app.addressDirection.equals("kuda")){	
			if(app.toCity.equals(app.regionName)){			
				streetView.setText(streetStr+" "+app.toStreet);
			}else{				
				streetView.setText(app.toCity+" "+streetStr+" "+app.toStreet);				
			}				
		}
		if (app.addressDirection.equals("otkuda")) {
		// Constructed for the street and city of the current direction; nothing is constructed
		// when addressDirection is neither value.
		new DomSearchThread(app, app.fromStreet, app.fromCity);
		}else if (app.addressDirection.equals("kuda")) {
		new DomSearchThread(app, app.toStreet, app.toCity);
		}
	}

	@Override
	protected void onDestroy() {	
		super.onDestroy();
	}
	
	/**
	 * setCancelable(false) stops the back key from cancelling the dialog by itself; key presses go
	 * to DomKeyListener, and the caller gets the dialog to dismiss later.
	 */
	public final ProgressDialog showProgressDialog(String msg) {
		ProgressDialog result = new ProgressDialog(this);
		result.setMessage(msg);
		result.setCancelable(false);
		result.onBackPressed();
		result.setOnKeyListener(new DomKeyListener(this));
		
		result.show();
		return result;
	}

	@Override
	public void onBackPressed() {
		// Back reopens the street search, passing this screen's "findtext" extra on as "street";
		// the value is null when the extra was not supplied.
		Intent intent = new Intent(instance, AdressActivity.class);
		String search = getIntent().getStringExtra("findtext");
		intent.putExtra("street", search);
		instance.startActivity(intent);
		finish();
	}
	
	public final void showAlert(String title, String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Clicks on the single positive button go to DomCancelClickListener.
		builder.setTitle(title).setMessage(msg).setCancelable(false)
				.setPositiveButton("\u041e\u041a", new DomCancelClickListener(this));
		builder.setInverseBackgroundForced(true);
		AlertDialog alert = builder.create();
		alert.show();
	}

	public final void showEntranceDialog() {
		String privatedom;// частный дом
		String office; // офис
		String onePodezd;
		String podezdSuffix;
		String setNumberPodezd; // ВЫБЕРИТЕ НОМЕР ПОДЕЗДА
		String lastPodezd;
		
		privatedom = getResources().getString(R.string.private_dom);
		office = getResources().getString(R.string.office);
		onePodezd = getResources().getString(R.string.one_podezd_dom);
		podezdSuffix = getResources().getString(R.string.th_podezd);
		setNumberPodezd = getResources().getString(R.string.set_number_podezd);
		lastPodezd = getResources().getString(R.string.last_podezd);
				
		// Four fixed choices come first, then 19 numbered entrances: i runs from 4 to 22, so i - 3
		// gives 1 to 19, each joined to the suffix.
		String[] items = new String[23];
		// заполних массив
		items[0] = privatedom;// частный дом
		items[1] = office; // офис
		items[2] = onePodezd;
		items[3] = lastPodezd;// последний
		
		for (int i=4; i<items.length; i++) {
			items[i] =String.valueOf(i-3)+ podezdSuffix;
		}

		AlertDialog.Builder podezdAlert = new AlertDialog.Builder(this);
		podezdAlert.setTitle(setNumberPodezd);
		podezdAlert.setIcon(R.drawable.city);
		// -1 leaves nothing preselected; the listener receives the chosen index and the same items
		// array.
		podezdAlert.setSingleChoiceItems(items, -1,
				new DomPodezdChoiceListener(this, items));
		
		AlertDialog alert = podezdAlert.create();
		
		alert.show();
	}

	public void ImageViewSearhOnClick(View v) {
		
		// Leading and trailing spaces are removed before the empty check and before storing, so "
		// " counts as empty.
		String houseValue = searchView.getText().toString().trim();
		
		if (houseValue.trim().length() == 0) {
				// если не указан дом
			showAlert(getResources().getString(R.string.enter_error),
					getResources().getString(R.string.dom_not_null));		
		} else {
			
			if (app.addressDirection.equals("otkuda")) {
				app.fromDom = houseValue;
				// The pickup goes on through the app's entrance dialog rather than this class's
				// showEntranceDialog.
				app.showEntranceDialog(this);
					
			}else if (app.addressDirection.equals("kuda")) {
				app.toDom = houseValue;
				// A destination needs no entrance choice here: the address is built and saved to
				// history at once, then lunchActivity replaces this screen.
				app.fullAddress = myApp.shortAdres(app.toStreet,
						app.toDom, app.toKorpus, app.toStroenie, app.toPodezd);
				app.saveHistory(app.toStreet, app.toDom, app.toRegion,
						app.toCity, app.toPodezd, "", app.fullAddress,
						app.toIdStreet, app.toOrgId);
				Intent intent = new Intent(instance, lunchActivity.class);
				instance.startActivity(intent);
				finish();

			}
		}
	}

	public final void showDomList(String[] items, String value) {

		ArrayList<Map<String, String>> data = new ArrayList<Map<String, String>>();
		// Matching is a case-insensitive prefix test: items "10", "12", "2" with value "1" give
		// "10" and "12", and a blank value keeps every item.
		for (int i = 0; i < items.length; i++) {
			// The blank test trims value but the prefix test does not, so a value with a leading
			// space matches only items that also start with one.
			if (value.trim().length() > 0
					&& items[i].toLowerCase().startsWith(value.toLowerCase())) {
				Map<String, String> m = new HashMap<String, String>();
				// The "object" entry is always empty, so hystorytext1 shows nothing and the house
				// number shows in hystorytext3.
				m.put("object", "");
				m.put("street", items[i]);
				data.add(m);
			} else if (value.trim().length() == 0) {

				Map<String, String> m = new HashMap<String, String>();
				m.put("object", "");
				m.put("street", items[i]);
				data.add(m);
			}
		}

		String[] from = { "object", "street" };

		// массив ID View-компонентов, в которые будут вставлять данные
		int[] to = { R.id.hystorytext1, R.id.hystorytext3 };

		// Each call builds a new adapter and click listener and replays the slide-in animation on
		// the list.
		SimpleAdapter adapter = new SimpleAdapter(this, data,
				R.layout.historyitem, from, to);

		ListView list = (ListView) findViewById(R.id.AdresslistView);
		list.setOnItemClickListener(new DomItemClickListener(this));

		if (!adapter.isEmpty()) {
		}
		list.setAdapter(adapter);
		list.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(this,
				R.anim.layout_bottom_to_top_slide));
		registerForContextMenu(list);
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
		// The list stays unchanged until searchResults has been filled.
		if (app.searchResults != null) {
			showDomList(app.searchResults, s.toString());
		}	
	}
}
