/*
 * Main tabbed screen of the app. On creation it registers itself on the shared application object,
 * starts listening for signal strength and Wi-Fi scan results, restores saved order history,
 * builds the tabs and checks connectivity. checkConnection chooses between an online mode, which
 * rebuilds the full tab set and creates a ServerLink, and offline paths that either ask for
 * internet or offer retry, a dispatcher call or an SMS order. This activity's own preferences go
 * through the readPref and writePref helpers, which other code reaches through app.lunchActivity.
 * processReferral reads the "REF" preferences that AnalyticsReceiver fills and opens a loading
 * dialog, which sendReferral closes when the server answers.
 */
package telsanix.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

import unnamed.WifiScanReceiver;
import unnamed.LunchCancelClickListener;
import unnamed.LunchErrorToastTask;
import unnamed.LunchMessageTask;
import unnamed.LunchPollTask;
import unnamed.LunchBackKeyListener;
import unnamed.LunchDismissClickListener;
import unnamed.LunchCallDispatcherClickListener;
import unnamed.OrderSmsClickListener;
import unnamed.BackKeyListener;
import unnamed.LunchDismissListener;
import unnamed.SignalStrengthListener;
import unnamed.ServerLink;

import telsanix.all.R;
import telsanix.all.myApp;

public class lunchActivity extends TabActivity {

	/**
	 * Static reference set in onCreate, so it points at the most recently created instance.
	 */
	public static lunchActivity instance;
	private SharedPreferences prefs;
	
	public TabHost tabHost;
	TabSpec orderTab;
	TabSpec curOrdersTab;
	TabSpec historyTab;
	private TabSpec settingsTab;
	public int signalStrength = 0;
	public JSONArray wifiNetworks;
	private myApp app;
	public AlertDialog dialog = null;
    Timer timer;
    /**
     * Created with the activity on the main thread, so posted runnables run there; sendReferral
     * uses it to show its error toast from whatever thread it runs on.
     */
    public Handler handler = new Handler();
    
    
    TimerTask timerTask;
    boolean flagG = false, flagH = false, flagI = false, flagJ = false;
    private Dialog connectDialog;
    private AlertDialog loadingDialog;
    /**
     * Registered on the application context in onCreate, so onDestroy must unregister it from that
     * same context.
     */
    private final BroadcastReceiver wifiReceiver = new WifiScanReceiver(this);
    private SignalStrengthListener phoneStatelistener;
    
    /**
     * These static accessors give code outside this class read access to the private app and
     * connectDialog fields.
     */
    public static myApp getApp(lunchActivity activity) {return activity.app;}
    
    public static Dialog getDialog(lunchActivity activity) {return activity.connectDialog;}
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainsmslayout); 
		this.app = ((myApp)getApplication());
		// From here on both the static instance and app.lunchActivity point at this activity.
		// checkConnection and isSettingsComplete read preferences through app.lunchActivity, so
		// this assignment must come before them.
		this.instance = this;
		// getPreferences keeps a file private to this activity class, separate from the "REF" file
		// used for referrals.
		this.prefs = getPreferences(MODE_PRIVATE);
		app.lunchActivity = instance;
		
        String text;
        text = this.getResources().getString(R.string.application_start);
        app.showNotification(text);
		
        tabHost = (TabHost)findViewById(android.R.id.tabhost);
        // Call setup() before adding tabs if loading TabHost using findViewById().
        tabHost.setup();
        // listen for signal strength changes
        phoneStatelistener = new SignalStrengthListener(this);
        TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);

        // The signal-strength listener and the scan receiver below are released in onDestroy.
        telephonyManager.listen(phoneStatelistener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Scan results from the startScan call below arrive at wifiReceiver through
        // SCAN_RESULTS_AVAILABLE_ACTION.
        app.registerReceiver(wifiReceiver, new IntentFilter(
				WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));

		wifiManager.startScan();
       
        // readPrefString returns "" for a missing key, so an empty string means nothing was saved.
        String savedOrder = readPrefString("historyOrder");
        // loadHistory is called only when a saved history exists.
        if (!savedOrder.equals("")) {
        	app.client.loadHistory(savedOrder);
        }
        // Tabs are first built from the current app.smsMode; checkConnection rebuilds them once it
        // finds the device online.
        setupTabs();
       
        checkConnection();

	}
	
	/**
	 * Offline with no saved "all_street" value, this shows the switch-internet dialog and returns
	 * before the poll timer is started. Every other path, including failures inside the offline
	 * dialog code, still reaches the timer setup.
	 */
	public final void checkConnection() {
		try {
			// The install time is written only on the first call and kept after that.
			if (readPrefString("time_install").equals("")) {
				writePrefString("time_install", String.valueOf(System.currentTimeMillis()));
			}
			if (!app.client.isOnline()) {
				if (app.lunchActivity.readPrefString("all_street").equals("")) {
					String title = this.getResources().getString(R.string.attention);
					String message = this.getResources().getString(R.string.mes_switch_inet);
					app.client.showSwitchInternetDialog(title, message, this);
					return;
				} else {
					try {
						// The settings dialog appears only when getFirm holds at least two
						// comma-separated fields. For example, "a,b" gives two parts and is
						// applied; a single value, or "" (which splits to [""]), gives one part
						// and shows nothing.
						String firms[] = app.lunchActivity.readPrefString("getFirm").split(",");
			    		if (firms.length > 1 ) {
			    			app.applySettings(firms);
			    			try {
				    			// One dialog object is reused across calls, while its layout,
				    			// title and listeners are set again each time.
				    			if (connectDialog == null) {
				    				connectDialog = new Dialog(this);
				    			}
				    			// Not cancelable, so only the button listeners or the key listener
				    			// can close it.
				    			connectDialog.setCancelable(false);
				    			connectDialog.setContentView(R.layout.not_connect_dialog);
				    			String errorConnection = this.getResources().getString(R.string.error_connection);
				    			connectDialog.setTitle(errorConnection);
				    			Button dialogButtonRepeat = (Button) connectDialog.findViewById(R.id.dialogButtonRepeat);
				    			dialogButtonRepeat.setOnClickListener(new LunchDismissClickListener(this));
				    			
				    			Button dialogButtonCall = (Button) connectDialog.findViewById(R.id.dialogButtonCall);
				    			dialogButtonCall.setOnClickListener(new LunchCallDispatcherClickListener(this));
				    			Button dialogButtonSms = (Button) connectDialog.findViewById(R.id.dialogButtonSms);
				    			dialogButtonSms.setOnClickListener(new OrderSmsClickListener(this));
				    			connectDialog.setOnKeyListener(new BackKeyListener(this));
				    			connectDialog.show();
				    		} catch (Exception e) {
								e.printStackTrace();
							}
			    		}
    		
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				// smsMode must be false before setupTabs runs so that the current-orders and
				// settings tabs are added.
				app.smsMode = false;
				setupTabs();
				app.firmId = readPrefString("firmid");
				// A fresh ServerLink is created on each online check.
				app.serverLink = new ServerLink(this.app, false);
			}
			// Every call starts a new poll timer with a 10 s period and an immediate first run.
			// The earlier timer is cancelled, so only one LunchPollTask runs.
			if (timer != null) timer.cancel();
			timer = new Timer();
			timerTask = new LunchPollTask(this);
			timer.schedule(timerTask, 0,10000);
		
		} catch (Exception e) {
			 e.printStackTrace();
		}
		
	}
	
	/**
	 * Takes the number saved under "phone_disp" and dials it directly with ACTION_CALL, which
	 * needs the CALL_PHONE permission. An empty value shows an error alert instead. Exceptions,
	 * such as a refused call, are only printed.
	 */
	public final void callDispatcher() {
        try {
	        String phoneDisp = app.lunchActivity.readPrefString("phone_disp");
	        if (phoneDisp.length() != 0) {
	        	Intent callIntent = new Intent(Intent.ACTION_CALL);
	            callIntent.setData(Uri.parse("tel:" + phoneDisp));
	
	            startActivity(callIntent);
	        } else {
	        	String title = getResources().getString(R.string.error);
	    		String message = getResources().getString(R.string.mes_phone_disp_not_set);
	    		showAlert(title, message);
	        }
        } catch (Exception e) {
			e.printStackTrace();
		}
	 }
	 
	 /**
	  * Builds a dialog that cannot be cancelled, so it closes only through the yes button handled
	  * by LunchDismissListener.
	  */
	 public final void showAlert(String title, String alert) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(lunchActivity.this);
	       	String yes = lunchActivity.this.getResources().getString(R.string.yes);
	       	builder.setTitle(title)
	       			.setMessage(alert)
	       			.setCancelable(false)
	       			.setPositiveButton(yes, new LunchDismissListener(lunchActivity.this));
	       	builder.create().show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}




	/**
	 * Reads utm_source from "REF" and shows it in a toast, even when it is empty. A value such as
	 * "123_4" splits into phoneRef "123" and poz "4", and parts after the second underscore are
	 * ignored. It acts only when phoneRef equals the saved "firmid". "123_" splits into one part,
	 * so reading index 1 throws and the outer catch ends the method.
	 */
	public final void processReferral() {
		try {
			SharedPreferences settings = this.getApplicationContext().getSharedPreferences("REF", Context.MODE_PRIVATE);
	        String referrerStr = settings.getString("utm_source", "");
	        Toast.makeText(lunchActivity.this, referrerStr, Toast.LENGTH_LONG).show();
	        if (referrerStr.contains("_")) {
	            String[] referrerParts = referrerStr.split("_");
	            String phoneRef = referrerParts[0];
	            String poz = referrerParts[1];
	            if (phoneRef.equals(app.lunchActivity.readPrefString("firmid"))) {
	            	try {
			    		// Kept in a field so sendReferral can dismiss it later from another
			    		// thread.
			    		loadingDialog = new ProgressDialog(this);
						loadingDialog.setMessage("Загрузка");
						loadingDialog.setCancelable(false);
			        	loadingDialog.onBackPressed();
			        	loadingDialog.setOnKeyListener(new LunchBackKeyListener(this));
						loadingDialog.show();
					} catch (Exception e) {
						e.printStackTrace();
					}
	            	// The referral work runs on its own thread with poz, off the main thread.
	            	Thread dialogsThread = new Thread(new LunchMessageTask(this, poz));
					dialogsThread.start();
	            }
	        }
		} catch (Exception e) {
			e.printStackTrace();
		}
     

	}

	/**
	 * Locale.toString joins language and country, for example "ru_RU".
	 */
	public final String getLocale() {
		Locale locale = getResources().getConfiguration().locale;
		return locale.toString();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		// Releases, in turn, the poll timer, the Wi-Fi receiver on the application context and the
		// signal listener (via LISTEN_NONE).
		super.onDestroy();
		if (timer != null) timer.cancel();
		app.unregisterReceiver(wifiReceiver);
		((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(phoneStatelistener, PhoneStateListener.LISTEN_NONE);
	}
	
	 
	/**
	 * True only when the saved "slugbaname" and both app.phone and app.phoneName are non-empty.
	 */
	public final boolean isSettingsComplete() {
		return (!app.lunchActivity.readPrefString("slugbaname").equals("") && !app.phone.equals("") && 
				!app.phoneName.equals("") ? true : false);
	}
	
	/**
	 * Static entry point to the private setupTabs, so other classes can rebuild the tabs.
	 */
	public static void reloadTabs(lunchActivity instance) {
		instance.setupTabs();
	}
	
	/**
	 * Tab order is order (0), current orders (1), history (2), settings (3). In SMS mode only
	 * order (0) and history (1) are added, so index 1 is then the history tab. updateOrdersBadge
	 * and selectTab depend on these indexes.
	 */
	private void setupTabs() {
		try {
			Intent orderIntent = new Intent().setClass(this, MainActivity.class);
			Intent ordersIntent = new Intent().setClass(this, ListOrderActivity.class);
			Intent settingsIntent = new Intent().setClass(this, PreferenceActivity.class);
			Intent historyIntent = new Intent().setClass(this, HistoryOrderActivity.class);
			
			String orderLabel = this.getResources().getString(R.string.tab_header_order);
			String ordersLabel = this.getResources().getString(R.string.tab_header_cur_orders);
			String historyLabel = this.getResources().getString(R.string.tab_header_history);
			String settingsLabel = this.getResources().getString(R.string.tab_header_settings);
			// Both the widget views and the tab specs are cleared so a rebuild does not add a
			// second copy of each tab.
			tabHost.getTabWidget().removeAllViews();
			tabHost.clearAllTabs();
	     
    		
			orderTab = addTab(orderLabel, orderIntent, R.drawable.taxi_passanger32);
		
			if (!app.smsMode) {
				curOrdersTab = addTab(ordersLabel, ordersIntent, R.drawable.current32);
				
			}
			historyTab  = addTab(historyLabel, historyIntent, R.drawable.ic_action_time);
			if (!app.smsMode) {
				settingsTab = addTab(settingsLabel, settingsIntent, R.drawable.ic_action_overflow);
			}
		} catch (Exception e) {
			 e.printStackTrace();
		}

	}
	
	
	
	private TabSpec addTab(String label, Intent intent, int drawableId) {
	       // Each tab gets its own inflated header view. The null checks let the header layout
	       // lack the image or text view without failing.
	       View tabIndicator = LayoutInflater.from(tabHost.getContext()).inflate(R.layout.tab_header, null);
	       ImageView iconView = (ImageView)tabIndicator.findViewById(R.id.tabsImage);
	       if (iconView != null) {
	    	   iconView.setImageResource(drawableId);
	       }
	       TextView textView = (TextView) tabIndicator.findViewById(R.id.tabsText);
	       if (textView != null) {
	    	   textView.setText(label);
	       }
	       TabSpec tab = tabHost.newTabSpec(label).setIndicator(tabIndicator).setContent(intent);
	       tabHost.addTab(tab);
		   
	       return tabHost.newTabSpec(label); 
	}
	
	/**
	 * The public (View) signature fits an android:onClick handler declared in a layout. It clears
	 * addressDirection before opening the preferences screen.
	 */
	public void settingsOnClick(View view) {
		app.addressDirection = "";
		startActivity(new Intent(this, PreferenceActivity.class));
	}
	
	/**
	 * Only switches the icon of the tab at index 1. For example, size 3 gives badge "3" and the
	 * current32_2 icon, while size 0 gives "" and the plain current32 icon. Failures, such as a
	 * missing tab view, are caught and printed.
	 */
	public final void updateOrdersBadge(int size) {
		String tab2 = this.getResources().getString(R.string.tab_header_cur_orders);
		String badge = "";
		if (size != 0) {
			badge = String.valueOf(size);
		}
		try {
			View tabView = tabHost.getTabWidget().getChildTabViewAt(1);
			TextView textView  = (TextView)	tabView.findViewById(R.id.tabsText);
			ImageView iconImage = (ImageView) tabView.findViewById(R.id.tabsImage);
			if (badge.length() != 0) {
				iconImage.setImageResource(R.drawable.current32_2);
			} else {
				iconImage.setImageResource(R.drawable.current32);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
				
	}
	

	public final void writePrefInt(String key, int value) {
		try {
			SharedPreferences.Editor editor = this.prefs.edit();
			editor.putInt(key, value);
			// commit writes synchronously, so the value is stored before the method returns.
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public final void writePrefString(String key, String value) {
		try {
			SharedPreferences.Editor editor = this.prefs.edit();
			editor.putString(key, value);
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public final int readPrefInt(String key) {
		// -1 is returned when the key is missing.
		return this.prefs.getInt(key, -1);
	}
	
	public final String readPrefString(String key) {
		return this.prefs.getString(key, "");
	}



	


	public final void selectTab(int index) {
		tabHost.setCurrentTab(index);
	}


	/**
	 * Makes the blocking postRequest on the calling thread and hands all UI work back through
	 * runOnUiThread or the handler, so it can run on a worker thread. With no serverName set, it
	 * only posts an error toast and sends nothing.
	 */
	public final void sendReferral(String firmId, String poz) {
		try {
			if (!app.serverName.equals("")) {
				String response = "";
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("phoneRef", URLEncoder.encode(firmId)));
				params.add(new BasicNameValuePair("poz",      URLEncoder.encode(poz)));
	
				response = app.client.postRequest("http://" + app.serverName + "/clientService/addReferal.php", params);
				// Closes the loading dialog that processReferral opened, before the answer is
				// examined.
				runOnUiThread(loadingDialog::dismiss);
			
				if (response.equals("connectionerror") == true) {
				} else {
					if (response.equals("error") == true) {
						;
					} else  {
						if (response.equals("norecord") == true) {
							;
						} else {
							if (response.contains("not connected")) {
								;
							} else {
								// Response "1" stores the referral pair and "2" stores the "set"
								// marker; "0" and "2" show their message. The error replies
								// change nothing.
								if (response.equals("0") == true) {
									String title = lunchActivity.this.getResources().getString(R.string.referal2);
									String message = lunchActivity.this.getResources().getString(R.string.not_find);
									runOnUiThread(() -> showMessage(title, message));
									
								} else {
								if (response.equals("1") == true) {
									app.lunchActivity.writePrefString("phoneRef", firmId);
									app.lunchActivity.writePrefString("pozRef", poz);
								} else {
								if (response.equals("2") == true) {
									String title = lunchActivity.this.getResources().getString(R.string.referal2);
									String message = lunchActivity.this.getResources().getString(R.string.ref_set);
									app.lunchActivity.writePrefString("phoneRef", "set");
									app.lunchActivity.writePrefString("pozRef", "set");
									runOnUiThread(() -> showMessage(title, message));
								};
								}
								}
							}
						}
					}
				}		
			} else {
									String alertMessage = lunchActivity.this.getResources().getString(R.string.server_not_set);
									if (app.lunchActivity != null) {
										// The toast is posted through the handler because this
										// method may be running off the main thread.
										app.lunchActivity.handler.post(new LunchErrorToastTask(this, alertMessage));		
				
									
									}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Must run on the main thread, which is why sendReferral wraps its calls in runOnUiThread. The
	 * dialog cannot be cancelled and closes through the OK button handled by
	 * LunchCancelClickListener.
	 */
	public final void showMessage(String header, String text) {
		AlertDialog.Builder dialogMessage = new AlertDialog.Builder(this);
		String messageBtn = this.getResources().getString(R.string.ok);
		dialogMessage.setTitle(header)
	       			 .setMessage(text)
	       			 .setCancelable(false)
	       			 .setPositiveButton(messageBtn, new LunchCancelClickListener(this));
		dialogMessage.setInverseBackgroundForced(true);
		dialogMessage.create().show();
	}
}
