/*
 * ListFragment base that, on each creation, sends an analytics SCREEN_VIEW event carrying
 * getScreenName and the concrete subclass's simple name, and colors all options-menu icons from
 * the title_img_color theme attribute. setHasOptionsMenu(true) in onCreate is required for
 * onCreateOptionsMenu, and with it the tinting, to run.
 */
package app.base.fragment

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.ListFragment
import com.seltetor.cheetahdirectoryandroidlib.R
import com.google.firebase.analytics.FirebaseAnalytics
import common.ColorResolver

abstract class ScreenTrackingListFragment : ListFragment() {

    protected open fun getScreenName(): String {
        return ""
    }

    /** The hosting activity, or null while the fragment is not attached. */
    val lifecycleActivity: FragmentActivity?
        get() = activity

    /**
     * Applies an SRC_ATOP filter to each icon that exists; with zero items the range 0..-1 is
     * empty and the loop body never runs.
     */
    fun colorizeMenu(menu: Menu) {
        for (i in 0..(menu.size() - 1)) {
            val item: MenuItem = menu.getItem(i)
            item.icon?.colorFilter = BlendModeColorFilterCompat
                .createBlendModeColorFilterCompat(ColorResolver.resolve(this, getActionBarIconsColor()), BlendModeCompat.SRC_ATOP)
        }
    }

    /**
     * A theme without the attribute yields -1; recycling the TypedArray returns it to the
     * framework pool.
     */
    fun getActionBarIconsColor(): Int {
        val colorAttrs = intArrayOf(R.attr.title_img_color)
        val ta = requireActivity().theme.obtainStyledAttributes(colorAttrs)
        val res = ta.getResourceId(0, -1)
        ta.recycle()
        return res
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // Obtain the FirebaseAnalytics instance.
        val firebaseAnalytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(requireContext())
        val params = Bundle().apply {
            putString(FirebaseAnalytics.Param.SCREEN_NAME, getScreenName())
            // Uses the runtime class, so each subclass reports its own name.
            putString(FirebaseAnalytics.Param.SCREEN_CLASS, this@ScreenTrackingListFragment::class.java.simpleName)
        }
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        colorizeMenu(menu)
    }
}
