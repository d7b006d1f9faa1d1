/*
 * Configures a favourites-only contact listing on top of ContactsPagingFragment, with a fixed
 * type, subtitle and screen name, no right menu, a narrower action bar and its own empty-list text
 * after sync. The companion builds the argument bundles for the plain, group and search variants,
 * and each one starts from CheetahFragment's title arguments. getNewSearchedInstance routes
 * searches through newInstanceForSearch.
 */
package com.seltetor.cheetahdirectoryandroidlib.fragment

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.base.fragment.CheetahFragment
import com.seltetor.cheetahdirectoryandroidlib.R
import state.FragmentType

class FavoritesListFragment : ContactsPagingFragment() {

    override fun onToggled(enabled: Boolean) {
        super.onToggled(enabled)
    }

    override fun getFragmentType(): FragmentType = FragmentType.Favorites

    override fun getSubtitle(): String = getString(R.string.contact_listing_activity_fav)

    override fun getActionBarWidth(): Int = super.getActionBarWidth()-55

    override fun getNewSearchedInstance(
        oldArgs: Bundle,
        searchArgs: Bundle,
    ): Fragment {
        // The title is taken from the old arguments, so a search keeps the current title, group id
        // and group name.
        return newInstanceForSearch(
            oldArgs.getString("title"),
            oldArgs,
            searchArgs,
        )
    }

    override fun onSyncCompletedUIThread(result: Intent?) {
        super.onSyncCompletedUIThread(result)
        // This runs after the base handling, so this text is what remains in the empty view;
        // requireView throws if the view no longer exists.
        requireView().findViewById<TextView>(R.id.empty_info).setText(R.string.contact_listing_activity_no_fav)
    }

    override fun isFavoritesOnly(): Boolean = true

    override fun getScreenName(): String = "Favorites"

    override fun usesRightMenu(): Boolean = false

    companion object {

        fun newInstanceForGroup(title: String?, headGroupId: Long?, headGroupName: String?, params: Bundle?=null): FavoritesListFragment {
            val fragment = FavoritesListFragment()
            val args = createArguments(title)
            // headGroupId must be non-null here, while params may be null and is stored as given.
            args.putLong("groupId", headGroupId!!)
            args.putString("group_name", headGroupName)
            args.putBundle("params",params);
            fragment.arguments = args
            return fragment
        }

        @JvmStatic
        fun createArguments(mainAppTitle: String?): Bundle {
            return CheetahFragment.createTitleArguments(
                mainAppTitle,
            )
        }

        fun newInstance(mainAppTitle: String?): FavoritesListFragment {
            val fragment = FavoritesListFragment()
            val args = createArguments(mainAppTitle)
            args.putBoolean("show_groups", true)
            fragment.arguments = args
            return fragment
        }

        fun newInstanceForSearch(mainAppTitle: String?, oldArgs: Bundle, mainAppSearchArgs: Bundle?): FavoritesListFragment {
            val fragment = FavoritesListFragment()

            val args = createArguments(mainAppTitle)
            args.putBoolean("show_groups", true)
            args.putBundle("app_data", mainAppSearchArgs)
            // A missing group id in the old arguments is carried over as -1.
            args.putLong("groupId", oldArgs.getLong("groupId", -1L))
            args.putString("group_name", oldArgs.getString("group_name"))

            fragment.arguments = args
            return fragment
        }
    }

}
