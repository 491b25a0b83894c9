/*
 * Shows one taxi order on an osmdroid map with Mapnik tiles. onCreate reads the order number from
 * "indexOrder", centres the map on point A and labels the price-raise button. While the screen is
 * resumed, a Timer runs MapInfoOrderOsmTimerTask every 10 seconds. reloadOrders refreshes
 * app.orders and posts OrderStatusOsmUpdater. updateOverlays rebuilds all three markers into one
 * ItemizedIconOverlay kept at overlay slot 0 and fits the view on the first refresh that has
 * markers. Zoom buttons step the level, and the find-me, cancel and price buttons start worker
 * threads or the client's dialog.
 */
package telsanix.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.osmdroid.DefaultResourceProxyImpl;
import org.osmdroid.ResourceProxy;
import org.osmdroid.api.IGeoPoint;
import org.osmdroid.tileprovider.tilesource.XYTileSource;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.OverlayItem;

import unnamed.MapInfoOrderOsmTimerTask;
import unnamed.OrderStatusOsmUpdater;
import unnamed.NakrutkaIncrementOsmThread;
import unnamed.OrderOsmRefreshThread;

import telsanix.all.R;
import telsanix.all.myApp;


/**
 * Класс-активити для показа маршрута заказа
 *
 */
public class MapInfoOrderActivityOSM extends Activity {

	/**
	 * Хендлер для обновления экрана
	 */
	public Handler handler = new Handler();

	/**
	 * Обьект myApp
	 */
	public myApp app;

	/**
	 * OSM карта
	 */
	public MapView mapView;
	/**
	 * When the markers have no spread, updateOverlays uses this value minus one, i.e. level 16.
	 */
	public int defaultZoom = 17;

	/**
	 * Индекс заказа
	 */
	private Integer orderIndex;

	/**
	 * Метод получения индекса заказа
	 */
	public static Integer getOrderIndex(MapInfoOrderActivityOSM act) {
		// Lets code outside the class read the private order number of a given activity instance.
		return act.orderIndex;
	}

	/**
	 * Самостоятельный экземпляр активити
	 */
	public static MapInfoOrderActivityOSM instance;
	/**
	 * Таймер обновления активити
	 */
	Timer timer;
	/**
	 * Таск таймера обновления активити
	 */
	TimerTask timerTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.view_order_activity_osm);

		// Overwritten by each onCreate and not reset anywhere shown, so it refers to the latest
		// instance.
		instance = this;

		app = ((myApp) this.getApplication());
		mapView = (MapView) findViewById(R.id.mapview);

		// Zoom then changes only through pinch gestures and the onClickButtonZoomIn and
		// onClickButtonZoomOut handlers.
		mapView.setBuiltInZoomControls(false);

		mapView.setMultiTouchControls(true);

		mapView.setTilesScaledToDpi(true);

		// The tile source covers zoom levels 0 to 18 with 256-pixel PNG tiles from a single base
		// URL; setTilesScaledToDpi above enlarges tiles on dense screens.
		XYTileSource tileSource = new XYTileSource("Mapnik", ResourceProxy.string.mapnik, 0, 18, 256, ".png",
				new String[]{"http://orm.openstreetmap.org/"});
		mapView.setTileSource(tileSource);

		/**
		 * Инициализируем заказ по его индексу из интента
		 */
		Intent indexInt = getIntent();
		String indexStr = indexInt.getStringExtra("indexOrder");

		// Integer.valueOf throws NumberFormatException if the extra is missing or not a decimal
		// number.
		orderIndex = Integer.valueOf(indexStr);

		/**
		 * Выбираем заказ из списка заказов по его индексу
		 */
		int index = app.client.findOrderPosition(orderIndex);
		// Unlike the Yandex screen, any parse error here is caught and logged, leaving the map at
		// its default view.
		try {
			if (index != -1) {
				if (app.orders != null)
					if (app.orders.length > 0) {
						if (app.orders[index].length > 11) {
							String location = app.orders[index][11];
							if (location.trim().length() > 0) {
								location = location.replace("(", "").replace(")", "");
								String[] loc = location.split(",");
								if (loc.length == 2) {
									double lat = Double.parseDouble(loc[0]);
									double lon = Double.parseDouble(loc[1]);
									mapView.getController().setZoom(15);
									// The second coordinate part goes first, matching the marker
									// order in updateOverlays.
									mapView.getController().setCenter(new GeoPoint(lon, lat));
								}
							}
						}
					}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		Button butUpPrice = (Button) findViewById(R.id.buttonUp);
		String text = getResources().getString(R.string.up_price);
		String increment = app.lunchActivity.readPrefString("nakrutka_increment");
		butUpPrice.setText(text + " " + increment + " " + app.currency);

	}

	/**
	 * Calls Activity.onBackPressed directly, opens the launch screen and also calls finish(); the
	 * override below relies on super.onBackPressed alone to close the screen.
	 */
	public void backOnClick(View view) {

		super.onBackPressed();
		Intent i = new Intent(this, lunchActivity.class);
		startActivity(i);
		finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent i = new Intent(this, lunchActivity.class);
		startActivity(i);
	}

	public final void reloadOrders(){
		app.client.refreshOrders();
		// The updater is posted only when the table is non-empty, and the Handler runs it on the
		// thread that created the activity.
		if(app.orders!=null)
			if(app.orders.length>0) {
				handler.post(new OrderStatusOsmUpdater(this));
			}
	}

	/**
	 * Метод обновления меток на карте
	 */
	public final void updateOverlays(){
		try {
			final float scale = getResources().getDisplayMetrics().density;

			// All three items are recreated on every call, in the order taxi, B, A, so a change in
			// any column shows on the next refresh.
			overlayItems.clear();
			int indOrder;
			// A result of -1 makes the array access throw; the catch logs it and the map keeps its
			// old overlay.
			indOrder=app.client.findOrderPosition(orderIndex);
			//metka taxi
			if(app.orders[indOrder].length>10){
				String loc = app.orders[indOrder][10];
				if (loc.trim().length() > 0) {
					loc = loc.replace("(", "").replace(")", "");
					String[] coords = loc.split(",");

					if (coords.length == 2) {
						double lat = Double.parseDouble(coords[1]);
						double lon = Double.parseDouble(coords[0]);
						GeoPoint point = new GeoPoint(lat, lon);
						// Title and snippet are empty, and the per-item marker set here replaces
						// the overlay's default icon.
						OverlayItem myOverlayItem = new OverlayItem("", "", point);
						Drawable marker=getResources().getDrawable(R.drawable.b);
						myOverlayItem.setMarker(marker);
						overlayItems.add(myOverlayItem);

					}
				}
			}

			if(app.orders[indOrder].length>12){
				String loc = app.orders[indOrder][12];
				if (loc.trim().length() > 0) {
					loc = loc.replace("(", "").replace(")", "");	// Точка B
					String[] coords = loc.split(",");

					if (coords.length == 2) {
						double lat = Double.parseDouble(coords[1]);
						double lon = Double.parseDouble(coords[0]);
						GeoPoint point = new GeoPoint(lat, lon);
						OverlayItem myOverlayItem = new OverlayItem("", "", point);
						Drawable marker=getResources().getDrawable(R.drawable.pointb);
						myOverlayItem.setMarker(marker);
						overlayItems.add(myOverlayItem);
					}
				}
			}
			if(app.orders[indOrder].length>11){
				String loc = app.orders[indOrder][11];
				if (loc.trim().length() > 0) {
						loc = loc.replace("(", "").replace(")", "");	// Точка A
						String[] coords = loc.split(",");

						if (coords.length == 2) {
							double lat = Double.parseDouble(coords[1]);
							double lon = Double.parseDouble(coords[0]);
							GeoPoint point = new GeoPoint(lat, lon);
							OverlayItem myOverlayItem = new OverlayItem("", "", point);
							Drawable marker=getResources().getDrawable(R.drawable.pointa);
							myOverlayItem.setMarker(marker);

							overlayItems.add(myOverlayItem);
						}
				}
							// This rebuild sits inside the column-11 check. Each call creates a
							// new overlay with pointa as its default icon and no gesture listener,
							// and replacing slot 0 instead of adding keeps overlays from piling
							// up.
							ItemizedIconOverlay allpoints = new ItemizedIconOverlay(overlayItems, getResources().getDrawable(R.drawable.pointa), null, new DefaultResourceProxyImpl(app));
							if (mapView.getOverlays().size() > 0)
								mapView.getOverlays().set(0, allpoints);
							else
								mapView.getOverlays().add(0, allpoints);


							if (initialZoom && overlayItems.size() > 0) {
								double latMax = -Double.MAX_VALUE;
								double latMin = Double.MAX_VALUE;
								double lonMin = Double.MAX_VALUE;
								double lonMax = -Double.MAX_VALUE;
								IGeoPoint geo;

								for (int i = 0; i < overlayItems.size(); i++) {
									geo = ((OverlayItem) overlayItems.get(i)).getPoint();
									double lat = geo.getLatitude();
									double lon = geo.getLongitude();

									latMax = Math.max(lat, latMax);
									latMin = Math.min(lat, latMin);
									lonMax = Math.max(lon, lonMax);
									lonMin = Math.min(lon, lonMin);
								}

								// Spans are in microdegrees, e.g. latitudes 55.70 and 55.76 give
								// 60000, and longitudes 37.60 and 37.64 give 40000.
								int latSpan = (int) Math.abs(1000000 * latMax - 1000000 * latMin);
								int lonSpan = (int) Math.abs(1000000 * lonMax - 1000000 * lonMin);

								// A span is zero with a single marker, or when all markers share a
								// latitude or longitude; a fixed level of defaultZoom − 1 is used
								// then instead of zoomToSpan.
								if ((latSpan==0)||(lonSpan==0)) {
									mapView.getController().setZoom(defaultZoom - 1);
									mapView.getController().animateTo(new GeoPoint((latMin + latMax) / 2.0, (lonMin + lonMax) / 2.0));
								} else {
									mapView.getController().zoomToSpan(latSpan, lonSpan);
									// Steps one level out from the fitted zoom, then centres on
									// the midpoint of the box.
									mapView.getController().setZoom(mapView.getZoomLevel() - 1);
									mapView.getController().animateTo(new GeoPoint((latMin + latMax) / 2.0, (lonMin + lonMax) / 2.0));
								}
								initialZoom = false;
							}
							// Redraws the map with the replaced overlay.
							mapView.invalidate();
		}
		} catch (Exception e) {e.printStackTrace();}
	}

	/**
	 * Запускаем таймер обновления карты заказа (10 сек.)
	 */
	@Override
	public void onResume() {
		super.onResume();
			// A new Timer is made on each resume because a cancelled one cannot be rescheduled;
			// the first tick runs at once, then every 10 000 ms.
			timer = new Timer();
			timerTask = new MapInfoOrderOsmTimerTask(this);
			timer.schedule(timerTask, 0, 10000);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops both the task and the timer thread, so no refresh touches the map while paused.
		if (timerTask != null) {
			timerTask.cancel();
			timer.cancel();
		}
	}

	/**
	 * Флаг первого приближения
	 */
	private boolean initialZoom = true;

	ArrayList overlayItems = new ArrayList();

	public void buttonCancelOrderOnClick(View v) {
		String title = getResources().getString(R.string.dialog_cancel_order);
		String message = getResources().getString(R.string.mes_cancel_order);

		app.client.showCancelOrderDialog(title, message, this, orderIndex);
	}

	public void buttonUpPriceOnClick(View v) {
		// Отправляем запрос на накрутку
		NakrutkaIncrementOsmThread addBidThread = new NakrutkaIncrementOsmThread(this);
		addBidThread.start();
	}

	/**
	 * Кнопки масштабирования
	 */


	public void onClickButtonZoomIn(View v) {
		try {
			// Raises the zoom level by one and stops at the map's maximum.
			final int zoom = mapView.getZoomLevel();
			int maxzoom = mapView.getMaxZoomLevel();
			if (zoom < maxzoom)
				mapView.getController().setZoom(zoom + 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onClickButtonZoomOut(View v) {
		try {
			final int zoom = mapView.getZoomLevel();
			int minzoom=0;
			// Lowers the zoom level by one and never goes below 0.
			if (zoom > minzoom)
				mapView.getController().setZoom(zoom - 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Показать на карте меня
	 */
	public void onClickFindMe(View v) {
		// The work runs on its own thread, so the click handler returns at once.
		OrderOsmRefreshThread refreshThread = new OrderOsmRefreshThread(this);
		refreshThread.start();
	}
}
