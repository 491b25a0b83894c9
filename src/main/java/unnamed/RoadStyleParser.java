/*
 * Builds RoadStyle rows from a style XML stream through start, text and end callbacks, then
 * answers style lookups for RoadLayer. A style element sets the id and speed range, and each
 * nested zoom element resets a few values and selects its zoom range. Text inside line and arrow
 * tags fills the pending value chosen by tagState. Closing a zoom element copies the pending
 * values into a new RoadStyle for every zoom in its range, kept in the styles array for ids below
 * 20 and in highIdStyles for larger ids.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import ru.yandex.yandexmapkit.utils.Utils;

public final class RoadStyleParser extends XmlHandler {
	private int tagState; //текущий тэг
	/**
	 * Values used: 0 outside a zoom element, 2 inside zoom, 5 inside arrows.
	 */
	private int section; //текущая секция

	/**
	 * Pending values. Only hasArrows and streetWidth are reset per zoom element, so line and arrow
	 * values carry over from the previous zoom element when they are not given again.
	 */
	private int styleId;
	private float speedFrom;
	private float speedTo;
	private int zoomFrom;
	private int zoomTo;
	private int lineColor;
	private int arrowColor;
	private float lineWidth;
	private float streetWidth;
	private float dash;
	private float space;
	private float thickness;
	private float arrowHeight;
	private float arrowLength;


	private boolean hasArrows;

	/**
	 * Each row is created with 24 slots, one per zoom index 0..23.
	 */
	public final RoadStyle[/* id стиля */][/* уровень приближения */] styles = new RoadStyle[20][];
	/**
	 * Raw map from Integer id to a RoadStyle row for ids of 20 and above; findStyles iterates it
	 * in ascending id order.
	 */
	public final TreeMap highIdStyles = new TreeMap();


	@Override
	public final void endElement(final String name) {
		if (name.equals("arrows")) {
			// Leaving arrows returns to the zoom section, so later line tags inside the same zoom
			// element are recognised.
			section = 2;
		} else if (name.equals("zoom")) {
			section = 0;

			/*
			  В список RoadStyle[] в позицию zoom заносится стилевой интервал
			  Список хранится по id стиля либо в TreeMap,
			  либо в двумерном массиве
			 */
			RoadStyle[] byZoom;
			// Ids below 20 go into the array; larger ids go into highIdStyles, each with a 24-slot
			// row indexed by zoom 0..23.
			if (this.styleId >= this.styles.length) {
				byZoom = (RoadStyle[]) this.highIdStyles.get(this.styleId);
				if (byZoom == null) {
					byZoom = new RoadStyle[24];
					this.highIdStyles.put(this.styleId, byZoom);
				}
			} else {
				if (this.styles[this.styleId] == null) {
					this.styles[this.styleId] = new RoadStyle[24];
				}
				byZoom = this.styles[this.styleId];
			}

			// Each zoom in the range gets its own RoadStyle, replacing any earlier one for the
			// same id and zoom.
			for (int z = this.zoomFrom; z <= this.zoomTo; ++z) {
				byZoom[z] = new RoadStyle(this.speedFrom,
					this.speedTo,
					this.lineColor,
					this.lineWidth,
					this.streetWidth,
					this.hasArrows,
					this.arrowColor,
					this.dash,
					this.space,
					this.thickness,
					this.arrowHeight,
					this.arrowLength
				);
			}
		}
	}


	@Override
	public final void startElement(final String name, final XmlAttributes attribs) {
		// Any tag not matched below leaves tagState at 0, so its text is ignored.
		this.tagState = 0;

		if (name.equals("style")) {
			this.tagState = 1;
			try {
				// A missing or bad id is ignored, and the previous styleId stays.
				this.styleId = Integer.parseInt(attribs.getValue("id"));
			} catch (Exception e) {
			}

			try {
				// A missing, empty or non-numeric speed becomes -2. findStyles searches by speed
				// only for speeds above 0, which never fall in a range ending at -2, so such
				// styles are found by id only.
				final String attr = attribs.getValue("speed_from");
			   if (attr == null || attr.equals("")) {
				   this.speedFrom = -2.0f;
			   } else {
				   this.speedFrom = Float.parseFloat(attr);
			   }
			} catch (NumberFormatException e) {
			   this.speedFrom = -2.0f;
			}

			try {
				final String attr = attribs.getValue("speed_to");
			   if (attr == null || attr.equals("")) {
				   this.speedTo = -2.0f;
			   } else {
				   this.speedTo = Float.parseFloat(attr);
			   }
			} catch (NumberFormatException e) {
			   this.speedTo = -2.0f;
			}
		} else if (name.equals("zoom")) {
			this.hasArrows = false;
			this.streetWidth = 0.0f;
			this.section = 2;
			this.tagState = 2;
			this.zoomFrom = 0;
			this.zoomTo = 23;
			// Defaults cover 0..23. A parse failure stops here, leaving to at 23, and the values
			// are clamped into 0..23 only when both parse.
			try {
				this.zoomFrom = Integer.parseInt(attribs.getValue("from"));
				this.zoomTo = Integer.parseInt(attribs.getValue("to"));
				if (this.zoomFrom < 0) {
					this.zoomFrom = 0;
				}
				if (this.zoomTo > 23) {
					this.zoomTo = 23;
				}
			} catch (Exception e) {
			}
		} else if (this.section == 2) {
			if (name.equals("line_color")) {
				this.tagState = 3;
			} else if (name.equals("line_width")) {
				this.tagState = 4;
			} else if (name.equals("line_width_street_modifier")) {
				this.tagState = 12;
			} else if (name.equals("arrows")) {
				// Arrow tags are recognised only after arrows opens section 5, and hasArrows marks
				// the pending style.
				this.section = 5;
				this.tagState = 5;
				this.hasArrows = true;
			}
		} else if (this.section == 5) {
			if (name.equals("color")) {
				this.tagState = 6;
			} else if (name.equals("dash")) {
				this.tagState = 7;
			} else if (name.equals("space")) {
				this.tagState = 8;
			} else if (name.equals("thickness")) {
				this.tagState = 9;
			} else if (name.equals("arrow_height")) {
				this.tagState = 10;
			} else if (name.equals("arrow_length")) {
				this.tagState = 11;
			}
		}
	}

	@Override
	public final void characters(final char[] ch, final int length) {
		// Text is read only right after a recognised start tag; tagState is cleared afterwards so
		// later text, such as whitespace, cannot overwrite the value.
		switch(this.tagState) {
			case 0:
			default:
				break;
			case 1:
			case 5:
			case 2:
				break;
			case 3:
				// Colors are hex. Parsing as long lets eight-digit values with the top bit set
				// fit, and the cast keeps their low 32 bits, e.g. FF000000 becomes a negative int.
				this.lineColor = (int) Long.parseLong(new String(ch, 0, length), 16);
				break;
			case 4:
				this.lineWidth = Utils.a(ch, 0, length);
				break;
			case 6:
				this.arrowColor = (int) Long.parseLong(new String(ch, 0, length), 16);
				break;
			case 7:
				this.dash = Utils.a(ch, 0, length);
				break;
			case 8:
				this.space = Utils.a(ch, 0, length);
				break;
			case 9:
				this.thickness = Utils.a(ch, 0, length);
				break;
			case 10:
				this.arrowHeight = Utils.a(ch, 0, length);
				break;
			case 11:
				this.arrowLength = Utils.a(ch, 0, length);
				break;
			case 12:
				this.streetWidth = Utils.a(ch, 0, length);
				break;
		}
		tagState = 0;
	}


   /**
    * With a positive speed, it returns the first row in id order whose style at this zoom has
    * speedFrom <= speed < speedTo, whatever id was asked for, checking array ids before high ids;
    * speed 35 matches a row with range 20..40. With no such row, it returns the row for id itself,
    * or null.
    */
   final RoadStyle[] findStyles(final int id, final int zoom, final float speed) {
	   RoadStyle[] ret = null;
	   if (speed > 0.0F) {
		   for(int i = 0; i < this.styles.length; ++i) {
			   ret = this.styles[i];
			   if (ret != null) {
				   final RoadStyle style = ret[zoom];
				   if (style != null && !(speed < style.speedFrom) && !(speed >= style.speedTo)) {
					   break;
				   }

				   // Clearing ret keeps a non-matching last row from being returned.
				   ret = null;
			   }
		   }

		   if (ret != null) {
			   return ret;
		   }

		   final Iterator iterator = this.highIdStyles.entrySet().iterator();

		   while(iterator.hasNext()) {
			   final Map.Entry entry = (Map.Entry)iterator.next();
			   ret = (RoadStyle[]) entry.getValue();
			   if (ret != null) {
				   final RoadStyle style = ret[zoom];
				   if (style != null && !(speed < style.speedFrom) && !(speed >= style.speedTo)) {
					   break;
				   }

				   ret = null;
			   }
		   }

		   if (ret != null) {
			   return ret;
		   }
	   }

	   // Ids of 20 and above are read from the map, and smaller ones from the array.
	   if (id >= this.styles.length) {
		   return (RoadStyle[]) this.highIdStyles.get(id);
	   } else {
		   return this.styles[id];
	   }
   }

}
