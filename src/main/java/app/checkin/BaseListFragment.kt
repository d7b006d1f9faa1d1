/*
 * Base for list screens built on a RecyclerView with swipe-to-refresh, keeping list state across
 * fragment recreation. packNonConfigurationData copies selection, expansion, filter, sort, scroll
 * position and refresh flags into the FragmentState2 object, and loadNonConfigurationData reads
 * them back, showing the spinner again while a sync still runs. restoreState installs a
 * LinearLayoutManager and wires the SwipeRefreshLayout; finishRefresh ends a refresh and switches
 * the placeholder from progress bar to empty text. onStop saves the position through the
 * controller and the layout manager state into the arguments, which restoreRecyclerState reads
 * back. Task results of type WebGetHash reach onWebResult.
 */
package app.checkin

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.base.fragment.BaseRecyclerFragment
import app.homepage.SubItemAction
import com.seltetor.cheetahdirectoryandroidlib.R
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.AppSubItem
import com.seltetor.cheetahdirectoryandroidlib.sync.SyncHelper
import common.ColorResolver
import state.FragmentState2
import io.reactivex.disposables.Disposable
import java.util.concurrent.Callable
import tasks.LoadResult
import tasks.ResultType
import tasks.TaskResult

/**
 * 将RecyclerView列表类页面的基本参数封装，保存在类BaseListFragment.
 * 派生类请根据功能的需要，override onTaskCompleted方法处理网络相关任务.
 */
abstract class BaseListFragment<FT : FragmentState2> : BaseRecyclerFragment<FT>(),
        SwipeRefreshLayout.OnRefreshListener {

    protected var pageKey: Long? = null

    //加载更多
    protected var loadingMore = false

    //内容过滤
    protected var filterText: String? = null
    protected var sortKey: String? = null

    /**
     * False makes updateLoadingViews show the progress bar, true the empty text; finishRefresh
     * sets it true.
     */
    protected var showEmpty = false

    private lateinit var layoutManager: LinearLayoutManager

    private var disposable: Disposable? = null

    //当前选中的列表项ID清单
    protected var selectedIds: LongArray? = null

    //已经展开的ID列表
    private var expandedIds: LongArray? = null

    /**
     * When restored as false, a still-running sync does not bring the spinner back after the
     * fragment is recreated.
     */
    private var autoRefresh = true

    protected var swipeRefresh: SwipeRefreshLayout? = null

    private var pendingRefresh = false

    /**
     * Stays -1 until a subclass sets it; onStop saves it under this fragment's name in the
     * controller.
     */
    protected var lastPosition: Int = -1

    fun getCommentsColor(): Int {
        return ColorResolver.resolve(this, R.color.comments_section_color)
    }

    fun getSocialBarColor(): Int {
        return ColorResolver.resolve(this, R.color.social_bar_color)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        System.currentTimeMillis()
    }

    override fun loadNonConfigurationData(fragmentState2: FT?) {
        super.loadNonConfigurationData(fragmentState2)
        fragmentState2?.let {
            selectedIds = it.selectedIds
            expandedIds = it.expandedIds
            filterText = it.filterText
            sortKey = it.sortKey
            loadingMore = it.loadingMore
            autoRefresh = it.autoRefresh
            // The refresh spinner comes back only if the saved state was refreshing, a sync is
            // still running and autoRefresh is on.
            if (it.refreshing && SyncHelper.isSyncing(lifecycleActivity)) {
                // requireView throws if the fragment has no view yet, so this must run after the
                // view is created.
                swipeRefresh = requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_container)
                if (autoRefresh) {
                    swipeRefresh!!.isRefreshing = true
                    controller?.setRefreshing(true)
                }
            }
            lastPosition = it.lastPosition
            pendingRefresh = it.pendingRefresh
        }
    }

    override fun restoreState(fragmentState2: FT?) {
        super.restoreState(fragmentState2)

        // layoutManager is lateinit, so getLayoutManager throws if called before this or
        // setLayoutManager.
        layoutManager = LinearLayoutManager(lifecycleActivity)
        recyclerView?.layoutManager = layoutManager

        controller?.indexOfItem(name)
        // The onRefresh here is empty, so pull-to-refresh only does work in subclasses that
        // override it.
        swipeRefresh = requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_container).apply {
            setOnRefreshListener(this@BaseListFragment)
        }
        swipeRefresh?.setColorSchemeResources(R.color.circle_pb_color1, R.color.circle_pb_color2)
        updateLoadingViews()
    }

    override fun packNonConfigurationData(): FT {
        val result = super.packNonConfigurationData()
        result.autoRefresh = autoRefresh
        // With no SwipeRefreshLayout this saves false.
        result.refreshing = swipeRefresh?.isRefreshing == true
        result.selectedIds = selectedIds
        result.expandedIds = expandedIds
        result.lastPosition = lastPosition
        result.loadingMore = loadingMore
        result.pendingRefresh = pendingRefresh
        result.filterText = filterText
        result.sortKey = sortKey
        return result
    }

    override fun onRefresh() {

    }

    /**
     * Only WebGetHash results go on, as a LoadResult, to onWebResult; every other type is ignored.
     */
    override fun onTaskCompleted(result: TaskResult) {
        when (result.type) {
            ResultType.WebGetHash -> {
                onWebResult(result as LoadResult)
            }
            else -> {}
        }

    }

    protected fun onResultStatus(resultType: ResultType?) {
    }

    protected open fun onWebResult(result: LoadResult) {
    }

    abstract fun createCallable(): Callable<Int>

    /**
     * Takes item_id out of the nested params bundle so a second call returns null; also null
     * without arguments or params.
     */
    open fun consumeItemId(): String? {
        val params = arguments?.getBundle("params") ?: return null
        val result = params.getString("item_id")
        params.remove("item_id")
        arguments?.remove("item_id")
        return result
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        disposable?.dispose()
        disposable = null
        super.onDestroy()
    }

    override fun onStop() {
        // The position is stored as text, e.g. -1 becomes "-1".
        controller?.saveValue(name, lastPosition.toString())
        saveRecyclerState()
        saveState()
        super.onStop()
    }

    /**
     * Nothing is restored without arguments, a saved state or a layout manager on the
     * RecyclerView.
     */
    fun restoreRecyclerState() {
        if (arguments == null) {
            return
        }

        requireArguments().getParcelable<Parcelable>("recyclerview_state")?.also { parcelable ->
            recyclerView?.layoutManager?.onRestoreInstanceState(parcelable)
        }
    }

    /**
     * The state goes into the arguments under recyclerview_state for restoreRecyclerState to read
     * back.
     */
    fun saveRecyclerState() {
        if (recyclerView == null) {
            return
        } else if (recyclerView?.layoutManager == null) {
            return
        }

        if (arguments != null) {
            val parcelable = recyclerView?.layoutManager?.onSaveInstanceState()
            requireArguments().putParcelable("recyclerview_state", parcelable)
        }
    }

    protected fun setLayoutManager(layoutManager: LinearLayoutManager) {
        this.layoutManager = layoutManager
    }

    protected fun getLayoutManager(): LinearLayoutManager {
        return layoutManager
    }

    protected fun updateLoadingViews() {
        view ?: return
        // Both empty_info and loading_pbar must be in the layout; exactly one of them ends up
        // visible.
        val emptyView = requireView().findViewById<View>(R.id.empty_info)
        val loadingView = requireView().findViewById<View>(R.id.loading_pbar)
        if (showEmpty) {
            emptyView.visibility = View.VISIBLE
            loadingView.visibility = View.GONE
        } else {
            emptyView.visibility = View.GONE
            loadingView.visibility = View.VISIBLE
        }
    }

    /**
     * Does nothing without a controller or an item with a non-empty url; otherwise shows the
     * dialog and starts a SubItemAction as a controller task.
     */
    fun openItemDialog(item: AppSubItem?) {
        if (controller == null) {
            return
        } else if (item == null || item.url.isNullOrEmpty()) {
            return
        }

        initDialog()
        val action = SubItemAction(name, item, userId, token)
        action.prepare()
        controller?.startTask(action)
    }

    /**
     * onDestroy disposes whatever is held here.
     */
    fun setDisposable(disposable: Disposable?) {
        this.disposable = disposable
    }

    protected fun finishRefresh() {
        swipeRefresh?.isRefreshing = false

        // Loading is over: an empty list now shows its text, not the progress bar.
        showEmpty = true
        updateLoadingViews()
        // While a sync is still running the controller keeps its refreshing state.
        if (!SyncHelper.isSyncing(lifecycleActivity)) {
            controller?.setRefreshing(false)
        }
    }

    companion object
}
