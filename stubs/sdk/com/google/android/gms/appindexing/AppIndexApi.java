// Stand-in for com.google.android.gms.appindexing.AppIndexApi (play-services-appindexing 9.x/10.x).
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public interface AppIndexApi {

    /** Reports that the user started the action; runs once the client is connected. */
    PendingResult<Status> start(GoogleApiClient client, Action action);

    /** Reports that the user ended the action; runs once the client is connected. */
    PendingResult<Status> end(GoogleApiClient client, Action action);
}
