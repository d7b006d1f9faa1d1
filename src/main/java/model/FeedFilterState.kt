package model

import menu.MenuState

/** Feed filter panel state: the loaded group names and item types. */
class FeedFilterState : MenuState() {
    var groupValues: List<String?>? = null
    var typeValues: List<String?>? = null
}
