// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInOptions (play-services-auth 11.x-16.x):
// what a Google sign-in asks for (e-mail, profile, an ID token for a server client id).
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Api;

public class GoogleSignInOptions implements Api.ApiOptions.Optional {

    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new Builder().requestId().requestProfile().build();

    private final boolean requestEmail;
    private final boolean requestProfile;
    private final String serverClientId;

    private GoogleSignInOptions(boolean requestEmail, boolean requestProfile, String serverClientId) {
        this.requestEmail = requestEmail;
        this.requestProfile = requestProfile;
        this.serverClientId = serverClientId;
    }

    public boolean isEmailRequested() {
        return requestEmail;
    }

    public boolean isProfileRequested() {
        return requestProfile;
    }

    /** The server client id an ID token is requested for, or null when none is. */
    public String getServerClientId() {
        return serverClientId;
    }

    public static final class Builder {
        private boolean requestEmail;
        private boolean requestProfile;
        private String serverClientId;

        public Builder() {
        }

        public Builder(GoogleSignInOptions options) {
            this.requestEmail = options.requestEmail;
            this.requestProfile = options.requestProfile;
            this.serverClientId = options.serverClientId;
        }

        /**
         * This does nothing here because the stub keeps no scopes, whereas the SDK adds the openid
         * scope.
         */
        public Builder requestId() {
            return this;
        }

        public Builder requestEmail() {
            requestEmail = true;
            return this;
        }

        public Builder requestProfile() {
            requestProfile = true;
            return this;
        }

        public Builder requestIdToken(String serverClientId) {
            if (serverClientId == null || serverClientId.isEmpty()) {
                throw new IllegalArgumentException("given client id cannot be empty");
            }
            if (this.serverClientId != null && !this.serverClientId.equals(serverClientId)) {
                throw new IllegalArgumentException("two different server client ids provided");
            }
            this.serverClientId = serverClientId;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(requestEmail, requestProfile, serverClientId);
        }
    }
}
