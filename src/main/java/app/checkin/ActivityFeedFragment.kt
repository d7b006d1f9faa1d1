/*
 * Shows a paged feed of AppSubItem rows from the activity-scoped FeedListingViewModel in a
 * RecyclerView, with an upload bar whose buttons follow feature and upload permissions.
 * onStateLoaded adds the list divider and sets the permission flags, either from retained
 * NonConfigData or through loadFeedPermissions. It then lays out the upload bar and subscribes to
 * the feed. Each emission goes to showItems, which builds the FeedController adapter if needed,
 * submits the list, switches the empty views and scrolls to a deep-linked item. The feed
 * subscription lives in disposables, which is cleared on every resubscribe and in onStop, and
 * onStart subscribes again. Filter results, refresh and sync requests all lead back to
 * subscribeFeed with the current selectedIds, pageKey, filterText and sortKey.
 */
package app.checkin

import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.paging.PagedList
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.seltetor.cheetahdirectoryandroidlib.DCApplication
import com.seltetor.cheetahdirectoryandroidlib.R
import com.seltetor.cheetahdirectoryandroidlib.dbarch.database.AppDatabase
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.AppSubItem
import com.seltetor.cheetahdirectoryandroidlib.fragment.FeedFiltersFragment
import com.seltetor.cheetahdirectoryandroidlib.fragment.FilePickerFragment
import com.seltetor.cheetahdirectoryandroidlib.sync.SyncHelper
import com.seltetor.cheetahdirectoryandroidlib.viewmodels.FeedListingViewModel
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import types.UploadType
import tasks.TaskResult
import tasks.ResultType
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import app.base.fragment.CheetahFragment
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.core.ImagePipeline
import state.NonConfigData
import dialogs.TermsDialogFragment
import checkin.ui.FeedController
import app.launcher.ErrorLogger
import app.launcher.PermissionHelper
import java.util.concurrent.Callable

/**
 * Fragment that represents the activity feed screen.
 */
open class ActivityFeedFragment : FeedListingBaseFragment() {
    companion object {
        /**
         * Builds the argument bundle that carries the fragment title.
         *
         * @param title the value for the title of the fragment.
         * @return the argument bundle.
         */
        @JvmStatic
        fun createArguments(title: String?): Bundle {
            return CheetahFragment.createTitleArguments(title)
        }

        /**
         * Uses the feed_title string resource as the title and sets no ids or group.
         */
        fun create(): ActivityFeedFragment {
            val fragment = ActivityFeedFragment()
            val bundle = createArguments(DCApplication.instance.getString(R.string.feed_title))
            fragment.arguments = bundle
            return fragment
        }

        /**
         * "appIds" is written even when selectedIds is null. "groupId" is left out entirely when
         * pageKey is null, so readers see the key as absent rather than zero.
         */
        fun create(title: String?, selectedIds: LongArray?, pageKey: Long?): ActivityFeedFragment {
            val fragment = ActivityFeedFragment()
            val bundle = createArguments(title)
            bundle.putLongArray("appIds", selectedIds)
            pageKey?.run { bundle.putLong("groupId", this) }
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Same arguments as the three-argument overload, plus the caller's bundle nested under
         * "params".
         */
        fun create(title: String?, selectedIds: LongArray?, pageKey: Long?, bundle: Bundle?): ActivityFeedFragment {
            val fragment = ActivityFeedFragment()
            val newBundle = createArguments(title)
            newBundle.putBundle("params", bundle)
            newBundle.putLongArray("appIds", selectedIds)
            pageKey?.run { newBundle.putLong("groupId", this) }
            fragment.arguments = newBundle
            return fragment
        }
    }

    /**
     * Holds the latest Flowable from the view model; subscribeFeed replaces it on each call.
     */
    private var feedFlowable: Flowable<PagedList<AppSubItem>>? = null
    /**
     * Holds only the feed subscription; the deep-link scroll in showItems goes through
     * setDisposable instead.
     */
    private val disposables = CompositeDisposable()

    /** Loads the photos of the feed into Fresco's caches. */
    private val imageLoader: ImagePipeline
        get() = Fresco.getImagePipeline()

    // Looks up the list position of the deep-linked item, -1 when there is none.
    private val deepLinkItemIndexCallable: Callable<Int> = Callable {
        // This yields -1 when the deep-link item id is null or the lookup returns null. showItems
        // scrolls only for an index of 0 or more.
        consumeItemId()?.let { AppDatabase.shared().appSubItemModel().getScrollPositionOf(it) } ?: -1
    }

    /**
     * Returns the same callable object that showItems runs after every emission.
     */
    override fun createCallable(): Callable<Int> = deepLinkItemIndexCallable

    init {
        if (getUploadBar()?.visibility == View.VISIBLE) {
            getUploadBar()?.height
        }
    }

    /**
     * A null state means nothing was retained, so the flags are computed fresh. Otherwise they are
     * copied from the retained data and the permission lookups are skipped.
     */
    override fun onStateLoaded(nonConfigurationData: NonConfigData?) {
        super.onStateLoaded(nonConfigurationData)

        // Add a decorator to the RecyclerView to show dividers between items in the list. This is based on a provided resource.
        val divider = DividerItemDecoration(recyclerView?.context, getLayoutManager().orientation)

        // Use the divider drawable from the resources when it can be loaded.
        ContextCompat.getDrawable(requireActivity(), R.drawable.recyclerview_divider)?.let {
            divider.setDrawable(it)
        }
        recyclerView?.addItemDecoration(divider)
        AppDatabase.shared()
        if (nonConfigurationData == null) {
            loadFeedPermissions()
        } else {
            setAllowPhotos(nonConfigurationData.allowPhotos)
            setAllowFiles(nonConfigurationData.allowFiles)
            setAllowPosts(nonConfigurationData.allowPosts)
            setAllowedFeatures(nonConfigurationData.allowedFeatures)
            setFeatureMap(nonConfigurationData.featureMap)
        }
        // The upload bar is laid out after the flags are settled, because updateUploadBar reads
        // them to pick its buttons.
        setupSwipeRefresh()
        setupUploadButtons()
        updateUploadBar()
        // loadFeedPermissions ends by setting the loaded flag, so on the null-state path this
        // branch is skipped.
        if (!getDataLoaded()) {
            onNoRetainedState()
        }

        // Subscribing last means an adapter built in showItems picks up the feature map set above.
        subscribeToFeedModel()
    }

    private fun subscribeToFeedModel() {
        // The provider is keyed on the activity, so fragments of that activity share one view
        // model and its isRefreshing flag, and it outlives this fragment's recreation.
        val feedModel = ViewModelProvider(requireActivity()).get(FeedListingViewModel::class.java)
        subscribeFeed(feedModel)
    }

    private fun subscribeFeed(feedModel: FeedListingViewModel) {
        // All four query values must be set before this call; onRightMenuResult assigns them
        // before calling refreshContent for that reason.
        feedFlowable = feedModel.getAppSubItems(selectedIds, pageKey, filterText, sortKey)
        // The previous feed's subscription goes first, so only the feed asked for last emits.
        disposables.clear()
        feedFlowable?.let {
            Log.d("Thread_Debug", "Flowable subscribing " + Thread.currentThread().name)
            // The query runs on the io scheduler and results arrive on the main thread, where
            // showItems touches views. After an error the stream ends, and nothing more arrives
            // until the next subscribeFeed.
            val disposable = it.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ appSubItems ->
                    Log.d("Thread_Debug", "Feed onDBItemsInvalidated " + Thread.currentThread().name)
                    showItems(appSubItems)
                }, {
                    Log.e("", it.message.toString())
                    Logger.e(it, "")
                    ErrorLogger.e(it)
                })
            // The subscription goes into disposables. onStop clears it and onStart subscribes
            // again.
            disposables.add(disposable)
        }
    }

    private fun showItems(items: PagedList<AppSubItem>) {
        // The adapter is created on the first emission, and again for a new view that has none
        // (back from another screen). Later emissions only submit the new list.
        if (getFeedController() == null || recyclerView?.adapter == null) {
            // create adapter
            setFeedController(FeedController(imageLoader, getCommentsColor(), controller, getFeatureMap(), this))
            recyclerView?.adapter = getFeedController()
            // Restoring right after attaching the adapter applies the saved scroll position to the
            // new adapter.
            restoreRecyclerState()
        }
        getFeedController()?.submitList(items)
        // An empty list hides the list and the loading bar and shows both empty views. A non-empty
        // list makes emptyView INVISIBLE and leaves loadingBar and emptyInfoView as they were.
        if (items.size == 0) {
            recyclerView?.visibility = View.GONE
            emptyView?.visibility = View.VISIBLE
            loadingBar?.visibility = View.GONE
            emptyInfoView?.visibility = View.VISIBLE
        } else {
            emptyView?.visibility = View.INVISIBLE
            recyclerView?.visibility = View.VISIBLE
        }
        // The lookup runs on io and its result is handled on the main thread. For example, an
        // index of 5 puts item 5 at the top with offset 0. Only a LinearLayoutManager is scrolled;
        // any other manager is skipped.
        setDisposable(Single.fromCallable(deepLinkItemIndexCallable)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnSuccess { index ->
                if (index >= 0) {
                    val manager = recyclerView?.layoutManager
                    (manager as? LinearLayoutManager)?.scrollToPositionWithOffset(index, 0)
                }
            }
            .subscribe({ }, {
                Log.e("", it.message.toString())
                Logger.e(it, "")
                ErrorLogger.e(it)
            }))
    }

    /**
     * The adapter gets the result first so it can update the item. The error toast appears only
     * when an adapter exists.
     */
    private fun handleLikeResult(result: TaskResult) {
        getFeedController()?.let {
            it.onLikeResult(result)
            if (!result.isSuccess) { //update failed -> show error.
                Toast.makeText(lifecycleActivity, R.string.like_error, Toast.LENGTH_LONG).show()
            }
        }
    }

    override fun getScreenName(): String {
        return "Activity Feed"
    }

    /**
     * The filter button is consumed only while the controller reports itself active, and it is
     * routed to onBackPressedHandled. Otherwise it, like every other item, returns false so it can
     * be handled elsewhere.
     */
    override fun onMenuItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.filter_btn) {
            val the_controller = controller?.takeIf { it.isActive }
            return if (the_controller != null) {
                controller?.onBackPressedHandled()
                true
            } else {
                false
            }
        }

        return false
    }

    override fun usesRightMenu(): Boolean {
        return true
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing first keeps items from an earlier screen from piling up with with_filter.
        menu.clear()
        inflater.inflate(R.menu.with_filter, menu)
        colorizeMenu(menu)
    }

    override fun getFragmentArgs(): Bundle {
        // sortKey is saved under "typeFilter" and filterText under "groupFilter".
        val outState = super.getFragmentArgs()
        outState.putString("typeFilter", sortKey)
        outState.putString("groupFilter", filterText)
        return outState
    }

    override fun onTaskCompleted(result: TaskResult) {
        super.onTaskCompleted(result)
        when (result.resultType) {
            ResultType.LikeItem -> handleLikeResult(result)
            else -> {}
        }
    }

    /**
     * The flags are stored for onStateLoaded to read back. The adapter is then dropped, so a
     * recreated view builds a fresh one.
     */
    override fun packNonConfigurationData(): NonConfigData {
        val data = super.packNonConfigurationData()
        data.also {
            it.allowedFeatures = getAllowedFeatures()
            it.featureMap = getFeatureMap()
            it.loadingMore = loadingMore
            it.allowFiles = getAllowFiles()
            it.allowPhotos = getAllowPhotos()
            it.allowPosts = getAllowPosts()
        }
        clearFeedCache()
        return data
    }

    /**
     * Only the feature map is restored here; onStateLoaded restores the other flags.
     */
    override fun loadNonConfigurationData(nonConfigurationData: NonConfigData?) {
        super.loadNonConfigurationData(nonConfigurationData)
        setFeatureMap(nonConfigurationData?.featureMap)
    }

    /**
     * Drops the adapter with the items it holds; the next feed emission builds a new one and
     * restores the saved list position.
     */
    private fun clearFeedCache() {
        setFeedController(null)
    }

    /**
     * Only OK opens the picker; any other button does nothing.
     */
    override fun onTermsButtonClicked(button: TermsDialogFragment.TermsButton, uploadType: UploadType) {
        when (button) {
            TermsDialogFragment.TermsButton.OK ->
                openUploadPicker(uploadType)
            else -> {}
        }
    }

    /**
     * Passes the latest comment to the adapter; nothing happens when there is none.
     */
    override fun onLastComment(itemId: Int, comments: String?, first: String?, last: String?) {
        getFeedController()?.apply { onLastComment(itemId, comments, first, last) }
    }

    /**
     * Re-queries with the current filter values; subscribeFeed clears the previous subscription
     * first.
     */
    override fun refreshContent() {
        val feedModel = ViewModelProvider(requireActivity()).get(FeedListingViewModel::class.java)
        subscribeFeed(feedModel)
    }

    override fun openUploadPicker(type: UploadType) {
        // The picker gets the upload type, the group, the user and the token, and is shown under
        // the tag "filepick".
        controller?.showFragment(FilePickerFragment.create(type, pageKey, userId, token), "filepick")
    }

    override fun onRefreshRequest() {
        onRefresh()
    }

    /**
     * Nothing happens without a controller, or while the shared view model already marks a
     * refresh. selectedIds travel as a JSON array string, e.g. [3, 7] becomes "[3,7]", along with
     * myContactId and the controller's token.
     */
    override fun onRefresh() {
        controller?.also {
            val feedModel = ViewModelProvider(requireActivity()).get(FeedListingViewModel::class.java)
            if (!feedModel.isRefreshing) {
                reloadFeed()
                swipeRefresh?.isRefreshing = true
                feedModel.isRefreshing = true
                val params = Bundle()
                selectedIds?.also { params.putString("appIds", Gson().toJson(selectedIds)) }
                params.putLong("myContactId", userId)
                params.putString("token", it.token)
                SyncHelper.requestFeedSync(lifecycleActivity, params)
            }
        }
    }

    override fun loadFeedPermissions() {
        // With a pageKey the flags come from that group's featureMap entry. Without one they come
        // from allowedFeatures. The flags are cleared first, then turned on, and only the upload
        // checks below can turn them off again.
        PermissionHelper.getFeaturePermissions().let {
            setAllowedFeatures(it.first)
            setFeatureMap(it.second)
            setAllowPosts(false)
            setAllowPhotos(false)

            pageKey?.let ppk@{
                // The group id is the key into the feature map.
                val groupId = it.toLong()

                // Each check is true only when the map exists, has this group, and that group's
                // entry contains the tag. A missing map, key or entry leaves the flag unchanged.
                if (groupId.takeIf { getFeatureMap()?.containsKey(it) == true }?.let { getFeatureMap()!![it]?.contains("activityfeedallowposts") } == true)
                    setAllowPosts(true)

                if (groupId.takeIf { getFeatureMap()?.containsKey(it) == true }?.let { getFeatureMap()!![it]?.contains("activityfeedallowphotos") } == true)
                    setAllowPhotos(true)

                if (groupId.takeIf { getFeatureMap()?.containsKey(it) == true }?.let { getFeatureMap()!![it]?.contains("activityfeedallowfiles") } == true)
                    setAllowFiles(true)

                // This leaves only the let block, so the loaded flag is still set below.
                if (!getAllowPhotos() && !getAllowFiles()) {
                    return@ppk
                }
                // it[0] gates photos and it[1] gates files. Each is ANDed with the current flag,
                // so a flag already on can be turned off here but never on; for example, photos
                // true with it[0] false ends false.
                PermissionHelper.getGroupUploadPermissions(groupId, userId).let {
                    setAllowPhotos(getAllowPhotos() && it[0])
                    setAllowFiles(getAllowFiles() && it[1])
                }
            } ?: run {
                // Without a group, the flags come from the global allowedFeatures tags.
                getAllowedFeatures()?.takeIf { it.contains("activityfeedallowposts") }?.let { setAllowPosts(true) }
                getAllowedFeatures()?.takeIf { it.contains("activityfeedallowfiles") }?.let { setAllowFiles(true) }
                getAllowedFeatures()?.takeIf { it.contains("activityfeedallowphotos") }?.let {
                    setAllowPhotos(true)
                }

                // Photos also need canUploadPhotos for this user.
                if (getAllowPhotos()) {
                    setAllowPhotos(getAllowPhotos() && PermissionHelper.canUploadPhotos(userId))
                }
            }
        }
        setAllowFiles(false)
        setDataLoaded(true)
    }

    /**
     * Pairs with onStop: the feed emits only while the fragment is started.
     */
    override fun onStart() {
        super.onStart()
        subscribeToFeedModel()
    }

    override fun onStop() {
        super.onStop()
        disposables.clear()
    }

    /**
     * A non-empty result sets filterText from its first entry and sortKey from its second. A null
     * or empty result clears both. The adapter is emptied before re-querying.
     */
    override fun onRightMenuResult(code: Int, results: List<String>?) {
        if (results != null && results.isNotEmpty()) {
            filterText = results[0]
            sortKey = results[1]
        } else {
            filterText = null
            sortKey = null
        }

        getFeedController()?.submitList(null)
        refreshContent()
    }

    override fun onReplace() {
        super.onReplace()
        // Also dismisses any dialog the controller is showing.
        controller?.dismissDialog()
    }

    override fun onNoRetainedState() {
        // Opens the filters screen seeded with the current selection and filter values.
        controller?.replaceFragment(FeedFiltersFragment.newInstance(selectedIds, filterText, sortKey))
    }

    override fun updateUploadBar() {
        // The bar is looked up on every call so it matches the current view.
        setUploadBar(requireView().findViewById<View>(R.id.upload_bar) as LinearLayout)

        // With no flag set, the bar is hidden.
        if (getAllowFiles() || getAllowPhotos() || getAllowPosts()) {
            // Counts the buttons to show. Only a count of 2 changes the layout: for example, posts
            // and photos allowed gives a weight sum of 2, so two buttons split the width and the
            // file button is GONE. With one or three buttons the weight sum is left as set.
            var visibleItems = 0
            if (getAllowPosts()) {
                visibleItems++
            }

            if (getAllowFiles()) {
                visibleItems++
            }

            if (getAllowPhotos()) {
                visibleItems++
            }

            getUploadBar()?.visibility = View.VISIBLE
            // All three icons are tinted, including icons for buttons hidden below.
            requireView().findViewById<ImageView>(R.id.post_photo_img).setColorFilter(getCommentsColor())
            requireView().findViewById<ImageView>(R.id.post_img).setColorFilter(getCommentsColor())
            requireView().findViewById<ImageView>(R.id.post_file_img).setColorFilter(getCommentsColor())

            //with two visible buttons the bar's weight sum is set to 2.
            if (visibleItems == 2) {
                val uploadBarCon = getUploadBar()?.findViewById<LinearLayout>(R.id.upload_bar_con)!!
                uploadBarCon.weightSum = 2f
            }
            //make the separators visible
            requireView().findViewById<View>(R.id.upload_bar_separator).visibility = View.VISIBLE
            if (getAllowPosts()) {
                requireView().findViewById<View>(R.id.post).visibility = View.VISIBLE
            } else {
                requireView().findViewById<View>(R.id.post).visibility = View.GONE
            }
            if (getAllowPhotos()) {
                requireView().findViewById<View>(R.id.post_photo).visibility = View.VISIBLE
            } else {
                requireView().findViewById<View>(R.id.post_photo).visibility = View.GONE
            }
            if (getAllowFiles()) {
                requireView().findViewById<View>(R.id.post_file).visibility = View.VISIBLE
            } else {
                requireView().findViewById<View>(R.id.post_file).visibility = View.GONE
            }
        } else {
            getUploadBar()?.visibility = View.GONE
        }
    }
 }
