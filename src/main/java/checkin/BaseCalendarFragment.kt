/*
 * Keeps a month/week calendar and a paged list of dated items in step in both directions. Touching
 * the calendar, by picking a date or swiping to another week or month, scrolls the list to the
 * position stored in the matching CalendarStats. Scrolling the list pushes each scroll delta
 * through a debounced Rx subject, and the calendar then moves to the date of the first fully
 * visible item. The recyclerTouching and calendarTouching flags, set by the touch listeners,
 * decide which side is driving, so calendar callbacks raised by a programmatic scroll do not
 * scroll the list back. Subclasses supply the adapter and call showPagedList, and restoreState
 * must run before any method that reads the lateinit views.
 */
package checkin

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextSwitcher
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.paging.PagedList
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.seltetor.cheetahdirectoryandroidlib.R
import com.seltetor.cheetahdirectoryandroidlib.adapters.recyclerview.BaseDatePagingAdapter
import com.seltetor.cheetahdirectoryandroidlib.dbarch.utils.CalendarStats
import com.seltetor.cheetahdirectoryandroidlib.view.TouchDisablingRelativeLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarLayout
import com.haibin.calendarview.CalendarView
import com.orhanobut.logger.Logger
import app.checkin.BaseListFragment
import app.launcher.DateUtils
import app.launcher.ErrorLogger
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import model.DatedItem
import state.FragmentState2
import java.util.Locale
import java.util.TreeMap
import java.util.concurrent.TimeUnit

/**
 * T is the saved fragment state, AT the dated row type shown in the list, and VH the adapter's
 * view holder.
 */
abstract class BaseCalendarFragment<T : FragmentState2,
        AT : DatedItem,
        VH : RecyclerView.ViewHolder> : BaseListFragment<T>(),
    View.OnClickListener, View.OnTouchListener,
    CalendarView.OnCalendarSelectListener, CalendarView.OnMonthChangeListener, CalendarView.OnWeekChangeListener,
    RecyclerView.OnItemTouchListener,
    TouchDisablingRelativeLayout.TouchListener {
    /**
     * When false, onCreateView hides the attending filter row and removes the swipe container's
     * margins.
     */
    abstract fun hasAttendingFilter(): Boolean

    /**
     * ToText shows the empty view with its info text, and ToPB shows it with the progress bar.
     * Gone hides the empty view itself, but inside it the bar is still set visible and the text
     * hidden.
     */
    enum class EmptyState {
        ToPB,
        ToText,
        Gone
    }

    private lateinit var fab: FloatingActionButton
    private lateinit var tdfl: TouchDisablingRelativeLayout
    private lateinit var tsLeft: TextSwitcher
    private lateinit var tsCenter: TextSwitcher
    private lateinit var tsRight: TextSwitcher
    private lateinit var calendarLayout: CalendarLayout
    private lateinit var calendarView: CalendarView
    protected var statsLiveData: LiveData<List<CalendarStats>>? = null
    protected var pagedListLiveData: LiveData<PagedList<AT>>? = null
    /**
     * Set when a touch goes down on the list and cleared on lift, so that calendar callbacks fired
     * while the list drives are ignored.
     */
    private var recyclerTouching = false
    /**
     * Set by down or move touches on the calendar and cleared only by list touches, so calendar
     * week and month changes count as user navigation until the list is touched.
     */
    private var calendarTouching = false
    /**
     * Holds only the scroll-index subscription; the deep-link work is handed to setDisposable
     * instead.
     */
    private var disposable: Disposable? = null
    /**
     * Keys are "yyyy-MM-dd" strings, so the TreeMap iterates them in date order; each value's
     * position is a list adapter position.
     */
    protected var statsByDate: TreeMap<String, CalendarStats>? = null
    abstract fun getAdapter(): BaseDatePagingAdapter<AT, VH>?
    protected val indexEmitter: PublishSubject<Int> = PublishSubject.create()

    /**
     * Passing null drops all scheme marks, and the week pager is invalidated so the visible week
     * redraws without them.
     */
    private fun clearSchemes() {
        calendarView.setSchemeDate(null)
        calendarView.weekViewPager.invalidate()
    }

    // Last stats key in the same month that is not after the given date
    private fun findStats(dateStr: String?): CalendarStats? {
        // A dateStr shorter than 7 characters makes substring throw. Keys are visited in ascending
        // order, so the last match is the greatest key in the month not after the date. With keys
        // for the 2nd, 10th and 20th and a date on the 15th, the result is the 10th; for a date on
        // the 1st, no key qualifies and null is returned.
        if (dateStr == null) return null
        val targetMonth = dateStr!!.substring(0, 7)
        val statsByDate = statsByDate
        if (statsByDate == null) return null
        var currentBestKey: String? = null
        for ((key, value) in statsByDate) {
            val keyMonth: String = key
            if (keyMonth.contains(targetMonth, false)) {
                // Plain string comparison orders these dates correctly only because every part is
                // zero-padded to a fixed width.
                if (keyMonth.compareTo(dateStr, true) <= 0) {
                    currentBestKey = keyMonth
                }
            }
        }
        return if (currentBestKey != null) {
            statsByDate[currentBestKey]
        } else null
    }

    /**
     * Binds every lateinit view and wires the listeners before setupAdapter runs, because data
     * callbacks reach showPagedList, which uses calendarView.
     */
    override fun restoreState(state: T?) {
        super.restoreState(state)
        tdfl =
            requireView()
                .findViewById(R.id.calendar_container) as TouchDisablingRelativeLayout
        tdfl.setListener(this)
        tsCenter =
            requireView().findViewById(R.id.textswitcher_center) as TextSwitcher
        tsLeft =
            requireView().findViewById(R.id.textswitcher_left) as TextSwitcher
        tsRight =
            requireView().findViewById(R.id.textswitcher_right) as TextSwitcher
        val textCenter = requireView().findViewById(R.id.text_center) as TextView
        val textLeft = requireView().findViewById(R.id.text_left) as TextView
        val textRight = requireView().findViewById(R.id.text_right) as TextView
        fab = requireView().findViewById(R.id.fab) as FloatingActionButton
        fab.setOnClickListener(this)
        calendarLayout =
            requireView().findViewById(R.id.calendarLayout) as CalendarLayout
        // The calendar starts collapsed to a single week; the fab toggles it.
        calendarLayout.shrink()
        calendarLayout.setOnTouchListener(this)
        calendarView = requireView().findViewById(R.id.calendarView) as CalendarView
        calendarView.setOnTouchListener(this)
        calendarView.setOnWeekChangeListener(this)
        calendarView.setOnMonthChangeListener(this)
        calendarView.setOnCalendarSelectListener(this)
        setupAdapter()
        // setMarks takes a 1-based month from 1 to 12, hence the +1.
        setMarks(DateUtils.currentYear(), DateUtils.currentMonth() + 1)
        recyclerView?.addOnItemTouchListener(this)
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                // RecyclerView also reports scrolls with zero movement, for example after a layout
                // pass, and these must not trigger a calendar refresh.
                if (dy == 0) {
                    return
                }
                indexEmitter.onNext(dy)
            }
        })
        // During a fling, debounce keeps only the last delta after 60 ms without new ones. Results
        // are observed on the main thread because the refresh touches views.
        disposable = indexEmitter
            .subscribeOn(Schedulers.io())
            .debounce(60, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ onIndexEmitted(it) },
                { logIndexError(it) })

    }

    /**
     * Whether the controller is shown depends on where the touch fell: a touch outside always
     * hides it, and one inside shows it only if the fragment uses the right menu.
     */
    override fun onOutsideTouch(isOutside: Boolean) {
        if (isOutside) {
            controller?.setVisibleState(false)
        } else {
            controller?.setVisibleState(usesRightMenu())
        }
    }

    override fun onTouchEnded() {
        controller?.setVisibleState(usesRightMenu())
    }

    override fun onRightMenuClose() {
        tdfl.setTouchEnabled(true)
        controller?.setVisibleState(false)
    }

    /**
     * Touches on the calendar container stay disabled while the right menu is open, and
     * onRightMenuClose enables them again.
     */
    override fun onRightMenuOpen() {
        tdfl.setTouchEnabled(false)
        controller?.setVisibleState(usesRightMenu())
    }

    protected abstract fun setupAdapter()
    /**
     * Stats are submitted before the list so rows can use them when they bind. The statsByDate
     * parameter goes only to the adapter; findStats reads the field, which this method does not
     * set.
     */
    protected fun showPagedList(
        pagedList: PagedList<AT>?,
        statsByDate: Map<String, CalendarStats>,
        statsList: List<CalendarStats>?
    ) {
        restoreRecyclerState()
        clearSchemes()

        getAdapter()?.submitStats(statsByDate, statsList)
        getAdapter()?.submitList(pagedList)
        if (pagedList == null || pagedList.size == 0) {
            recyclerView?.visibility = View.GONE
            emptyView?.visibility = View.VISIBLE
            loadingBar?.visibility = View.GONE
            emptyInfoView?.visibility = View.VISIBLE
        } else {
            emptyView?.visibility = View.INVISIBLE
            recyclerView?.visibility = View.VISIBLE
            // Posted so the refresh runs after the list has laid out its new rows; otherwise no
            // item would be completely visible yet.
            recyclerView?.post { refreshIfResumed() }
        }
    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
    }

    /**
     * The posted runnable may run after the fragment is paused, so the refresh and the deep-link
     * lookup are skipped then.
     */
    private fun refreshIfResumed() {
        if (isResumed) {
            refreshVisibleMonth()
            scheduleDeepLinkScroll()
        }
    }

    /**
     * Keeps the selected day and re-selects it only when the user swiped the calendar. A week
     * change caused by refreshVisibleMonth returns early, because list touches clear
     * calendarTouching.
     */
    override fun onWeekChange(weekCalendars: List<Calendar>) {
        val calendarSelected = calendarView.selectedCalendar
        val calendarSelected2 = Calendar()
        calendarSelected2.month = calendarSelected!!.month
        calendarSelected2.year = calendarSelected!!.year
        calendarSelected2.day = calendarSelected!!.day
        if (!calendarTouching) {
            return
        }
        if (recyclerTouching) {
            return
        }
        onCalendarSelect(calendarSelected2, true)
    }

    /**
     * createCallable runs on the io thread. Its index is scrolled to on the main thread in
     * doOnSuccess, which leaves subscribe's success handler with nothing to do, and errors are
     * logged.
     */
    open fun scheduleDeepLinkScroll() {
        val singleCallable = Single.fromCallable(createCallable())
        setDisposable(singleCallable.observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnSuccess { scrollToDeepLink(it) }
            .subscribe({ ignoreDeepLinkIndex(it) },

                { logDeepLinkError(it) }))
    }

    private fun ignoreDeepLinkIndex(it: Int?) {
    }

    private fun logDeepLinkError(e: Throwable) {
        Log.e("", e.message.toString())
        Logger.e(e, "")
        ErrorLogger.e(e)
    }


    /**
     * A negative index means there is no deep-link target. The offset of 0 puts the row at the
     * top, and the calendar refresh is posted so it reads the list after the scroll has been laid
     * out.
     */
    private fun scrollToDeepLink(index: Int) {
        if (index < 0) return
        val recycler = recyclerView

        val lm = recycler?.layoutManager as? LinearLayoutManager
        lm?.scrollToPositionWithOffset(index, 0)
        recycler?.post {
            refreshAfterScroll()
        }
    }

    private fun refreshAfterScroll() {
        refreshVisibleMonth()
    }
    /**
     * Returns quietly when no row is fully visible (position -1), when the paged row is not yet
     * loaded, or when it has no date. DateUtils.month is 0-based while the calendar library is
     * 1-based, so a month of 0 becomes calendarMonth 1.
     */
    private fun refreshVisibleMonth() {
        val lm = getLayoutManager()
        val position = lm.findFirstCompletelyVisibleItemPosition()
        if (position < 0) return

        val adapter = getAdapter()
        val item = adapter?.getItem(position) ?: return

        val isoDate = item.getDateInstNoTZ() ?: return

        // Convert to calendar fields
        val day = DateUtils.dayOfMonth(isoDate)
        val month = DateUtils.month(isoDate) // 0-based
        val year = DateUtils.year(isoDate)

        val calendarMonth = month + 1

        // Update only calendar UI
        setMarks(year, calendarMonth)
        calendarView.scrollToCalendar( year, calendarMonth,day)
    }

    /**
     * The value is the scroll delta, not a list position, so it is only logged.
     */
    private fun onIndexEmitted(index: Int?) {
        Log.i("Rx", "Accept: " + index)
        refreshVisibleState()
    }

    private fun logIndexError(ignore: Throwable) {
        Logger.e(ignore, "")
        ErrorLogger.e(ignore)
    }

    private fun refreshVisibleState() {
        refreshVisibleMonth()
    }

    /**
     * The header text always follows the calendar. The list scrolls only on a user swipe, to the
     * same day number in the new 1-based month.
     */
    override fun onMonthChange(year: Int, month: Int) {
        setMarks(year, month)
        val calendarSelected = calendarView.selectedCalendar
        val calendarSelected2 = Calendar()
        calendarSelected2.month = month
        calendarSelected2.year = year
        calendarSelected2.day = calendarSelected!!.day
        if (!calendarTouching) {
            return
        }
        if (recyclerTouching) {
            return
        }
        onCalendarSelect(calendarSelected2, true)
    }

    /**
     * Wraps the neighbouring months around the year, and monthName receives zero-based indices.
     * For month 12 the centre index is 11, the right index is 0 and the left index is 10; for
     * month 1 the left index is 11.
     */
    private fun setMarks(year: Int, month: Int) {
        val curMonth = DateUtils.monthName(month - 1)
        val nextMonthNum = if (month + 1 > 12) 1 else month + 1
        val prevMonth = DateUtils.monthName((if (month - 1 == 0) 12 else month - 1) - 1)
        val nextMonth = DateUtils.monthName(nextMonthNum - 1)
        tsCenter.setText(curMonth + " " + year)
        tsLeft.setText(prevMonth)
        tsRight.setText(nextMonth)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.fab -> {
                if (calendarLayout!!.isExpand()) {
                    calendarLayout!!.shrink()
                } else {
                    calendarLayout!!.expand()
                }
            }

        }
    }

    /**
     * Without the attending filter, the swipe container's margins are zeroed so the list fills the
     * space the filter row left. This requires the container's layout params to be
     * FrameLayout.LayoutParams, or the cast throws.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = super.onCreateView(inflater, container, savedInstanceState)
        if (!hasAttendingFilter()) {
            val viewsToToggle = rootView!!.findViewById<View>(R.id.attending_filter_container)
            viewsToToggle?.visibility = View.GONE
            swipeRefresh = rootView.findViewById<SwipeRefreshLayout>(R.id.swipe_container)
            if (swipeRefresh != null) {
                val params = swipeRefresh?.layoutParams as FrameLayout.LayoutParams
                params.setMargins(
                    0,
                    0,
                    0,
                    0
                )
                swipeRefresh?.layoutParams = params
            }
        }
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        if (disposable != null) disposable!!.dispose()
    }

    /**
     * A press on the list makes the list the driver and ends calendar navigation. Returning false
     * lets the list keep handling the gesture.
     */
    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        when (e.action) {
            MotionEvent.ACTION_DOWN -> {
                recyclerTouching = true
                calendarTouching = false
            }
            MotionEvent.ACTION_UP -> {
                recyclerTouching = false
                calendarTouching = false
            }
        }
        return false
    }

    /**
     * Returning false leaves the calendar's own gesture handling intact; this only records that
     * the user is moving it.
     */
    override fun onTouch(v: View, e: MotionEvent): Boolean {
        // Only touches on the calendar itself count as calendar navigation
        if (v.id == R.id.calendarView || v.id == R.id.calendarLayout) {
            when (e.action) {
                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> calendarTouching = true
            }
        }
        return false
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
        when (e.action) {
            MotionEvent.ACTION_DOWN -> {
                recyclerTouching = true
            }
            MotionEvent.ACTION_UP -> recyclerTouching = false
        }
    }

    /**
     * The views are looked up lazily the first time they are needed, in case the base class has
     * not bound them.
     */
    protected fun showEmptyState(type: EmptyState) {
        if (emptyView == null) {
            emptyView = requireView().findViewById(android.R.id.empty)
        }
        if (type == EmptyState.Gone) {
            emptyView?.visibility = View.GONE
        } else {
            emptyView?.visibility = View.VISIBLE
        }
        if (emptyInfoView == null) {
            emptyInfoView = requireView().findViewById<View>(R.id.empty_info) as TextView
        }
        if (loadingBar == null) {
            loadingBar = requireView().findViewById<View>(R.id.loading_pbar) as ProgressBar
        }
        if (type == EmptyState.ToText) {
            emptyInfoView?.visibility = View.VISIBLE
            loadingBar?.visibility = View.GONE
        } else {
            emptyInfoView?.visibility = View.GONE
            loadingBar?.visibility = View.VISIBLE
        }
    }

    override fun onCalendarOutOfRange(calendar: Calendar) {
    }

    /**
     * Ignores deselection. Locale.US keeps ASCII digits so the string matches the stats keys; year
     * Y, month 3, day 5 gives "Y-03-05". When a stats entry is found, the list scrolls its row to
     * the top; otherwise nothing moves.
     */
    override fun onCalendarSelect(calendar: Calendar, selected: Boolean) {
        if (!selected) {
            return
        }
        val day = calendar.day
        val month = calendar.month
        val year = calendar.year
        val dateStr = String.format(Locale.US, "%d-%02d-%02d", year, month, day)
        if (statsByDate == null) {
            return
        }
        if (recyclerView == null) {
            return
        }
        val result = findStats(dateStr)
        if (result == null) {
            return
        } else {
            val layoutManager = getLayoutManager()
            layoutManager.scrollToPositionWithOffset(result.position, 0)
        }
    }
}
