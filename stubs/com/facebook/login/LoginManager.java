// Stand-in for the Facebook SDK's LoginManager: starts the login screen for a result, and turns
// that result into the registered callback's onSuccess (RESULT_OK with an access token in the
// extras "access_token", "user_id", "user_name", "picture_url"), onCancel (RESULT_CANCELED) or
// onError (RESULT_OK without a token).
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    public static final String ACTION_LOGIN = "com.facebook.LOGIN";
    private static final int REQUEST_CODE = 64206;
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, (resultCode, data) -> {
            String token = data == null ? null : data.getStringExtra("access_token");
            if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else if (token == null) {
                callback.onError(new FacebookException("login returned no access token"));
            } else {
                callback.onSuccess(new LoginResult(new AccessToken(token, data.getStringExtra("user_id"),
                        data.getStringExtra("user_name"), data.getStringExtra("picture_url"))));
            }
        });
    }

    /** The stand-in keeps no session between logins, so there is nothing to clear. */
    public void logOut() {
    }

    /**
     * The SDK also sets its current AccessToken after a login succeeds; this stub sets nothing, so
     * the token reaches only the callback.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN).putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
