/*
 * Hosts a comments fragment for one application item, shown as a dialog, and hands a summary back
 * to the caller when the user leaves. Its inputs come from intent extras in onCreate; on start, if
 * no fragment has registered yet, loadRunnable shows a new CommentsFragment built from those
 * values. When the fragment registers through addListener, the activity pushes the same values
 * into it and from then on routes every task result to it. updateCursor tracks the current and
 * previous item ids, which are saved with the loadPending flag in CommentsState, restored on
 * recreation and reported in the result intent by onLeaveComments.
 */
package com.seltetor.cheetahdirectoryandroidlib;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.AppSubItem;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.RApplication;
import com.seltetor.cheetahdirectoryandroidlib.fragment.CommentsFragment;

import tasks.TaskResult;

import state.CommentsState;

import listeners.AdapterHelper;
import listeners.FragmentCallbacks;
import listeners.StringResultCallbacks;

import state.DialogType;
import state.FragmentState;

import app.homepage.BaseTask;

import transactions.DialogTransactions;

public class CommentsHostActivity extends BaseStateSavingActivity<CommentsState, FragmentState> implements CommentsFragment.CommentsListener {
    private String appId;
    private String uid;
    private String groupName;
    private String filebucketItemId;
    private RApplication app;
    /**
     * Stays true until a fragment registers; because it is saved and restored, a recreated
     * activity whose fragment already registered does not show a second one.
     */
    private boolean loadPending = true;
    private String firstName;
    private String lastName;
    /**
     * The registered comments fragment; while set, it receives every task result, whatever its
     * target name.
     */
    private FragmentCallbacks actionTaker;
    private String previousFilebucketItemId;
    /**
     * Builds the fragment from the fields as they are when run, so onCreate must have read the
     * extras first; actionTaker may still be null at that point.
     */
    private Runnable loadRunnable = new Runnable() {

        @Override
        public void run() {
            DialogTransactions.show(
                    CommentsFragment.newInstance(myContactId,
                            token, appId, uid, groupName, filebucketItemId, app),
                    getSupportFragmentManager(),
                    "tag", actionTaker);
        }
    };

    @Override
    public boolean canHandle(TaskResult taskResult) {
        // Unlike the base, no target name is checked; with no listener the result is reported as
        // not handled.
        if (actionTaker != null) {
            actionTaker.onTaskCompleted(taskResult);
            return true;
        }
        return false;
    }

    @Override
    public String getSelectedName() {
        // Returns lastName here, while getTitleText returns firstName.
        return lastName;
    }

    @Override
    public void updateCursor(String newVal) {
        // Objects.equals copes with nulls, and a repeated value leaves the previous id alone: ids
        // "a" then "b" give previous "a" and current "b", and a second "b" keeps previous "a".
        if (!java.util.Objects.equals(filebucketItemId, newVal)) {
            previousFilebucketItemId = filebucketItemId;
            filebucketItemId = newVal;

        }
    }

    @Override
    protected void saveState() {
        // The fragment's packed state is stored under its name next to the activity's
        // CommentsState.
        super.saveState();
        if (actionTaker != null)
            stateKeeper.saveState(actionTaker.packState(), actionTaker.getName());
    }

    protected CommentsState newState() {
        CommentsState newState = new CommentsState();
        return newState;
    }

    @Override
    public void executeTask(BaseTask task) {
        if (stateKeeper != null)
            stateKeeper.execute(task);
    }

    @Override
    public void removeListener(FragmentCallbacks listener) {
        if (actionTaker == listener) {
            actionTaker = null;
        }
    }

    @Override
    public FragmentState getStateOrCreate(String key) {
        return stateKeeper.retrieveState(key);
    }

    @Override
    public FragmentState getState(String key) {
        return stateKeeper.getState(key);
    }

    @Override
    public Bundle getExtras() {
        // Returns null here, unlike the base, which returns an empty Bundle.
        return null;
    }

    @Override
    public String getToken() {
        // Always null here, even though token is read from the intent and passed to the fragment.
        return null;
    }

    @Override
    public void showMessage(String message, int duration) {

    }

    @Override
    public String getTitleText() {
        return firstName;
    }

    @Override
    public void onLeaveComments(String lastComment, int totalCount) {
        // With no last comment no result is set, so the caller gets the default RESULT_CANCELED;
        // the activity finishes in both cases.
        if (lastComment != null) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("howMany", totalCount);
            returnIntent.putExtra("lastComment", lastComment);
            returnIntent.putExtra("filebucket_item_id", filebucketItemId);
            // Both ids are returned so the caller can tell whether the item changed while comments
            // were open.
            returnIntent.putExtra("old_filebucket_item_id", previousFilebucketItemId);
            setResult(RESULT_OK, returnIntent);
        }
        finish();
    }

    @Override
    public void addListener(FragmentCallbacks l) {
        // Cleared first so a later onStart does not show another fragment.
        loadPending = false;
        // A listener that is not StringResultCallbacks throws here, before actionTaker is
        // assigned.
        StringResultCallbacks callbacks = (StringResultCallbacks) l;
        actionTaker = l;
        callbacks.setAppId(appId);
        callbacks.setUserId(uid);
        // The group name is delivered through onStringResult rather than a dedicated setter.
        callbacks.onStringResult(groupName);
        callbacks.setFileBucketItemId(filebucketItemId);
        callbacks.setApp(app);
        callbacks.setContactId(myContactId);
        callbacks.setToken(token);
    }

    @Override
    protected void restoreState(CommentsState myState) {
        setContentView(R.layout.activity_comments_host);
        setSupportActionBar(null);
        // Null on a fresh start, leaving loadPending true and both ids null.
        if (myState != null) {
            loadPending = myState.loadPending;
            filebucketItemId = myState.filebucketItemId;
            previousFilebucketItemId = myState.oldFilebucketItemId;
        }

        stateKeeper.attach(this);
    }

    @Override
    protected CommentsState captureState() {
        CommentsState myState = newState();
        myState.loadPending = loadPending;
        myState.filebucketItemId = filebucketItemId;
        myState.oldFilebucketItemId = previousFilebucketItemId;
        return myState;

    }

    @Override
    public void onBackPressedHandled() {
        // Forwards to the normal back handling.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appId = getIntent().getStringExtra("appId");
        uid = getIntent().getStringExtra("uid");
        groupName = getIntent().getStringExtra("groupName");
        // restoreState already ran inside super.onCreate, so an id restored from state wins over
        // the intent extra.
        if (filebucketItemId == null)
            filebucketItemId = getIntent().getStringExtra("filebucket_item_id");
        app = getIntent().getParcelableExtra("appModel");
        // -1 when the extra is missing.
        myContactId = getIntent().getLongExtra("myContactId", -1);
        token = getIntent().getStringExtra("token");
        firstName = getIntent().getStringExtra("firstName");
        lastName = getIntent().getStringExtra("lastName");


    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs after onCreate, so the runnable sees the values read from the intent.
        if (loadPending) {
            loadRunnable.run();
        }
    }

    @Override
    public FragmentCallbacks getCurrentListener() {
        return actionTaker;
    }

    @Override
    public void showSubItem(AppSubItem subItem) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void setRefreshing(boolean b) {

    }

    @Override
    public void setEnabledState(boolean b) {

    }

    @Override
    public AdapterHelper getAdapterHelper() {
        return null;
    }

    @Override
    public void showDetails(String currentImageUrl, String parsedUrl, String newItemTitle, String currentItemMessageId, String oldItemMessageId, DialogType type) {

    }

    @Override
    public int indexOfItem(String name) {
        // Returns -1 here, where the base returns 0.
        return -1;
    }

    public void onCommentCountChanged(int count) {

    }

    @Override
    protected void handleIntent(Intent paramIntent) {

    }

    @Override
    public Long getSessionContactId() {
        // Returns null here, where the base returns the contact id.
        return null;
    }

    @Override
    public void setVisibleState(boolean state) {

    }

    @Override
    public void setTitle(String title) {

    }

    @Override
    public void setTabPosition(int curPosition) {

    }

    @Override
    public void showFragment(Fragment fragment, String key) {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void refreshContent() {

    }

    @Override
    public void setSubtitle(String title) {

    }

    @Override
    public AppCompatActivity getActivity() {
        return this;
    }

    @Override
    public void replaceFragment(Fragment fragment) {

    }

    @Override
    public void dismissDialog() {

    }

    @Override
    public void putState(String name, FragmentState state) {

    }

    @Override
    public void clearBackStack() {

    }

    @Override
    public void saveValue(String splitId, String currentSplit) {

    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    protected CommentsState createState() {
        // captureState here builds its state through newState, so the base saveState path does not
        // reach this method; a direct call throws.
        throw new AbstractMethodError();
    }
}
