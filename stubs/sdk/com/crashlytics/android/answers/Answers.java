// Stand-in for com.crashlytics.android.answers.Answers (Answers 1.4): the event-analytics kit. Each event
// it is given is written to the Android log and kept in memory (getLoggedEvents); there is no Answers
// server here, so nothing is uploaded and nothing comes back.
package com.crashlytics.android.answers;

import android.util.Log;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Answers extends Kit<Boolean> {

    static final String TAG = "Answers";

    private final List<String> loggedEvents = new ArrayList<>();

    public static Answers getInstance() {
        return Fabric.getKit(Answers.class);
    }

    public void logCustom(CustomEvent event) {
        if (event == null) throw new NullPointerException("event must not be null");
        record("custom", event.toString());
    }

    public void logContentView(ContentViewEvent event) {
        logPredefined(event);
    }

    public void logLogin(LoginEvent event) {
        logPredefined(event);
    }

    public void logSignUp(SignUpEvent event) {
        logPredefined(event);
    }

    public void logPurchase(PurchaseEvent event) {
        logPredefined(event);
    }

    public void logStartCheckout(StartCheckoutEvent event) {
        logPredefined(event);
    }

    private void logPredefined(PredefinedEvent event) {
        if (event == null) throw new NullPointerException("event must not be null");
        record(event.getPredefinedType(), event.toString());
    }

    private synchronized void record(String type, String description) {
        loggedEvents.add(description);
        Log.d(TAG, "Logged " + type + " event: " + description);
    }

    /** Stand-in only: every event logged so far, as text, oldest first. */
    public synchronized List<String> getLoggedEvents() {
        return Collections.unmodifiableList(new ArrayList<>(loggedEvents));
    }

    @Override
    public String getIdentifier() {
        return "com.crashlytics.sdk.android:answers";
    }

    @Override
    public String getVersion() {
        return "1.4.7";
    }
}
