package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;

import ru.yandex.core.device.id.DeviceIdProvider;

public final class DeviceIdStore {

    /**
     * Читает device id из профайдера
     */
    public static String readDeviceIdFromProvider(ContentResolver resolver, ProviderInfo providerInfo) {
        Cursor cursor = null;
        try {
            Uri uri = Uri.parse("content://" + providerInfo.authority + "/device_id");
            String message = "pi.authority='" + providerInfo.authority + "' uri='" + uri + "'";
            cursor = resolver.query(uri, null, null, null, null);
            if (cursor != null) {
                // Walks the rows until one has a non-empty device_id, skipping null or empty rows
                // before it; the cursor is still closed in finally after that return.
                while (cursor.moveToNext()) {
                    String deviceId = cursor.getString(cursor.getColumnIndex("device_id"));
                    String mes = "login=" + deviceId;
                    if (deviceId != null && deviceId.length() > 0) {
                        return deviceId;
                    }
                }
            }
        } catch (Exception ex) {
            String message = "fail to read device_id info from " + providerInfo.packageName;
        } finally {
            //safe close cursor
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Возвразает device id или null, если id не найден.
     */
    public static String readDeviceId(Context context) {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query(DeviceIdProvider.a(), null, null, null, null);
            // Only the first row is examined here; if its device_id is empty, the result is null.
            if (cursor != null && cursor.moveToNext()) {
                String deviceId = cursor.getString(cursor.getColumnIndex("device_id"));
                if (deviceId != null && deviceId.length() > 0) {
                    return deviceId;
                }
            }
        } catch (Exception ex) {
            String message = "fail to read device_id info from " + DeviceIdProvider.a();
        } finally {
            //safe close cursor
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public static void writeDeviceId(Context context, String deviceId) {
        ContentResolver resolver = context.getContentResolver();
        try {
            String currentId = readDeviceId(context);
            // A failed read also returns null, so it leads to an insert attempt just as a missing
            // id does.
            if (currentId == null) {
                ContentValues values = new ContentValues();
                values.put("device_id", deviceId);
                resolver.insert(DeviceIdProvider.a(), values);
            }
        }  catch (Exception ex) {
            String message = "error while update " + DeviceIdProvider.a();
        }
    }

}
