// Stand-in for the Yandex MapKit 1.x library (not served by any registry): the map view, drawn as a
// plain placeholder (layer colour, tile renderers' drawing, overlay item drawables, scale bar) with the built-in buttons.
package ru.yandex.yandexmapkit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import ru.yandex.yandexmapkit.map.Tile;
import ru.yandex.yandexmapkit.overlay.Overlay;
import ru.yandex.yandexmapkit.overlay.OverlayItem;
import ru.yandex.yandexmapkit.utils.CoordConversion;
import ru.yandex.yandexmapkit.utils.GeoPoint;
import ru.yandex.yandexmapkit.utils.ScreenPoint;
import unnamed.PlanePoint;
import unnamed.TileRenderer;

public class MapView extends RelativeLayout {
	private final MapController controller;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		paint.setTextSize(20);
		controller = new MapController(this);
	}

	/** Map views share one tile cache when the heap is small. */
	public static boolean isShareMemory() {
		return Runtime.getRuntime().maxMemory() < (64L << 20);
	}

	public MapController getMapController() {
		return controller;
	}

	public void showBuiltInScreenButtons(boolean show) {
		int visibility = show ? VISIBLE : GONE;
		controller.zoomInButton.setVisibility(visibility);
		controller.zoomOutButton.setVisibility(visibility);
		controller.findMeButton.setVisibility(visibility);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		controller.fire(9);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(controller.layerColor());
		drawTiles(canvas);
		ArrayList overlays = controller.getOverlayManager().overlays;
		for (int n = 0; n < overlays.size(); n++) {
			Overlay overlay = (Overlay) overlays.get(n);
			if (!overlay.isVisible()) {
				continue;
			}
			for (Object o : overlay.getOverlayItems()) {
				// the drawable is centred on its point, moved right by offsetX and up by offsetY
				OverlayItem item = (OverlayItem) o;
				Drawable d = item.getDrawable();
				ScreenPoint p = controller.getScreenPoint(item.getGeoPoint());
				int x = (int) p.getX() + item.getOffsetX(), y = (int) p.getY() - item.getOffsetY();
				int w = d.getIntrinsicWidth() / 2, h = d.getIntrinsicHeight() / 2;
				d.setBounds(x - w, y - h, x + w, y + h);
				d.draw(canvas);
			}
		}
		if (controller.scaleShown) {
			// 100-pixel scale bar at the top centre, labelled with its ground length
			float left = getWidth() / 2f - 50;
			GeoPoint a = controller.getGeoPoint(new ScreenPoint(left, 30));
			GeoPoint b = controller.getGeoPoint(new ScreenPoint(left + 100, 30));
			canvas.drawLine(left, 30, left + 100, 30, paint);
			canvas.drawText((int) CoordConversion.getDistance(a.getLat(), a.getLon(), b.getLat(), b.getLon()) + " m", left, 25, paint);
		}
	}

	/** The visible 128-px tiles of the whole zoom go to the tile renderers, canvas at the tile's corner. */
	private void drawTiles(Canvas canvas) {
		int z = controller.getMapModel().getZoom();
		long size = (long) Tile.n() << (23 - z);
		double unit = Math.pow(2, 23 - controller.getZoomCurrent());
		PlanePoint c = controller.centreXY();
		long left = c.x - (long) (getWidth() / 2 * unit), top = c.y - (long) (getHeight() / 2 * unit);
		for (long i = Math.max(0, left / size); i * size < left + getWidth() * unit && i < 2L << z; i++) {
			for (long j = Math.max(0, top / size); j * size < top + getHeight() * unit && j < 2L << z; j++) {
				Tile tile = new Tile(getContext(), Tile.a((int) i, (int) j, z, 0), (int) i, (int) j, z, 0, "map", false, false);
				canvas.save();
				canvas.translate((float) ((i * size - left) / unit), (float) ((j * size - top) / unit));
				float scale = (float) (size / (Tile.n() * Tile.m() * unit));
				canvas.scale(scale, scale);
				for (Object renderer : controller.getTiledSurface().renderers) {
					if (((TileRenderer) renderer).canDraw(tile)) {
						((TileRenderer) renderer).drawTile(tile, canvas);
					}
				}
				canvas.restore();
			}
		}
	}

	/** A tap goes to the visible overlays, top first, until one consumes it. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			ArrayList overlays = controller.getOverlayManager().overlays;
			for (int n = overlays.size() - 1; n >= 0; n--) {
				Overlay overlay = (Overlay) overlays.get(n);
				if (overlay.isVisible() && overlay.onSingleTapUp(event.getX(), event.getY())) {
					break;
				}
			}
		}
		return true;
	}
}
