// Stand-in for the Cocos2d-x engine's Cocos2dxActivity: it makes itself the engine's current
// activity and hands activity results to the listeners added through Cocos2dxHelper.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The engine's onCreate also loads native libraries and builds the GL view; this only
        // registers the activity.
        super.onCreate(savedInstanceState);
        Cocos2dxHelper.init(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Cocos2dxHelper.dispatchActivityResult(requestCode, resultCode, data);
    }
}
