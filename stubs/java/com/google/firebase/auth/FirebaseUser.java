/*
 * Stand-in for Firebase Auth (phone sign-in), a sign-in service that cannot be had here: plain,
 * not rebuilt. See PhoneAuthProvider.java for what it does.
 */
package com.google.firebase.auth;

public class FirebaseUser {
}
