package app.menu

/**
 * Kinds of navigation menu entries: the fixed top screens, then the per-group entries.
 */
enum class ListItemType {
    HomePage, Profile, Feed, Contacts, Favorites, Spots, Calendar,
    GroupName, AppItem, Checkin, CheckinAdmin, QRCode;

    companion object {
        /**
         * The type whose name matches, ignoring case ("feed" gives Feed). A null or unknown name
         * gives Feed, the same fallback the menu uses for an unknown top item.
         */
        @JvmStatic
        fun fromName(name: String?): ListItemType =
            values().firstOrNull { it.name.equals(name, ignoreCase = true) } ?: Feed
    }
}
