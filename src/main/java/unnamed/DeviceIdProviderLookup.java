package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class DeviceIdProviderLookup {

    /**
     * Tries providers in list order and skips any that throws or returns only empty values; the
     * cursor is closed in finally, including on the early return.
     */
    private static String queryDeviceId(ContentResolver resolver, List infoList) {
        if (infoList == null) {
            return null;
        }
        for (Iterator it = infoList.iterator(); it.hasNext();) {
            ProviderInfo providerInfo = (ProviderInfo) it.next();
            Cursor cursor = null;
            try {
                Uri uri = Uri.parse("content://" + providerInfo.authority + "/device_id");
                String message = "pi.authority='" + providerInfo.authority + "' uri='" + uri + "'";
                cursor = resolver.query(uri, null, null, null, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        String deviceId = cursor.getString(cursor.getColumnIndex("device_id"));
                        String mes = "device=" + deviceId;
                        // Null or empty rows are passed over, so a later row or the next provider
                        // can still supply the id.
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
        }
        return null;
    }

    public static String getDeviceId(Context context) {
        PackageManager packageManager = context.getPackageManager();
        String processName = context.getApplicationInfo().processName;
        int uid = context.getApplicationInfo().uid;
        // Passing this app's process name and uid limits the first pass to the providers that this
        // app itself runs.
        List infoList = packageManager.queryContentProviders(processName, uid, 0);
        String deviceId = queryDeviceId(context.getContentResolver(), filterExportedProviders(infoList));
        if (deviceId != null) {
            return deviceId;
        }
        // A null process name asks the package manager for all providers on the device; this is
        // the fallback when the app's own providers give nothing.
        deviceId = queryDeviceId(context.getContentResolver(), filterExportedProviders(packageManager.queryContentProviders(null, 0, 0)));
        if (deviceId != null) {
            return deviceId;
        }
        return null;
    }

    /**
     * Returns null rather than an empty list when nothing matches; queryDeviceId treats both null
     * and an empty list as no result.
     */
    private static List filterExportedProviders(List infoList) {
        if (infoList == null) {
            return null;
        }
        List matching = null;
        for (Iterator it = infoList.iterator(); it.hasNext();) {
            ProviderInfo providerInfo = (ProviderInfo) it.next();
            if (providerInfo.exported && providerInfo.authority.startsWith("ru.yandex.device.id.")) {
                if (matching == null) {
                    matching = new ArrayList();
                }
                matching.add(providerInfo);
            }
        }
        return matching;
    }
}
