/*
 * Runs the Cocos2d-x game activity, then hands this activity to the attribution singleton and the
 * billing singleton, in that order, each time the activity is created.
 */
package app;

import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

import app.analytics.events.AttributionManager;
import app.analytics.identity.BillingManager;

public class AppActivity extends Cocos2dxActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Every onCreate override must call the superclass first, as Android requires, before the
        // managers get the activity.
        super.onCreate(savedInstanceState);
        AttributionManager.getInstance().init(this);
        BillingManager.getInstance().init(this);
    }
}
