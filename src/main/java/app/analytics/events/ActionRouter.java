/*
 * Routes a numeric request type from a JsonConfig to the AttributionManager call it selects and
 * wraps any result in a ValueHolder. Types 33, 37 and 34 read the media source, AppsFlyer UID and
 * raw attribution JSON; 32 and 31 log an event or a purchase and return an empty holder.
 */
package app.analytics.events;

import android.app.Activity;

import app.billing.bridge.JsonConfig;
import app.billing.bridge.ValueHolder;

public class ActionRouter {


    /**
     * Returns null when either argument is null or the type matches no case; for 32 and 31, config
     * positions 1 and 2 supply the call's arguments.
     */
    public static ValueHolder dispatch(Activity activity, JsonConfig config) {
        ValueHolder res = null;
        if (activity == null || config == null) {
            return null;
        }
        switch ( config.getType()) {
            case 33:
                String mediaSource = AttributionManager.getInstance().getMediaSource();
                res = new ValueHolder(mediaSource);
                break;
            case 32:
                AttributionManager.logEvent(activity, config.getString(1), config.getString(2));
                res = new ValueHolder();
                break;
            case 37:
                String uid = AttributionManager.getInstance().getAppsFlyerUid(activity);
                res = new ValueHolder(uid);
                break;
            case 31:
                AttributionManager.trackPurchase(activity, config.getFloat(1), config.getString(2));
                res = new ValueHolder();
                break;
            case 34:
                String rawData = AttributionManager.getInstance().getRawData();
                res = new ValueHolder(rawData);
                break;
            default:
        }
        return res;
    }
}
