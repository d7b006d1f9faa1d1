/*
 * Shows the comments of one item in a list, loads and posts them as asynchronous CommentRequest
 * tasks through the controller, and reports back to the hosting activity through CommentsListener.
 * Request parameters come from the newInstance arguments, read in onCreate, or from the setters.
 * restoreState then binds the views and either reuses comments kept from a configuration change or
 * starts a GetComments request. Every task result lands in onTaskCompleted, which swaps in the
 * returned list, passes the returned cursor to the activity and resets the progress indicators.
 * When the fragment's exit animation ends, the last comment id and the comment count are handed to
 * the activity.
 */
package com.seltetor.cheetahdirectoryandroidlib.fragment;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.seltetor.cheetahdirectoryandroidlib.R;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.RApplication;
import com.seltetor.cheetahdirectoryandroidlib.view.SlidingRelativeLayout;

import adapters.CommentsAdapter;
import app.base.fragment.ActionBarFragment;
import requests.CommentRequest;
import app.launcher.AppUtils;
import entities.Comment;
import tasks.CommentsResult;
import tasks.ResultType;
import tasks.TaskResult;
import listeners.StringResultCallbacks;
import state.FragmentState;
import state.FragmentType;

import java.util.List;

public class CommentsFragment extends ActionBarFragment<CommentsFragment.CommentsState> implements StringResultCallbacks, TextWatcher, View.OnClickListener {

    private EditText commentInput;
    /**
     * Item id sent with every request; each successful result replaces it with the cursor that
     * result returns.
     */
    private String fileBucketItemId;
    private RApplication app;
    private String userId;
    /**
     * Last text seen by onTextChanged; onClick sends its string form.
     */
    private CharSequence pendingComment;
    private String appId;
    private Long contactId;
    /**
     * Comments currently shown; a result with an empty list leaves this field as it was.
     */
    private List<Comment> comments;
    private CommentsListener listener;
    private String token;
    private TextView emptyView;
    private ProgressBar loadingBar;
    private ProgressBar sendProgress;
    private Button sendButton;
    private Button backButton;
    /**
     * Number of loaded comments, kept across configuration changes and reported to the activity on
     * exit.
     */
    private int commentCount = 0;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment CommentsFragment.
     */
    public static CommentsFragment newInstance(Long contactId, String token, String appId,
                                               String userId, String group, String fileBucketItemId,
                                               RApplication currentApp) {

        // These keys are the ones onCreate reads back; putLong unboxes contactId, so a null id
        // throws NullPointerException here.
        Bundle args = new Bundle();
        args.putString("appId", appId);
        args.putString("uid", userId);
        args.putString("groupName", group);
        args.putLong("myContactId", contactId);
        args.putString("token", token);
        args.putString("filebucket_item_id", fileBucketItemId);
        args.putParcelable("appModel", currentApp);
        CommentsFragment fragment = new CommentsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Text mode shows the empty-info text and hides the loading bar; ProgressBar mode does the
     * opposite.
     */
    private void updateListVisibility(ViewMode mode) {
        if (mode == ViewMode.Text) {
            emptyView.setVisibility(View.VISIBLE);
            loadingBar.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            loadingBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * INVISIBLE, not GONE, keeps the layout space of the hidden view, so the button and its
     * progress bar swap in place.
     */
    private void updateSendButton(ViewMode mode) {
        if (mode == ViewMode.Text) {
            sendButton.setVisibility(View.VISIBLE);
            sendProgress.setVisibility(View.INVISIBLE);
        } else {
            sendButton.setVisibility(View.INVISIBLE);
            sendProgress.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setAppId(String extra) {
        this.appId = extra;
    }

    @Override
    protected CommentsState createStateWrapper() {
        return new CommentsState();
    }

    @Override
    protected void restoreState(CommentsState state) {
        super.restoreState(state);
        // Views and listeners are bound before either branch below, since both branches and later
        // callbacks use them.
        emptyView = (TextView) getView().findViewById(R.id.empty_info);
        loadingBar = (ProgressBar) getView().findViewById(R.id.loading_pbar);
        sendProgress = (ProgressBar) getView().findViewById(R.id.send_pb);
        sendButton = (Button) getView().findViewById(R.id.send_btn);
        sendButton.setOnClickListener(this);
        backButton = (Button) getView().findViewById(R.id.back_btn);
        backButton.setOnClickListener(this);
        commentInput = (EditText) getView().findViewById(R.id.comment_input);
        commentInput.addTextChangedListener(this);

        // The hosting activity must implement CommentsListener, otherwise this cast throws
        // ClassCastException.
        listener = (CommentsListener) controller.getActivity();

        // Saved state means the comments survived a configuration change, so they are shown again
        // without a new request and the list jumps to the last entry.
        if (state != null) {
            comments = state.comments;
            commentCount = state.commentCount;
            setListAdapter(new CommentsAdapter(controller, comments));
            getListView().setSelection(getListAdapter().getCount() - 1);
            ((SlidingRelativeLayout) getView().findViewById(R.id.comments_container)).setCanSetY(false);
        } else if (controller != null && app != null) {
            // A fresh start with both a controller and an app shows the loading bar and fetches
            // the comments; if either is missing, nothing is requested.
            updateListVisibility(ViewMode.ProgressBar);
            controller.startTaskAsync(new CommentRequest(getName(), ResultType.GetComments, appId, app,
                    userId, app.getGroupID(), contactId, token, fileBucketItemId));
        }
    }

    @Override
    protected CommentsState packNonConfigurationData() {
        // The base class creates the state object; only the comment list and count are added to
        // it.
        CommentsState state = super.packNonConfigurationData();
        state.comments = this.comments;
        state.commentCount = this.commentCount;
        return state;
    }

    @Override
    public void setApp(RApplication app) {
        this.app = app;
    }

    @Override
    public void setUserId(String user) {
        this.userId = user;
    }

    @Override
    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public void setContactId(Long id) {
        this.contactId = id;
    }

    @Override
    public FragmentType getFragmentType() {
        return FragmentType.Comments;
    }

    @Override
    public void setFileBucketItemId(String itemId) {
        this.fileBucketItemId = itemId;
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored without a view, without a controller, or while the controller is
        // inactive.
        if (v == null)
            return;

        if (controller == null)
            return;

        if (!controller.isActive())
            return;

        if (v.getId() == sendButton.getId()) {
            String text = pendingComment.toString();
            // The send button stays replaced by its progress bar until onTaskCompleted switches it
            // back.
            updateSendButton(ViewMode.ProgressBar);
            if (app != null) {
                controller.startTaskAsync(new CommentRequest(getName(), ResultType.UploadComment, appId, app, userId,
                        app.getGroupID(), contactId, token, fileBucketItemId, text));
            }
        } else if (v.getId() == backButton.getId()) {
            controller.onBackPressedHandled();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Reads the values newInstance stored; without arguments the fields keep whatever the
        // setters assigned.
        if (getArguments() != null) {
            appId = getArguments().getString("appId");
            userId = getArguments().getString("uid");
            String groupName = getArguments().getString("groupName");
            fileBucketItemId = getArguments().getString("filebucket_item_id");
            app = getArguments().getParcelable("appModel");
            contactId = getArguments().getLong("myContactId");
            token = getArguments().getString("token");
        }
    }

    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {

        Animator result = null;

        // Only the exit animation gets a listener; a nonzero nextAnim is used instead of the
        // default close animator.
        if (!enter) {
            if (nextAnim != 0) {
                result = AnimatorInflater.loadAnimator(getLifecycleActivity(), nextAnim);
            } else {
                result = AnimatorInflater.loadAnimator(getLifecycleActivity(), R.animator.activity_close_exit);
            }

            result.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (listener != null) {

                        // The cursor is the id of the last comment, or null when there is none;
                        // for example three comments give the id of comments.get(2) and a count of
                        // 3.
                        String cursor = null;
                        if (comments != null && comments.size() > 0) {
                            cursor = comments.get(comments.size() - 1).getId();
                        }

                        if (comments != null) {
                            commentCount = comments.size();
                        } else
                            commentCount = 0;

                        listener.onLeaveComments(cursor, commentCount);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }
            });
        } else {
            // Enter animations use the base class behavior unchanged.
            result = super.onCreateAnimator(transit, enter, nextAnim);
        }
        return result;
    }

    @Override
    public void onTaskCompleted(TaskResult result) {
        // Only these two result types carry a CommentsResult, so the cast below holds just inside
        // this check.
        if (result.getType() == ResultType.GetComments || result.getType() == ResultType.UploadComment) {
            CommentsResult res = (CommentsResult) result;
            if (res.isSuccess()) {
                AppUtils.hideProgressDialog(controller.getActivity());
                // The returned cursor becomes the item id for later requests and is passed to the
                // activity before the list is updated.
                fileBucketItemId = res.getCursor();
                listener.updateCursor(fileBucketItemId);
                // A missing or empty list removes the adapter, while the comments field and count
                // keep their previous values.
                if (res.getComments() != null && res.getComments().size() > 0) {

                        comments = res.getComments();
                        commentCount = comments.size();
                        // An existing adapter gets its data replaced in place; a first load
                        // creates the adapter instead.
                        if (getListAdapter() != null) {
                            CommentsAdapter adapter = (CommentsAdapter) getListAdapter();

                            // Disable auto-scroll while the comments are replaced
                            getListView().setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
                            adapter.updateComments(comments);
                            // Posting delays the scroll until the list has handled the data
                            // change; turning on ALWAYS_SCROLL afterwards keeps later additions
                            // scrolled into view.
                            getListView().post(new Runnable() {
                                @Override
                                public void run() {
                                    getListView().smoothScrollToPosition(getListAdapter().getCount() - 1);

                                    getListView().setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                                }
                            });

                        } else {
                            // The first load jumps straight to the last comment without a scroll
                            // animation.
                            setListAdapter(new CommentsAdapter(controller, comments));
                            getListView().setSelection(getListAdapter().getCount() - 1);
                        }
                    } else
                        setListAdapter(null);
            } else if (!AppUtils.isConnected()) {
                // A failed result shows the connection-check message when offline, otherwise the
                // server-error message.
                Toast.makeText(getLifecycleActivity(), R.string.error_check_connection, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getLifecycleActivity(), R.string.api_server_error, Toast.LENGTH_LONG).show();
            }
        }
        // This runs for every UploadComment result, successful or not, so the input is cleared
        // either way.
        if (result.getType() == ResultType.UploadComment) {
            // Clear the input after an upload
            commentInput.setText(null);
        }
        // Both indicators return to text mode for every result type, ending the loading and
        // sending states.
        updateListVisibility(ViewMode.Text);
        updateSendButton(ViewMode.Text);
    }

    @Override
    public void onStringResult(String result) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The text is kept for onClick; whitespace-only input disables send, so "  " disables it
        // while " hi" enables it.
        pendingComment = s;
        String text = s.toString();
        if (text != null && text.trim().length() == 0) {
            sendButton.setEnabled(false);
        } else if (text != null) {
            sendButton.setEnabled(true);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_comments;
    }

    @Override
    public String getName() {
        return "CommentsFragment";
    }

    @Override
    public boolean onKeyDown(int key, KeyEvent event) {
        // Returning false leaves every key event unconsumed.
        return false;
    }

    @Override
    public void setActionBarTitle() {

    }

    /**
     * Display modes shared by updateListVisibility and updateSendButton.
     */
    private enum ViewMode {
        Text, ProgressBar
    }

    /**
     * Callbacks the host activity must provide: onLeaveComments after the exit animation, and
     * updateCursor after each successful load or upload.
     */
    public interface CommentsListener {
        void onLeaveComments(String cursor, int commentCount);
        void updateCursor(String fileBucketItemId);
    }

    /**
     * Carries the comment list and count across a configuration change through
     * packNonConfigurationData and restoreState.
     */
    public static class CommentsState extends FragmentState {
        public List<Comment> comments;
        public int commentCount;
    }
}
