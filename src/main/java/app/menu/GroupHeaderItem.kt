package app.menu

import app.navmenu.NavMenuGroup

/**
 * The header of a group's part of the menu: the upper-cased group name, with the group's own name
 * kept beside it.
 */
data class GroupHeaderItem(
    override val nmiType: ListItemType,
    override val name: String?,
    override val groupID: Long?,
    val groupName: String?
) : NavMenuGroup
