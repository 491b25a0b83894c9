/*
 * Builds a checkable row for each tariff held in the shared myApp object and stores each on/off
 * choice per region in the settings database. onCreate reads the parallel arrays tarifIds,
 * tarifNames and tarifPrices and gives each row the tariff id and its checkbox that id plus 100.
 * onClick turns a click on either view back into the tariff id. saveOption then flips the stored
 * flag between "t" and "f", or inserts "t" when no row exists for that option and app.regionName.
 */
package telsanix.activity;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import unnamed.SettingsDatabase;

import telsanix.all.R;
import telsanix.all.myApp;

public class ChoiceTarifsActivity extends Activity implements OnClickListener {

	private ArrayAdapter adapter = null;
	public static ChoiceTarifsActivity instance = null;

	private LinearLayout tarifsLayout;
	myApp app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.chose_tarifs_activity);
		instance = this;		
		
		((TextView) findViewById(R.id.headerTextView))
				.setText("Выбор тарифов");

		tarifsLayout = (LinearLayout) findViewById(R.id.LinearLayoutTarif);
		app = (myApp) getApplication();

		// When the name array is present but empty, tariffs are loaded first. The loop bound is
		// read after that call, so it uses whatever array the call leaves in tarifNames.
		if (app.tarifNames != null) {
			if (app.tarifNames.length == 0) {
				app.loadTariffsAndOptions();
			}

			for (int i = 0, size = app.tarifNames.length; i < size; i++) {
				if (app.tarifNames[i] != null) {

					int id = app.tarifIds[i];
					String tarifName = app.tarifNames[i];
					String tarifSumm = app.tarifPrices[i];

					// Each row gets its own drawable over the app background bitmap, tiled in both
					// directions.
					Bitmap background = app.getBackgroundBitmap(app.getDisplayMetrics(this));
					BitmapDrawable drawable = new BitmapDrawable(background);
					drawable.setTileModeXY(android.graphics.Shader.TileMode.REPEAT, android.graphics.Shader.TileMode.REPEAT);

					LinearLayout tarifLayout = new LinearLayout(this);

					tarifLayout.setOrientation(LinearLayout.HORIZONTAL);

					LayoutParams fillLayout = new LayoutParams(
							LayoutParams.FILL_PARENT,
							LayoutParams.WRAP_CONTENT);
					LayoutParams wrapContent = new LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);

					LayoutParams  fillParent = 	new LayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);

					
					tarifLayout.setLayoutParams(fillLayout);
					tarifLayout.setBackgroundDrawable(drawable);
					tarifLayout.setOnClickListener(this);
					
					// The row id and the checkbox id (id + 100) let onClick map either view back
					// to the tariff: tariff 7 gives checkbox 107, and a click on 107 saves option
					// "7".
					tarifLayout.setId(id);
					
					CheckBox checkBox = new CheckBox(this);

					checkBox.setLayoutParams(wrapContent);
					checkBox.setOnClickListener(this);
					// одинаковые по смыслу id тарифа и его чекбокса связаны
					checkBox.setId(id+100);
					
					// Only the stored flag "t" shows as checked; any other flag leaves the box
					// clear.
					if(app.getOptionFlag(id).equals("t")){		
						checkBox.setChecked(true);
					}else
					{
						checkBox.setChecked(false);
					}

					tarifLayout.addView(checkBox);

					TableLayout tableTarifLayout = new TableLayout(this);
					tableTarifLayout.setLayoutParams(fillParent);

					TableRow rowName = new TableRow(this);
					rowName.setGravity(Gravity.CENTER_HORIZONTAL);

					TextView textViewName = new TextView(this);
					textViewName.setText(tarifName);
					textViewName.setTextSize(20);

					rowName.addView(textViewName);

					TableRow rowSumm = new TableRow(this);
					rowSumm.setLayoutParams(wrapContent);

					TextView textViewSumm = new TextView(this);

					textViewSumm.setText(tarifSumm);
					textViewSumm.setTextSize(12);

					rowSumm.addView(textViewSumm);

					tableTarifLayout.addView(rowName);
					tableTarifLayout.addView(rowSumm);

					tarifLayout.addView(tableTarifLayout, fillParent);

					tarifsLayout.addView(tarifLayout);
				}
			}
		}
	}

	public void backOnClick(View v) {
		super.onBackPressed();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	public void onClick(View view) {
		
		int checkId;
		
		// Checkbox clicks are told apart from row clicks by the view's class name. The CheckBox
		// has already toggled itself before this listener runs, so only the stored flag is flipped
		// here.
		if (view.getClass().getName().contains("CheckBox")) {
			checkId=view.getId() - 100;
			saveOption(String.valueOf(checkId));	
				
		} else {
			checkId=view.getId() + 100;
			// A row click finds its checkbox among the row's children by id + 100 and flips it by
			// hand, so the box matches the flag that saveOption is about to flip.
			CheckBox checkBox = (CheckBox) view.findViewById(checkId);
			
			if (checkBox != null && checkBox.isChecked()) {	
				checkBox.setChecked(false);
			}
				else{
					checkBox.setChecked(true);
				}
			
			saveOption(String.valueOf(view.getId()));
		}

	}

	
	private void saveOption(String optionId){
		
		final SettingsDatabase dbHelper = app.getDbHelper();
				
		// Looks up the setting row for this option in the current region. This code reads column 3
		// as the flag and passes columns 0, 1, 2 and 4 back unchanged on update.
		Cursor cursor = dbHelper.querySettingValues("id_option='"	+ optionId + "' and city='" + app.regionName + "'");
		int count = cursor.getCount();

		if (count > 0) {	
			cursor.moveToFirst();

				String newFlag = "";
				
				String oldFlag = cursor.getString(3);
					
				// A stored flag other than "t" or "f" is written back as an empty string.
				if(oldFlag.equals("t")){
					newFlag ="f";
				}else if (oldFlag.equals("f")){
					newFlag ="t";
				}
				
				dbHelper.updateSettingValue(cursor.getLong(0), cursor.getString(1), cursor.getString(2), newFlag, cursor.getString(4));
			
		} 
		else{
			// With no stored row for this option and region, the first click stores the option as
			// on.
			dbHelper.insertSettingValue(app.regionName, optionId, "t", "");
		}
		cursor.close();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Each click was saved as it happened, so closing the screen needs no further write.
	 */
	public void buttonReadyOnClick(View v) {
		finish();

	}
}
