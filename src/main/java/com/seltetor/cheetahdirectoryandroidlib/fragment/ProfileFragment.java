/*
 * Shows the user's own profile: a header with photo and name, a list of attributes and groups, an
 * edit toggle, and refresh and logout buttons. loadData finds the contact, picks a photo URL from
 * up to three sources and binds the header. loadProfileData then loads attributes, groups and
 * visibility and hands them to GroupDialogs, either as an editable group list or as the read-only
 * profile. The list fields act as caches that load only while null, so callers null them to force
 * a reload. They are packed into a ContactSelectionState on stop and restored by
 * loadNonConfigurationData. setupListView must run before loadProfileData, because loadProfileData
 * reads editToggle.
 */
package com.seltetor.cheetahdirectoryandroidlib.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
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
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.seltetor.cheetahdirectoryandroidlib.BaseCheetahHostActivity;
import com.seltetor.cheetahdirectoryandroidlib.DCApplication;
import com.seltetor.cheetahdirectoryandroidlib.R;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.database.AppDatabase;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.ComplexContact;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.Contact;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.Group;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.Photo;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.RApplication;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.UserAccountData;
import com.seltetor.cheetahdirectoryandroidlib.directory.DCDirectoryException;
import com.seltetor.cheetahdirectoryandroidlib.sync.SyncHelper;
import com.seltetor.cheetahdirectoryandroidlib.viewmodels.ProfileViewModel;
import com.facebook.drawee.view.SimpleDraweeView;

import taskresults.SpotJoinResult;
import taskresults.PhotoTaskResult;
import tasks.TaskResult;
import taskresults.UrlTaskResult;

import app.homepage.AppDetailsRequest;
import app.homepage.BaseTask;
import tasks.ProfileEditTask;
import app.launcher.AppUtils;
import app.ui.DialogProvider;
import app.ui.Presenterizable;
import app.base.fragment.CheetahFragment;
import adapters.AttributeAdapter;
import helpers.SpotJoinCache;
import preferences.PreferencesManager;
import apptypes.ApplicationType;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.ComplexAttribute;
import model.ProfilePresenter;
import state.FragmentState;
import state.FragmentType;
import dialogs.ProfileEditDialog;
import units.DimensionUtil;
import images.ImageStyle;
import images.ImageLoader;
import lists.GroupDialogs;
import model.AttributeHolder;
import model.AttributeLoader;
import helpers.AttributeSet;
import helpers.VisibilityHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Listens both to the edit toggle's check changes and to clicks on the pencil menu item; a picture
 * click reaches onMenuItemClick through the same path.
 */
public class ProfileFragment extends ContactActionFragment<ContactSelectionState> implements  Presenterizable,
        CompoundButton.OnCheckedChangeListener, MenuItem.OnMenuItemClickListener {

    /**
     * Attributes for contactId; null means not loaded yet, and loadProfileData only queries when
     * it is null.
     */
    private List<ComplexAttribute> profileAttributes;
    private List<Group> topLevelGroups;
    private List<Group> subGroups;
    /**
     * Wraps profileAttributes; when it has pending attributes, packNonConfigurationData saves
     * those instead of the loaded ones.
     */
    private AttributeSet attributeAdapter;
    private Contact contact;

    private SimpleDraweeView profilePicture;
    /**
     * The newest bitmap is always inserted at index 0, and only that index is saved with the
     * state.
     */
    private List<Bitmap> photoBitmaps = new ArrayList<>(1);
    private ImageStyle photoDisplayOptions = new ImageStyle(140, 0.11F);

    private ToggleButton editToggle;
    private Button refreshButton;
    private Drawable refreshIcon;
    private Button logoutButton;
    private Drawable logoutIcon;
    private Button toggleEditButton;
    /**
     * Resolved from the theme's action_button_color in initButtons; enableRefreshButton restores
     * text and icon to this color.
     */
    private int actionColor;



    private static String TAG = "ProfileFragment";

    /**
     * Edit mode restored from state; onStart re-checks the toggle when it is true.
     */
    private boolean editing = false;
    private VisibilityHelper visibilityHelper;
    private Map<String, Boolean> visibilityMap;

    /**
     * Shows sync errors and the refresh confirmation dialog; created in loadData unless restored
     * from state.
     */
    private AttributeHolder errorReporter;
    /**
     * Filled by the ProfileViewModel observer; while null, pencil and picture clicks do nothing.
     */
    private List<RApplication> profileEditApplications = null;

    public static ProfileFragment newInstance(String title) {
        ProfileFragment fragment = new ProfileFragment();
        fragment.setArguments(createTitleArguments(title));
        return fragment;
    }

    @Override
    protected ContactSelectionState createStateWrapper() {
        return new ContactSelectionState();
    }

    @Override
    protected FragmentState getRetainedState() {
        // Reads what saveStateOnStop stored under the same getName() key.
        return controller.getState(getName());
    }

    @Override
    protected void loadData() {
        // Created only once, so a holder restored by loadNonConfigurationData keeps its dialog
        // name and provider.
        if (errorReporter == null) {
            errorReporter = new AttributeHolder();
        }

        contact = findContact();

        if (contact != null) {

            // Photo URL lookup order: the complex contact, then the Photo row for photoId, then
            // the app-level contact's first photo; each later source runs only while the URL is
            // still null, and the thumbnail URL is always copied with it.
            ComplexContact complexContact = AppDatabase.shared().complexContactModel().getComplexContact(contactId);
            // A complex contact without a photo URL leaves whatever URL the contact already had.
            if (complexContact != null) {
                String photoUrl = complexContact.getPhotoUrl();
                if (photoUrl != null) {
                    contact.setPhotoUrl(complexContact.getPhotoUrl());
                    contact.setThumbnailUrl(complexContact.getThumbnailUrl());
                }
            }

            if (contact.getPhotoUrl() == null) {
                Long photoId = contact.getPhotoId();

                if (photoId != null) {
                    Photo photo = AppDatabase.shared().photoModel().getPhotoByPhotoId(photoId);
                    if (photo != null) {
                        contact.setPhotoUrl(photo.getPhotoUrl());
                        contact.setThumbnailUrl(photo.getThumbnailUrl());
                    }
                }
            }

            if (contact.getPhotoUrl() == null
                    && DCApplication.getInstance2().getContact() != null) {
                List<Photo> photos = DCApplication.getInstance2().getContact().getPhotos();
                // A null or empty photo list leaves the URL null, and bindContactHeader then skips
                // image loading.
                if (photos != null && photos.size() > 0) {
                    Photo photo = photos.get(0);
                    contact.setPhotoUrl(photo.getPhotoUrl());
                    contact.setThumbnailUrl(photo.getThumbnailUrl());
                }
            }

            // The header binds only when a contact was found, but profile data loads in either
            // case.
            bindContactHeader(contact);
        }

        loadProfileData();
    }

    /**
     * Each collection is queried only when null, so state restored from a configuration change is
     * reused rather than reloaded.
     */
    private void loadProfileData() {
        if (profileAttributes == null && contactId != null) {
            // On failure the error is only logged; profileAttributes stays null and is still
            // passed to AttributeSet and GroupDialogs below.
            try {
                profileAttributes = AttributeLoader.loadAttributes(contactId);
            } catch (DCDirectoryException e) {
                Log.e(TAG, "Failed to load profile attributes", e);
            }
        }

        if (topLevelGroups == null) {
            topLevelGroups = AppDatabase.shared().groupModel().getTopLevelGroups();
        }

        // Set to an empty list first, so when there are no top-level groups it stays empty but
        // non-null and is not queried again.
        if (subGroups == null) {
            subGroups = new ArrayList<>();

            if (topLevelGroups != null) {
                // Sub-groups are fetched for contactId across the ids of every top-level group.
                List<Long> ids = new LinkedList<>();
                for (Group topGroup: topLevelGroups) {
                    ids.add(topGroup.getGroupId());
                }

                subGroups = AppDatabase.shared().groupModel().getSubGroupsWithMe(contactId, ids);
            }
        }

        // Unlike the cached lists, visibility is reloaded on every call.
        visibilityHelper = new VisibilityHelper(contactId, authToken);
        visibilityMap = visibilityHelper.load(contactId);

        if (attributeAdapter == null) {
            attributeAdapter = new AttributeSet(profileAttributes);
        } else {
            attributeAdapter.update(profileAttributes);
        }

        // Relies on setupListView having set editToggle; edit mode shows group editing, otherwise
        // the profile list plus its click handling.
        if (editToggle.isChecked()) {
            GroupDialogs.showEditGroups(this, topLevelGroups, getLifecycleActivity());
        } else {
            GroupDialogs.showProfileAttributes(this, profileAttributes, subGroups, visibilityMap);
            setupListItemClicks();
            onListReady();
        }
    }

    /**
     * Prefers the database row for contactId and falls back to the application's current contact;
     * returns null if neither exists.
     */
    private Contact findContact() {
        Contact contact = null;

        if (contactId != null) {
            contact = AppDatabase.shared().contactModel().getContact(contactId);
        }

        if (contact == null
                && DCApplication.getInstance2().getContact() != null) {
            contact = DCApplication.getInstance2().getContact().contact;
        }

        return contact;
    }

    private void bindContactHeader(Contact contact) {
        profilePicture = (SimpleDraweeView) getView().findViewById(R.id.profile_picture);

        // A picture click runs the pencil action only while the controller exists and is active.
        profilePicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( v == null ) {
                    return;
                }

                if ( controller == null) {
                    return;
                }

                if (!controller.isActive()) {
                    return;
                }

                ProfileFragment.this.onMenuItemClick(null);
            }
        });

        TextView nameView = (TextView) getView().findViewById(R.id.name);
        nameView.setText(contact.getName());

        // A null or empty URL leaves the picture as laid out.
        if (contact.getPhotoUrl() != null && contact.getPhotoUrl().length() > 0){
            ImageLoader.load(profilePicture, contact.getPhotoUrl(), photoDisplayOptions);
        }
    }

    @Override
    protected void onStateLoaded(ContactSelectionState state) {
        super.onStateLoaded(state);
        // The observer starts only once state is loaded, so it attaches after any restored data is
        // in place.
        observeProfileEditApplications();
    }

    /**
     * Deduplicates by viewer XML URL, so a later app with the same URL replaces an earlier one;
     * for example, three apps where two share a URL yield two entries. The result follows HashMap
     * order, not input order.
     */
    private void storeProfileEditApplications(List<RApplication> applications) {
        Map<String, RApplication> appByViewerUrlMap = new HashMap<>();
        for (RApplication application : applications) {
            appByViewerUrlMap.put(application.getViewer_xml_url(), application);
        }
        profileEditApplications = new ArrayList<>(appByViewerUrlMap.values());
    }

    @Override
    public void onApplicationSelected(RApplication application) {
        openApplication(application);
    }

    /**
     * Does nothing for a null app or a null expiration time. An expired app starts an
     * AppDetailsRequest behind a progress dialog; a WebGetHash result in onTaskCompleted routes
     * back here with the returned application.
     */
    private void openApplication(RApplication application) {
        if (application == null) {
            return;
        }

        UserAccountData accountData = UserAccountData.instance();

        Date expirationTime = application.getExpirationTimeAsDate();
        if (expirationTime == null) {
            return;
        }

        Date now = new Date();
        // An expiration equal to now counts as not expired, because after() is strict.
        if (now.after(expirationTime)) {
            initDialog();

            AppDetailsRequest task = new AppDetailsRequest(getName(), application,
                    application.getExtGroupID(), contactId, authToken);

            controller.startTask(task);
        } else {
            // The external user id is looked up for the app's own group before the viewer URL is
            // built.
            String partialUrl = AppUtils.buildAppUrl(null, application, accountData.getExtUserIdForGroupId(application.getGroupId()),
                    application.getExtGroupID(), application.getTimestamp(), application.getViewer_hash());
            WebFragment fragment = WebFragment.newInstance(application.getName(), partialUrl);
            controller.showFragment(fragment, application.getName());
        }
    }

    @Override
    public FragmentType getFragmentType() {
        return FragmentType.Profile;
    }

    @Override
    public String getSubtitle() {
        return DCApplication.instance.getResources().getString(R.string.contact_myprofile_title);
    }

    /**
     * Must mirror packNonConfigurationData field by field: memberGroups becomes topLevelGroups,
     * availableGroups becomes subGroups, and contactGroups becomes profileAttributes.
     */
    @Override
    protected void loadNonConfigurationData(ContactSelectionState state) {
        super.loadNonConfigurationData(state);

        contact = state.contact;
        topLevelGroups = state.memberGroups;
        subGroups = state.availableGroups;
        profileAttributes = state.contactGroups;
        attributeAdapter = state.attributeSet;
        dialog = state.dialog;

        // A missing saved position leaves the current selectedPosition untouched.
        if (state.position != null) {
            selectedPosition = state.position;
        }
        errorReporter = state.attributeHolder;

        editing = state.selected;

        Bitmap bmp = state.photo;

        if (bmp != null) {
            photoBitmaps.add(0, bmp);
        }
    }

    /**
     * Skipped during a configuration change and when the fragment was replaced; otherwise the
     * packed state goes to the controller under getName().
     */
    protected void saveStateOnStop() {
        if (!getLifecycleActivity().isChangingConfigurations())
        {
            if ( !replaced ) {
                controller.putState(getName(), packNonConfigurationData());
            }
        }
    }

    @Override
    protected ContactSelectionState packNonConfigurationData() {
        ContactSelectionState state = super.packNonConfigurationData();

        // The dialog is dismissed before it is stored, so the saved state does not hold a showing
        // dialog.
        dismissDialog2();

        state.dialog = dialog;
        state.contact = contact;
        state.memberGroups = topLevelGroups;
        state.availableGroups = subGroups;
        // Requires editToggle, so packing is only valid while the view from setupListView still
        // exists.
        state.selected = editToggle.isChecked();

        if (photoBitmaps.size() > 0)
        {
            state.photo = photoBitmaps.get(0);
        }

        if (errorReporter != null) {
            state.attributeHolder = errorReporter;
        }

        // Pending attributes win, so unsaved edits survive the round trip through state;
        // attributeAdapter must be non-null here.
        if (attributeAdapter.hasPending()) {
            state.contactGroups = attributeAdapter.pendingAttributes;
        } else {
            state.contactGroups = profileAttributes;
        }

        state.attributeSet = attributeAdapter;
        state.position = selectedPosition;

        return state;
    }

    /**
     * Clears every cache and the contact, reloads, then scrolls back so the same first visible
     * item is at the top with offset 0.
     */
    public void reloadProfile() {
        int oldSelected = getListView().getFirstVisiblePosition();

        profileAttributes = null;
        topLevelGroups = null;
        subGroups = null;
        attributeAdapter = null;
        contact = null;

        loadData();

        getListView().setSelectionFromTop(oldSelected, 0);
    }

    /**
     * Leaves edit mode first; toggle() fires onCheckedChanged when the state actually flips, and
     * then the caches are cleared and reloaded.
     */
    @Override
    protected void onStartReload() {
        super.onStartReload();

        if (editToggle.isChecked()) {
            editToggle.toggle();
        }

        attributeAdapter = null;
        topLevelGroups = null;
        subGroups = null;
        profileAttributes = null;

        loadProfileData();
    }

    /**
     * The non-sync branch reads editToggle.isChecked() rather than the isChecked argument; during
     * a sync only switching on is acted upon.
     */
    @Override
    public void onCheckedChanged(CompoundButton v, final boolean isChecked) {
        if (editToggle == null) return;

        if (!SyncHelper.isSyncing(getLifecycleActivity())) {
            dialog = null;
            if (editToggle.isChecked()) {
                // Refresh is blocked while editing so the two cannot overlap.
                disableRefreshButton();
                GroupDialogs.showEditGroups(this,
                        topLevelGroups, getLifecycleActivity());
            } else {
                enableRefreshButton();
                // Leaving edit mode discards all cached lists so the profile is reloaded from the
                // database.
                attributeAdapter = null;
                topLevelGroups = null;
                subGroups = null;
                profileAttributes = null;

                loadProfileData();
                GroupDialogs.showProfileAttributes(this, profileAttributes, subGroups, visibilityMap);
            }
        } else {
            //Sync is in progress
            if (isChecked) {
                // Flips the toggle back off, which re-enters this method with isChecked false and
                // does nothing more while syncing.
                editToggle.toggle();
                errorReporter.showError(getLifecycleActivity(), R.string.sync_err_profile_edit);
                errorReporter.reset();
            }
        }
    }

    /**
     * Greys text and icon with an LTGRAY SRC_ATOP filter; uses refreshButton and refreshIcon as
     * set by initButtons, while enableRefreshButton skips when either is null.
     */
    protected void disableRefreshButton() {
        refreshButton.setEnabled(false);
        refreshButton.setTextColor(Color.LTGRAY);
        ColorFilter mColorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.LTGRAY, BlendModeCompat.SRC_ATOP);
        refreshIcon.setColorFilter(mColorFilter);
    }

    protected void enableRefreshButton() {
        if (refreshButton != null && refreshIcon != null) {
            refreshButton.setEnabled(true);
            refreshButton.setTextColor(actionColor);
            ColorFilter mColorFilter2 = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(actionColor, BlendModeCompat.SRC_ATOP);
            refreshIcon.setColorFilter(mColorFilter2);
        }
    }

    /**
     * Not cancelable. Yes refreshes the profile, makes sure edit mode is off, then reloads. Each
     * getDialog call creates a new dialog.
     */
    private DialogProvider buildRefreshDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getLifecycleActivity());
        builder.setMessage(getResources().getString(R.string.sync_refresh_profile_dialog_message))
                .setTitle(getResources().getString(R.string.sync_refresh_profile_dialog_title))
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.sync_refresh_profile_dialog_yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Refresh runs first, then setChecked(false) leaves edit mode
                                // through onCheckedChanged if it was on, and then data reloads.
                                AppUtils.refreshProfile(getLifecycleActivity(), DCApplication.instance.getApplicationContext(), buildArguments());
                                editToggle.setChecked(false);
                                loadProfileData();
                            }
                        })
                .setNegativeButton(getResources().getString(R.string.sync_refresh_profile_dialog_no),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

        // The builder is captured, so every getDialog call builds a fresh dialog from the same
        // settings.
        return new DialogProvider() {
            @Override
            public Dialog getDialog() {
                return builder.create();
            }
        };
    }

    /**
     * Group rows navigate and other rows select an attribute; the host activity must be a
     * BaseCheetahHostActivity, or the cast below throws.
     */
    protected void setupListItemClicks() {
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the header view takes the first list position
                position--;
                if (controller == null) {
                    return;
                }

                Log.v(TAG, "on list item click");
                // An exact class comparison, so a Group subclass would fall through to the
                // attribute branch.
                Class clazz = adapter.getItem(position).getClass();
                if (Group.class == clazz) {
                    Group gsubset = (Group) adapter.getItem(position);
                    // A group without a top-level id opens ClientMapRoute; a sub-group opens a
                    // contacts page with the group's id and name.
                    if (gsubset.getTopLevelGroupId() == null) {
                        ClientMapRoute groups = ClientMapRoute.newInstance(gsubset.getGroupId(), gsubset.getName());
                        controller.showFragment(groups, groups.getSubtitle());
                    } else {

                        FragmentActivity hostActivity = getLifecycleActivity();
                        BaseCheetahHostActivity hostActivityContract = (BaseCheetahHostActivity) hostActivity;
                        Bundle args = hostActivityContract.createFragmentArguments();

                        args.putString("title", gsubset.getName());
                        args.putLong("groupId", gsubset.getGroupId());
                        args.putString("group_name", gsubset.getName());
                        args.putBoolean("show_groups", true);

                        CheetahFragment fragment = ContactsPagingFragment.newInstance(args);
                        controller.showFragment(fragment, fragment.getSubtitle());
                    }
                } else {
                    // Stores the header-adjusted index, so the first attribute row is 0.
                    selectedPosition = position;
                    onAttributeClicked(position);
                }
            }
        });
    }

    @Override
    protected void setupListView() {

        updateEmptyText();

        ListView listView = getListView();
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Touch scrolling drops focus from the focused view, for example an attribute
                // being edited.
                if (AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState) {
                    if (getLifecycleActivity() != null) {
                        View view = getLifecycleActivity().getCurrentFocus();
                        if (view != null) {
                            view.clearFocus();
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });

        LayoutInflater inflater = getLifecycleActivity().getLayoutInflater();

        // Detaches any adapter before the header is added, so the header always sits at list
        // position 0.
        listView.setAdapter(null);

        ViewGroup viewGroup;

        // Tall screens use a layout whose edit toggle lives in the fragment view, not in the
        // header; getLayoutId makes the same choice.
        if (isScreenTall(requireActivity())) {
            viewGroup = (ViewGroup) inflater.inflate(R.layout.profile_listview_header_portrait, listView, false);
            editToggle = (ToggleButton) getView().findViewById(R.id.toggle_edit);
            if (editToggle != null) {
                editToggle.setOnCheckedChangeListener(this);
            }
        } else {
            viewGroup = (ViewGroup) inflater.inflate(R.layout.profile_listview_header, listView, false);
            editToggle = (ToggleButton) viewGroup.findViewById(R.id.toggle_edit);
            if (editToggle != null) {
                editToggle.setOnCheckedChangeListener(this);
            }
        }

        viewGroup.findViewById(R.id.name_label).setVisibility(View.VISIBLE);
        viewGroup.findViewById(R.id.name).setVisibility(View.VISIBLE);

        // The header is not selectable, but it still takes position 0, which is why the click
        // handler decrements position.
        listView.addHeaderView(viewGroup, null, false);
        initButtons();
    }

    private void updateEmptyText() {
        TextView emptyText = (TextView) getLifecycleActivity().findViewById(R.id.empty_text);
        if(emptyText != null) {
            if (SyncHelper.isSyncing(getLifecycleActivity())) {
                emptyText.setText(getResources().getString(R.string.contact_please_wait));
            } else {
                emptyText.setText(getResources().getString(R.string.contact_myprofile_no_groups));
            }
        }
    }

    @Override
    protected int getLayoutId() {
        // Must agree with setupListView, which looks for the edit toggle in the fragment view only
        // on tall screens.
        if (isScreenTall(requireActivity())) {
            return R.layout.fragment_contact_myprofile;
        }
        return R.layout.fragment_contact_myprofile_no_head;
    }

    /**
     * Tints the toggle, refresh and logout buttons and wires their clicks. Any missing button
     * stops setup early, leaving later fields null; onResume retries while toggleEditButton is
     * null.
     */
    private void initButtons() {
        int[] themeAttrs = new int[]{ R.attr.action_button_color };
        Resources.Theme theme = getLifecycleActivity().getTheme();

        TypedArray a = theme.obtainStyledAttributes(themeAttrs);
        // Reads the color resource id from the theme attribute; ContextCompat.getColor then
        // resolves it to a color value.
        int styleResourceIdColor = a.getResourceId(0, -1);
        a.recycle();

        actionColor = ContextCompat.getColor(getLifecycleActivity(), styleResourceIdColor);

        // Same view id as editToggle, looked up as a plain Button so it can be tinted.
        toggleEditButton = (Button) getView().findViewById(R.id.toggle_edit);

        if (toggleEditButton == null)
            return;

        // Index 1 of getCompoundDrawables is the top drawable, so each button is expected to have
        // an icon above its text.
        Drawable toggleEditIcon = toggleEditButton.getCompoundDrawables()[1];

        refreshButton = (Button) getView().findViewById(R.id.refresh_button);

        if (refreshButton == null)
            return;

        refreshIcon = refreshButton.getCompoundDrawables()[1];

        logoutButton = (Button) getView().findViewById(R.id.logout_button);

        if (logoutButton == null)
            return;
        logoutIcon = logoutButton.getCompoundDrawables()[1];

        ColorFilter mColorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(actionColor, BlendModeCompat.SRC_ATOP);

        toggleEditButton.setTextColor(actionColor);
        refreshButton.setTextColor(actionColor);
        logoutButton.setTextColor(actionColor);

        toggleEditIcon.setColorFilter(mColorFilter);
        refreshIcon.setColorFilter(mColorFilter);
        logoutIcon.setColorFilter(mColorFilter);

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( v == null ) {
                    return;
                }

                if ( controller == null) {
                    return;
                }

                if (!controller.isActive()) {
                    return;
                }

                // The tag lets onStart recognise this dialog and give it a fresh provider after
                // the fragment restarts.
                errorReporter.setDialogTag(getResources().getString(R.string.utils_warn_dialog_name));
                errorReporter.setDialogProvider(buildRefreshDialog());
                errorReporter.show();
            }
        });

        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( v == null ) {
                    return;
                }

                if ( controller == null) {
                    return;
                }

                if (!controller.isActive()) {
                    return;
                }

                // Guarded like the other buttons, so logout only runs while the controller is
                // active.
                controller.logout();
            }
        });
    }

    /**
     * Full photos are scaled with DimensionUtil before display; thumbnails are shown as delivered.
     * Each call adds a bitmap at index 0, so the list grows.
     */
    private void showPhoto(Bitmap bitmap, boolean isThumbnail) {
        ImageView view = (ImageView) getView().findViewById(R.id.profile_picture);

        if (!isThumbnail) {
            bitmap = DimensionUtil.scaleBitmap(bitmap, true, 190, 0.11F);
        }

        photoBitmaps.add(0, bitmap);
        view.setImageBitmap(bitmap);
    }

    @Override
    public void setListAdapter(ListAdapter adapter) {
        super.setListAdapter(adapter);

        // The click handler reads items through this cast, so only an AttributeAdapter may be set.
        this.adapter = (AttributeAdapter) adapter;
    }

    /**
     * Success needs both the task and its data to report success. The payload is cached, and the
     * full-sync flag is cleared on the UI thread before reloading; the toast is made outside that
     * runnable.
     */
    protected void handleSpotJoinResult(SpotJoinResult result) {
        if (result.isSuccess() && result.getData().isSuccess()) {
            SpotJoinCache.store(result.getPayload());

            getLifecycleActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new PreferencesManager().setFullSyncCompleted(false);
                    reloadProfile();
                }
            });

            Toast.makeText(getLifecycleActivity(), getResources().getString(R.string.new_spots_join_success), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getLifecycleActivity(), getResources().getString(R.string.new_spots_join_error), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * A failed photo task leaves the current picture unchanged.
     */
    protected void handleProfilePhotoResult(PhotoTaskResult result) {
        if (result.isSuccess()) {
            showPhoto(result.getPhoto(), false);
        }
    }

    /**
     * Editing is refused during a sync; otherwise a ProfileEditTask starts behind a progress
     * dialog keyed by its result code.
     */
    @Override
    public void attachPresenter(ProfilePresenter presenter) {

        if (SyncHelper.isSyncing(getLifecycleActivity())) {
            FragmentActivity activity = getLifecycleActivity();

            if (activity != null) {
                errorReporter.showError(activity, R.string.sync_err_profile_edit_private);
                errorReporter.reset();
            }
        } else {
            BaseTask task = new ProfileEditTask(getName(), presenter, contactId, authToken);
            initDialog(task.getResultCode());
            controller.startTask(task);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Restores the dialog provider by name: the refresh warning gets a newly built dialog,
        // while "CustomDialog" loses its provider.
        if (errorReporter != null && errorReporter.getDialogName() != null) {
            String warnDialogName = getResources().getString(R.string.utils_warn_dialog_name);
            if (errorReporter.getDialogName().equals(warnDialogName)) {
                errorReporter.setDialogProvider(buildRefreshDialog());
            } else if (errorReporter.getDialogName().equals("CustomDialog")) {
                errorReporter.setDialogProvider(null);
            }
        }

        // setChecked fires onCheckedChanged, which re-enters edit mode and disables refresh.
        if (editing) {
            editToggle.setChecked(editing);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (getLifecycleActivity() == null)
            return;

        // The pencil appears only when at least one PROFILE_EDIT application is stored.
        int appCount = AppDatabase.shared().applicationModel().getApplicationsCountByAppType(ApplicationType.PROFILE_EDIT.getValue());

        if (appCount == 0) {
            return;
        }

        // The menu is cleared only when it lacks the pencil item, before profile_menu is inflated.
        if (menu.findItem(R.id.pencil) == null) {
            menu.clear();
        }

        inflater.inflate(R.menu.profile_menu, menu);

        menu.findItem(R.id.pencil).setOnMenuItemClickListener(this);

        Drawable drawable = menu.findItem(R.id.pencil).getIcon();

        int[] themeAttrs = new int[]{ R.attr.title_img_color };
        Resources.Theme theme = getLifecycleActivity().getTheme();

        TypedArray a = theme.obtainStyledAttributes(themeAttrs);
        int styleResourceIdColor = a.getResourceId(0, -1);
        a.recycle();

        // A local color from title_img_color that shadows the actionColor field, used only for the
        // pencil icon.
        int actionColor = ContextCompat.getColor(getLifecycleActivity(), styleResourceIdColor);

        ColorFilter mColorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(actionColor, BlendModeCompat.SRC_ATOP);
        drawable.setColorFilter(mColorFilter);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // a null item comes from a click on the profile picture
        if (item != null && item.getItemId() != R.id.pencil) {
            return false;
        }

        // Before the observer has delivered, or with no apps, the click is consumed with no
        // action; exactly one app opens directly, and more open a chooser.
        if (profileEditApplications == null) {
            return true;
        }

        int appCount = profileEditApplications.size();
        if (appCount == 0) {
            return true;
        }

        if (appCount == 1) {
            RApplication app = profileEditApplications.get(0);
            openApplication(app);
            return true;
        }

        ProfileEditDialog dialog = ProfileEditDialog.newInstance(profileEditApplications);
        dialog.show(getParentFragmentManager(), null);
        return true;
    }

    @Override
    public void onStop() {
        super.onStop();

        if (errorReporter != null) {
            // The visible dialog is dismissed before state is saved.
            errorReporter.dismiss();
        }

        saveStateOnStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Retries button setup when an earlier initButtons call stopped early.
        if (toggleEditButton == null) {
            initButtons();
        }
    }

    protected void observeProfileEditApplications() {
        // The ViewModel is scoped to the activity, but the observer is bound to the view lifecycle
        // and stops at onDestroyView.
        ProfileViewModel profileViewModel = new ViewModelProvider(getLifecycleActivity())
                .get(ProfileViewModel.class);

        profileViewModel.getProfileEditApplications().observe(getViewLifecycleOwner(), this::storeProfileEditApplications);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Drops view-bound references; the cached lists stay, and the next loadProfileData builds
        // a new AttributeSet from them.
        attributeAdapter = null;
        pDialog = null;
        editToggle = null;
        dialog = null;
        visibilityHelper = null;
    }

    @Override
    public void onGroupsSyncCompletedUIThread() {
        reloadProfile();
    }

    @Override
    public void onSyncCompletedUIThread(Intent intent) {
        super.onSyncCompletedUIThread(intent);

        reloadProfile();

        // Replaces the "please wait" text shown while syncing with the no-groups message.
        updateEmptyText();
    }

    @Override
    public void onTaskCompleted(TaskResult result) {
        switch (result.getTaskType()) {
            case ProfilePhoto:
                handleProfilePhotoResult((PhotoTaskResult) result);
                break;
            case NewSpotJoin:
                handleSpotJoinResult((SpotJoinResult) result);
                break;
            case WebGetHash:
                UrlTaskResult taskResult = (UrlTaskResult) result;
                RApplication application = taskResult.getApplication();
                openApplication(application);
                break;
            default:
                break;
        }

        // The progress dialog is dismissed after every result, including types that are not
        // handled.
        dismissDialog();
    }

    @Override
    public String getName() {
        // Key for the controller's retained state and for the tasks this fragment starts.
        return "ProfileFragment";
    }
}
