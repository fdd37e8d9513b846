// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInAccount (play-services-auth 11.x-16.x):
// the account a Google sign-in returned, with what the sign-in options asked for.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

public class GoogleSignInAccount {

    private final String id;
    private final String idToken;
    private final String email;
    private final String displayName;
    private final String givenName;
    private final String familyName;
    private final Uri photoUrl;

    /**
     * This constructor is public in the stub, whereas the SDK has no public constructor and makes
     * accounts only through sign-in.
     */
    public GoogleSignInAccount(String id, String idToken, String email, String displayName, String givenName,
                               String familyName, Uri photoUrl) {
        this.id = id;
        this.idToken = idToken;
        this.email = email;
        this.displayName = displayName;
        this.givenName = givenName;
        this.familyName = familyName;
        this.photoUrl = photoUrl;
    }

    public String getId() {
        return id;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getGivenName() {
        return givenName;
    }

    public String getFamilyName() {
        return familyName;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }
}
