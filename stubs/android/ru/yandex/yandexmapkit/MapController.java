// Stand-in for the Yandex MapKit 1.x library (not served by any registry): the map state (centre,
// zoom, layer, overlays, listeners) and its Web-Mercator projection onto the view.
package ru.yandex.yandexmapkit;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import ru.yandex.yandexmapkit.map.MapEvent;
import ru.yandex.yandexmapkit.map.MapLayer;
import ru.yandex.yandexmapkit.map.OnMapListener;
import ru.yandex.yandexmapkit.map.Tile;
import ru.yandex.yandexmapkit.map.TileDownloader;
import ru.yandex.yandexmapkit.map.TiledSurface;
import ru.yandex.yandexmapkit.map.jams.JamsButton;
import ru.yandex.yandexmapkit.net.Downloader;
import ru.yandex.yandexmapkit.utils.CoordConversion;
import ru.yandex.yandexmapkit.utils.GeoPoint;
import ru.yandex.yandexmapkit.utils.ScreenPoint;
import ru.yandex.yandexmapkit.utils.Utils;
import unnamed.JamsInformer;
import unnamed.JamsOverlay;
import unnamed.MapControlsClickListener;
import unnamed.PlanePoint;

public class MapController {
	public final View zoomInButton, zoomOutButton, findMeButton;
	public final JamsButton semaphoreButton;
	public final OverlayManager mOverlayManager;
	public final JamsOverlay jams;

	private final MapView mapView;
	private final MapModel mapModel = new MapModel(this);
	private final Downloader downloader = new Downloader();
	private final StartupController startupController = new StartupController(downloader);
	private final TiledSurface tiledSurface = new TiledSurface(this);
	private final TileDownloader tileDownloader = new TileDownloader(this, downloader);
	private final ArrayList listeners = new ArrayList();
	// layer ids are the indexes here; the colour is what the placeholder view fills with
	private final MapLayer[] layers = {new MapLayer("map"), new MapLayer("sat"), new MapLayer("pmap")};
	private static final int[] LAYER_COLORS = {0xFFF2EFE9, 0xFF3B5E3B, 0xFFDDDDDD};
	private MapLayer currentLayer = layers[0];
	private GeoPoint center = new GeoPoint(0, 0);
	private float zoom = 10;
	boolean scaleShown = true;

	MapController(MapView mapView) {
		this.mapView = mapView;
		mOverlayManager = new OverlayManager(this);
		Context context = mapView.getContext();
		Downloader.context = context.getApplicationContext();
		jams = new JamsOverlay(this);
		zoomInButton = addButton(new Button(context), "+", RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.ALIGN_PARENT_BOTTOM);
		zoomOutButton = addButton(new Button(context), "-", RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.ALIGN_PARENT_BOTTOM);
		findMeButton = addButton(new Button(context), "\u25CE", RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.ALIGN_PARENT_TOP);
		semaphoreButton = (JamsButton) addButton(new JamsButton(context), null, RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.ALIGN_PARENT_TOP);
	}

	private View addButton(View button, String text, int rule1, int rule2) {
		if (text != null) {
			((Button) button).setText(text);
		}
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(rule1);
		params.addRule(rule2);
		button.setOnClickListener(new MapControlsClickListener(this));
		mapView.addView(button, params);
		return button;
	}

	void fire(int msg) {
		MapEvent event = new MapEvent(msg);
		for (Object listener : listeners.toArray()) {
			((OnMapListener) listener).onMapActionEvent(event);
		}
	}

	int layerColor() {
		for (int n = 0; n < layers.length; n++) {
			if (layers[n] == currentLayer) {
				return LAYER_COLORS[n];
			}
		}
		return LAYER_COLORS[0];
	}

	PlanePoint centreXY() {
		return CoordConversion.toXY(center, new PlanePoint());
	}

	/** Plane units per screen pixel at the current zoom. */
	private double unit() {
		return Math.pow(2, 23 - zoom);
	}

	public GeoPoint getGeoPoint(ScreenPoint point) {
		PlanePoint c = centreXY();
		double unit = unit();
		c.x += (long) ((point.getX() - getWidth() / 2f) * unit);
		c.y += (long) ((point.getY() - getHeight() / 2f) * unit);
		return CoordConversion.toLL(c);
	}

	ScreenPoint getScreenPoint(GeoPoint point) {
		PlanePoint c = centreXY(), p = CoordConversion.toXY(point, new PlanePoint());
		double unit = unit();
		return new ScreenPoint((float) ((p.x - c.x) / unit + getWidth() / 2f), (float) ((p.y - c.y) / unit + getHeight() / 2f));
	}

	public OverlayManager getOverlayManager() {
		return mOverlayManager;
	}

	public MapView getMapView() {
		return mapView;
	}

	public Context getContext() {
		return mapView.getContext();
	}

	public MapModel getMapModel() {
		return mapModel;
	}

	public View getMapRotator() {
		return mapView;
	}

	public TiledSurface getTiledSurface() {
		return tiledSurface;
	}

	public TileDownloader getTileDownloader() {
		return tileDownloader;
	}

	public StartupController getStartupController() {
		return startupController;
	}

	public Downloader getDownloader() {
		return downloader;
	}

	public void addMapListener(OnMapListener listener) {
		listeners.add(listener);
	}

	public int getWidth() {
		return mapView.getWidth();
	}

	public int getHeight() {
		return mapView.getHeight();
	}

	public float getZoomCurrent() {
		return zoom;
	}

	/** Zoom levels run from 0 to 17. */
	public void setZoomCurrent(float zoom) {
		this.zoom = Math.max(0, Math.min(17, zoom));
		fire(6);
		notifyRepaint();
	}

	public void zoomIn() {
		setZoomCurrent(zoom + 1);
	}

	public void zoomOut() {
		setZoomCurrent(zoom - 1);
	}

	public void setPositionNoAnimationTo(GeoPoint point) {
		center = point;
		fire(3);
		notifyRepaint();
	}

	public void setPositionAnimationTo(GeoPoint point) {
		// This stub moves the centre at once, just as setPositionNoAnimationTo does, unlike
		// MapKit, which animates the move to the new point.
		setPositionNoAnimationTo(point);
	}

	/** Picks the zoom at which the spans just fit the view. */
	public void setZoomToSpan(double latSpan, double lonSpan) {
		PlanePoint top = CoordConversion.toXY(new GeoPoint(center.getLat() + latSpan / 2, 0), new PlanePoint());
		PlanePoint bottom = CoordConversion.toXY(new GeoPoint(center.getLat() - latSpan / 2, 0), new PlanePoint());
		double units = Math.max(lonSpan / 360 * 2147483648.0 / Math.max(getWidth(), 1), (double) (bottom.y - top.y) / Math.max(getHeight(), 1));
		setZoomCurrent((float) (23 - Math.log(units) / Math.log(2)));
	}

	public void showJamsButton(boolean show) {
		semaphoreButton.setVisibility(show ? View.VISIBLE : View.GONE);
		semaphoreButton.e = !show;
	}

	public void showScaleView(boolean show) {
		scaleShown = show;
		notifyRepaint();
	}

	public void setJamsVisible(boolean visible) {
		jams.setVisible(visible);
		notifyRepaint();
	}

	public void jamsInformerIsUpdated(final JamsInformer informer) {
		mapView.post(() -> semaphoreButton.a(informer));
	}

	public MapLayer getMapLayerByLayerRequestName(String name) {
		for (MapLayer layer : layers) {
			if (layer.requestName.equals(name)) {
				return layer;
			}
		}
		return null;
	}

	public MapLayer getMapLayerByLayerId(int id) {
		return id >= 0 && id < layers.length ? layers[id] : null;
	}

	public void setCurrentMapLayer(MapLayer layer) {
		currentLayer = layer;
		notifyRepaint();
	}

	public boolean isNightMode() {
		return (getContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
	}

	/** True when the tile's square on the plane meets the part of the plane the view shows. */
	public boolean isTileVisible(Tile tile) {
		long size = (long) Tile.n() << (23 - tile.zoom);
		PlanePoint c = centreXY();
		long w = (long) (getWidth() * unit()), h = (long) (getHeight() * unit());
		return Utils.a(tile.i * size, tile.j * size, size, size, c.x - w / 2, c.y - h / 2, w, h);
	}

	public void notifyRepaint() {
		mapView.postInvalidate();
	}
}
