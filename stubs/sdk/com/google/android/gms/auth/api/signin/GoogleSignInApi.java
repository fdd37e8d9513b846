// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInApi (play-services-auth 11.x-16.x).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public interface GoogleSignInApi {

    String EXTRA_SIGN_IN_ACCOUNT = "signInAccount";

    /** The intent to start for result: it lets the user pick an account and returns the sign-in result. */
    Intent getSignInIntent(GoogleApiClient client);

    /** The result carried by the sign-in activity's result intent, or null when the intent carries none. */
    GoogleSignInResult getSignInResultFromIntent(Intent data);

    PendingResult<Status> signOut(GoogleApiClient client);

    PendingResult<Status> revokeAccess(GoogleApiClient client);
}
