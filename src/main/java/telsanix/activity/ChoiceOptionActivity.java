/*
 * Lets the user turn order options on and off. onCreate builds one checkbox row per name in
 * app.optionNames. A tap on a row or its checkbox flips the option's flag in the settings database
 * for the current region and refreshes app.optionFlags. The keep-options checkbox is read from the
 * "save_opt_forever" preference and written back when leaving by the system back key or the next
 * button.
 */
package telsanix.activity;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import unnamed.SettingsDatabase;

import telsanix.all.R;
import telsanix.all.myApp;

public class ChoiceOptionActivity extends Activity implements View.OnClickListener {

    private ArrayAdapter adapter = null;
    myApp app;
    public static ChoiceOptionActivity instance;
    private LinearLayout optionsLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.chose_tarifs_activity);
        instance = this;
        TextView headtext = (TextView) findViewById(R.id.headerTextView);
        optionsLayout = (LinearLayout) findViewById(R.id.LinearLayoutTarif);
        String sel_opt = getResources().getString(R.string.sel_opt);
        headtext.setText(sel_opt);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int screenHeight = displaymetrics.heightPixels;

        app = (myApp) getApplication();
        addOptions();

        //Проверяем настройку - не отменять опции папосле заказа
        if (app.lunchActivity.readPrefString("save_opt_forever").equals("1")) {
            CheckBox checkBoxSaveOpt = (CheckBox) findViewById(R.id.checkBoxSaveOpt);
            checkBoxSaveOpt.setChecked(true);
        }
    }

    //клавиша назад хайдер
    public void backOnClick(View v) {
        super.onBackPressed();
    }

    //стандартная клавиша назад
    @Override
    public void onBackPressed() {
        saveForeverPreference(); //Сохраняем флаг "не отменять опции после отправки заказа"
        finish();
    }


    /**
     * Adds one row per non-null name. Ids and prices are read at the same index, so optionIds and
     * optionPrices must be at least as long as optionNames. When there is no price array, every
     * option shows the free label.
     */
    private void addOptions() {
        if (null != app.optionNames) {

            String rec[] = app.optionNames;
            int count = app.optionNames.length;

            for (int i = 0; i < count; i++) {
                if (null != app.optionNames[i]) {//если поле имени не пустое (иначе-Ошибка)
                    if (null != app.optionPrices) {
                        addOption(app.optionIds[i], app.optionNames[i], app.optionPrices[i]);
                    } else {//Если не задана цена

                        String buplatno = this.getResources().getString(R.string.besplatno);

                        addOption(app.optionIds[i], app.optionNames[i], buplatno);
                    }
                }
            }

        }

    }

    /**
     * The row id is the option id and the checkbox id is the option id plus 100, so option 5 gives
     * row 5 and checkbox 105. onClick relies on this offset to tell the two apart and map back to
     * the option.
     */
    private void addOption(int id, String name, String price) {

        app.getDisplayMetrics(this);

        LinearLayout OptionLayout = new LinearLayout(this);
        OptionLayout.setOrientation(LinearLayout.HORIZONTAL);
        OptionLayout.setWeightSum(1.0f);

        ViewGroup.LayoutParams LayoutParamsmain = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        ViewGroup.LayoutParams LayoutParamsItemCheckBoxSelect = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        ViewGroup.LayoutParams LayoutParamsItemSubString1 = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        OptionLayout.setLayoutParams(LayoutParamsmain);
        OptionLayout.setOnClickListener(this);
        OptionLayout.setId(id);

        CheckBox OptionCheckBoxSelect = new CheckBox(this);
        OptionCheckBoxSelect.setLayoutParams(LayoutParamsItemCheckBoxSelect);
        OptionCheckBoxSelect.setOnClickListener(this);
        OptionCheckBoxSelect.setId(id + 100);

        String optionFlag = app.getOptionFlag(id);
        // Checked only for the flag "t"; any other flag leaves it unchecked.
        if (optionFlag.equals("t")) {
            OptionCheckBoxSelect.setChecked(true);
        } else {
            OptionCheckBoxSelect.setChecked(false);
        }

        OptionLayout.addView(OptionCheckBoxSelect);

        TableLayout table = new TableLayout(this); // Создаем таблицу
        table.setLayoutParams(LayoutParamsItemSubString1);
        TableRow headerTableRow = new TableRow(this); // Создаем строку
        // заголовка
        TextView optionName = new TextView(this);
        optionName.setText(name);
        optionName.setTextSize(20);


        headerTableRow.addView(optionName);


        TableRow headerTableRow2 = new TableRow(this); // Создаем строку
        headerTableRow2.setLayoutParams(LayoutParamsItemCheckBoxSelect);
        TextView priceText = new TextView(this);

        priceText.setText(price);
        priceText.setTextSize(14);
        priceText.setTextColor(getResources().getColor(R.color.textViewColor));

        headerTableRow2.addView(priceText);

        table.addView(headerTableRow);
        table.addView(headerTableRow2);


        OptionLayout.addView(table, LayoutParamsItemSubString1);

        optionsLayout.addView(OptionLayout);

    }

    // вызывается при нажатии на флажок и на строку опции.
    @Override
    public void onClick(View v) {

        // A checkbox has already flipped itself, so only the stored flag is toggled, with 100
        // taken off its id (105 becomes "5").
        if (   v.getClass().getName().indexOf("CheckBox") >-1)  {
            toggleOption(String.valueOf(v.getId() - 100));
            return;
        }

        // A tap on the row finds the checkbox inside that row, flips it by hand and toggles the
        // option with the row id.
        CheckBox checkBox = (CheckBox) v.findViewById(v.getId() + 100);
        if (null != checkBox && checkBox.isChecked()) {
            checkBox.setChecked(false);
        } else {
            checkBox.setChecked(true);
        }
        toggleOption(String.valueOf(v.getId()));
    }


    //Меняет свойство опции
    private void toggleOption(String option_id) {
        // Flips the stored flag for this option and region, then copies it into app.optionFlags
        // and sets optionsChanged.
        SettingsDatabase settingsDatabase = app.getDbHelper();

        String whereClause = "id_option='" + (option_id) + "' and city='" + app.regionName + "'";
        Cursor cursor = settingsDatabase.querySettingValues(whereClause);
        //Если опция установлена в настройках
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            String newFlag = "";
            String oldFlag = cursor.getString(3);
            // Column 3 holds the flag: "t" becomes "f" and "f" becomes "t"; any other value is
            // written back as an empty string.
            if (oldFlag.equals("t")) {
                newFlag = "f";
            } else if (oldFlag.equals("f")) {
                newFlag = "t";
            }
            settingsDatabase.updateSettingValue(cursor.getLong(0),
                    cursor.getString(1), cursor.getString(2), newFlag, cursor.getString(4));
        } else {//Если опция не была установлена в настройках
            // With no stored row, a new one is inserted with "f", so the first toggle of an
            // unstored option records "f".
            settingsDatabase.insertSettingValue(app.regionName, option_id, "f",
                    "");
        }
        cursor.close();
        // Only the entry of optionFlags with the matching id is refreshed from getOptionFlag;
        // optionsChanged is set on every toggle.
        for (int i = 0; i < app.optionIds.length; i++)
            if (option_id.equals(String.valueOf(app.optionIds[i]))) app.optionFlags[i] = app.getOptionFlag(app.optionIds[i]);
        app.optionsChanged = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Writes "1" or "0" to "save_opt_forever" from the checkbox that onCreate checks when the
     * preference is "1".
     */
    private void saveForeverPreference() { //Сохраняем флаг "не отменять опции после отправки заказа"

        CheckBox checkBoxSaveOpt = (CheckBox) findViewById(R.id.checkBoxSaveOpt);
        if (checkBoxSaveOpt.isChecked()) {
            app.lunchActivity.writePrefString("save_opt_forever", "1");
        } else {
            app.lunchActivity.writePrefString("save_opt_forever", "0");
        }
    }

    public void ButtonNextOnClick(View v) {
        saveForeverPreference();//Сохраняем флаг "не отменять опции после отправки заказа"
        finish();//Закрываем окно с опциями
    }
}
