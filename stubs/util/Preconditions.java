// Stand-in for the Estimote core SDK 1.x internal preconditions (renamed, not on Maven Central):
// checkNotNull throws NullPointerException with the message on null.
package util;

public final class Preconditions {
    private Preconditions() {
    }

    public static <T> T checkNotNull(T reference, String message) {
        if (reference == null)
            throw new NullPointerException(message);
        return reference;
    }
}
