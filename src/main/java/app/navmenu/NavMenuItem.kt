package app.navmenu

import app.menu.ListItemType

/**
 * One entry of the navigation drawer menu: its kind, its shown name and, for entries that belong to
 * a group, that group's id (null for the fixed top entries).
 */
interface NavMenuItem {
    val nmiType: ListItemType
    val name: String?
    val groupID: Long?
}
