/*
 * Opens a URL in whichever activity handles ACTION_VIEW and reports the outcome as a boolean
 * instead of throwing.
 */
package app.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class IntentLauncher {

    /**
     * Starts an ACTION_VIEW intent for the URL. False when the URL is empty or no activity takes
     * it.
     */
    public static boolean openUrl(Activity activity, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
