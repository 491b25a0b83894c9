/*
 * Drives the main taxi order screen. It shows the pickup, destination, time, options, comment,
 * surcharge, bonus and price rows, opens dialogs and other activities to edit them, and sends the
 * order either through OrderCreator or as a prepared SMS text. Most state lives on the shared
 * myApp object and in string settings read through app.lunchActivity, so each resume re-reads that
 * state and redraws the rows. onResume registers location listeners that onPause removes, checks
 * that a service and referral are set up, and, outside SMS mode, calls checkPendingOrder to get a
 * price when the order details change. The surcharge and bonus dialogs share the dialog field with
 * the step methods, which write into whichever dialog is open.
 */
package telsanix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Telephony;
import android.text.InputFilter;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.codeslap.dateslider.AlternativeDateSlider;
import com.codeslap.dateslider.CustomDateSlider;
import com.codeslap.dateslider.DateSlider;
import com.codeslap.dateslider.DateTimeSlider;
import com.codeslap.dateslider.DefaultDateSlider;
import com.codeslap.dateslider.MonthYearDateSlider;
import com.codeslap.dateslider.TimeSlider;

import java.util.Calendar;

import unnamed.DaySetListener;
import unnamed.MainDispatchThread;
import unnamed.ClearTextClickListener;
import unnamed.TextInputConfirmListener;
import unnamed.DecreaseNakrutkaClickListener;
import unnamed.IncreaseNakrutkaClickListener;
import unnamed.DismissAfterPickClickListener;
import unnamed.DismissAfterPickKeyListener;
import unnamed.ConfirmSelectionClickListener;
import unnamed.MonthYearSetListener;
import unnamed.AltDecreaseNakrutkaClickListener;
import unnamed.AltIncreaseNakrutkaClickListener;
import unnamed.DismissClickListener;
import unnamed.DismissKeyListener;
import unnamed.EnableFlagClickListener;
import unnamed.NoOpDialogListener;
import unnamed.LocationSendThread;
import unnamed.TimeSetListener;
import unnamed.ApplyBonusClickListener;
import unnamed.DecreaseBonusClickListener;
import unnamed.IncreaseBonusClickListener;
import unnamed.ResetBonusClickListener;
import unnamed.ResetBonusKeyListener;
import unnamed.DismissDialogClickListener;
import unnamed.DismissDialogKeyListener;
import unnamed.PhoneNumberInputListener;
import unnamed.IgnoreDialogListener;
import unnamed.DateTimeSetListener;
import unnamed.SaveTextClickListener;
import unnamed.CancelDialogListener;
import unnamed.TargetAnimationRunnable;
import unnamed.ServerPollThread;
import unnamed.BonusFetchThread;
import unnamed.LocationChangeListener;
import unnamed.GpsProviderListener;
import unnamed.SendToServerClickListener;
import unnamed.CloseDialogListener;
import unnamed.MainActivityDialogListener;
import unnamed.OrderCreator;

import telsanix.all.R;
import telsanix.all.myApp;

public class MainActivity extends Activity {
	
	/**
	 * Set in onCreate and also stored on app.mainActivity, so code outside the activity can reach
	 * the live screen; it points at the most recently created instance.
	 */
	public static MainActivity instance;
	public myApp app;
	/**
	 * Created with the activity on the main thread, so runnables posted through it, as in
	 * refreshOrderState, run on the UI thread.
	 */
	public Handler handler = new Handler();
	public Context appContext;
	
	/**
	 * The custom dialog most recently built by a click handler (surcharge, bonus or summary). Step
	 * methods such as increaseNakrutka and decreaseBonus look up their views in it, so they only
	 * work while the matching dialog is the one stored here.
	 */
	public Dialog dialog;
	/**
	 * Bonus amount picked in the bonus dialog; sendOrder copies it into app.bonusSpent just before
	 * an order or price request is built.
	 */
	public double bonusSelected;
	public double fareSum;
	/**
	 * Balance shown as still free in the bonus dialog. It starts from app.balance and moves by one
	 * bonusStep per button press, opposite to bonusSelected.
	 */
	private double availableBonus;
	
	public AlertDialog alertDialog = null;
	/**
	 * Time in milliseconds of the last location update, compared against the current time by
	 * isLocationFresh.
	 */
	public long lastLocationTime = 0L;
	
	public String logTag;
	/**
	 * Gates handleLocation: while true, each location update starts a LocationSendThread. onResume
	 * clears it once a pickup address is set, and onClickTarget sets it again.
	 */
	public boolean locationEnabled = true;
	public boolean orderCreated;
	public int price;
	
	
	/**
	 * Keeps the date and time slider built for DATETIME_DIALOG_ID so it can be reached after
	 * onCreateDialog returns.
	 */
	DateTimeSlider dateTimeSlider;
	
	String comment = "";	
	/**
	 * Working surcharge value for the open surcharge dialog; plus and minus presses change it in
	 * steps read from the nakrutka_increment setting.
	 */
	private int nakrutkaValue;	
	
	/**
	 * Each slider type in onCreateDialog gets its own listener; the default, alternative and
	 * custom sliders all share defaultDateListener.
	 */
	private DateSlider.OnDateSetListener defaultDateListener = new DaySetListener(this);
	private DateSlider.OnDateSetListener monthYearDateListener = new MonthYearSetListener(this);
	private DateSlider.OnDateSetListener timeSetListener = new TimeSetListener(this);
	private DateSlider.OnDateSetListener dateTimeSetListener = new DateTimeSetListener(this);

	public Button makeOrderButton;
    public TextView otkudaText;
    public TextView kudaText;
    public TextView optionText;
    public TextView statusText;
    private TextView bonusText;
    private TextView commentText;
    public TextView kogdaText;
    /**
     * The network and GPS listeners are registered in onResume with a 1000 ms minimum interval and
     * a 0 m minimum distance, and removed in onPause.
     */
    private LocationListener networkListener = new LocationChangeListener(this);
    private LocationListener gpsListener = new GpsProviderListener(this);
    	
	/**
	 * These static accessors give code outside this class access to the private commentText and
	 * nakrutkaValue fields.
	 */
	public static TextView getCommentText(MainActivity mainActivity) {
		return mainActivity.commentText;
	}
	
	/**
	 * Sets the working surcharge to 0 without touching any dialog text.
	 */
	public static void resetNakrutka(MainActivity mainActivity) {
		mainActivity.nakrutkaValue = 0;
		
	}
	public static int getNakrutka(MainActivity mainActivity) {
		return mainActivity.nakrutkaValue;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The window feature has to be requested before setContentView, because the platform
		// rejects feature requests once content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main2);
		
		app = (myApp)getApplication();
		// Published right after the app object is fetched; several handlers below start activities
		// through instance rather than this.
		instance = this;
		app.mainActivity = instance;		
		appContext = getApplicationContext();
		DisplayMetrics metrics = myApp.getDisplayMetrics(this);
		
//		Поиск вью
		findViewById(R.id.otkudaLayout2);
		findViewById(R.id.kudaLayout);
		findViewById(R.id.kogdaLayout);
		findViewById(R.id.optionLayout);
		findViewById(R.id.headerLayout);
		findViewById(R.id.buttonLayout2);
		findViewById(R.id.statusLayout);
		findViewById(R.id.commentLayout);
		findViewById(R.id.bonusLayout);
		findViewById(R.id.nakrutkaLayout);
		findViewById(R.id.summaLayout);
		findViewById(R.id.LinearLayoutPhoneClient);
		
		makeOrderButton = (Button)findViewById(R.id.buttonMakeOrderMain);
		commentText = (TextView)findViewById(R.id.commentTextView); 
		
		myApp serviceApp = this.app.client.app;
		
// Кнопка Заказать такси	
	int blockHeight = myApp.getDisplayMetrics(this).heightPixels / 10;
	LinearLayout.LayoutParams layoutButtParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, blockHeight);
	
// Текстовые поля	
	
	otkudaText = (TextView)findViewById(R.id.otkudaTextView);
	kudaText = (TextView)findViewById(R.id.kudaTextView);
	optionText = (TextView)findViewById(R.id.optionTextView);
	kogdaText = (TextView)findViewById(R.id.kogdaTextView);
	statusText = (TextView)findViewById(R.id.statusTextView);
	bonusText = (TextView)findViewById(R.id.bonusTextView);
	
	// the option flags are kept per city: on a new start the city comes from the stored settings
	this.app.regionName = this.app.lunchActivity.readPrefString("regionname");
	// Options are loaded only when a stored string exists; an empty value leaves the app's current
	// option state as it is.
	String list_options = this.app.lunchActivity.readPrefString("list_options");
	
	if (!list_options.equals("")) {	
	this.app.loadOptionsFromString(list_options);}
	
	this.app.loadPhone();
}
	
/**
 * Removes both location listeners that onResume registers, so updates stop while the screen is not
 * in front and are not registered twice on the next resume.
 */
@Override
protected void onPause() {
	super.onPause();
	LocationManager locMan = (LocationManager) getSystemService(LOCATION_SERVICE);
	locMan.removeUpdates(gpsListener);
	locMan.removeUpdates(networkListener);
}

/**
 * Shows a non-cancelable message with a single confirm button, so the user has to press it to
 * close the alert; sendOrder and validateOrderTime use it for errors.
 */
public final void showAlert(String title, String message) {
	final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
	// set title
	String yes = getResources().getString(R.string.yes);
	alertDialogBuilder.setTitle(title)
		.setMessage(message)
		.setCancelable(false)
		.setPositiveButton(yes, new MainActivityDialogListener(this));
	alertDialogBuilder.setInverseBackgroundForced(true);
	// create alert dialog
	final AlertDialog alertDialog = alertDialogBuilder.create();
	alertDialog.show();			
	
}

/**
 * Back does not leave the screen directly. It asks for confirmation, with the yes button handled
 * by SendToServerClickListener and the no button by CloseDialogListener.
 */
@Override
public void onBackPressed() {
	
    String title = getResources().getString(R.string.exit);
	String message = getResources().getString(R.string.mes_exit);
	final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
	// set title
	String yes = getResources().getString(R.string.yes);
	String not = getResources().getString(R.string.not);
	alertDialogBuilder.setTitle(title)
		.setMessage(message)
		.setCancelable(false)
		.setPositiveButton(yes, new SendToServerClickListener(this))
		.setNegativeButton(not, new CloseDialogListener(this));
	alertDialogBuilder.setInverseBackgroundForced(true);
	// create alert dialog
	final AlertDialog alertDialog = alertDialogBuilder.create();
	alertDialog.show();

}

/**
 * Refreshes every row from shared state each time the screen returns, since other screens change
 * the app fields and settings shown here.
 */
@Override
public void onResume() {
	super.onResume();
	
    LocationManager locMan = (LocationManager) getSystemService(LOCATION_SERVICE);
    
    // Both providers are asked for updates at most once per second with no minimum distance. A
    // missing provider throws IllegalArgumentException, which is logged and skipped so the other
    // provider still registers.
    try {  locMan.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 0, gpsListener); } catch (IllegalArgumentException ex) {
        Log.d(logTag, "GPS location provider not available");
    }
    try {  locMan.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000L, 0, networkListener); } catch (IllegalArgumentException ex) {
        Log.d(logTag, "Network location provider not available");
    }
	// Setup checks run only once a session key exists. Without a stored service name the service
	// chooser opens. With one, and when approw is set, the referral screen opens if none of
	// phoneRef, pozRef or pcode has been stored.
	if (app.sessionKey!=null && !app.sessionKey.equals(""))  {
        String name = this.app.lunchActivity.readPrefString("slugbaname");
        if (name.equals("")) {
            Intent intent = new Intent(this, SlugbaActivity.class);
            startActivity(intent);
        }
		else {
            String approw = this.app.lunchActivity.readPrefString("approw");		
			if (!approw.equals("")) {//Ввод кода реферала
				
				String phoneRef = this.app.lunchActivity.readPrefString("phoneRef");
				
				if (phoneRef.equals("") && this.app.lunchActivity.readPrefString("pozRef").equals("") && this.app.lunchActivity.readPrefString("pcode").equals("")) {
					Intent intent = new Intent(instance, RefActivity.class);
				    instance.startActivity(intent);
				}
			}
		}
		
	}
	
	LinearLayout clientPhoneLayout = (LinearLayout)findViewById(R.id.LinearLayoutPhoneClient);
	View clientPhoneView = findViewById(R.id.ViewPhoneClient);
	
	// The client phone row is shown only for the adm setting value "t". showClientPhone runs in
	// both cases, so app.clientPhone is reloaded from settings either way.
	if (this.app.lunchActivity.readPrefString("adm").equals("t")) {
		clientPhoneLayout.setVisibility(LinearLayout.VISIBLE);
		clientPhoneView.setVisibility(View.VISIBLE);
	}
	else {
		clientPhoneLayout.setVisibility(LinearLayout.GONE);
		clientPhoneView.setVisibility(View.GONE);
	}
	showClientPhone();
	
	String fixOrNakrutka = this.app.lunchActivity.readPrefString("fix_or_regulyator");
	
	// Example: with fix_or_regulyator "0" and a surcharge of "50", the row keeps its current text.
	// In any other mode, or with an empty surcharge, the row shows surchargeAmount, or the not-set
	// text when that is 0.
	if (!fixOrNakrutka.equals("0") || this.app.surcharge.equals("")) {
		setNakrutkaNumber(this.app.surchargeAmount);
	}
	
	LinearLayout bonusLayout = (LinearLayout)findViewById(R.id.bonusLayout);
	View bonusView = findViewById(R.id.bonusView);
	
	// In SMS mode no price check runs and the bonus row is hidden; the SMS path in sendOrder
	// carries no bonus.
	if (!this.app.smsMode) {
		checkPendingOrder();
		bonusView.setVisibility(View.VISIBLE);
		bonusLayout.setVisibility(View.VISIBLE);
	}
	else {
		bonusView.setVisibility(View.GONE);
		bonusLayout.setVisibility(View.GONE);
	}
	
	
	// An empty comment is replaced by the not-set text; sendOrder and commentOnClick compare
	// against that same text to treat it as no comment.
	if (this.app.fromComment.equals("")) this.app.fromComment = getResources().getString(R.string.not_set);
	commentText.setText(this.app.fromComment);	
	
	TableLayout otkudaLayoutTable = (TableLayout)findViewById(R.id.otkudaLayoutTable);
    // The table width is passed so the app can fit the address labels to it. Before the first
    // layout pass a view's width reads as 0.
    int width= otkudaLayoutTable.getWidth();
    String addressFrom = this.app.getFromAddressLabel(width, otkudaText);
	String addressTo = this.app.getToAddressLabel(width, kudaText);	
		
	// A known pickup address switches off location sending and stops the target animation. With no
	// pickup address, or below with no destination, surcharge and surchargeNote are cleared, so a
	// surcharge is not kept for a route that is no longer complete.
	if (addressFrom.length() > 0) {
	  otkudaText.setText(addressFrom);
	  locationEnabled = false;
			 this.stopTargetAnimation();
	} else {
		String not_set2 = getResources().getString(R.string.not_set);
		this.app.surcharge = "";
		this.app.surchargeNote = "";
		otkudaText.setText(not_set2);
	}

	
	if (addressTo.length() > 0) {
	  kudaText.setText(addressTo); 
	} else {
		
		String poTaxometru = getResources().getString(R.string.po_taxometru); 
		kudaText.setText(poTaxometru);
		this.app.surcharge = "";
		this.app.surchargeNote = "";
	}
	
	// When options were not changed on another screen, the summary is rebuilt from the current
	// option state; after a change it is loaded as stored. The flag is then cleared, so the next
	// resume rebuilds again.
	if (!app.optionsChanged) {
	 app.buildOptionsSummary();
	 if (this.app.optionsSummary.length() > 0) {
	   this.optionText.setText(this.app.optionsSummary);
	 } else {
		 String notSet = getResources().getString(R.string.not_set);
		 this.optionText.setText(notSet);
	 }	 
    } else { 
    	app.loadOptionsSummary(); 
    	if (this.app.optionsSummary.length() > 0) {
  	       this.optionText.setText(this.app.optionsSummary);
  	 } else { 
  		 String notset = getResources().getString(R.string.not_set);
  		 this.optionText.setText(notset);
  	 }
    }
	app.optionsChanged = false;		
		
	// The dispatch thread is started on every resume outside SMS mode, after the rows above are
	// filled.
	if (!this.app.smsMode) { new MainDispatchThread(this).start(); }

	// Runs last because the address checks above may have cleared app.surcharge, and that value
	// decides whether the fixed-price row is shown.
	updateNakrutkaVisibility();
	
}
    
    /**
     * fix_or_regulyator selects one of three modes. "0" shows the row only when a surcharge
     * exists, sliding it in from 400 px to the left over 500 ms under the set-your-price label. An
     * empty value hides the row. Any other value always shows it under the srochnost label.
     */
    private void updateNakrutkaVisibility() {
    	LinearLayout nakrutkaLayout = (LinearLayout)findViewById(R.id.nakrutkaLayout);	
    	View nakrutkaView = findViewById(R.id.nakrutkaView);
    	if (this.app.lunchActivity.readPrefString("fix_or_regulyator").equals("0")) {
			if (this.app.surcharge.equals("")) {
				nakrutkaView.setVisibility(View.GONE);
				nakrutkaLayout.setVisibility(View.GONE);
			} else {
				// The surchargeNote, followed by the currency, replaces the row text only when a
				// note exists.
				if (!this.app.surchargeNote.equals(""))  setNakrutkaText(this.app.surchargeNote + " " + app.currency);
				TextView srochnostText  = (TextView)findViewById(R.id.TextViewSrochnost);
				srochnostText.setText(getResources().getString(R.string.set_your_price));
				nakrutkaView.setVisibility(View.VISIBLE);
				Animation fastRight = new TranslateAnimation(-400,0,0,0);
				fastRight.setDuration(500);
				nakrutkaLayout.startAnimation(fastRight);	
				nakrutkaLayout.setVisibility(LinearLayout.VISIBLE);
			}
		} else {
			if (this.app.lunchActivity.readPrefString("fix_or_regulyator").equals("")) { 
				nakrutkaView.setVisibility(View.GONE);
				nakrutkaLayout.setVisibility(View.GONE);
			}
			else {
				TextView srochnostText  = (TextView)findViewById(R.id.TextViewSrochnost);
				srochnostText.setText(getResources().getString(R.string.srochnost));
				nakrutkaLayout.setVisibility(LinearLayout.VISIBLE);
				nakrutkaView.setVisibility(View.VISIBLE);
			}
		}
    }

	/**
	 * Address screens need a chosen service and taxometer type first; otherwise the service
	 * chooser opens instead. addressDirection tells AdressActivity which end of the trip to fill.
	 */
	public void otkudaLayoutOnClick(View v) {
		
		String name = this.app.lunchActivity.readPrefString("slugbaname");
		String tiptax = this.app.lunchActivity.readPrefString("tiptaxometra");
		if (name.equals("") || tiptax.equals("")) {
            Intent intent = new Intent(this, SlugbaActivity.class);
            startActivity(intent);
			return;
		}
		
		Intent intent = new Intent(this, AdressActivity.class);
		app.addressDirection = "otkuda";
		instance.startActivity(intent);
	}

	public void kudaLayoutOnClick(View v) {    	
	    String name = this.app.lunchActivity.readPrefString("slugbaname"); 
	    String tiptax = this.app.lunchActivity.readPrefString("tiptaxometra");
	    
        if (name.equals("") || tiptax.equals(""))  {
            Intent intent = new Intent(this, SlugbaActivity.class);
            startActivity(intent); return;
        }	    
	    
	    Intent intent = new Intent(this, AdressActivity.class);
	    app.addressDirection = "kuda";
	    startActivity(intent);
	}

	/**
	 * Opens one of two surcharge dialogs depending on fix_or_regulyator. Mode "0" gives an
	 * editable field seeded from app.surcharge; any other mode shows a read-only value seeded from
	 * app.surchargeAmount. Both seed nakrutkaValue, so the plus and minus listeners start from the
	 * current surcharge.
	 */
	public void nakrutkaOnClick(View v) {
		
	    if ( this.app.lunchActivity.readPrefString("fix_or_regulyator").equals("0") ) {
	    	
			dialog = new Dialog(this);
			dialog.setContentView(R.layout.fix_dialog);

			String str = getResources().getString(R.string.srochnost);
			dialog.setTitle(str);

			// A non-empty surchargeKey shows the app's own surchargeWarning; otherwise the generic
			// warning string is used.
			if (!this.app.surchargeKey.equals("")) {
				TextView TextViewTekSlognost  = (TextView)dialog.findViewById(R.id.TextViewTekSlognost);
				TextViewTekSlognost.setText(this.app.surchargeWarning);
			}
			else {
				TextView TextViewTekSlognost  = (TextView)dialog.findViewById(R.id.TextViewTekSlognost);
				String warningText = getResources().getString(R.string.preduprejdenie);
				TextViewTekSlognost.setText(warningText);
			}

			EditText nakrutkaText = (EditText)dialog.findViewById(R.id.nakrutka);
            
			nakrutkaText.setOnClickListener(new ClearTextClickListener(this, nakrutkaText));
			
			nakrutkaText.setText(String.valueOf(this.app.surcharge));
            
			// app.surcharge is text, so an empty or non-numeric value makes the parse throw, and
			// the working value then falls back to 0.
			try { this.nakrutkaValue = Integer.valueOf(this.app.surcharge); } catch (Exception ex) { this.nakrutkaValue = 0; ex.printStackTrace(); }
 
			Button applyButton = (Button) dialog.findViewById(R.id.dialogButtonOK);
			applyButton.setOnClickListener(new TextInputConfirmListener(this, nakrutkaText));

            ImageView nakrutkaMinus = (ImageView)dialog.findViewById(R.id.imageMinus);

			nakrutkaMinus.setOnClickListener(new DecreaseNakrutkaClickListener(this));		
			
            ImageView nakrutkaPlus = (ImageView)dialog.findViewById(R.id.imagePlus);            

            nakrutkaPlus.setOnClickListener(new IncreaseNakrutkaClickListener(this));
            Button btnCancel = (Button) dialog.findViewById(R.id.dialogButtonCancel);            

            btnCancel.setOnClickListener(new DismissAfterPickClickListener(this));
            dialog.setOnKeyListener(new DismissAfterPickKeyListener(this));

			dialog.show();
		} else {
			dialog = new Dialog(this);
			dialog.setContentView(R.layout.doplata_dialog);
			String str = getResources().getString(R.string.srochnost);	
			dialog.setTitle(str);			
			// A granica setting of "0" hides the info block of this dialog.
			if (this.app.lunchActivity.readPrefString("granica").equals("0")) {
				LinearLayout infoLayout = (LinearLayout)dialog.findViewById(R.id.infoLayout);

				infoLayout.setVisibility(View.GONE);
			};

			TextView nakrutkaText = (TextView)dialog.findViewById(R.id.nakrutka);
			nakrutkaText.setText(String.valueOf(this.app.surchargeAmount));			    
			this.nakrutkaValue = this.app.surchargeAmount;			

			Button applyButton = (Button) dialog.findViewById(R.id.dialogButtonOK);			    
			applyButton.setOnClickListener(new ConfirmSelectionClickListener(this));

            ImageView nakrutkaMinus = (ImageView)dialog.findViewById(R.id.imageMinus);			    
			nakrutkaMinus.setOnClickListener(new AltDecreaseNakrutkaClickListener(this));		

            ImageView nakrutkaPlus = (ImageView)dialog.findViewById(R.id.imagePlus);			    
			nakrutkaPlus.setOnClickListener(new AltIncreaseNakrutkaClickListener(this));

            Button btnCancel = (Button) dialog.findViewById(R.id.dialogButtonCancel);			    
			btnCancel.setOnClickListener(new DismissClickListener(this));
            dialog.setOnKeyListener(new DismissKeyListener(this));

			dialog.show();
		}
    }    

    
    /**
     * Writes the working surcharge into the open dialog's nakrutka view, so it needs dialog to
     * have been built by nakrutkaOnClick. Both layouts use the same view id: an EditText in mode
     * "0" and a TextView otherwise.
     */
    private void showNakrutkaValue(int nakrutka) {
        if ( this.app.lunchActivity.readPrefString("fix_or_regulyator").equals("0")) {    	
        	EditText nakrutkaText = (EditText)dialog.findViewById(R.id.nakrutka);        
        	nakrutkaText.setText(String.valueOf(nakrutka)); 			    
		} else {
            TextView nakrutkaText = (TextView)dialog.findViewById(R.id.nakrutka);        	        	
        	nakrutkaText.setText(String.valueOf(nakrutka));        	
		}
    }
    
    /**
     * Text form of the surcharge row: an empty string or "0" shows the not-set text, and any other
     * string is shown as given.
     */
    public final void setNakrutkaText(String s) {
    	TextView nakrutkaText = (TextView)findViewById(R.id.nakrutkaTextView);
    	
    	if (!s.equals("") && !s.equals("0")){ 
    		nakrutkaText.setText(String.valueOf(s));	
    	} else {  
    		String notSet = getResources().getString(R.string.not_set);
    		nakrutkaText.setText(notSet); 
    	}
    	
	}
    
    /**
     * Numeric form of the surcharge row: 0 shows the not-set text, and any other value is shown as
     * its digits.
     */
    public final void setNakrutkaNumber(int nakrutka) {
    	
    	TextView nakrutkaText = (TextView)findViewById(R.id.nakrutkaTextView);
        
    	if (nakrutka == 0 ){    		
    		final String not_set = getResources().getString(R.string.not_set);
    		nakrutkaText.setText(not_set); 
    	} else { 
    		nakrutkaText.setText(String.valueOf(nakrutka));
    	}
    	
	}

    /**
     * The lower bound granica and the step nakrutka_increment come from settings, defaulting to 0
     * and 1; Integer.parseInt throws on a stored non-numeric value. A step that would go below the
     * bound is refused whole. Example: value 30, step 10 and granica 20 give 20, and the next
     * press, which would reach 10, leaves 20 in place.
     */
    public final void decreaseNakrutka() {
        String granicaString = this.app.lunchActivity.readPrefString("granica");
        int granica = 0;
        if (!granicaString.equals("")) granica = Integer.parseInt(granicaString);
        String incrementString  = this.app.lunchActivity.readPrefString("nakrutka_increment");
        int increment = 1;
        if (!incrementString.equals("")) increment= Integer.parseInt(incrementString);
        if ((this.nakrutkaValue - increment) >= granica) {
        this.nakrutkaValue -= increment;
        this.showNakrutkaValue(this.nakrutkaValue);} 
    }
    
     /**
      * Returns the stored setting as a double, or -1 when it is empty or does not parse; callers
      * read -1 as no limit set.
      */
     private double getSettingDouble(String key) {
 		 double value = -1;	       
 	     String valueString  = this.app.lunchActivity.readPrefString(key);
 	     if (!valueString.equals("")) try { value= Double.valueOf(valueString); } catch (Exception ex) { ex.printStackTrace(); } 	     
 	    
 		 return value;
 	  }
	
     /**
      * Adds one step with no upper bound checked here. Example: a value of 20 with
      * nakrutka_increment "10" becomes 30, and the dialog shows 30.
      */
     public final void increaseNakrutka() {
         String incrementString  = this.app.lunchActivity.readPrefString("nakrutka_increment");		
         int increment = 1;		
         if (!incrementString.equals("")) increment= Integer.parseInt(incrementString);		
         this.nakrutkaValue += increment;
         this.showNakrutkaValue(this.nakrutkaValue);
     }
     
     /**
      * Each opening resets the selection: bonusSpent and bonusSelected go to 0 and availableBonus
      * to the full balance, so an earlier choice that was not applied is dropped.
      */
     public void bonusLayoutOnClick(View v) {
    	 String name = this.app.lunchActivity.readPrefString("slugbaname");
         String tiptax = this.app.lunchActivity.readPrefString("tiptaxometra");
         if (name.equals("") || tiptax.equals(""))  {
             Intent intent = new Intent(this, SlugbaActivity.class);
             startActivity(intent); return;
         }
         
     this.dialog = new Dialog(this);
     	 dialog.setContentView(R.layout.bonusdialog);
     	 
     	 String str = getResources().getString(R.string.bonus);
     	 dialog.setTitle(str);
                  
         this.app.bonusSpent = 0;
         this.bonusSelected = 0;
         this.availableBonus = this.app.balance;
         TextView bonusTextView  = (TextView)dialog.findViewById(R.id.bonusText);
         
         bonusTextView.setText(String.valueOf(Math.round(this.app.balance)));
         TextView infoTextView  = (TextView)dialog.findViewById(R.id.info);
         
         String mes_bonus_min_activate2 = getResources().getString(R.string.mes_bonus_min_activate2);
         String mes_bonus_min_activate1 = getResources().getString(R.string.mes_bonus_min_activate1);
         String mes_bonus_min_activate = getResources().getString(R.string.mes_bonus_min_activate);
         
         // The hint names the bonus step and, when max_bonus_android is set, also the maximum as
         // stored text.
         double maxBonus = this.getSettingDouble("max_bonus_android");
         String infoText;
         if (maxBonus == -1) infoText = mes_bonus_min_activate + " " + String.valueOf(this.app.bonusStep) + " " + mes_bonus_min_activate2;
         else  infoText = mes_bonus_min_activate + " " + String.valueOf(this.app.bonusStep) + " " + 
                          mes_bonus_min_activate1 + " " + this.app.lunchActivity.readPrefString("max_bonus_android") + " " + 
                          mes_bonus_min_activate2;
             		 	
         infoTextView.setText(infoText);
     	 
     	 Button applyButton = (Button) dialog.findViewById(R.id.dialogButtonOK);
     	 
     	 applyButton.setOnClickListener(new ApplyBonusClickListener(this));     	         	 

         ImageView bonusMinus = (ImageView)dialog.findViewById(R.id.imageBonusMinus);

		     bonusMinus.setOnClickListener(new DecreaseBonusClickListener(this));		
		 
         ImageView bonusPlus = (ImageView)dialog.findViewById(R.id.imageBonusPlus);
 
	       bonusPlus.setOnClickListener(new IncreaseBonusClickListener(this));
         
     	 Button btnCancel = (Button) dialog.findViewById(R.id.dialogButtonCancel);
     	 
     	 btnCancel.setOnClickListener(new ResetBonusClickListener(this));     	 
         
         dialog.setOnKeyListener(new ResetBonusKeyListener(this));
         
     	 dialog.show();
     }
     
	/**
	 * showDialog builds the date and time slider through onCreateDialog on first use and reuses it
	 * afterwards, so the slider's start time is taken when it is first built.
	 */
	public void kogdaLayoutOnClick(View v) {		
		this.showDialog(DATETIME_DIALOG_ID);		
		this.app.addressDirection = "";
		
	}
	
	public void optionLayoutOnClick(View v) {
		
		app.addressDirection = "";		
		    String name = this.app.lunchActivity.readPrefString("slugbaname");
	        String tiptax = this.app.lunchActivity.readPrefString("tiptaxometra");
	        
	        if (name.equals("") || tiptax.equals(""))  {
	            Intent intent = new Intent(this, SlugbaActivity.class);
	            startActivity(intent); return;
	        }

		Intent intent = new Intent(this, ChoiceOptionActivity.class);
		startActivity(intent);
	}
	
	public void tarifLayoutOnClick(View v) {
		app.addressDirection = "";
	Intent intent = new Intent(this, ChoiceTarifsActivity.class);
	startActivity(intent);
	}
	
	public final void setSummaText(String s) {
        TextView summaText = (TextView)findViewById(R.id.summaTextView2);
        summaText.setText(s);
    }
    
	 /**
	  * Re-runs the surcharge row check, then, in any mode other than "0", shows the price row with
	  * a slide-in animation.
	  */
	 public final void showSumma() {
		 updateNakrutkaVisibility();
		 
		 if ( !this.app.lunchActivity.readPrefString("fix_or_regulyator").equals("0") ) {
			
			 TextView summaTextHeader = (TextView)findViewById(R.id.summaTextView1); 
			 LinearLayout summaLayout = (LinearLayout)findViewById(R.id.summaLayout);
			 	    		    		    		    	
			 // Integer.parseInt throws when tiptaxometra is empty or not a number. Type 1 labels
			 // the sum as the cost, any other value except -1 labels it as an approximate cost,
			 // and -1 leaves the header text unchanged.
			 int tipTaxometr = Integer.parseInt(this.app.lunchActivity.readPrefString("tiptaxometra"));
			 if ( tipTaxometr != -1 ) {
				 if ( tipTaxometr == 1 ) {
					 String stoimost = getResources().getString(R.string.stoimost);					 
					 summaTextHeader.setText(stoimost);
				 } 	else {
					 String prim_stoimost = getResources().getString(R.string.primern_stoimost);					 
					 summaTextHeader.setText(prim_stoimost);
				 }
			 }
			 	    		    		    	
			 Animation fastRight = new TranslateAnimation(-400,0,0,0);
			 fastRight.setDuration(500);
			 
			 summaLayout.startAnimation(fastRight);
			 summaLayout.setVisibility(LinearLayout.VISIBLE);
			 
			 View summaViewLayout = findViewById(R.id.summaViewLayout);
			 summaViewLayout.setVisibility(View.VISIBLE);
	 	    		    		    	
		 }		    		    	
	 }

	/**
	 * Requests a price through sendOrder(false) only outside SMS mode, when both ends of the trip
	 * are set and the order details differ from app.lastSignature. When the first condition fails,
	 * the price row is hidden instead.
	 */
	public final void checkPendingOrder() {
		 
		 if (!this.app.smsMode && !this.app.getToAddressShort().equals("") && !this.app.getFromAddressShort().equals("")) {
			
	        final String slugbaname = this.app.lunchActivity.readPrefString("slugbaname");
	        // Подпись текущих параметров заказа
	        String orderSignature = 
					   this.app.phone +
	                   this.app.fromRegion +
	                   this.app.fromCity +
	                   this.app.fromStreet +
	                   this.app.fromDom +
	                   this.app.fromPodezd +
	                   this.app.toCity +
	                   this.app.toStreet +
	                   this.app.toDom +
	                   this.app.getSelectedOptionNames() +
	                   this.app.preorderTime +
	                   this.app.phoneName +
	                   this.app.fromOrgId +
	                   this.app.toOrgId +
	                   slugbaname + 
	                   String.valueOf(this.app.surchargeAmount) +
	                   String.valueOf(this.app.bonusSpent)
	                   ;
	        
	        if (!this.app.lastSignature.equals(orderSignature)) {
	     	   // A stored pressBack of 1 skips one request and resets the flag to 0, so the next
	     	   // resume with different details requests again. Without a phone and name, the
	     	   // authentication screen opens instead.
	     	   int isBackPressed = this.app.lunchActivity.readPrefInt("pressBack"); 
	     	   
	     	   if (isBackPressed == 1) {
	     		   this.app.lunchActivity.writePrefInt("pressBack", 0);
	     	   } else if (!this.app.phone.equals("") && !this.app.phoneName.equals("")) {
	     		   this.sendOrder(false);	        	   
	     	   } else {
		     	   // Показать авторизацию
	                Intent intent = new Intent(MainActivity.this, AuthenticationActivity.class);
	                instance.startActivity(intent);	                 
	     	   }
	        }
		 } else {
			 LinearLayout summaLayout = (LinearLayout)findViewById(R.id.summaLayout);
			 summaLayout.setVisibility(View.GONE);
			 findViewById(R.id.summaViewLayout).setVisibility(View.GONE);
		 }
	}
	
    /**
     * Shows the price breakdown from app.summaryParts[1], which must split on "&" into at least
     * two parts. Example: "(1) 200&(2) 50&night&bags" gives item1 "200", item2 "50" and item3
     * "night, bags".
     */
    public void summaLayoutOnClick(View v) {
		
    	if (app.summaryParts == null) return;
    	
    	dialog = new Dialog(this);
		dialog.setContentView(R.layout.summadialog);

		String title = getResources().getString(R.string.order_info);
		dialog.setTitle(title);
		
		String[] orderParts = app.summaryParts[1].split("&");
		
		String firstPart = orderParts[0].replace("(1)", "").trim();
		String secondPart = orderParts[1].replace("(2)", "").trim();
		String otherParts = "";
		
		// Parts from index 2 on are joined with ", ", with no separator after the last one.
		for(int i = 2; i<orderParts.length; i++) {
		  if(i != orderParts.length-1)
			otherParts +=  orderParts[i] + ", ";
		  else
			otherParts +=  orderParts[i]; 	  
		}
		
    	TextView item1 = (TextView)dialog.findViewById(R.id.item1);
    	TextView item2 = (TextView)dialog.findViewById(R.id.item2);
    	TextView item3 = (TextView)dialog.findViewById(R.id.item3);
			
    	item1.setText(firstPart);
    	item2.setText(secondPart);
    	item3.setText(otherParts);
		    			
		Button okButton = (Button) dialog.findViewById(R.id.dialogButtonOK);			    
    	okButton.setOnClickListener(new DismissDialogClickListener(this));			    
    	dialog.setOnKeyListener(new DismissDialogKeyListener(this));
			    			
		dialog.show();		
    }
    
    public void buttonMakeOrderOnClick(View v) {
		// A non-empty orders array means an order already exists, so the user must confirm
		// before a new one is created.
		if(app.orders != null && app.orders.length != 0) {
			String title = getResources().getString(R.string.attention);
			String message = getResources().getString(R.string.u_vas_est_zakaz);
			final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			String yes = getResources().getString(R.string.yes);
			String not = getResources().getString(R.string.not);
			alertDialogBuilder.setTitle(title)
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(yes, new EnableFlagClickListener(this))
				.setNegativeButton(not, new NoOpDialogListener(this));
			alertDialogBuilder.setInverseBackgroundForced(true);
			final AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
        } else {
        	// Set before sendOrder(true), so the flag is already true while the request is being
        	// built.
        	app.orderRequested = true;
    		sendOrder(true);
        }
    }
	
	/**
	 * requestNewOrder true places the order; false only fetches a price for the current details.
	 * The order time is checked only when preorderTime is non-empty.
	 */
	public final void sendOrder(boolean requestNewOrder) {
		
		app.addressDirection = "";
		
		// fail stays false when no preorder time is set. validateOrderTime shows its own alert
		// when it returns false, so a failed check simply ends the method.
		boolean fail = false;	
		
		if (!this.app.preorderTime.equals("")) fail = !this.validateOrderTime(this.app.orderCalendar);
		
		if (!fail && requestNewOrder) {
			
		    // The SMS path needs a stored order number and a pickup street. It builds a single
		    // line: the optional preorder time; the pickup as "h" plus the address id, or as the
		    // street id followed by ", " and the house; an optional destination after a fixed
		    // separator; options in brackets; the comment in parentheses; and the service id in
		    // braces. Example: street id "12", house "5", option "X", no destination and no
		    // comment give "12, 5 [X]".
		    if(this.app.smsMode) {
		    	final String smsNomer = this.app.lunchActivity.readPrefString("sms_zakaz_nomer");

                if(smsNomer.equals("")) {
                    String title = getResources().getString(R.string.error);
                    String message = getResources().getString(R.string.mes_phone_sms_not_set);
                    showAlert(title, message); 
                } 
                else if (this.app.fromStreet.equals("")) 
                {                   
		            String title = getResources().getString(R.string.error);
		            String message = getResources().getString(R.string.mes_not_set_adress);
	                app.client.showMessage(title, message, this ); 
                }    			    
                else
                {
		        String prefix = "";
		        if (this.app.preorderTime != null && !this.app.preorderTime.equals("")) prefix = this.app.preorderTime + " ";
		        
		        String zakaz;
		    	if (this.app.fromIdAdres.equals("")) {
		    		zakaz = prefix + this.app.fromIdStreet;
		    		if (!this.app.fromDom.equals("")) zakaz = zakaz + ", " + this.app.fromDom;
		    	} else zakaz = prefix + "h" + this.app.fromIdAdres;
		    	
			    if (!this.app.toStreet.equals("")) {
			    	String zakazTo = zakaz + " \u0434\u043e ";
			    	if (this.app.toIdAdres.equals("")) {
			    		zakaz = zakazTo + this.app.toIdStreet;
			    		if (!this.app.toDom.equals("")) zakaz = zakaz + ", " + this.app.toDom;
			    	} else zakaz = zakazTo + "h" + this.app.toIdAdres;
			    }
			    
		        final String option = this.app.getSelectedOptionNames();
			    if (!option.equals("")) zakaz = zakaz + " [" + option + "]";		    	
			        
	            String text = getResources().getString(R.string.not_set);		            
	            
	            // The not-set placeholder is left out, so only a real comment is added.
	            if (!this.app.fromComment.equals("") && !this.app.fromComment.equals(text)) zakaz = zakaz + " (" + this.app.fromComment + ")";
	            
	            String slugbaid = this.app.lunchActivity.readPrefString("slugbaid");
	            if (!slugbaid.equals("")) zakaz = zakaz + " {" + slugbaid + "}";

		        Intent sendIntent;
		        if ("".equals(smsNomer) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
		        	String defaultSmsPackage = Telephony.Sms.getDefaultSmsPackage(instance);
		        	sendIntent = new Intent(Intent.ACTION_SEND);
		        	sendIntent.setType("text/plain");
		        	sendIntent.putExtra(Intent.EXTRA_TEXT, zakaz);
		        	if (defaultSmsPackage != null) {
		        		sendIntent.setPackage(defaultSmsPackage);
		        	}
		        } else {
		        	// The number goes through Uri.encode before it is placed after smsto:, and the
		        	// text travels in the sms_body extra.
		        	sendIntent = new Intent(Intent.ACTION_VIEW);
		        	sendIntent.setData(Uri.parse("smsto:" + Uri.encode(smsNomer)));
		        	sendIntent.putExtra("sms_body", zakaz);
		        }
		        instance.startActivity(sendIntent);
		        
		        // Unless save_opt_forever is "1", stored setting values are deleted once the SMS
		        // screen is started, and the comment is reset to the not-set text for the next
		        // order.
		        String useOpt = app.lunchActivity.readPrefString("save_opt_forever");
		        
		        if(!useOpt.equals("1")) app.getDbHelper().deleteAllSettingValues();

		        this.app.fromComment = text;
		        }
		}
		   else if( !this.app.lunchActivity.readPrefString("slugbaname").equals("") && !this.app.lunchActivity.readPrefString("tiptaxometra").equals("")) {
			   
	                // Outside SMS mode an order needs a chosen service and taxometer type, a
	                // pickup street, and a phone with a name. The chosen bonus is copied into
	                // app.bonusSpent just before OrderCreator is built with requestNewOrder set to
	                // true.
	                if (this.app.fromStreet.equals("")) 
	                {
		            app.client.showMessage(getResources().getString(R.string.error), getResources().getString(R.string.mes_not_set_adress), this ); 
	                }
	                else if(!this.app.phone.equals("") && !this.app.phoneName.equals(""))
	                {
	                	this.app.bonusSpent = this.bonusSelected ;
	          	      	new OrderCreator(this.app, requestNewOrder);	          	      	
	                } 
	                else // Показать авторизацию
	                {
	                    Intent intent = new Intent(MainActivity.this, AuthenticationActivity.class);
	                    instance.startActivity(intent);
	                }  
	           }
	            else 
	            {
	                Intent intent = new Intent(this, SlugbaActivity.class);
	                startActivity(intent); 
	            } 			  
		
		}
    
		else if(!fail)
		{   			
			// A price request skips the phone and name check but still needs a pickup street and a
			// chosen service. It also copies bonusSelected into bonusSpent, so the price reflects
			// the chosen bonus.
			if (this.app.fromStreet.equals("")) 
    		  {
    		      String title = getResources().getString(R.string.error);
    		      String message = getResources().getString(R.string.mes_not_set_adress);
    		      app.client.showMessage(title, message, this );
		      }
			  else if(!this.app.lunchActivity.readPrefString("slugbaname").equals("") && !this.app.lunchActivity.readPrefString("tiptaxometra").equals("")) {
				  
				  this.app.bonusSpent = this.bonusSelected ;
	      	      new OrderCreator(this.app, requestNewOrder);	      	      
	            } 
	            else 
	            {
	                Intent intent = new Intent(this, SlugbaActivity.class);
	                startActivity(intent);
	            }
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	  //обработка нажатий на кнопки меню
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	
    	// Menu items are matched by their order value: 100 exits the app and 101 switches the host
    	// to tab 2. Returning false lets the normal menu handling continue.
    	if (item.getOrder() == 100) { 
    		app.exitApp(instance);    		
        } else if (item.getOrder() == 101) { 
            app.lunchActivity.selectTab(2);   	
        }
    
    	return false;
    }   

	/**
	 * Works in whole minutes between the chosen time and now, truncated toward zero. A result of 0
	 * passes at once, so any time within a minute either side is accepted. Otherwise, more than 24
	 * h ahead is refused unless app.appName equals one fixed name, any past time is refused, and
	 * less than 15 min ahead is refused. Example: 10 min ahead gives 10, which is below 15, so the
	 * third message is shown and false is returned.
	 */
	public final boolean validateOrderTime(Calendar calendar) 
	{		
		String message = "";
		
		long timeDifference =  (calendar.getTimeInMillis() - Calendar.getInstance().getTimeInMillis())/1000/60;
		
		this.app.getPackageName();

		if (timeDifference == 0)  return true;
		
        if (timeDifference > 24*60 && !app.appName.equals("komanda_gelendj") ) 
        	message = getResources().getString(R.string.mes_not_not_create);
        else if (timeDifference < 0) message = getResources().getString(R.string.mes_not_not_create2);
        else if (timeDifference < 15) 
        {
			message = getResources().getString(R.string.mes_not_not_create3);
		}

		if (!message.equals("")) {
			String title = getResources().getString(R.string.error);
			this.showAlert(title, message);
			return false;
		}
		
		return true;
	}
	
	/**
	 * Ids for onCreateDialog; in this class only DATETIME_DIALOG_ID is passed to showDialog.
	 */
	static final int DATE_DIALOG_ID = 0;
	static final int DATE_SLIDER_ALT = 1;
	static final int CUSTOM_SLIDER = 2;
	static final int MONTH_YEAR_SLIDER = 3;
	static final int TIME_DIALOG_ID=4;	
	static final int DATETIME_DIALOG_ID = 5;	
	
	/**
	 * Each slider starts at the current time when it is built; an id not listed yields null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {		
		final Calendar cal = Calendar.getInstance();
		DateSlider slider = null;
		
		switch (id) {
		   case DATE_DIALOG_ID:
			   slider = new DefaultDateSlider(this, defaultDateListener, cal);
			   break;
			
		   case DATE_SLIDER_ALT:
			   slider = new AlternativeDateSlider(this, defaultDateListener, cal);
			   break;
		   
		   case CUSTOM_SLIDER:
			   slider = new CustomDateSlider(this, defaultDateListener, cal);
			   break;
		   
		   case MONTH_YEAR_SLIDER:			   
			   slider = new MonthYearDateSlider(this, monthYearDateListener, cal);
			   break;
			   
		   case TIME_DIALOG_ID:
			   slider = new TimeSlider(this, timeSetListener, cal);
			   break;
			   
		   case DATETIME_DIALOG_ID:
			   dateTimeSlider = new DateTimeSlider(this, dateTimeSetListener, cal);
			   slider = dateTimeSlider;
			   break;  
		   
		   default: slider = null;
	    }		
		
		return slider;
	}
	
	/**
	 * True while the last location time is less than 12 s old; with lastLocationTime still at 0,
	 * it is false.
	 */
	public static boolean isLocationFresh(MainActivity mainActivity) {
		return System.currentTimeMillis() - mainActivity.lastLocationTime < 12 * 1000;
	}
	
	public static double getAvailableBonus(MainActivity mainActivity) {
		return mainActivity.availableBonus;
	}

	
	/**
	 * Starts a new LocationSendThread for each update, so each update's work runs off the main
	 * thread; updates are dropped while locationEnabled is false.
	 */
	public final void handleLocation(Location location) {
		if (this.locationEnabled){ 
			new LocationSendThread(MainActivity.this, location).start();
		}
	}
	
	/**
	 * Writes the bonus row from the given amounts, rounding both to whole units.
	 */
	public final void showBonusInfo(double available, double spent) {
		String bonus_available = getResources().getString(R.string.bonus_available);
		String bonus_select = getResources().getString(R.string.bonus_select);		
		this.bonusText.setText(bonus_available + String.valueOf(Math.round(available)) + " " + bonus_select + String.valueOf(Math.round(spent)));
	}
	
	/**
	 * The row shows balance minus bonusSpent as available. Example: a balance of 500 and
	 * bonusSpent of 200 give 300 available and 200 chosen. When a dialog is showing, its total and
	 * availableBonus are set back to the full balance.
	 */
	public final void refreshBonusInfo() {
		String bonus_available = getResources().getString(R.string.bonus_available);
		String bonus_select = getResources().getString(R.string.bonus_select);		
		this.bonusText.setText(bonus_available + String.valueOf(Math.round(this.app.balance - this.app.bonusSpent)) + " " + bonus_select + String.valueOf(Math.round(this.app.bonusSpent)));		
		
		if (this.dialog != null && dialog.isShowing()) {			
			this.availableBonus = this.app.balance;
		    TextView bonusTextView  = (TextView)this.dialog.findViewById(R.id.bonusText);
		    bonusTextView.setText(String.valueOf(Math.round(this.app.balance)));
		}
	}
	
    /**
     * Takes back one bonusStep only while the result stays at or above 0, then mirrors the choice
     * into app.bonusSpent and the open dialog. Example: 100 selected with a step of 100 gives 0,
     * and a further press does nothing.
     */
    public final void decreaseBonus() {
        if (this.bonusSelected > 0 && (this.bonusSelected - this.app.bonusStep) >= 0) {
     	   this.bonusSelected -= this.app.bonusStep;
     	   this.availableBonus += this.app.bonusStep;
     	   this.app.bonusSpent = this.bonusSelected;
           ((TextView)this.dialog.findViewById(R.id.bonusIsp)).setText(String.valueOf(Math.round(this.app.bonusSpent)));
           ((TextView)this.dialog.findViewById(R.id.bonusText)).setText(String.valueOf(Math.round(this.availableBonus)));
        }
    } 
    
    /**
     * A step is allowed when the new total stays within max_bonus_android (unless that is -1) and
     * within app.balance. Example: balance 250, step 100 and no limit go 0, 100, 200, and then 300
     * is refused; with a limit of 150, only the first step is accepted.
     */
    public final void increaseBonus() {
    	double max = this.getSettingDouble("max_bonus_android");   
        if (((this.bonusSelected + this.app.bonusStep) <= max || max == -1) && (this.bonusSelected + this.app.bonusStep) <= this.app.balance) {
     	   this.bonusSelected += this.app.bonusStep;
     	   this.availableBonus -= this.app.bonusStep;
     	   this.app.bonusSpent = this.bonusSelected;
           ((TextView)this.dialog.findViewById(R.id.bonusIsp)).setText(String.valueOf(Math.round(this.app.bonusSpent)));
           ((TextView)this.dialog.findViewById(R.id.bonusText)).setText(String.valueOf(Math.round(this.availableBonus)));
        }
    } 
     
    /**
     * The animation runnable is posted to the main thread, while the order refresh runs on the
     * calling thread. Each sits in its own try block, so a failure in the first does not skip the
     * second.
     */
    public final void refreshOrderState() {
    	try{
	   	  handler.post(new TargetAnimationRunnable(this)); 
    	}
    	catch (Exception ex) { ex.printStackTrace(); }   
	   	
	   	  try {app.client.refreshOrders(); } catch(Exception ex) { ex.printStackTrace(); }    
    }
    
    /**
     * Edits the client phone in a dialog. The field takes digits only, at most 12 of them, sits
     * after a fixed "+" label and is seeded from app.clientPhone with any "+" removed. Saving is
     * handled by PhoneNumberInputListener, which is given the edit field.
     */
    public void enterNumberClientOnClick(View v) {
    	LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        ViewGroup.LayoutParams paramsLayout = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.setPadding(8, 8, 8, 8);
        layout.setLayoutParams(paramsLayout);
        layout.setGravity(Gravity.CENTER);
        layout.setWeightSum(1);
        
        TextView textPlus = new TextView(this);
        final EditText editPhone = new EditText(this);
        ViewGroup.LayoutParams paramsEditNumber = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        
        editPhone.setLayoutParams(paramsEditNumber);
        textPlus.setTextColor(Color.WHITE);
        textPlus.setTextSize(20);
        textPlus.setText("+");
        layout.addView(textPlus);
        layout.addView(editPhone);
        
        editPhone.setFilters(new InputFilter[] { new InputFilter.LengthFilter(12) });
        
        editPhone.setText(this.app.clientPhone.replace("+", ""));
        
        String setPrefiksNumber = getResources().getString(R.string.set_phone_pref);
        String save_button = getResources().getString(R.string.save);
        String cancel_button = getResources().getString(R.string.cancel);
        
        editPhone.setInputType(InputType.TYPE_CLASS_NUMBER);
        
        AlertDialog.Builder builderNumber = new AlertDialog.Builder(this);
        builderNumber.setView(layout)
        .setTitle(setPrefiksNumber)
        .setPositiveButton(save_button, new PhoneNumberInputListener(this, editPhone))
        .setNegativeButton(cancel_button, new IgnoreDialogListener(this));
        final AlertDialog alert = builderNumber.show();
    }
    
    /**
     * Reloads app.clientPhone from the phoneclient2 setting on each call, so afterwards the app
     * field and the label match the stored value.
     */
    public final void showClientPhone() {
    	TextView curNumber = (TextView)findViewById(R.id.curClientPhoneTextView);
    	
    	this.app.clientPhone = this.app.lunchActivity.readPrefString("phoneclient2");
    	curNumber.setText(this.app.clientPhone.replace("+", ""));    
    }
    
    /**
     * Seeds the edit field with the current comment unless its lower-cased text equals the not-set
     * string, so a matching placeholder is not offered for editing. The field shows at most three
     * lines, and SaveTextClickListener receives it on save.
     */
    public void commentOnClick(View v) {
    	LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        ViewGroup.LayoutParams paramsLayout = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.setPadding(8, 8, 8, 8);
        layout.setLayoutParams(paramsLayout);
        layout.setGravity(Gravity.CENTER);
        layout.setWeightSum(1);
                
        final EditText editComment = new EditText(this);
        String NotSetString = getResources().getString(R.string.not_set);
        if (!this.app.fromComment.toLowerCase().equals(NotSetString)) editComment.setText(this.app.fromComment);
        else editComment.setText("");
        editComment.setMaxLines(3);
        
        ViewGroup.LayoutParams paramsEditComment = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        editComment.setLayoutParams(paramsEditComment);
        editComment.setInputType(InputType.TYPE_CLASS_TEXT);
        layout.addView(editComment); 
        
        String commentList = getResources().getString(R.string.comment_for_driver);
        String save_button = getResources().getString(R.string.save);
        String cancel_button = getResources().getString(R.string.cancel);
   
        AlertDialog.Builder builderComment = new AlertDialog.Builder(this);
        builderComment.setView(layout)
        .setTitle(commentList)
        .setPositiveButton(save_button, new SaveTextClickListener(this, editComment))
        .setNegativeButton(cancel_button, new CancelDialogListener(this));
        final AlertDialog alert = builderComment.show();

    }
    
    /**
     * Switches the order area between SMS mode, which shows the extra button layout and the SMS
     * order label and hides the bonus rows, and normal mode, which does the reverse.
     */
    public final void updateOrderButton() {
    	LinearLayout bonusLayout = (LinearLayout)findViewById(R.id.bonusLayout);
    	LinearLayout orderButtonLayout = (LinearLayout)findViewById(R.id.dopButtonImageView);
    	View bonusView = findViewById(R.id.bonusView);    	
    	if (!this.app.smsMode) {    		 
    		String order_button_text = getResources().getString(R.string.order_a_taxi);
    		this.makeOrderButton.setText(order_button_text); 
    		orderButtonLayout.setVisibility(LinearLayout.GONE);    		
    		bonusView.setVisibility(View.VISIBLE);
    		bonusLayout.setVisibility(View.VISIBLE);
    		
    		app.lunchActivity.tabHost.getTabWidget().getChildCount();
    	} else {
    		orderButtonLayout.setVisibility(LinearLayout.VISIBLE);      	
    		String order_button_sms_text = getResources().getString(R.string.order_a_taxi_sms);
    		this.makeOrderButton.setText(order_button_sms_text);
    		bonusView.setVisibility(View.GONE);
    		bonusLayout.setVisibility(View.GONE);
    	}  
    }

    /**
     * Re-enables handleLocation, which onResume switches off once a pickup address is set, and
     * then starts a ServerPollThread.
     */
    public void onClickTarget(View view) {
    	this.locationEnabled = true;
    	new ServerPollThread(this).start();
    }
    
    public void onClickHistory(View view) {
    	// Outside SMS mode, starts a BonusFetchThread.
    	if(!app.smsMode) new BonusFetchThread(this).start();
    }
    
    /**
     * An empty maptype or the OSM string opens the OSM map screen, and any other value opens the
     * other map screen. addressDirection is set to kuda first, so either screen fills the
     * destination.
     */
    public void onClickPlaceholder(View view) {
        String OSM = getResources().getString(R.string.OSM);
        String mapType = app.lunchActivity.readPrefString("maptype");
        app.addressDirection = "kuda";
        
        Intent intent;
        if (!mapType.equals(OSM) && !mapType.equals("")) intent = new Intent(this, MapMyLocationChangeActivity.class);
        else intent = new Intent(this, MapMyLocationChangeActivityOSM.class);
      
        startActivity(intent);
    }
    
    /**
     * Rechecks the connection first, then redraws the order button and bonus rows from
     * app.smsMode.
     */
    public void reconnectOnClick(View v) {
    	app.lunchActivity.checkConnection();
    	updateOrderButton();
    }
    
    public void callDispOnClick(View v) {
    	this.app.lunchActivity.callDispatcher();    	
    }
    
    public final void stopTargetAnimation() {
		((ImageView)findViewById(R.id.image_target)).clearAnimation();
    }

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return true;
	}
}
