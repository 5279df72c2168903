// Stand-in for the Facebook SDK's MessageDialog: starts the Messenger share screen; its result
// reaches the callback registered here (RESULT_OK: onSuccess, otherwise onCancel).
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;

public class MessageDialog extends ShareScreen {
    public static final String ACTION_MESSENGER_SHARE = "com.facebook.MESSENGER_SHARE";

    public MessageDialog(Activity activity) {
        super(activity, ACTION_MESSENGER_SHARE, 64208);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        callbackManager.registerCallback(requestCode, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK) {
                callback.onSuccess(new Sharer.Result());
            } else {
                callback.onCancel();
            }
        });
    }
}
