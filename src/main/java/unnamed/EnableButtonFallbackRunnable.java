package unnamed;

import android.util.Log;

/**
 * Posted when only raw coordinates are known and coordinate orders are allowed.
 */
final class EnableButtonFallbackRunnable
  implements Runnable
{
  final GeoPointResolver parent;
  
  EnableButtonFallbackRunnable(GeoPointResolver parent)
  {
    this.parent = parent;
  }
  
  public void run()
  {
    try
    {
      this.parent.activity.makeOrderButton.setEnabled(true);
    }
    catch (Exception ex)
    {
      Log.e("toast", " " + ex.getMessage());
    }
  }
}
