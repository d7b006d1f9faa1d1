/*
 * Base for list screens whose host activity must be a ListScreenView: the fragment registers with
 * that host while attached and reloads whenever the shared user account changes. In
 * onActivityCreated it binds views, restores any saved ListViewState, refreshes without forcing,
 * and only then starts observing the account. The account starts from UserAccountData.instance()
 * and is later fed by a view model scoped to the activity, so all fragments of one activity get
 * the same updates.
 */
package app.base.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.ui.ListScreenView
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.UserAccountData
import com.seltetor.cheetahdirectoryandroidlib.viewmodels.NavigationListFragmentViewModel
import listeners.FragmentHostCallbacks
import common.ListViewState

abstract class BaseNavFragment<FT>: Fragment(), FragmentHostCallbacks {
    protected var navController: ListScreenView? = null
    protected var userAccount: UserAccountData? = null

    /**
     * A retained instance can run onActivityCreated again, so old observers are removed first;
     * otherwise each pass would add one more observer and trigger repeated refreshes.
     */
    @SuppressLint("FragmentLiveDataObserve")
    private fun observeUserAccount() {
        val owner = requireActivity()
        val listModel = ViewModelProvider(owner)
            .get(NavigationListFragmentViewModel::class.java)
        val liveData = listModel.userAccountData
        liveData.removeObservers(this)
        val fragment = this
        liveData.observe(this, Observer { dispatchUserAccount(fragment, it) })
    }

    private fun dispatchUserAccount(disposeFragment: BaseNavFragment<FT>, model: UserAccountData?) {
        disposeFragment.onUserAccountUpdated(model)
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        bindViews()
        (navController?.getState(getName()) as? ListViewState)?.also { restoreState(it) }
        refreshData(false)
        observeUserAccount()
    }

    /**
     * A null update keeps the previous account but still rebinds and refreshes, e.g. null after a
     * valid account leaves userAccount unchanged.
     */
    @Synchronized
    protected open fun onUserAccountUpdated(userAccountData: UserAccountData?) {
        userAccount = userAccountData ?: userAccount
        bindViews()
        refreshData(false)
    }

    protected abstract fun bindViews()

    protected abstract fun refreshData(forceRefresh: Boolean)

    protected abstract fun restoreState(state: ListViewState?)

    /**
     * A host that is not a ListScreenView fails at once with a ClassCastException naming the
     * context; the listener added here is removed in onDetach.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            navController = context as ListScreenView
            navController?.addSelectionListener(this)
        } catch (e: ClassCastException) {
            throw ClassCastException("$context should implement INavController interface")
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        retainInstance = true
        userAccount = UserAccountData.instance()
    }

    override fun onDetach() {
        super.onDetach()
        navController?.removeSelectionListener(this)
        navController = null
    }

    companion object
}
