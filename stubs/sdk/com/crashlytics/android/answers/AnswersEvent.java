// Stand-in for com.crashlytics.android.answers.AnswersEvent (Answers 1.4): an event's custom attributes
// (at most 20; keys and string values cut to 100 characters, as Answers does).
package com.crashlytics.android.answers;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class AnswersEvent<T extends AnswersEvent> {

    static final int MAX_ATTRIBUTES = 20;
    static final int MAX_STRING_LENGTH = 100;

    final Map<String, Object> customAttributes = new LinkedHashMap<>();

    static String limit(String value) {
        return value != null && value.length() > MAX_STRING_LENGTH ? value.substring(0, MAX_STRING_LENGTH) : value;
    }

    @SuppressWarnings("unchecked")
    public T putCustomAttribute(String key, String value) {
        put(customAttributes, key, limit(value));
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T putCustomAttribute(String key, Number value) {
        put(customAttributes, key, value);
        return (T) this;
    }

    static void put(Map<String, Object> attributes, String key, Object value) {
        if (key == null || value == null) {
            android.util.Log.w(Answers.TAG, "Answers attribute with null key or value dropped: " + key);
            return;
        }
        if (!attributes.containsKey(key) && attributes.size() >= MAX_ATTRIBUTES) {
            android.util.Log.w(Answers.TAG, "Limit of " + MAX_ATTRIBUTES + " attributes reached, dropped " + key);
            return;
        }
        attributes.put(limit(key), value);
    }

    public Map<String, Object> getCustomAttributes() {
        return new LinkedHashMap<>(customAttributes);
    }
}
