// Stand-in for com.google.firebase.messaging.FirebaseMessaging (Firebase 11.x): topic subscriptions.
// Topic names are checked as FCM checks them ("/topics/" prefix dropped, [a-zA-Z0-9-_.~%]{1,900});
// the subscriptions are written to the Android log and kept in the app's preferences (getSubscribedTopics).
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.firebase.FirebaseApp;

import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Pattern;

public class FirebaseMessaging {

    static final String TAG = "FirebaseMessaging";
    private static final String PREFS = "com.google.firebase.messaging.topics";
    private static final String TOPICS_KEY = "topics";
    private static final Pattern TOPIC_NAME = Pattern.compile("[a-zA-Z0-9-_.~%]{1,900}");
    private static FirebaseMessaging instance;

    private final SharedPreferences prefs;

    private FirebaseMessaging(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging(FirebaseApp.getInstance().getApplicationContext());
        }
        return instance;
    }

    public void subscribeToTopic(String topic) {
        String name = checkTopic(topic, "subscribeToTopic");
        synchronized (this) {
            Set<String> topics = new TreeSet<>(prefs.getStringSet(TOPICS_KEY, Collections.<String>emptySet()));
            topics.add(name);
            // Only this local set changes; unlike FCM, nothing is sent to the servers, so no topic
            // messages arrive because of the subscription.
            prefs.edit().putStringSet(TOPICS_KEY, topics).apply();
        }
        Log.d(TAG, "Subscribed to topic " + name);
    }

    public void unsubscribeFromTopic(String topic) {
        String name = checkTopic(topic, "unsubscribeFromTopic");
        synchronized (this) {
            Set<String> topics = new TreeSet<>(prefs.getStringSet(TOPICS_KEY, Collections.<String>emptySet()));
            topics.remove(name);
            prefs.edit().putStringSet(TOPICS_KEY, topics).apply();
        }
        Log.d(TAG, "Unsubscribed from topic " + name);
    }

    /** Stand-in only: the topics this app instance is subscribed to. */
    public synchronized Set<String> getSubscribedTopics() {
        return Collections.unmodifiableSet(new TreeSet<>(prefs.getStringSet(TOPICS_KEY, Collections.<String>emptySet())));
    }

    private static String checkTopic(String topic, String method) {
        if (topic != null && topic.startsWith("/topics/")) {
            Log.w(TAG, "Format /topics/topic-name is deprecated. Only 'topic-name' should be used in " + method + ".");
            topic = topic.substring("/topics/".length());
        }
        if (topic == null || !TOPIC_NAME.matcher(topic).matches()) {
            throw new IllegalArgumentException("Invalid topic name: " + topic
                    + " does not match the allowed format [a-zA-Z0-9-_.~%]{1,900}");
        }
        return topic;
    }
}
