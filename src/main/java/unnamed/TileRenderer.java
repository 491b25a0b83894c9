/*
 * Implemented by renderers that own Stamp objects through Stamp.owner and draw a Tile onto an
 * Android Canvas, returning a boolean from each check and each draw.
 */
package unnamed;

import android.graphics.Canvas;

import ru.yandex.yandexmapkit.map.Tile;

public interface TileRenderer {
    
    public Stamp createStamp();
    public boolean canDraw(Tile shiftedTile);
    public boolean drawTile(Tile shiftedTile, Canvas canvas);
    public boolean isDirty();

}
