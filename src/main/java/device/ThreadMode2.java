/*
 * Two constants, BACKGROUND and FOREGROUND, with no fields or behaviour.
 */
package device;

public enum ThreadMode2 {

    BACKGROUND,
    FOREGROUND;

}
