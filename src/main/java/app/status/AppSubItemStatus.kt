package app.status

/**
 * Registration status of a calendar event, as the event's app reports it; label() is its short
 * display text.
 */
enum class AppSubItemStatus(private val text: String) {
    WAITING_LIST("Wait list"),
    FULL("Full"),
    CLOSED("Closed"),
    JOIN_WAIT_LIST("Join wait list"),
    REGISTER("Register"),
    REGISTERED("Registered"),
    PAST("Past"),
    OPENS_ON("Opens on");

    fun label(): String? = text
}
