/*
 * Adds a RecyclerView with its empty, info and progress views to the layout that CheetahFragment
 * builds, and reads the session contact id and token from the controller whenever state is
 * restored.
 */
package app.base.fragment

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.launcher.AppLog
import com.seltetor.cheetahdirectoryandroidlib.R
import state.FragmentState

abstract class BaseRecyclerFragment<FT: FragmentState>: CheetahFragment<FT>() {
    lateinit var token: String
    var userId: Long = 0
        private set

    var recyclerView: RecyclerView? = null
        private set
    var emptyView: View? = null
    var emptyInfoView: TextView? = null
    var loadingBar: ProgressBar? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        val layout = super.onCreateView(inflater, container, savedInstanceState)
        // This cast fails when the layout lacks the recyclerview id, while the other three lookups
        // just stay null.
        recyclerView = layout.findViewById<View>(R.id.recyclerview) as RecyclerView
        emptyView = layout.findViewById(android.R.id.empty)
        emptyInfoView = layout.findViewById(R.id.empty_info)
        loadingBar = layout.findViewById(R.id.loading_pbar)
        return layout
    }

    /**
     * Both values pass through !!, so this throws if the controller or either value is null; token
     * stays uninitialised, and reading it throws, until this has run.
     */
    override fun restoreState(state: FT?) {
        super.restoreState(state)
        userId = controller?.getSessionContactId()!!
        token = controller?.getToken()!!
    }

    /**
     * Returning false leaves every key event unconsumed.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return false
    }

    companion object {
        init {
            AppLog.tagFor(BaseRecyclerFragment::class.java)
        }
    }
}
