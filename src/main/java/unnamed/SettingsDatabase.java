/*
 * Thin access layer over the four tables created by AppDatabaseHelper. The constructor only stores
 * the context. Callers must assign the public database field, an open SQLiteDatabase, before
 * calling any instance method. The static builders map arguments to ContentValues with keys equal
 * to the column names. The insert, update, delete and query methods then pass those values or raw
 * WHERE strings straight to SQLiteDatabase.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class SettingsDatabase {
	public SettingsDatabase(Context context) {
		this.context = context;
	}

	/**
	 * Returns the new row id, or -1 if the insert fails. A null street, dom, date or summary
	 * breaks a NOT NULL column and gives -1.
	 */
	public final long insertFavorite(String street, String dom, String korpus,
			String stroenie, String podezd, String comment, String date, String summary, String idStreet,
			String idOrg) {
		android.content.ContentValues contentvalues = buildFavoriteValues(street,
				dom, korpus, stroenie, podezd, comment, date, summary, idStreet, idOrg);
		return database.insert("favorite", null, contentvalues);
	}

	/**
	 * name and value1 are NOT NULL columns, and value2 and value3 may be null.
	 */
	public final long insertSetting(String name, String value1, String value2, String value3) {
		android.content.ContentValues contentvalues = buildSettingValues(name, value1,
				value2, value3);
		return database.insert("settings", null, contentvalues);
	}

	/**
	 * city and id_option are NOT NULL, so a null in either makes the insert return -1.
	 */
	public final long insertSettingValue(String city, String idOption, String value1,
			String value2) {
		android.content.ContentValues contentvalues = buildSettingValueValues(
				city, idOption, value1, value2);
		return database.insert("settings_value", null, contentvalues);
	}

	/**
	 * Every column of the row is overwritten. For id 5 the WHERE clause is "_id=5". The method
	 * returns true only if at least one row changed, so an unknown id gives false.
	 */
	public final boolean updateSettingValue(long id, String city, String idOption,
			String value1, String value2) {
		android.content.ContentValues contentvalues = buildSettingValueValues(
				city, idOption, value1, value2);
		return database
				.update("settings_value", contentvalues,
						(new StringBuilder("_id=")).append(id).toString(), null) > 0;
	}

	/**
	 * where is a raw WHERE clause. A null where deletes every settings row.
	 */
	public final boolean deleteSetting(String where) {
		return database.delete("settings", where, null) > 0;
	}

	/**
	 * Empties settings_value. It returns false when the table was already empty.
	 */
	public final boolean deleteAllSettingValues() {
		return database.delete("settings_value", null, null) > 0;
	}

	/**
	 * where is a raw WHERE clause, and null selects every row. Rows come newest first, by _id
	 * descending.
	 */
	public final Cursor querySettings(String where) {
		return database.query("settings", new String[] { "_id", "name",
				"value1", "value2", "value3" }, where, null, null, null,
				"_id DESC");
	}

	/**
	 * Returns the same column order and newest-first ordering as querySettings. A null where
	 * returns every row.
	 */
	public final Cursor querySettingValues(String where) {
		return database.query("settings_value", new String[] { "_id", "city",
				"id_option", "value1", "value2" }, where, null, null, null,
				"_id DESC");
	}

	/**
	 * Public and static, so other code can build favorite rows without an instance. A null
	 * argument is stored as SQL NULL.
	 */
	public static android.content.ContentValues buildFavoriteValues(String street,
			String dom, String korpus, String stroenie, String podezd, String comment, String date,
			String summary, String idStreet, String idOrg) {
		android.content.ContentValues contentvalues = new android.content.ContentValues();
		contentvalues.put("street", street);
		contentvalues.put("dom", dom);
		contentvalues.put("korpus", korpus);
		contentvalues.put("stroenie", stroenie);
		contentvalues.put("podezd", podezd);
		contentvalues.put("comment", comment);
		contentvalues.put("date", date);
		contentvalues.put("summary", summary);
		contentvalues.put("id_street", idStreet);
		contentvalues.put("id_org", idOrg);
		return contentvalues;
	}

	/**
	 * The keys match the settings columns, and null values become SQL NULL.
	 */
	public static android.content.ContentValues buildSettingValues(String name,
			String value1, String value2, String value3) {
		android.content.ContentValues contentvalues = new android.content.ContentValues();
		contentvalues.put("name", name);
		contentvalues.put("value1", value1);
		contentvalues.put("value2", value2);
		contentvalues.put("value3", value3);
		return contentvalues;
	}

	/**
	 * Private helper shared by insertSettingValue and updateSettingValue, so both write the same
	 * four columns.
	 */
	private static android.content.ContentValues buildSettingValueValues(
			String city, String idOption, String value1, String value2) {
		android.content.ContentValues contentvalues = new android.content.ContentValues();
		contentvalues.put("city", city);
		contentvalues.put("id_option", idOption);
		contentvalues.put("value1", value1);
		contentvalues.put("value2", value2);
		return contentvalues;
	}

	public Context context;
	/**
	 * This class never sets or reads helper itself.
	 */
	public AppDatabaseHelper helper;
	/**
	 * Stays null until a caller assigns it, and every instance method uses it.
	 */
	public SQLiteDatabase database;
}
