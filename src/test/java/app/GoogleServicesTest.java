/*
 * Covers sign-in (type 41), event logging (16), the advertising id (14) and the install referrer
 * (28). Sign-in starts a screen for a result and reports on code 10: "c" 0 plus the profile on
 * success, and just {"c":2} when cancelled. The id and referrer calls answer "" until their
 * background lookups finish, then answer the values.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.installreferrer.api.InstallReferrerClient;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class GoogleServicesTest extends AppTestSupport {

    @Test
    public void signInReportsAccountOrFailure() {
        assertEquals("", call("{\"type\":41}"));
        // The screen is read without waiting, so the sign-in screen starts during the call.
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GoogleSignInClient.ACTION_SIGN_IN, signIn.intent.getAction());
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent()
                .putExtra("id", "g-1").putExtra("email", "ann@example.com").putExtra("displayName", "Ann Lee")
                .putExtra("photoUrl", "https://example.com/ann.png"));
        JSONObject profile = JSON.parseObject(awaitScript("10"));
        assertEquals(0, profile.getIntValue("c"));
        assertEquals("g-1", profile.getString("id"));
        assertEquals("ann@example.com", profile.getString("email"));
        assertEquals("Ann Lee", profile.getString("displayName"));
        assertEquals("https://example.com/ann.png", profile.getString("photoUrl"));

        call("{\"type\":41}");
        signIn = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
        await(() -> received("10").size() == 2);
        // The second text on code 10 holds only the code.
        assertEquals("{\"c\":2}", received("10").get(1));
    }

    @Test
    public void logsFirebaseEventWithNumbersAsDoubles() {
        assertEquals("", call("{\"type\":16,\"d1\":\"level_up\",\"d2\":\"{\\\"level\\\":3,\\\"mode\\\":\\\"hard\\\"}\"}"));
        // The integer 3 is logged as 3.0, so numeric parameters are passed as doubles while
        // strings stay strings.
        assertEquals("level_up {level=3.0, mode=hard}", logs("FirebaseAnalytics").get(0));
    }

    @Test
    public void advertisingIdIsLookedUpInBackground() {
        assertEquals("", call("{\"type\":14}"));
        // The first call answers "". Polling with the same call ends once it gives a value, which
        // must equal the id from the test client.
        await(() -> !call("{\"type\":14}").isEmpty());
        assertEquals(AdvertisingIdClient.getAdvertisingIdInfo(activity).getId(), call("{\"type\":14}"));
    }

    @Test
    public void installReferrerIsFetchedInBackground() {
        // The referrer is recorded before the first call so that the background fetch can return
        // it.
        InstallReferrerClient.recordReferrer("utm_source=test");
        assertEquals("", call("{\"type\":28}"));
        await(() -> !call("{\"type\":28}").isEmpty());
        assertEquals("utm_source=test", call("{\"type\":28}"));
    }
}
