/*
 * Drives billing through the bridge against the test BillingClient. A details query (type 25) with
 * comma-separated names answers on script code 7. A purchase launch (26) succeeds only for a
 * product whose details arrived. Consuming (27) reports the consumed tokens on code 9, and
 * purchases recorded beforehand reach code 8.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.billingclient.api.BillingClient;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

public class BillingTest extends AppTestSupport {

    @Test
    public void firstQueryAnswersHeldProductDetails() {
        // The query name "gold" comes back as product "gold_3", and "unknown" yields no entry, so
        // one detail is answered.
        assertEquals("", call("{\"type\":25,\"d1\":\"gold,unknown\"}"));
        JSONArray details = JSON.parseArray(awaitScript("7"));
        assertEquals(1, details.size());
        JSONObject gold = details.getJSONObject(0);
        assertEquals("gold_3", gold.getString("productId"));
        assertEquals("₹89.00", gold.getString("price"));
        // At one million micros per unit, 89000000 micros is 89.00, which matches the formatted
        // price.
        assertEquals(89000000L, gold.getLongValue("price_amount_micros"));
        assertEquals("INR", gold.getString("price_currency_code"));
    }

    @Test
    public void launchesPurchaseOfHeldProductOnly() {
        call("{\"type\":25,\"d1\":\"gold\"}");
        awaitScript("7");
        // The launch answers "1" or "0". unknown_3 never appeared in the details, so its launch
        // answers "0".
        assertEquals("1", call("{\"type\":26,\"d1\":\"gold_3\"}"));
        assertEquals("0", call("{\"type\":26,\"d1\":\"unknown_3\"}"));
    }

    @Test
    public void consumesRecordedPurchaseOnly() {
        BillingClient.recordPurchase("token-consume", "gems_3");
        // The details are queried and awaited before consuming. Of the two tokens sent, only the
        // recorded one is reported on code 9.
        call("{\"type\":25,\"d1\":\"gems\"}");
        awaitScript("7");
        assertEquals("", call("{\"type\":27,\"d1\":\"token-consume,token-unknown\"}"));
        awaitScript("9");
        assertEquals(Collections.singletonList("token-consume"), received("9"));
    }

    @Test
    public void recordedPurchaseReachesScript() {
        BillingClient.recordPurchase("token-paid", "gold_3");
        call("{\"type\":25,\"d1\":\"gold\"}");
        // Code 8 may carry several texts, each a JSON array of purchases, so every array is
        // searched for the token.
        await(() -> received("8").stream().anyMatch(text -> text.contains("token-paid")));
        for (String text : received("8")) {
            for (Object purchase : JSON.parseArray(text)) {
                JSONObject json = (JSONObject) purchase;
                if (json.getString("token").equals("token-paid")) {
                    assertEquals(Arrays.asList("gold_3"), json.getJSONArray("productIds"));
                    return;
                }
            }
        }
        // Reached only when no purchase carried the token.
        assertTrue("no purchase with token-paid", false);
    }
}
