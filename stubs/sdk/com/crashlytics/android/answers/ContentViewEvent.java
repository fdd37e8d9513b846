// Stand-in for com.crashlytics.android.answers.ContentViewEvent (Answers 1.4).
package com.crashlytics.android.answers;

public class ContentViewEvent extends PredefinedEvent<ContentViewEvent> {

    public ContentViewEvent putContentId(String contentId) {
        return putPredefined("contentId", contentId);
    }

    public ContentViewEvent putContentName(String contentName) {
        return putPredefined("contentName", contentName);
    }

    public ContentViewEvent putContentType(String contentType) {
        return putPredefined("contentType", contentType);
    }

    @Override
    String getPredefinedType() {
        return "contentView";
    }
}
