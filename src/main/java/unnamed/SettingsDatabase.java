package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Thin wrapper over the favorite, settings and settings_value tables. The caller must assign
 * database before calling any method.
 */
public final class SettingsDatabase {
	public SettingsDatabase(Context context1) {
		context = context1;
	}

	/**
	 * Argument order is street, dom, korpus, stroenie, podezd, comment, date, summary, id_street,
	 * id_org. Returns the row id, or -1 on failure.
	 */
	public final long insertFavorite(String s, String s1, String s2,
			String s3, String s4, String s5, String s6, String s7, String s8,
			String s9) {
		android.content.ContentValues contentvalues = buildFavoriteValues(s,
				s1, s2, s3, s4, s5, s6, s7, s8, s9);
		// street, dom, date and summary are NOT NULL, so a null in them makes the insert fail.
		return database.insert("favorite", null, contentvalues);
	}

	public final long insertSetting(String s, String s1, String s2, String s3) {
		android.content.ContentValues contentvalues = buildSettingValues(s, s1,
				s2, s3);
		// name and value1 are NOT NULL. Returns -1 if the insert fails.
		return database.insert("settings", null, contentvalues);
	}

	public final long insertSettingValue(String s, String s1, String s2,
			String s3) {
		android.content.ContentValues contentvalues = buildSettingValueValues(
				s, s1, s2, s3);
		// city and id_option are NOT NULL. Returns -1 if the insert fails.
		return database.insert("settings_value", null, contentvalues);
	}

	/**
	 * Overwrites all four columns of the row with that _id. Returns false if no row matched.
	 */
	public final boolean updateSettingValue(long l, String s, String s1,
			String s2, String s3) {
		android.content.ContentValues contentvalues = buildSettingValueValues(
				s, s1, s2, s3);
		return database
				.update("settings_value", contentvalues,
						(new StringBuilder("_id=")).append(l).toString(), null) > 0;
	}

	/**
	 * s is a raw WHERE clause. A null s deletes every settings row.
	 */
	public final boolean deleteSetting(String s) {
		return database.delete("settings", s, null) > 0;
	}

	/**
	 * Clears settings_value. Returns false if it was already empty.
	 */
	public final boolean deleteAllSettingValues() {
		return database.delete("settings_value", null, null) > 0;
	}

	/**
	 * s is a raw WHERE clause, and null selects every row. Rows come newest first, by _id
	 * descending.
	 */
	public final Cursor querySettings(String s) {
		return database.query("settings", new String[] { "_id", "name",
				"value1", "value2", "value3" }, s, null, null, null,
				"_id DESC");
	}

	/**
	 * Same as querySettings, applied to settings_value.
	 */
	public final Cursor querySettingValues(String s) {
		return database.query("settings_value", new String[] { "_id", "city",
				"id_option", "value1", "value2" }, s, null, null, null,
				"_id DESC");
	}

	/**
	 * Maps the ten arguments to favorite columns in the same order as insertFavorite.
	 */
	public static android.content.ContentValues buildFavoriteValues(String s,
			String s1, String s2, String s3, String s4, String s5, String s6,
			String s7, String s8, String s9) {
		android.content.ContentValues contentvalues = new android.content.ContentValues();
		contentvalues.put("street", s);
		contentvalues.put("dom", s1);
		contentvalues.put("korpus", s2);
		contentvalues.put("stroenie", s3);
		contentvalues.put("podezd", s4);
		contentvalues.put("comment", s5);
		contentvalues.put("date", s6);
		contentvalues.put("summary", s7);
		contentvalues.put("id_street", s8);
		contentvalues.put("id_org", s9);
		return contentvalues;
	}

	/**
	 * Arguments in order: name, value1, value2, value3.
	 */
	public static android.content.ContentValues buildSettingValues(String s,
			String s1, String s2, String s3) {
		android.content.ContentValues contentvalues = new android.content.ContentValues();
		contentvalues.put("name", s);
		contentvalues.put("value1", s1);
		contentvalues.put("value2", s2);
		contentvalues.put("value3", s3);
		return contentvalues;
	}

	/**
	 * Arguments in order: city, id_option, value1, value2.
	 */
	private static android.content.ContentValues buildSettingValueValues(
			String s, String s1, String s2, String s3) {
		android.content.ContentValues contentvalues = new android.content.ContentValues();
		contentvalues.put("city", s);
		contentvalues.put("id_option", s1);
		contentvalues.put("value1", s2);
		contentvalues.put("value2", s3);
		return contentvalues;
	}

	public Context context;
	public AppDatabaseHelper helper;
	public SQLiteDatabase database;
}
