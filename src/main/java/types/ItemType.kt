package types

import java.util.Locale

/**
 * Kind of a feed item, from the item's type text ("discussion", "photo", ...).
 */
enum class ItemType {
    DISCUSSION,
    CALENDAR,
    EVENT,
    REMINDER,
    NEWS,
    TEXT,
    FILE,
    PHOTO;

    companion object {
        /** The kind named by the text, ignoring case; null for an unknown or missing type. */
        @JvmStatic
        fun fromType(type: String?): ItemType? =
            values().firstOrNull { it.name == type?.trim()?.uppercase(Locale.ROOT) }
    }
}
