/*
 * After a successful cancel, closes the order info screen when its static instance is set. If the
 * task's showMessage flag is true, it then shows the cancel message through app.client with the
 * launch activity as context. Exceptions, such as one from a null activity, are caught and logged.
 */
package unnamed;

import android.util.Log;

import telsanix.activity.MapInfoOrderActivity;
import telsanix.all.R;

final class ShowOrderCancelRunnable
  implements Runnable
{
  final OrderActionTask parent;
  
  ShowOrderCancelRunnable(OrderActionTask parent)
  {
    this.parent = parent;
  }
  
  public void run()
  {
    try
    {
      if (MapInfoOrderActivity.instance != null) {
        MapInfoOrderActivity.instance.finish();
      }
      if (this.parent.showMessage)
      {
        String titleText = this.parent.activity.getResources().getString(R.string.message);
        String messageText = this.parent.activity.getResources().getString(R.string.order_cancel);
        
        this.parent.app.client.showMessage(titleText, messageText, this.parent.activity);
      }
    }
    catch (Exception ex)
    {
      Log.e("toast", " " + ex.getMessage());
    }
  }
}
