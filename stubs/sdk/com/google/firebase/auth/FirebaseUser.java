// Stand-in for com.google.firebase.auth.FirebaseUser (firebase-auth 11.x): the signed-in user.
package com.google.firebase.auth;

public abstract class FirebaseUser {

    public abstract String getUid();

    public abstract boolean isAnonymous();
}
