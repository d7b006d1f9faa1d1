package common

import app.navmenu.NavMenuGroup
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.Group
import state.FragmentState

/**
 * Retained state of the navigation drawer: the menu lists and the groups they were built from.
 */
open class ListViewState : FragmentState() {
    var bottomItems: MutableList<NavMenuGroup>? = null
    var feedItems: MutableList<NavMenuGroup>? = null
    var groups: List<Group>? = null
}
