package model;

import state.ActivityState;
import state.RegistrationStage;

/**
 * Retained state of the entry activity: wizard stage, update check and progress dialog.
 */
public class Recognizer extends ActivityState {
    public boolean pendingUpdate;
    public RegistrationStage stage;
    public boolean progressVisible;
    public boolean isRegistering;
}
