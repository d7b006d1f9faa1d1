/*
 * Base fragment that binds itself as the model of its host activity, which must be a
 * ListScreenView, and hands subclasses their saved state. In onActivityCreated the host is bound,
 * then getState fetches or creates the state kept under getName() and passes it to onStateLoaded;
 * onDetach unbinds the model.
 */
package app.base.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.ui.ListScreenView
import listeners.TaskCallbacks
import state.FragmentState

abstract class NavControllerFragment<T : FragmentState>: Fragment(), TaskCallbacks {

    private var navController: ListScreenView? = null

    protected fun getNavController(): ListScreenView? = navController

    /** The hosting activity, or null while the fragment is not attached. */
    val lifecycleActivity: FragmentActivity?
        get() = activity

    @LayoutRes
    protected abstract fun getLayoutId(): Int

    /**
     * The base call binds the fragment as model again; overrides that skip it rely on the earlier
     * binding in onActivityCreated.
     */
    open fun onStateLoaded(state : T?) {
        navController?.setModel(this)
    }

    open fun getState(): T? {
        return navController?.getStateOrCreate(getName()) as? T
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        try {
            navController =
                    lifecycleActivity as ListScreenView
            navController?.setModel(this)
        } catch (e: ClassCastException) {
            throw ClassCastException("${lifecycleActivity} should implement INavController interface")
        }
        onStateLoaded(getState())
    }

    @SuppressLint("InflateParams")
    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflated with no parent, so the view comes back unattached and the framework adds it to
        // the container.
        return inflater.inflate(getLayoutId(), null, false)
    }

    override fun onDetach() {
        super.onDetach()
        navController?.unbindModel(this)
    }


}
