package app.menu

import app.navmenu.NavMenuGroup
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.RApplication

/**
 * A group screen in the menu (feed, contacts, calendar, check-in, attendance manager, membership
 * card), with the group's applications it opens and, for the card, the user's id in the group.
 */
class MenuItem2(
    private val type: ListItemType,
    private val title: String?,
    private val apps: List<RApplication>?,
    private val adminApps: List<RApplication>?,
    private val groupId: Long?,
    val groupName: String?
) : NavMenuGroup {

    constructor(type: ListItemType, title: String?, apps: List<RApplication>?, groupId: Long?, groupName: String?) :
            this(type, title, apps, null, groupId, groupName)

    private var extUserId: String? = null

    override val nmiType: ListItemType get() = type
    override val name: String? get() = title
    override val groupID: Long? get() = groupId

    fun setExtUserId(extUserId: String?) {
        this.extUserId = extUserId
    }

    fun title(): String? = title

    /** Application ids of the screen's applications, null without applications. */
    fun ids(): LongArray? = apps?.map { it.applicationId }?.toLongArray()

    /** Application ids of the admin applications (attendance manager), null without them. */
    fun adminData(): LongArray? = adminApps?.map { it.applicationId }?.toLongArray()

    /** The user's id in the group, shown as the membership card QR code. */
    fun qrData(): String? = extUserId

    override fun equals(other: Any?): Boolean {
        if (other !is MenuItem2) return false
        return type == other.type && title == other.title && groupId == other.groupId &&
                ids().contentEquals(other.ids()) && adminData().contentEquals(other.adminData()) &&
                extUserId == other.extUserId
    }

    override fun hashCode(): Int = listOf(type, title, groupId, extUserId).hashCode()

    override fun toString(): String = "MenuItem2: $type $title ($groupId)"
}
