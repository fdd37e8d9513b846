// Stand-in for com.google.firebase.auth.AuthResult (firebase-auth 11.x): the outcome of a sign-in.
package com.google.firebase.auth;

public interface AuthResult {
    FirebaseUser getUser();
}
