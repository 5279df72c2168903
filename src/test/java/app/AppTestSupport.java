/*
 * Base for the Robolectric tests: each test starts a fresh AppActivity, sends JSON calls through
 * JsBridge.call and reads what went back to the script from log lines tagged "cc". Those lines
 * have the form cc.jsCall('...') and hold a JSON payload with a code under "c" and Base64 text
 * under "v". scripts decodes them and received filters them by code. await runs the main looper
 * and polls a condition, so tests wait through it or awaitScript before asserting on anything done
 * in the background.
 */
package app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.billing.bridge.JsBridge;

/** Starts the app as Android does and plays the game script's part: calls in, scripts out. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
    protected AppActivity activity;

    @Before
    public void startApp() {
        // setup takes the activity through create, start and resume, so onCreate and the manager
        // setup are done before any test body runs.
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    protected static String call(String js) {
        return JsBridge.call(js);
    }

    /** Lets background work and the main looper run until done holds, for five seconds at most. */
    protected static void await(BooleanSupplier done) {
        // The condition is checked after each idle and before the deadline, so a condition that
        // already holds passes even after the deadline.
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            // Idling runs the tasks posted to the main thread. The 10 ms sleep below gives
            // background threads time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws an AssertionError, which ends the loop.
                fail("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Each script that the engine received, as its code and its decoded text, in order. */
    protected static List<String[]> scripts() {
        List<String[]> scripts = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("cc")) {
            // The substring drops the "cc.jsCall('" prefix and the two closing characters, which
            // leaves the JSON payload.
            JSONObject message = JSON.parseObject(item.msg.substring("cc.jsCall('".length(), item.msg.length() - 2));
            byte[] text = Base64.getDecoder().decode(message.getString("v"));
            scripts.add(new String[] {message.getString("c"), new String(text, StandardCharsets.UTF_8)});
        }
        return scripts;
    }

    /** The texts that reached the script on the code, in order. */
    protected static List<String> received(String code) {
        List<String> texts = new ArrayList<>();
        for (String[] script : scripts()) {
            // The logged codes carry a "v" prefix, so received("7") matches "v7".
            if (script[0].equals("v" + code)) {
                texts.add(script[1]);
            }
        }
        return texts;
    }

    /** Waits for a text on the code and answers the latest. */
    protected static String awaitScript(String code) {
        await(() -> !received(code).isEmpty());
        // The texts are read again after the wait because more may have arrived meanwhile. Only
        // the latest is answered; received still has all of them.
        List<String> texts = received(code);
        return texts.get(texts.size() - 1);
    }

    protected static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** Waits until the app starts a screen and answers its intent. */
    protected Intent awaitStarted() {
        Intent[] started = new Intent[1];
        // The one-element array lets the lambda keep the intent it pulled. getNextStartedActivity
        // removes that intent, so each started screen is answered once.
        await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }
}
