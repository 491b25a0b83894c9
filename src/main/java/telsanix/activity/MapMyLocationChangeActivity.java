/*
 * Shows a map for picking an address point and keeps a pin and a set of position markers on it.
 * onCreate centres the map on the first last-known fix it finds. If there is none, it uses the
 * app's stored coordinates, and failing that a fixed point. It then adds a tap overlay and applies
 * the map layer saved under "maptype". updateMarker places or moves the single pin. While the
 * screen is resumed, a Timer runs MyLocationTimerTask every 10 seconds. refresh reloads
 * app.taxiPositions and posts MyLocationRunnable to the main-thread handler, and loadPoints
 * rebuilds itemOverlay from those entries plus the pin. buttonReadyOnClick checks
 * app.addressDirection and the street and house fields, then opens the entrance dialog, opens
 * DomActivity, or saves the address and returns to lunchActivity.
 */
package telsanix.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import ru.yandex.yandexmapkit.MapController;
import ru.yandex.yandexmapkit.MapView;
import ru.yandex.yandexmapkit.OverlayManager;
import ru.yandex.yandexmapkit.map.MapLayer;
import ru.yandex.yandexmapkit.overlay.Overlay;
import ru.yandex.yandexmapkit.overlay.OverlayItem;
import ru.yandex.yandexmapkit.overlay.balloon.BalloonItem;
import ru.yandex.yandexmapkit.overlay.balloon.OnBalloonListener;
import ru.yandex.yandexmapkit.utils.GeoPoint;

import unnamed.MyLocationTimerTask;
import unnamed.MyLocationRunnable;
import unnamed.MyLocationTapOverlay;

import telsanix.all.R;
import telsanix.all.myApp;

public class MapMyLocationChangeActivity extends Activity implements OnBalloonListener{

	/**
	 * Static pointer to the most recently created instance, assigned in onCreate.
	 */
	public static MapMyLocationChangeActivity instance;
	public TextView searchText;
	public Button orderButton;
	OverlayManager overlayManager;
	Overlay itemOverlay;
	OverlayItem locationItem;
	MapView mapView;
	MapController mapController;
	private LinearLayout searchLayout;
	public myApp app;
	Timer timer;
	TimerTask timerTask;
	/**
	 * Built when the activity is constructed on the main thread, so runnables posted from the
	 * Timer thread run on the UI thread.
	 */
	public Handler handler = new Handler();
	/**
	 * Holds the marker items parsed by loadPoints; it is cleared and refilled on each call.
	 */
	ArrayList overlayItems = new ArrayList();
	private String mapType;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.otkuda_activity2);
        
        instance = this;
        
        this.mapView = (MapView) findViewById(R.id.map);
        mapView.showBuiltInScreenButtons(true);
        
        app = (myApp) this.getApplication();
        
        mapController = this.mapView.getMapController();
        overlayManager = mapController.getOverlayManager();
        
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Providers are tried in the order GPS, network, passive, and the first non-null fix wins.
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if(location == null) {
        	location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        	if(location == null) {
        		location = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
        	}
        }
        if (location != null) {
        	mapController.setZoomCurrent(17);
            mapController.setPositionNoAnimationTo(new GeoPoint(location.getLatitude(), location.getLongitude()));
        }else if(app.longitude != 0.0){
        	mapController.setZoomCurrent(17);
        	mapController.setPositionNoAnimationTo(new GeoPoint(app.latitude, app.longitude));
        }else {
            mapController.setZoomCurrent(17);
            mapController.setPositionNoAnimationTo(new GeoPoint(45.041979, 38.979054));
        }
        
        // The tap overlay is given the controller, this activity and the map view.
        overlayManager.addOverlay(new MyLocationTapOverlay(mapController, this, this.mapView));
        
        mapView.getMapController().showJamsButton(false);
        
        mapView.getMapController().showScaleView(false);
        
        this.mapType = app.lunchActivity.readPrefString("maptype");
        MapLayer mapLayer = null;
        
        String people = this.getResources().getString(R.string.people);
		String sputnik = this.getResources().getString(R.string.sputnik);
        
        // The saved name is compared with the localized people and sputnik strings, and any other
        // value selects the plain "map" layer. onOptionsItemSelected saves entries of
        // app.mapNames, so a choice is restored here only where those entries equal these strings.
        if(mapType.equals(people))
        	mapLayer = mapController.getMapLayerByLayerRequestName("pmap");
        else if(mapType.equals(sputnik))
        	mapLayer = mapController.getMapLayerByLayerRequestName("sat");
        else
        	mapLayer = mapController.getMapLayerByLayerRequestName("map");
        
        // The lookup can return null, in which case the map keeps its current layer.
        if (mapLayer != null) {
        	mapController.setCurrentMapLayer(mapLayer);
        }
        
        searchText = (TextView) this.findViewById(R.id.searchTextView);
        orderButton = (Button) findViewById(R.id.buttonMakeOrder);
        searchLayout = (LinearLayout) findViewById(R.id.searchLayout);
        
        orderButton.setEnabled(false);
        
        // The overlay is not registered with overlayManager here; updateMarker or loadPoints adds
        // it.
        itemOverlay = new Overlay(mapController);
        
        TextView headerText = (TextView) findViewById(R.id.headerTextView);
        // Only "kuda" selects the kuda header, and every other direction value shows the otkuda
        // header.
        if(app.addressDirection.equals("kuda"))
        	headerText.setText(this.getResources().getString(R.string.kuda));
        else
        	headerText.setText(this.getResources().getString(R.string.otkuda));
    }
    
    /**
     * Moves the single pin to gp, creating it on the first call. The drawable is chosen once at
     * creation: pointa for "otkuda" and pointb for any other direction. A later direction change
     * therefore leaves the old image.
     */
    public final void updateMarker(GeoPoint gp){
    	
    	Resources res = this.getResources();
    	float density = getResources().getDisplayMetrics().density;
    	
    	int offsetX = (int) (0.0f * density);
    	// The vertical offset scales with screen density; on a density of 2.0 it is 64 px, while
    	// the horizontal offset is 0 on every screen.
    	int offsetY = (int) (32.0f * density);
    	
    	if(locationItem != null){
    		// An existing pin is moved in place and redrawn instead of being recreated, so the
    		// overlay keeps one pin item.
    		locationItem.setGeoPoint(gp);
    		locationItem.getDrawable().invalidateSelf();
    		
    		MapController mapController = this.mapView.getMapController();
    		mapController.notifyRepaint();
    	}else{
    		int drawableId;
    		if(app.addressDirection.equals("otkuda")){
    			drawableId = R.drawable.pointa;
    		}else{
    			drawableId = R.drawable.pointb;
    		}
    		locationItem = new OverlayItem(gp, res.getDrawable(drawableId));
    		
        	locationItem.setOffsetX(offsetX);
        	locationItem.setOffsetY(offsetY);
        	
        	itemOverlay.addOverlayItem(locationItem);
        	
        	// The shared itemOverlay is registered here, on the first placement of the pin.
        	overlayManager.addOverlay(itemOverlay);
        	
        	MapController mapController = this.mapView.getMapController();
    		mapController.notifyRepaint();
    	}
    }
    
    @Override
	public void onBalloonAnimationEnd(BalloonItem item) {
		
	}

	@Override
	public void onBalloonAnimationStart(BalloonItem item) {
		
	}

	@Override
	public void onBalloonHide(BalloonItem item) {
		
	}

	@Override
	public void onBalloonShow(BalloonItem item) {
		
	}

	@Override
	public void onBalloonViewClick(BalloonItem item, View view) {
		item.getOverlayItem();
		item.getText();
	}
    
    /**
     * For "otkuda", a non-empty fromDom opens the entrance dialog. Otherwise, a street containing
     * one of the listed street-type words opens DomActivity for a house number, and any other
     * street is saved straight away.
     */
    public void buttonReadyOnClick(View view){
    	
    	if(this.app.addressDirection.equals("otkuda")){
	    	if(!this.app.fromDom.equals("")){
	    		this.app.showEntranceDialog(this);
	    		
	    	}else if(this.app.fromStreet.contains("улица") || this.app.fromStreet.contains("переулок") || this.app.fromStreet.contains("проспект") || this.app.fromStreet.contains("вулиця") || this.app.fromStreet.contains("провулок")){
	    		//Переход к вводу дома
	    		Intent intent = new Intent(this, DomActivity.class);
	    		startActivity(intent);
	    		
	    	}else{
	    		//Переход к lunchActivity
            	this.app.fullAddress = this.app.shortAdres(this.app.fromStreet, this.app.fromDom, this.app.fromKorpus, this.app.fromStroenie, "");
            	// fullAddress must be computed on the line above before it is saved to history.
            	this.app.saveHistory(this.app.fromStreet, this.app.fromDom, this.app.fromRegion, this.app.fromCity, this.app.fromPodezd, "", this.app.fullAddress, this.app.fromIdStreet, this.app.fromOrgId);
	    		Intent intent = new Intent(this, lunchActivity.class);
	    		startActivity(intent);
	    		
	    		// Finishing after the start removes this screen from the back stack.
	    		this.finish();
	    	}
    	}else{
    		if(app.toDom.equals("") && (app.toStreet.contains("улица") || app.toStreet.contains("переулок") || app.toStreet.contains("проспект") || app.toStreet.contains("вулиця") || app.toStreet.contains("провулок"))){
    			Intent intent = new Intent(this, DomActivity.class);
        		startActivity(intent);
        		
    		}else{
    			this.app.fullAddress = this.app.shortAdres(this.app.toStreet, this.app.toDom, this.app.toKorpus, this.app.toStroenie, "");
    			this.app.saveHistory(this.app.toStreet, this.app.toDom, this.app.toRegion, this.app.toCity, this.app.toPodezd, "", this.app.fullAddress, this.app.toIdStreet, this.app.toOrgId);
    			Intent intent = new Intent(this, lunchActivity.class);
        		startActivity(intent);
        		
        		this.finish();
    		}
    	}
    }

    public void editOnClick(View view){
		Intent intent = new Intent(this, AdressActivity.class);
		// The current search text is passed to AdressActivity as the "street" extra.
		intent.putExtra("street", searchText.getText().toString());
    	startActivity(intent);
	}

	public void historyOnClick(View v) {
		Intent intentHistory = new Intent(this, AdressActivity.class);
		startActivity(intentHistory);
	}
	
	public void backOnClick(View view){
    	// This calls the base back handling directly and bypasses the override below, so the
    	// address clearing is repeated here.
    	super.onBackPressed();
    	
    	// Only the side matching the current direction is cleared; any other direction value
    	// leaves both addresses intact.
    	if("otkuda".equals(app.addressDirection)){
    		app.setFromAddress("", "", "");
    	}else if("kuda".equals(app.addressDirection)){
    		app.setToAddress("", "", "");
    	}
    	this.finish();
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        
        if("otkuda".equals(app.addressDirection)){
    		app.setFromAddress("", "", "");
    	}else if("kuda".equals(app.addressDirection)){
    		app.setToAddress("", "", "");
    	}
  
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	SubMenu submenu = menu.addSubMenu(this.getResources().getString(R.string.switch_map));
    	// The item ids 111, 222 and 333 must match the cases in onOptionsItemSelected, and
    	// app.mapNames needs at least three entries.
    	submenu.add(0, 111, 0, app.mapNames[0]);
    	submenu.add(0, 222, 0, app.mapNames[1]);
    	submenu.add(0, 333, 0, app.mapNames[2]);
        
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	
        // Each item switches the live layer and writes the matching app.mapNames entry to the
        // "maptype" preference, which onCreate reads on the next launch.
        switch (item.getItemId()) {
        case 111:
        	MapLayer plainLayer = mapController.getMapLayerByLayerRequestName("map");
        	mapController.setCurrentMapLayer(plainLayer);
        	
        	mapType = app.mapNames[0];
        	app.lunchActivity.writePrefString("maptype", mapType);
            return true;
        case 222:
        	MapLayer satelliteLayer = mapController.getMapLayerByLayerRequestName("sat");
        	mapController.setCurrentMapLayer(satelliteLayer);
        	
        	mapType = app.mapNames[1];
        	app.lunchActivity.writePrefString("maptype", mapType);
            return true;
        case 333:
        	MapLayer peopleLayer = mapController.getMapLayerByLayerRequestName("pmap");
        	mapController.setCurrentMapLayer(peopleLayer);
        	
        	mapType = app.mapNames[2];
        	app.lunchActivity.writePrefString("maptype", mapType);
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }
    
    /**
     * Runs the points loader, then redraws on the main thread through handler once there is a
     * point list, even an empty one.
     */
    public final void refresh(){
		app.client.refreshTaxis();
		
		if(app.taxiPositions != null)
			handler.post(new MyLocationRunnable(this));
	}
    
    public final void loadPoints(){
		try{
			// An entry is skipped when its coordinate part is blank or does not split into exactly
			// two numbers. For example, "(10.5,20.25);t" gives lon 10.5, lat 20.25 and the r
			// drawable, while "(10.5,20.25)" gives the g drawable. A number that fails to parse,
			// or a null array, throws before itemOverlay is cleared, so the map keeps its previous
			// markers.
			overlayItems.clear();
			
			// each entry looks like "(lon,lat);flag", a flag of "t" selects the red marker
			for(int i = 0; i < app.taxiPositions.length; i++){
				String entry = app.taxiPositions[i];
				String [] elems = entry.split(";");
				String coord = elems[0];
				if(coord.trim().length() > 0)
				{
					coord = coord.replace("(", "");
					coord = coord.replace(")", "");
					String [] gps = coord.split(",");
					if(gps.length == 2){
						double lat = Double.parseDouble(gps[1]);
						double lon = Double.parseDouble(gps[0]);
						
						GeoPoint gp = new GeoPoint(lat, lon);
						Drawable drawable;
						if(elems.length == 2 && elems[1].equals("t"))
							drawable = this.getResources().getDrawable(R.drawable.r);
						else
							drawable = this.getResources().getDrawable(R.drawable.g);
						OverlayItem item = new OverlayItem(gp, drawable);
						
						float density = getResources().getDisplayMetrics().density;
				    	
				    	int offsetX = (int) (0.0f * density);
				    	int offsetY = (int) (32.0f * density);
						
				    	item.setOffsetX(offsetX);
				    	item.setOffsetY(offsetY);
				    	
				    	overlayItems.add(item);
					}
				}
			}
			
			
			
			// Clearing removes the pin too, which is why it is added back below after the parsed
			// markers.
			itemOverlay.clearOverlayItems();
			
			for(int i = 0; i < overlayItems.size(); i++){
				itemOverlay.addOverlayItem((OverlayItem) overlayItems.get(i));
				overlayManager.addOverlay(itemOverlay);
			}
			
			if(locationItem != null){
				itemOverlay.addOverlayItem(locationItem);
				overlayManager.addOverlay(itemOverlay);
			}
			
			MapController mapController = this.mapView.getMapController();
    		mapController.notifyRepaint();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// A new Timer is created on every resume because a cancelled Timer cannot schedule again.
		// The task starts at once and repeats every 10000 ms on the Timer's own thread.
		timer = new Timer();
		timerTask = new MyLocationTimerTask(this);
		timer.schedule(timerTask, 0, 10000);
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		// timer and timerTask are assigned together in onResume, so checking timerTask is enough
		// to cancel both.
		if(timerTask != null)
		{
			timerTask.cancel();
			timer.cancel();
		}
	}
}
