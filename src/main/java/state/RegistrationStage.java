package state;

/**
 * The two steps of the sign-in wizard: ask for a login code, then enter it.
 */
public enum RegistrationStage {
    Registration,
    Activation
}
