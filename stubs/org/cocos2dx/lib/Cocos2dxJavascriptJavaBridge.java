// Stand-in for the game's script engine: the script it is given is written to the Android log
// under the tag "cc", where a run reads what the script received.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static void evalString(String script) {
        // The engine's evalString is native and returns an int; this one runs no script.
        Log.i("cc", script);
    }
}
