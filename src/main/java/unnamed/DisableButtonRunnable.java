package unnamed;

import android.util.Log;

/**
 * Posted to the map screen's handler. It disables ordering when no address could be resolved and
 * coordinate orders are off.
 */
final class DisableButtonRunnable
  implements Runnable
{
  final GeoPointResolver parent;
  
  DisableButtonRunnable(GeoPointResolver parent)
  {
    this.parent = parent;
  }
  
  public void run()
  {
    try
    {
      this.parent.activity.makeOrderButton.setEnabled(false);
    }
    catch (Exception ex)
    {
      Log.e("toast", " " + ex.getMessage());
    }
  }
}
