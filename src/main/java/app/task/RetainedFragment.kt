/*
 * Keeps per-tag fragment states, one activity state and per-tag bundles in a fragment kept across
 * activity recreation, plus a nullable controller set by attach and cleared by detach. The tag
 * maps each have their own lock object, while the activity state and the controller are read and
 * written without locking.
 */
package app.task

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.ui.BaseScreenView
import state.ActivityState
import listeners.FragmentNavigationCallbacks
import state.FragmentState
import java.util.HashMap

open class RetainedFragment : Fragment(), FragmentNavigationCallbacks {


    private val fragmentStatesLock = Object()
    /**
     * Null values are allowed, so a null from getState cannot tell a stored null from a missing
     * tag.
     */
    private val fragmentStates: MutableMap<String, FragmentState?> = HashMap()
    private var activityState: ActivityState? = null
    private val bundlesLock = Object()
    private val bundles: MutableMap<String, Bundle> = HashMap()
    protected var controller: BaseScreenView? = null

    // ================================ Overrides ===============================

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Tells the framework to keep this instance when the host activity is recreated, so the
        // maps below are kept too.
        retainInstance = true
    }

    // Called whenever this fragment is set to Inactive by Controller
    override fun detach() {
        controller = null
    }

    override fun attach(controller: BaseScreenView) {
        this.controller = controller
    }

    // ===================== State preservation and retrieval ==================

    override fun getState(tag: String): FragmentState? {
        synchronized(fragmentStatesLock) { return fragmentStates[tag] }
    }

    override fun saveState(fragmentState: FragmentState?, tag: String) {
        synchronized(fragmentStatesLock) { fragmentStates.put(tag, fragmentState) }
    }

    /**
     * Unlike getState, this removes the entry, so each saved state is handed out once.
     */
    override fun retrieveState(tag: String): FragmentState? {
        synchronized(fragmentStatesLock) { return fragmentStates.remove(tag) }
    }

    /**
     * One-shot read: the stored state is cleared, so a second call returns null until
     * saveActivityState runs again.
     */
    override fun getActivityState(): ActivityState? {
        val state = activityState
        activityState = null
        return state
    }

    override fun saveActivityState(activityState: ActivityState) {
        this.activityState = activityState
    }

    override fun getBundle(tag: String): Bundle? {
        synchronized(bundlesLock) { return bundles.remove(tag) }
    }

}
