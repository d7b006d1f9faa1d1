package app.navmenu

/**
 * A menu entry built from a group's data (group header, group screens, group applications), as
 * produced by GroupMenuLoader.
 */
interface NavMenuGroup : NavMenuItem
