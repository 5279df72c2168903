/*
 * Reads one script request whose "type" field picks the handler and whose arguments sit in
 * positional keys "d0", "d1" and so on.
 */
package app.billing.bridge;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class JsonConfig {
    private final JSONObject json;

    public JsonConfig(String js) {
        json = JSON.parseObject(js);
    }

    public boolean getBoolean(int index) {
        return json.getBooleanValue("d" + index);
    }

    public String getString(int index) {
        return json.getString("d" + index);
    }

    public float getFloat(int index) {
        return json.getFloat("d" + index);
    }

    public int getType() {
        return json.getIntValue("type");
    }
}
