/*
 * Reports a failed address search through the address activity's message dialog, after dismissing
 * any progress dialog. Both messages use the connection-error title. The body asks the user to
 * check the internet connection when the server request threw, and otherwise says no address was
 * found. Exceptions are logged.
 */
package unnamed;

import android.util.Log;

import telsanix.all.R;

final class ShowSuggestErrorRunnable
  implements Runnable
{
  final AddressSuggestTask parent;
  
  ShowSuggestErrorRunnable(AddressSuggestTask parent)
  {
    this.parent = parent;
  }
  
  public void run()
  {
    try
    {
      // Set by fetchSearchResults only when its server request throws.
      if (this.parent.connectionFailed)
      {
        if (this.parent.progressDialog != null) {
          this.parent.progressDialog.dismiss();
        }
        String titleText = this.parent.activity.getResources().getString(R.string.error_connection);
        String messageText = this.parent.activity.getResources().getString(R.string.mes_check_internet);
        

        this.parent.activity.showMessage(titleText, messageText);
      }
      else
      {
        if (this.parent.progressDialog != null) {
          this.parent.progressDialog.dismiss();
        }
        String titleText = this.parent.activity.getResources().getString(R.string.error_connection);
        String messageText = this.parent.activity.getResources().getString(R.string.mes_not_adress);
        
        this.parent.activity.showMessage(titleText, messageText);
      }
    }
    catch (Exception ex)
    {
      Log.e("toast", " " + ex.getMessage());
    }
  }
}
