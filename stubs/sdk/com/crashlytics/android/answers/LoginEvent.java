// Stand-in for com.crashlytics.android.answers.LoginEvent (Answers 1.4).
package com.crashlytics.android.answers;

public class LoginEvent extends PredefinedEvent<LoginEvent> {

    public LoginEvent putMethod(String loginMethod) {
        return putPredefined("method", loginMethod);
    }

    public LoginEvent putSuccess(boolean loginSucceeded) {
        return putPredefined("success", Boolean.toString(loginSucceeded));
    }

    @Override
    String getPredefinedType() {
        return "login";
    }
}
