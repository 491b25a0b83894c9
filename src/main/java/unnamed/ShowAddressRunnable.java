/*
 * Copies app.addressLine into the map activity's search text view on the UI thread;
 * GeoPointResolver posts it after updating the address fields.
 */
package unnamed;

import android.util.Log;

final class ShowAddressRunnable
  implements Runnable
{
  final GeoPointResolver parent;
  
  ShowAddressRunnable(GeoPointResolver parent)
  {
    this.parent = parent;
  }
  
  public void run()
  {
    try
    {
      this.parent.activity.searchTextView.setText(this.parent.app.addressLine);
    }
    catch (Exception ex)
    {
      Log.e("toast", " " + ex.getMessage());
    }
  }
}
