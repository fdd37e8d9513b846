// Stand-in for com.facebook.login.widget.LoginButton (Facebook Android SDK 4.x): the "Continue with
// Facebook" button. A tap logs in through LoginManager (see there: it answers with the account set up
// for the stand-in, or cancel) with the read permissions set on the button, delivering to the callback
// registered on it; when already logged in, a tap offers to log out.
package com.facebook.login.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LoginButton extends Button {

    private final List<String> readPermissions = new ArrayList<>();
    private Fragment fragment;

    public LoginButton(Context context) {
        super(context);
        init();
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoginButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        updateText();
        // A later setOnClickListener call on this button replaces this login listener in the stub,
        // whereas the SDK's button keeps its own login handling and also calls the app's listener.
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                performLoginClick();
            }
        });
    }

    /**
     * The text is refreshed only here, at construction and after a click or log-out, whereas the
     * SDK's button tracks access-token changes and updates itself.
     */
    private void updateText() {
        AccessToken token = AccessToken.getCurrentAccessToken();
        setText(token != null && !token.isExpired() ? "Log out" : "Continue with Facebook");
    }

    public void setReadPermissions(String... permissions) {
        setReadPermissions(Arrays.asList(permissions));
    }

    public void setReadPermissions(List<String> permissions) {
        readPermissions.clear();
        readPermissions.addAll(permissions);
    }

    public List<String> getReadPermissions() {
        return new ArrayList<>(readPermissions);
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        LoginManager.getInstance().registerCallback(callbackManager, callback);
    }

    private void performLoginClick() {
        AccessToken token = AccessToken.getCurrentAccessToken();
        if (token != null && !token.isExpired()) {
            new AlertDialog.Builder(getContext())
                    .setMessage("Log out of Facebook?")
                    .setPositiveButton("Log out", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            LoginManager.getInstance().logOut();
                            updateText();
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
            return;
        }
        if (fragment != null) {
            LoginManager.getInstance().logInWithReadPermissions(fragment, readPermissions);
        } else {
            LoginManager.getInstance().logInWithReadPermissions((android.app.Activity) null, readPermissions);
        }
        updateText();
    }
}
