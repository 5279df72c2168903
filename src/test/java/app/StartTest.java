/*
 * Writes a conversion payload into the da_file preferences before the base start runs, then
 * expects a call with type 33 to answer with that payload's media_source.
 */
package app;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Alone in its class: the app replays cached conversion data only on its first start in a process. */
public class StartTest extends AppTestSupport {

    @Before
    @Override
    public void startApp() {
        // commit writes synchronously, so the payload is stored before super.startApp starts the
        // app.
        RuntimeEnvironment.getApplication().getSharedPreferences("da_file", Context.MODE_PRIVATE).edit()
                .putString("da_af_d", "{\"media_source\":\"cached_net\"}").commit();
        super.startApp();
    }

    @Test
    public void startReplaysCachedConversionData() {
        assertEquals("", awaitScript("4"));
        assertEquals("cached_net", call("{\"type\":33}"));
    }
}
