// Stand-in for io.fabric.sdk.android.Kit (Fabric 1.4): a component (Crashlytics, Answers) that Fabric.with starts.
package io.fabric.sdk.android;

import android.content.Context;

public abstract class Kit<Result> {

    private Context context;

    public abstract String getIdentifier();

    public abstract String getVersion();

    public Context getContext() {
        return context;
    }

    void attach(Context context) {
        this.context = context;
    }
}
