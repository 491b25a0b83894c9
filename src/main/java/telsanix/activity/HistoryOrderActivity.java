/*
 * Shows the order history held in app.historyOrders, an array of string rows, as a single-choice
 * list, and turns the chosen row into actions. populateList builds one map per usable row and
 * keeps an "index" entry pointing back into historyOrders, because short rows are skipped and list
 * positions drift from array indexes. selectedIndex and savedPosition are shared by the click
 * handlers, which read the row through getSelectedOrder and restore the list's scroll. onResume
 * starts a refresh on a worker thread. replayOnClick copies the row's pickup and destination
 * fields into app and switches to the first tab.
 */
package telsanix.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.app.ActionBar;
import android.view.ActionMode;
import android.widget.PopupMenu;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.HistoryOrderActionModeCallback;
import unnamed.HistoryOrderRefreshTask;
import unnamed.HistoryOrderTouchListener;
import unnamed.HistoryOrderAdapter;
import unnamed.HistoryOrderConfirmClickListener;
import unnamed.HistoryOrderCancelClickListener;
import unnamed.HistoryOrderLoadTask;
import unnamed.OrderActionTask;

import telsanix.all.R;
import telsanix.all.myApp;

public class HistoryOrderActivity extends Activity {

    /**
     * Assigned in onCreate, so it refers to the most recently created instance.
     */
    public static HistoryOrderActivity instance = null;
    // la list que se mostrara en la ventana
    public ListView listView;
    public RelativeLayout imageButtonLayout;
    /**
     * Created during construction on the main thread, so runnables posted to it run on the UI
     * thread.
     */
    public Handler handler = new Handler();
    public myApp app;
    SimpleAdapter adapter;
    /**
     * Made in onCreate and cancelled in onPause or onDestroy; a cancelled Timer cannot schedule
     * again until onCreate makes a new one.
     */
    Timer timer;
    TimerTask timerTask;
    private CharSequence label = "";
    // seleccionado actualmente
    private int selectedIndex = 0;
    /**
     * -1 means no scroll offset is saved; otherwise it is the pixel offset passed to
     * setSelectionFromTop.
     */
    public int savedPosition = -1;
    // navegador contextual para la ventana
    public ActionBar actionBar;
    /**
     * la navegacion contextual de la ventana
     */
    private ActionMode.Callback actionModeCallback = new HistoryOrderActionModeCallback(
            this);

    /**
     * These static accessors let code outside the class read label and read or set the private
     * selectedIndex.
     */
    public static CharSequence getLabel(HistoryOrderActivity activity) {
        return activity.label;
    }

    public static void setSelectedIndex(HistoryOrderActivity activity, int value) {
        activity.selectedIndex = value;
    }

    public static int getSelectedIndex(HistoryOrderActivity activity) {
        return activity.selectedIndex;
    }

    /** The historyOrders index of the row at list position selectedIndex; skipped rows make the two differ. */
    public static int getSelectedOrder(HistoryOrderActivity activity) {
        return Integer.parseInt(((Map<String, String>) activity.listView.getItemAtPosition(activity.selectedIndex)).get("index"));
    }

    /**
     * Llamado al crearce la actividad se ocupa de llenar la lista
     *
     * @param savedInstanceState datos de la instancia de la actividad
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Must come before setContentView, which fixes the window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.historyorderlayout);
        app = ((myApp) this.getApplication());

        imageButtonLayout = (RelativeLayout) findViewById(R.id.RelativeLayoutImageButton);
        listView = (ListView) findViewById(R.id.list);
        // Single choice lets onResume clear the one checked row with setItemChecked.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
        imageButtonLayout.setVisibility(View.GONE);

        ImageView imageButtonLogin = (ImageView) findViewById(R.id.imageButton1);
        ImageView imageButtonPay = (ImageView) findViewById(R.id.imageButton3);
        // INVISIBLE keeps the buttons' layout space, unlike GONE.
        if (app.hideButtons) {
            imageButtonPay.setVisibility(View.INVISIBLE);
            imageButtonLogin.setVisibility(View.INVISIBLE);
        } else {
            imageButtonPay.setVisibility(View.VISIBLE);
            imageButtonLogin.setVisibility(View.VISIBLE);
        }

        instance = this;

        timer = new Timer();

        populateList();
    }

    /**
     * llena la lista con los pedidos del historial
     */
    @SuppressLint("NewApi")
    public final void populateList() {

        // Taken before the adapter is replaced and restored at the end, so a rebuild keeps the
        // scroll position.
        Parcelable listViewState = listView.onSaveInstanceState();
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        // With no history the current adapter, if any, stays in place.
        if (app.historyOrders == null)
            return;

        ArrayList<Map<String, String>> itemDataList = new ArrayList<Map<String, String>>();
        int len = app.historyOrders.length;
        // Only these four keys are bound to views; the other map entries travel with the row for
        // the adapter and handlers.
        final String[] from = {"pointa", "pointb", "date", "cena"};
        final int[] to = {R.id.item1, R.id.item2, R.id.item3, R.id.itemCena};

        for (int i = 0; i < len; ++i) {
            try {
                String[] row = app.historyOrders[i];
                // Rows of zero or one field get no list entry; "index" keeps the later rows tied
                // to their array slots.
                if (row.length <= 1)
                    continue;

                Map<String, String> itemDataMap = new HashMap<String, String>();

                itemDataMap.put("id", app.historyOrders[i][0]);
                itemDataMap.put("index", String.valueOf(i));

                String pointA = "";
                // A non-empty field 15 makes field 17 the pickup text instead of street, house and
                // entrance from fields 8 to 10.
                if (app.historyOrders[i].length > 17 && app.historyOrders[i][15].length() != 0)
                    pointA = app.historyOrders[i][17];
                else {
                    // With 11 or more fields the text is street, house and entrance, with 10 only
                    // street and house, and with fewer it stays empty.
                    if (app.historyOrders[i].length > 10)
                        pointA = formatAddress(app.historyOrders[i][8], app.historyOrders[i][9], app.historyOrders[i][10]);//ул, дом, подъезд
                    else if (app.historyOrders[i].length > 9)
                        pointA = formatAddress(app.historyOrders[i][8], app.historyOrders[i][9], "");//ул, дом
                }
                itemDataMap.put("pointa", pointA);

                // This default stays when the row has 13 or fewer fields and field 16 gives no
                // destination text.
                String pointB = "по таксометру";
                if (app.historyOrders[i].length > 18 && app.historyOrders[i][16].length() != 0)
                    pointB = app.historyOrders[i][18];
                else {
                    if (app.historyOrders[i].length > 13)
                        pointB = formatAddress(app.historyOrders[i][13], app.historyOrders[i].length > 14 ? app.historyOrders[i][14] : "", "");//ул, дом

                }
                itemDataMap.put("pointb", pointB);
                // Fields 2, 4 and 5 are read without a length check; a row of 2 to 5 fields
                // throws, and the catch below skips it.
                itemDataMap.put("date", app.historyOrders[i][2]);
                itemDataMap.put("otziv",app.historyOrders[i][5]);
                itemDataMap.put("cena",app.historyOrders[i][4]+" "+app.currency);
                // The address ids are optional; a short row simply leaves the keys absent.
                if (app.historyOrders[i].length > 20)
                    itemDataMap.put("id_adres1",app.historyOrders[i][20]);
                if (app.historyOrders[i].length > 21)
                    itemDataMap.put("id_adres2",app.historyOrders[i][21]);

                itemDataList.add(itemDataMap);

            } catch (Exception e) {
                e.printStackTrace();
                continue;
            }
        }

        listView.setOnTouchListener(new HistoryOrderTouchListener(this));

        // len is the full historyOrders length, which exceeds itemDataList's size when rows were
        // skipped.
        adapter = new HistoryOrderAdapter(HistoryOrderActivity.this,
                HistoryOrderActivity.this, itemDataList, from, to,itemDataList, len);

        TextView empty = (TextView) findViewById(R.id.empty);
        // The empty-view text shows only when no row survived the loop.
        if (!adapter.isEmpty()) {
            empty.setVisibility(View.GONE);
        } else {
            empty.setVisibility(View.VISIBLE);
        }

        listView.setAdapter(adapter);
        listView.onRestoreInstanceState(listViewState);
    }

    /**
     * Example: ("Lenina", "5", "2") gives "Lenina д. 5, 2"; ("Lenina", "", "2") gives "Lenina, 2";
     * two empty parts give the street alone. A null part throws.
     */
    private static String formatAddress(String street, String dom, String podezd){
        String podezdPart="";
        if(podezd.length()>0)
            podezdPart=", "+podezd;
        String domPart="";
        if(dom.length()>0)
            domPart=" д. "+dom;
        return street+domPart+podezdPart;
    }

    public void showPopup(View v) {
        // Uses the application context and the same menu resource as the options menu.
        PopupMenu popup = new PopupMenu(app, v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.activity_main, popup.getMenu());
        popup.show();
    }

    /**
     * carga el historial en otro hilo; si ya lo hay, refresca la lista
     */
    @Override
    public void onResume() {
        super.onResume();

        // The history is fetched on a worker thread on every resume, so an order finished since is
        // listed; a loaded list is rebuilt at once only when a scroll offset was saved.
        Runnable runnableLoadData = new HistoryOrderRefreshTask(this);
        Thread threadLoadData = new Thread(runnableLoadData);
        threadLoadData.start();
        // The check reads the history as it is now, not what the worker thread just started will
        // load.
        if (app.historyOrders != null && app.historyOrders.length > 0) {
            if (savedPosition != -1) {
                populateList();
                listView.setSelectionFromTop(selectedIndex, savedPosition);
            }
            imageButtonLayout.setVisibility(View.GONE);
            // Clears the check on the selected row so the list shows no selection after returning.
            listView.setItemChecked(selectedIndex, false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The timer is cancelled only when a task was scheduled.
        if(timerTask!=null){
            timerTask.cancel();
            timer.cancel();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A second cancel after onPause has no further effect.
        timer.cancel();
    }

    @Override
    public void onBackPressed() {
        // Back switches the host to tab 0 instead of finishing this activity.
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
        // Item id 1 is the one onContextItemSelected acts on.
        menu.add(Menu.NONE, 1, Menu.NONE, getResources().getString(R.string.cancel_order));
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {

            case 1:
                AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
                        .getMenuInfo();

                // The flag is set before the cancel request is built; parseInt throws if field 0
                // of the row is not numeric.
                app.cancelPending = true;
                new OrderActionTask(app, "Cancel",
                        Integer.parseInt(app.historyOrders[(int) info.id][0]));

                result = true;
                break;
            default:
                result = super.onContextItemSelected(item);
        }
        return result;
    }

    /**
     * crear el menu normal
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = this.getMenuInflater();
        // inflate crea un menu a partir de un xml
        inflater.inflate(R.menu.activity_main, menu);
        return super.onCreateOptionsMenu(menu);
    }


    public void goodOnClick(View v) {
        // Guards only against -1; the row's historyOrders index goes to the feedback screen.
        if (selectedIndex != -1) {
            Intent intent = new Intent(this, OtzivActivity.class);
            // The full row and its array index go to the feedback screen, both derived from the
            // same list position.
            intent.putExtra("orderInfo", app.historyOrders[getSelectedOrder(this)]);
            intent.putExtra("orderIndex", getSelectedOrder(this));
            this.startActivity(intent);
        }
        // Focus is pulled back to the list after each button.
        this.listView.requestFocusFromTouch();
    }

    public void repeatOnClick(View v) {
        HistoryOrderActivity.this.listView.requestFocusFromTouch();
        HistoryOrderActivity.this.listView.setSelectionFromTop(selectedIndex, savedPosition);

    }

    public void discardOnClick(View v) {
        // Title and message come from app.mainActivity's resources, the button labels from this
        // activity's.
        String title = app.mainActivity.getResources().getString(R.string.attention);
        String message = app.mainActivity.getResources().getString(R.string.delete_otziv);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String yes = getResources().getString(R.string.yes);
        String no = getResources().getString(R.string.not);
        builder.setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(yes, new HistoryOrderConfirmClickListener(this))
                .setNegativeButton(no, new HistoryOrderCancelClickListener(this));

        builder.setInverseBackgroundForced(true);
        // show does not block, so the focus and scroll below run while the dialog is open.
        AlertDialog alertBox=builder.create();
        alertBox.show();

        HistoryOrderActivity.this.listView.requestFocusFromTouch();
        HistoryOrderActivity.this.listView.setSelectionFromTop(selectedIndex, savedPosition);
    }

    public final void sendRequest(final String command){
        // Each call starts a new thread; nothing stops two requests from running at once.
        Runnable runnableLoadData = new HistoryOrderLoadTask(this, command);
        Thread threadLoadData = new Thread(runnableLoadData);
        threadLoadData.start();
    }
    public void replayOnClick(View v) {
        try {
            int index = getSelectedOrder(this);
            // Fields 6 to 9 are read without a length check; a shorter row throws after some app
            // fields were already overwritten, and the catch leaves the tab unchanged.
            app.fromRegion = app.historyOrders[index][6];
            app.fromCity = app.historyOrders[index][7];
            app.fromStreet = app.historyOrders[index][8];
            app.fromDom = app.historyOrders[index][9];
            app.fromKorpus = "";
            app.fromStroenie = "";
            if(app.historyOrders[index].length>10)
                app.fromPodezd = app.historyOrders[index][10];
            else
                app.fromPodezd="";
            app.fromComment = "";
            app.fromOrgId = "";
            app.fromIdAdres = "";
            app.fromPoint = "";

            // The destination is reset, but toRegion and toCity keep their previous values when
            // the row has 11 or 12 fields or fewer.
            app.toStreet = "";
            app.toDom = "";
            app.toKorpus = "";
            app.toStroenie = "";
            app.toPodezd = "";
            app.toOrgId = "";
            app.toIdAdres = "";
            app.toPoint = "";
            if(app.historyOrders[index].length>11)
                app.toRegion = app.historyOrders[index][11];
            if(app.historyOrders[index].length>12)
                app.toCity = app.historyOrders[index][12];
            if(app.historyOrders[index].length>13)
                app.toStreet = app.historyOrders[index][13];
            if(app.historyOrders[index].length>14)
                app.toDom = app.historyOrders[index][14];

            // A pickup organisation in field 15 replaces the street with field 17, as populateList
            // does for its text.
            if (app.historyOrders[index].length > 15 && app.historyOrders[index][15].length() > 0) {
                app.fromOrgId = app.historyOrders[index][15];
                if (app.historyOrders[index].length > 17)
                    app.fromStreet = app.historyOrders[index][17];
            }
            if (app.historyOrders[index].length > 16 && app.historyOrders[index][16].length() > 0){
                app.toOrgId = app.historyOrders[index][16];
                if (app.historyOrders[index].length > 18)
                    app.toStreet = app.historyOrders[index][18];
            }
            // An address id in field 20 overrides the pickup organisation; field 21 is used, and
            // clears toOrgId, only when field 20 is also non-empty. Example: fields 20 "7" and 21
            // "" give fromIdAdres "7", fromOrgId "", toIdAdres "".
            if (app.historyOrders[index].length > 20 && app.historyOrders[index][20].length() > 0) {
                app.fromIdAdres = app.historyOrders[index][20];
                app.fromOrgId="";
                if (app.historyOrders[index].length > 21 && app.historyOrders[index][21].length() > 0) {
                    app.toIdAdres = app.historyOrders[index][21];
                    app.toOrgId = "";
                }
            }
            // Switching to tab 0 hands the filled pickup and destination fields to that screen.
            app.lunchActivity.selectTab(0);
        } catch (Exception e) {
           e.printStackTrace();
        }
        this.listView.requestFocusFromTouch();
        this.listView.setSelectionFromTop(selectedIndex, savedPosition);
    }

    public void aboutOnClick(View v) {
        this.listView.requestFocusFromTouch();
        this.listView.setSelectionFromTop(selectedIndex, savedPosition);
    }

}
