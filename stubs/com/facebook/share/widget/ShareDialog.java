// Stand-in for the Facebook SDK's ShareDialog: starts the share screen.
package com.facebook.share.widget;

import android.app.Activity;

/**
 * No registerCallback here, unlike the SDK, so a share's result reaches no callback.
 */
public class ShareDialog extends ShareScreen {
    public static final String ACTION_SHARE = "com.facebook.SHARE";

    public ShareDialog(Activity activity) {
        super(activity, ACTION_SHARE, 64207);
    }
}
