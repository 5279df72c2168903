/*
 * Wraps Facebook login and link sharing for a Cocos2d-x activity and reports login outcomes as a
 * type/value pair through one stored MessageCallback. ensureInitialized lazily creates a
 * CallbackManager, forwards activity results to it and registers the login callback; each public
 * action calls it first. login stores the callback, logs out and starts a read-permission login;
 * success triggers a Graph "me" request whose profile JSON is sent as type "1", while failures
 * send type "2" with a code. Sharing shows a dialog only when the SDK reports it can.
 */
package app.analytics.events;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.MessageDialog;
import com.facebook.share.widget.ShareDialog;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONObject;

import app.billing.bridge.MessageCallback;

public class FacebookHelper {


    private static final FacebookHelper instance = new FacebookHelper();

    private CallbackManager callbackManager;
    private MessageCallback callback;

    private FacebookHelper() {
    }

    /**
     * Copies the field to a local so the null check and the call use the same reference; before
     * any login call, results are dropped.
     */
    private void notifyResult(String type, String value) {


        MessageCallback cb = callback;
        if (cb != null) {
            cb.onMessage(type, value);
        }

    }

    /**
     * Requests id, name, gender and picture for the token's user; the callback runs when the
     * asynchronous request completes, and an empty response sends "2","1".
     */
    private void fetchUserProfile(AccessToken token) {
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,gender,picture");

        GraphRequest request = GraphRequest.newMeRequest(token, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                if (object == null) {
                    notifyResult("2", "1");
                    return;
                }
                com.alibaba.fastjson.JSONObject ret = new com.alibaba.fastjson.JSONObject();
                ret.put("id", object.optString("id"));
                ret.put("name", object.optString("name"));
                ret.put("gender", object.optString("gender"));
                // The raw access token string travels to the callback along with the profile.
                ret.put("accessToken", token.getToken());
                // picture, data and url are each optional; icon is added, URL-encoded, only when
                // all three exist and the url is non-empty.
                JSONObject pic = object.optJSONObject("picture");
                if (pic != null) {
                    JSONObject data = pic.optJSONObject("data");
                    if (data != null) {
                        String url = data.optString("url");
                        if (!TextUtils.isEmpty(url)) {
                            ret.put("icon", URLEncoder.encode(url));
                        }
                    }
                }


                // finaly return value
                notifyResult("1", ret.toJSONString());
            }
        });
        request.setParameters(parameters);
        request.executeAsync();
    }

    public static FacebookHelper getInstance() {
        return instance;
    }

    /**
     * The non-null callbackManager guard means the activity-result listener and login callback are
     * registered once for the singleton.
     */
    public synchronized void ensureInitialized() {
        if (callbackManager != null) {
            return;
        }

        callbackManager = CallbackManager.Factory.create();
        Cocos2dxHelper.addOnActivityResultListener(new PreferenceManager.OnActivityResultListener() {
            @Override
            public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                callbackManager.onActivityResult(requestCode, resultCode, data);
                return false;
            }
        });

        // Success reports nothing directly and defers to fetchUserProfile; cancel sends "2","4"
        // and an error sends "2","3".
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                fetchUserProfile(loginResult.getAccessToken());
                return;
            }

            @Override
            public void onCancel() {
                notifyResult("2", "4");
            }

            @Override
            public void onError(FacebookException e) {
                notifyResult("2", "3");
            }
        });

    }

    /**
     * Does nothing when the message dialog cannot show link content; the share callback only
     * prints errors and reports nothing through the stored callback.
     */
    public void shareMessage(Activity act, String url, String quote) {
        if (act == null) {
            return;
        }
        ensureInitialized();

        if (MessageDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent content = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(url))
                    .setQuote(quote)
                    .build();
            MessageDialog dialog = new MessageDialog(act);
            dialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {

                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onError(FacebookException e) {
                    e.printStackTrace();
                }
            });
            dialog.show(content);
        }
    }

    /**
     * Works like shareMessage but through ShareDialog, and registers no result callback.
     */
    public void shareLink(Activity act, String url, String quote) {
        if (act == null) {
            return;
        }
        ensureInitialized();

        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent content = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(url))
                    .setQuote(quote)
                    .build();
            ShareDialog dialog = new ShareDialog(act);
            dialog.show(content);
        }
    }


    /**
     * A null activity returns before the callback is stored, so cb is never called.
     */
    public void login(Activity act, MessageCallback cb) {

        if (act == null) {
            return;
        }

        ensureInitialized();
        // Replaces any earlier callback, so results from a login still pending from a previous
        // call also go to cb.
        callback = cb;
        // Logging out first makes each call start a fresh login requesting public_profile and
        // email.
        LoginManager.getInstance().logOut();
        List<String> permissions = Arrays.asList("public_profile", "email");
        LoginManager.getInstance().logInWithReadPermissions(act, permissions);


    }


}
