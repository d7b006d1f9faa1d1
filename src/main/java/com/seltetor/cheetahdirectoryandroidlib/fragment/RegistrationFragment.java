/*
 * Runs a sign-in request screen where the user enters either an email address or a phone number.
 * Focusing a field sets loginType and clears the other field, so only one identifier is sent. The
 * next button, the keyboard's next action and the Enter or D-pad center keys all lead to
 * onNextClicked, which copies the text into registrationData before the base class continues. The
 * Registration result comes back through onTaskCompleted to handleRegistrationResult, which
 * updates stored state flags on success or builds an error message, then shows an info dialog. The
 * get-started button sets submitRequested, so a failed submission opens the get-started page
 * instead of the error dialog.
 */
package com.seltetor.cheetahdirectoryandroidlib.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.seltetor.cheetahdirectoryandroidlib.DCApplication;
import com.seltetor.cheetahdirectoryandroidlib.R;
import com.seltetor.cheetahdirectoryandroidlib.utils.AnalyticsHelper;
import com.seltetor.cheetahdirectoryandroidlib.utils.AnalyticsHelper.EventType;

import app.launcher.AppUtils;
import helpers.ButtonColorWatcher;
import api.ApiResponse;
import tasks.RegistrationResult;
import tasks.TaskResult;
import preferences.PreferencesManager;
import preferences.PreferencesManager.ActivationMethod;
import state.FragmentType;
import state.NonConfigurationState;

public class RegistrationFragment extends CheetahDirectoryFragment implements View.OnFocusChangeListener, View.OnKeyListener {

    protected ActivationMethod loginType;
    protected PreferencesManager registrationData;
    private EditText emailField;
    private EditText phoneField;
    /**
     * True while a submission started from the get-started button is pending; it is cleared on
     * success, when offline, or when the page is opened.
     */
    boolean submitRequested;
    protected String message;
    protected boolean hasError;


    public RegistrationFragment() {
        super();

        // Email is the login type until the phone field gains focus.
        this.loginType = ActivationMethod.EMAIL;
        registrationData = new PreferencesManager();
        submitRequested = false;
    }

    private void openGetStartedPage() {
        try {
            final Intent i = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(this.getResources()
                    .getString(R.string.registration_get_started_address)));
            // The page opens only while the fragment is attached; if no app can handle the
            // address, a toast is shown.
            if (getLifecycleActivity() != null) {
                startActivity(i);
            }
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getLifecycleActivity(), R.string.no_activity, Toast.LENGTH_LONG).show();
        }
    }

    private void hideKeyboard(View target) {
        final InputMethodManager imm = (InputMethodManager) getLifecycleActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(target.getWindowToken(), 0);
    }

    private void tintIcons() {
        // Tinting icons
        int[] attrs = new int[]{R.attr.regIconsColor};
        // Reads the theme's regIconsColor as a resource id, or -1 if the theme does not define it;
        // the TypedArray must be recycled after reading.
        TypedArray ta = getLifecycleActivity().getTheme().obtainStyledAttributes(attrs);
        int iconsColor = ta.getResourceId(0, -1);
        ta.recycle();

        PorterDuff.Mode mode = PorterDuff.Mode.SRC_ATOP;

        int retColor = DCApplication.getColorResource(iconsColor);
        ImageView iv_envelope = (ImageView) getView().findViewById(R.id.envelope);
        ImageView iv_phone = (ImageView) getView().findViewById(R.id.phone);

        // SRC_ATOP paints the color only where each icon already has pixels, so the icons keep
        // their shapes.
        iv_envelope.getDrawable().setColorFilter(retColor, mode);
        iv_phone.getDrawable().setColorFilter(retColor, mode);
    }

    @Override
    protected void setupListeners(NonConfigurationState nonConfigurationState) {
        super.setupListeners(nonConfigurationState);
        emailField = (EditText) getView().findViewById(R.id.edit_email);
        phoneField = (EditText) getView().findViewById(R.id.edit_phone);

        Button getStartedBt = (Button) getView().findViewById(R.id.get_started);

        // When notifications are disabled, the not-registered text and the get-started frame are
        // hidden.
        if (!DCApplication.instance.isNotificationsEnabled()) {
            getView().findViewById(R.id.not_registered_text).setVisibility(View.GONE);
            getView().findViewById(R.id.get_started_frame).setVisibility(View.GONE);
        }

        if (getStartedBt != null) {
            getStartedBt.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (nextButton == null)
                        return;

                    // With a clickable next button, get-started submits like next but flags the
                    // submission; otherwise it only opens the page.
                    if (nextButton.isClickable()) {
                        submitRequested = true;
                        onNextClicked();
                    } else {
                        // Just open browser with a get started page
                        triggerGetStarted(RegistrationFragment.this);
                    }
                }
            });
        }

        emailField.setOnFocusChangeListener(this);
        phoneField.setOnFocusChangeListener(this);
        emailField.setOnKeyListener(this);
        phoneField.setOnKeyListener(this);

        emailField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (nextButton == null)
                    return false;

                boolean handled = false;

                // The next action is reported as handled even when the button is not clickable, so
                // the keyboard's default next handling never runs for this field.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    if (nextButton.isClickable()) {
                        InputMethodManager imm = (InputMethodManager) getLifecycleActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(emailField.getWindowToken(), 0);
                        onNextClicked();
                    }
                    handled = true;
                }

                return handled;
            }
        });

        phoneField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (nextButton == null)
                    return false;

                boolean handled = false;

                // Same handling as the email field, using the phone field's window token.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    if (nextButton.isClickable()) {
                        InputMethodManager imm = (InputMethodManager) getLifecycleActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(phoneField.getWindowToken(), 0);
                        onNextClicked();
                    }
                    handled = true;
                }
                return handled;
            }
        });

        // Each field gets a ButtonColorWatcher bound to bt_next, with the application's phone or
        // email pattern.
        phoneField.addTextChangedListener(new ButtonColorWatcher(getLifecycleActivity(), R.id.bt_next, DCApplication.getInstance2().getPhonePattern()));
        emailField.addTextChangedListener(new ButtonColorWatcher(getLifecycleActivity(), R.id.bt_next, DCApplication.getInstance2().getEmailPattern()));
        tintIcons();
    }

    @Override
    protected void onNextClicked() {
        // When offline, a toast is shown and submitRequested is cleared, so a later failure is not
        // treated as a get-started submission; the base class is not called.
        if (!AppUtils.isConnected()) {
            FragmentActivity lifecycleActivity = getLifecycleActivity();
            if (lifecycleActivity != null) {
                Toast.makeText(lifecycleActivity, R.string.error_check_connection, Toast.LENGTH_LONG)
                        .show();
            }
            submitRequested = false;
            return;
        }

        // The field matching loginType supplies the text, and the other identifier is set to null,
        // so only one is stored.
        if (nextButton.isClickable()) {

            InputMethodManager imm = (InputMethodManager) getLifecycleActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (loginType == ActivationMethod.EMAIL) {
                String text = getPendingText();
                registrationData.setEmail(text);
                registrationData.setPhone(null);
                imm.hideSoftInputFromWindow(emailField.getWindowToken(), 0);
            } else {
                String text = getPendingText();
                registrationData.setPhone(text);
                registrationData.setEmail(null);
                imm.hideSoftInputFromWindow(phoneField.getWindowToken(), 0);
            }
        }

        // Reached whenever the device is online, even if the next button is not clickable.
        super.onNextClicked();
    }

    @Override
    protected ActivationMethod getTokenProvider() {
        return loginType;
    }

    @Override
    protected EventType getResultHandler() {
        // The analytics event follows the current login type.
        if (loginType.equals(ActivationMethod.PHONE)) {
            return EventType.LOGIN_BY_PHONE;
        }
        return EventType.LOGIN_BY_EMAIL;
    }

    @Override
    protected String getPendingText() {
        // Reads whichever field loginType selects.
        if (loginType.equals(ActivationMethod.PHONE)) {
            return phoneField.getText().toString();
        }
        return emailField.getText().toString();
    }

    @Override
    protected NonConfigurationState createStateWrapper() {
        return new NonConfigurationState();
    }

    protected EventType getFailedLoginType() {

        if (loginType.equals(ActivationMethod.PHONE)) {
            return EventType.LOGIN_BY_PHONE_FAILED;
        }

        return EventType.LOGIN_BY_EMAIL_FAILED;
    }

    protected void handleRegistrationResult(ApiResponse<Void> response, String email) {
        message = null;
        if (response.isSuccess()) {
            // On success the temporary STG and DC flags become the current ones, and the blank
            // flag records whether STG changed; for example temporary on and current off give
            // blank true and STG on.
            boolean isTmpSTGOn = registrationData.isTmpStgStateEnabled();
            boolean isSTGOn = registrationData.isStgStateEnabled();
            boolean isTmpDCOn = registrationData.isTmpDcStateEnabled();
            Log.d("STG_STATE", "isTMPSTGOn = " + isTmpSTGOn + " isSTGOn = " + isSTGOn);
            registrationData.setBlankFlag(isTmpSTGOn != isSTGOn);
            registrationData.setStgState(isTmpSTGOn);
            registrationData.setDcState(isTmpDCOn);

            // A message in the response is shown even on success; otherwise the default success
            // text is used.
            message = response.getErrorMessage();
            if (message == null) {
                message = getString(R.string.feed_registered_successfully);
            }

            hasError = false;
            submitRequested = false;
            hideProgressDialog(false);
            showInfoDialog(true, message);
        } else {
            // Check for the error code and retrieve proper string from the code

            hasError = true;
            // Without a message in the response, the unknown-error text is used.
            message = response.getErrorMessage();
            int code = response.getErrorCode();
            if (message == null) {
                message = getString(R.string.feed_parser_unknown_err);
            }
            EventType eventType = getFailedLoginType();
            AnalyticsHelper.logEvent(eventType);

            hideProgressDialog(false);
            if (submitRequested) {
                // Started from the get-started button: open the get-started page instead of showing the error
                submitRequested = false;
                openGetStartedPage();
                return;
            }

            // For example code -116 gives the connection-check text, 500 gives apache_down_msg
            // followed by AppUtils.getErrorDescription(500), and 42 keeps the response message.
            if (Math.abs(code) >= 100) {
                // Codes of 100 and above get a server message followed by the code's description

                if (code == -116) {
                    message = getString(R.string.error_check_connection);
                } else {
                    message = getString(R.string.apache_down_msg);
                    message += AppUtils.getErrorDescription(code);
                }
            }

            showInfoDialog(false, message);
        }
    }

    @Override
    public FragmentType getFragmentType() {
        return FragmentType.Registration;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_registration;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The null checks cover a view that was never set up; the references to the destroyed
        // views are dropped afterwards.
        if (emailField != null) {
            emailField.setOnFocusChangeListener(null);
        }
        if (phoneField != null) {
            phoneField.setOnFocusChangeListener(null);
        }

        emailField = null;
        phoneField = null;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Setting a field's text fires its TextWatchers, so clearing the other field and
        // re-setting the focused one make the bt_next watchers re-check against the focused field.
        if (v.getId() == R.id.edit_email && hasFocus) {
            phoneField.setText(null);
            emailField.setText(emailField.getText().toString());
            this.loginType = ActivationMethod.EMAIL;
        } else if (v.getId() == R.id.edit_phone && hasFocus) {
            emailField.setText(null);
            phoneField.setText(phoneField.getText().toString());
            this.loginType = ActivationMethod.PHONE;
        }
    }

    @Override
    public String getName() {
        return "RegistrationFragment";
    }

    @Override
    protected String getScreenName() {
        return "Login Request";
    }

    @Override
    public void onInfoDialogGetHelpClick() {
        // Opens the help address from resources, with the same toast when no app handles it.
        try {
            final Intent i = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(this.getResources()
                    .getString(R.string.registration_get_help_address)));                if (getLifecycleActivity() != null)
                startActivity(i);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getLifecycleActivity(), R.string.no_activity, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onKey(View keyView, int keyCode, KeyEvent event) {
        // Only a key-down of Enter or D-pad center triggers onNextClicked and is consumed; all
        // other keys pass on.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    onNextClicked();
                    return true;
            }
        }
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Re-setting each field's own text fires its TextWatchers, so the next button's state is
        // recomputed when the fragment starts.
        emailField.setText(emailField.getText());
        phoneField.setText(phoneField.getText());
    }

    @Override
    public void onUserSelected(int which) {
    }

    @Override
    public void onStop() {
        super.onStop();
        // The email field's window token is used to close the keyboard.
        hideKeyboard(emailField);
    }

    @Override
    public void onTaskCompleted(TaskResult result) {
        // Only Registration results are handled; all other types are ignored.
        switch (result.getType()) {
            case Registration:
                RegistrationResult regResult = (RegistrationResult) result;
                handleRegistrationResult(regResult.getResponse(), regResult.getMessage());
                break;
            default:
                break;
        }
    }

    @Override
    protected void onExtraCleanup() {
        // Empties both fields, firing their TextWatchers.
        emailField.setText(null);
        phoneField.setText(null);
    }

    /**
     * Lets the anonymous get-started listener reach the private openGetStartedPage.
     */
    static void triggerGetStarted(RegistrationFragment fragment) {
        fragment.openGetStartedPage();
    }
}
