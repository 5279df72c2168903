// Part of the Facebook SDK stand-in: what ShareDialog and MessageDialog share. show(content)
// starts the share screen for a result, with the link and the quote in its extras.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.share.model.ShareLinkContent;

abstract class ShareScreen {
    private final Activity activity;
    private final String action;
    final int requestCode;

    ShareScreen(Activity activity, String action, int requestCode) {
        this.activity = activity;
        this.action = action;
        this.requestCode = requestCode;
    }

    /**
     * Always true here; the SDK's answer depends on the content type and what is installed.
     */
    public static boolean canShow(Class<?> contentType) {
        return true;
    }

    public void show(ShareLinkContent content) {
        Intent intent = new Intent(action)
                .putExtra("link", String.valueOf(content.getContentUrl()))
                .putExtra("quote", content.getQuote());
        activity.startActivityForResult(intent, requestCode);
    }
}
