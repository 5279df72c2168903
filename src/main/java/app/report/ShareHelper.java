/*
 * Dispatches numeric action codes from a JsonConfig to clipboard copy, text sharing, URL opening,
 * APK signature lookup or message sharing, and returns a ValueHolder to the caller. handleAction
 * reads the type and passes the config strings at indexes 1 and 2 to one of the static helpers.
 * The clipboard, text and message helpers hand their work to AsyncRunner, so handleAction returns
 * an empty holder without waiting for them. Only the URL and signature cases carry a result value
 * back.
 */
package app.report;

import app.analytics.events.FacebookHelper;
import app.billing.bridge.JsonConfig;
import app.billing.bridge.ValueHolder;
import app.security.support.AsyncRunner;
import app.signature.ApkSignature;
import app.util.IntentLauncher;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import org.cocos2dx.lib.Cocos2dxHelper;

public class ShareHelper {


    /**
     * Returns null when either argument is null or no case matches, so a null result means
     * "unhandled" and an empty ValueHolder means "handled with no value". Case 5 converts the
     * launcher's result to a string by concatenation.
     */
    public static ValueHolder handleAction(Activity activity, JsonConfig config) {
        ValueHolder holder = null;
        if (activity != null && config != null) {
            switch (config.getType()) {
                case 3:
                    copyToClipboard(activity, config.getString(1));
                    holder = new ValueHolder();
                    break;

                case 4: {
                    shareText(activity, config.getString(1), config.getString(2));
                    holder = new ValueHolder();
                    break;
                }
                case 5: {
                    holder = new ValueHolder("" + IntentLauncher.openUrl(activity, config.getString(1)));
                    break;
                }

                case 11: {
                    holder = new ValueHolder(getApkSignature());
                    break;
                }

                case 21: {
                    shareToMessenger(activity, config.getString(1), config.getString(2));
                    holder = new ValueHolder();
                    break;
                }

                default:
                    break;
            }
        }

        return holder;
    }

    public static void copyToClipboard(final Context context, final String text) {
        AsyncRunner.runInBackgroundThen(new Runnable() {

            public void run() {
                try {
                    // Null or empty text is ignored and a missing clipboard service returns early.
                    // Exceptions are printed rather than thrown, because they arise inside the
                    // Runnable.
                    if (context != null && !TextUtils.isEmpty(text)) {
                        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("Label", text);
                        if (clipboard == null) {
                            return;
                        }

                        clipboard.setPrimaryClip(clip);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        });
    }

    public static void shareToMessenger(Activity activity, String url, String quote) {
        AsyncRunner.runInBackgroundThen(new Runnable() {
            @Override
            public void run() {
                FacebookHelper.getInstance().shareMessage(activity, url, quote);
            }
        });
    }

    /**
     * Wraps a plain-text ACTION_SEND intent in a chooser titled chooserTitle. A null activity
     * skips the launch, and a failure to start the chooser is silently swallowed.
     */
    public static void shareText(Activity activity, String chooserTitle, String text) {
        AsyncRunner.runInBackgroundThen(new Runnable() {
            public void run() {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, text);
                shareIntent.setType("text/plain");
                Intent chooser = Intent.createChooser(shareIntent, chooserTitle);
                if (activity != null) {
                    try {
                        activity.startActivity(chooser);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * Normalises both a missing Cocos2d-x activity and a null or empty signature to an empty
     * string, so callers never receive null.
     */
    public static String getApkSignature() {
        String signature = null;
        Activity activity = Cocos2dxHelper.getActivity();
        if(activity != null){
            signature = ApkSignature.getSignature(activity);
        }

        if(TextUtils.isEmpty(signature)){
            signature = "";
        }
        return signature;
    }

}
