/*
 * Stand-in for Firebase Auth (phone sign-in), a sign-in service that cannot be had here: plain,
 * not rebuilt. See PhoneAuthProvider.java for what it does.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /**
     * Succeeds only with the code that was sent for the credential's verification id.
     */
    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        String sent = PhoneAuthProvider.sentCode(credential.verificationId);
        if (sent == null || !sent.equals(credential.smsCode))
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("The SMS verification code is invalid."));
        FirebaseUser user = new FirebaseUser();
        return Tasks.forResult(() -> user);
    }
}
