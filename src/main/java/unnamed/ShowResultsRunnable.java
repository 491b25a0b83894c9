/*
 * Dismisses any progress dialog, splits each merged search record into its ';'-separated fields,
 * passes the table to the address activity for display, and keeps it as the activity's searchData.
 */
package unnamed;

import android.util.Log;

final class ShowResultsRunnable
  implements Runnable
{
  final AddressSuggestTask parent;
  
  ShowResultsRunnable(AddressSuggestTask parent)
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
      String[][] addressArray = new String[this.parent.app.searchResults.length][];
      for (int i = 0; i < addressArray.length; i++) {
        // Null slots stay null rows. For example, "Mira;-1;;City;Reg;;get" splits into seven
        // fields, because only trailing empty strings are dropped.
        if (this.parent.app.searchResults[i] != null) {
          addressArray[i] = this.parent.app.searchResults[i].split(";");
        }
      }
      if (addressArray.length > 0)
      {
        this.parent.activity.showSearchResults(addressArray, "");
        this.parent.activity.searchData = addressArray;
      }
    }
    catch (Exception ex)
    {
      Log.e("toast", " " + ex.getMessage());
    }
  }
}
