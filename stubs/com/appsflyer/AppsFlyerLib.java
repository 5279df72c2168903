// Stand-in for the AppsFlyer SDK (an attribution service that is not rebuilt). There is no
// attribution server here, so start() brings no conversion data; a test's own call to
// deliverConversionData hands a payload to the kept listener, as the server would. Events are
// written to the Android log under the tag "AppsFlyer".
package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Map;
import java.util.UUID;

public class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private AppsFlyerConversionListener listener;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    /**
     * The dev key and context are ignored here; the SDK needs the key to reach the app's account.
     */
    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.listener = listener;
        return this;
    }

    public void start(Context context) {
    }

    public void deliverConversionData(Map<String, Object> conversionData) {
        listener.onConversionDataSuccess(conversionData);
    }

    /**
     * Only logged here; the SDK sends the event to the AppsFlyer servers.
     */
    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.i("AppsFlyer", eventName + " " + eventValues);
    }

    /** The install's id, made once and kept in the app's preferences. */
    public synchronized String getAppsFlyerUID(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE);
        String uid = preferences.getString("uid", null);
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + Math.abs(UUID.randomUUID().getMostSignificantBits());
            preferences.edit().putString("uid", uid).apply();
        }
        return uid;
    }
}
