/*
 * Stand-in for Firebase Auth (phone sign-in), a sign-in service that cannot be had here: plain,
 * not rebuilt. verifyPhoneNumber "sends" a fresh random 6-digit code for the number: it writes the
 * text message the user would receive to the log (tag SMS) and calls onCodeSent on the main
 * thread; a number with fewer than 10 digits gets onVerificationFailed instead. Signing in with
 * getCredential(verificationId, code) succeeds only with the code sent for that id.
 */
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class PhoneAuthProvider {

    private static final Map<String, String> SENT = new ConcurrentHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    public static void verifyPhoneNumber(PhoneAuthOptions options) {
        Handler mainThread = new Handler(Looper.getMainLooper());
        if (options.phoneNumber == null || options.phoneNumber.replaceAll("\\D", "").length() < 10) {
            mainThread.post(() -> options.callbacks.onVerificationFailed(
                    new FirebaseAuthInvalidCredentialsException("Invalid phone number: " + options.phoneNumber)));
            return;
        }
        String verificationId = UUID.randomUUID().toString();
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        SENT.put(verificationId, code);
        Log.i("SMS", "To " + options.phoneNumber + ": " + code + " is your verification code.");
        mainThread.post(() -> options.callbacks.onCodeSent(verificationId, new ForceResendingToken()));
    }

    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    static String sentCode(String verificationId) {
        return verificationId == null ? null : SENT.get(verificationId);
    }

    public static class ForceResendingToken {
    }

    public abstract static class OnVerificationStateChangedCallbacks {

        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }
    }
}
