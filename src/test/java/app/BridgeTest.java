/*
 * Covers the general bridge calls: copying to the clipboard (type 3), sharing through a chooser
 * (4), opening a URL (5) and checking whether the Play store installed the app (13). It also
 * checks that an unknown type answers "" and has no effect.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class BridgeTest extends AppTestSupport {

    @Test
    public void copiesTextToClipboard() {
        assertEquals("", call("{\"type\":3,\"d1\":\"hello\"}"));
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        // The test waits instead of asserting at once, since the clip may be set after call
        // returns.
        await(clipboard::hasPrimaryClip);
        assertEquals("hello", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void sharesTextThroughChooser() {
        assertEquals("", call("{\"type\":4,\"d1\":\"Share with\",\"d2\":\"join me\"}"));
        // The chooser carries d1 as its title and wraps a text/plain SEND intent whose text is d2.
        Intent chooser = awaitStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share with", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("join me", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void opensUrlButNotAnEmptyOne() {
        // The view intent is read without waiting, so it was started during the call, which
        // answers the string "true".
        assertEquals("true", call("{\"type\":5,\"d1\":\"https://example.com/page\"}"));
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://example.com/page"), view.getData());

        // An empty d1 answers "false" and starts nothing.
        assertEquals("false", call("{\"type\":5,\"d1\":\"\"}"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void answersWhetherInstalledFromPlay() {
        // Only the installer package changes between the two calls. The Play store's package gives
        // "1" and any other package gives "0".
        activity.getPackageManager().setInstallerPackageName(activity.getPackageName(), "com.android.vending");
        assertEquals("1", call("{\"type\":13}"));
        activity.getPackageManager().setInstallerPackageName(activity.getPackageName(), "com.example.store");
        assertEquals("0", call("{\"type\":13}"));
    }

    @Test
    public void unknownTypeAnswersEmptyAndDoesNothing() {
        // Clearing the log first lets the empty check see only what type 99 produced. await(() ->
        // true) idles the main looper once, so any posted work would have run.
        ShadowLog.clear();
        assertEquals("", call("{\"type\":99,\"d1\":\"x\"}"));
        await(() -> true);
        assertTrue(ShadowLog.getLogsForTag("cc").isEmpty());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
