/*
 * Runs Google sign-in and reports the result through JsBridge.send under "10". A lazily created
 * singleton holds one GoogleSignInClient: the first signIn builds it and registers an
 * activity-result listener, and each signIn then starts the sign-in screen with request code 231.
 * When that result arrives, the listener extracts the account, and reportAccount sends either its
 * profile fields with c set to 0 or only c set to 2.
 */
package app.analytics.identity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.alibaba.fastjson.JSONObject;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.magic.club.card.R;

import org.cocos2dx.lib.Cocos2dxHelper;

import app.billing.bridge.JsBridge;

public class GoogleSignInHelper {

    /**
     * Null until the first signIn and reused after that; its being non-null also means the result
     * listener is already registered.
     */
    private GoogleSignInClient mGoogleSignInClient;

    private GoogleSignInHelper() {
    }

    public static GoogleSignInHelper getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Holder class: the instance is built on the first getInstance call, and class initialization
     * makes that happen once.
     */
    private static class SingletonHolder {
        private static final GoogleSignInHelper instance = new GoogleSignInHelper();
    }

    /**
     * Synchronized and guarded by the null check so the listener is added at most once; adding it
     * twice would report each sign-in result twice.
     */
    private synchronized void initClient(Activity context) {
        if (mGoogleSignInClient != null) {
            return;
        }
        GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
        // default_web_client_id is passed so the account carries an ID token, which reportAccount
        // forwards.
        builder.requestIdToken(context.getString(R.string.default_web_client_id));
        mGoogleSignInClient = GoogleSignIn.getClient(context, builder.build());
        Cocos2dxHelper.addOnActivityResultListener(new PreferenceManager.OnActivityResultListener() {
            @Override
            public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                // 231 is the request code used by signIn
                if (requestCode == 231) {
                    Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                    GoogleSignInAccount account = null;
                    try {
                        // A failed sign-in throws ApiException, which leaves account null so the
                        // failure form is reported.
                        account = task.getResult(ApiException.class);
                    } catch (ApiException api) {
                        api.printStackTrace();
                    }
                    reportAccount(account);
                }
                return false;
            }
        });
    }

    /**
     * Each call sends exactly one message under "10"; photoUrl is added only when present, and the
     * other fields are sent as returned, which may be null.
     */
    private void reportAccount(GoogleSignInAccount account) {
        JSONObject json = new JSONObject();
        if (account != null) {
            json.put("c", 0);
            json.put("displayName", account.getDisplayName());
            json.put("familyName", account.getFamilyName());
            json.put("givenName", account.getGivenName());
            json.put("id", account.getId());
            json.put("idToken", account.getIdToken());
            Uri photoUrl = account.getPhotoUrl();
            if (photoUrl != null) {
                json.put("photoUrl", photoUrl.toString());
            }
            json.put("email", account.getEmail());
            JsBridge.send("10", json);
        } else {
            // status code for a failed sign-in
            json.put("c", 2);
            JsBridge.send("10", json);
        }
    }

    /**
     * A null activity or a failure to start the intent reports failure at once instead of waiting
     * for a result; the request code here must match the one the listener checks.
     */
    public synchronized void signIn(Activity context) {
        if (context == null) {
            reportAccount(null);
            return;
        }
        if (mGoogleSignInClient == null) {
            initClient(context);
        }
        try {
            context.startActivityForResult(mGoogleSignInClient.getSignInIntent(), 231);
        } catch (Exception e) {
            reportAccount(null);
        }
    }

}
