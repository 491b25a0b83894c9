/*
 * Holds the app-wide state of one order: pickup ("from") and destination ("to") address parts,
 * tariff and option lists with per-city on/off flags, firm and server settings, and the last known
 * coordinates. Activities reach it through the static instance, which onCreate sets. Settings,
 * history and favorites pass through one lazily created SettingsDatabase from getDbHelper. Tariffs
 * and options are loaded either from stored rows or from a server string, and each item's flag is
 * read from a per-city values table keyed by regionName, or a default "f" row is written there.
 * Address helpers build labels for text views, and the address-picking methods return the user to
 * lunchActivity.
 */
package telsanix.all;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

import unnamed.AppClient;
import unnamed.PodezdChoiceListener;
import unnamed.UpdateAddressLabelRunnable;
import unnamed.AppDatabaseHelper;
import unnamed.SettingsDatabase;
import unnamed.ServerLink;

import telsanix.activity.AdressActivity;
import telsanix.activity.AuthenticationActivity;
import telsanix.activity.ChoiceOptionActivity;
import telsanix.activity.ChoiceTarifsActivity;
import telsanix.activity.DetailAdressActivity;
import telsanix.activity.DomActivity;
import telsanix.activity.FavoriteActivity;
import telsanix.activity.MainActivity;
import telsanix.activity.MapMyLocationChangeActivity;
import telsanix.activity.PreferenceActivity;
import telsanix.activity.lunchActivity;

/**
 * Implements LocationListener only to cache coordinates: onLocationChanged writes latitude and
 * longitude, and the other three callbacks do nothing.
 */
public class myApp extends Application implements LocationListener
{
	
	
	
	/**
	 * Null until onCreate runs, then points at the single Application object for the life of the
	 * process.
	 */
	public static myApp instance = null;
	
	
	public ServerLink serverLink;
	public String serverName = "dispatch.example";
	
	public String version = "1";
	
	public String appName = "*";
	public String appKey = "";
	public String tokenValue;
	
	/**
	 * Created in onCreate with room for one stream at a time, so a new sound cuts off the one
	 * playing; soundId is the handle returned by load for the bip resource.
	 */
	public SoundPool soundPool;
	public int soundId;
	
	public Calendar orderCalendar;
	public String currency;
	
	/**
	 * Set in onCreate to the package name followed by ".apk".
	 */
	public String apkName = "";
	public lunchActivity lunchActivity;
	public AppClient client;
	public SettingsDatabase dbHelper;
	
	public double balance = 0;
	
	/**
	 * Built once in onCreate and reused by every showNotification call under notificationId;
	 * exitApp and onTerminate remove it again.
	 */
	private Notification notification;
	private NotificationManager notificationManager;
	public int notificationId = 11102;
		
	/**
	 * Parallel arrays: index i of names, ids, prices and flags describes the same tariff, and each
	 * flag is "t" or "f" for the current regionName.
	 */
	public String[] tarifNames;
	public int[] tarifIds;
	public String[] tarifPrices;
	public String[] tarifFlags;
	
	public boolean optionsLoaded;
	/**
	 * Same parallel layout as the tariff arrays; after loadOptionsFromString some slots are null
	 * because tariffs and options share one index.
	 */
	public String[] optionNames;
	public int[] optionIds;
	public String[] optionPrices;
	public String[] optionFlags;
	
	
	/**
	 * Filled in onCreate with four localized map names in a fixed order.
	 */
	public String[] mapNames;
	public MainActivity mainActivity;
	public InputMethodManager inputMethodManager;
	
	/**
	 * "otkuda" routes a picked address into the from fields and "kuda" into the to fields; any
	 * other value makes applyAddressMap and loadAddressFromHistory change no address.
	 */
	public String addressDirection = "";
	
	public String[] options;
	public String[][] charactors;
	/**
	 * Names of enabled options, joined with ", ", rebuilt by buildOptionsSummary or
	 * loadOptionsSummary.
	 */
	public String optionsSummary = "";
	public String searchResults[];
	
	
	public String extraAddress = "";
	
	public String fromStreet = "";
	public String fromDom = "";
	public String fromKorpus = "";
	public String fromStroenie = "";
	public String fromPodezd = "";
	public String fromComment = "";
	
	public String toStreet = "";
	public String toDom = "";
	public String toKorpus = "";
	public String toStroenie = "";
	public String toPodezd = "";
	
	public String fromOrgId = "";
	public String toOrgId = "";
	public int bonusCount = 0;
	
	public String paymentType = "";
	public String phoneTag = "";
	public String fromRegion = "";
	public String toRegion = "";
	public String fromCity = "";
	public String toCity = "";
	public String fullAddress = "";
	public String extraNote = "";
	
	public String backupHost = "dispatch.example";
	public String sessionKey = "";
	public String cityCode = "";
	public String regionName = "";
	public String dispatchType = "";
	public String callType = "";
	public String mapValue = "";
	
	public boolean isFirstRun = true;
	public String preorderTime = "";
	
	public String phone = "";
	public String phoneName = "";
	public String orderId = "";
	
	
	public boolean hasSettings = false;
	public boolean isLoading = false;
	public boolean isReady = false;
	public String sessionToken = "";
	public String sessionCode = "";
	
	/**
	 * serverAddresses is computed once when the object is built, as serverName and backupHost
	 * joined by ";". Later changes to either field do not update it; applySlugba replaces it.
	 */
	public String addressLine = "", fromPoint = "", toPoint = "", region = "", serverAddresses = serverName + ";" + backupHost;
	public String dbPort = "", dbName = "", remoteAddr = "", tariff = "", firmId = "", lastOrderStatus = "", lastSignature = "";
	public String statusExtra2 = "", surcharge = "", surchargeNote = "", fixPrice = "", surchargeKey = "";
	public String surchargeWarning = "", bonusFlag = "", clientPhone = "";
	public String[][] firms, orders, historyOrders;
	public String[] summaryParts, taxiPositions;
	public boolean smsMode, hideButtons, useLocalStreets, optionsChanged, cancelPending, orderConfirmed, orderRequested;
	public int surchargeAmount;
	public double bonusSpent, bonusStep;
	
	/**
	 * Applies a picked firm row (getFirms.php): [0] servers joined by ",", [1] db port, [2] db name,
	 * [3] remote addr, [4] region (reserved column, may be empty), [11] city.
	 */
	public void applySlugba(String[] row){
		
		// Commas become semicolons so the list matches the ";"-separated form of the default
		// value. The row needs at least 12 entries, because index 11 is read.
		serverAddresses = row[0].replace(",", ";");
		dbPort = row[1];
		dbName = row[2];
		remoteAddr = row[3];
		region = row[4];
		regionName = row[11];
		
	}
	
	/**
	 * Looks up this package's PackageInfo with no extra flags. A NameNotFoundException is only
	 * printed, and info stays null.
	 */
	public String getVersionName()
	{
		PackageInfo info = null;
		try {
			info = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		return info.versionName;
	}
	public HashMap params = new HashMap();
	public String[][] addressList;
	public String[][] altAddressList;
	
	/**
	 * Fills a new DisplayMetrics from the default display of the activity's window manager.
	 */
	public static DisplayMetrics getDisplayMetrics(Activity activity)
	{
		DisplayMetrics metrics = new DisplayMetrics();
	    activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

	    return metrics;
	}
	@Override
	public void onCreate() 
	{
		
		super.onCreate();
		
		Log.d("myApp", "onCreate");
		
		// Set before anything else, so each later step in this method runs with myApp.instance
		// already non-null.
		instance = this;
		
		client = new AppClient(this, this);
				
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notification = new Notification();
		// FLAG_NO_CLEAR keeps the notification through clear-all; it is removed by the cancel
		// calls in exitApp and onTerminate.
		notification.flags |= Notification.FLAG_NO_CLEAR;
		notification.icon = R.drawable.taxi;
		notification.tickerText = getText(R.string.app_name2);
		
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		soundId = soundPool.load(this, R.raw.bip, 1);
		
		// Appended to option prices that arrive without a price in loadOptionsFromString.
		currency = "руб.";
		
		apkName = getPackageName() + ".apk";
		
		// For package names other than telsanix.all, appName is the package name without "telsanix.",
		// for example "telsanix.city" gives "city".
		if (!getPackageName().equals("telsanix.all")){
			
			appName = getPackageName().replace("telsanix.", "");
			
		}
		// The localized not_set text acts as a placeholder comment; initDefaults clears it before
		// an order is built.
		fromComment = getResources().getString(R.string.not_set);
		
		mapNames = new String[]{getResources().getString(R.string.scheme), getResources().getString(R.string.sputnik), getResources().getString(R.string.people), getResources().getString(R.string.OSM)};
		
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		
	}
	
	/**
	 * Chooses one of three backgrounds by screen height: above 1280 px the largest, 481 to 1280 px
	 * the middle one, 480 px or less the smallest. For example, a height of 800 gives bg_image80.
	 */
	public Bitmap getBackgroundBitmap(DisplayMetrics metrics)
	{
		if (metrics.heightPixels > 1280){
			
			return BitmapFactory.decodeResource(getResources(), R.drawable.bg_image140);
			
		}
		else{
			
			if (metrics.heightPixels > 480){
				
				return BitmapFactory.decodeResource(getResources(), R.drawable.bg_image80);
				
			}
			else
				return BitmapFactory.decodeResource(getResources(), R.drawable.bg_image60);
			
		}
	}
	


	/**
	 * Reads the stored phone only when exactly one 'phone' row exists; with zero or several rows,
	 * phone and phoneName keep their old values.
	 */
	public void loadPhone()
	{
		Cursor cursor =	getDbHelper().querySettings("name='phone'");
        if (cursor.getCount() == 1){
        	
        	cursor.moveToFirst();
        	// Column 3 holds the number. replace swaps every "+8", not just a leading one, so
        	// "+8123" becomes "+7123".
        	phone = cursor.getString(3).replace("+8", "+7");
        	phoneName = cursor.getString(4);
        	
        }
        cursor.close();
	}

	
	
	/**
	 * Rebuilds tariffs from settings rows named "tarif" and options from rows named "option",
	 * sizing each array by the row count so every slot is filled. Columns are 2 name, 3 id as
	 * text, 4 price. When a kind has no rows, its old arrays are kept.
	 */
	public void loadTariffsAndOptions()
	{
		int i = 0;
		
		SettingsDatabase dbHelper = getDbHelper();
		
		Cursor cursor = dbHelper.querySettings("name=\"tarif\"");
        
        if (cursor.getCount() > 0){
        		
        
        	tarifNames = new String[cursor.getCount()];
        	tarifIds = new int[cursor.getCount()];
        	tarifPrices = new String[cursor.getCount()];
        	tarifFlags = new String[cursor.getCount()];
        	
        	i = 0;
        	// A fresh cursor sits before the first row, so moveToNext visits every row starting
        	// with the first.
        	while (cursor.moveToNext())
        	{
        		tarifNames[i] = cursor.getString(2);
        		// Integer.parseInt throws NumberFormatException if the stored id is not a whole
        		// number.
        		tarifIds[i] = Integer.parseInt(cursor.getString(3));
        		tarifPrices[i] = cursor.getString(4);
        		// getOptionFlag may insert a default "f" row for this id and city while the cursor
        		// is still open.
        		tarifFlags[i] = getOptionFlag(tarifIds[i]);
        		i ++;
        	}
        	
        }
        	
        
        cursor.close();
        cursor = dbHelper.querySettings("name=\"option\"");
        
        if (cursor.getCount() > 0)
        {
        	optionNames = new String[cursor.getCount()];
        	optionIds = new int[cursor.getCount()];
        	optionPrices = new String[cursor.getCount()];
        	optionFlags = new String[cursor.getCount()];
        
        	i = 0;
        	while (cursor.moveToNext())
        	{
        		optionNames[i] =  cursor.getString(2);
        		optionIds[i] = Integer.parseInt(cursor.getString(3));
        		optionPrices[i] = cursor.getString(4);
        		optionFlags[i] = getOptionFlag(optionIds[i]);
        		i ++;
        	}
        	
        	
        	
        }
        cursor.close();
	}

	/**
	 * Joins the names of options whose flag is "t" with ", ". Null flags, which are the slots
	 * taken by tariffs in loadOptionsFromString, are skipped. For example, flags {"t", null, "t"}
	 * with names {"A", null, "C"} give "A, C".
	 */
	public void buildOptionsSummary()
	{
		optionsSummary = "";
		if (optionFlags != null){
			
			for (int i = 0; i < optionFlags.length;i ++)
			{
				if (optionFlags[i] != null && optionFlags[i].equals("t"))
					optionsSummary += (myApp.this.optionsSummary.equals("")?"" : ", ") + optionNames[i];
				
				
			}
			
		}
		
	}
	/**
	 * Builds the summary from stored flags rather than from the arrays: each value row with value1
	 * 't' for the current city supplies, in column 2, the value2 of an 'option' settings row, and
	 * the first such option's name is appended.
	 */
	public void loadOptionsSummary()
	{
		SettingsDatabase dbHelper = getDbHelper();
		Cursor cursor =	dbHelper.querySettingValues("value1='t' and city=" + sqlString(regionName));
		
		optionsSummary = "";
		
		if (cursor.getCount() > 0){
			
			while (cursor.moveToNext()){
				
				// The inner cursor is opened and closed once per outer row; option rows with no
				// match add nothing.
				Cursor optionCursor = dbHelper.querySettings("name='option' and value2=" + sqlString(cursor.getString(2)));
				
				if (optionCursor.getCount() > 0){
					
					optionCursor.moveToFirst();
					
					optionsSummary += (myApp.this.optionsSummary.equals("")?"" : ", ") + optionCursor.getString(2);
					
				}
				
				optionCursor.close();
			}
			
		}
		
		cursor.close();
	}
	
	@Override
	public void onLocationChanged(Location location) 
	{
		// Only the latest fix is kept; there is no history and no accuracy check.
		latitude = location.getLatitude();
		longitude = location.getLongitude();
	}
	@Override
	public void onProviderDisabled(String provider) {
		
	}
	@Override
	public void onProviderEnabled(String provider) {
		
	}
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}
	
	/**
	 * Creates the SettingsDatabase on first call, attaches an AppDatabaseHelper and opens a
	 * writable database, then returns the same object on every later call. Methods that read the
	 * dbHelper field directly, such as getSelectedOptionNames, rely on this having run first.
	 */
	public SettingsDatabase getDbHelper(){
		
		if (dbHelper == null){
			
			dbHelper = new SettingsDatabase(this);
			
			dbHelper.helper = new AppDatabaseHelper(dbHelper.context);
			dbHelper.database = dbHelper.helper.getWritableDatabase();
			
			Log.d("myApp", "Create dbHelper");
			
		}
		
		
		
		return dbHelper;
		
	}
	
	/**
	 * For "phone" and "najimalok", existing rows are deleted first so one row remains, which
	 * loadPhone needs. Other names are simply appended, so repeated "tarif" and "option" saves add
	 * rows until loadOptionsFromString clears them.
	 */
	public void saveSetting(String name, String value1, String value2, String value3){
		
		if (dbHelper == null)
			dbHelper = getDbHelper();
		
		if (name.equals("phone")){
			
			Cursor cursor = dbHelper.querySettings("name='phone'");
			if (cursor.getCount() > 0){
				
				dbHelper.deleteSetting("name = 'phone'");
				
			}
			
			cursor.close();
			
		}
		else if (name.equals("najimalok")){
			
			Cursor cursor = dbHelper.querySettings("name='najimalok'");
			if (cursor.getCount() > 0){
				
				dbHelper.deleteSetting("name = 'najimalok'");
				
			}
			
			cursor.close();
			
		}
		
		dbHelper.insertSetting(name, value1, value2, value3);
		
	}
	/**
	 * Stamps the entry with the local time as "dd-MM-yyyy HH:mm:ss" and writes it straight into
	 * the "history" table, using the same column layout as favorites.
	 */
	public void saveHistory(String street, String dom, String korpus, String stroenie, String podezd, String comment, String summary, String id_street, String id_org){
		
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
		String date = sdf.format(cal.getTime());
		
		if (dbHelper == null)
			dbHelper = getDbHelper();
		
		ContentValues values = SettingsDatabase.buildFavoriteValues(street, dom, korpus,
				stroenie, podezd, comment, date, summary, id_street, id_org);

		// insert db
		dbHelper.database.insert("history", null, values);
        
	}
	/**
	 * Same timestamp format as saveHistory, but the row is written through insertFavorite into the
	 * favorites store.
	 */
	public void saveFavorite(String street, String dom, String korpus, String stroenie, String podezd, String comment, String summary, String id_street, String id_org){
		
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
		String date = sdf.format(cal.getTime());
		
		if (dbHelper == null)
			dbHelper = getDbHelper();
		
		
		dbHelper.insertFavorite(street, dom, korpus, stroenie, podezd, comment, date, summary, id_street, id_org);
		
	}
	
	/**
	 * Finishes every activity reachable through its static instance field, then lunchActivity, and
	 * removes the notification before ending the process with System.exit(0).
	 */
	public void exitApp(Activity activity){
		
		if (MapMyLocationChangeActivity.instance != null){
			
			MapMyLocationChangeActivity.instance.finish();
			
		}
		
		if (DetailAdressActivity.instance != null){
			
			DetailAdressActivity.instance.finish();
			
		}
		
		if (AdressActivity.instance != null){
			
			AdressActivity.instance.finish();
			
		}
		
		if (FavoriteActivity.instance != null){
			
			FavoriteActivity.instance.finish();
			
		}
		
		if (PreferenceActivity.instance != null){
			
			PreferenceActivity.instance.finish();
			
		}
		
		if (ChoiceTarifsActivity.instance != null){
			
			ChoiceTarifsActivity.instance.finish();
			
		}
		
		if (ChoiceOptionActivity.instance != null){
			
			ChoiceOptionActivity.instance.finish();
			
		}
		
		if (DomActivity.instance != null){
			
			DomActivity.instance.finish();
				
		}
		
		if (AdressActivity.instance != null){
			
			AdressActivity.instance.finish();
				
		}
		
		if (AuthenticationActivity.instance != null){
			
			AuthenticationActivity.instance.finish();
			
		}
		
		if (lunchActivity != null){
			
			lunchActivity.finish();
		}
		
		notificationManager.cancel(notificationId);
		notificationManager.cancelAll();
		System.exit(0);
		activity.finish();
		
		
	}
		
	/**
	 * String.valueOf turns null into the text "null" before quoting. sqlEscapeString wraps the
	 * value in single quotes and doubles inner quotes, so O'Hara becomes 'O''Hara'.
	 */
	private static String sqlString(String value){
		
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
		
	}
	
	/**
	 * Returns the stored flag, column 3 of the first value row for this id and the current
	 * regionName. When no row exists, it inserts (regionName, id, "f", "") and returns "f", so the
	 * next call finds that row.
	 */
	public String getOptionFlag(int id){
		
		String flag = "";
		dbHelper = getDbHelper();
		
		Cursor cursor =	dbHelper.querySettingValues("id_option='" + String.valueOf(id) + "' and city=" + sqlString(regionName));
        
        if (cursor.getCount() > 0){
        	
        	cursor.moveToFirst();
        	flag = cursor.getString(3);
        	cursor.close();
        	
        }
        else{
        	
        	cursor.close();
        	
        	dbHelper.insertSettingValue(regionName, String.valueOf(id), "f", "");
        	flag = "f";
        	
        }
        
        return flag;
		
		
	}
	
	/**
	 * Runs the same query and inserts the same default as getOptionFlag; loadOptionsFromString
	 * calls it for options and getOptionFlag for tariffs.
	 */
	public String getOptionFlagCopy(int id){
		
		String flag = "";
		dbHelper = getDbHelper();
		
		Cursor cursor =	dbHelper.querySettingValues("id_option='" + String.valueOf(id) + "' and city=" + sqlString(regionName));
        
        if (cursor.getCount() > 0){
        	
        	cursor.moveToFirst();
        	flag = cursor.getString(3);
        	cursor.close();
        	
        }
        else{
        	
        	cursor.close();
        	
        	dbHelper.insertSettingValue(regionName, String.valueOf(id), "f", "");
        	flag = "f";
        	
        }
        
        return flag;
		
		
	}
	
	public void initDefaults(){
		
		
		
		// toStreet can become null when applyAddressMap copies a key the map lacks, because
		// HashMap.get returns null. All to fields are then reset to empty strings, so later string
		// operations have a value to work on.
		if (toStreet == null){
		
			toStreet = "";
			toDom = "";
			toKorpus = "";
			toStroenie = "";
			toPodezd = "";
			toCity = "";
			toRegion = "";
		
		}
		
		String not_set = getResources().getString(R.string.not_set);
		// Clears the comment only while it still holds the not_set placeholder that onCreate set.
		if (fromComment.toLowerCase().equals(not_set)){
			
			fromComment = "";
			
		}
		
	}
	
	
	/**
	 * For each option id and then each tariff id, reads the value rows for the current city and
	 * collects column 2 of every row whose column 3 is "t". Names are joined with "," and no
	 * space, unlike optionsSummary. tarifIds must be non-null whenever optionIds is.
	 */
	public String getSelectedOptionNames(){
		
		String res = "";
		
		if (optionIds != null){
		
			for (int i = 0; i < optionIds.length; i ++){
				
				String query = "city=" + sqlString(regionName) + " and id_option='" + String.valueOf(optionIds[i]) + "'";
				
				Cursor cursor = dbHelper.querySettingValues(query);
				if (cursor.getCount() > 0){
					
					while (cursor.moveToNext()){
						
						String name = cursor.getString(2);
						if (cursor.getString(3).equals("t")){
							
							if (!res.equals("")){
								
								res += "," + name;
								
							}
							else{
								
								res += name;
							}
							
						}
						
					}
					
				}
				
				cursor.close();
				
			}
			
			for (int i = 0; i < tarifIds.length; i ++){
				
				String query = "city=" + sqlString(regionName) + " and id_option='" + String.valueOf(tarifIds[i]) + "'";
				
				Cursor cursor = dbHelper.querySettingValues(query);
				if (cursor.getCount() > 0){
					
					while (cursor.moveToNext()){
						
						String name = cursor.getString(2);
						if (cursor.getString(3).equals("t")){
							
							if (!res.equals("")){
								
								res += "," + name;
								
							}
							else{
								
								res += name;
								
							}
							
						}
						
					}
					
				}
				
				cursor.close();
				
			}
			
		}
		
		return res;
		
		
	}
	
	/**
	 * Keeps exactly one 'idorder' row: one row is updated, none gets an insert, and several are
	 * all deleted before one insert. The new value is then cached in orderId.
	 */
	public void saveOrderId(String value){
		
		SettingsDatabase dbHelper = getDbHelper();
		
		Cursor cursor = dbHelper.querySettings("name='idorder'");
		
		int count = cursor.getCount();
		if (count == 1){
			
			ContentValues values = SettingsDatabase.buildSettingValues("idorder", value, "", "");
			dbHelper.database.update("settings", values, "name='idorder'", null);
			
		}
		else if (count == 0){

			dbHelper.insertSetting("idorder", value, "", "");
			
		}
		else{
			
			dbHelper.deleteSetting("name='idorder'");
			dbHelper.insertSetting("idorder", value, "", "");
			
		}
		
		cursor.close();
		
		orderId = value;
		
	}
	
	public void showEntranceDialog(final Activity activity){
		
		String privateHouse = getResources().getString(R.string.private_dom);
		String office = getResources().getString(R.string.office);
		String singleEntrance = getResources().getString(R.string.one_podezd_dom);
		String entranceSuffix = getResources().getString(R.string.th_podezd);
		String title = getResources().getString(R.string.set_number_podezd);
		String lastEntrance = getResources().getString(R.string.last_podezd);
		
		// 23 items: 0 private house, 1 office, 2 single-entrance building, 3 last entrance, and 4
		// to 22 numbered entrances.
		String[] data = new String[23];
		
		data[0] = privateHouse;
		data[1] = office;
		data[2] = singleEntrance;
		data[3] = lastEntrance;
		for (int i = 4; i < 23; i ++)
		{
			// i - 3 maps positions 4 to 22 onto entrance numbers 1 to 19; for example, i = 4 gives
			// "1" plus the suffix.
			data[i] = String.valueOf(i - 3) + entranceSuffix;
			
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title);
		builder.setIcon(R.drawable.city);
	      
		// No item is preselected (-1). The listener gets the same data array, so a chosen position
		// can be turned back into its label.
		builder.setSingleChoiceItems(data, -1, new PodezdChoiceListener(this, data, activity));
		
		AlertDialog alert = builder.create();
		alert.show();
		
	}

	public String phoneTag1;
	
	/**
	 * Both stay 0 until the first onLocationChanged.
	 */
	public double latitude = 0;
	public double longitude = 0;
	/**
	 * Sets only street, house and entrance; korpus, stroenie, comment and the ids keep their
	 * previous values.
	 */
	public void setFromAddress(String street, String dom, String podezd){
		
		fromStreet = street;
		fromDom = dom;
		fromPodezd = podezd;
		
	}
	
	public void setToAddress(String street, String dom, String podezd){
		
		toStreet = street;
		toDom = dom;
		toPodezd = podezd;
		
	}
	
	
	/**
	 * The width comes from getTextBounds, the tight pixel box around the glyphs drawn with the
	 * view's own paint, so the text size and typeface of tv apply.
	 */
	private static int getTextWidth(String text, TextView tv){
		
        tv.getPaint().measureText(text);
  

        Rect bounds = new Rect();
        Paint textPaint = tv.getPaint();
        textPaint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.width();
        
		
	}
	
	/**
	 * Builds the address label and shortens it to fit maxWidth pixels. First it drops the
	 * entrance part. If that is still too wide, it cuts the street by 4 or more characters and
	 * adds "...". If no cut fits, the full label including the entrance is returned.
	 */
	private static String getFullAddress(String street, String dom, String korpus, String stroenie, String podezd, int maxWidth, TextView tv)
	{	
		String result = "";
		
		String _korpus = "";
		// Empty parts are left out along with their separators. For example, street "Oak", dom "5"
		// and korpus "2" give "Oak д. 5/2".
		if (korpus.length() > 0)
			_korpus = "/" + korpus;
		
		String _stroenie = "";
		if (stroenie.length() > 0)
			_stroenie = " ст" + stroenie;
		
		String _podezd = "";
		if (podezd.length() > 0)
			_podezd = ", " + podezd;
		
		String _dom = "";
		if (dom.length() > 0)
			_dom = " д. " + dom;
		
		result = street + _dom + _korpus + _stroenie + _podezd;
		
		String withoutPodezd = street + _dom + _korpus + _stroenie;
		
		int width = getTextWidth(result, tv);
		if (width > maxWidth){
			
			width = getTextWidth(withoutPodezd, tv);
			
			if (width > maxWidth){
				
				// shorten the street name until the label fits
				for (int i = 4; i < street.length(); i ++){
					
					String temp = street.substring(0, street.length() - i) + "...";
					temp = temp + _dom + _korpus + _stroenie;
					
					width = getTextWidth(temp, tv);
					// The first fitting cut is returned at once and never includes the entrance.
					if (width < maxWidth){
						
						return temp;
						
					}
					
				}
				
			}
			else{
				
				result = withoutPodezd;
				
			}
			
			
			
		}
		
		return result;
		
	}
	
	/**
	 * Joins street, house and korpus with ", " and leaves out empty parts: "Oak", "5", "" gives
	 * "Oak, 5".
	 */
	public static String getAdresSumm(String street, String dom, String korpus){
		
		String result = street;
		String _dom = "";
		String _korpus = "";
		
		
		if (korpus.length() > 0)
			_korpus = ", " + korpus;
		
		if (dom.length() > 0)
			_dom = ", " + dom;
		
		result = result + _dom + _korpus;
		
		return result;
	}
	
	/**
	 * Works like getFullAddress but counts characters instead of pixels: the house gets ", " as
	 * its separator, and the limit is 27 characters.
	 */
	public static String shortAdres(String street, String dom, String korpus, String stroenie, String podezd){
		
		String result = "";
		
		String _korpus = "";
		if (korpus.length() > 0)
			_korpus = "/" + korpus;
		
		String _stroenie = "";
		if (stroenie.length() > 0)
			_stroenie = " ст" + stroenie;
		
		String _podezd = "";
		if (podezd.length() > 0)
			_podezd = ", " + podezd;
		
		String _dom = "";
		if (dom.length() > 0)
			_dom = ", " + dom;
		
		result = street + _dom + _korpus + _stroenie + _podezd;
		
		String withoutPodezd = street + _dom + _korpus + _stroenie;
		
		// labels longer than 27 characters get a shortened street name
		if (withoutPodezd.length() > 27){
			
			int streetLength = street.length();
			int suffixLength = (_dom + _korpus + _stroenie).length();
			
			// Cuts only when the street is longer than the suffix plus 4 and longer than the space
			// left for it. For example, a 30-character street with dom "12" (suffix ", 12", length
			// 4) keeps 19 characters, and "... " plus the suffix brings the result to exactly 27.
			// The entrance is then dropped.
			if (streetLength > suffixLength + 4 && streetLength > 27 - suffixLength - 4){
				
				String temp = street.substring(0, 27 - suffixLength - 4);
				result = temp + "... " + _dom + _korpus + _stroenie;
				
			}
			
		}
		
		return result;
		
	}
	
	
	
	
	/**
	 * Copies a picked address into the from or to fields according to addressDirection. A from
	 * address with no entrance opens the entrance dialog and keeps the caller open; every other
	 * case starts lunchActivity and finishes the caller.
	 */
	public void applyAddressMap(HashMap map, Activity activity){
		
		if (addressDirection.equals("otkuda")){
			
			fromStreet = (String)map.get("street");
			fromDom = (String)map.get("dom");
			fromRegion = (String)map.get("region");
			fromCity = (String)map.get("city");
			fromPodezd = (String)map.get("podezd");
			// A new pickup clears the old comment and street id, and fromPoint "get" marks the
			// address as set from this map.
			fromComment = "";
			
			fromIdStreet = "";
			
			fromOrgId = (String)map.get("id_org");
			fromIdAdres = (String)map.get("id_adres");
			fromPoint = "get";
			
			// Korpus and stroenie are passed empty because the map carries neither.
			fullAddress = shortAdres(fromStreet, fromDom, "", "", fromPodezd);
			
			if (fromPodezd.equals(""))
				showEntranceDialog(activity);
			else{
				activity.startActivity(new Intent(activity, lunchActivity.class));
				activity.finish();
			}
			
			
			
		}
		else if (addressDirection.equals("kuda")){
			
				// The to branch reads no "podezd" key, so toPodezd keeps its previous value, and
				// no entrance dialog is shown.
				toStreet = (String)map.get("street");
				toDom = (String)map.get("dom");
				toRegion = (String)map.get("region");
				toCity = (String)map.get("city");
				
				toIdStreet = "";
				
				toOrgId = (String)map.get("id_org");
				toIdAdres = (String)map.get("id_adres");
				toPoint = "get";
				
				fullAddress = shortAdres(toStreet, toDom, "", "", toPodezd);
				
				activity.startActivity(new Intent(activity, lunchActivity.class));
				activity.finish();
				
		}
		
	}
	
	/**
	 * Street id of the pickup, filled from saved history or favorites and cleared when the address
	 * comes from applyAddressMap.
	 */
	public String fromIdStreet = "";//_ид улицы (откуда)
	public String fromIdAdres = ""; //_id адреса (откуда)
	
	public String toIdStreet = "";
	public String toIdAdres = "";
	
	public String priceSum = "0";
	public double priceBase = 0;
	public double priceExtra = 0;
	
	
	/**
	 * Loads a saved address by its summary, from history when the caller is AdressActivity and
	 * from favorites otherwise.
	 */
	public void loadAddressFromHistory(String value, Activity activity){
		
		SettingsDatabase dbHelper = getDbHelper();
		
		Cursor cursor = null;
		
		
		// contains also matches DetailAdressActivity, so that screen reads history too.
		if (activity.getClass().getName().contains("AdressActivity")){
			
			String where = "summary=?";
			
			// Distinct query with summary passed as a bound argument, so the value needs no
			// escaping. Projection indexes are used below: 1 street, 2 dom, 3 korpus, 4 stroenie,
			// 5 podezd, 6 comment, 9 id_street, 10 id_org.
			cursor = dbHelper.database.query(true, 
					"history", 
					new String[] {"_id", "street",
							"dom", "korpus", "stroenie",
							"podezd", "comment", "date",
							"summary", "id_street", "id_org"}, 
					where, new String[] {value},
					null, null, null, null);
			
			if (cursor != null) {
				
				cursor.moveToFirst();
				
			}
			
		}
		else{
			
			
			
			String where = "summary=?";
			
			cursor = dbHelper.database.query(true, 
					"favorite", 
					new String[] {"_id", "street",
							"dom", "korpus", "stroenie",
							"podezd", "comment", "date",
							"summary", "id_street", "id_org"}, 
					where, new String[] {value},
					null, null, null, null);
			
			if (cursor != null) {
				
				cursor.moveToFirst();
			}
			
			
			
			
		}
		
		// Only the first matching row is used. With no match, no field changes and the caller
		// stays open.
		if (cursor.getCount() > 0){
			
			cursor.moveToFirst();
			
			if (addressDirection.equals("otkuda")){
				
				fromStreet = cursor.getString(1);
				fromDom = cursor.getString(2);
				fromKorpus = cursor.getString(3);
				fromStroenie = cursor.getString(4);
				// Region and city come from the current firm settings, not from the saved row.
				fromRegion = region;
				fromCity = regionName;
				fromPodezd = cursor.getString(5);
				fromComment = cursor.getString(6);
				
				fromIdStreet = cursor.getString(9);
				fromOrgId = cursor.getString(10);
				fromIdAdres = "";
				fromPoint = "get";
				
				if (fromPodezd.equals(""))
					showEntranceDialog(activity);
				else{
					
					activity.startActivity(new Intent(activity, lunchActivity.class));
					activity.finish();
					
				}
				
			}
			else if (addressDirection.equals("kuda")){
				
				// The to branch does not load the stored entrance or comment.
				toStreet = cursor.getString(1);
				toDom = cursor.getString(2);
				toKorpus = cursor.getString(3);
				toStroenie = cursor.getString(4);
				toRegion = region;
				toCity = regionName;
				
				toIdStreet = cursor.getString(9);
				toOrgId = cursor.getString(10);
				toIdAdres = "";
				toPoint = "get";
				
				activity.startActivity(new Intent(activity, lunchActivity.class));
				activity.finish();
				
			}
			
			
			
			
		}
		
		cursor.close();
		
	}
	
	public String fromContact = "";
	public String toContact = "";
	
	public String addressTag = "";
	public String addressSource = "";
	public String addressKind = "";
	
	public String extraValues[];
	public String pendingOrder = "";
	public int listIndex = 0;
	public String pendingCallId = "";
	public boolean addressSaved = false;
	public boolean debugMode;
	
	public double minCost = 0;
	
	/**
	 * Expected layout: 0 city code, 1 payment type, 2 call type, 3 dispatch type, 4 map value, 5
	 * app key, 6 token, 7 firm id, and an optional 8 default map type. At least eight entries are
	 * needed.
	 */
	public void applySettings(String[] settings){
		
		cityCode = settings[0];
		
		// regionName is refreshed from the stored "regionname" preference only when lunchActivity
		// is set.
		if (lunchActivity != null)
			regionName = lunchActivity.readPrefString("regionname");
		
		paymentType = settings[1];
		
		callType = settings[2];
		
		dispatchType = settings[3];
		
		mapValue = settings[4];
		
		appKey = settings[5];
		
		tokenValue = settings[6];
		
		if (lunchActivity != null){
			
			lunchActivity.writePrefString("firmid", settings[7]);
			
			if (settings.length > 8){
				
				// A map type is written only when none is stored yet and the server sent a
				// non-empty one, so an existing choice is kept.
				if (lunchActivity.readPrefString("maptype").equals("")){
					
					if (!settings[8].equals("")){
						
						lunchActivity.writePrefString("maptype", settings[8]);
						
					}
					
				}
				
			}
			
		}
		
	}
	
	/**
	 * Returns the cached fix from GPS, else network, else passive, or null if none has one. No new
	 * fix is requested.
	 */
	public Location findLastLocation(){
		
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        
        if (location == null){
        	
        	location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        	if (location == null){
        		
        		location = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
        		
        	}
        }
        return location;
        
	}
	
	
	
	/**
	 * The screen width is the pixel limit for the label shortening in getFullAddress.
	 */
	public String getFromAddressLabel(int screenWidth, TextView tv)
	{
		return getFullAddress(fromStreet, fromDom, fromKorpus, fromStroenie, fromPodezd, screenWidth, tv);
	}
	public String getToAddressLabel(int screenWidth, TextView tv)
	{
		return getFullAddress(toStreet, toDom, toKorpus, toStroenie, toPodezd, screenWidth, tv);
	}
	
	public String getFromAddressShort()
	{
		return shortAdres(fromStreet, fromDom, fromKorpus, fromStroenie, fromPodezd);
	}
	public String getToAddressShort()
	{
		return shortAdres(toStreet, toDom, toKorpus, toStroenie, toPodezd);
	}
	

	/**
	 * Removes the ongoing notification with the same two cancel calls as exitApp.
	 */
	@Override
	public void onTerminate() 
	{
		notificationManager.cancel(notificationId);
		notificationManager.cancelAll();
	}
	
	/**
	 * Any exception from the telephony lookup is printed and "" is returned instead.
	 */
	public String getImei(){
		TelephonyManager  mTelephonyMgr;
  	    String imei = "";
		try
  	    {
  	        mTelephonyMgr = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE); 
  	        imei = mTelephonyMgr.getDeviceId();
  	      
  	    }
  	    catch (Exception e) 
  	    {
  	        e.printStackTrace();
  	    }
		return imei;
  	}
		
	/**
	 * Reuses the single Notification and id, so each call replaces the previous text rather than
	 * adding an entry.
	 */
	public void showNotification(String text){
		
		Context context = getApplicationContext();
		
		CharSequence contentTitle = getResources().getString(R.string.app_name2);
		CharSequence contentText = text;
		
		Intent notificationIntent = new Intent(context, lunchActivity.class);
		// CLEAR_TOP brings an existing lunchActivity forward and closes the activities above it.
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
		// extras.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		notification.when = System.currentTimeMillis();

		// Set the info for the views that show in the notification panel.
		notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);

		

		notificationManager.notify(notificationId, notification);
		
	}

	
	/**
	 * Parses entries separated by "#" and fields separated by ";". Four fields give a tariff
	 * (name, id, price; the fourth is ignored), two give an option priced "0 " plus currency, and
	 * three give an option with a price. lunchActivity must be non-null, since the raw string is
	 * stored first.
	 */
	public void loadOptionsFromString(String value){
				  
		lunchActivity.writePrefString("list_options", value);
		
		String[] array = value.split("#");
		
		// Clears all settings except city, phone, smsphone and point, so the "tarif" and "option"
		// rows saved below do not pile up.
		getDbHelper().deleteSetting("name <> 'city' and name <> 'phone' and name <>'smsphone' and name <>'point'");
		
		tarifNames = new String[array.length];
		tarifIds = new int[array.length];
		tarifPrices = new String[array.length];
		
		optionNames = new String[array.length];
		optionIds = new int[array.length];
		
        optionPrices = new String[array.length];
		tarifFlags = new String[array.length];
        
        optionFlags = new String[array.length];
		
		// Tariffs and options share index i, so each array has one slot per entry and slots of the
		// other kind stay null. For example, "A;1;100;x#B;7" fills tarifNames[0] and
		// optionNames[1], leaving tarifNames[1] and optionNames[0] null; any other field count
		// leaves slot i null everywhere.
		for (int i = 0; i < array.length; i ++){
			
			String[] fields = array[i].split(";");
			
			if (fields.length == 4){
				
				tarifNames[i] = fields[0];
				tarifIds[i] = Integer.parseInt(fields[1]);
				tarifPrices[i] = fields[2];
				
				saveSetting("tarif", fields[0], fields[1], fields[2]);
				tarifFlags[i] = getOptionFlag(tarifIds[i]);
				
			}
			else if (fields.length == 2){
				
				optionNames[i] = fields[0];
				optionIds[i] = Integer.parseInt(fields[1]);
				optionPrices[i] = "0 " + currency;
				
				saveSetting("option", fields[0], fields[1], "");
				optionFlags[i] = getOptionFlagCopy(optionIds[i]);
				
			}
			else if (fields.length == 3){
				
				optionNames[i] = fields[0];
				optionIds[i] = Integer.parseInt(fields[1]);
				optionPrices[i] = fields[2];
			
				saveSetting("option", fields[0], fields[1], fields[2]);
				optionFlags[i] = getOptionFlagCopy(optionIds[i]);
				
			}
			
			
		}
		
		// This rebuilds the summary from the stored flags. When there is more than one entry,
		// buildOptionsSummary below then overwrites it from optionFlags.
		loadOptionsSummary();
		
		optionsLoaded = true;
		
		// With a single entry, the summary from loadOptionsSummary stands. The label update is
		// posted to lunchActivity's handler and runs on that handler's thread, and only when
		// mainActivity is set.
		if (array.length > 1){
			
			buildOptionsSummary();
			
			if (mainActivity != null){
				
				lunchActivity.handler.post(new UpdateAddressLabelRunnable(this));
				
			}
			
		}
		
		
	}
	
}
