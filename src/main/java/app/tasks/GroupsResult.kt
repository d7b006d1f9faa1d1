package app.tasks

import app.navmenu.NavMenuGroup
import app.navmenu.NavMenuItem
import tasks.ResultType
import tasks.TaskResult

/**
 * Result of GroupMenuLoader: the group entries of the menu (null on failure) and whether they
 * differ from the entries the menu had before.
 */
class GroupsResult(
    receiver: String,
    taskName: String,
    type: ResultType,
    items: List<NavMenuItem>?,
    success: Boolean,
    private val updated: Boolean
) : TaskResult(receiver, taskName, type, success) {

    /** One mutable list, handed out by every items() call, so changes to it are seen by all. */
    private val groupItems: MutableList<NavMenuGroup>? = items?.filterIsInstance<NavMenuGroup>()?.toMutableList()

    fun items(): MutableList<NavMenuGroup>? = groupItems

    fun isUpdated(): Boolean = updated
}
