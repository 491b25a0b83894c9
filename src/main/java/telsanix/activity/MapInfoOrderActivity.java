/*
 * Shows one taxi order on a Yandex map. onCreate reads the order number from the intent extra
 * "indexOrder", centres the map on point A, picks the layer saved under "maptype" and labels the
 * price-raise button. While the screen is resumed, a Timer runs MapInfoOrderTimerTask every 10
 * seconds. reloadOrders refreshes the shared app.orders table and posts OrderStatusUpdater to the
 * handler. updateOverlays rebuilds the taxi, B and A markers from columns 10, 12 and 11 of the
 * order's row. The options menu switches and saves the map layer, and the buttons cancel the order
 * or start NakrutkaIncrementThread.
 */
package telsanix.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import ru.yandex.yandexmapkit.MapController;
import ru.yandex.yandexmapkit.MapView;
import ru.yandex.yandexmapkit.OverlayManager;
import ru.yandex.yandexmapkit.map.MapLayer;
import ru.yandex.yandexmapkit.overlay.Overlay;
import ru.yandex.yandexmapkit.overlay.OverlayItem;
import ru.yandex.yandexmapkit.utils.GeoPoint;

import unnamed.MapInfoOrderTimerTask;
import unnamed.OrderStatusUpdater;
import unnamed.NakrutkaIncrementThread;

import telsanix.all.R;
import telsanix.all.myApp;

/**
 * Класс-активити для показа маршрута заказа
 *
 */
public class MapInfoOrderActivity extends Activity {

	/**
	 * Yandex карта
	 */
	MapView mapView;
	
	/**
	 * Контроллер Yandex карты
	 */
	MapController mapController;

	/**
	 * Отображение статуса заказа
	 */
	private TextView statusView;

	/**
	 * Отображение модели автомобиля
	 */
	private TextView modelView;
	
	/**
	 * Отображение цены заказа
	 */
	private TextView priceView;
	
	/**
	 * Панель поиска
	 */
	private LinearLayout searchLayout;
	
	/**
	 * Overlay Yandex карта
	 */
	Overlay overlay;
	
	/**
	 * Список Overlay Yandex карты
	 */
	ArrayList overlayItems = new ArrayList();
	
	/**
	 *Overlay Yandex карта точка B
	 */
	private OverlayItem markerB;

	/**
	 * Overlay Yandex карта точка A
	 */
	private OverlayItem markerA;
	
	/**
	 * Хендлер для обновления экрана
	 */
	public Handler handler = new Handler();
	
	/**
	 * Обьект myApp
	 */
	public myApp app;

	/**
	 * Индекс заказа
	 */
	private Integer orderIndex;

	/**
	 * Метод получения индекса заказа
	 */
	public static Integer getOrderIndex(MapInfoOrderActivity act) {
		// Lets code outside the class read the private order number of a given activity instance.
		return act.orderIndex;
	}

	/**
	 * Тип карты
	 */
	private String mapType;

	/**
	 * Самостоятельный экземпляр активити
	 */
	public static MapInfoOrderActivity instance;
	/**
	 * Таймер обновления активити
	 */ 
	Timer timer;
	/**
	 * Таск таймера обновления активити
	 */ 
	TimerTask timerTask;

	/**
	 * Obtained once in onCreate; updateOverlays registers a fresh overlay through it whenever
	 * overlay is null.
	 */
	OverlayManager overlayManager;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.view_order_activity);

		// The static reference is overwritten by each onCreate and nothing shown here resets it,
		// so it points at the most recently created screen.
		instance = this;
		

		mapView = (MapView) findViewById(R.id.map);
		
		mapView.showBuiltInScreenButtons(true);
		
		// app holds the shared orders table, the client and the preference helper that the rest of
		// the class relies on.
		app=((myApp) this.getApplication());
		
		mapController=mapView.getMapController();
		

		overlayManager=mapController.getOverlayManager();
		
		/**
		 * Инициализируем заказ по его индексу из интента
		 */	
		Intent indexInt = getIntent();	
		String indexStr = indexInt.getStringExtra("indexOrder");		
	
		// Integer.valueOf throws NumberFormatException when the extra is missing or not a decimal
		// number, so callers must always pass "indexOrder" as a numeric string.
		orderIndex = Integer.valueOf(indexStr);

		/**
		 * Выбираем заказ из списка заказов по его индексу
		 */	
		int index = app.client.findOrderPosition(orderIndex);

		// findOrderPosition turns the order number into a row of app.orders; -1 means the order is
		// not in the table, and the map then keeps its default position.
		if(index!=-1){
			if(app.orders!=null)
			if(app.orders.length>0) {
				if (app.orders[index].length > 11) {
					// Column 11 holds point A as "(x,y)". After the parentheses are stripped and
					// the text is split on the comma, exactly two parts are needed, e.g.
					// "(55.75,37.61)" gives ["55.75","37.61"].
					String location = app.orders[index][11];
					if (location.trim().length() > 0) {
						location = location.replace("(", "").replace(")","");
						String[] loc = location.split(",");
						if (loc.length == 2) {
							double lat = Double.parseDouble(loc[0]);
							double lon = Double.parseDouble(loc[1]);
							mapController.setZoomCurrent(15f);
							// GeoPoint receives the second part first and the first part second,
							// the same order updateOverlays uses with coords[1] and coords[0], so
							// the centre lands on marker A; zoom 15 is set before moving.
							mapController.setPositionNoAnimationTo(new GeoPoint(lon, lat));
							
							
						}
					}
				}
			}
		}
		
			mapView.getMapController().showJamsButton(false);
		mapView.getMapController().showScaleView(false);

			// The saved name is compared with the people and sputnik strings, and any other
			// non-null value selects the plain "map" layer.
			mapType = app.lunchActivity.readPrefString("maptype");
			String peoples = getResources().getString(R.string.people);
			String sputnik = getResources().getString(R.string.sputnik);
			MapLayer layer=null;
			if (mapType.equals(peoples))
				layer = mapController.getMapLayerByLayerRequestName("pmap");
			else if (mapType.equals(sputnik))
				layer = mapController.getMapLayerByLayerRequestName("sat");
			else
				layer = mapController.getMapLayerByLayerRequestName("map");
			// If the library returns no layer for the name, the current layer is left as it is.
			if (layer!=null) {
				mapController.setCurrentMapLayer(layer);
			}
			statusView = (TextView) findViewById(R.id.orderStatus);
			modelView = (TextView) findViewById(R.id.model);
			priceView = (TextView) findViewById(R.id.price);
			searchLayout = (LinearLayout) findViewById(R.id.searchLayout);

			// The overlay is registered before the first timer tick, so updateOverlays normally
			// refills this same overlay rather than building a new one.
			overlay = new Overlay(mapController);
			overlayManager.addOverlay(overlay);

			Button butUpPrice = (Button) findViewById(R.id.buttonUp);
			String text = getResources().getString(R.string.up_price);
			String increment = app.lunchActivity.readPrefString("nakrutka_increment");
			// If the "nakrutka_increment" preference is "50", the label reads the up_price text,
			// then 50, then app.currency, separated by spaces.
			butUpPrice.setText(text + " " + increment + " " + app.currency);

	}

	/**
	 * Calls Activity.onBackPressed directly, skipping the override below, so the framework
	 * finishes this screen and then the launch screen is started.
	 */
	public void backOnClick(View view) {

		super.onBackPressed();
		Intent i = new Intent(this,lunchActivity.class);
		startActivity(i);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent i = new Intent(this,lunchActivity.class);
		startActivity(i);
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids 111, 222 and 333 are matched in onOptionsItemSelected, and their titles come
		// from app.mapNames in index order 0 to 2.
		SubMenu maps = menu.addSubMenu(getResources().getString(R.string.switch_map));
		maps.add(0, 111, 0, app.mapNames[0]); // карта

		maps.add(0, 222, 0, app.mapNames[1]); // спутник

		maps.add(0, 333, 0, app.mapNames[2]); // люди
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		MapLayer layer;
		// Each case switches the layer, records its display name in mapType and saves it for the
		// next onCreate. Unlike onCreate, these cases do not null-check the layer.
		switch (item.getItemId()) {
			case 111:
				layer = mapController.getMapLayerByLayerRequestName("map");
				mapController.setCurrentMapLayer(layer);
				mapType = app.mapNames[0];
				// Saving the display name makes the choice persist; onCreate matches it against
				// R.string.people and R.string.sputnik, so app.mapNames must use those same
				// strings.
				app.lunchActivity.writePrefString("maptype", mapType);
				return true;
			case 222:
				layer = mapController.getMapLayerByLayerRequestName("sat");
				mapController.setCurrentMapLayer(layer);
				mapType = app.mapNames[1];
				app.lunchActivity.writePrefString("maptype", mapType);
				return true;
			case 333:
				layer = mapController.getMapLayerByLayerRequestName("pmap");
				mapController.setCurrentMapLayer(layer);
				mapType = app.mapNames[2];
				app.lunchActivity.writePrefString("maptype", mapType);
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	public final void reloadOrders(){
		// refreshOrders runs synchronously on the calling thread. The updater is posted only when
		// the table is non-empty, and the Handler, created with the activity, runs it on the main
		// thread.
		app.client.refreshOrders();
				if(app.orders!=null)
					if(app.orders.length>0) {
						handler.post(new OrderStatusUpdater(this));
					}
	}

	/**
	 * Метод обновления меток на карте
	 */
	public final void updateOverlays() {
		try {
			final float scale = getResources().getDisplayMetrics().density;
			// offset is 0 × density, so markers get no horizontal shift. Vertical shifts are 32 dp
			// for the taxi and 20 dp for A and B, e.g. 64 and 40 pixels at density 2.0.
			int offset = (int)(0 * scale);

			// overlayItems is rebuilt on every call, in the order taxi, B, A.
			overlayItems.clear();
			int indOrder;
			// If this returns -1, or app.orders is null, the array access below throws, the catch
			// logs it, and the overlay keeps its previous markers.
			indOrder=app.client.findOrderPosition(orderIndex);
			//metka taxi
			if(app.orders[indOrder].length>10){
				// Column 10 is parsed afresh on every call, so the taxi marker follows each table
				// refresh.
				String loc = app.orders[indOrder][10];
				int topOffset = (int)(32 * scale);
				if (loc.trim().length() > 0) {

					loc = loc.replace("(", "").replace(")","");
					String[] coords = loc.split(",");

					if (coords.length == 2) {
						double lat = Double.parseDouble(coords[1]);
						double lon = Double.parseDouble(coords[0]);
						GeoPoint point = new GeoPoint(lat, lon);
						Drawable drawable=getResources().getDrawable(R.drawable.b);
						OverlayItem myOverlayItem = new OverlayItem(point, drawable);
						myOverlayItem.setOffsetX(offset);
						myOverlayItem.setOffsetY(topOffset);
						overlayItems.add(myOverlayItem);
					}
				}
			}

			int anchor = (int)(20 * scale);
			if(app.orders[indOrder].length>12){
				String loc = app.orders[indOrder][12];
				if (loc.trim().length() > 0) {
					// markerB and, below, markerA are built from the first valid value of their
					// column and reused afterwards, so later changes in columns 11 and 12 are not
					// reparsed.
					if (markerB == null) {
						loc = loc.replace("(", "").replace(")","");	// Точка B
						String[] coords = loc.split(",");

						if (coords.length == 2) {
							double lat = Double.parseDouble(coords[1]);
							double lon = Double.parseDouble(coords[0]);
							GeoPoint point = new GeoPoint(lat, lon);
							Drawable drawable=getResources().getDrawable(R.drawable.pointb);
							markerB = new OverlayItem(point, drawable);
							markerB.setOffsetX(offset);
							markerB.setOffsetY(anchor);
							overlayItems.add(markerB);
						}
					} else {
						overlayItems.add(markerB);
					}
				}
			}
				if(app.orders[indOrder].length>11){
				String loc = app.orders[indOrder][11];
				if (loc.trim().length() > 0) {
					if (markerA == null) {
						loc = loc.replace("(", "").replace(")","");	// Точка А
						String[] coords = loc.split(",");

						if (coords.length == 2) {
							double lat = Double.parseDouble(coords[1]);
							double lon = Double.parseDouble(coords[0]);
							GeoPoint point = new GeoPoint(lat, lon);
							Drawable drawable=getResources().getDrawable(R.drawable.pointa);
							markerA = new OverlayItem(point, drawable);
							markerA.setOffsetX(offset);
							markerA.setOffsetY(anchor);
							overlayItems.add(markerA);
						}
					} else {
						overlayItems.add(markerA);
					}
				}
					// This refresh sits inside the column-11 check, so a row with 11 or fewer
					// fields leaves the map's markers as they were.
					if(overlay!=null){
						// Clearing before re-adding keeps the overlay in step with overlayItems,
						// so a marker that drops out of the row also leaves the map.
						overlay.clearOverlayItems();
						for (int i = 0; i < overlayItems.size(); i++) {
							overlay.addOverlayItem((OverlayItem) overlayItems.get(i));
						}
						// The map is fitted to the markers only on the first refresh that has any, so
						// later refreshes don't undo the user's panning and zooming.
						if (initialZoom && overlayItems.size() > 0) {
							fitMapToItems(overlay.getOverlayItems().size());
							initialZoom = false;
						}
					}else{
						// In this branch a new overlay is built, registered and fitted on every
						// such call, regardless of initialZoom.
						overlay = new Overlay(mapController);
						for (int i = 0; i < overlayItems.size(); i++) {
							overlay.addOverlayItem((OverlayItem) overlayItems.get(i));
						}
						overlayManager.addOverlay(overlay);
						fitMapToItems(overlay.getOverlayItems().size());
					}
					// Asks the map to redraw so the changed items appear.
					mapView.getMapController().notifyRepaint();
				}
		} catch (Exception e) {e.printStackTrace();}

	}
	
	/**
	 * Флаг первого приближения
	 */
	private boolean initialZoom = true;
	/**
	 * Метод определения масштаба объектов на карте
	 * @param size количество отображаемых объектов
	 */

	private void fitMapToItems(int size) {
			// Fits the view to the bounding box of the first size items, e.g. points at
			// (55.70,37.60) and (55.76,37.64) give spans 0.06 and 0.04 and a centre of
			// (55.73,37.62).
			List itemList = overlay.getOverlayItems();
			// Starting every maximum at -MAX_VALUE and every minimum at MAX_VALUE lets the first
			// point set all four bounds.
			double latMax = -Double.MAX_VALUE;
			double latMin = Double.MAX_VALUE;
			double lonMin = Double.MAX_VALUE;
			double lonMax = -Double.MAX_VALUE;
			GeoPoint geo;

			for (int i = 0; i < size; i++) {
				geo = ((OverlayItem) itemList.get(i)).getGeoPoint();
				double lat = geo.getLat();
				double lon = geo.getLon();

				latMax = Math.max(lat, latMax);
				latMin = Math.min(lat, latMin);
				lonMax = Math.max(lon, lonMax);
				lonMin = Math.min(lon, lonMin);
			}
			mapController.setZoomToSpan((latMax - latMin), (lonMax - lonMin));
			// отдаляем на один уровень, чтобы метки не прилегали к краям
			mapController.setZoomCurrent(mapController.getZoomCurrent() - 1f);
			mapController.setPositionAnimationTo(new GeoPoint((latMin + latMax) / 2.0, (lonMin + lonMax) / 2.0));
	}

	public void buttonCancelOrderOnClick(View v) { 
		String title = getResources().getString(R.string.dialog_cancel_order);
		String message = getResources().getString(R.string.mes_cancel_order);

		// The client shows the dialog over this activity for this order number.
		app.client.showCancelOrderDialog(title, message, this, orderIndex);

	}

	public void buttonUpPriceOnClick(View v) {
		// Отправляем запрос на накрутку
		NakrutkaIncrementThread addBidThread = new NakrutkaIncrementThread(this);
		// The request runs on its own thread, so the click handler returns at once.
		addBidThread.start();
	}

	/**
	 * Запускаем таймер обновления карты заказа (10 сек.)
	 */
	@Override
	public void onResume(){
		super.onResume();
		// A cancelled java.util.Timer cannot be reused, so each resume creates a new Timer and
		// task. Delay 0 runs the first tick at once, then every 10 000 ms.
		timer = new Timer();
		timerTask = new MapInfoOrderTimerTask(this);
		timer.schedule(timerTask, 0, 10000);
	}
	
	@Override
	public void onPause(){
		super.onPause();
		// Cancelling both the task and the timer's thread stops refreshes while paused; the null
		// check covers a pause with no earlier resume.
		if (timerTask != null) {
			timerTask.cancel();
			timer.cancel();
		}
	}
}
