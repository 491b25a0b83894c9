// Stand-in for the Yandex core library of MapKit 1.x (not served by any registry): the device id
// content provider (authority prefix "ru.yandex.device.id.", path /device_id), kept in DeviceIdDatabase.
package ru.yandex.core.device.id;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import unnamed.DeviceIdDatabase;

public final class DeviceIdProvider extends ContentProvider {
	private static final Uri URI = Uri.parse("content://ru.yandex.device.id.telsanix.all/device_id");

	public static Uri a() {
		return URI;
	}

	public boolean onCreate() {
		DeviceIdDatabase.getInstance(getContext());
		return true;
	}

	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		return DeviceIdDatabase.getDatabase().query("device_id", projection, selection, args, null, null, order);
	}

	public Uri insert(Uri uri, ContentValues values) {
		DeviceIdDatabase.getDatabase().insert("device_id", null, values);
		return uri;
	}

	public String getType(Uri uri) {
		return null;
	}

	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
