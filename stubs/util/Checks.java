// Stand-in for the argument checks of the Proximity Beacon API client the beacon2 models come with
// (outside code, not served): notNull throws NullPointerException with the message on null.
package util;

public final class Checks {
    private Checks() {
    }

    public static <T> T notNull(T value, String message) {
        if (value == null)
            throw new NullPointerException(message);
        return value;
    }
}
