/*
 * Feeds conversion data through the test AppsFlyerLib and checks the results. The script is told
 * on code 4 with an empty text. Type 33 answers the media source and type 34 the raw JSON, which
 * is also stored under "da_af_d" in the "da_file" preferences. A later organic delivery leaves the
 * stored source in place.
 */
package app;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.appsflyer.AppsFlyerLib;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

/** Alone in its class: the attribution singleton keeps the preferences of the first app started. */
public class ConversionTest extends AppTestSupport {

    @Test
    public void conversionDataIsSavedAndAnswered() {
        Map<String, Object> payload = new HashMap<>();
        payload.put("media_source", "ads_net");
        payload.put("campaign", "spring");
        AppsFlyerLib.getInstance().deliverConversionData(payload);
        assertEquals("", awaitScript("4"));
        assertEquals("ads_net", call("{\"type\":33}"));
        String raw = call("{\"type\":34}");
        // The raw answer parses back to exactly the delivered map.
        assertEquals(new JSONObject(payload), JSON.parseObject(raw));
        assertEquals(raw, activity.getSharedPreferences("da_file", Context.MODE_PRIVATE).getString("da_af_d", null));

        Map<String, Object> organic = new HashMap<>();
        organic.put("af_status", "Organic");
        // The organic delivery still sends a second text on code 4, but type 33 keeps "ads_net".
        AppsFlyerLib.getInstance().deliverConversionData(organic);
        await(() -> received("4").size() == 2);
        assertEquals("ads_net", call("{\"type\":33}"));
    }
}
