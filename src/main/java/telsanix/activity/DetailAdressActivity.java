/*
 * Edits the street, house and extra parts of either the pickup ("otkuda") or destination ("kuda")
 * address held in the shared myApp object. onCreate looks up the fields, sizes the four short ones
 * to a quarter of the screen each, and prefills them by splitting app.addressLine.
 * buttonMakeOrderOnClick copies the fields into the matching app fields and requires a street and
 * a house. It then builds app.fullAddress and saves it to history, and to favorites when the
 * favorite mark is selected, before opening MainActivity. The street field's input type is
 * TYPE_NULL; its taps go to DetailAdressInputTypeClickListener and its text changes go to
 * DetailAdressTextWatcher.
 */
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
 * Detail form for the street, house, korpus, stroenie, podezd and comment. app.addressDirection selects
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
	/**
	 * Favorite state is held in the view's selected flag, not a checked flag, and
	 * buttonMakeOrderOnClick reads isSelected.
	 */
	private CheckedTextView favoriteCheck;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The watcher is kept in a field so onDestroy can remove the same instance from
		// searchEdit.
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
		
	
		// The comment field is hidden only for the destination, and INVISIBLE keeps its space in
		// the layout. Destination saves always pass an empty comment.
		if (app.addressDirection.equals("kuda")) {
			commentEdit.setVisibility(View.INVISIBLE);
		}else{
			commentEdit.setVisibility(View.VISIBLE);
		}
		
		favoriteCheck = (CheckedTextView) findViewById(R.id.checkBoxFavorits);
				
		// Each short field takes a quarter of the screen width less 4 pixels, so 720 pixels gives
		// 720/4 - 4 = 176.
		int width =(displaymetrics.widthPixels/4)-4;		
		domEdit.setWidth(width);
		korpusEdit.setWidth(width);
		stroenieEdit.setWidth(width);
		podezdEdit.setWidth(width);
				
		findViewById(R.id.headerTextView);

		searchEdit = (EditText) findViewById(R.id.searchTextView);	
		searchEdit.addTextChangedListener(watcher);
		inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		
		
		// TYPE_NULL keeps a tap from bringing up the soft keyboard by itself; what a tap does is
		// left to the click listener set next.
		searchEdit.setInputType(InputType.TYPE_NULL);
		searchEdit.setOnClickListener(new DetailAdressInputTypeClickListener(this));
		
		LinearLayout searchLayout = (LinearLayout) findViewById(R.id.searchLayout);
		LinearLayout domLayout = (LinearLayout) findViewById(R.id.domLayout);
		searchLayout.setBackgroundDrawable(drawable);
		domLayout.setBackgroundDrawable(drawable);
		
		// Runs last because it writes into the fields found above.
		fillAddressFields();
	}
	
	/**
	 * Splits app.addressLine on commas. Part 0 is the street and part 1 the house; any later parts
	 * are ignored. Part 1 is split on the korpus abbreviation, otherwise on "/", otherwise on the
	 * stroenie abbreviation. split treats these abbreviations as regular expressions. For example,
	 * "Lenina, 12/3" gives house "12" and korpus "3".
	 */
	private void fillAddressFields(){
		
		// With a null addressLine nothing is prefilled.
		if(app.addressLine!=null){
		
		String adress = app.addressLine;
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
					
					// Exactly two pieces are needed. If the abbreviation ends the text, split
					// drops the trailing empty piece, the length is 1, and the whole part goes
					// into the house field.
					if(stringCopr.length==2){						
						domEdit.setText(stringCopr[0].trim());
						
						if(stringCopr[1].contains(sokrstroenie)){
							
							String[] stringstroenie = stringCopr[1].trim().split(sokrstroenie);
							
							// If the stroenie split does not give two pieces, only the house is
							// filled, and korpus and stroenie keep their current text.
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
						// The same rules as the korpus branch apply with "/" as separator. "12/3 "
						// followed by the stroenie abbreviation and "1" fills house "12", korpus
						// "3" and stroenie "1".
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
						
					if(stringArray[1].contains(sokrstroenie)){
						
						// Without a korpus abbreviation or "/", the part splits straight into
						// house and stroenie; a part with neither goes whole into the house field.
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
		// Detaches the watcher created in onCreate so it no longer receives text changes from
		// searchEdit.
		searchEdit.removeTextChangedListener(watcher);
	}
	
	public void checkBoxFavoritsOnClick(View _view) {
		// Each tap swaps the selected state and the check-mark image together.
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
	 * podezd abbreviation and "3". The stroenie value is prefixed with the stroenie abbreviation.
	 */
	private String buildAddressString(String street, String dom, String korpus,
			String stroenie, String podezd) {
		String sokrStroenie = getResources().getString(R.string.sokr_stroenie);
		String sokrPodezd = getResources().getString(R.string.sokr_podezd);
		String korpusStr = korpus.length() > 0 ? "/" + korpus : "";
		String stroenieStr = stroenie.length() > 0 ? " " + sokrStroenie + stroenie : "";
		String podezdStr = podezd.length() > 0 ? " " + sokrPodezd + podezd : "";
		String domStr = dom.length() > 0 ? ", " + dom : "";

		return street + domStr + korpusStr + stroenieStr + podezdStr;
	}

	public void buttonMakeOrderOnClick(View v) {
		boolean haveAdress=false;
		
		// The intent is built up front but only started when the address passes the checks below.
		Intent intent=new Intent(instance, MainActivity.class);

		// Fields are copied into app before validation, so typed text stays in app even when the
		// checks below fail and the screen stays open.
		if(app.addressDirection.equals("otkuda")){
			
			app.fromStreet=searchEdit.getText().toString();
			app.fromDom=domEdit.getText().toString();
			app.fromKorpus=korpusEdit.getText().toString();
			app.fromStroenie=stroenieEdit.getText().toString();
			app.fromPodezd=podezdEdit.getText().toString();
			app.fromComment=commentEdit.getText().toString();
			app.fromPoint="get";
					
		}else if(app.addressDirection.equals("kuda")){
			
			app.toStreet=searchEdit.getText().toString();
			app.toDom=domEdit.getText().toString();
			app.toKorpus=korpusEdit.getText().toString();
			app.toStroenie=stroenieEdit.getText().toString();
			app.toPodezd=podezdEdit.getText().toString();
			app.toPoint="get";
		}
		
		String streetStr = getResources().getString(R.string.set_street2);
		String domStr = getResources().getString(R.string.set_dom);

		// A direction passes when both its street and house are non-empty. Otherwise only the
		// first missing one is reported, street before house.
		if (app.addressDirection.equals("otkuda")
				&& app.fromStreet.length() != 0
				&& app.fromDom.length() != 0) {	
			
			haveAdress = true;
		}else if (app.addressDirection.equals("kuda")
				&& app.toStreet.length() != 0
				&& app.toDom.length() != 0) {
			
			haveAdress = true;
		}		
			else {
				if (app.addressDirection.equals("otkuda")) {
				
					if (app.fromStreet.length() == 0) {
						Toast.makeText(this, streetStr, Toast.LENGTH_LONG).show();
					} else if (app.fromDom.length() == 0) {						
						Toast.makeText(this, domStr, Toast.LENGTH_LONG).show();
					}
							
				}
				else if (app.addressDirection.equals("kuda")) {
					
					if (app.toStreet.length() == 0) {
						Toast.makeText(this, streetStr, Toast.LENGTH_LONG).show();
					} else if (app.toDom.length() == 0) {
						Toast.makeText(this, domStr, Toast.LENGTH_LONG).show();
					}
						
				}
				else {
					// When addressDirection is neither value, the order goes on to MainActivity with
					// nothing stored, saved or built.
					haveAdress = true;
				}
			}
		
			if(haveAdress)
			{

				// History is saved for every accepted address; favorites only when the mark is
				// selected, with the same values and fullAddress.
				if(app.addressDirection.equals("otkuda"))
				{					
					app.fullAddress = buildAddressString(app.fromStreet, app.fromDom, app.fromKorpus, app.fromStroenie, app.fromPodezd);				
					app.saveHistory(app.fromStreet, app.fromDom, app.fromKorpus, app.fromStroenie, app.fromPodezd, app.fromComment ,app.fullAddress, app.fromIdStreet, app.fromOrgId);
					if(favoriteCheck.isSelected()){
						
						app.saveFavorite(app.fromStreet, app.fromDom, app.fromKorpus, app.fromStroenie, app.fromPodezd, app.fromComment, app.fullAddress,app.fromIdStreet, app.fromOrgId);
					}
				}else if (app.addressDirection.equals("kuda")){			
					app.fullAddress = buildAddressString(app.toStreet, app.toDom, app.toKorpus, app.toStroenie, app.toPodezd);
					// The destination's comment field is hidden, so an empty string is stored in
					// its place.
					app.saveHistory(app.toStreet, app.toDom, app.toKorpus, app.toStroenie, app.toPodezd,"",app.fullAddress, app.toIdStreet, app.toOrgId);
					if(favoriteCheck.isSelected()){
						app.saveFavorite(app.toStreet, app.toDom, app.toKorpus, app.toStroenie, app.toPodezd,"", app.fullAddress, app.toIdStreet, app.toOrgId);
					}					
				}
					// Starts MainActivity and then finishes, so going back from MainActivity does
					// not return to this form.
					instance.startActivity(intent);
					finish();		
									
			}
		
	}
}
