/*
 * Singleton SQLite helper for a local device_id.db that holds one table of unique device id
 * strings. getInstance must be called first, because until then getDatabase returns null. After
 * that, getDatabase opens the writable database once and keeps it in the instance.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class DeviceIdDatabase extends SQLiteOpenHelper {

	public SQLiteDatabase database;
	private SQLiteDatabase writableDatabase;
	public static DeviceIdDatabase instance;

	private DeviceIdDatabase(Context context) {
		super(context, "device_id.db", null, 1);
	}

	public static SQLiteDatabase getDatabase() {
		if (instance == null) {
			return null;
		}
		if (instance.writableDatabase == null) {
			instance.writableDatabase = instance.getWritableDatabase();
			// Locking is turned off once, when the shared handle is first opened.
			instance.writableDatabase.setLockingEnabled(false);
		}
		return instance.writableDatabase;
	}

	public static synchronized DeviceIdDatabase getInstance(Context context) {
		if (null == instance) {
			instance = new DeviceIdDatabase(context);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// The UNIQUE constraint on device_id makes a second insert of the same string fail.
		db.execSQL("CREATE TABLE device_id (_id INTEGER PRIMARY KEY,device_id TEXT UNIQUE);");

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		//--- Здесь нужно сделать апдейт

	}


}
