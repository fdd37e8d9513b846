// Stand-in for com.google.android.gms.appindexing.Action (play-services-appindexing 9.x/10.x): a user
// action on a Thing (e.g. http://schema.org/ViewAction), reported through AppIndex.AppIndexApi.
package com.google.android.gms.appindexing;

import android.os.Bundle;

public final class Action extends Thing {

    public static final String TYPE_VIEW = "http://schema.org/ViewAction";
    public static final String STATUS_TYPE_ACTIVE = "http://schema.org/ActiveActionStatus";
    public static final String STATUS_TYPE_COMPLETED = "http://schema.org/CompletedActionStatus";
    public static final String STATUS_TYPE_FAILED = "http://schema.org/FailedActionStatus";

    private Action(Bundle properties) {
        super(properties);
    }

    public static final class Builder extends Thing.Builder {
        public Builder(String actionType) {
            setType(actionType);
        }

        public Builder setObject(Thing thing) {
            if (thing == null) throw new NullPointerException("object");
            properties.putBundle("object", new Bundle(thing.properties));
            return this;
        }

        public Builder setActionStatus(String actionStatus) {
            return (Builder) put("actionStatus", actionStatus);
        }

        @Override
        public Action build() {
            // Only the object is checked here, whereas the SDK's build also fails when the object
            // has no name or no URL.
            if (!properties.containsKey("object")) {
                throw new IllegalStateException("setObject is required before calling build().");
            }
            return new Action(new Bundle(properties));
        }
    }
}
