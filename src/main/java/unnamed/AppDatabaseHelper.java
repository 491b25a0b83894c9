/*
 * SQLite schema holder for the app's local database, which has four tables. Two tables hold
 * address records with the same columns, one holds named settings, and one holds per-city option
 * values. Creating the database runs onCreate. Raising the version number runs onUpgrade, which
 * rebuilds only the address tables.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class AppDatabaseHelper extends SQLiteOpenHelper {
	public AppDatabaseHelper(Context context) {
		// The database file name and schema version 17 are fixed here. A device holding an older
		// version runs onUpgrade the next time the database is opened.
		super(context, "applicationt4data", null, 17);
	}

	/**
	 * Every statement uses IF NOT EXISTS, so onUpgrade can call this again on a database whose
	 * settings tables still exist without an error.
	 */
	public void onCreate(SQLiteDatabase sqlitedatabase) {
		Log.d(getClass().getName(), "onCreate(SQLiteDatabase database)");
		sqlitedatabase
				.execSQL("create table IF NOT EXISTS favorite (_id integer primary key autoincrement, street text not null, dom text not null, korpus text, stroenie text, podezd text,comment text, date text not null,summary text not null, id_street text, id_org text);");
		sqlitedatabase
				.execSQL("create table IF NOT EXISTS history (_id integer primary key autoincrement, street text not null, dom text not null, korpus text, stroenie text, podezd text,comment text, date text not null,summary text not null, id_street text, id_org text );");
		sqlitedatabase
				.execSQL("create table IF NOT EXISTS settings (_id integer primary key autoincrement, name text not null, value1 text not null,value2 text,value3 text);");
		sqlitedatabase
				.execSQL("create table IF NOT EXISTS settings_value (_id integer primary key autoincrement, city text not null, id_option text not null,value1 text,value2 text);");
	}

	public void onUpgrade(SQLiteDatabase sqlitedatabase, int oldVersion, int newVersion) {
		Log.w(AppDatabaseHelper.class.getName(),
				(new StringBuilder("Upgrading database from version ")).append(
						oldVersion).append(" to ").append(newVersion)
						.append(", which will destroy all old data")
						.toString());
		// Only favorite and history are dropped, so their rows are lost. The settings and
		// settings_value tables keep their rows because onCreate skips tables that already exist.
		sqlitedatabase.execSQL("DROP TABLE IF EXISTS favorite");
		sqlitedatabase.execSQL("DROP TABLE IF EXISTS history");
		onCreate(sqlitedatabase);
	}
}
