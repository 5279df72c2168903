// Stand-in for the Facebook SDK's GraphRequest. The Graph server can't be had, so the "me"
// request answers on the main looper from what the login screen returned for the token: the
// asked fields it knows (id, name, picture); a token with no user answers null.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken token;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken token, GraphJSONObjectCallback callback) {
        this.token = token;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
        return new GraphRequest(token, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * Returns nothing here, unlike the SDK, which returns the started GraphRequestAsyncTask.
     */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(me(), new GraphResponse()));
    }

    private JSONObject me() {
        if (token.userId == null) {
            return null;
        }
        try {
            JSONObject me = new JSONObject();
            // With no fields parameter this stub gives only the id; the Graph API also gives the
            // name.
            for (String field : parameters.getString("fields", "id").split(",")) {
                if (field.equals("id")) {
                    me.put("id", token.userId);
                } else if (field.equals("name")) {
                    me.putOpt("name", token.userName);
                } else if (field.equals("picture") && token.pictureUrl != null) {
                    me.put("picture", new JSONObject().put("data", new JSONObject().put("url", token.pictureUrl)));
                }
            }
            return me;
        } catch (JSONException e) {
            return null;
        }
    }
}
