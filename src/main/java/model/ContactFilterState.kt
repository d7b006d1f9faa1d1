package model

import androidx.core.util.Pair
import menu.MenuState

/** Contacts filter panel state: the loaded choices and whether the position-group filter shows. */
class ContactFilterState : MenuState() {
    var groupFilterEnabled: Boolean = false
    var filter1Values: Pair<MutableList<String?>?, MutableList<String?>?>? = null
    var filter2Values: Pair<MutableList<String?>?, MutableList<String?>?>? = null
    var filter3Values: Pair<MutableList<String?>?, MutableList<String?>?>? = null
}
