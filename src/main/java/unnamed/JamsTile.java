/*
 * Builds one traffic tile from a parsed XML answer: the parser's openTag, characters and closeTag
 * calls fill its error code, meta times, informers and tracks. section remembers the enclosing
 * element and parseState the element just opened; characters acts on parseState and then resets it
 * to 0, so only text right after a recognised tag is read. Track text becomes JamsTrack objects
 * whose points are projected to integer plane coordinates. After loading, isUpdateDue and
 * isJamsExpired compare the current time with the load time plus the received durations.
 */
package unnamed;

import ru.yandex.yandexmapkit.utils.CoordConversion;
import ru.yandex.yandexmapkit.utils.GeoPoint;
import ru.yandex.yandexmapkit.utils.Utils;

public final class JamsTile extends XmlHandler {

   private static int count = 0;
   public final int index;
   public byte zoom;
   public final int left;
   public final int top;
   public final int width;
   public final int height;
   /**
    * Starts as the construction time until a time element replaces it.
    */
   private long metaTime;
   public long loadTime;
   /**
    * Lifetime in milliseconds from jams_expire_in; 0 until set, so a tile without that element
    * counts as expired at once.
    */
   public int expireMs;
   /**
    * Milliseconds until an update is due, from next_update; also 0 until set.
    */
   private int nextUpdateMs;
   public JamsTrack[] tracks;
   public int trackCount;
   public JamsInformer[] informers;
   public int informerCount;
   /**
    * -1 means no error; the tjam_tracks error attribute can replace it, and JamsOverlay stores
    * only tiles still at -1.
    */
   public int error;
   private int parseState;
   private int section;
   private int styleId;
   private float avgSpeed;
   private int streetCategory;
   public JamsMeta meta;
   boolean nightMode;


   public JamsTile(int zoom, int left, int top, int width, int height) {
      this.error = -1;
      this.zoom = (byte)zoom;
      this.left = left;
      this.top = top;
      this.width = width;
      this.height = height;
      // The index is a running count across all tiles; it labels log text, and a JamsStamp keeps
      // it as the version drawn.
      this.index = count++;
      // Starting capacities of 50 tracks and 20 informers; both arrays double when full.
      this.tracks = new JamsTrack[50];
      this.informers = new JamsInformer[20];
      this.loadTime = this.metaTime = System.currentTimeMillis();
   }

   @Override
   public final void closeTag(String name) {
      if(name.equals("meta")) {
         this.section = 0;
         // Called at the end of the meta element (see XmlHandler), so JamsMeta takes the time its
         // time element gave.
         this.meta = new JamsMeta(this.metaTime);
      } else if(name.equals("jam_informers")) {
         this.section = 1;
      }

   }

   @Override
   public final void openTag(String name, XmlAttributes attributes) {
      // Each tag clears the text state, so text after an unrecognised tag is ignored.
      this.parseState = 0;
      String value;
      // Inside tracks only track tags are handled; every other tag there, meta included, does
      // nothing.
      if(this.section == 2) {
         if(name.equals("track")) {
            this.parseState = 9;

            try {
               // A missing or bad style_id keeps the previous track's value.
               this.styleId = Integer.parseInt(attributes.getValue("style_id"));
            } catch (Exception e) {
               ;
            }

            value = attributes.getValue("avg_speed");
            boolean parsed = false;

            // Leaving this block early means avg_speed was missing, empty or not a number, which
            // leads to a speed of -1 below; reaching its end means the speed was read.
            speed: {
               try {
                  if(value == null || value.equals("")) {
                     break speed;
                  }

                  this.avgSpeed = Float.parseFloat(value);
                  parsed = true;
               } catch (NumberFormatException e) {
                  break speed;
               }

               if(parsed) {
                  value = attributes.getValue("street_category");
                  if(value != null && !value.equals("")) {
                     try {
                        this.streetCategory = Integer.parseInt(value);
                        return;
                     } catch (NumberFormatException e) {
                        // A missing, empty or unreadable street_category becomes 1 on either path.
                        this.streetCategory = 1;
                     }
                  } else {
                     this.streetCategory = 1;
                  }
                  return;
               }
            }

            this.avgSpeed = -1.0F;
            value = attributes.getValue("street_category");
            if(value != null && !value.equals("")) {
               try {
                  this.streetCategory = Integer.parseInt(value);
                  return;
               } catch (NumberFormatException e) {
                  this.streetCategory = 1;
               }
            } else {
               this.streetCategory = 1;
            }

            return;
         }
      } else if(name.equals("tracks")) {
         this.section = 2;
         this.parseState = 2;
      } else if(name.equals("tjam_tracks")) {
         try {
            value = attributes.getValue("error");
            // A blank or absent error attribute means -1; an unreadable number keeps the old
            // value.
            if(value != null && value.trim().length() > 0) {
               this.error = Integer.parseInt(value);
            } else {
               this.error = -1;
            }
         } catch (Exception e) {
            ;
         }
      } else if(name.equals("meta")) {
         this.section = 1;
         this.parseState = 1;
      } else if(this.section == 1) {
         if(name.equals("time")) {
            this.parseState = 3;
         } else if(name.equals("next_update")) {
            this.parseState = 4;
         } else if(name.equals("informer_expire_in")) {
            this.parseState = 5;
         } else if(name.equals("jams_expire_in")) {
            this.parseState = 6;
         } else if(name.equals("retry_timeout")) {
            this.parseState = 7;
         } else if(name.equals("jam_informers")) {
            // jam_informers is handled only inside meta; its closing tag returns section to 1.
            this.section = 8;
            this.parseState = 8;
         }
      } else if(this.section == 8 && name.equals("informer")) {
         try {
            // A missing lat, lon or value makes a parse throw, and that informer is skipped.
            double lat = Double.parseDouble(attributes.getValue("lat"));
            double lon = Double.parseDouble(attributes.getValue("lon"));
            int score = Integer.parseInt(attributes.getValue("value"));
            value = attributes.getValue("color");
            JamsInformer informer = new JamsInformer(lat, lon, score, value);
            if(this.informerCount >= this.informers.length) {
               // A full array doubles, for example from 20 to 40, keeping the informers already
               // read.
               JamsInformer[] grown = new JamsInformer[this.informers.length << 1];
               System.arraycopy(this.informers, 0, grown, 0, this.informers.length);
               this.informers = grown;
            }

            this.informers[this.informerCount] = informer;
            ++this.informerCount;
         } catch (Exception e) {
            ;
         }
      }

   }

   @Override
   public final void characters(char[] chars, int length) {
      String text = null;
      // Track text is read straight from the char array, so no String is made for it.
      if(this.parseState != 9) {
         text = new String(chars, 0, length);
      }

      switch(this.parseState) {
      case 3:
         this.metaTime = Long.parseLong(text);
         break;
      case 4:
         try {
            // next_update is in seconds: "60" gives 60000 ms; unreadable text gives 120000.
            this.nextUpdateMs = Integer.parseInt(text) * 1000;
         } catch (Exception e) {
            this.nextUpdateMs = 120000;
         }
         break;
      case 5:
         try {
            Integer.parseInt(text);
         } catch (Exception e) {
            ;
         }
         break;
      case 6:
         try {
            // jams_expire_in is in seconds too; unreadable text gives 600000 ms.
            this.expireMs = Integer.parseInt(text) * 1000;
         } catch (Exception e) {
            this.expireMs = 600000;
         }
         break;
      case 7:
         try {
            Integer.parseInt(text);
         } catch (Exception e) {
            ;
         }
         break;
      case 9:
         try {
            // Gives other threads a turn before a long coordinate parse.
            Thread.yield();
            // Starts with one int per seven characters: 70 characters give 10 slots, and JamsTrack
            // raises anything under 2 to 2.
            JamsTrack track = new JamsTrack(this.styleId, this.avgSpeed, this.streetCategory, length / 7);
            GeoPoint point = new GeoPoint();
            int start = 0;
            boolean haveLat = false;

            // space-terminated "lat lon" pairs
            for(int pos = 0; pos < length; ++pos) {
               // A number with no space after it is never read, and a lat without its lon adds no
               // point.
               if(chars[pos] == ' ') {
                  double coordinate = Utils.a(chars, start, pos);
                  if(haveLat) {
                     point.setLon(coordinate);
                     // Growth happens when fewer than two slots are free, so both ints of the pair
                     // fit: at capacity 2 and count 2 the array becomes 4.
                     if(track.coordCount >= track.coords.length - 1) {
                        int[] grown = new int[track.coords.length << 1];
                        System.arraycopy(track.coords, 0, grown, 0, track.coords.length);
                        track.coords = grown;
                     }

                     // The track's own PlanePoint is passed to the projection, and the bounding
                     // box widens with each point.
                     PlanePoint projected = CoordConversion.toXY(point, track.projection);
                     int x = (int)projected.x;
                     int y = (int)projected.y;
                     if(x < track.minX) {
                        track.minX = x;
                     }

                     if(y < track.minY) {
                        track.minY = y;
                     }

                     if(x > track.maxX) {
                        track.maxX = x;
                     }

                     if(y > track.maxY) {
                        track.maxY = y;
                     }

                     track.coords[track.coordCount++] = x;
                     track.coords[track.coordCount++] = y;
                     haveLat = false;
                  } else {
                     point.setLat(coordinate);
                     haveLat = true;
                  }

                  start = pos + 1;
               }
            }

            if(this.trackCount >= this.tracks.length) {
               JamsTrack[] grown = new JamsTrack[this.tracks.length << 1];
               System.arraycopy(this.tracks, 0, grown, 0, this.tracks.length);
               this.tracks = grown;
            }

            track.projection = null;
            this.tracks[this.trackCount] = track;
            ++this.trackCount;
         } catch (Throwable e) {
            ;
         }
         break;
      default:
         break;
      }

      // Cleared after every text call, so a second text chunk for the same element is ignored.
      this.parseState = 0;
   }

   /**
    * Due once now is past loadTime plus nextUpdateMs: loaded at T with 120000 ms, due after T +
    * 120000.
    */
   final boolean isUpdateDue() {
      return System.currentTimeMillis() > this.loadTime + (long)this.nextUpdateMs;
   }

   /**
    * Same test with expireMs; JamsOverlay clears expired tiles during refresh.
    */
   final boolean isJamsExpired() {
      return System.currentTimeMillis() > this.loadTime + (long)this.expireMs;
   }
}
