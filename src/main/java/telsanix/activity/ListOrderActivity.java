/*
 * Lists the current orders held in app.orders and lets one be cancelled from a long-press menu.
 * populateList splits each row's field 1, an '&'-separated address string, into pickup,
 * destination and extra info, binds these with field 2 through OrderListAdapter, and updates the
 * host's order badge. The context menu cancels by reading the "id" stored in the pressed row's
 * map.
 */
package telsanix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import unnamed.OrderListAdapter;
import unnamed.OrderItemClickListener;
import unnamed.ListOrderNoOpDialogListener;
import unnamed.OrderActionTask;

import telsanix.all.R;
import telsanix.all.myApp;

public class ListOrderActivity extends Activity {
    /**
     * Assigned in onCreate to the most recently created instance.
     */
    public static ListOrderActivity instance = null;
    public myApp app;
    public Handler handler = new Handler();
    /**
     * No task is scheduled on it in this class; onDestroy cancels it.
     */
    Timer timer;

    /**
     * Llamado al crearce la actividad se ocupa de llenar la lista
     *
     * @param savedInstanceState datos de la instancia de la actividad
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.listorderlayout);
        app = ((myApp) this.getApplication());
        instance = this;
        timer = new Timer();
        populateList();
    }

    /**
     * llena la lista con los pedidos actuales
     */
    public final void populateList() {

        ListView listView = (ListView) findViewById(R.id.list);
        // Saved before the adapter swap and restored at the end to keep scroll position.
        Parcelable listViewState = listView.onSaveInstanceState();

        if (app.orders == null)
            return;

        // The badge counts every row, including those skipped below.
        lunchActivity.instance.updateOrdersBadge(app.orders.length);

        ArrayList<Map<String, String>> itemDataList = new ArrayList<Map<String, String>>();
        int len = app.orders.length;
        final String[] from = {"pointa", "pointb", "order", "info"};
        final int[] to = {R.id.item1, R.id.item2, R.id.item3, R.id.item4};

        for (int i = 0; i < len; ++i) {
            try {
                String[] row = app.orders[i];
                // Rows of two or fewer fields are left out of the list.
                if (row.length <= 2)
                    continue;

                Map<String, String> itemDataMap = new HashMap<String, String>();
                itemDataMap.put("id", app.orders[i][0]);

                if (app.orders[i][1] != "") {
                    // Example: "(1) A&(2) B&x&y" gives pickup "A", destination "B" and info "x,
                    // y"; with one part, pickup and destination stay empty.
                    String[] adr = app.orders[i][1].split("&");
                    String pointA = "";
                    String pointB = "";
                    String pointC = "";
                    if(adr.length>=2) {
                        pointA = adr[0].replace("(1)","").trim();
                        pointB = adr[1].replace("(2)","").trim();
                    }

                    for(int n=2; n<adr.length; n++)
                        if(n!=adr.length-1)pointC+=adr[n]+", ";
                        else pointC+=adr[n];

                    itemDataMap.put("pointa", pointA);
                    itemDataMap.put("pointb", pointB);

                    // split takes a regular expression, so the resource text is matched as a
                    // pattern; the text after the first match becomes "tel".
                    String[] info = pointC.split(", "+getResources().getString(R.string.command_phone_driver));
                    if(info.length>1) {
                        itemDataMap.put("info", info[0]);
                        itemDataMap.put("tel", info[1]);
                    }else
                        itemDataMap.put("info", pointC);
                }
                itemDataMap.put("order", app.orders[i][2]);
                itemDataList.add(itemDataMap);

            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }

        SimpleAdapter adapter = new OrderListAdapter(this,
                ListOrderActivity.this, itemDataList, from, to, itemDataList);

        // The position is only printed, not used.
        int currentPosition = listView.getSelectedItemPosition();
        System.out.println("currentPosition=" + currentPosition);

        listView.setOnItemClickListener(new OrderItemClickListener(this));

        TextView empty = (TextView) findViewById(R.id.empty);
        if (!adapter.isEmpty()) {
            empty.setVisibility(View.GONE);
        } else {
            empty.setVisibility(View.VISIBLE);
        }

        listView.setAdapter(adapter);
        // Registering makes a long press on a row open the menu built in onCreateContextMenu.
        registerForContextMenu(listView);
        listView.onRestoreInstanceState(listViewState);
    }



    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        timer.cancel();
    }

    @Override
    public void onBackPressed() {
        lunchActivity.instance.selectTab(0);
    }

    /**
     * creamos el menu contextual
     *
     * @param v        vista donde se encuentra
     * @param menuInfo datos relacionados con el mneu
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.add(0, 1, 0, getResources().getString(R.string.cancel_order));
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {

            case 1:
                AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
                        .getMenuInfo();

                app.cancelPending = true;

                // The id is read from the list map at the pressed position, which stays correct
                // even when rows were skipped; parseInt throws on a non-numeric id.
                new OrderActionTask(app, "Cancel",
                        Integer.parseInt(((Map<String, String>) ((ListView) findViewById(R.id.list)).getItemAtPosition(info.position)).get("id")));

                result = true;
                break;
            default:
                result = super.onContextItemSelected(item);
        }
        return result;
    }

    /**
     * The dialog cannot be dismissed with back and has only a positive button.
     */
    public final void showConfirmDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ListOrderActivity.this);
        String yes = getResources().getString(R.string.yes);
        builder.setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(yes, new ListOrderNoOpDialogListener(this));
        builder.create().show();
    }

}
