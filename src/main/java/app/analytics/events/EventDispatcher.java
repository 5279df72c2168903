/*
 * Routes numbered commands from a JsonConfig to Facebook SDK actions: a login whose messages are
 * forwarded to JsBridge.callJs, a link share, and an app-event log. route picks the action by
 * config type and reads its string arguments by index. login and shareLink hand their work to
 * AsyncRunner.runInBackgroundThen, while logEvent runs on the caller's thread and turns its text
 * arguments into the logger's numeric value and Bundle.
 */
package app.analytics.events;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.appevents.AppEventsLogger;

import java.util.Iterator;

import org.json.JSONObject;

import app.billing.bridge.JsonConfig;
import app.billing.bridge.MessageCallback;
import app.billing.bridge.JsBridge;
import app.billing.bridge.ValueHolder;
import app.security.support.AsyncRunner;

public class EventDispatcher {

    /**
     * A null argument or any type other than 19, 20 or 15 returns null; a handled type returns an
     * empty ValueHolder as soon as the action is started, so the holder does not show whether the
     * action succeeded.
     */
    public static ValueHolder route(Activity context, JsonConfig config) {
        if (context == null || config == null) {
            return null;
        }
        switch (config.getType()) {
            case 19:
                login(context);
                return new ValueHolder();
            case 20:
                shareLink(context, config.getString(1), config.getString(2));
                return new ValueHolder();
            case 15:
                logEvent(context, config.getString(1), config.getString(2), config.getString(3));
                return new ValueHolder();
            default:
                return null;
        }
    }

    public static void login(final Activity activity) {
        AsyncRunner.runInBackgroundThen(new Runnable() {
            @Override
            public void run() {
                FacebookHelper.getInstance().login(activity, new MessageCallback() {
                    @Override
                    public void onMessage(String type, String msg) {
                        JsBridge.callJs(type, msg);
                    }
                });
            }
        });
    }

    public static void shareLink(final Activity activity, final String url, final String quote) {
        AsyncRunner.runInBackgroundThen(new Runnable() {
            @Override
            public void run() {
                FacebookHelper.getInstance().shareLink(activity, url, quote);
            }
        });
    }

    public static void logEvent(Activity context, String name, String value, String params) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        AppEventsLogger logger = AppEventsLogger.newLogger(context);
        Double valDouble = null;
        try {
            // A non-numeric value such as "abc" throws, is caught, and leaves valDouble null, so
            // the event is logged without a value; "2.5" becomes 2.5.
            if (!TextUtils.isEmpty(value)) {
                valDouble = Double.parseDouble(value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Bundle bundle = null;
        try {
            JSONObject jsonObject = new JSONObject(params);
            Iterator<String> iterator = jsonObject.keys();
            // The Bundle is created only after params parses, so a parse failure leaves bundle
            // null, while "{}" gives an empty but non-null bundle.
            bundle = new Bundle();

            while (iterator.hasNext()) {
                String key = iterator.next();
                // Each value is stored as text: for {"level":3} the bundle maps "level" to the
                // string "3".
                String valueStr = jsonObject.optString(key);
                bundle.putString(key, valueStr);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Chooses the logEvent overload from the optional parts that survived; with value "2.5"
        // and unparsable params, only the name-and-value form is called.
        if (valDouble != null && bundle != null) {
            logger.logEvent(name, valDouble, bundle);
        } else if (valDouble != null) {
            logger.logEvent(name, valDouble);
        } else if (bundle != null) {
            logger.logEvent(name, bundle);
        } else {
            logger.logEvent(name);
        }
    }

}
