/*
 * Runs the directory's main navigation screen and routes its events. Dialog buttons, sync
 * completions, picker results and comment-screen results go to the current page and the navigation
 * menu, while auto check-in and logout results arrive through handleTask. Fields are copied into a
 * NavigationState in captureState and read back in restoreState, which also counts live instances.
 * The resumed flag is set in onResume and cleared in onPause, and it decides whether a rate dialog
 * built in handleIntent is shown at once. The comments screen is started with request code 123,
 * and onActivityResult clears commentsOpen when it returns so another one can be opened.
 */
package com.seltetor.cheetahdirectoryandroidlib;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.SearchRecentSuggestions;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;

import com.seltetor.cheetahdirectoryandroidlib.dbarch.database.AppDatabase;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.AppSubItem;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.Group;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.RApplication;
import com.seltetor.cheetahdirectoryandroidlib.realmdata.AlertRM;
import com.seltetor.cheetahdirectoryandroidlib.service.SendUserDataIntentService;
import com.seltetor.cheetahdirectoryandroidlib.sync.SyncHelper;
import com.filestack.Config;
import com.filestack.android.FilestackPicker;
import com.filestack.android.Selection;
import com.orhanobut.logger.CustomCSVFormatStrategy;

import tasks.SignOutTask;

import types.UploadType;

import app.launcher.CustomTabsHelper;
import app.launcher.ErrorLogger;

import states.NavigationState;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import dialogs.InfoDialogFragment;
import dialogs.FragmentType;
import dialogs.ColorResolver;
import dialogs.ContactAndPropsHandler;
import dialogs.SimpleDialog;
import dialogs.TermsDialogFragment;

import app.alerts.AlertPopupManager;
import app.alerts.AlertDialogFragment;
import app.alerts.HomePageFragment;

import listeners.DialogDismissListener;
import listeners.FragmentCallbacks;
import listeners.FragmentHostCallbacks;
import listeners.NamedStateProvider;
import listeners.TaskCallbacks;

import state.DialogType;
import state.FragmentState;

import rating.RateDialog;

import tasks.TaskResult;

/**
 * Host for the directory's main screens. Most dialog, sync and picker events are passed on to
 * the current page (mCurrentPage) or the navigation menu (mNavMenu), and those forwards are
 * null-checked because either may be unset.
 */
public class NavigationActivity extends PushNotificationsAwareActivity<NavigationState,FragmentState>
        implements RateDialog.RateListener, DialogDismissListener, ColorResolver.ColorListener,
        SimpleDialog.ButtonListener, ContactAndPropsHandler.ContactListener,
        FragmentType.Listener, AlertDialogFragment.AlertActionListener{

    /**
     * Guards activeCount, which is static and changed only through the synchronized helpers below.
     * restoreState raises it, and onDestroy lowers it.
     */
    private static final Object countLock = new Object();
    // number of live NavigationActivity instances
    private static int activeCount;
    /**
     * Built by showRateDialog, both when a first entrance arrives and when a visible dialog is
     * restored. It stays null until then, so each use outside those two paths checks it first.
     */
    private RateDialog rateDialog;

    /**
     * Both lists are only carried across recreation, through captureState and restoreState.
     */
    private List<Object> savedItems;
    private List<Group> groups;
    /**
     * commentsOpen blocks a second openComments until the comments result comes back.
     * infoDialogShown and dialogDismissed stop onStart from showing the info dialog again in this
     * instance. dialogDismissed is not written to the saved state, so it starts as false again
     * after recreation.
     */
    private boolean infoDialogShown = false, dialogDismissed = false, resumed = false, commentsOpen = false;

    /**
     * Used by getName, which also names the SignOutTask queued in onSignOut.
     */
    public static String defaultName(){
        return "NavigationActivity";
    }

    public static void decrementActiveCount() {
        synchronized (countLock) {
            activeCount--;
        }
    }

    /**
     * Reads under the same lock as the writers, so a caller on any thread sees the latest count.
     */
    public static int getActiveCount() {
        synchronized (countLock) {
            return activeCount;
        }
    }

    public static void incrementActiveCount() {
        synchronized (countLock) {
            activeCount++;
        }
    }

    @Override
    public void onSyncStarted() {
    }

    /**
     * Only the navigation menu is reloaded here; the current page is not told.
     */
    @Override
    public void onSyncFinished() {
        if (mNavMenu != null)
            mNavMenu.reload();
    }

    /**
     * On success the shared static token is cleared, the entry screen is started and this activity
     * finishes. refreshAfterSync runs whether or not the sign-out succeeded.
     */
    private void handleLogout(TaskResult result){
        if (result.isSuccessful()){
            BaseCheetahHostActivity.token = null;
            startActivity(new Intent(getApplicationContext(),DirectoryEntryPoint.class));
            finish();
        }
        refreshAfterSync();
    }

    /**
     * Despite its name, this only builds and configures a new dialog, replacing any earlier
     * reference; callers decide whether to show it. The literal text %1$s in the message is
     * replaced with the app label from labelRes. This is plain text substitution, so any other
     * format specifiers stay as written.
     */
    private void showRateDialog() {
        rateDialog = new RateDialog(this);
        rateDialog.setPadding(8, 0, 8, 0);
        rateDialog.setCancelable(true);
        rateDialog.setListener(this);

        String message = getString(R.string.rate_dialog_message).replace("%1$s",
                getString(getApplicationInfo().labelRes));

        rateDialog.setMessage(message);
        rateDialog.setTitle(getString(R.string.rate_dialog_title));
        rateDialog.setPositiveButtonText(getString(R.string.rate_positive_btn));
    }

    /**
     * The flag is set before the fragment is shown, so a later onStart in this instance skips it.
     * The tag "infoDialog" identifies the fragment in the fragment manager.
     */
    private void showInfoDialog(){
        infoDialogShown = true;
        new InfoDialogFragment().show(getSupportFragmentManager(), "infoDialog");
    }

    /**
     * commentsOpen is set first to stop a double launch. It is reset on each early exit: when the
     * item has no loaded application, or when no external user id exists for this contact in that
     * group. In the second case a wait toast appears only if a sync is running; otherwise the
     * method returns silently.
     */
    @Override
    public void openComments(AppSubItem item) {
        if (commentsOpen) return;
        commentsOpen = true;
        Intent intent = new Intent(this, com.seltetor.cheetahdirectoryandroidlib.CommentsHostActivity.class);
        intent.putExtra("filebucket_item_id",item.getFilebucket_item_id());

        final RApplication app = item.getPostLoadedApplication();
        if (app == null) {
            commentsOpen = false;
            return;
        }
        // Looks up the current contact's external id for the application's group in the local
        // database. A null or empty result means no id is stored yet.
        final String uid = AppDatabase.shared().groupMemberModel().getExtUserId(getCurrentContactId(), app.getGroupId());
        if (TextUtils.isEmpty(uid)){
            commentsOpen = false;
            if (SyncHelper.isSyncing(this)){
                Toast.makeText(this, R.string.sync_please_wait, Toast.LENGTH_LONG).show();
            }
        } else {
            // CommentsHostActivity reads the id as a String.
            intent.putExtra("appId", String.valueOf(app.getApplicationId()));
            intent.putExtra("uid", uid);
            intent.putExtra("groupName",app.getGroupName());
            intent.putExtra("filebucket_item_id",item.getFilebucket_item_id());
            intent.putExtra("appModel",app);
            intent.putExtra("myContactId",myContactId);
            intent.putExtra("token", BaseCheetahHostActivity.token);
            intent.putExtra("firstName", firstName);
            intent.putExtra("lastName", lastName);
            // The loaded contact's id is used for the photo when there is one; otherwise the
            // poster's photo value is passed.
            if (item.getPostLoadedContact() != null){
                intent.putExtra("contactPhotoUrlOrId", item.getPostLoadedContact().getContactId());
            } else {
                intent.putExtra("contactPhotoUrlOrId", item.getPostedbyPhoto());
            }
            // Request code 123 is matched in onActivityResult, which clears commentsOpen.
            startActivityForResult(intent, 123);
        }
    }

    @Override
    public Long getCurrentContactId() {
        return getContactId();
    }

    /**
     * Fragments, view models and the running sync are torn down before the sign-out task is
     * queued. Its result returns through handleTask as LogoutUser.
     */
    @Override
    protected void onSignOut() {
        clearFragments();
        getViewModelStore().clear();
        SyncHelper.cancelSync(this);
        executeTask(new SignOutTask(getName(), getCurrentContactId(), getToken()));
    }

    /**
     * Only AutoCheckIn and LogoutUser results are acted on; every other type is ignored.
     */
    @Override
    public void handleTask(TaskResult result){
        switch (result.getType()){
            case AutoCheckIn:
                handleAutoCheckIn(result);
                break;
            case LogoutUser:
                handleLogout(result);
                break;
            default:
                break;
        }
    }

    @Override
    protected NavigationState createState() {
        return new NavigationState();
    }

    /**
     * Starts from the base class's state and adds this activity's fields to it.
     */
    @Override
    protected NavigationState captureState() {
        final NavigationState state = super.captureState();
        state.savedItems = savedItems;
        state.groups = groups;
        state.commentsOpen=commentsOpen;

        // Set only when the dialog object, its inner dialog and that dialog's visibility all check
        // out, so restoreState rebuilds only a dialog that was on screen.
        if (rateDialog != null && rateDialog.getDialog() != null && rateDialog.getDialog().isVisible())
            state.rateDialogVisible = true;
        else state.rateDialogVisible = false;

        state.firstName = firstName;
        state.lastName = lastName;
        state.resumed = resumed;
        state.infoDialogShown = infoDialogShown;
        return state;
    }

    /** The signed-in member's first name (the membership card's name line). */
    @Override
    public String getTitleText() {
        return firstName;
    }

    @Override
    public String getSelectedName() {
        return lastName;
    }

    /**
     * Any dialog's dismissal sets this flag, not just the info dialog's. After that, onStart will
     * not show the info dialog for the rest of this instance.
     */
    @Override
    public void onDialogDismissed(final DialogFragment dialog) {
        dialogDismissed = true;
    }

    /**
     * Launches the Filestack picker with auto-upload off, single selection, images only and twelve
     * sources. The chosen file returns through onActivityResult, where
     * FilestackPicker.canReadResult recognises it.
     */
    @Override
    public void openFilePicker(boolean isExternal) {
        ArrayList<String> sources = new ArrayList<>();
        sources.add("camera");
        sources.add("device");
        sources.add("facebook");
        sources.add("clouddrive");
        sources.add("dropbox");
        sources.add("box");
        sources.add("gmail");
        sources.add("instagram");
        sources.add("onedrive");
        sources.add("googledrive");
        sources.add("picasa");
        sources.add("github");
        final Config config = new Config(DCApplication.getInstance().getFilestackApiKey());
        ArrayList<String> mimeTypes = new ArrayList<>();
        mimeTypes.add("image/*");
        new FilestackPicker.Builder()
                .config(config)
                .storageOptions(DCApplication.getInstance().getStorageOptions())
                .autoUploadEnabled(false)
                .sources(sources)
                .mimeTypes(mimeTypes)
                .multipleFilesSelectionEnabled(false)
                .displayVersionInformation(true)
                .build().launch(this);
    }

    @Override
    public void onApplicationChosen(DialogFragment dialog, RApplication application) {
        if (mCurrentPage != null)
            mCurrentPage.onApplicationSelected(application);
        // The chooser dialog is dismissed even when no page is there to receive the choice.
        dialog.dismiss();
    }

    @Override
    protected void onBluetoothChanged(Intent data) {
        // mCurrentPage is read once into a local, so the null check and the call use the same
        // reference.
        FragmentCallbacks callbacks = mCurrentPage;
        if (callbacks != null)
            callbacks.onBluetoothStateChanged(data);
    }

    public void clearResumed(){resumed = false;}


    /**
     * Called from onResume after super.onResume. resumed is set before the page is notified, so
     * the page already sees isScreenResumed as true.
     */
    public void onResumedChanged() {
        resumed = true;
        if (mCurrentPage != null) mCurrentPage.onActivityResumed();
    }

    public void closeSlidingPane(){
        mDrawerLayout.closePane();
    }

    @Override
    public void onColorsChanged() {
    }

    @Override
    protected void onGroupsSyncCompleted() {
        // The menu is notified before the page, and whichever of the two is unset is skipped.
        if (mNavMenu != null)
            mNavMenu.onGroupsSyncCompletedUIThread();
        if (mCurrentPage != null)
            mCurrentPage.onGroupsSyncCompletedUIThread();
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // Marks the sync as done both in the shared static flag and per contact in preferences
        // before the fragment host refreshes.
        BaseCheetahHostActivity.hasSynced = true;
        AppPreferences.setSynced(myContactId,true);

        if (mFragmentHost != null) mFragmentHost.onRefresh();

        // remove the reload extra before passing the intent on to the fragment
        if (extras.containsKey("sync-reload")) {
            // Removed from both the activity's intent and the cached extras, so a later read of
            // either no longer sees the reload request.
            getIntent().removeExtra("sync-reload");
            extras.remove("sync-reload");
        }
        // getBoolean gives false when the key is absent. Removing the key means a later
        // handleIntent on the same bundle will not build the dialog again.
        if (extras.getBoolean("first-entrance")) {
            extras.remove("first-entrance");
            showRateDialog();
            // isScreenResumed returns the resumed flag, which is set in onResume and cleared in
            // onPause. While paused the dialog is built but not shown.
            if (isScreenResumed())
                rateDialog.show();
        }
        // With no current page, the loading indicator is hidden here instead of by the page's sync
        // handler.
        if (mCurrentPage != null) {
            mCurrentPage.onSyncCompletedUIThread(intent);
        } else setLoadingVisible(false);
        if (mNavMenu != null)
            mNavMenu.onResumeRefresh();

    }

    /**
     * Runs the alert's action, clears the current alert, records the agreement, and then lets the
     * manager schedule the next popup. onAlertSnoozed follows the same steps but skips the action.
     */
    @Override
    public void onAlertAgreed(AlertRM alert) {
        alert.performAction(this);
        AlertPopupManager.Companion.setCurrentAlert(null);
        AlertPopupManager.Companion.markAgreed(alert);
        AlertPopupManager.Companion.checkAndSchedulePopup();
    }

    @Override
    public void onAlertSnoozed(AlertRM alert) {
        AlertPopupManager.Companion.setCurrentAlert(null);
        AlertPopupManager.Companion.markSnoozed(alert);
        AlertPopupManager.Companion.checkAndSchedulePopup();
    }

    public boolean isScreenResumed() {
        return resumed;
    }

    /**
     * Passes the task's payload on to dispatchTask unchanged.
     */
    protected void handleAutoCheckIn(TaskResult result) {
        dispatchTask(result.getData());
    }

    public void onSuggestionFormClicked() {
        // Opens the form address held in resources in a Custom Tab. onHelpClicked leads here as
        // well.
        final String contactUsUrl = getString(R.string.sugestion_form_address);
        CustomTabsHelper.getCustomTabsBuilder().build().launchUrl(this, Uri.parse(contactUsUrl));
    }

    @Override
    public void hideRateDialog(){
        if (rateDialog != null)
            rateDialog.hide();
    }

    @Override
    public void onBackStackPop() {
        getSupportFragmentManager().popBackStack();
    }

    /**
     * The bundle is created on the first call, and later calls return the same instance.
     */
    @Override
    public Bundle getExtras() {
        if (extras == null)
            extras = createExtras();
        return extras;
    }

    @Override
    public String getName() {
        return NavigationActivity.defaultName();
    }

    /**
     * The token is static and shared with BaseCheetahHostActivity; it is null after a successful
     * logout.
     */
    @Override
    public String getToken() {
        return BaseCheetahHostActivity.token;
    }

    @Override
    public void onHelpClicked() {
        onSuggestionFormClicked();
    }

    @Override
    public void onRateLater() {
        if (rateDialog != null)
            rateDialog.remindLater();
    }

    /**
     * The count is raised before anything else, which pairs it with the decrement in onDestroy.
     * The base state is restored and the security provider installed even when nothing was saved.
     * With saved state, the flags and lists come back, and a rate dialog that was visible is
     * rebuilt and restored.
     */
    @Override
    protected void restoreState(NavigationState savedInstanceState){
        incrementActiveCount();
        super.restoreState(savedInstanceState);
        DCApplication.getInstance().installSecurityProvider();
        if (savedInstanceState != null){
            commentsOpen = savedInstanceState.commentsOpen;
            resumed = savedInstanceState.resumed;
            infoDialogShown = savedInstanceState.infoDialogShown;
            if (savedInstanceState.rateDialogVisible){
                showRateDialog();
                rateDialog.restore();
            }
            savedItems = savedInstanceState.savedItems;
            groups = savedInstanceState.groups;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // The comments result clears commentsOpen whatever the result code. It re-applies the
            // current page's name before the count, last comment, and old and new item ids are
            // passed on.
            if (requestCode == 123) {
                commentsOpen=false;
                NamedStateProvider namedFragment = mCurrentPage;
                if (namedFragment != null)
                    setCurrentFragmentName(namedFragment.getName());
                if (resultCode == RESULT_OK) {
                    // The count defaults to 0 when the extra is missing.
                    int howMany = data.getIntExtra("howMany", 0);
                    String lastComment = data.getStringExtra("lastComment");
                    String fileBucketItemId = data.getStringExtra("filebucket_item_id");
                    String oldFileBucketItemId = data.getStringExtra("old_filebucket_item_id");
                    if (mCurrentPage != null)
                        mCurrentPage.onLastComment(howMany, lastComment, oldFileBucketItemId, fileBucketItemId);
                }
            }

            // check if it's a Filestack picker result
            if (FilestackPicker.canReadResult(requestCode, resultCode)) {
                Log.i("BaseStateSavingActivity", "received filestack selections");
                final List<Selection> selections = FilestackPicker.getSelectedFiles(data);
                // Only the last selection is used, which is the single file because multiple
                // selection is off. An empty list makes get throw, and the catch below turns that
                // into a toast.
                final Selection s = selections.get(selections.size() - 1);
                if (mCurrentPage != null)
                    mCurrentPage.onFilePickerResult(s);
            }
            else if (requestCode == 111) {
                if (resultCode != RESULT_OK)
                    return;
                Log.i("BaseStateSavingActivity", "received filestack selections");
                final ArrayList<Selection> selections = data.getParcelableArrayListExtra("selectionList");
                if (selections.size() > 0) {
                    final Selection s = selections.get(selections.size() - 1);
                    if (mCurrentPage != null)
                        mCurrentPage.onFilePickerResult(s);
                }
            }
        }
        catch(Exception e){
            Toast.makeText(this, "Error occurred", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    protected void onDestroy() {
        // Lowers the count that restoreState raised for this instance.
        decrementActiveCount();
        super.onDestroy();
    }

    @Override
    public boolean onDialogOkClick(DialogFragment fragment, String inputValue) {
        if(mCurrentPage != null)
            return mCurrentPage.onDialogOkClick(fragment,inputValue);
        // With no current page, the click returns true.
        return true;
    }

    @Override
    public void onNegativeButtonClicked(DialogInterface dialog, DialogType dialogType) {
        if (mCurrentPage != null)
            mCurrentPage.onNegativeButtonClicked(dialog,dialogType);
        else switch (dialogType){}
    }

    @Override
    public void onNeutralButtonClicked(DialogInterface dialog, DialogType dialogType) {
        if (mCurrentPage != null)
            mCurrentPage.onNeutralButtonClicked(dialog,dialogType);
        else switch (dialogType){}
    }

    @Override
    protected void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        // Search queries are saved as recent suggestions under the app's authority, then the page
        // rebuilds itself. The mode argument has to match the one the suggestions provider was set
        // up with.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra("query");
            SearchRecentSuggestions suggestions = new SearchRecentSuggestions(this,
                    DCApplication.getInstance().getSearchSuggestionsAuthority(), 1);
            suggestions.saveRecentQuery(query, null);
            if (mCurrentPage != null)
                mCurrentPage.rebuildSelf();
        }

        // Reads the new intent's extras into a local that shadows the field. A reminder takes
        // precedence over a deep link, so only one of the two is handled.
        Bundle extras = intent.getExtras();
        if (extras != null) {
            if (extras.containsKey("reminder_type")) {
                handleReminderIntent(extras, true);
            } else if (extras.containsKey("deep_link")) {
                handleDeepLink(extras, true);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The sliding pane is closed before the home page fragment is shown under the tag
        // "HomePageFragment".
        if (item.getItemId() == R.id.hp_btn)
        {
            HomePageFragment homePageFragment = HomePageFragment.newInstance();
            closeSlidingPane();
            showFragment(homePageFragment, "HomePageFragment", true);
            return true;
        }
        if (item.getItemId() == R.id.share_log) {
            shareLog();
            return true;
        }
        if (item.getItemId() == R.id.share_db) {
            shareDatabase();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause(){
        super.onPause();
        // Cleared after super.onPause so that isScreenResumed reports false while paused.
        clearResumed();
    }

    @Override
    public void onPositiveButtonClicked(DialogInterface dialog, DialogType dialogType) {
        if (mCurrentPage != null)
            mCurrentPage.onPositiveButtonClicked(dialog,dialogType);
        else switch (dialogType){

        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Each resume lets the alert manager schedule a pending popup.
        AlertPopupManager.Companion.checkAndSchedulePopup();
    }

    @Override
    protected void onResume() {
        super.onResume();
        onResumedChanged();
    }

    @Override
    public void onStart() {
        super.onStart();

        // The info dialog appears only if it is not recorded as shown for this contact, was not
        // shown or dismissed in this instance, and the global show flag is on. That flag is
        // cleared before showing, so the dialog appears once.
        if (!AppPreferences.wasInfoDialogShown(myContactId) && !infoDialogShown && !dialogDismissed) {
            if (AppPreferences.shouldShowInfoDialog()) {
                AppPreferences.setShowInfoDialog(false);
                showInfoDialog();
            }
        }
        // The user data is sent once per request flag. skipAutoCheckIn is reset on every start, so
        // it suppresses only one start.
        if (AppPreferences.shouldSendUserData() && !skipAutoCheckIn) {
            AppPreferences.clearSendUserData();
            openScreen(SendUserDataIntentService.class,null);
        }
        skipAutoCheckIn = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Uses the same visibility test as captureState and dismisses a visible rate dialog when
        // the activity stops.
        if (rateDialog != null && rateDialog.getDialog() != null && rateDialog.getDialog().isVisible())
            rateDialog.getDialog().dismiss();
    }

    @Override
    public void onTermsButtonClicked(TermsDialogFragment.TermsButton listener, UploadType info) {
        if (mCurrentPage != null)
            mCurrentPage.onTermsButtonClicked(listener,info);
    }

    @Override
    public void shareDatabase(){
        // The error-log database file is shared as a content Uri from the app's FileProvider
        // authority through a chooser.
        File f = ErrorLogger.getErrorDatabaseFile();
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("*/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider
                .getUriForFile(DCApplication.getInstance(), DCApplication.getInstance()
                        .getFileProviderAuthority(), f));
        startActivity(Intent.createChooser(shareIntent, getString(R.string.menu_share_db)));
    }

    @Override
    protected void shareLog() {
        // get path that the logger uses, check if its not a null string
        if(android.text.TextUtils.isEmpty(CustomCSVFormatStrategy.PATH)){
            // nothing to share without a log path
        }else{
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("*/*");
            // The log file's location is built from the logger's PATH and FILE, and the Uri comes
            // from this activity's context rather than the application's.
            File f = new File(CustomCSVFormatStrategy.PATH + File.separator + CustomCSVFormatStrategy.FILE);
            shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider
                    .getUriForFile(this, DCApplication.getInstance()
                            .getFileProviderAuthority(), f));
            startActivity(Intent.createChooser(shareIntent, getString(R.string.menu_share_log)));
        }
    }

    @Override
    public AppCompatActivity getHostActivity() {
        return this;
    }

}
