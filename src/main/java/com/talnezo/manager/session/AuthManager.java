/*
 * Holds the signed-in user and the server session in one lazily created instance, and routes
 * social sign-in to FacebookAuth and GoogleAuth. The user lives in memory and is mirrored as JSON
 * in preferences. The session is mirrored into Realm, and its tokens into encrypted preferences.
 * loadUser creates the preferences store, so it must run before any method that writes
 * preferences; getUser calls it when no user is held. A user with id "0" is the anonymous user,
 * and isAnonymous tests for it. Social sign-in results reach listeners as SocialAccount events on
 * the default event bus.
 */
package com.talnezo.manager.session;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.talnezo.App;
import com.talnezo.AppExtensionsKt;
import com.talnezo.data.api.account.login.AuthRepository;
import com.talnezo.data.api.account.recover.AccountRepository;
import com.talnezo.data.model.Profile;
import com.talnezo.data.model.Session;
import com.talnezo.data.model.User;
import com.talnezo.manager.AnalyticsTracker2;
import com.talnezo.manager.push.DevicePushUpdater;
import com.talnezo.ui.base.event.SessionStartEvent;
import com.talnezo.ui.base.event.SnackMessage;
import com.talnezo.ui.main.MainDashboardActivity;
import com.talnezo.ui.sign.event.SocialAccount;
import com.talnezo.util.PreferencesStore;
import com.facebook.CallbackManager;
import com.facebook.login.widget.LoginButton;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.iid.FirebaseInstanceId;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

import io.realm.Realm;

import org.threeten.bp.LocalDateTime;
import org.threeten.bp.ZoneOffset;

import rx.SingleSubscriber;

import timber.log.Timber;

public class AuthManager {

    private static AuthManager instance = null;

    private AuthManager() {}

    public static AuthManager getInstance() {
        if (instance == null) {
            instance = new AuthManager();
        }
        return instance;
    }

    private final org.greenrobot.eventbus.EventBus eventBus = org.greenrobot.eventbus.EventBus.getDefault();

    private PreferencesStore preferences;

    private User user;

    private String accessToken;
    private String refreshToken;
    /**
     * Set only through saveSession. Its expiry values are read as epoch seconds in UTC by
     * isSessionValid and refreshSession.
     */
    private Session session;

    private final FacebookAuth facebookAuth = new FacebookAuth();

    private final GoogleAuth googleAuth = new GoogleAuth();

    /**
     * Any exception while reading or parsing the "userLogged" JSON is only logged. If user is
     * still null afterwards, the anonymous user with id "0" is used, so getUser never sees null.
     */
    public void loadUser() {
        preferences = new PreferencesStore(App.getAppContext());
        try {
            Moshi moshi = new Moshi.Builder().build();
            JsonAdapter<User> setUserJsonAdapter = moshi.adapter(User.class);
            user = setUserJsonAdapter.fromJson(preferences.getString("userLogged"));
            Timber.d("User info recovered");
        } catch (Exception e) {
            Timber.d("Creating anonymous User");
        }
        if (user == null) {
            user = User.Companion.fromId("0");
        }
    }

    /**
     * Returns false without a session or token. An expired session also starts an asynchronous
     * refresh but still returns false for this call. A successful refresh is announced later
     * through the SessionStartEvent that refreshSession posts.
     */
    public boolean isSessionValid() {
            if(session == null || TextUtils.isEmpty(session.getToken()))
                return false;

            LocalDateTime sessionExpiration = LocalDateTime.ofEpochSecond(session.getExpiresAt(), 0, ZoneOffset.UTC);
            Timber.d("Session token: " + sessionExpiration.toString());

            // For example, expiresAt 1000 with the current UTC epoch second at 1001 is expired, so
            // a refresh starts and false is returned.
            if (LocalDateTime.now(ZoneOffset.UTC).isAfter(sessionExpiration)) {
            Timber.d("Session token expired");
            refreshSession();
                return false;
            }
            Timber.d("Session auto login");
            return true;
    }

    /**
     * Does nothing once the refresh token's own expiry has passed, so a new login is needed.
     * Otherwise the refreshed session is saved before SessionStartEvent is posted, so listeners
     * already see the new tokens. Refresh failures are only logged.
     */
    private void refreshSession() {
        if (session == null || TextUtils.isEmpty(session.getToken())) {
            return;
        }

        LocalDateTime refreshExpiration = LocalDateTime.ofEpochSecond(session.getRefreshTokenExpiresAt(), 0, ZoneOffset.UTC);
        Timber.d("Refresh token" + refreshExpiration.toString());
        if (LocalDateTime.now(ZoneOffset.UTC).isAfter(refreshExpiration)) {
            Timber.d("Refresh token expired");
            return;
        }

        AuthRepository authApi = new AuthRepository(App.getAppContext());
        authApi.refreshSession(session.getRefreshToken(), new SingleSubscriber<Session>() {
            @Override
            public void onSuccess(Session session) {
                saveSession(session);
                eventBus.post(new SessionStartEvent());
            }

            @Override
            public void onError(Throwable e) {
                Timber.e(e);
            }
        });

    }

    /**
     * An unexpired token already held by the Facebook SDK is posted at once, using provider code 1
     * as in fetchProfile. Otherwise the login button flow starts, and its result arrives only if
     * handleActivityResult is forwarded.
     */
    public void loginWithFacebook(Fragment fragment, LoginButton facebookButton) {
        if(facebookAuth.isLoggedIn()) {
            String access_token = facebookAuth.getAccessToken();
            eventBus.post(new SocialAccount(1, access_token));
        } else {
            facebookAuth.login(fragment, facebookButton);
        }
    }

    public void loginWithGoogle(FragmentActivity activity) {
        googleAuth.connect(activity);
        Intent signIn = com.google.android.gms.auth.api.Auth.GoogleSignInApi.getSignInIntent(googleAuth.getApiClient());
        // Request code 237 must match the check in handleActivityResult, which turns the returned
        // intent into a sign-in result for GoogleAuth.
        activity.startActivityForResult(signIn, 237);
    }

    // Provider 0 is Google, 1 is Facebook
    public void fetchProfile(int provider, SingleSubscriber<Profile> callback) {
        // Any provider other than 0 or 1 falls through, and the callback is never called.
        switch (provider){
            case 0:
                googleAuth.fetchProfile(callback);
                break;
            case 1:
                facebookAuth.fetchProfile(callback);
                break;
        }
    }

    /**
     * Must be called from the hosting screen's activity-result handling. Facebook results pass
     * through a callback manager that exists only after a Facebook login started; Google results
     * are picked out by request code 237.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        CallbackManager callbackManager = facebookAuth.getCallbackManager();
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }

        if (requestCode == 237) {
            com.google.android.gms.auth.api.signin.GoogleSignInResult result = com.google.android.gms.auth.api.Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            googleAuth.handleSignInResult(result);
        }
    }

    public Session getSession(){
        return session;
    }

    public String getAccessToken(){
        return accessToken;
    }

    public String getRefreshToken(){
        return refreshToken;
    }

    /**
     * The token fields and encrypted preference copies are written only for a non-null session.
     * Passing null deletes every Session row in Realm.
     */
    public void saveSession(Session session) {
        this.session = session;
        if(session != null) {
            this.accessToken = session.getToken();
            this.refreshToken = session.getRefreshToken();
            preferences
                    .putEncryptedString("lastUserSessionToken", getAccessToken())
                    .putEncryptedString("lastUserRefreshToken", getRefreshToken());
        }
        // The instance is closed in finally, so it is released even when the transaction throws.
        Realm realmInstance = Realm.getDefaultInstance();
        try {
            realmInstance.executeTransaction(realm -> saveSessionToRealm(session, realm));
        } finally {
            realmInstance.close();
        }
    }

    private static void saveSessionToRealm(Session session, Realm realm) {
        if (session != null) {
            realm.insertOrUpdate(session);
        } else {
            realm.delete(Session.class);
        }
    }

    /**
     * A signed-in Firebase user becomes a User keyed by its uid. Without one, the anonymous user
     * is passed on, and onUserLoggedIn then clears the stored login flags.
     */
    public void loginWithFirebase(Activity activity) {
        FirebaseAuth mAuth = FirebaseAuth.getInstance();
        FirebaseUser currentUser = mAuth.getCurrentUser();
        User authUser = currentUser != null
                ? User.Companion.fromId(currentUser.getUid())
                : User.Companion.fromId("0");
        onUserLoggedIn(activity, authUser);
    }

    /**
     * Stores the user, updates the login flags and applies the user's locale, then leaves the
     * current screen. The locale is set on both the given context and the application context, so
     * screens created later also use it.
     */
    public void onUserLoggedIn(Activity activity, User authUser) {
        if (authUser == null) {
            return;
        }

        setUser(authUser);

        if (TextUtils.equals(authUser.getId(), "0")) {
            preferences.remove("userLogged");
            preferences.remove("isUserLogged");
        } else {
            preferences.putBoolean("isUserLogged", true);
        }

        Context context = (activity != null) ? activity : App.getAppContext();
        AppExtensionsKt.setLanguage(context, authUser.getLocale());

        AppExtensionsKt.setLanguage(App.getAppContext(), authUser.getLocale());

        // Only a true "fromCheckout" extra takes this branch: the screen is finished without
        // opening the dashboard, so the screen beneath it shows again.
        if (activity != null && activity.getIntent() != null
                && activity.getIntent().hasExtra("fromCheckout")
                && activity.getIntent().getBooleanExtra("fromCheckout", false)) {

            // Handle case where user reached authentication via checkout screen
            ActivityCompat.finishAfterTransition(activity);
        } else {
            context.startActivity(MainDashboardActivity.createIntent(context));

            if (activity != null) {
                ActivityCompat.finishAfterTransition(activity);
            }
        }
    }

    /**
     * A null user is kept in memory but not written to preferences. The analytics profile is
     * updated in both cases.
     */
    public void setUser(User user) {
        this.user = user;

        if (user != null) {
            Moshi moshi = new Moshi.Builder().build();
            JsonAdapter<User> setUserJsonAdapter = moshi.adapter(User.class);
            preferences.putString("userLogged", setUserJsonAdapter.toJson(user));
        }

        AnalyticsTracker2.getInstance().setUserProfile(user);
    }

    /**
     * Never null, because loadUser always ends with a user set.
     */
    @NonNull
    public User getUser() {
        if (user == null) {
            loadUser();
        }
        return user;
    }

    /**
     * Going through getUser loads the stored user first when none is in memory.
     */
    public boolean isAnonymous() {
        return TextUtils.equals(getUser().getId(), "0");
    }

    //LOGOUT

    public void logout() {
        Timber.d("Doing Logout");
        // Captured before anything is reset, so the revoke request below names the session being
        // ended.
        String authToken = getAccessToken();
        user = User.Companion.fromId("0");
        preferences.remove(User.class.getName())
                .remove("userLogged")
                .remove("isUserLogged");
        saveSession(null);
        signOutProviders();

        // Clean current device data usage
        AccountRepository accountApi = new AccountRepository(App.getAppContext());
        // Runs after the user has been reset to the anonymous one, passing the current Firebase
        // instance token.
        DevicePushUpdater pushUpdater = new DevicePushUpdater(accountApi, FirebaseInstanceId.getInstance().getToken());
        pushUpdater.sync();

        AuthRepository authApi = new AuthRepository(App.getAppContext());
        // A revoke failure does not undo the local logout. It only shows the error message.
        authApi.revokeSession(authToken, new SingleSubscriber<Void>() {
            @Override
            public void onSuccess(Void aVoid) {}

            @Override
            public void onError(Throwable e) {
                eventBus.post(new SnackMessage(2, e.getMessage()));
            }
        });
    }

    public void signOutProviders() {
        facebookAuth.logout();
        googleAuth.disconnect();
    }
}
