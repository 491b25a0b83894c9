/*
 * Runs on the UI thread when AddressSuggestTask ends with no usable results. It dismisses the
 * progress dialog when one is set, then shows a long toast with the not-found string. Any
 * exception, including one from a null activity, is logged.
 */
package unnamed;

import android.util.Log;
import android.widget.Toast;

import telsanix.all.R;

final class NotFoundRunnable
  implements Runnable
{
  final AddressSuggestTask parent;
  
  NotFoundRunnable(AddressSuggestTask parent)
  {
    this.parent = parent;
  }
  
  public void run()
  {
    try
    {
      if (this.parent.progressDialog != null) {
        this.parent.progressDialog.dismiss();
      }
      String canNotFindText = this.parent.activity.getResources().getString(R.string.mes_not_find);
      Toast.makeText(this.parent.activity, canNotFindText, Toast.LENGTH_LONG).show();
    }
    catch (Exception ex)
    {
      Log.e("toast", " " + ex.getMessage());
    }
  }
}
