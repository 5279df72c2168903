/*
 * Links the Cocos2d-x JavaScript layer and native code in both directions. call parses a script
 * request into a JsonConfig and offers it to a fixed chain of handlers, where the first non-null
 * ValueHolder wins. callJs pushes asynchronous results back by evaluating a cc.jsCall expression
 * on the GL thread.
 */
package app.billing.bridge;

import com.alibaba.fastjson.JSONObject;

import android.app.Activity;

import app.analytics.events.ActionRouter;
import app.analytics.events.EventDispatcher;
import app.analytics.identity.AnalyticsUtils;
import app.report.ShareHelper;
import app.util.Base64Util;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class JsBridge {
    public JsBridge() {
    }

    /**
     * The game script's entry: answers the first handler's value, or "" when none takes the type.
     */
    public static String call(String js) {
        JsonConfig config = new JsonConfig(js);
        Activity activity = Cocos2dxHelper.getActivity();
        // The order matters, because a type taken by an earlier handler never reaches the later
        // ones.
        ValueHolder holder = ShareHelper.handleAction(activity, config);
        if (holder == null) {
            holder = EventDispatcher.route(activity, config);
        }
        if (holder == null) {
            holder = ActionRouter.dispatch(activity, config);
        }
        if (holder == null) {
            holder = AnalyticsUtils.dispatch(activity, config);
        }
        return holder == null ? "" : holder.getValue();
    }

    public static void send(String name, JSONObject json) {
        // json must not be null, since it is serialised here before any scheduling.
        callJs(name, json.toJSONString());
    }

    // Delivers the result to the JS side on the GL thread
    public static void callJs(final String name, final String s) {
        // The catch only covers scheduling the Runnable; anything thrown inside run happens later
        // on the GL thread, outside this try.
        try {
            Cocos2dxHelper.runOnGLThread(new Runnable() {
                public void run() {
                    JSONObject callBack = new JSONObject();
                    // The name gets a "v" prefix, so "7" becomes "c":"v7". Only the encoded
                    // payload and fixed keys go into the single-quoted script literal.
                    callBack.put("c", "v" + name);
                    callBack.put("v", Base64Util.encode(s));
                    Cocos2dxJavascriptJavaBridge.evalString("cc.jsCall('" + callBack.toJSONString() + "')");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
