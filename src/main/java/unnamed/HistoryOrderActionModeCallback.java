package unnamed;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import telsanix.activity.HistoryOrderActivity;
import telsanix.all.R;

/**
 * Contextual action bar for the order history. Any item tap just hides the activity's action bar.
 */
public final class HistoryOrderActionModeCallback implements ActionMode.Callback {
    final HistoryOrderActivity historyOrderActivity;

    public HistoryOrderActionModeCallback(HistoryOrderActivity historyOrderActivityVar) {
        historyOrderActivity = historyOrderActivityVar;
    }

    // Called when the action mode is created; startActionMode() was called
    @Override
    public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // The title comes from the activity's label at the moment the mode is created.
        mode.setTitle(HistoryOrderActivity.getLabel(historyOrderActivity));
        // Inflate a menu resource providing context menu items
        MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(R.menu.activity_main, menu);
        return true;
    }

    // Called each time the action mode is shown. Always called after onCreateActionMode, but
    // may be called multiple times if the mode is invalidated.
    @Override
    public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Nothing changes on re-preparing, so false avoids a menu refresh.
        return false; // Return false if nothing is done
    }

    // Called when the user selects a contextual menu item
    @Override
    public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        historyOrderActivity.actionBar.hide();
        // Returning true marks the click as handled, even though the mode stays open.
        return true;
    }

    // Called when the user exits the action mode
    @Override
    public final void onDestroyActionMode(ActionMode mode) {
    }
}
