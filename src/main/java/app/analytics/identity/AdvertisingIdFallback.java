/*
 * Reads the device's ANDROID_ID from secure settings through the context's content resolver,
 * turning a null result into an empty string.
 */
package app.analytics.identity;

import android.content.Context;
import android.provider.Settings;

public class AdvertisingIdFallback {

    /**
     * The device's ANDROID_ID, used when Play services gives no advertising id; "" when there is
     * none.
     */
    public static String fetchFallback(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
