// Stand-in for com.google.android.gms.appindexing.AppIndex (play-services-appindexing 9.x/10.x). There is
// no Google index here: each action reported through AppIndexApi (once its client is connected, as the
// real API runs it) is written to the Android log and kept in memory (getReportedActions).
package com.google.android.gms.appindexing;

import android.util.Log;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AppIndex {

    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("AppIndex.API");

    private static final String TAG = "AppIndex";
    private static final List<String> REPORTED = new ArrayList<>();

    public static final AppIndexApi AppIndexApi = new AppIndexApi() {
        @Override
        public PendingResult<Status> start(GoogleApiClient client, Action action) {
            return client.enqueue(new Report("start", action));
        }

        @Override
        public PendingResult<Status> end(GoogleApiClient client, Action action) {
            return client.enqueue(new Report("end", action));
        }
    };

    private AppIndex() {
    }

    /** Stand-in only: the actions reported so far ("start ..."/"end ..."), oldest first. */
    public static List<String> getReportedActions() {
        synchronized (REPORTED) {
            return Collections.unmodifiableList(new ArrayList<>(REPORTED));
        }
    }

    private static final class Report extends BasePendingResult<Status> {
        private final String what;
        private final Action action;

        Report(String what, Action action) {
            if (action == null) throw new NullPointerException("action");
            this.what = what;
            this.action = action;
        }

        @Override
        protected Status run() {
            synchronized (REPORTED) {
                REPORTED.add(what + " " + action);
            }
            Log.d(TAG, what + " " + action);
            return Status.RESULT_SUCCESS;
        }

        @Override
        protected Status createFailedResult(Status status) {
            return status;
        }
    }
}
