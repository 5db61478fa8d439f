/*
 * Stand-in for Firebase Auth (phone sign-in), a sign-in service that cannot be had here: plain,
 * not rebuilt. See PhoneAuthProvider.java for what it does.
 */
package com.google.firebase.auth;

/**
 * A verification id with the code the user typed for it.
 */
public class PhoneAuthCredential {

    final String verificationId;
    final String smsCode;

    PhoneAuthCredential(String verificationId, String smsCode) {
        this.verificationId = verificationId;
        this.smsCode = smsCode;
    }
}
