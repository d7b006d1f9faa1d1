/*
 * Backs a feed list screen, for either the top-level feed or a single group. readArguments sets
 * the group key and filters, and loadFeedPermissions uses that key to decide which upload buttons
 * may appear. updateUploadBar then reads those flags to build the upload bar, so reloadFeed runs
 * the two in that order after each sync. Taps on upload buttons can pass through a terms dialog
 * before the file picker opens. Taps on feed items are routed by item type to a dialog, an in-app
 * viewer, the calendar or an external viewer.
 */
package app.checkin

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.seltetor.cheetahdirectoryandroidlib.R
import com.facebook.binaryresource.FileBinaryResource
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory
import com.facebook.imagepipeline.core.ImagePipelineFactory
import com.facebook.imagepipeline.request.ImageRequest
import com.seltetor.cheetahdirectoryandroidlib.DCApplication
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.AppSubItem
import com.seltetor.cheetahdirectoryandroidlib.fragment.FeedFiltersFragment
import com.seltetor.cheetahdirectoryandroidlib.fragment.FilePickerFragment
import com.seltetor.cheetahdirectoryandroidlib.fragment.WebFragment
import com.seltetor.cheetahdirectoryandroidlib.viewmodels.FeedListingViewModel
import app.launcher.AppUtils
import app.launcher.PermissionHelper
import checkin.ui.FeedController
import types.ItemType
import types.UploadType
import tasks.LoadResult
import dialogs.TermsDialogFragment
import state.FeedListingState
import state.FragmentType
import units.DimensionUtil
import logging.AppLog
import apptypes.ApplicationType

abstract class FeedListingBaseFragment : BaseListFragment<FeedListingState>(), FeedController.Listener {
    // Upload permission state, filled in by loadFeedPermissions()
    private var feedController: FeedController? = null
    /**
     * Global feature names, used only when pageKey is null (the top-level feed).
     */
    private var allowedFeatures: Set<String>? = null
    /**
     * Feature names per group, keyed by group id; used only when pageKey is set.
     */
    private var featureMap: Map<Long, Set<String>>? = null
    /**
     * Becomes true at the end of each loadFeedPermissions run.
     */
    private var dataLoaded = false
    private var uploadBar: LinearLayout? = null
    private var allowFiles: Boolean = false
    private var allowPhotos = false
    private var allowPosts = false



    private var reloadPending = false


    // ── Upload button handlers ───────────────────────────────────────────────

    private fun onPostButtonClick(view: View?) {
        // A null controller counts as inactive because of the != true test, so taps before the
        // controller is attached do nothing.
        if (view == null || controller?.isActive() != true) return

        // When the terms dialog is shown, the upload continues only through onTermsButtonClicked,
        // which receives the same UploadType back from the dialog.
        if (DCApplication.instance.isLoggingEnabled() && helper.shouldShowTermsAndConditions()) {
            TermsDialogFragment.create(UploadType.POST)
                .show(parentFragmentManager, "terms")
        } else {
            openUploadPicker(UploadType.POST)
        }
    }

    private fun onPhotoButtonClick(view: View?) {
        if (view == null || controller?.isActive() != true) return
        if (DCApplication.instance.isLoggingEnabled() && helper.shouldShowTermsAndConditions()) {
            TermsDialogFragment.create(UploadType.PHOTO)
                .show(parentFragmentManager, "terms")
        } else {
            openUploadPicker(UploadType.PHOTO)
        }
    }

    private fun onFileButtonClick(view: View?) {
        if (view == null || controller?.isActive() != true) return
        if (DCApplication.instance.isLoggingEnabled() && helper.shouldShowTermsAndConditions()) {
            TermsDialogFragment.create(UploadType.FILE)
                .show(parentFragmentManager, "terms")
        } else {
            openUploadPicker(UploadType.FILE)
        }
    }

    override fun onTermsButtonClicked(button: TermsDialogFragment.TermsButton, uploadType: UploadType) {
        // Any button other than OK drops the upload without opening the picker.
        if (button == TermsDialogFragment.TermsButton.OK) openUploadPicker(uploadType)
    }


    override fun onRefreshRequest() = onRefresh()
    /**
     * Called after the right-menu filters change, so subclasses reload with the new filterText and
     * sortKey.
     */
    protected abstract fun refreshContent()

    override fun onSubItemClick(item: AppSubItem) {
        if (controller == null) return
        // Item types not listed here fall through to else and are ignored.
        when (ItemType.fromType(item.type)) {
            ItemType.DISCUSSION -> if (item.url != null) openItemDialog(item)
            ItemType.CALENDAR, ItemType.EVENT -> if (item.url != null) {
                openItemDialog(item)
            } else {
                // A calendar or event item without a URL opens the calendar screen instead of an
                // item dialog.
                val calendarApp = CalendarFragment.newInstance("Calendar")
                controller?.showFragment(calendarApp, calendarApp.name)
            }
            ItemType.REMINDER,
            ItemType.NEWS,
            ItemType.TEXT -> if (item.url != null) openItemDialog(item)
            ItemType.FILE -> if (AppLog.isInAppLink(item, false)) {
                AppLog.openInApp(lifecycleActivity, item)
            } else {
                openItemDialog(item)
            }
            ItemType.PHOTO -> {
                // The image URL is preferred over the item URL; if both are null, nothing happens.
                val url = item.image ?: item.url ?: return
                val imageRequest = ImageRequest.fromUri(url) ?: return
                val cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(imageRequest, null)
                // Only images already present in the image pipeline's main disk cache are opened;
                // on a cache miss the tap returns silently.
                val resource = ImagePipelineFactory.getInstance().mainFileCache.getResource(cacheKey) ?: return
                val file = (resource as FileBinaryResource).file ?: return
                val filePath = file.absolutePath
                val mnt = "mnt"
                val sdcard = "sdcard"
                val emulated = "emulated"
                val fileType = "image/*"
                // Before Android N, cached files under external-storage paths are handed to
                // viewers as a direct file URI. All other cases go to the else branch and open the
                // original URL.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N && (filePath.contains(mnt)
                        || filePath.contains(sdcard) || filePath.contains(emulated))
                ) {
                    val newIntent = Intent(Intent.ACTION_VIEW)
                    Log.v("FeedListingRoomFragment", "path to picture: $filePath")
                    newIntent.setDataAndType(Uri.fromFile(file), fileType)
                    if (lifecycleActivity != null) {
                        startActivity(newIntent)
                    }
                } else {
                    val uri = Uri.parse(url)
                    val viewIntent = Intent(Intent.ACTION_VIEW)
                    val uriStr = uri.lastPathSegment
                    val ext = uriStr?.substring(uriStr.indexOf(".") + 1) ?: ""
                    val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext)
                    viewIntent.setDataAndType(uri, mimeType ?: fileType)
                    // The resolveActivity check means a device with no matching viewer gets a
                    // toast rather than an exception from startActivity.
                    if (viewIntent.resolveActivity(requireActivity().packageManager) != null) {
                        startActivity(viewIntent)
                    } else {
                        Toast.makeText(lifecycleActivity, R.string.cannot_open_this_media, Toast.LENGTH_SHORT).show()
                    }
                }
            }
            else -> Unit
        }
    }

    override fun onLastComment(commentId: Int, commentContent: String?, by: String?, date: String?) {
        feedController?.onLastComment(commentId, commentContent, by, date)
    }

    override fun onWebResult(loadResult: LoadResult) {
        // The progress dialog is dismissed on success and failure alike, before any branching.
        dismissPDialog()
        if (loadResult.isSuccessful && loadResult.url != null) {
            if (loadResult.shouldLogApp) {
                AppLog.log("${loadResult.app.applicationId}")
            }
            // A finishing or rotating activity would not keep the new fragment, so it is skipped
            // in those states.
            if (lifecycleActivity != null && !requireActivity().isFinishing && !requireActivity().isChangingConfigurations) {
                val fragment = WebFragment.create(
                    loadResult.item.name,
                    loadResult.url,
                    true,
                    false,
                )
                controller?.showFragment(fragment, loadResult.app.name)
            }
        } else if (lifecycleActivity == null) {
            return
        } else if (!AppUtils.isOnline()) {
            Toast.makeText(
                lifecycleActivity,
                requireActivity().resources.getString(R.string.error_check_connection),
                Toast.LENGTH_LONG,
            ).show()
        } else {
            Toast.makeText(
                lifecycleActivity,
                requireActivity().resources.getString(R.string.hash_error),
                Toast.LENGTH_LONG,
            ).show()
        }
    }

    override fun createStateWrapper(): FeedListingState = FeedListingState()

    override fun getFragmentArgs(): Bundle {
        // The keys match those read back in readArguments: typeFilter holds sortKey and
        // groupFilter holds filterText.
        val args = super.getFragmentArgs()
        args.putString("typeFilter", sortKey)
        args.putString("groupFilter", filterText)
        return args
    }

    override fun getFragmentType(): FragmentType = FragmentType.Feed

    override fun getName(): String {
        // Group feeds get a distinct name, for example pageKey 42 gives
        // "FeedListingFragment_groupId=42".
        return if (pageKey == null) "FeedListingFragment"
        else "FeedListingFragment_groupId=$pageKey"
    }

    override fun loadNonConfigurationData(lastState: FeedListingState?) {
        // Only featureMap is restored here. The flags packed below are reset and recomputed
        // whenever loadFeedPermissions runs.
        super.loadNonConfigurationData(lastState)
        featureMap = lastState?.featureMap
    }

    override fun packNonConfigurationData(): FeedListingState {
        val holder = super.packNonConfigurationData()
        holder.allowedFeatures = allowedFeatures
        holder.featureMap = featureMap
        holder.loadingMore = loadingMore
        holder.allowFiles = allowFiles
        holder.allowPhotos = allowPhotos
        holder.allowPosts = allowPosts
        return holder
    }

    override fun getLayoutId(): Int = R.layout.fragment_feed_listing_room

    override fun usesRightMenu(): Boolean = true

    override fun onNoRetainedState() {
        // With no retained state, the screen is replaced by the filter picker, seeded with the
        // current selection, filter text and sort key.
        controller?.replaceFragment(
            FeedFiltersFragment.newInstance(selectedIds, filterText, sortKey))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val applicationType = ApplicationType.FEED
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing first keeps repeated menu creation from stacking duplicate filter items.
        menu.clear()
        inflater.inflate(R.menu.with_filter, menu)
        colorizeMenu(menu)
    }

    /**
     * The filter button returns true only while the controller is active; otherwise the item is
     * left for other handlers.
     */
    override fun onMenuItemSelected(item: MenuItem): Boolean =
        if (item.itemId == R.id.filter_btn && controller?.isActive() == true) {
            controller?.onBackPressedHandled()
            true
        } else {
            false
        }

    override fun onSyncCompletedUIThread(intent: Intent?) {
        super.onSyncCompletedUIThread(intent)
        // Permissions are reloaded after each sync, so upload buttons follow any changed grants.
        reloadFeed()

        // The refreshing flag lives in an activity-scoped view model, so it is cleared there as
        // well as on the swipe layout.
        ViewModelProvider(requireActivity()).get(FeedListingViewModel::class.java)
            .isRefreshing = false

        swipeRefresh?.isRefreshing = false
    }

    override fun onRightMenuResult(menuResult: Int, args: List<String>?) {
        // A non-empty list carries filter text at index 0 and sort key at index 1; a null or empty
        // list clears both.
        if (args != null && args.isNotEmpty()) {
            filterText = args[0]
            sortKey = args[1]
        } else {
            filterText = null
            sortKey = null
        }

        updateLoadingViews()
        refreshContent()
    }

    override fun onReplace() {
        super.onReplace()
        controller?.dismissDialog()
    }

    // ── Protected helpers for subclasses ─────────────────────────────────────

    fun reloadFeed() {
        // Must run before updateUploadBar, which only reads the flags this call sets.
        loadFeedPermissions()
        updateUploadBar()
    }


    /**
     * Flags are cleared first, then raised, or narrowed by the AND checks, so a reload that no
     * longer grants a flag turns it off.
     */
    protected open fun loadFeedPermissions() {
        // PermissionHelper.loadPermissions() returns Pair<Set<String>, Map<Long,Set<String>>>
        val pair = PermissionHelper.loadPermissions()
        allowedFeatures = pair.first
        featureMap = pair.second

        allowPosts = false
        allowPhotos = false
        allowFiles = false

        // Copied to a local so the null check and the group branch see the same value.
        val currentPageKey = this.pageKey

        if (currentPageKey == null) {
            // Top-level feed: check global permissions
            if (allowedFeatures?.contains("activityfeedallowposts") == true) setAllowPosts(true)
            if (allowedFeatures?.contains("activityfeedallowfiles") == true) setAllowFiles(true)
            if (allowedFeatures?.contains("activityfeedallowphotos") == true) setAllowPhotos(true)
            // Photos on the top-level feed also need the current user to pass isUserAllowed, even
            // when the global feature is granted.
            if (this.allowPhotos) this.allowPhotos = this.allowPhotos && PermissionHelper.isUserAllowed(this.userId)
        } else {
            // Group feed: check per-group permissions
            val groupId = currentPageKey
            val fm = featureMap
            if (fm != null) {
                // Each group flag needs an entry for this group id that contains the feature name;
                // a missing group grants nothing.
                if (fm.containsKey(groupId) && fm[groupId]?.contains("activityfeedallowposts") == true) {
                    setAllowPosts(true)
                }
                if (fm.containsKey(groupId) && fm[groupId]?.contains("activityfeedallowphotos") == true) {
                    setAllowPhotos(true)
                }
                if (fm.containsKey(groupId) && fm[groupId]?.contains("activityfeedallowfiles") == true) {
                    setAllowFiles(true)
                }
            }
            // The per-user lookup runs only if photos or files were granted. Index 0 narrows
            // photos and index 1 narrows files.
            if (this.allowPhotos || allowFiles) {
                val perms = PermissionHelper.getFeaturePermissions(groupId, this.userId)
                this.allowPhotos = this.allowPhotos && perms[0]
                this.allowFiles = allowFiles && perms[1]
            }
        }
        allowFiles = false // file uploads stay disabled whatever the permissions say
        dataLoaded = true
    }

    // ── Setters / Getters for subclasses (private vars accessed only here) ───
    protected fun setFeedController(controller: FeedController?) { feedController = controller }
    protected fun setAllowedFeatures(features: Set<String>?) { allowedFeatures = features }
    protected fun setFeatureMap(map: Map<Long, Set<String>>?) { featureMap = map }
    protected fun setDataLoaded(value: Boolean) { dataLoaded = value }
    protected fun setAllowFiles(value: Boolean) { allowFiles = value }
    protected fun setAllowPhotos(value: Boolean) { allowPhotos = value }
    protected fun setAllowPosts(value: Boolean) { allowPosts = value }
    protected fun getFeedController(): FeedController? = feedController
    protected fun getAllowedFeatures(): Set<String>? = allowedFeatures
    protected fun getFeatureMap(): Map<Long, Set<String>>? = featureMap
    protected fun getDataLoaded(): Boolean = dataLoaded
    protected fun getAllowPosts(): Boolean = allowPosts
    protected fun getAllowPhotos(): Boolean = allowPhotos
    protected fun getAllowFiles(): Boolean = allowFiles
    protected fun getUploadBar(): LinearLayout? = uploadBar

    protected fun setupSwipeRefresh() {
        // requireView() throws if called before the view exists, so this belongs after view
        // creation.
        val container = requireView().findViewById<View>(R.id.swipe_container) as SwipeRefreshLayout
        swipeRefresh = container
        // The fragment itself is the refresh listener, so a swipe arrives at its onRefresh.
        container.setOnRefreshListener(this)
        swipeRefresh?.setColorSchemeResources(R.color.circle_pb_color1, R.color.circle_pb_color2)
    }

    protected fun setupUploadButtons() {
        // All three buttons share the same guard and terms flow, differing only in UploadType.
        requireView().findViewById<View>(R.id.post).setOnClickListener { v -> onPostButtonClick(v) }
        requireView().findViewById<View>(R.id.post_photo).setOnClickListener { v -> onPhotoButtonClick(v) }
        requireView().findViewById<View>(R.id.post_file).setOnClickListener { v -> onFileButtonClick(v) }
    }

    protected fun setUploadBar(bar: LinearLayout?) {
        uploadBar = bar
    }

    protected open fun updateUploadBar() {
        // Needs the created view, like setupSwipeRefresh.
        val bar = requireView().findViewById<View>(R.id.upload_bar) as LinearLayout
        uploadBar = bar
        var buttonCount = 0
        // With no flag set, the bar's visibility is not changed here, so it keeps whatever state
        // the layout or an earlier call left.
        if (allowPosts || allowPhotos || allowFiles) {
            if (allowPosts) buttonCount++
            if (allowPhotos) buttonCount++
            if (allowFiles) buttonCount++
            bar.visibility = View.VISIBLE
            // All three icons are tinted with the comments color, including those of buttons
            // hidden below.
            requireView().findViewById<ImageView>(R.id.post_photo_img).setColorFilter(getCommentsColor())
            requireView().findViewById<ImageView>(R.id.post_img).setColorFilter(getCommentsColor())
            requireView().findViewById<ImageView>(R.id.post_file_img).setColorFilter(getCommentsColor())
            // On a non-compact screen with exactly two buttons, for example posts and photos, the
            // inner container's weightSum becomes 2 so the two visible buttons share the row.
            if (!DimensionUtil.isCompact(lifecycleActivity) && buttonCount == 2) {
                (uploadBar?.findViewById<View>(R.id.upload_bar_con) as LinearLayout).weightSum = 2f
            }
            requireView().findViewById<View>(R.id.upload_bar_separator).visibility = View.VISIBLE
            if (allowPosts) {
                requireView().findViewById<View>(R.id.post).visibility = View.VISIBLE
            } else {
                requireView().findViewById<View>(R.id.post).visibility = View.GONE
            }
            if (allowPhotos) {
                requireView().findViewById<View>(R.id.post_photo).visibility = View.VISIBLE
            } else {
                requireView().findViewById<View>(R.id.post_photo).visibility = View.GONE
            }
            if (allowFiles) {
                requireView().findViewById<View>(R.id.post_file).visibility = View.VISIBLE
            } else {
                requireView().findViewById<View>(R.id.post_file).visibility = View.GONE
            }
        }
    }

    protected fun getReloadPending(): Boolean = reloadPending

    open fun openUploadPicker(uploadType: UploadType) {
        // pageKey is null for the top-level feed, so the picker receives no group in that case.
        controller?.showFragment(
            FilePickerFragment.create(uploadType, pageKey, userId, token),
            "filepick"
        )
    }

    override fun readArguments(args: Bundle?) {
        super.readArguments(args)
        if (args != null) {
            selectedIds = args.getLongArray("appIds")
            // getLong returns 0 when "groupId" is absent, and only positive ids select a group.
            // For example, 0 or -1 leave pageKey null (top-level feed), while 7 sets it to 7.
            val gid = args.getLong("groupId")
            pageKey = if (gid > 0) gid else null
            // These keys mirror the ones written by getFragmentArgs, so arguments round-trip
            // through that method.
            sortKey = args.getString("typeFilter")
            filterText = args.getString("groupFilter")
        }
    }

    companion object
}
