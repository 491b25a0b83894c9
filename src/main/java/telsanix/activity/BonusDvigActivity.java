/*
 * Lists bonus account movements passed in as a JSON array string in the "json" intent extra.
 * onCreate parses the array, and populateList maps each entry's data_time, comment, dvigenie and
 * balans_bonus into a row, showing the empty text when nothing was read.
 */
package telsanix.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import telsanix.all.R;
import telsanix.all.myApp;

public class BonusDvigActivity extends Activity {

    /**
     * Bonus movements parsed from the "json" intent extra.
     */
    private JSONArray json;
    public static BonusDvigActivity instance;
    TextView emptyView;
    private ListView listView;
    myApp app;
    private ArrayList items;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.historylayout);
        instance = this;

        app = (myApp) getApplication();

        listView = (ListView) findViewById(R.id.list);
        emptyView = (TextView) findViewById(R.id.empty);


        TextView headerText = (TextView) findViewById(R.id.headerTextView);
        headerText.setText("Бонусный счет");
        try {
            // If the extra is missing or is not a JSON array, the exception is logged and the list
            // is never filled.
            json = new JSONArray(getIntent().getStringExtra("json"));
            populateList();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //кнопка Назад -хедер хдр
    public void backOnClick(View v) {
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {//стандартно-кнопка Назад
        super.onBackPressed();
    }

    private void populateList() {
        items = new ArrayList();

        int count = json.length();

        try {

            for (int i = 0; i < count; i++) {

                JSONObject entry;
                HashMap<String, String> map = new HashMap<String, String>();
                // Each element is parsed again from its string form. A bad entry or a missing key
                // stops the loop, and the rows read before it are kept.
                entry = new JSONObject(json.getString(i));

                map.put("data_time", entry.getString("data_time"));
                map.put("comment", entry.getString("comment"));
                map.put("dvigenie", entry.getString("dvigenie"));
                map.put("balans_bonus", entry.getString("balans_bonus"));

                items.add(map);


            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String[] from = new String[]{"data_time", "comment", "dvigenie", "balans_bonus"};

        SimpleAdapter adapter = new SimpleAdapter(this, items,
                R.layout.history_bonus_item2, from, new int[]{
                R.id.hystorytext2, R.id.hystorytext7, R.id.hystorytext4, R.id.hystorytext6});
        ListView listView = (ListView) findViewById(R.id.list);
        // The empty-view text is shown only when no entry was parsed.
        if (adapter.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        listView.setAdapter(adapter);


    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
