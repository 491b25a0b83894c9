/*
 * Lets the user pick an address point on an OpenStreetMap view for the direction held in
 * app.addressDirection, and shows taxi markers built from app.taxiPositions. onCreate builds the
 * map and stacks overlays by position: index 0 catches taps, index 1 holds the taxi markers that
 * loadMarkers replaces, and index 2 holds the single selected-point pin that showPin sets or adds.
 * Taps and point selection hand their work to runnables posted on the map's queue. onResume starts
 * a timer task every 10 seconds that onPause cancels. buttonReadyOnClick decides from the app's
 * street and house fields whether to ask for more detail or to save the address and open
 * lunchActivity.
 */
package telsanix.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.osmdroid.DefaultResourceProxyImpl;
import org.osmdroid.ResourceProxy;
import org.osmdroid.bonuspack.overlays.MapEventsOverlay;
import org.osmdroid.bonuspack.overlays.MapEventsReceiver;
import org.osmdroid.tileprovider.tilesource.XYTileSource;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.ItemizedOverlayWithFocus;
import org.osmdroid.views.overlay.OverlayItem;

import unnamed.AppClient;
import unnamed.GeoPointResolver;
import unnamed.MyLocationOsmDrawPointRunnable;
import unnamed.MyLocationOsmGestureListener;
import unnamed.MyLocationOsmItemListener;
import unnamed.MyLocationOsmOverlayListener;
import unnamed.MyLocationOsmRunnable;
import unnamed.MyLocationOsmShowPointRunnable;
import unnamed.MyLocationOsmTimerTask;

import telsanix.all.R;
import telsanix.all.myApp;

public class MapMyLocationChangeActivityOSM extends Activity implements  MapEventsReceiver{
	myApp app;
	/**
	 * Static reference set to the newest instance in onCreate so other classes can reach the
	 * activity; nothing here clears it.
	 */
	public static MapMyLocationChangeActivityOSM currentActivity;
	public Button makeOrderButton;
	public TextView searchTextView;
	public MapView mapView;
	
	
	
	//map rendering
	public Handler handler = new Handler();
    /**
     * Both are recreated on every onResume and cancelled in onPause; refreshTask stays null until
     * the first resume.
     */
    Timer refreshTimer;   //Timer		
	TimerTask refreshTask;  //tasks
		
		  
	
	/**
	 * Zoom applied at startup and passed to AppClient.centerMap whenever the map recentres on the
	 * device location.
	 */
	public int defaultZoom=17;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {	
        super.onCreate(savedInstanceState);		
		setContentView(R.layout.otkuda_activity3);
            
        currentActivity=this;
        	
        app=(myApp)getApplication(); 
        
        mapView = (MapView)findViewById(R.id.mapview);        
       
        // Zooming by button goes through onClickButtonZoomIn and onClickButtonZoomOut instead of
        // the map's own controls, while pinch zoom stays on.
        mapView.setBuiltInZoomControls(false);
        mapView.setMultiTouchControls(true);
        mapView.setTilesScaledToDpi(true);
        
        
        
		String TILE_LOCATION_URL = "http://orm.openstreetmap.org/";	  // ?z=12&x=2515&y=1428
		// Tiles come from the single base URL, with zoom levels 0 to 18 and 256-pixel PNG tiles;
		// the start zoom of 17 set next lies inside that range.
		XYTileSource tileSource = new XYTileSource("Mapnik", ResourceProxy.string.mapnik,0, 18,  256, ".png",new String[] { TILE_LOCATION_URL });
		mapView.setTileSource(tileSource);              
        
        mapView.getController().setZoom(defaultZoom);
		
		// Заставляем карту центрироваться на текущее местоположени и поддерживать масштаб
    	Location curLocation=findLastLocation();    	
        // With no cached fix the map keeps its default centre and the client is told with the flag
        // false, while onClickFindMe passes true.
        if(curLocation!=null)
        	AppClient.centerMap(curLocation.getLatitude(), curLocation.getLongitude(), true, 0, mapView, defaultZoom);        
        else
        	app.client.onLocationUnavailable(false);
    	   

        searchTextView = (TextView)findViewById(R.id.searchTextView);
        
        makeOrderButton = (Button)findViewById(R.id.buttonMakeOrder);
        // Disabled at start; no code in this class enables it again.
        makeOrderButton.setEnabled(false);
        
        // Inserted at index 0 so it lies below the taxi and pin overlays at 1 and 2, whose
        // positions loadMarkers and showPin rely on.
        MapEventsOverlay mapOverlay = new MapEventsOverlay(this, this);
        mapView.getOverlays().add(0, mapOverlay);
        
        TextView headerView=(TextView)findViewById(R.id.headerTextView);
        
        // Any direction other than "kuda" gets the otkuda header text.
        if(app.addressDirection.equals("kuda"))
			headerView.setText(getResources().getString(R.string.kuda));
		else
			headerView.setText(getResources().getString(R.string.otkuda));	        
		
		// Starts over the empty shared items list so that index 1 exists before the first
		// loadMarkers call, which replaces it with set(1, ...).
		ItemizedOverlayWithFocus<OverlayItem> taxiOverlay = new ItemizedOverlayWithFocus<OverlayItem>(getApplicationContext(), items,  new MyLocationOsmGestureListener(this));
		mapView.getOverlays().add(1,taxiOverlay);		
    }
    
/**
 * Tries the GPS, network and passive providers in that order and returns the first cached fix, or
 * null if none has one; it reads cached fixes only and requests no new update.
 */
private Location findLastLocation(){
        
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        
        Location lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        
        if(lastKnownLocation == null) {
            lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);        
	          if(lastKnownLocation == null) {
	               lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
	          }
        }
        return lastKnownLocation;
	} 
	
	
	/**
	 * Only the value "otkuda" takes the first branch; every other direction takes the else branch.
	 * Each save builds fullAddress with myApp.shortAdres, stores it in history, opens
	 * lunchActivity and finishes this activity.
	 */
	public void buttonReadyOnClick(View v){
		
		if(app.addressDirection.equals("otkuda")){
			
			// A filled house number ends here with the entrance dialog, before the street check
			// below.
			if(!app.fromDom.equals("")){
				app.showEntranceDialog(this);
				return;	
			}
			
			
			// A street with none of the five listed words is saved without a house; one that
			// contains any of them falls through to DomActivity, which opens without finishing
			// this screen.
			if(!app.fromStreet.contains("улица")&&!app.fromStreet.contains("переулок")&&!app.fromStreet.contains("проспект")&&
				!app.fromStreet.contains("вулиця")&&!app.fromStreet.contains("провулок")){
				app.fullAddress=myApp.shortAdres(app.fromStreet, app.fromDom, app.fromKorpus, app.fromStroenie, "");
			
				app.saveHistory(app.fromStreet, app.fromDom, app.fromRegion, app.fromCity, 
						app.fromPodezd, "", app.fullAddress, app.fromIdStreet, app.fromOrgId);
				
				Intent intent=new Intent(this, lunchActivity.class);
				startActivity(intent);
				finish();
				return;
			}	
			
			startActivity(new Intent(this, DomActivity.class));
		}else{
			// Unlike the first branch, a filled house number skips the dialog and goes straight to
			// saving. Example: an empty house with a street containing "проспект" opens
			// DomActivity, while an empty house with a street lacking the listed words is saved as
			// is.
			if(app.toDom.equals("")){
				if(app.toStreet.contains("улица")||app.toStreet.contains("переулок")||app.toStreet.contains("проспект")||
						app.toStreet.contains("вулиця")||app.toStreet.contains("провулок")){
					startActivity(new Intent(this, DomActivity.class));
					return;		
				}
			}
			
			app.fullAddress=myApp.shortAdres(app.toStreet, app.toDom, app.toKorpus, app.toStroenie, "");
			
			// Вот теперь сохраняем, и переходим на окно заказа.
			app.saveHistory(app.toStreet, app.toDom, app.toRegion, app.toCity, 
					 app.toPodezd, "", app.fullAddress, app.toIdStreet, app.toOrgId);
			
			Intent intent=new Intent(this, lunchActivity.class);
			startActivity(intent);
			finish();
		}
	}
	
	
	public void editOnClick(View v){
		Intent adressActivity=new Intent(this, AdressActivity.class);
		// Passes the current search text as the "street" extra, which historyOnClick leaves out.
		adressActivity.putExtra("street", this.searchTextView.getText().toString());
		startActivity(adressActivity);
		
	}
	
	// Активити с историей поиска адресов
	public void historyOnClick(View v){
		Intent adressActivity=new Intent(this, AdressActivity.class);
		startActivity(adressActivity);
	}
	
	
	public void backOnClick(View v){
		// Calls the base Activity handler instead of this class's onBackPressed, so the address is
		// cleared only once, by the lines below.
		super.onBackPressed();
		
		if(this.app.addressDirection=="otkuda")
			app.setFromAddress("", "", "");
		else if(this.app.addressDirection=="kuda")
			app.setToAddress("", "", "");
		finish();
	}
	
	@Override
    public void onBackPressed() {
    	// Resets the from or to address, chosen by the direction field, so leaving with back
    	// discards the address for that direction.
    	super.onBackPressed();
    	
    	if(this.app.addressDirection=="otkuda")
			app.setFromAddress("", "", "");
		else if(this.app.addressDirection=="kuda")
			app.setToAddress("", "", "");
    	
    }
	
	////////////////////
	public final void refreshMapState() {		
		// The taxi refresh runs first. Drawing is posted to the UI thread whenever positions are
		// non-null, so an empty result clears the old markers.
		app.client.refreshTaxis();
	    
		if(app.taxiPositions!=null)
			handler.post(new MyLocationOsmRunnable(this));
	}
	
	@Override
	public void onResume() 
	{
		super.onResume();
		
		this.refreshTimer = new Timer();
	    refreshTask=new MyLocationOsmTimerTask(this);
	    // Runs the task at once and then every 10,000 ms on the timer's own background thread, so
	    // any view change it makes has to be posted to the UI thread.
	    refreshTimer.schedule(refreshTask, 0, 10000);		
	}
	
	@Override
	public void onPause()
	{
	    super.onPause();
	   
	    // Cancelling the timer as well ends its background thread; onResume makes a new Timer
	    // because a cancelled one can't schedule again.
	    if(refreshTask!=null){
	    	refreshTask.cancel();
	    	refreshTimer.cancel();
	    }
	}
	
	//////////////////////////
	
	ArrayList items = new ArrayList();

	@Override
	public boolean longPressHelper(GeoPoint geopoint) {
		// Returning false leaves long presses unhandled, so other overlays may still receive them.
		return false;
	}

	@Override
	public boolean singleTapConfirmedHelper(GeoPoint geopoint) {
		// Posts the work to the map's view queue and returns true so the tap counts as handled.
		mapView.post(new MyLocationOsmShowPointRunnable(this, geopoint));
		return true;   
	}	
	
	
	//////////////////////////
	
	public final void onPointSelected(GeoPoint geopoint){
		// The drawing is posted to the map's queue, while the resolver is constructed right away
		// with coordinates formatted by String.valueOf, so 55.75 becomes "55.75"; the new object
		// is not stored here.
		mapView.post(new MyLocationOsmDrawPointRunnable(this, geopoint));
		new GeoPointResolver(app, String.valueOf(geopoint.getLatitude()), String.valueOf(geopoint.getLongitude()));
	}
	
	
	public final void showPointPin(GeoPoint geopoint){
		// Only "otkuda" gets the pointa pin; every other direction gets pointb.
		if(app.addressDirection.equals("otkuda"))			
			showPin(geopoint, R.drawable.pointa);
		else
			showPin(geopoint, R.drawable.pointb);
	}
	
	/**
	 * Keeps at most one pin: each call builds a one-item overlay and places it at index 2,
	 * replacing any earlier pin there. The drawable is set on the item and also given as the
	 * overlay's default marker.
	 */
	private void showPin(GeoPoint geopoint, int pinResId){
    	try{
    		ArrayList<OverlayItem> markers = new ArrayList<OverlayItem>();
    		
    		OverlayItem currPoint =new OverlayItem("", "", geopoint);
    		currPoint.setMarker(getResources().getDrawable(pinResId));
    		markers.add(currPoint);
    		
    		Drawable marker=getResources().getDrawable(pinResId);
    		ItemizedIconOverlay<OverlayItem> pinOverlay = new ItemizedIconOverlay<OverlayItem>(markers, marker, new MyLocationOsmOverlayListener(this), new DefaultResourceProxyImpl(app));
    		
    		// Заменяем предыдущий маркер точки
    		if(mapView.getOverlays().size()>2){
    			mapView.getOverlays().set(2, pinOverlay);
    		} else{
    			mapView.getOverlays().add(2,pinOverlay);    					
    		}
    		
    		// Redraws the map so the new overlay appears without waiting for another change.
    		mapView.invalidate();    		
    		
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }
	
    /**
     * Rebuilds the taxi markers from app.taxiPositions, where each entry starts with a bracketed
     * position and may add ";t". It changes map overlays, so it has to run on the UI thread, and a
     * null taxiPositions ends it in the catch.
     */
    public final void loadMarkers(){
    	try{
    		
    		// The same list backs the overlay already on the map, so it is cleared and refilled in
    		// place before a new overlay wraps it.
    		items.clear();		
    			
    		for(int i=0;i<app.taxiPositions.length;i++){
    			String driverInfo=app.taxiPositions[i];
    			String[] carData=driverInfo.split(";");
    			String position=carData[0];
    			
    			// Формат записи: (долгота,широта);...
    			
    			if(position.trim().length()>0){
    				position=position.replace("(", "");
    				position=position.replace(")", "");
    				// An entry whose bracket text doesn't split into exactly two comma parts is
    				// skipped; a number that Double.valueOf can't parse throws and ends the whole
    				// rebuild in the catch, before index 1 is replaced.
    				String[] pointData=position.split(",");
    				
    				if(pointData.length==2){
    					
    					// The second value becomes latitude and the first longitude: "(37.6,55.7)"
    					// gives lat 55.7 and lng 37.6.
    					Double lat = Double.valueOf(pointData[1]).doubleValue();
    	    			Double lng = Double.valueOf(pointData[0]).doubleValue();
    					
    	    			GeoPoint geopoint=new GeoPoint(lat,lng);
    				
    	    			Drawable icon;
				    		// Only an entry of exactly two fields with "t" second gets
				    		// R.drawable.r: "(37.6,55.7);t" uses r, while "(37.6,55.7)" or
				    		// "(37.6,55.7);t;x" uses g.
				    		if(carData.length==2 && carData[1].equals("t")){
				    			icon=getResources().getDrawable(R.drawable.r);
				    		}				    		
				    		else{
				    			icon=getResources().getDrawable(R.drawable.g);
				    		}
				    		
				    		OverlayItem item = new OverlayItem("", "", geopoint);
				    		item.setMarker(icon);
				    		items.add(item);
    					
    				}    				
    			}    			
        		
        	}
    		// Replaces the overlay at index 1 made in onCreate, now with MyLocationOsmItemListener
    		// in place of the gesture listener.
    		ItemizedOverlayWithFocus<OverlayItem> taxiOverlay = new ItemizedOverlayWithFocus<OverlayItem>(getApplicationContext(), items,  new MyLocationOsmItemListener(this));
    		mapView.getOverlays().set(1,taxiOverlay);
    		
    		this.mapView.invalidate();    		
    		
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }    
    
    
	/**
	 * Lowers the zoom level by one, but never below 0.
	 */
	public void onClickButtonZoomOut(View v){
		//move zoomOut map
		try{
			int currentZoom=mapView.getZoomLevel();
			if(currentZoom>0)
				mapView.getController().setZoom(currentZoom-1);
		}catch(Exception e){
			e.printStackTrace();
		}		
	}
	
	/**
	 * Raises the zoom level by one, up to the map maximum.
	 */
	public void onClickButtonZoomIn(View v){
		//move zoomIn map
		try{
			int currentZoom=mapView.getZoomLevel();
			if(currentZoom<mapView.getMaxZoomLevel())
				mapView.getController().setZoom(currentZoom+1);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void onClickFindMe(View v){
		// Заставляем карту центрироваться на текущее местоположени и поддерживать масштаб
    	Location curLocation=findLastLocation();
    	
        // With a fix, the map is centred and the same point is passed to onPointSelected as if it
        // had been tapped.
        if(curLocation!=null){
        	
        	double lat=curLocation.getLatitude();
        	double lng=curLocation.getLongitude();        	
        	
        	AppClient.centerMap(lat, lng, true, 0, mapView, defaultZoom);
        	
        	onPointSelected(new GeoPoint(lat, lng));
            
        } else{
        	// Same report as in onCreate, but with the flag true.
        	app.client.onLocationUnavailable(true);
        }
	}	
}
