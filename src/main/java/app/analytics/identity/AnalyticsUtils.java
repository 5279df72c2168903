/*
 * Gathers device and install details for analytics and answers numbered commands through dispatch.
 * The advertising ID and install referrer are read lazily: the first request starts a background
 * lookup and returns an empty string, and later requests get the cached value once it is stored.
 * logFirebaseEvent turns a JSON text of parameters into a Bundle, storing numbers as doubles and
 * everything else as strings. dispatch maps config types to sign-in, Firebase logging, an
 * installer check, the advertising ID, billing calls and the referrer, and returns any result as
 * ValueHolder text.
 */
package app.analytics.identity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.math.BigDecimal;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxHelper;

import app.billing.bridge.JsonConfig;
import app.billing.bridge.ValueHolder;
import app.security.support.AsyncRunner;

public class AnalyticsUtils {

    /**
     * Cached ID, empty until a lookup stores a value; volatile so a value written by the
     * background task is seen by callers on other threads.
     */
    private static volatile String advertisingId = "";
    /**
     * Set while a lookup runs so repeated calls do not start another one; cleared when the lookup
     * ends, whatever it found.
     */
    private static boolean fetchingAdvertisingId = false;

    /**
     * Writes five keys into info; if a call throws partway, the keys written before it stay and
     * the rest are skipped.
     */
    public static void addSimInfo(Context context, JSONObject info) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String operator = telephonyManager.getSimOperator();
            info.put("sim1", operator);
            String net = telephonyManager.getNetworkOperator();
            info.put("sim2", net);
            String simIso = telephonyManager.getSimCountryIso();
            info.put("sim3", simIso);
            String netIso = telephonyManager.getNetworkCountryIso();
            info.put("sim4", netIso);
            int simType = telephonyManager.getPhoneType();
            info.put("sim0", simType);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Does not block: the first call with a context returns "" and starts the lookup, so the
     * caller must ask again later for the ID. A null context returns "" and starts nothing.
     */
    public static String getAdvertisingId(final Context context) {
        if (!TextUtils.isEmpty(advertisingId)) {
            return advertisingId;
        }
        if (context == null) {
            return "";
        }
        if (fetchingAdvertisingId) {
            return advertisingId;
        }
        synchronized (AnalyticsUtils.class) {
            fetchingAdvertisingId = true;
        }
        AsyncRunner.runInBackground(new Runnable() {
            @Override
            public void run() {
                String id = resolveAdvertisingId(context.getApplicationContext());
                if (TextUtils.isEmpty(id)) {
                    // The fallback runs only when the advertising ID lookup gives an empty or null
                    // result.
                    id = AdvertisingIdFallback.fetchFallback(context.getApplicationContext());
                }
                synchronized (AnalyticsUtils.class) {
                    fetchingAdvertisingId = false;
                    // Stored even when empty; with the flag cleared, a later call then starts a
                    // new lookup.
                    advertisingId = id;
                }
            }
        });
        return "";
    }

    static String resolveAdvertisingId(final Context context) {
        return fetchAdvertisingId(context);
    }

    public static void logFirebaseEvent(Context context, String name, String params) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        if (context == null) {
            return;
        }
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = null;
        try {
            // A null parse result returns without logging anything.
            JSONObject jsonObject = JSON.parseObject(params);
            if (jsonObject == null) {
                return;
            }
            bundle = new Bundle();
            for (Map.Entry<String, Object> entry : jsonObject.entrySet()) {
                Object obj = entry.getValue();
                // Every numeric kind, whether Integer, Long, BigDecimal, Double or Float, becomes
                // a double, so {"score":7,"tag":"a"} stores score as 7.0 and tag as the string
                // "a".
                if (obj instanceof BigDecimal) {
                    bundle.putDouble(entry.getKey(), ((BigDecimal)obj).doubleValue());
                } else if (obj instanceof Long) {
                    bundle.putDouble(entry.getKey(), (Long)obj);
                } else if (obj instanceof Integer) {
                    bundle.putDouble(entry.getKey(), (Integer)obj);
                } else if (obj instanceof Double) {
                    bundle.putDouble(entry.getKey(), (Double)obj);
                } else if (obj instanceof Float) {
                    bundle.putDouble(entry.getKey(), (Float)obj);
                } else {
                    bundle.putString(entry.getKey(), obj.toString());
                }
            }
        } catch (Exception e) {
            // If parsing throws, bundle stays null; if an entry throws after the Bundle exists,
            // the entries already added are kept. In both cases the event is still logged below.
            e.printStackTrace();
        }
        firebaseAnalytics.logEvent(name, bundle);
    }

    /**
     * Returns "" when the Play services call throws and info stays null; otherwise it returns
     * whatever getId gives.
     */
    private static String fetchAdvertisingId(Context context) {
        AdvertisingIdClient.Info info = null;
        try {
            info = AdvertisingIdClient.getAdvertisingIdInfo(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String id = "";
        if (info != null) {
            try {
                id = info.getId();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        return id;
    }

    /**
     * Returns 1 when the installer package is one of the two listed names, such as
     * "com.android.vending", and 0 for any other or null installer or when an exception is thrown.
     */
    public static int isPlayStoreInstall(Activity activity) {
        try {
            String installer = activity.getPackageManager()
                    .getInstallerPackageName(activity.getPackageName());
            return "com.android.vending".equals(installer) || "com.google.android.feedback".equals(installer) ? 1 : 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Cached referrer is returned at once; otherwise a fetch is scheduled and "" is returned, so
     * the caller has to ask again.
     */
    public static String getInstallReferrer(final Context context) {
        String referrer = InstallReferrerHelper.getInstance().getReferrer();
        if (!TextUtils.isEmpty(referrer)) {
            return referrer;
        }
        AsyncRunner.runInBackgroundThen(new Runnable() {
            @Override
            public void run() {
                InstallReferrerHelper.getInstance().fetchReferrer(context);
            }
        });
        return "";
    }

    /**
     * Null arguments or an unlisted type return null; handled types return a ValueHolder that is
     * empty for started actions and holds text for queries.
     */
    public static ValueHolder dispatch(Activity activity, JsonConfig config) {
        if (activity == null || config == null) {
            return null;
        }
        switch (config.getType()) {
            case 41:
                GoogleSignInHelper.getInstance().signIn(activity);
                return new ValueHolder();
            case 16:
                logFirebaseEvent(activity, config.getString(1), config.getString(2));
                return new ValueHolder();
            case 13:
                // Converted to text, so the holder carries "1" or "0".
                return new ValueHolder(isPlayStoreInstall(activity) + "");
            case 14:
                return new ValueHolder(getAdvertisingId(activity));
            case 25:
                BillingManager.getInstance().querySkuDetails(config.getString(1));
                return new ValueHolder();
            case 26:
                // Uses the activity from Cocos2dxHelper rather than the one passed in; the boolean
                // result goes back as "1" or "0".
                boolean result = BillingManager.getInstance().launchPurchase(Cocos2dxHelper.getActivity(), config.getString(1));
                return new ValueHolder(result ? "1" : "0");
            case 27:
                BillingManager.getInstance().consumePurchases(config.getString(1));
                return new ValueHolder();
            case 28:
                return new ValueHolder(getInstallReferrer(activity));
        }
        return null;
    }

}
