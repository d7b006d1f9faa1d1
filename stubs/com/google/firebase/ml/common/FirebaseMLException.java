// Stand-in for com.google.firebase.ml.common.FirebaseMLException (legacy Firebase ML Kit, not on the
// class path): a failure of an ML Kit detector.
package com.google.firebase.ml.common;

public class FirebaseMLException extends Exception {
    public FirebaseMLException(String message, Throwable cause) {
        super(message, cause);
    }
}
