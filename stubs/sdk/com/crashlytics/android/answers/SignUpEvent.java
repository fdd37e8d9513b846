// Stand-in for com.crashlytics.android.answers.SignUpEvent (Answers 1.4).
package com.crashlytics.android.answers;

public class SignUpEvent extends PredefinedEvent<SignUpEvent> {

    public SignUpEvent putMethod(String signUpMethod) {
        return putPredefined("method", signUpMethod);
    }

    public SignUpEvent putSuccess(boolean signUpSucceeded) {
        return putPredefined("success", Boolean.toString(signUpSucceeded));
    }

    @Override
    String getPredefinedType() {
        return "signUp";
    }
}
