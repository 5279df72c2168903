/*
 * Checks the attribution calls through the bridge. A purchase call logs an event named after the
 * product, with INR currency and the revenue. A generic event call logs only when its attributes
 * are a JSON object. The attribution id call answers the same non-empty value each time.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;

public class AttributionTest extends AppTestSupport {

    @Test
    public void tracksPurchaseAsEventNamedAfterProduct() {
        // Type 31 answers "" at once. Its d1 shows up as af_revenue and its d2 as both the event
        // name and af_content_type.
        assertEquals("", call("{\"type\":31,\"d1\":\"89.5\",\"d2\":\"gold_3\"}"));
        String event = logs("AppsFlyer").get(0);
        assertTrue(event, event.startsWith("gold_3 {"));
        assertTrue(event, event.contains("af_currency=INR"));
        assertTrue(event, event.contains("af_revenue=89.5"));
        assertTrue(event, event.contains("af_content_type=gold_3"));
    }

    @Test
    public void logsEventOnlyForJsonObjectAttributes() {
        call("{\"type\":32,\"d1\":\"level\",\"d2\":\"{\\\"n\\\":1}\"}");
        // "[1]" is a JSON array, so no event is logged for it and only the first call appears.
        call("{\"type\":32,\"d1\":\"broken\",\"d2\":\"[1]\"}");
        assertEquals(Arrays.asList("level {n=1}"), logs("AppsFlyer"));
    }

    @Test
    public void attributionIdStaysTheSame() {
        String id = call("{\"type\":37}");
        assertFalse(id.isEmpty());
        assertEquals(id, call("{\"type\":37}"));
    }
}
