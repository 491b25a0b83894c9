/*
 * Lets the user search for an address and shows either matching streets or the saved address
 * history in one list. The activity listens to its own search box. onCreate loads the
 * "#"-separated street list from preferences and calls onTextChanged with empty text, so the
 * history appears first. Non-empty text either filters the local street rows in filterAddresses
 * or, when local streets are off, is only kept as lastQuery. Empty text clears the list and loads
 * the JSON history. The list currently on screen is exposed through static getters, and back
 * navigation resets the address for the current direction.
 */
package telsanix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.GoogleAdressItemClickListener;
import unnamed.GoogleAdressResultClickListener;

import telsanix.all.R;
import telsanix.all.myApp;

public class AdressActivityGoogle extends FragmentActivity implements TextWatcher {

    private MultiAutoCompleteTextView searchInput;
    public myApp app;
    public static AdressActivityGoogle instance;
    private ListView listView;
    private SimpleAdapter adapter;
    ArrayAdapter arrayAdapter = null;


    public Handler handler = new Handler();
    /**
     * Raw street entries from the "all_street" preference, one per "#"-separated piece; each is
     * split on ";" into fields only when the user types.
     */
    private String[] streets;
    /**
     * Street rows as field arrays: 0 street, 1 idorg (empty for a plain street), 2 street2, 3
     * city, 4 region, with optional 5 idstreet and 6 point. Rebuilt from streets on each non-empty
     * keystroke in local mode, and null until then.
     */
    public String[][] addresses;
    /**
     * Entries of the saved address history, replaced each time the box is emptied and exposed
     * through getHistoryList.
     */
    private ArrayList historyList;
    /**
     * Rows currently listed by filterAddresses, exposed through getSearchResults so that list
     * positions map to these maps.
     */
    private ArrayList searchResults;
    private int lastLength = 0;
    /**
     * Last text that had a digit or more than two characters while local streets were off; read
     * through getLastQuery.
     */
    private String lastQuery = "";

    // Доступ к данным для обработчиков нажатий списка
    public static ArrayList getSearchResults(AdressActivityGoogle activity) {
        return activity.searchResults;
    }

    public static ArrayList getHistoryList(AdressActivityGoogle activity) {
        return activity.historyList;
    }

    public static String getLastQuery(AdressActivityGoogle activity) {
        return activity.lastQuery;
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.kuda_activity2);


        app = (myApp) getApplication();
        instance = this;
        // Without lunchActivity the stored settings cannot be read, so the screen closes at once.
        if (app.lunchActivity == null) {
            finish();
            return;
        }
        // An empty preference still splits into one empty entry, so streets always has at least
        // one element.
        String st = app.lunchActivity.readPrefString("all_street");
        streets = st.split("#");

        findViewById(R.id.headerTextView);
        searchInput = (MultiAutoCompleteTextView) findViewById(R.id.autoCompleteTextViewSearch);
        searchInput.addTextChangedListener(this);

        listView = (ListView) findViewById(R.id.AdresslistView);
        // The search box starts empty, so the saved history is listed as when it is cleared.
        onTextChanged("", 0, 0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    public void ImageViewSearhOnClick(View v) {

    }

    /**
     * Builds a row map for each matching street row and installs a fresh adapter, result click
     * listener, slide-in animation and context menu on the list. The maps carry an object label
     * plus the row fields, and only object and street are displayed.
     */
    private void filterAddresses(String[][] adresa, CharSequence s) {
        ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
        // The "clear_list" marker yields no rows, so the list is emptied. This works even while
        // adresa is null, as on the first call from onCreate.
        if (s.equals("clear_list")) {

        } else


            if (s.length() == 0) {


                // With an empty key, contains("") is true, so every non-null row of at least five
                // fields is listed. In this branch the region field also counts as a match.
                for (int i = 0; i < adresa.length; i++) {

                    if (null != adresa[i] && adresa[i].length >= 5) {

                        HashMap<String, String> map = new HashMap<String, String>();

                        // For the one region name tested below, the street label gets "/комплекс"
                        // appended.
                        String streetLabel = getResources().getString(R.string.street);
                        if (app.regionName.equals("Набережные Челны"))
                            streetLabel += "/комплекс";
                        String objectLabel = getResources().getString(R.string.object);

                        if (adresa[i][0].toLowerCase().contains(String.valueOf(s).toLowerCase())
                                || adresa[i][4].toLowerCase().contains(String.valueOf(s).toLowerCase())) {

                            // An empty organisation id marks a plain street; any other value is
                            // labelled as an object.
                            if (adresa[i][1].equals(""))
                                map.put("object", streetLabel);
                            else map.put("object", objectLabel);

                            map.put("street", adresa[i][0]);
                            map.put("idorg", adresa[i][1]);
                            map.put("street2", adresa[i][2]);
                            map.put("city", adresa[i][3]);
                            map.put("region", adresa[i][4]);
                            // Fields 5 and 6 are optional, so their keys are absent from the maps
                            // of shorter rows.
                            if (adresa[i].length > 5) {
                                map.put("idstreet", adresa[i][5]);
                            }
                            if (adresa[i].length > 6) {
                                map.put("point", adresa[i][6]);
                            }
                            items.add(map);

                        }

                    }
                }
            } else {


                for (int i = 0; i < adresa.length; i++) {
                    // Rows with fewer than five fields are only logged. String.split drops
                    // trailing empty strings, so a row ending in empty fields can fall below five.
                    if (adresa[i].length >= 5) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        if (s.length() > 0) {
                            String streetLabel = getResources().getString(R.string.street);
                            if (app.regionName.equals("Набережные Челны"))
                                streetLabel += "/комплекс";
                            String objectLabel = getResources().getString(R.string.object);

                            // Case-insensitive substring test on the street only: key "mi" matches
                            // a row whose field 0 is "Mira", but not one where only the region
                            // contains it.
                            if (adresa[i][0].toLowerCase().contains(String.valueOf(s).toLowerCase())) {

                                if (adresa[i][1].equals(""))
                                    map.put("object", streetLabel);
                                else map.put("object", objectLabel);

                                map.put("street", adresa[i][0]);
                                map.put("idorg", adresa[i][1]);
                                map.put("street2", adresa[i][2]);
                                map.put("city", adresa[i][3]);
                                map.put("region", adresa[i][4]);
                                if (adresa[i].length > 5) {
                                    map.put("idstreet", adresa[i][5]);
                                }
                                if (adresa[i].length > 6) {
                                    map.put("point", adresa[i][6]);
                                }
                                items.add(map);
                            }
                        }
                    } else {
                        android.util.Log.d("adress", "not city");
                    }


                }
            }
        String[] from = new String[]{"object", "street"};
        // searchResults is replaced together with the adapter, so the click listener indexes the
        // same list that is on screen.
        searchResults = items;
        adapter = new SimpleAdapter(this, items,
                R.layout.historyitem, from, new int[]{R.id.hystorytext1, R.id.hystorytext3});
        listView.setOnItemClickListener(new GoogleAdressResultClickListener(this));

        adapter.isEmpty();
        listView.setAdapter(adapter);
        LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(this, R.anim.layout_bottom_to_top_slide);
        listView.setLayoutAnimation(controller);
        registerForContextMenu(listView);
    }

    //кнопка очистки поля ввода
    public void discardOnClick(View v) {
        searchInput.setText("");
    }

    public void pointOnClick(View v) {

        // The "maptype" preference picks the map screen: the OSM name or an empty value opens the
        // OSM map, "Google" the Google map, and any other value the default map activity.
        String osm = getResources().getString(R.string.OSM);
        String mapType = app.lunchActivity.readPrefString("maptype");
        Intent map;
        if (mapType.equals(osm) || mapType.equals("")) {
            map = new Intent(this, MapMyLocationChangeActivityOSM.class);
        } else if (mapType.equals("Google")) {
            map = new Intent(this, MapMyLocationChangeActivityGoogle.class);
        } else {
            map = new Intent(this, MapMyLocationChangeActivity.class);
        }
        startActivity(map);
    }

    public void backOnClick(View v) {
        // The superclass back is called directly, so the override below does not also run and the
        // address is cleared only once.
        super.onBackPressed();

        // The address slot for the current direction ("otkuda" for from, "kuda" for to) is reset
        // to three empty strings.
        if (app.addressDirection == "otkuda")
            app.setFromAddress("", "", "");
        if (app.addressDirection == "kuda")
            app.setToAddress("", "", "");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (app.addressDirection == "otkuda")
            app.setFromAddress("", "", "");
        if (app.addressDirection == "kuda")
            app.setToAddress("", "", "");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    /**
     * Rebuilds the list on every edit. Typed text filters local streets or is only recorded, while
     * an empty box clears the list and shows the saved history.
     */
    @Override
    public void onTextChanged(CharSequence searchKey, int start,
                              int before, int count) {
        int len = searchKey.length();
        if (len > 0) {

            if (app.useLocalStreets == true) {
                // Each "#"-separated entry is split on ";" into a field array; this is redone on
                // every keystroke.
                String[][] streets2 = new String[streets.length][];
                for (int i = 0; i < streets.length; i++) {
                    streets2[i] = streets[i].split(";");
                }
                addresses = streets2;
                // Filtering runs only when the first row has a first field.
                if (addresses[0][0] != null) {
                    filterAddresses(addresses, searchKey);

                }
            } else if (app.useLocalStreets == false) {
                String key = searchKey.toString();
                // In online mode nothing is listed here. The key is kept when it has a digit or
                // more than two characters, so "ab" is dropped while "a1" or "abc" is kept.
                String regex = "\\d";
                Pattern p = Pattern.compile(regex);
                Matcher m = p.matcher(key);
                if (m.find() || key.length() > 2) {
                    lastQuery = key;
                }
            }

        } else {
            String historyJson = "";
            int i = 0;

            // The list is cleared first, so old results do not stay on screen when no history is
            // shown.
            filterAddresses(addresses, "clear_list");
            String approw = app.lunchActivity.readPrefString("approw");
            // History is loaded only when the "approw" preference is non-empty; otherwise the list
            // stays empty.
            if (approw.equals("") == false) {

                if (app.lunchActivity != null) {
                    historyJson = app.lunchActivity.readPrefString("adress_history");
                } else
                    historyJson = "[]";

                JSONArray json;

                historyList = new ArrayList();

                try {
                    json = new JSONArray(historyJson);
                    JSONObject entry;
                    HashMap<String, String> map;

                    // The count parameter is reused as the number of history entries.
                    count = json.length();
                    for (i = 0; i < count; i++) {
                        map = new HashMap<String, String>();
                        entry = json.getJSONObject(i);

                        // All seven keys are required. A missing one throws JSONException, which
                        // ends the loop and leaves the entries parsed so far in historyList.
                        map.put("id_org", entry.getString("id_org"));
                        map.put("id_adres", entry.getString("id_adres"));
                        map.put("region", entry.getString("region"));
                        map.put("city", entry.getString("city"));
                        map.put("street", entry.getString("street"));
                        map.put("dom", entry.getString("dom"));
                        map.put("podezd", entry.getString("podezd"));
                        // summary is built from street, dom and podezd by myApp.getAdresSumm and
                        // is shown beside the city.
                        String sum = myApp.getAdresSumm(entry.getString("street"), entry.getString("dom"), entry.getString("podezd"));
                        map.put("summary", sum);

                        historyList.add(map);
                    }

                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                }


                String[] from = new String[]{"city", "summary"};


                SimpleAdapter adapter1 = new SimpleAdapter(this, historyList,
                        R.layout.historyitem, from, new int[]{R.id.hystorytext1, R.id.hystorytext3});
                // The history list gets its own click listener, replacing the result listener set
                // by filterAddresses.
                listView.setOnItemClickListener(new GoogleAdressItemClickListener(this));


                listView.setAdapter(adapter1);
                LayoutAnimationController controller =
                        AnimationUtils.loadLayoutAnimation(this, R.anim.layout_bottom_to_top_slide);
                listView.setLayoutAnimation(controller);

                registerForContextMenu(listView);

            }

        }


        lastLength = len;
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
}
