// Stand-in for com.facebook.GraphRequest (Facebook Android SDK 4.x), for the "me" request the app makes.
// There is no Graph API here: "me" is answered from the account set up with LoginManager.setUpAccount,
// with the fields the "fields" parameter asks for, when the token is that account's current token;
// otherwise with the error Facebook gives. The callback runs on the main thread.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.internal.FacebookAccount;

import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, String graphPath, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "me", callback);
    }

    public Bundle getParameters() {
        return parameters;
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters != null ? parameters : new Bundle();
    }

    public String getGraphPath() {
        return graphPath;
    }

    public GraphResponse executeAndWait() {
        if (accessToken == null || accessToken.isExpired()) {
            return new GraphResponse(this, null, new FacebookRequestError(2500, "OAuthException",
                    "An active access token must be used to query information about the current user."));
        }
        JSONObject me = FacebookAccount.graphMe(accessToken, parameters.getString("fields", "id,name"));
        if (me == null) {
            return new GraphResponse(this, null, new FacebookRequestError(190, "OAuthException",
                    "Error validating access token: The user has not authorized application " + accessToken.getApplicationId() + "."));
        }
        return new GraphResponse(this, me, null);
    }

    public void executeAsync() {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final GraphResponse response = executeAndWait();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) callback.onCompleted(response.getJSONObject(), response);
                    }
                });
            }
        }, "GraphRequest").start();
    }
}
