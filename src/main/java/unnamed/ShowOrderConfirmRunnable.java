/*
 * Shows the order-confirmed message through app.client with the launch activity as context, after
 * OrderActionTask gets "true" for the action "Ok". Any exception is logged.
 */
package unnamed;

import android.util.Log;

import telsanix.all.R;

final class ShowOrderConfirmRunnable
  implements Runnable
{
  final OrderActionTask parent;
  
  ShowOrderConfirmRunnable(OrderActionTask parent)
  {
    this.parent = parent;
  }
  
  public void run()
  {
    try
    {
      String titleText = this.parent.activity.getResources().getString(R.string.attention);
      String messageText = this.parent.activity.getResources().getString(R.string.order_confirm);
      
      this.parent.app.client.showMessage(titleText, messageText, this.parent.activity);
    }
    catch (Exception ex)
    {
      Log.e("toast", " " + ex.getMessage());
    }
  }
}
