/*
 * Submits a social sign-up form through the inherited authService. On success it records the email
 * and referral identity, logs in with the form's credentials and tracks user creation by provider.
 * Invalid forms and failures become SnackMessage events. It uses sessionStore, analytics and
 * eventBus from SignInPresenter and declares no view type of its own.
 */
package com.talnezo.ui.sign.signup;

import com.talnezo.data.api.account.login.AuthRepository;
import com.talnezo.data.api.account.recover.AccountRepository;
import com.talnezo.data.model.RegistrationForm;
import com.talnezo.data.model.User;
import com.talnezo.manager.AnalyticsEvent;
import com.talnezo.manager.AnalyticsTracker;
import com.talnezo.manager.ReferralManager;
import com.talnezo.ui.base.event.SnackMessage;
import com.talnezo.ui.sign.event.SocialAccount;
import com.talnezo.ui.sign.signin.SignInPresenter;
import com.talnezo.util.PreferencesStore;

import rx.SingleSubscriber;

class SocialSignUpPresenter extends SignInPresenter<Object> {

  SocialSignUpPresenter(AuthRepository authApi, AccountRepository accountApiService, PreferencesStore preferenceStorage) {
    super(authApi, accountApiService, preferenceStorage, true, false);
  }

  /**
   * When the form is valid, provider must be non-null, because its name and token go into the
   * request.
   */
  void signUpWithSocial(RegistrationForm form, SocialAccount provider) {
    if (form.isValid()) {
      authService.signUpWithSocial(form, provider.getProviderName(), provider.getToken(), new SingleSubscriber<User>() {
        @Override public void onSuccess(User user) {
          sessionStore.putString("lastUserEmailPref", form.getEmail());
          ReferralManager.INSTANCE.getBranch().setIdentity(user.getId());
          ReferralManager.INSTANCE.processReferralInstall(user);
          // Unlike the email flow, no user is put into AuthManager before loginWithEmail runs.
          loginWithEmail(form.getEmail(), form.getPassword());
          // provider 1 is Facebook, anything else Google
          String typeProvider = (provider.getProvider() == 1) ? "facebook" : "google";
          // For example, provider 2 or 0 is labelled "google", and only 1 gives "facebook".
          analytics.trackEvent("Create User", typeProvider);
          AnalyticsTracker.INSTANCE.trackAction(new AnalyticsEvent.CreateUserEvent());
        }

        @Override public void onError(Throwable e) {
          eventBus.post(new SnackMessage(2, e.getMessage()));
        }
      });
    } else {
      // An invalid form never reaches the network; its own message is shown as a snack.
      eventBus.post(new SnackMessage(2, form.getInvalidMsg()));
    }
  }
}
