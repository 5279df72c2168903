/*
 * Holds one shared copy of AppsFlyer attribution data and logs in-app events through the AppsFlyer
 * SDK. init starts the SDK with a conversion listener and then replays JSON cached in
 * SharedPreferences, so mediaSource and rawData are filled at startup before any new callback
 * arrives. Each save writes the JSON back to that cache and sends a message through JsBridge.
 * Until init has saved something, both getters return empty strings.
 */
package app.analytics.events;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

import app.billing.bridge.JsBridge;

public class AttributionManager {

    private static final AttributionManager instance = new AttributionManager();

    private String mediaSource = "";
    private String rawData = "";
    private boolean initialized = false;

    private AttributionManager() {}


    /**
     * Runs from both the SDK listener and init, so it is synchronized with init. A null json
     * throws inside the try, is caught, and leaves rawData unchanged.
     */
    private synchronized void saveAttributionData(SharedPreferences preferences,
                                                  JSONObject json) {
        try {
            rawData = json.toJSONString();
            String media = json.getString("media_source");
            // A missing or empty media source leaves the previous value in place.
            if (!TextUtils.isEmpty(media)) {
                mediaSource = media;
            }
            Log.d("js", "onGetAFData: " + rawData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even when the try block failed, so the stored value is always the last rawData that
        // was set.
        preferences.edit().putString("da_af_d", rawData).apply();
        // Sends message "4" with an empty payload after every save, including the replay from the
        // cache in init.
        JsBridge.callJs("4", "");
    }


    /**
     * Reuses logEvent, so the product id becomes both the event name and af_content_type; e.g.
     * 99.0 and "gem_pack" logs event "gem_pack" with af_revenue 99.0 and af_currency INR.
     */
    public static void trackPurchase(Activity act, float value, String productId) {
        JSONObject json = new JSONObject();
        json.put("af_revenue", value);
        json.put("af_content_type", productId);
        json.put("af_content_id", "daa");
        json.put("af_currency", "INR");
        logEvent(act, productId, json.toJSONString());
    }

    public static AttributionManager getInstance() {
        return instance;
    }

    /**
     * attrs must be a JSON object string; when parsing yields null nothing is logged, and any
     * exception, including a malformed string, is swallowed.
     */
    public static void logEvent(Activity act, String eventName, String attrs) {
        try {
            JSONObject json = JSON.parseObject(attrs);
            if (json == null) {
                return;
            }
            Map<String, Object> map = new HashMap<>();
            for (Map.Entry<String, Object> entry : json.entrySet()) {
                map.put(entry.getKey(), entry.getValue());
            }
            AppsFlyerLib.getInstance().logEvent(act.getApplication(), eventName, map);
        } catch (Exception e) {
        }
    }

    public String getAppsFlyerUid(Context ctx) {
        if (ctx == null) {
            return "";
        }
        return AppsFlyerLib.getInstance().getAppsFlyerUID(ctx);
    }

    public String getMediaSource() {
        return mediaSource;
    }

    /**
     * The flag is set first, so later calls return at once; SharedPreferences file "da_file", key
     * "da_af_d", holds the cached JSON.
     */
    public synchronized void init(Context context) {
        if (initialized) {
            return;
        }
        initialized = true;
        SharedPreferences sp = context.getSharedPreferences("da_file", Context.MODE_PRIVATE);
        AppsFlyerConversionListener listener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> map) {
                // Round-trips the map through a JSON string to get a fastjson JSONObject.
                saveAttributionData(sp, JSON.parseObject(JSON.toJSONString(map)));
            }
            @Override
            public void onConversionDataFail(String s) {}
            @Override
            public void onAppOpenAttribution(Map<String, String> map) {}
            @Override
            public void onAttributionFailure(String s) {}
        };
        AppsFlyerLib.getInstance().init("YOUR_APPSFLYER_DEV_KEY", listener, context.getApplicationContext());
        AppsFlyerLib.getInstance().start(context);
        String cached = sp.getString("da_af_d", "");
        // init holds the lock, so a listener callback on another thread waits until init returns
        // and its data then replaces the replayed values.
        if (!TextUtils.isEmpty(cached)) {
            saveAttributionData(sp, JSON.parseObject(cached));
        }
    }


    public String getRawData() {
        return rawData;
    }

}
