package telsanix.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import unnamed.DetailAdressTextWatcher;
import unnamed.DetailAdressInputTypeClickListener;

import telsanix.all.R;
import telsanix.all.myApp;

/**
 * Detail form for the street, house, korpus, stroenie, podezd and comment. app.adressDir selects
 * which set of app fields is read and written: "otkuda" or "kuda".
 */
public class DetailAdressActivity extends Activity {

	public Handler handler = new Handler();
	private myApp app;
	public static DetailAdressActivity instance = null;
	public ArrayAdapter adapter = null;
	public 	EditText searchEdit;
	EditText domEdit;
	EditText korpusEdit;
	EditText stroenieEdit;
	EditText podezdEdit;
	private EditText commentEdit;
	private InputMethodManager inputManager;
	private TextWatcher watcher;
	private CheckedTextView favoriteCheck;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// onDestroy removes this same instance from searchEdit, so the field must keep referring
		// to it.
		watcher = new DetailAdressTextWatcher(this);
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.detail_adress_activity);
		instance = this;

		app = (myApp) getApplication();
		DisplayMetrics displaymetrics = app.getDisplayMetrics(this); 
		Bitmap background =app.getBackgroundBitmap(displaymetrics); 
		BitmapDrawable drawable = new BitmapDrawable(background);
		drawable.setTileModeXY(android.graphics.Shader.TileMode.REPEAT, android.graphics.Shader.TileMode.REPEAT);

		domEdit = (EditText) findViewById(R.id.domTextView);
		korpusEdit = (EditText) findViewById(R.id.korpusTextView);
		stroenieEdit = (EditText) findViewById(R.id.stroenieTextView);
		podezdEdit = (EditText) findViewById(R.id.podezdTextView);
		commentEdit= (EditText) findViewById(R.id.comentText);
		
	
		// The comment field is shown only for "otkuda"; for "kuda" no comment is stored and
		// history gets "".
		if (app.adressDir.equals("kuda")) {
			commentEdit.setVisibility(View.INVISIBLE);
		}else{
			commentEdit.setVisibility(View.VISIBLE);
		}
		
		favoriteCheck = (CheckedTextView) findViewById(R.id.checkBoxFavorits);
				
		// The four house fields share one row, and each takes a quarter of the screen width minus
		// 4 px. A 480 px screen gives 116 px each.
		int width =(displaymetrics.widthPixels/4)-4;		
		domEdit.setWidth(width);
		korpusEdit.setWidth(width);
		stroenieEdit.setWidth(width);
		podezdEdit.setWidth(width);
				
		findViewById(R.id.headerTextView);

		searchEdit = (EditText) findViewById(R.id.searchTextView);	
		inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		
		
		// With TYPE_NULL the soft keyboard does not open on focus; typing is started from the
		// click listener.
		searchEdit.setInputType(InputType.TYPE_NULL);
		searchEdit.setOnClickListener(new DetailAdressInputTypeClickListener(this));
		
		LinearLayout searchLayout = (LinearLayout) findViewById(R.id.searchLayout);
		LinearLayout domLayout = (LinearLayout) findViewById(R.id.domLayout);
		searchLayout.setBackgroundDrawable(drawable);
		domLayout.setBackgroundDrawable(drawable);
		
		fillAddressFields();
	}
	
	/**
	 * Splits app.adressLine on commas. Part 0 is the street and part 1 the house; any later parts
	 * are ignored. Part 1 is split on the korpus abbreviation, otherwise on "/", otherwise on the
	 * stroenie abbreviation. split treats these abbreviations as regular expressions. For example,
	 * "Lenina, 12/3" gives house "12" and korpus "3".
	 */
	private void fillAddressFields(){
		
		if(app.adressLine!=null){
		
		String adress = app.adressLine;
		String[] stringArray = adress.split(",");
		
		String sokrkorp = getResources().getString(R.string.sokr_korpus);
		String sokrstroenie = getResources().getString(R.string.sokr_stroenie);
		for (int i = 0; i < stringArray.length; i++) {
			
			if(i==0){
				
				searchEdit.setText(stringArray[0]);
			}
			if(i==1){				
				
				if(stringArray[1].contains(sokrkorp)){					
					String[] stringCopr = stringArray[1].split(sokrkorp);
					
					// Anything but exactly two pieces puts all of part 1 into the house field. An
					// abbreviation at the very end gives one piece, because split drops trailing
					// empty strings.
					if(stringCopr.length==2){						
						domEdit.setText(stringCopr[0].trim());
						
						if(stringCopr[1].contains(sokrstroenie)){
							
							String[] stringstroenie = stringCopr[1].trim().split(sokrstroenie);
							
							// If the stroenie split is not exactly two pieces, neither korpus nor
							// stroenie is filled; only the house set above remains.
							if(stringstroenie.length==2){
								korpusEdit.setText(stringstroenie[0].trim());
								stroenieEdit.setText(stringstroenie[1].trim());
							}
						}else
						{
							korpusEdit.setText(stringCopr[1].trim());							
						}
					}else{
						domEdit.setText(stringArray[1].trim());
					}
				}else
					if(stringArray[1].contains("/")){					
						String[] stringCopr = stringArray[1].split("/");						
						
						if(stringCopr.length==2){		
							domEdit.setText(stringCopr[0].trim());
							
							if(stringCopr[1].contains(sokrstroenie)){
								
								String[] stringstroenie = stringCopr[1].trim().split(sokrstroenie);
								
								if(stringstroenie.length==2){
									korpusEdit.setText(stringstroenie[0].trim());
									stroenieEdit.setText(stringstroenie[1].trim());
								}
							}else
							{
								korpusEdit.setText(stringCopr[1].trim());							
							}
						}else{
							domEdit.setText(stringArray[1].trim());
						}
					}else{					
						
					// With no korpus marker, the text after the stroenie abbreviation goes to
					// stroenie and korpus stays empty.
					if(stringArray[1].contains(sokrstroenie)){
						
						String[] stringstroenie = stringArray[1].trim().split(sokrstroenie);
						
						if(stringstroenie.length==2){
							domEdit.setText(stringstroenie[0].trim());
							stroenieEdit.setText(stringstroenie[1].trim());
						}
					}else{
						domEdit.setText(stringArray[1].trim());	
					}						
				}
			}
		}
	}	 
	}

	@Override
	protected void onDestroy() {	
		super.onDestroy();
		searchEdit.removeTextChangedListener(watcher);
	}
	
	/**
	 * The favorite state lives in the selected flag, not the checked flag, and the check mark
	 * image is swapped by hand to match it.
	 */
	public void checkBoxFavoritsOnClick(View _view) {
		if(favoriteCheck.isSelected()){
			favoriteCheck.setSelected(false);
			favoriteCheck.setCheckMarkDrawable(R.drawable.btn_check_off);
		}else{
			favoriteCheck.setSelected(true);
			favoriteCheck.setCheckMarkDrawable(R.drawable.btn_check_on);
		}
	}	

	/**
	 * Empty parts are omitted. ("Lenina", "5", "2", "", "3") gives "Lenina, 5/2 " followed by the
	 * podezd abbreviation and "3". The single value is prefixed with the stroenie abbreviation.
	 */
	private String buildAddressString(String strTow, String home, String corp,
			String single, String floor) {
		String sokrCorp = getResources().getString(R.string.sokr_stroenie);
		String sokrPodezd = getResources().getString(R.string.sokr_podezd);
		String corpStr = corp.length() > 0 ? "/" + corp : "";
		String podezdStr = single.length() > 0 ? " " + sokrCorp + single : "";
		String floorStr = floor.length() > 0 ? " " + sokrPodezd + floor : "";
		String homeStr = home.length() > 0 ? ", " + home : "";
		String result = strTow + homeStr + corpStr + podezdStr + floorStr;

		return result;
	}

	public void buttonMakeOrderOnClick(View v) {
		boolean haveAdress=false;
		
		Intent intent=new Intent(instance, MainActivity.class);

		if(app.adressDir.equals("otkuda")){
			
			app.FromAdres=searchEdit.getText().toString();
			app.DomFrom=domEdit.getText().toString();
			app.CorpFrom=korpusEdit.getText().toString();
			app.SingleFrom=stroenieEdit.getText().toString();
			app.FloorFrom=podezdEdit.getText().toString();
			app.commentFrom=commentEdit.getText().toString();
					
		}else if(app.adressDir.equals("kuda")){
			
			app.ToAdres=searchEdit.getText().toString();
			app.DomTo=domEdit.getText().toString();
			app.CorpTo=korpusEdit.getText().toString();
			app.SingleTo=stroenieEdit.getText().toString();
			app.FloorTo=podezdEdit.getText().toString();
		}
		
		String commentStr = getResources().getString(R.string.set_street2);
		String domStr = getResources().getString(R.string.set_dom);

		// Street and house must both be non-empty. Otherwise a toast names the first missing one
		// and the screen stays open.
		if (app.adressDir.equals("otkuda")
				&& app.FromAdres.length() != 0
				&& app.DomFrom.length() != 0) {	
			
			haveAdress = true;
		}else if (app.adressDir.equals("kuda")
				&& app.ToAdres.length() != 0
				&& app.DomTo.length() != 0) {
			
			haveAdress = true;
		}		
			else {
				if (app.adressDir.equals("otkuda")) {
				
					if (app.FromAdres.length() == 0) {
						Toast.makeText(this, commentStr, Toast.LENGTH_LONG).show();
					} else if (app.DomFrom.length() == 0) {						
						Toast.makeText(this, domStr, Toast.LENGTH_LONG).show();
					}
							
				}
				else if (app.adressDir.equals("kuda")) {
					
					if (app.ToAdres.length() == 0) {
						Toast.makeText(this, commentStr, Toast.LENGTH_LONG).show();
					} else if (app.DomTo.length() == 0) {
						Toast.makeText(this, domStr, Toast.LENGTH_LONG).show();
					}
						
				}
				else {
					// When adressDir is neither value, the order goes on to MainActivity with
					// nothing stored, saved or built.
					haveAdress = true;
				}
			}
		
			if(haveAdress)
			{

				if(app.adressDir.equals("otkuda"))
				{					
					app.full_Adress = buildAddressString(app.FromAdres, app.DomFrom, app.CorpFrom, app.SingleFrom, app.FloorFrom);				
					app.saveHistory(app.FromAdres, app.DomFrom, app.CorpFrom, app.SingleFrom, app.FloorFrom, app.commentFrom ,app.full_Adress, app.FromFlatId, app.FromRegionId);
					// A favorite is saved only when the check is selected; history is saved every
					// time.
					if(favoriteCheck.isSelected()){
						
						app.saveFavorite(app.FromAdres, app.DomFrom, app.CorpFrom, app.SingleFrom, app.FloorFrom, app.commentFrom, app.full_Adress,app.FromFlatId, app.FromRegionId);
					}
				}else if (app.adressDir.equals("kuda")){			
					app.full_Adress = buildAddressString(app.ToAdres, app.DomTo, app.CorpTo, app.SingleTo, app.FloorTo);
					app.saveHistory(app.ToAdres, app.DomTo, app.CorpTo, app.SingleTo, app.FloorTo,"",app.full_Adress, app.ToFlatId, app.ToRegionId);
					if(favoriteCheck.isSelected()){
						app.saveFavorite(app.ToAdres, app.DomTo, app.CorpTo, app.SingleTo, app.FloorTo,"", app.full_Adress, app.ToFlatId, app.ToRegionId);
					}					
				}
					instance.startActivity(intent);
					finish();		
									
			}
		
	}
}
