/*
 * Shows an error dialog in the address activity when the city or region is blank and no server
 * search was sent. Exceptions are logged.
 */
package unnamed;

import android.util.Log;

final class ShowCityErrorRunnable
  implements Runnable
{
  final AddressSuggestTask parent;
  
  ShowCityErrorRunnable(AddressSuggestTask parent)
  {
    this.parent = parent;
  }
  
  public void run()
  {
    try
    {
      this.parent.activity.showMessage("Ошибка", "Не задан город.");
    }
    catch (Exception ex)
    {
      Log.e("toast", " " + ex.getMessage());
    }
  }
}
