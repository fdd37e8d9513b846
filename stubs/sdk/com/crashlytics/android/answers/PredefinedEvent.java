// Stand-in for com.crashlytics.android.answers.PredefinedEvent (Answers 1.4): an event of a built-in
// type, with its predefined attributes besides the custom ones.
package com.crashlytics.android.answers;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class PredefinedEvent<T extends PredefinedEvent> extends AnswersEvent<T> {

    final Map<String, Object> predefinedAttributes = new LinkedHashMap<>();

    abstract String getPredefinedType();

    @SuppressWarnings("unchecked")
    T putPredefined(String key, Object value) {
        put(predefinedAttributes, key, value instanceof String ? limit((String) value) : value);
        return (T) this;
    }

    @Override
    public String toString() {
        return "{type:\"" + getPredefinedType() + "\", predefinedAttributes:" + predefinedAttributes
                + ", customAttributes:" + customAttributes + "}";
    }
}
