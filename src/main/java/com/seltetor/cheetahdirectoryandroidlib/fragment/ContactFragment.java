/*
 * Shows one directory contact: name and photo, a list of attributes and groups, call, SMS and
 * email buttons, social buttons and a favorite toggle. onDataReady inflates the list header and
 * wires the buttons. loadData then checks that the contact still exists, loads profile, attributes
 * and favorite, binds a FavoriteController and replays any click restored from saved state.
 * Favorite changes run as tasks started through controller, and their results come back through
 * onTaskCompleted. Pending clicks, dialog flags and the in-flight favorite choice are packed into
 * a ContactDialog and restored after recreation, while the static FavoriteController.favoriteId
 * decides whether attribute long clicks are offered.
 */
package com.seltetor.cheetahdirectoryandroidlib.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;

import com.seltetor.cheetahdirectoryandroidlib.BaseCheetahHostActivity;
import com.seltetor.cheetahdirectoryandroidlib.DCApplication;
import com.seltetor.cheetahdirectoryandroidlib.R;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.database.AppDatabase;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.Attribute;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.ComplexAttribute;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.ComplexContact;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.Favorite;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.Group;
import com.seltetor.cheetahdirectoryandroidlib.directory.DCDirectoryException;
import com.seltetor.cheetahdirectoryandroidlib.sync.SyncHelper;
import com.seltetor.cheetahdirectoryandroidlib.utils.AnalyticsHelper;
import com.seltetor.cheetahdirectoryandroidlib.utils.ClickAction;
import com.facebook.drawee.view.SimpleDraweeView;

import app.ui.MultiChoiceHandler;
import app.base.fragment.ActionBarFragment;
import app.base.fragment.CheetahFragment;
import app.launcher.AppUtils;
import app.launcher.DialogUtils;
import adapters.AttributeAdapter;

import handlers.ActionHandler;

import java.util.List;
import java.util.Map;

import tasks.FavoriteAttributeResult;
import tasks.FavoriteContactResult;
import tasks.TaskResult;

import state.FragmentType;

import model.AttributeHolder;
import model.AttributeLoader;
import model.ContactAttributeType;
import model.ContactAttributeType.AttributeCategory;
import model.ContactAttributeType.SocialNetwork;
import model.ContactRepository;
import model.FavoriteController;
import model.SocialIntents;

import contactdata.GroupSyncChecker;
import units.DimensionUtil;
import images.ImageStyle;
import images.ImageLoader;
import lists.GroupDialogs;

/**
 * Acts as its own multi-choice handler (dialogFlags and savedFlags through the checked-item
 * methods), as the favorite toggle's listener and as the click listener of the three action
 * buttons, so all of those callbacks share the fields below.
 */
public class ContactFragment extends ContactActionFragment<ContactDialog> implements MultiChoiceHandler, CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Used both as the log tag and as the source name passed to error reports and dialogs.
     */
    private static String TAG = "ContactActivity";
    /**
     * Cleared in onStop and onDestroyView, and looked up again in onSyncCompletedUIThread and
     * onStartReload, so code that runs between those points must check it for null.
     */
    public ToggleButton favoriteToggle;
    private ActionHandler actionHandler;
    private ComplexContact contact;
    private FavoriteController favoriteController;
    /**
     * Created lazily by loadData and onSyncCompletedUIThread, and dropped with the view.
     */
    private GroupSyncChecker syncGate = null;
    /**
     * Becomes false when loadData finds that the contact no longer exists; onStateLoaded then
     * shows the missing-contact alert and packNonConfigurationData saves nothing.
     */
    private boolean active = true;
    /**
     * Filled from the "contactId" argument in readArguments; it drives profile, attribute and
     * existence lookups, while the inherited contactId is passed alongside it for favorite
     * lookups.
     */
    private Long contactId2 = null;
    /**
     * The three button ids stay 0 until onDataReady finds all three buttons; showActionDialog and
     * handleActionClick tell the buttons apart by comparing view ids with them.
     */
    private int emailButtonId = 0;
    private int smsButtonId = 0;
    private int callButtonId = 0;
    private Favorite favorite;
    private View actionView;
    /**
     * Style passed to ImageLoader for the profile picture.
     */
    private ImageStyle photoStyle = new ImageStyle(120, 0.11F);

    /**
     * Rebuilt by loadAttributes each time attributes are available, and cleared in onDestroyView.
     */
    public ContactAttributeType attributeModel;
    /**
     * Fetched once and reused, so later reloads skip that database query.
     */
    private List<Long> topGroupIds;
    /**
     * Id of the action button whose click was pending when state was saved; loadData looks the
     * view up again by this id.
     */
    private int headerViewId;
    private List<ComplexAttribute> attributes;

    /**
     * Toggle state the user asked for in the favorite-contact task that is still running; it
     * survives recreation.
     */
    private boolean favoriteChecked;
    /**
     * Two check flags for the phone favorite dialog: index 0 marks the call favorite and index 1
     * the SMS favorite, as applyAttribute reads them. They are reset to a fresh array after each
     * apply or cancel.
     */
    private boolean[] dialogFlags = null;
    /**
     * Initial checked items for a re-shown dialog, restored from saved state and cleared once an
     * attribute is applied or the dialog is cancelled.
     */
    private boolean[] savedFlags = null;
    /**
     * Gates onCheckedChanged: true from onStart, false from onStop, and false while a
     * favorite-contact task is running.
     */
    private boolean clickable = false;
    /**
     * Set just before the toggle is flipped in code, so that the next onCheckedChanged call is
     * consumed instead of starting another task.
     */
    private boolean ignoreCheck = false;
    /**
     * True while a favorite-contact task is running; loadData then restores the toggle from
     * favoriteChecked rather than from the stored favorite.
     */
    private boolean checkPending = false;

    /**
     * Offers favorite actions on long click only for phone and email attributes, and only while
     * the contact is a favorite (static favoriteId above -1).
     */
    AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long l) {
            // the list header takes the first position
            position--;
            // Any attribute row consumes the long click even when no actions are offered; group
            // rows return false and fall through.
            if (adapter.getItem(position) instanceof ComplexAttribute) {
                ComplexAttribute complexAttribute = (ComplexAttribute) adapter.getItem(position);
                if ((complexAttribute.getCategory().equalsIgnoreCase(AttributeCategory.PHONE.getKey())
                        || complexAttribute.getCategory().equalsIgnoreCase(AttributeCategory.EMAIL.getKey()))
                        && FavoriteController.favoriteId > -1L) {
                    // Recording the position and source lets dispatchPendingAction reopen the same
                    // attribute actions after the fragment is recreated.
                    selectedPosition = position;
                    clickSource = ClickAction.LIST_LONG_CLICK;
                    actionHandler.showAttributeActions(position, adapter, clickSource, attributeHolder);
                }
                return true;
            }
            return false;
        }
    };

    /**
     * Attributes restored from state are reused; otherwise they are loaded, and a load failure is
     * reported and leaves the list null, which skips all of the list building below. With
     * attributes, it builds the attribute model and then passes the attributes, the subgroups that
     * contain this contact and the group attribute values to GroupDialogs.buildList together with
     * this fragment.
     */
    private void loadAttributes() {
        if (attributes == null) {
            try {
                this.attributes = AttributeLoader.loadAttributes(this.contactId2, contactId);
            } catch (DCDirectoryException e1) {
                // A fixed label stands in when the exception carries no message, so the report
                // always has text.
                String exceptionMessage = e1.getMessage();
                if (exceptionMessage == null) {
                    exceptionMessage = "build attributes";
                }
                AnalyticsHelper.reportError(TAG, exceptionMessage, e1);
                Log.e(TAG, "Failed to load contact attributes", e1);
            }
        }

        if (attributes != null) {
            attributeModel = new ContactAttributeType(attributes);

            if (topGroupIds == null)
                topGroupIds = AppDatabase.shared().groupModel().getTopLevelGroupIds();

            // Only subgroups of the cached top-level groups that contain this contact are listed.
            List<Group> sub = AppDatabase.shared().groupModel().getSubGroupsWithMe(contactId2, topGroupIds);

            Map<String, Map<String, List<String>>> values = null;
            try {
                // A failure here only leaves the value map null; the list is still built.
                values = ContactRepository.getGroupAttributeValues(contactId2, null);
            } catch (DCDirectoryException e) {
                // proceed without the value map
            }
            GroupDialogs.buildList(this, attributes, sub, values);

        }
    }

    /**
     * A null result means the contact is not a favorite; loadData and onStartReload set the toggle
     * from it.
     */
    private void loadFavorite() {
        this.favorite = ContactRepository.getFavorite(this.contactId, this.contactId2);
    }

    /**
     * Fetches the contact only when none is cached or restored, so onResume can call this cheaply.
     * Any exception is reported and logged and leaves the views untouched. The name goes into
     * whichever of the two name views the current layout contains.
     */
    private void bindProfile() {
        if (contact == null && contactId2 != null) {
            try {
                contact = ContactRepository.getContact(contactId2);
            } catch (Exception e1) {
                String exceptionMessage = e1.getMessage();
                if (exceptionMessage == null) {
                    exceptionMessage = "build profile";
                }
                AnalyticsHelper.reportError(TAG, exceptionMessage, e1);
                Log.e(TAG, "Failed to load profile data", e1);
            }
        }

        if (contact != null) {

            // getView() must not be null here, so this may only run while the fragment's view
            // exists.
            TextView profileName = (TextView) getView().findViewById(R.id.profile_name);
            if (profileName != null) {
                profileName.setText(contact.getName());
            }

            TextView name = (TextView) this.getView().findViewById(R.id.name);
            if (name != null) {
                name.setText(contact.getName());
            }

            SimpleDraweeView profilePic = (SimpleDraweeView) getView().findViewById(R.id.profile_picture);
            ImageLoader.load(profilePic, contact.getPhotoUrl(), photoStyle);
        }
    }

    /**
     * Call and SMS buttons read the phone attributes, and the email button reads the email
     * attributes. With no list it shows an information dialog; with more than one value it shows a
     * titled picker; with exactly one value it launches that value at once. For example, a contact
     * with two numbers who taps SMS gets the "pick number to text" picker with CALL_INTENTS_SMS.
     */
    private void showActionDialog(View view) {
        int viewId = view.getId();
        List<ComplexAttribute> attributes = null;
        if (viewId == callButtonId || viewId == smsButtonId) {
            attributes = attributeModel.getAttributes(AttributeCategory.PHONE);
        } else if (viewId == emailButtonId) {
            attributes = attributeModel.getAttributes(AttributeCategory.EMAIL);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this.getLifecycleActivity());
        if (attributes == null) {
            if (viewId == callButtonId || viewId == smsButtonId) {
                builder.setMessage(getResources().getString(R.string.contact_activity_no_number));
            } else if (viewId == emailButtonId) {
                builder.setMessage(getResources().getString(R.string.contact_activity_no_email_listed));
            }
            builder.setCancelable(false);
            // Clearing clickSource and the dialog reference stops dispatchPendingAction from
            // reopening this notice after recreation.
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    clickSource = null;
                    ContactFragment.this.dialog = null;
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
            buildDialog(builder);
        } else {
            // The attributes are turned into display values; with a single value, index 0 is the
            // one that gets launched.
            CharSequence[] array = AppUtils.toValueArray(attributes);
            IntentAction action = null;
            if (array.length > 1) {
                if (viewId == smsButtonId) {
                    action = IntentAction.CALL_INTENTS_SMS;
                    builder.setTitle(R.string.contact_activity_pick_number_text);
                } else if (viewId == callButtonId) {
                    action = IntentAction.CALL_INTENTS_PHONE;
                    builder.setTitle(R.string.contact_activity_pick_number_call);
                } else if (viewId == emailButtonId) {
                    action = IntentAction.CALL_INTENTS_EMAIL;
                    builder.setTitle(R.string.contact_activity_pick_email);
                }
                showActionPicker(builder, attributes, action);
                buildDialog(builder);
            } else {
                if (viewId == smsButtonId) {
                    action = IntentAction.CALL_INTENTS_SMS;
                    String.format(getResources().getString(R.string.perm_sms_message), DCApplication.getInstance2().getAppLabel());
                } else if (viewId == callButtonId) {
                    action = IntentAction.CALL_INTENTS_PHONE;
                    String.format(getResources().getString(R.string.perm_phone_message), DCApplication.getInstance2().getAppLabel());
                } else if (viewId == emailButtonId) {
                    action = IntentAction.CALL_INTENTS_EMAIL;
                }
                launchIntent(action, array[0].toString());
            }
        }
    }

    /**
     * After the user closes the alert, the controller handles it as a back press.
     */
    private void showContactMissing() {
        DialogUtils.showAlert(getLifecycleActivity(),
                getResources().getString(R.string.sync_err_contact_not_exist), new Runnable() {
                    @Override
                    public void run() {
                        controller.onBackPressedHandled();
                    }
                }, TAG);
    }

    /**
     * Uses the application instance rather than the activity, so the toast can be built even while
     * the fragment is detached; the caller decides when to show it.
     */
    @SuppressLint("ShowToast")
    private Toast makeFavoriteToast() {
        Toast favoriteErrorToast = Toast.makeText(DCApplication.instance, DCApplication.instance.getResources().getString(R.string.contact_activity_favorite_attr_errormessage), Toast.LENGTH_LONG);
        favoriteErrorToast.setGravity(Gravity.TOP | Gravity.CENTER, 0, 0);
        return favoriteErrorToast;
    }

    /**
     * Binds a new ActionHandler to the current activity and refreshes the favorite record that
     * loadData reads next.
     */
    private void setupActionHandler() {
        this.actionHandler = new ActionHandler(this.getLifecycleActivity(), this);
        loadFavorite();
    }

    /**
     * The "contactId" key is read back by readArguments into contactId2. The Long is unboxed by
     * putLong, so it must not be null.
     */
    public static ContactFragment newInstance(final String name, final Long contactId) {
        final ContactFragment contactFragment = new ContactFragment();
        Bundle args = ActionBarFragment.createTitleArguments(name);
        args.putLong("contactId", contactId);
        contactFragment.setArguments(args);
        return contactFragment;
    }

    /**
     * Allocates dialogFlags first because applyAttribute and setItemChecked index into it. It then
     * replays the click kind restored from state: ACTION_CLICK and ACTION_LONG_CLICK use
     * actionView, which loadData found again by headerViewId, while the list kinds use
     * selectedPosition.
     */
    private void dispatchPendingAction() {
        if (dialogFlags == null) {
            dialogFlags = new boolean[2];
        }

        if (clickSource != null) {
            Log.v(TAG, "dialogActualType!=null " + clickSource.getValue() + " " + selectedPosition);
            switch (clickSource) {
                case ACTION_CLICK:
                    handleActionClick(actionView);
                    break;
                case ACTION_LONG_CLICK:
                    showActionDialog(actionView);
                    break;
                case LIST_CLICK:
                    onAttributeClicked(selectedPosition);
                    break;
                case LIST_LONG_CLICK:
                    this.actionHandler.showAttributeActions(selectedPosition, adapter, clickSource, attributeHolder);
                    break;
                default:
                    break;
            }
        }
    }

    // -- async tasks
    private void onFavoriteAttributeResult(FavoriteAttributeResult result) {
        showDialog();
        if (result.isSuccessful()) {
            //update the model and sync position
            this.favoriteController.favorite = ContactRepository.getFavorite(favoriteController.userId, favoriteController.contactId);

            //update the protion on success for consistency
            if (result.getCategory().equalsIgnoreCase(AttributeCategory.EMAIL.getKey())) {
                this.favoriteController.updateFavoriteFlags(this.favoriteController.attributeModel.getAttributes(AttributeCategory.EMAIL));
            } else {
                this.favoriteController.updateFavoriteFlags(this.favoriteController.attributeModel.getAttributes(AttributeCategory.PHONE));
            }

            this.favoriteController.updateFavorites();
            this.favoriteController.refreshViews();
        } else {
            this.dismissDialog();
            //last change was unsuccessful we revert to how we were before attept to change.
            Log.v(TAG, "reverting favorite attributes to before change");
            this.favoriteController.resetFavoriteFlags(this.favoriteController.attributeModel.getAttributes(AttributeCategory.PHONE));
            if (!AppUtils.isNetworkAvailable()) {
                DialogUtils.showError(getLifecycleActivity(),
                        this.getResources().getString(R.string.error_check_connection), TAG);
            } else {
                DialogUtils.showError(getLifecycleActivity(),
                        this.getResources().getString(R.string.contact_activity_favorite_unssucessful), TAG);
            }
            this.favoriteController.updateFavorites();
            this.favoriteController.refreshViews();
        }
        this.dismissDialog();
    }

    /**
     * Clears checkPending first. On success, making the contact a favorite attaches the attribute
     * long-click actions and reloads the record, while removing it detaches them and clears the
     * attribute favorites.
     */
    private void onFavoriteContactResult(FavoriteContactResult result) {
        checkPending = false;
        if (result.isSuccessful()) {
            ListView list = getListView();
            if (result.isFavorite()) {
                // set long click handling for the attributes
                list.setOnItemLongClickListener(this.itemLongClickListener);
                //update the model and sync position
                this.favoriteController.favorite = ContactRepository.getFavorite(this.favoriteController.userId, this.favoriteController.contactId);
                this.favoriteController.updateFavorites();
                this.favoriteController.refreshViews();
            } else {
                // remove long click handling for attributes
                list.setOnItemLongClickListener(null);
                this.favoriteController.clearFavorites();
            }
            //update the portion on success for consistency
            this.favoriteController.refreshViews();
        } else {
            // last change was unsuccessful we revert to how we were before.
            if (result.isFavorite()) {
                // setting new favorite failed
                FavoriteController.favoriteId = -1L;
            } else {
                // removing favorite failed
                if (this.favoriteController.favorite != null) {
                    FavoriteController.favoriteId = this.favoriteController.favorite.getFavoriteId();
                }
            }

            Toast favoriteErrorToast = makeFavoriteToast();
            favoriteErrorToast.show();
            if (!AppUtils.isNetworkAvailable()) {
                DialogUtils.showError(getLifecycleActivity(),
                        this.getResources().getString(R.string.error_check_connection), TAG);
            } else {
                DialogUtils.showError(getLifecycleActivity(),
                        this.getResources().getString(R.string.contact_activity_favorite_unssucessful), TAG);
            }
            this.favoriteController.favoriteState.setFavoriteId(FavoriteController.favoriteId);

            // The toggle is flipped back to match the reverted state. clickable is still false
            // from onCheckedChanged, so the callback takes the else-if branch there, only clears
            // ignoreCheck and starts no new task.
            ignoreCheck = true;
            if (favoriteToggle != null) {
                favoriteToggle.toggle();
            }

        }
        FavoriteController.favoriteId = this.favoriteController.favoriteState.getFavoriteId();
        // Re-enables the toggle that onCheckedChanged disabled when the task started.
        clickable = true;
        if (favoriteToggle != null) {
            favoriteToggle.setClickable(true);
        }
        dismissDialog();
    }

    /**
     * Reads two colors from the current theme and tints the button text and icons with SRC_ATOP,
     * which keeps each icon's shape. It expects each button to have a top compound drawable (index
     * 1) and the toggle to have a right one (index 2).
     */
    private void tintActionButtons(final Button callBtn, final Button messageBtn, final Button emailBtn) {
        int action_button_color;
        int contact_star_color;

        int[] attrs = {R.attr.action_button_color, R.attr.contact_star_color};
        TypedArray ta = getLifecycleActivity().getTheme().obtainStyledAttributes(attrs);
        // Each resource id falls back to -1 when the theme does not define the attribute.
        int action_button_color_id = ta.getResourceId(0, -1);
        int contact_star_color_id = ta.getResourceId(1, -1);
        ta.recycle();
        action_button_color = ContextCompat.getColor(getLifecycleActivity(), action_button_color_id);
        contact_star_color = ContextCompat.getColor(getLifecycleActivity(), contact_star_color_id);

        Drawable contact_ic_phone = callBtn.getCompoundDrawables()[1];
        Drawable contact_ic_message = messageBtn.getCompoundDrawables()[1];
        Drawable contact_ic_mail = emailBtn.getCompoundDrawables()[1];
        Drawable contact_ic_star = favoriteToggle.getCompoundDrawables()[2];

        callBtn.setTextColor(action_button_color);
        messageBtn.setTextColor(action_button_color);
        emailBtn.setTextColor(action_button_color);

        contact_ic_phone.setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(action_button_color, BlendModeCompat.SRC_ATOP));
        contact_ic_message.setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(action_button_color, BlendModeCompat.SRC_ATOP));
        contact_ic_mail.setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(action_button_color, BlendModeCompat.SRC_ATOP));
        contact_ic_star.setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(contact_star_color, BlendModeCompat.SRC_ATOP));
    }

    /**
     * Needs favoriteToggle to be set when the controller is created here, and uses the favorite
     * loaded by setupActionHandler or onStartReload. When the contact exists it loads the profile
     * and attributes before the FavoriteController because the controller takes attributeModel.
     * The list listeners are wired before any pending click is replayed. A missing contact only
     * sets active to false; the alert is shown from onStateLoaded or onSyncCompletedUIThread.
     */
    @Override
    protected void loadData()
            throws DCDirectoryException {
        if (attributeHolder == null) {
            attributeHolder = new AttributeHolder();
        }

        // A positive id means an action button click was pending when state was saved.
        if (this.headerViewId > 0) {
            actionView = getView().findViewById(this.headerViewId);
        }

        if (syncGate == null) {
            syncGate = new GroupSyncChecker();
        }

        if (syncGate.contactExists(contactId2)) {
            bindProfile();
            loadAttributes();
            if (favoriteController == null) {
                this.favoriteController = new FavoriteController(this, favorite, this.favoriteToggle.isChecked(), this.contactId, this.authToken, this.attributeModel);
            } else {
                this.favoriteController.rebind(this, favorite, this.attributeModel, this.authToken, this.contactId);
            }

            // A stored favorite sets the static id and the controller state. The toggle follows
            // the running task's requested state if one is pending, and is checked otherwise.
            if (favorite != null) {
                long favoriteId = favorite.getFavoriteId();
                FavoriteController.favoriteId = favoriteId;
                this.favoriteController.favoriteState.setFavoriteId(favoriteId);
                if (this.favoriteToggle != null) {
                    if (checkPending) {
                        this.favoriteToggle.setChecked(favoriteChecked);
                    } else {
                        this.favoriteToggle.setChecked(true);
                    }
                }
            } else {
                // Without a stored favorite the toggle is cleared only when no favorite task is
                // pending; a pending one keeps the state the user picked.
                if (this.favoriteToggle != null) {
                    if (!checkPending) {
                        if (checkPending) {
                            this.favoriteToggle.setChecked(favoriteChecked);
                        } else {
                            this.favoriteToggle.setChecked(false);
                        }
                    }
                }
            }

            setupListItems();
            dispatchPendingAction();
            this.favoriteController.updateFavorites();
            this.favoriteController.refreshViews();
        } else {
            active = false;
        }
    }

    /**
     * Drops the pending selection, action view and flags so that nothing is replayed after a
     * cancelled dialog.
     */
    @Override
    protected void onDialogCancelled() {
        selectedPosition = 0;
        actionView = null;
        savedFlags = null;
        this.dialogFlags = new boolean[2];
    }

    /**
     * Each social button uses the first attribute of its network and is hidden, keeping its layout
     * space, when there is none. Facebook also needs a handle from getFacebookHandle.
     */
    protected void setupListItems() {
        //build the lists and listeners for the list_row
        ListView list = getListView();

        Button faceBook_btn = (Button) getView().findViewById(R.id.contact_facebook_btn);

        Button twitter_btn = (Button) getView().findViewById(R.id.contact_twitter_btn);

        final List<ComplexAttribute> facebook_attributes = this.attributeModel.getSocialAttributes(SocialNetwork.FACEBOOK);
        final List<ComplexAttribute> twitter_attributes = this.attributeModel.getSocialAttributes(SocialNetwork.TWITTER);

        if (this.getFacebookHandle() != null && facebook_attributes != null && facebook_attributes.size() > 0) {
            final ComplexAttribute facebook = facebook_attributes.get(0);
            faceBook_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SocialIntents.openFacebook(facebook.getValue(), getLifecycleActivity());
                }
            });
        } else {
            faceBook_btn.setVisibility(View.INVISIBLE);
        }

        if (twitter_attributes != null && twitter_attributes.size() > 0) {
            final ComplexAttribute twitter = twitter_attributes.get(0);
            twitter_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SocialIntents.openTwitter(twitter.getValue(), getLifecycleActivity());
                }
            });
        } else {
            twitter_btn.setVisibility(View.INVISIBLE);
        }

        // Top-level groups open a ClientMapRoute fragment, and subgroups open a
        // ContactsPagingFragment with the group's id and name and groups shown. Phone and email
        // rows record selectedPosition before onAttributeClicked; social rows clear clickSource
        // afterwards so that nothing is replayed later.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                // the list header takes the first position
                position--;
                // Compares exact classes, so only items whose runtime class is Group itself take
                // this branch.
                if (Group.class == adapter.getItem(position).getClass()) {
                    Group group = (Group) adapter.getItem(position);
                    if (group.getTopLevelGroupId() == null) {
                        ActionBarFragment groupFragment = ClientMapRoute.newInstance(group.getGroupId(), group.getName());
                        controller.showFragment(groupFragment, groupFragment.getSubtitle());
                    } else {
                        CheetahFragment contactsPagingFragment;
                        Bundle bundle = ((BaseCheetahHostActivity) getLifecycleActivity()).createFragmentArguments();
                        bundle.putString("title", group.getName());
                        bundle.putLong("groupId", group.getGroupId());
                        bundle.putString("group_name", group.getName());
                        bundle.putBoolean("show_groups", true);
                        contactsPagingFragment = ContactsPagingFragment.newInstance(bundle);
                        controller.showFragment(contactsPagingFragment, contactsPagingFragment.getSubtitle());
                    }
                } else if (adapter.getItem(position) instanceof ComplexAttribute) {
                    ComplexAttribute complexAttribute = (ComplexAttribute) adapter.getItem(position);
                    if (complexAttribute.getCategory().equalsIgnoreCase(AttributeCategory.PHONE.getKey()) || complexAttribute.getCategory().equalsIgnoreCase(AttributeCategory.EMAIL.getKey())) {
                        selectedPosition = position;
                        onAttributeClicked(position);
                    } else if (complexAttribute.getCategory().equalsIgnoreCase(AttributeCategory.SOCIAL.getKey())) {
                        selectedPosition = position;
                        onAttributeClicked(position);
                        clickSource = null;
                    }
                }
            }
        });

        // setup favorite actions
        if (FavoriteController.favoriteId > -1L) {
            list.setOnItemLongClickListener(this.itemLongClickListener);
        }
    }

    /**
     * Moves the email, call or SMS favorite to the chosen attribute and starts a FavoriteAttribute
     * task only when an id actually changed. Unlike the list listeners, it matches selection
     * case-sensitively. The phone branch needs dialogFlags to be set, which dispatchPendingAction
     * ensures.
     */
    @Override
    public void applyAttribute(ComplexAttribute attribute, String selection, int position) {
        boolean selected = attribute.isFavorite;
        boolean handleChange = false;

        savedFlags = null;
        clickSource = null;

        // For email, a favorite attribute is cleared, and a task starts only if an email favorite
        // was set. Otherwise it becomes the favorite; when another email held it, all email flags
        // are reset first, and the change counts only if the id differs.
        if (selection.equals(AttributeCategory.EMAIL.getKey())) {
            if (selected) {
                handleChange = this.favoriteController.emailFavoriteId > -1L;
                this.favoriteController.emailFavoriteId = -1L;
                attribute.isFavorite = false;
            } else {
                //update the item and update the favoriteController favorite.
                if (this.favoriteController.emailFavoriteId == -1L) {
                    this.favoriteController.emailFavoriteId = attribute.getAttributeId();
                    handleChange = true;
                } else {
                    //this mean we are moving the favorite on the attribute section
                    this.favoriteController.resetFavoriteFlags(this.attributeModel.getAttributes(AttributeCategory.EMAIL));

                    handleChange = attribute.getAttributeId() != this.favoriteController.emailFavoriteId;
                    this.favoriteController.emailFavoriteId = attribute.getAttributeId();
                }
                attribute.isFavorite = true;
            }
        } else if (selection.equals(AttributeCategory.PHONE.getKey())) {
            // Both flags set: the attribute becomes the call and the SMS favorite after all phone
            // flags are reset.
            if (dialogFlags[0] && dialogFlags[1]) {
                //set both favorite
                this.favoriteController.resetFavoriteFlags(this.attributeModel.getAttributes(AttributeCategory.PHONE));

                handleChange = attribute.getAttributeId() != this.favoriteController.callFavoriteId
                        || attribute.getAttributeId() != this.favoriteController.smsFavoriteId;
                this.favoriteController.callFavoriteId = attribute.getAttributeId();
                this.favoriteController.smsFavoriteId = attribute.getAttributeId();
                attribute.isFavorite = true;

            } else if (!dialogFlags[0] && !dialogFlags[1]) {
                handleChange = this.favoriteController.callFavoriteId > -1L
                        || this.favoriteController.smsFavoriteId > -1L;
                if (attribute.getAttributeId() == this.favoriteController.callFavoriteId) {
                    this.favoriteController.callFavoriteId = -1L;
                }
                if (attribute.getAttributeId() == this.favoriteController.smsFavoriteId) {
                    this.favoriteController.smsFavoriteId = -1L;
                }

                if (this.favoriteController.smsFavoriteId == -1L &&
                        this.favoriteController.callFavoriteId == -1L) {
                    this.favoriteController.resetFavoriteFlags(this.attributeModel.getAttributes(AttributeCategory.PHONE));
                }

                attribute.isFavorite = false;
            } else {
                if (dialogFlags[0]) {
                    boolean wasFavorite = false;
                    if (attribute.getAttributeId() == this.favoriteController.smsFavoriteId) {
                        this.favoriteController.resetFavoriteFlags(this.attributeModel.getAttributes(AttributeCategory.PHONE));
                        wasFavorite = this.favoriteController.smsFavoriteId > -1L;
                        this.favoriteController.smsFavoriteId = -1L;
                    }

                    handleChange = attribute.getAttributeId() != this.favoriteController.callFavoriteId
                            || wasFavorite;
                    this.favoriteController.callFavoriteId = attribute.getAttributeId();
                } else {
                    boolean wasFavorite = false;

                    if (attribute.getAttributeId() == this.favoriteController.callFavoriteId) {
                        this.favoriteController.resetFavoriteFlags(this.attributeModel.getAttributes(AttributeCategory.PHONE));
                        wasFavorite = this.favoriteController.callFavoriteId > -1L;
                        this.favoriteController.callFavoriteId = -1L;
                    }

                    handleChange = attribute.getAttributeId() != this.favoriteController.smsFavoriteId
                            || wasFavorite;
                    this.favoriteController.smsFavoriteId = attribute.getAttributeId();
                }
                attribute.isFavorite = true;
            }
        }
        //make the changes if attribute state was actually changed
        if (handleChange) {
            //save any portion that are already changed.
            this.controller.startTask(this.favoriteController.createFavoriteAttributeTask(selection));
        }

        // Always starts the next dialog with cleared flags.
        this.dialogFlags = new boolean[2];
    }

    /**
     * Container that carries this fragment's state across recreation.
     */
    @Override
    protected ContactDialog createStateWrapper() {
        return new ContactDialog();
    }

    /**
     * Returns the id from the arguments, not the inherited contactId.
     */
    public Long getContactId() {
        return contactId2;
    }

    /**
     * Returns the live array, so writes through it change this fragment's flags.
     */
    @Override
    public boolean[] getCheckedItems() {
        return this.dialogFlags;
    }

    /**
     * Scans the social attributes, and the last Facebook entry wins. Its value has
     * Attribute.splitPrefix removed, which replaceAll treats as a regular expression. Returns null
     * when the model is not built or no Facebook entry exists.
     */
    public String getFacebookHandle() {
        if (this.attributeModel == null) {
            return null;
        }
        List<ComplexAttribute> attrList = this.attributeModel.getAttributes(AttributeCategory.SOCIAL);
        String handle = null;
        if (attrList != null && attrList.size() > 0) {
            for (ComplexAttribute complexAttribute : attrList) {
                if (complexAttribute.getAttributeTypeName().equalsIgnoreCase(SocialNetwork.FACEBOOK.getKey())) {
                    handle = complexAttribute.getValue();
                }
            }
            if (handle != null) {
                handle = handle.replaceAll(Attribute.splitPrefix, "");
            }
        }
        return handle;
    }

    @Override
    public boolean[] getInitialCheckedItems() {
        return this.savedFlags;
    }

    /**
     * Reverses packNonConfigurationData, so the two field mappings must stay in step. Several
     * ContactDialog fields are reused: showAll carries favoriteChecked, singleChoice carries
     * checkPending, position carries the action view id, and listener carries attributeHolder.
     */
    @Override
    protected void loadNonConfigurationData(
            ContactDialog data) {
        super.loadNonConfigurationData(data);

        if (data != null) {
            this.contact = data.contact;
            this.attributes = data.contacts;
            this.clickSource = data.contactSource;
            selectedPosition = data.selectedIndex;
            savedFlags = data.checkedItems;
            this.dialog = data.dialog;
            this.attributeHolder = data.listener;
            this.favoriteChecked = data.showAll;
            this.checkPending = data.singleChoice;

            // Only a positive saved id is kept for loadData to resolve; otherwise no action view
            // is pending.
            if (data.position > 0)
                this.headerViewId = data.position;
            else
                this.actionView = null;

            this.text = data.searchText;
        }
    }

    /**
     * Sets the background bitmap. For a contact found missing during loadData it shows the alert
     * instead of finishing normal setup.
     */
    @Override
    protected void onStateLoaded(ContactDialog data) {
        super.onStateLoaded(data);

        ImageView bg = (ImageView) getView().findViewById(R.id.contact_bg);
        bg.setImageBitmap(DimensionUtil.createBitmap(300, 80));

        if (active) {
            Log.v(TAG, "mOnActivityCreated");
        } else {
            showContactMissing();
            return;
        }
    }

    /**
     * Does nothing until a FavoriteController exists. The click is recorded so it can be replayed
     * after recreation. When the button's favorite id is set it launches the matching attribute
     * directly; for example, the call button with call favorite 12 dials the phone attribute whose
     * id is 12. Otherwise it asks through showActionDialog.
     */
    public void handleActionClick(View view) {
        if (this.favoriteController != null) {
            this.clickSource = ClickAction.ACTION_CLICK;
            this.actionView = view;
            int buttonId = view.getId();
            long targetId = -1L;
            List<ComplexAttribute> attributes = null;

            if (buttonId == this.emailButtonId) {
                targetId = this.favoriteController.emailFavoriteId;
            } else if (buttonId == this.callButtonId) {
                targetId = this.favoriteController.callFavoriteId;
            } else if (buttonId == this.smsButtonId) {
                targetId = this.favoriteController.smsFavoriteId;
            }

            if (targetId > -1L) {
                AttributeCategory category = null;
                IntentAction type = null;
                if (buttonId == this.callButtonId) {
                    category = AttributeCategory.PHONE;
                    type = IntentAction.CALL_INTENTS_PHONE;
                } else if (buttonId == this.smsButtonId) {
                    category = AttributeCategory.PHONE;
                    type = IntentAction.CALL_INTENTS_SMS;
                } else if (buttonId == this.emailButtonId) {
                    category = AttributeCategory.EMAIL;
                    type = IntentAction.CALL_INTENTS_EMAIL;
                }
                if (category != null) {
                    attributes = this.attributeModel.getAttributes(category);
                    for (Attribute a : attributes) {
                        if (a.getAttributeId() == targetId) {
                            launchIntent(type, a.getValue());
                        }
                    }
                }
            } else {
                //we don't have favorite ids prompt usering which one to use.
                showActionDialog(view);
            }
        }
    }

    /**
     * Returns the SMS favorite id through this interface method, or -1 when it is unset;
     * favoriteController must already exist.
     */
    @Override
    public long getRequestCode() {
        if (this.favoriteController.smsFavoriteId != null) {
            return this.favoriteController.smsFavoriteId;
        }
        return -1L;
    }

    /**
     * Index 0 is the call choice and index 1 the SMS choice; dialogFlags must already be
     * allocated.
     */
    @Override
    public void setItemChecked(int index, boolean which) {
        this.dialogFlags[index] = which;
    }

    @Override
    public void setCheckedItems(boolean[] savedInstanceState) {
        this.dialogFlags = savedInstanceState;
    }

    @Override
    public void setInitialCheckedItems(boolean[] savedInstanceState) {
        this.savedFlags = savedInstanceState;
    }

    @Override
    public FragmentType getFragmentType() {
        return FragmentType.Contact;
    }

    /**
     * Unique for each contact, such as "ContactFragment42" for contact 42.
     */
    @Override
    public String getName() {
        return "ContactFragment" + this.contactId2;
    }

    @Override
    public String getSubtitle() {
        return DCApplication.instance.getResources().getString(
                R.string.contact_profile_title);
    }

    /**
     * Saves nothing beyond the base data once the contact is missing. It closes the open dialog
     * before packing. The action view's id is saved only when a click on it is pending.
     */
    @Override
    protected ContactDialog packNonConfigurationData() {
        ContactDialog data = super.packNonConfigurationData();
        if (active) {
            this.dismissDialog2();

            data.contacts = attributes;
            data.contact = contact;
            if (this.actionView != null) {
                data.position = this.actionView.getId();
            }
            data.contactSource = this.clickSource;
            data.singleChoice = this.checkPending;
            data.showAll = this.favoriteChecked;
            data.selectedIndex = selectedPosition;
            data.checkedItems = savedFlags;
            data.searchText = this.text;
            data.dialog = dialog;
            data.listener = attributeHolder;
        }
        return data;
    }

    /**
     * Builds the list header and wires the action buttons before any data is loaded. Long clicks
     * on the buttons always show the picker, even when a favorite is set.
     */
    @Override
    protected void onDataReady() {
        View.OnLongClickListener actionLongClick = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                clickSource = ClickAction.ACTION_LONG_CLICK;
                actionView = view;
                showActionDialog(view);
                return true;
            }
        };
        View header;
        Button callBtn, messageBtn, emailBtn;
        ListView list = getListView();
        LayoutInflater inflater = getLifecycleActivity().getLayoutInflater();
        // The adapter is removed before the header is added, so the header goes onto a list with
        // no adapter set.
        list.setAdapter(null);
        // load list header
        if(isScreenTall(requireActivity())) {
            header = inflater.inflate(R.layout.profile_listview_header_portrait, list, false);
            emailBtn = getView().findViewById(R.id.action_email);
            messageBtn = getView().findViewById(R.id.action_sms);
            callBtn = getView().findViewById(R.id.action_call);
        }
        else {
            header = inflater.inflate(R.layout.contact_profile_listview_header, list, false);
            emailBtn = header.findViewById(R.id.action_email);
            messageBtn = header.findViewById(R.id.action_sms);
            callBtn = header.findViewById(R.id.action_call);
        }
        list.addHeaderView(header, null, false);

        setupActionHandler();

        // Buttons are wired only when all three exist, otherwise their ids stay 0.
        if (emailBtn != null && callBtn != null && messageBtn != null) {
            this.emailButtonId = emailBtn.getId();
            emailBtn.setOnLongClickListener(actionLongClick);
            emailBtn.setOnClickListener(this);

            this.smsButtonId = messageBtn.getId();
            messageBtn.setOnLongClickListener(actionLongClick);
            messageBtn.setOnClickListener(this);

            this.callButtonId = callBtn.getId();
            callBtn.setOnLongClickListener(actionLongClick);
            callBtn.setOnClickListener(this);
        }

        favoriteToggle = (ToggleButton) getView().findViewById(R.id.add_to_faves);
        if (favoriteToggle != null) {
            favoriteToggle.setOnCheckedChangeListener(this);
            // Tinting needs the toggle's icon and runs only when the toggle was found.
            tintActionButtons(callBtn, messageBtn, emailBtn);
        }

    }

    /**
     * Returns the email favorite id through this interface method, or -1 when it is unset.
     */
    @Override
    public long getSelectionCount() {
        if (this.favoriteController.emailFavoriteId != null) {
            return this.favoriteController.emailFavoriteId;
        }
        return -1L;
    }

    /**
     * Runs only when the toggle is enabled and no progress dialog is showing. A flip made in code
     * with ignoreCheck set is consumed here. Otherwise the toggle is disabled and a
     * favorite-contact task starts with the requested state.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView,
                                 boolean isChecked) {
        if (this.clickable && (pDialog == null || !pDialog.isShowing())) {
            if (!ignoreCheck) {
                this.clickable = false;
                this.favoriteToggle.setClickable(false);
                // disable onCheckedChanged handling for brief period
                if (!SyncHelper.isSyncing(this.getLifecycleActivity())) {
                    initDialog();
                    favoriteChecked = isChecked;
                    checkPending = true;
                    controller.startTask(this.favoriteController.createFavoriteContactTask(favoriteToggle.isChecked()));
                } else {
                    favoriteToggle.toggle();
                    attributeHolder.create(getLifecycleActivity(), R.string.sync_err_contact_fav);
                    attributeHolder.show();
                }
            } else {
                ignoreCheck = false;
            }
        } else if (ignoreCheck) {
            ignoreCheck = false;
        }
    }

    /**
     * Clicks are ignored while the controller is missing or inactive.
     */
    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        if (this.controller == null || !this.controller.isActive()) {
            return;
        }

        this.handleActionClick(view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (active) {
            Log.v(TAG, "onDestroy");
        }
    }

    /**
     * Dismisses any progress dialog and drops the view-bound references, so that nothing holds the
     * destroyed views; the base cleanup runs last.
     */
    @Override
    public void onDestroyView() {
        //clean up our views
        syncGate = null;
        if (pDialog != null && pDialog.isShowing()) pDialog.dismiss();
        pDialog = null;
        favoriteToggle = null;
        attributeModel = null;
        setListAdapter(null);
        adapter = null;
        actionView = null;
        dialog = null;
        attributeHolder = null;
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * The contact is cached, so this only rebinds the views, which may be new.
     */
    @Override
    public void onResume() {
        super.onResume();
        bindProfile();
    }

    /**
     * Re-enables toggle handling and clears a dialog tag equal to "CustomDialog".
     */
    @Override
    public void onStart() {
        super.onStart();
        clickable = true;
        if (this.attributeHolder != null) {
            if (this.attributeHolder.getDialogTag() != null && this.attributeHolder.getDialogTag().equals("CustomDialog")) {
                this.attributeHolder.setDialogTag(null);
            }
        }
    }

    /**
     * Disables toggle handling and closes the holder's dialog. The toggle reference is dropped and
     * looked up again later.
     */
    @Override
    public void onStop() {
        super.onStop();
        clickable = false;
        if (this.attributeHolder != null) {
            this.attributeHolder.dismiss();
        }
        this.favoriteToggle = null;
    }

    /**
     * Clears any pending click so the reload below replays nothing. It re-enables the toggle,
     * finding it again if needed. It then reloads if the sync kept the contact, or shows the
     * missing-contact alert if not.
     */
    @Override
    public void onSyncCompletedUIThread(Intent intent) {
        super.onSyncCompletedUIThread(intent);
        clickSource = null;
        // re-enable toggle
        clickable = true;
        if (this.favoriteToggle == null) {
            this.favoriteToggle = (ToggleButton) getView().findViewById(R.id.add_to_faves);
        }

        this.favoriteToggle.setClickable(clickable);
        //check that the contact is still there after the sync.
        if (syncGate == null) {
            syncGate = new GroupSyncChecker();
        }

        if (syncGate.contactExists(this.contactId2)) {
            try {
                loadData();
            } catch (DCDirectoryException e) {
                e.printStackTrace();
            }
        } else {
            showContactMissing();
            return;
        }
    }

    /**
     * The casts rely on each task type always coming with its matching result class.
     */
    @Override
    public void onTaskCompleted(TaskResult result) {
        switch (result.getTaskType()) {
            case FavoriteAttribute:
                onFavoriteAttributeResult((FavoriteAttributeResult) result);
                break;
            case FavoriteContact:
                onFavoriteContactResult((FavoriteContactResult) result);
                break;
            default:
                break;
        }
    }

    @Override
    protected int getDialogMessageId() {
        return R.string.contact_activity_favorite_contact_add_remove;
    }


    /**
     * Tall screens get the layout that contains the action buttons; this must agree with
     * onDataReady.
     */
    @Override
    protected int getLayoutId() {
        if(isScreenTall(requireActivity())) {
            return R.layout.fragment_contact_profile;
        }
        return R.layout.fragment_contact_profile_no_head;
    }

    /**
     * Keeps a typed copy, so any non-null adapter passed here must be an AttributeAdapter.
     */
    @Override
    public void setListAdapter(ListAdapter adapter) {

        super.setListAdapter(adapter);
        this.adapter = (AttributeAdapter) adapter;
    }

    /**
     * Reads the favorite straight from the DAO. A controller created here is also rebound right
     * away, and then favorites, toggle and list are refreshed.
     */
    @Override
    public void onStartReload() {
        this.favorite = AppDatabase.shared().favoriteDao().getFavorite(this.contactId, this.contactId2);

        if (favoriteToggle == null) {
            this.favoriteToggle = (ToggleButton) getView().findViewById(R.id.add_to_faves);
        }
        if (favoriteController == null) {
            this.favoriteController = new FavoriteController(this, favorite, this.favoriteToggle.isChecked(), this.contactId, this.authToken, this.attributeModel);
        }
        this.favoriteController.rebind(this, favorite, this.attributeModel, this.authToken, this.contactId);
        this.favoriteController.updateFavorites();

        //update the current ui based on the people selections
        if (favorite != null) {
            FavoriteController.favoriteId = favorite.getFavoriteId();
            this.favoriteToggle.setChecked(true);
        } else {
            this.favoriteToggle.setChecked(false);
        }

        this.adapter = (AttributeAdapter) getListAdapter();
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns the call favorite id through this interface method, or -1 when it is unset.
     */
    @Override
    public long getItemCount() {
        if (this.favoriteController.callFavoriteId != null) {
            return this.favoriteController.callFavoriteId;
        }
        return -1L;
    }

    /**
     * Bundle.getLong returns 0 when the key is missing.
     */
    @Override
    protected void readArguments(Bundle args) {
        super.readArguments(args);
        this.contactId2 = args.getLong("contactId");
    }
}
