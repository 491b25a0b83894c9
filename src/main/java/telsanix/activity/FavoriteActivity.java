/*
 * Lists saved favorite addresses from the "favorite" table, newest _id first, showing only the
 * summary column. A context menu on a row deletes that row or the whole table, and requery
 * refreshes the managed cursor. Row taps go to FavoriteItemClickListener.
 */
package telsanix.activity;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import unnamed.FavoriteItemClickListener;
import unnamed.SettingsDatabase;

import telsanix.all.R;
import telsanix.all.myApp;

public class FavoriteActivity extends Activity {

    public static FavoriteActivity instance = null;

    private ListView listView;
    private SettingsDatabase dbHelper;
    TextView emptyView;
    private Cursor cursor = null;

    public myApp app;


	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.favorite_layout);
        
        instance = this;
        app = (myApp)getApplication();

    	dbHelper = app.getDbHelper();
        
        listView =(ListView) this.findViewById(R.id.list);
        emptyView= (TextView) this.findViewById(R.id.empty);
        
        // The query, adapter and context menu are set up only when the app returns a database
        // helper.
        if(dbHelper != null){
            cursor = dbHelper.database.query("favorite", new String[]{"_id", "street", "dom", "korpus", "stroenie", "podezd", "comment", "date", "summary"}, null, null, null, null, "_id DESC");
            // startManagingCursor hands the cursor to the activity, which deactivates, requeries
            // and closes it as the activity stops, restarts and is destroyed.
            startManagingCursor(cursor);
            String[] from = {"summary"};
            int[] to = {R.id.hystorytext3};
            SimpleCursorAdapter adapter = new SimpleCursorAdapter(this, R.layout.favorite_item, cursor, from, to);        	
            
            ListView list = (ListView)findViewById(R.id.list);
            // The empty-state text is cleared only when the favorite table has rows.
            if (!adapter.isEmpty()) {
                if ( emptyView!=null) {
                     emptyView.setText("");
                    }
            }
            
            list.setAdapter(adapter);          
            registerForContextMenu(list);
            }
        
        listView.setOnItemClickListener(new FavoriteItemClickListener(FavoriteActivity.this));
    }	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true with no items added, so the options menu has nothing in it.
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        return false;
	}
	
	@Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		
		// Item ids tie this menu to onContextItemSelected: 2 deletes one row, and Menu.NONE - 1,
		// that is -1, deletes all rows.
		menu.add(Menu.NONE, 2, Menu.NONE, R.string.menu_delete);
		
		menu.add(Menu.NONE, Menu.NONE-1, Menu.NONE, R.string.menu_deleteAll);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean result = true;

		if(item.getItemId()==2){
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
            // info.id is the _id of the long-pressed row, since SimpleCursorAdapter takes item ids
            // from that column.
            dbHelper.database.delete("favorite", "_id=" + info.id, null);
			cursor.requery();
			result = true;			
		}else if ((item.getItemId()==Menu.NONE-1)) {
			dbHelper.database.delete("favorite", null, null);
			cursor.requery();
			result = true;
		}
		else {
			result = super.onContextItemSelected(item);
		}		
		
		return result;
	}
	
	protected void onDestroy() {
        super.onDestroy();
                
     }
	
}
