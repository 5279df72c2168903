/*
 * Drives the social calls. Login (type 19) starts a login screen whose result is fed back, which
 * yields a profile on code 1 or an error code on code 2. Link sharing to the feed (20) or to
 * messenger (21) starts the matching intent with the link and the quote. App events (15) log a
 * name with an optional value and optional parameters.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.login.LoginManager;
import com.facebook.share.widget.MessageDialog;
import com.facebook.share.widget.ShareDialog;

import org.junit.Test;

import java.util.Arrays;

public class FacebookTest extends AppTestSupport {

    /**
     * Checks that the call answers "" and that the login screen started, then hands the given
     * result back to the activity as if that screen had finished.
     */
    private void login(int resultCode, Intent data) {
        assertEquals("", call("{\"type\":19}"));
        Intent login = awaitStarted();
        assertEquals(LoginManager.ACTION_LOGIN, login.getAction());
        shadowOf(activity).receiveResult(login, resultCode, data);
    }

    @Test
    public void loginReportsProfile() {
        login(Activity.RESULT_OK, new Intent().putExtra("access_token", "tok-1").putExtra("user_id", "42")
                .putExtra("user_name", "Ann").putExtra("picture_url", "https://example.com/a.png"));
        JSONObject profile = JSON.parseObject(awaitScript("1"));
        assertEquals("42", profile.getString("id"));
        assertEquals("Ann", profile.getString("name"));
        assertEquals("tok-1", profile.getString("accessToken"));
        // The picture URL reaches the script URL-encoded, so ':' becomes %3A and '/' becomes %2F.
        assertEquals("https%3A%2F%2Fexample.com%2Fa.png", profile.getString("icon"));
    }

    @Test
    public void failedLoginsReportTheirCodes() {
        login(Activity.RESULT_CANCELED, null);
        awaitScript("2");
        login(Activity.RESULT_OK, new Intent());
        await(() -> received("2").size() == 2);
        login(Activity.RESULT_OK, new Intent().putExtra("access_token", "tok-no-user"));
        await(() -> received("2").size() == 3);
        // A cancelled login gives 4, OK with no extras gives 3, and a token without a user id
        // gives 1. Each await waits for the count to grow, so the codes stay in call order.
        assertEquals(Arrays.asList("4", "3", "1"), received("2"));
    }

    @Test
    public void sharesLink() {
        assertEquals("", call("{\"type\":20,\"d1\":\"https://example.com/game\",\"d2\":\"Play now\"}"));
        Intent share = awaitStarted();
        assertEquals(ShareDialog.ACTION_SHARE, share.getAction());
        assertEquals("https://example.com/game", share.getStringExtra("link"));
        assertEquals("Play now", share.getStringExtra("quote"));
    }

    @Test
    public void sharesLinkInMessenger() {
        assertEquals("", call("{\"type\":21,\"d1\":\"https://example.com/game\",\"d2\":\"Join me\"}"));
        Intent share = awaitStarted();
        assertEquals(MessageDialog.ACTION_MESSENGER_SHARE, share.getAction());
        assertEquals("https://example.com/game", share.getStringExtra("link"));
        assertEquals("Join me", share.getStringExtra("quote"));
    }

    @Test
    public void logsAppEventWithAndWithoutValueAndParams() {
        call("{\"type\":15,\"d1\":\"purchase\",\"d2\":\"9.5\",\"d3\":\"{\\\"item\\\":\\\"gold\\\"}\"}");
        call("{\"type\":15,\"d1\":\"open\"}");
        // d2 is logged as "value=9.5" and d3's JSON as the parameters. Without d2 and d3, only the
        // name is logged.
        assertEquals(Arrays.asList("purchase value=9.5 {item=gold}", "open"), logs("AppEvents"));
    }
}
