package com.seltetor.cheetahdirectoryandroidlib.fragment;

import android.content.Context;
import com.seltetor.cheetahdirectoryandroidlib.DCApplication;
import com.seltetor.cheetahdirectoryandroidlib.R;
import com.seltetor.cheetahdirectoryandroidlib.utils.AnalyticsHelper;
import com.seltetor.cheetahdirectoryandroidlib.utils.CheetahException;
import events.DirectoryEvent;
import preferences.PreferencesManager;
import preferences.SessionManager;
import state.NonConfigurationState;

/**
 * Base class for the directory activation process
 */
public abstract class CheetahDirectoryFragment extends WizardStepFragment {

    protected boolean isStaging = false;
    protected boolean isDcMode = false;

    PreferencesManager settings = new PreferencesManager();


    /**
     * Shows the progress dialog and runs the directory (login request) task for the given token
     * on the host
     *
     * @param tokenValue The tokenized value
     */
    private void submitMessage(String tokenValue) {

        showProgressDialog();
        try {
            SessionManager.initialize(getLifecycleActivity());
        } catch (CheetahException e) {
            e.printStackTrace();
        }
        String result = getTokenProvider().getValue();
        DirectoryEvent directoryEvent = new DirectoryEvent(getName(), tokenValue, result);
        controller.startTask(directoryEvent);

        AnalyticsHelper.logEvent(getResultHandler());
    }


    /**
     * The specific event type to fire
     *
     * @return The analytics event type
     */
    protected abstract AnalyticsHelper.EventType getResultHandler();

    /**
     * Provides the activation method whose value is submitted
     *
     * @return The Activation method
     */
    protected abstract PreferencesManager.ActivationMethod getTokenProvider();

    /**
     * Provides the text to activate
     *
     * @return The text for token generation
     */
    protected abstract String getPendingText();

    @Override
    protected void loadNonConfigurationData(NonConfigurationState savedState) {
        super.loadNonConfigurationData(savedState);

        isStaging = savedState.staging;
        isDcMode = savedState.dcMode;
    }

    @Override
    protected void onNextClicked() {
        String pendingString = getPendingText();

        // Null or whitespace-only text submits nothing and leaves both flags unchanged.
        if (pendingString != null && pendingString.trim().length() != 0) {

            // "##STG" matches anywhere and every occurrence is removed; when present, the "##000"
            // check below is skipped.
            if (pendingString.contains("##STG")) {
                pendingString = pendingString.replace("##STG", "");
                isStaging = true;
            } else if (pendingString.endsWith("##000")) {
                pendingString = pendingString.replace("##000", "");
                isStaging = true;
            } else {
                isStaging = false;
            }

            // Checks the text after the staging marker is removed; "##DC" itself is not stripped
            // and stays in the submitted value.
            if (pendingString.contains("##DC") ||
                    pendingString.contains(DCApplication.getInstance2().getBaseUrl())) {
                isDcMode = true;
            } else {
                isDcMode = false;
            }
            // Both flags are saved before the task runs.
            settings.setTmpDcState(isDcMode);
            settings.setTmpStgState(isStaging);


            submitMessage(pendingString);
        }


    }

    @Override
    protected NonConfigurationState packNonConfigurationData() {
        NonConfigurationState packedState = super.packNonConfigurationData();

        // Must mirror loadNonConfigurationData so both flags survive a configuration change.
        packedState.staging = isStaging;
        packedState.dcMode = isDcMode;
        return packedState;
    }

    @Override
    public void onInfoDialogOkClick(boolean exitApp) {
        // A false argument does nothing.
        if (exitApp) {
            infoShown = false;
            onExtraCleanup();
            controller2.hideDetailLoading();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        getLifecycleActivity().getSharedPreferences("CheetahDirectoryPrefs", Context.MODE_PRIVATE);
    }

    @Override
    protected int getProgressMessageId() {
        return R.string.register_waiting;
    }

}
