// Stand-in for the Cocos2d-x engine's Cocos2dxHelper: the engine is not rebuilt, only the members
// the app calls.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Cocos2dxHelper {
    private static Activity activity;
    private static final List<PreferenceManager.OnActivityResultListener> listeners = new CopyOnWriteArrayList<>();

    static void init(Activity current) {
        // Only stores the activity, while the engine's init also prepares assets and native state.
        activity = current;
    }

    public static Activity getActivity() {
        return activity;
    }

    public static void addOnActivityResultListener(PreferenceManager.OnActivityResultListener listener) {
        listeners.add(listener);
    }

    static void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        for (PreferenceManager.OnActivityResultListener listener : listeners) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** The stand-in has no GL thread, so the runnable runs at once. */
    public static void runOnGLThread(Runnable runnable) {
        runnable.run();
    }
}
