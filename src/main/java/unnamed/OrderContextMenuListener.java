/*
 * Context menu hook that OrderListAdapter attaches to each order row; its callback adds no items
 * to the menu.
 */
package unnamed;

import android.view.ContextMenu;
import android.view.View;

final class OrderContextMenuListener implements View.OnCreateContextMenuListener
{
	final OrderListAdapter adapter;
	
	OrderContextMenuListener(final OrderListAdapter adapterparam)
	{
		adapter = adapterparam;
	}

	@Override
	public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
	{
	}
}
