// Stand-in for the Yandex core library of MapKit 1.x (not served by any registry): the address of
// the device id content provider (authority prefix "ru.yandex.device.id.", path /device_id).
package ru.yandex.core.device.id;

import android.net.Uri;

public final class DeviceIdProvider {
	private static final Uri URI = Uri.parse("content://ru.yandex.device.id.telsanix.all/device_id");

	public static Uri a() {
		return URI;
	}
}
