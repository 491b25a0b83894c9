/*
 * Receives a broadcast carrying a "referrer" extra, URL-decodes it, splits it into name/value
 * pairs and stores the utm_* values it finds in the "REF" shared preferences.
 * lunchActivity.processReferral reads utm_source from there. Keys missing from a new referrer keep
 * their earlier stored values, because only keys that are present are written.
 */
package telsanix.all;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class AnalyticsReceiver extends BroadcastReceiver {

    /**
     * Only these five names are copied into preferences; any other parameter is ignored.
     */
    final private String[] utmKeys = new String[]{"utm_campaign", "utm_source", "utm_medium", "utm_term", "utm_content"}; 
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        String referrerString = extras == null ? null : extras.getString("referrer");
        if (referrerString == null) return;
        // The whole string is decoded here, and each name and value is decoded again in
        // parseReferrer. For example, "utm_source%3D123_4" becomes "utm_source=123_4" at this
        // step.
        referrerString = URLDecoder.decode(referrerString);
        Log.w("TEST", "Referrer is: " + referrerString);

        String utmValue;
        try {
            Map<String, String> referrers = parseReferrer(referrerString);
            SharedPreferences preferences = context.getSharedPreferences("REF", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            for (String k : utmKeys){
                utmValue = referrers.get(k);
                if(utmValue!=null)editor.putString(k, utmValue);
            }
            editor.commit();
        }
        catch (Exception e) {
            Log.e("Referrer Error", e.getMessage());
        }
    }

    /**
     * Splits on "&" and then at each part's first "=". For example, "utm_source=a&utm_medium=b"
     * gives {utm_source=a, utm_medium=b}, and a repeated name keeps its last value. A part without
     * "=" makes substring throw, which ends parsing, but the pairs read before it are still
     * returned.
     */
    private static Map<String, String> parseReferrer(String referrer) {

        Map<String, String> referrers = new LinkedHashMap<String, String>();
        try
        {
            String[] params = referrer.split("&");
            for (String param : params) {
                String name = param.substring(0, param.indexOf("="));
                String value = param.substring(param.indexOf("=") + 1);
                referrers.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        catch (Exception e) {
            Log.e("Referrer Error", e.getMessage());
        }
        return referrers;
    }

}
