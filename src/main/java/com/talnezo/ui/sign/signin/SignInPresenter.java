/*
 * Handles sign-in by email, by a credentials command, or by a Google or Facebook account, then
 * loads the user's profile and posts the outcome on the event bus. Each sign-in path calls the
 * auth repository with a subscriber. On success that subscriber goes through onAuthenticated,
 * which resets the shared retry counter and starts fetchProfile; analytics are sent after that
 * call returns. Failures of the credentials and social paths are retried on the presenter's
 * Handler until retryCount reaches maxRetries, while the profile fetch has a fixed limit of two
 * retries. The final failure of any path posts an error_login SnackMessage, and a loaded profile
 * posts a SignResult carrying the professional flag.
 */
package com.talnezo.ui.sign.signin;

import android.os.Handler;
import android.text.TextUtils;

import com.talnezo.R;
import com.talnezo.data.api.account.login.AuthRepository;
import com.talnezo.data.api.account.recover.AccountRepository;
import com.talnezo.data.model.Session;
import com.talnezo.data.model.User;
import com.talnezo.manager.AnalyticsEvent;
import com.talnezo.manager.AnalyticsTracker;
import com.talnezo.manager.ReferralManager;
import com.talnezo.ui.base.BasePresenter;
import com.talnezo.ui.base.event.SnackMessage;
import com.talnezo.ui.sign.event.Credentials;
import com.talnezo.ui.sign.event.SignResult;
import com.talnezo.ui.sign.event.SocialAccount;
import com.talnezo.util.PreferencesStore;

import rx.SingleSubscriber;

public class SignInPresenter<V> extends BasePresenter<V> {
    /**
     * Built with the no-argument constructor, so it posts to the Looper of the thread that created
     * the presenter, and every delayed retry runs on that thread.
     */
    private Handler handler = new Handler();
    protected final AuthRepository authService;
    protected final AccountRepository userService;
    protected final PreferencesStore sessionStore;
    private final boolean professional;
    /**
     * Number of extra attempts allowed for credential and social sign-in; 0 means the first
     * failure is final.
     */
    private final int maxRetries;
    private final boolean analyticsEnabled;
    /**
     * Shared by the sign-in retry loops and the profile retry loop; onAuthenticated zeroes it so
     * the profile fetch gets its own budget once sign-in succeeds.
     */
    private int retryCount;
    private String loginName;

    public SignInPresenter(AuthRepository authService, AccountRepository userService, PreferencesStore preferencesStore,
                           boolean professional, int maxRetries, boolean analyticsEnabled) {
        this.authService = authService;
        this.userService = userService;
        this.sessionStore = preferencesStore;
        this.professional = professional;
        this.maxRetries = maxRetries;
        this.analyticsEnabled = analyticsEnabled;
    }

    /**
     * Leaves maxRetries at 0, so sign-in through a presenter built this way is never retried.
     */
    public SignInPresenter(AuthRepository authService, AccountRepository userService, PreferencesStore preferencesStore,
                           boolean professional, boolean analyticsEnabled) {
        this(authService, userService, preferencesStore, professional, 0, analyticsEnabled);
    }

    public void startLogin(Credentials credentials) {
        // Reset so a new login starts with the full retry budget even if an earlier attempt left
        // the counter raised.
        retryCount = 0;
        loginWithRetry(credentials);
    }

    private void loginWithRetry(Credentials credentials) {
        authService.signInWithCommand(credentials, new SingleSubscriber<Session>() {
            @Override
            public void onSuccess(Session session) {
                onAuthenticated(session);
                analytics.withUserId(session.getUserId()).trackEvent("Login", "email", String.valueOf(analyticsEnabled));
                AnalyticsTracker.INSTANCE.trackAction(new AnalyticsEvent.LoginEvent(AnalyticsEvent.LoginMethod.EMAIL));
            }

            @Override
            public void onError(Throwable ex) {
                // Example with maxRetries 2: failures at counts 0 and 1 schedule retries 5000 ms
                // later; the third failure finds 2 == 2 and shows the error, so there are three
                // attempts in total.
                if (retryCount == maxRetries) {
                    eventBus.post(new SnackMessage(2, R.string.error_login));
                } else {
                    retryCount += 1;

                    handler.postDelayed(() -> retryLogin(credentials), 5000);
                }
            }

            private void retryLogin(Credentials credentials) {
                loginWithRetry(credentials);
            }
        });
    }

    /**
     * Single attempt: unlike startLogin, a failure posts the error at once without retrying.
     */
    public void loginWithEmail(String email, String pass) {
        authService.signInWithEmail(email, pass, new SingleSubscriber<Session>() {
            @Override
            public void onSuccess(Session session) {
                onAuthenticated(session);
                analytics.withUserId(session.getUserId()).trackEvent("Login", "email", String.valueOf(analyticsEnabled));
                AnalyticsTracker.INSTANCE.trackAction(new AnalyticsEvent.LoginEvent(AnalyticsEvent.LoginMethod.EMAIL));
            }

            @Override
            public void onError(Throwable ex) {
                eventBus.post(new SnackMessage(2, R.string.error_login));
            }
        });
    }

    public void loginWithSocial(SocialAccount account) {
        // Provider codes: 0 is Google and 1 is Facebook; any other code starts nothing and posts
        // no event.
        switch (account.getProvider()) {
            case 0:
                startSocialLogin(account, "Login with Google");
                break;

            case 1:
                startSocialLogin(account, "Login with Facebook");
                break;
        }
    }

    protected void startSocialLogin(SocialAccount account, String eventAction) {
        retryCount = 0;
        socialLoginWithRetry(account, eventAction);
    }

    private void socialLoginWithRetry(final SocialAccount account, String eventAction) {
        authService.signInWithSocial(account, new SingleSubscriber<Session>() {
            @Override
            public void onSuccess(Session session) {
                onAuthenticated(session);
                // Only provider 1 counts as Facebook; every other provider, including 0, is
                // labelled Google in both analytics calls.
                boolean fb = account.getProvider() == 1;
                analytics.withUserId(session.getUserId()).trackEvent(eventAction, fb ? "facebook" : "google",
                        String.valueOf(analyticsEnabled));

                AnalyticsEvent.LoginMethod method = fb ?
                        AnalyticsEvent.LoginMethod.FACEBOOK :
                        AnalyticsEvent.LoginMethod.GOOGLE;
                AnalyticsTracker.INSTANCE.trackAction(new AnalyticsEvent.LoginEvent(method));
            }

            @Override
            public void onError(Throwable ex) {
                if (retryCount == maxRetries) {
                    eventBus.post(new SnackMessage(2, R.string.error_login));
                } else {
                    retryCount++;

                    // Social retries wait 1000 ms, a fifth of the credentials retry delay.
                    handler.postDelayed(() -> retrySocialLogin(account, eventAction), 1000);
                }
            }

            private void retrySocialLogin(SocialAccount account, String eventAction) {
                socialLoginWithRetry(account, eventAction);
            }
        });
    }

    /**
     * If this is not empty, the presenter will load this login as the profile instead of
     * the connected account.
     *
     * @param login the Id to load
     */
    public void setLoginName(String login) {
        loginName = login;
    }

    protected void onAuthenticated(Session session) {
        retryCount = 0;
        fetchProfile(session);
    }

    private void fetchProfile(Session session) {
        // An empty or null loginName falls back to the signed-in user's id.
        String login = TextUtils.isEmpty(loginName) ? session.getUserId() : loginName;
        userService.getUser(login, new SingleSubscriber<User>() {
            @Override
            public void onSuccess(User user) {
                // Ties the referral identity to the loaded user before the result is posted.
                ReferralManager.INSTANCE.getBranch().setIdentity(user.getId());
                eventBus.post(new SignResult(user, professional));
            }

            @Override
            public void onError(Throwable ex) {
                // This limit is fixed and does not depend on maxRetries: counts 0 and 1 schedule
                // retries after 1000 ms, and the failure at count 2 posts the error, so there are
                // at most three fetches.
                if (retryCount == 2) {
                    eventBus.post(new SnackMessage(2, R.string.error_login));
                } else {
                    retryCount++;
                    handler.postDelayed(() -> retryFetchProfile(session), 1000);
                }
            }

            private void retryFetchProfile(Session session) {
                fetchProfile(session);
            }
        });
    }
}
