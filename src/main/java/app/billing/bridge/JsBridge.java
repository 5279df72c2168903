package app.billing.bridge;

import com.alibaba.fastjson.JSONObject;

import app.util.Base64Util;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class JsBridge {
    public JsBridge() {
    }

    public static void send(String name, JSONObject o) {
        String s = o.toJSONString();
        callJs(name, s);
    }

    // Delivers the result to the JS side on the GL thread
    public static void callJs(final String name, final String s) {
        try {
            Cocos2dxHelper.runOnGLThread(new Runnable() {
                public void run() {
                    JSONObject callBack = new JSONObject();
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
