// Part of the stand-in for Google sign-in (play-services-auth 11.x-16.x; see SignInHubActivity): the
// object behind Auth.GoogleSignInApi. It remembers the account signed in to this app until signOut or
// revokeAccess.
package com.google.android.gms.auth.api.signin.internal;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

public final class GoogleSignInApiImpl implements GoogleSignInApi {

    /**
     * The account is kept only in memory for this process, whereas the SDK stores it in the app's
     * storage so it survives a restart.
     */
    private GoogleSignInAccount signedIn;

    @Override
    public Intent getSignInIntent(GoogleApiClient client) {
        GoogleSignInOptions options = client.getApiOptions(Auth.GOOGLE_SIGN_IN_API);
        if (options == null) options = GoogleSignInOptions.DEFAULT_SIGN_IN;
        Intent intent = new Intent(SignInHubActivity.ACTION_SIGN_IN);
        intent.setClass(client.getContext(), SignInHubActivity.class);
        intent.putExtra(SignInHubActivity.EXTRA_REQUEST_EMAIL, options.isEmailRequested());
        intent.putExtra(SignInHubActivity.EXTRA_REQUEST_PROFILE, options.isProfileRequested());
        if (options.getServerClientId() != null) {
            intent.putExtra(SignInHubActivity.EXTRA_SERVER_CLIENT_ID, options.getServerClientId());
        }
        return intent;
    }

    @Override
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null || !data.hasExtra(SignInHubActivity.EXTRA_STATUS)) {
            return null;
        }
        int code = data.getIntExtra(SignInHubActivity.EXTRA_STATUS, GoogleSignInStatusCodes.SIGN_IN_FAILED);
        if (code != GoogleSignInStatusCodes.SUCCESS) {
            return new GoogleSignInResult(null, new Status(code));
        }
        String photo = data.getStringExtra(SignInHubActivity.EXTRA_PHOTO_URL);
        GoogleSignInAccount account = new GoogleSignInAccount(
                data.getStringExtra(SignInHubActivity.EXTRA_ID),
                data.getStringExtra(SignInHubActivity.EXTRA_ID_TOKEN),
                data.getStringExtra(SignInHubActivity.EXTRA_EMAIL),
                data.getStringExtra(SignInHubActivity.EXTRA_DISPLAY_NAME),
                data.getStringExtra(SignInHubActivity.EXTRA_GIVEN_NAME),
                data.getStringExtra(SignInHubActivity.EXTRA_FAMILY_NAME),
                photo != null ? Uri.parse(photo) : null);
        synchronized (this) {
            signedIn = account;
        }
        return new GoogleSignInResult(account, Status.RESULT_SUCCESS);
    }

    @Override
    public PendingResult<Status> signOut(GoogleApiClient client) {
        return client.enqueue(new SignOutCall());
    }

    @Override
    public PendingResult<Status> revokeAccess(GoogleApiClient client) {
        // This does the same as signOut here and clears only the remembered account, whereas the
        // SDK also revokes the app's access on Google's side, so the next sign-in asks for consent
        // again.
        return client.enqueue(new SignOutCall());
    }

    private final class SignOutCall extends BasePendingResult<Status> {
        @Override
        protected Status run() {
            synchronized (GoogleSignInApiImpl.this) {
                signedIn = null;
            }
            return Status.RESULT_SUCCESS;
        }

        @Override
        protected Status createFailedResult(Status status) {
            return status;
        }
    }
}
