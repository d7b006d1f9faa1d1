/*
 * Holds fragment state for a search text, a selected position defaulting to zero, and an
 * application.
 */
package com.seltetor.cheetahdirectoryandroidlib.fragment

import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.RApplication
import state.FragmentState

internal class FilterSelection : FragmentState() {
    var searchText: String? = null
    var selectedPosition: Int=0
    var app: RApplication? = null
}
