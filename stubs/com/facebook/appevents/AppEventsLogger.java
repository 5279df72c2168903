// Stand-in for the Facebook SDK's AppEventsLogger: each event, with its value and parameters when
// given, is written to the Android log under the tag "AppEvents".
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.TreeMap;

public class AppEventsLogger {
    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        write(eventName, null, null);
    }

    public void logEvent(String eventName, double valueToSum) {
        write(eventName, valueToSum, null);
    }

    public void logEvent(String eventName, Bundle parameters) {
        write(eventName, null, parameters);
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        write(eventName, valueToSum, parameters);
    }

    private static void write(String eventName, Double valueToSum, Bundle parameters) {
        StringBuilder line = new StringBuilder(eventName);
        if (valueToSum != null) {
            line.append(" value=").append(valueToSum);
        }
        if (parameters != null) {
            TreeMap<String, Object> values = new TreeMap<>();
            for (String key : parameters.keySet()) {
                values.put(key, parameters.get(key));
            }
            line.append(' ').append(values);
        }
        // Nothing is sent; the SDK queues events and flushes them to Facebook's servers.
        Log.i("AppEvents", line.toString());
    }
}
