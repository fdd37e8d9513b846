/*
 * Drives email sign-up and the social-profile prefill for the sign-up screen. signUpWithEmail
 * checks a RegistrationForm locally and sends it through AuthRepository. On success it records the
 * email, the referral identity and the session user, then logs in with the same credentials
 * through the inherited loginWithEmail. Invalid forms and failures become SnackMessage events on
 * the inherited eventBus. loadSocialInfo fetches a provider profile and hands it to an attached
 * SignUpView.
 */
package com.talnezo.ui.sign.signup;

import com.talnezo.data.api.account.login.AuthRepository;
import com.talnezo.data.api.account.recover.AccountRepository;
import com.talnezo.data.model.Profile;
import com.talnezo.data.model.RegistrationForm;
import com.talnezo.data.model.User;
import com.talnezo.manager.AnalyticsEvent;
import com.talnezo.manager.AnalyticsTracker;
import com.talnezo.manager.ReferralManager;
import com.talnezo.manager.session.AuthManager;
import com.talnezo.ui.base.event.SnackMessage;
import com.talnezo.ui.sign.event.SocialAccount;
import com.talnezo.ui.sign.signin.SignInPresenter;
import com.talnezo.util.PreferencesStore;

import rx.SingleSubscriber;

class SignUpEmailPresenter extends SignInPresenter<SignUpEmailPresenter.SignUpView> {
  private final PreferencesStore preferenceStorage;
  private final AuthRepository authApi;
  /**
   * Defaults to the shared AuthManager instance; it is protected and not final, so a subclass or
   * the same package can replace it.
   */
  protected AuthManager sessionManager = AuthManager.getInstance();

  SignUpEmailPresenter(AuthRepository authApi, AccountRepository accountApiService, PreferencesStore preferenceStorage) {
    super(authApi, accountApiService, preferenceStorage, true, false);
    this.preferenceStorage = preferenceStorage;
    this.authApi = authApi;
  }

  void signUpWithEmail(RegistrationForm form) {
    // Validation is local: an invalid form never reaches the network, and its getInvalidMsg() text
    // is shown instead.
    if (form.isValid()) {
      authApi.signUp(form, new SingleSubscriber<User>() {
        @Override public void onSuccess(User user) {
          // The email stored here comes from the form, not from the returned User.
          preferenceStorage.putString("lastUserEmailPref", form.getEmail());
          ReferralManager.INSTANCE.getBranch().setIdentity(user.getId());
          ReferralManager.INSTANCE.processReferralInstall(user);
          // The user goes into the session before loginWithEmail runs with the form's email and
          // password.
          sessionManager.setUser(user);
          loginWithEmail(form.getEmail(), form.getPassword());
          analytics.trackEvent("Create User", "email");
          AnalyticsTracker.INSTANCE.trackAction(new AnalyticsEvent.CreateUserEvent());
        }

        @Override public void onError(Throwable e) {
          // A sign-up failure reaches the user only as a snack with the exception message; the
          // view gets no callback.
          eventBus.post(new SnackMessage(2, e.getMessage()));
        }
      });
    } else {
      eventBus.post(new SnackMessage(2, form.getInvalidMsg()));
    }
  }

  void loadSocialInfo(SocialAccount socialAccount) {
    sessionManager.fetchProfile(socialAccount.getProvider(), new SingleSubscriber<Profile>() {
      @Override public void onSuccess(Profile profile) {
        // The profile arrives asynchronously, so the view may already be detached; in that case
        // the result is dropped.
        if (getView() == null) return;
        getView().onSocialInfoLoaded(profile, socialAccount);
      }

      @Override public void onError(Throwable e) {
        // Errors are posted to the event bus even when no view is attached.
        eventBus.post(new SnackMessage(2, e.getMessage()));
      }
    });
  }

  /**
   * Callback the sign-up screen implements to receive a fetched profile together with the social
   * account it came from.
   */
  interface SignUpView {
    void onSocialInfoLoaded(Profile profile, SocialAccount socialAccount);
  }
}
